// Stand-in for the outside program at the other end of the race's UDP link, which can't be had
// here. Run as `java stubs/RaceMonitor.java [start]`: with "start" it first sends the start
// command ('s') to port 2002 on this machine, then prints each race-data datagram received on
// port 2001 as its 9 big-endian ints.

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the start command and prints the race data it receives.
 */
public class RaceMonitor
{

    public static void main(String[] args) throws Exception
    {
        DatagramSocket socket = new DatagramSocket(2001);
        if (args.length > 0 && args[0].equals("start"))
        {
            byte[] start = { 's' };
            socket.send(new DatagramPacket(start, start.length, InetAddress.getLocalHost(), 2002));
        }
        byte[] buffer = new byte[1024];
        for (;;)
        {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength()));
            StringBuilder line = new StringBuilder("second " + in.readInt() + ":");
            for (int horse = 1; horse <= 4; horse++)
            {
                line.append("  horse " + horse + " " + in.readInt() + " m, speed x10 " + in.readInt());
            }
            System.out.println(line);
        }
    }
}
