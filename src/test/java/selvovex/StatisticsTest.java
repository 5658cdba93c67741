/*
 * Runs races through GuiFixture to the end and reads the statistics window's place labels by
 * reflection, then opens the window through its own main.
 */
package selvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selvovex.GuiFixture.STOP;
import static selvovex.GuiFixture.horse;
import static selvovex.GuiFixture.menu;
import static selvovex.GuiFixture.onEdt;
import static selvovex.GuiFixture.text;
import static selvovex.GuiFixture.tick;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The statistics window as the race drives it, and on its own.
 */
class StatisticsTest
{

    @Test
    void finishedRaceShowsWinnerAndPlaces() throws Exception
    {
        // Speeds 9, 8, 7 and 6 for horses 1 to 4 give finishing places in horse order.
        SelvoVexGUI gui = GuiFixture.startRace();
        for (int i = 1; i <= 4; i++)
        {
            horse(gui, i).setSpeed(10 - i);
        }
        // tickUntilOver runs up to 100 batches of 100 ticks, stopping once Stop is disabled.
        GuiFixture.tickUntilOver(gui);
        assertPlaces(gui.statistics, "Winner", "Azure", "2nd", "Carmine", "3rd", "Eben", "4th", "Topaz");
        // Save is enabled once the race is over.
        assertTrue(menu(gui, GuiFixture.SAVE).isEnabled());
    }

    @Test
    void horsesStoppedForTenSecondsAreFallen() throws Exception
    {
        SelvoVexGUI gui = GuiFixture.startRace();
        // One tick lets the race begin before the horses are placed and stopped.
        tick(gui, 1);
        double[] progress = { 5, 20, 10, 15 };
        for (int i = 1; i <= 4; i++)
        {
            horse(gui, i).setProgress(progress[i - 1]);
            horse(gui, i).setSpeed(0);
        }
        // After 333 ticks the race must still run, and the next tick must end it.
        tick(gui, 333);
        assertTrue(menu(gui, STOP).isEnabled());
        tick(gui, 1);
        assertFalse(menu(gui, STOP).isEnabled());
        // Fallen horses are ranked by distance: Carmine 20, Topaz 15, Eben 10, Azure 5.
        assertPlaces(gui.statistics, "Fallen", "Carmine (DNF)", "Fallen", "Topaz (DNF)", "Fallen", "Eben (DNF)",
                "Fallen", "Azure (DNF)");

        GuiFixture.startRace();
        // Azure reaches the finish line, while the others stop after one tick at equal distances
        // and are listed in horse order.
        horse(gui, 1).setProgress(2000);
        tick(gui, 1);
        for (int i = 2; i <= 4; i++)
        {
            horse(gui, i).setSpeed(0);
        }
        GuiFixture.tickUntilOver(gui);
        assertPlaces(gui.statistics, "Winner", "Azure", "Fallen", "Carmine (DNF)", "Fallen", "Eben (DNF)", "Fallen",
                "Topaz (DNF)");

        // a race that begins with every horse stopped still gets its ten seconds
        GuiFixture.startRace();
        for (int i = 1; i <= 4; i++)
        {
            horse(gui, i).setSpeed(0);
        }
        tick(gui, 333);
        assertTrue(menu(gui, STOP).isEnabled());
        tick(gui, 1);
        assertFalse(menu(gui, STOP).isEnabled());
    }

    @Test
    void statisticsWindowOpensOnItsOwn() throws Exception
    {
        // The frames that exist now are noted, so the one main opens can be found as the only new
        // frame.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        SelvoVexStatistics.main(new String[0]);
        // An empty task on the event thread waits until the window's creation has run.
        onEdt(() -> { });
        Frame window = Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f)).findFirst().get();
        assertTrue(window instanceof SelvoVexStatistics && window.isShowing());
        assertEquals("2000 metres", text(window, "jLabel2"));
        // The window is disposed so it does not stay open for later tests.
        onEdt(window::dispose);
    }

    /**
     * Checks the eight labels in pairs of place and horse name, from first place to fourth, naming
     * the label in any failure.
     */
    private static void assertPlaces(SelvoVexStatistics statistics, String... expected) throws Exception
    {
        String[] labels = { "lbLeader", "lbLeaderName", "lbSecondHorse", "lbSecondHorseName", "lbThirdHorse",
            "lbThirdHorseName", "lbFourthHorse", "lbFourthHorseName" };
        for (int i = 0; i < labels.length; i++)
        {
            assertEquals(expected[i], text(statistics, labels[i]), labels[i]);
        }
    }
}
