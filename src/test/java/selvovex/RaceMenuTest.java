/*
 * Drives the one shared race window through GuiFixture. Each test starts a race with its timer
 * held, clicks Race menu items or presses keys, and moves the race forward by calling the timer's
 * listener directly. It then checks horses, menu items, labels and the race.xml log. Since every
 * test uses the same window, startRace first stops any race an earlier test left running.
 */
package selvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selvovex.GuiFixture.CHANGE_VIEW;
import static selvovex.GuiFixture.PAUSE;
import static selvovex.GuiFixture.START;
import static selvovex.GuiFixture.STOP;
import static selvovex.GuiFixture.click;
import static selvovex.GuiFixture.field;
import static selvovex.GuiFixture.horse;
import static selvovex.GuiFixture.key;
import static selvovex.GuiFixture.menu;
import static selvovex.GuiFixture.onEdt;
import static selvovex.GuiFixture.text;
import static selvovex.GuiFixture.tick;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/**
 * The Race menu's Start race, Pause Race, Stop race and Change view.
 */
class RaceMenuTest
{

    /**
     * Checks that a new start undoes speed and distance changes made after a stop, opens the log
     * file, and makes the horse given more speed the leader.
     */
    @Test
    void startRaceResetsAndRunsTheHorses() throws Exception
    {
        SelvoVexGUI gui = GuiFixture.startRace();
        // With the race stopped, these changes to horse 2 can only be cleared by the next Start.
        click(gui, STOP);
        horse(gui, 2).setProgress(500);
        horse(gui, 2).setSpeed(5);
        GuiFixture.startRace();
        assertEquals(0.0, horse(gui, 2).getProgress());
        assertEquals(1, horse(gui, 2).getSpeed());
        assertTrue(new File("race.xml").exists());

        // The button is a private field, so it is read by reflection and clicked on the event
        // thread, as a user's click would be.
        JButton up = field(gui, "btHorse2Up");
        onEdt(() -> up.doClick(0));
        // 200 ticks at 34 a second is just under six race seconds, with Carmine at speed 2 and the
        // others at 1.
        tick(gui, 200);
        JSlider tracker = field(gui, "raceTracker");
        assertTrue(horse(gui, 2).getProgress() > horse(gui, 1).getProgress());
        // the leader is at 40 m, and the slider snaps to its 50 m ticks
        assertEquals(50, tracker.getValue());
        assertEquals("Carmine", text(gui.statistics, "lbLeaderName"));
    }

    @Test
    void pauseStopsTheClockAndResumeRestartsIt() throws Exception
    {
        // startRace holds the timer, so the test restarts it itself to get a clock that Pause can
        // stop.
        SelvoVexGUI gui = GuiFixture.startRace();
        onEdt(gui.timer::start);
        click(gui, PAUSE);
        assertFalse(gui.timer.isRunning());
        assertEquals("Resume Race", menu(gui, PAUSE).getText());
        // The 200 ms sleeps give a running timer time to fire; elapsedTime must not move while
        // paused and must grow once resumed.
        int pausedAt = gui.elapsedTime;
        Thread.sleep(200);
        assertEquals(pausedAt, gui.elapsedTime);

        click(gui, PAUSE);
        assertTrue(gui.timer.isRunning());
        assertEquals("Pause Race", menu(gui, PAUSE).getText());
        Thread.sleep(200);
        // The timer is stopped before the assertion so later steps start from a held clock.
        onEdt(gui.timer::stop);
        assertTrue(gui.elapsedTime > pausedAt);

        // a race stopped while paused leaves the next race's first Pause click pausing it
        click(gui, PAUSE);
        click(gui, STOP);
        click(gui, START);
        click(gui, PAUSE);
        assertFalse(gui.timer.isRunning());
        assertEquals("Resume Race", menu(gui, PAUSE).getText());

        // once the race is stopped, Pause and Resume leave its clock stopped
        click(gui, STOP);
        // Two clicks cover both the Pause and the Resume label, and neither may start the timer.
        click(gui, PAUSE);
        click(gui, PAUSE);
        assertFalse(gui.timer.isRunning());
    }

    /**
     * Runs 100 ticks so the horses have left the start before Stop is clicked.
     */
    @Test
    void stopRaceResetsTheRaceAndClosesTheLog() throws Exception
    {
        SelvoVexGUI gui = GuiFixture.startRace();
        tick(gui, 100);
        click(gui, STOP);
        for (int i = 1; i <= 4; i++)
        {
            assertEquals(0.0, horse(gui, i).getProgress());
            assertEquals(1, horse(gui, i).getSpeed());
        }
        // Only the first horse's image is checked against the shared start position.
        assertEquals(gui.startLocation, GuiFixture.<JLabel>field(gui, "horse1Image").getX());
        assertTrue(menu(gui, START).isEnabled());
        assertFalse(menu(gui, STOP).isEnabled());
        // The closing tag with a CRLF ending shows that the log was finished when the race
        // stopped.
        assertTrue(GuiFixture.raceLog().endsWith("</horserace>\r\n"));
    }

    @Test
    void changeViewSwitchesToBirdViewAndBack() throws Exception
    {
        // Checks that the V key and the Change view item switch the icons and the image positions.
        SelvoVexGUI gui = GuiFixture.startRace();
        JLabel horse1Image = field(gui, "horse1Image");
        key(gui, KeyEvent.VK_V, 0);
        assertTrue(gui.birdView);
        // the view key leaves the race second's speed change free
        key(gui, KeyEvent.VK_1, 0);
        assertEquals(2, horse(gui, 1).getSpeed());
        assertEquals(16, horse1Image.getIcon().getIconWidth());
        tick(gui, 100);
        // In bird view the image's x is the progress, cast to int, divided by 3, so a progress of
        // 100.9 gives 100 / 3 = 33.
        assertEquals((int) horse(gui, 1).getProgress() / 3, horse1Image.getX());

        // The menu item switches back, so the normal icon returns.
        click(gui, CHANGE_VIEW);
        assertFalse(gui.birdView);
        assertEquals(47, horse1Image.getIcon().getIconWidth());
    }
}
