/*
 * Starts races through GuiFixture, changes speeds by button and key one race second at a time, and
 * reads the race.xml that Stop finishes to check which changes were logged.
 */
package selvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selvovex.GuiFixture.STOP;
import static selvovex.GuiFixture.click;
import static selvovex.GuiFixture.horse;
import static selvovex.GuiFixture.key;
import static selvovex.GuiFixture.onEdt;
import static selvovex.GuiFixture.tick;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * Speed changes by button and key, one a race second, within 0..9, logged in
 * race.xml; Ctrl with an even key stops a horse.
 */
class SpeedChangeTest
{

    @Test
    void buttonsAndKeysChangeSpeedOnceASecondWithinBounds() throws Exception
    {
        SelvoVexGUI gui = GuiFixture.startRace();
        JButton up = GuiFixture.field(gui, "btHorse1Up");
        onEdt(() -> up.doClick(0));
        // The button raises Azure from 1 to 2, which uses up race second 0.
        assertEquals(2, horse(gui, 1).getSpeed());
        // A second change in the same race second leaves the speed at 2.
        key(gui, KeyEvent.VK_1, 0);
        assertEquals(2, horse(gui, 1).getSpeed());

        // 34 ticks move the race to the next second, so a new change is allowed.
        tick(gui, 34);
        key(gui, KeyEvent.VK_4, 0);
        assertEquals(0, horse(gui, 2).getSpeed());
        tick(gui, 34);
        key(gui, KeyEvent.VK_4, 0);
        // At speed 0 a further lowering key keeps 0, the lower bound.
        assertEquals(0, horse(gui, 2).getSpeed());

        horse(gui, 3).setSpeed(9);
        tick(gui, 34);
        key(gui, KeyEvent.VK_5, 0);
        // At 9, the raising key keeps 9, the upper bound.
        assertEquals(9, horse(gui, 3).getSpeed());

        // A horse at 2000 m is expected to be at speed 0 after its key.
        horse(gui, 4).setProgress(2000);
        tick(gui, 34);
        key(gui, KeyEvent.VK_7, 0);
        assertEquals(0, horse(gui, 4).getSpeed());

        click(gui, STOP);
        String log = GuiFixture.raceLog();
        assertTrue(log.contains("<elapsed time=\"0\">\r\n<horse1>1</horse1>"));
        assertTrue(log.contains("<elapsed time=\"1\">\r\n<horse2>-1</horse2>"));
        // Seconds 2 to 4 brought no change in speed, so none of them is logged.
        assertFalse(log.contains("time=\"2\""));
        assertFalse(log.contains("time=\"3\""));
        assertFalse(log.contains("time=\"4\""));

        // with no race running, keys and buttons change no speed
        key(gui, KeyEvent.VK_1, 0);
        onEdt(() -> up.doClick(0));
        // Stop put Azure back to 1, and neither input changes it while no race runs.
        assertEquals(1, horse(gui, 1).getSpeed());
    }

    @Test
    void ctrlWithEvenKeyStopsHorse() throws Exception
    {
        SelvoVexGUI gui = GuiFixture.startRace();
        // Ctrl is pressed as its own event first, then 8 with the Ctrl mask, as a keyboard sends
        // them.
        key(gui, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
        key(gui, KeyEvent.VK_8, InputEvent.CTRL_DOWN_MASK);
        assertEquals(0, horse(gui, 4).getSpeed());
        click(gui, STOP);
        // Stopping a horse is logged as the speed 0, not as a difference.
        assertTrue(GuiFixture.raceLog().contains("<horse4>0</horse4>"));
    }
}
