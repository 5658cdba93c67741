/*
 * Encodes an int array as big-endian bytes and sends it as one UDP datagram to the stored address
 * on port 2001, opening a new socket for each call.
 */
package selvovex;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends race data as an int array to the given address over UDP (port 2001).
 */
public class RaceDataSender
{

    private InetAddress address;

    public RaceDataSender(InetAddress address)
    {
        this.address = address;
    }

    // big-endian, 4 bytes per value
    byte[] intArrayToByteArray(int[] values)
    {
        byte[] b = new byte[values.length * 4];
        int j = 0;
        for (int i = 0; i < values.length; i++)
        {
            // Java's % keeps the sign, but x % 256 still has the same low eight bits as x, so the
            // byte cast keeps the right byte; for example, 258 encodes as 0, 0, 1, 2.
            b[j++] = (byte) ((values[i] >> 24) % 256);
            b[j++] = (byte) ((values[i] >> 16) % 256);
            b[j++] = (byte) ((values[i] >> 8) % 256);
            b[j++] = (byte) (values[i] % 256);
        }
        return b;
    }

    public void sendData(int[] data)
    {
        try
        {
            byte[] b = intArrayToByteArray(data);
            // The whole array goes in a single packet, and errors are only printed.
            DatagramPacket dp = new DatagramPacket(b, 0, b.length, address, 2001);
            try (DatagramSocket sender = new DatagramSocket())
            {
                sender.send(dp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
