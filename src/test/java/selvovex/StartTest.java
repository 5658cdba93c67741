/*
 * Runs SelvoVexGUI.main through GuiFixture and acts as the far end of its UDP link. A socket on
 * port 2001 of the loopback address receives the race data and sends one-byte commands to port
 * 2002. Race data is decoded as nine big-endian ints. A second run of waitForStart then checks how
 * a start command meets a race already running and a port that is taken.
 */
package selvovex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selvovex.GuiFixture.STOP;
import static selvovex.GuiFixture.click;
import static selvovex.GuiFixture.onEdt;
import static selvovex.GuiFixture.text;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;

import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * SelvoVexGUI.main opens both windows and waits for a start command on UDP port 2002; once
 * started, race data goes to port 2001 of the host named on the command line.
 */
class StartTest
{

    @Test
    void mainWaitsForStartCommandThenSendsRaceData() throws Exception
    {
        SelvoVexGUI gui = GuiFixture.gui();
        assertTrue(gui.isShowing());
        assertTrue(gui.statistics.isShowing());
        assertEquals("Azure", text(gui.statistics, "lbHorse1"));
        assertEquals("Carmine", text(gui.statistics, "lbHorse2"));
        assertEquals("Eben", text(gui.statistics, "lbHorse3"));
        assertEquals("Topaz", text(gui.statistics, "lbHorse4"));
        // Clears the race GuiFixture may have left, so the window is idle when the start command
        // comes.
        click(gui, STOP);

        // Port 2001 on loopback is where race data goes, since main was given 127.0.0.1.
        try (DatagramSocket monitor = new DatagramSocket(2001, InetAddress.getLoopbackAddress()))
        {
            monitor.setSoTimeout(10000);
            // Any byte but 's' leaves main waiting; after 500 ms it must still be alive.
            send(monitor, 'x');
            GuiFixture.mainThread.join(500);
            assertTrue(GuiFixture.mainThread.isAlive());

            send(monitor, 's');
            // The 's' command lets main return within ten seconds.
            GuiFixture.mainThread.join(10000);
            assertFalse(GuiFixture.mainThread.isAlive());

            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            // The socket's ten-second timeout keeps this receive from blocking forever.
            monitor.receive(packet);
            onEdt(() -> gui.timer.stop());
            // 36 bytes are nine ints of four bytes: the race second, then a pair for each of the
            // four horses; the monitor stub prints the second of each pair as the speed times ten,
            // so speed 1 gives 10.
            assertEquals(36, packet.getLength());
            int[] data = new int[9];
            ByteBuffer.wrap(packet.getData(), 0, 36).asIntBuffer().get(data);
            assertArrayEquals(new int[] { 0, 3, 10, 3, 10, 3, 10, 3, 10 }, data);

            // a start command that reaches a running race leaves that race and its timer alone
            Timer running = gui.timer;
            Thread again = new Thread(gui::waitForStart);
            again.start();
            // Waiting until the thread blocks in receive ensures the command is not sent before
            // port 2002 is listened on, as a UDP datagram to an unbound port is lost.
            GuiFixture.awaitReceive(again);
            send(monitor, 's');
            again.join(10000);
            // An empty task on the event thread lets any event queued by the command run before
            // the timer is compared.
            onEdt(() -> { });
            assertSame(running, gui.timer);
        }

        // with port 2002 taken, no start command is awaited
        try (DatagramSocket taken = new DatagramSocket(2002))
        {
            assertTimeoutPreemptively(Duration.ofSeconds(10), gui::waitForStart);
        }
    }

    /**
     * Sends the one-byte command from the given socket to port 2002 on loopback.
     */
    private static void send(DatagramSocket socket, char command) throws Exception
    {
        byte[] data = { (byte) command };
        socket.send(new DatagramPacket(data, 1, InetAddress.getLoopbackAddress(), 2002));
    }
}
