package selvovex;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the program once through SelvoVexGUI.main, with race data going to 127.0.0.1, and drives
 * its windows on the event dispatch thread as a user would.
 */
final class GuiFixture
{

    /**
     * Indexes into the first menu; they must follow the order of its items.
     */
    static final int START = 0;
    static final int PAUSE = 1;
    static final int OPEN = 2;
    static final int SAVE = 3;
    static final int CHANGE_VIEW = 4;
    static final int STOP = 5;

    static Thread mainThread;

    /**
     * @return the race window, once main has opened it and waits for a start command
     */
    static synchronized SelvoVexGUI gui() throws Exception
    {
        if (mainThread == null)
        {
            mainThread = new Thread(() ->
            {
                try
                {
                    SelvoVexGUI.main(new String[] { "127.0.0.1" });
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
            // Daemon, so the test JVM can exit while main is still running.
            mainThread.setDaemon(true);
            mainThread.start();
            // Returns only once main waits in waitForStart, so the windows are open before the
            // first test uses them.
            awaitReceive(mainThread);
        }
        return SelvoVexGUI.gui;
    }

    /**
     * Waits until the given thread, running waitForStart, waits for a start command.
     */
    static void awaitReceive(Thread thread) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        // A frame named receive anywhere on the stack counts; the thread is checked every 20 ms
        // for up to 30 s.
        while (Arrays.stream(thread.getStackTrace()).noneMatch(f -> f.getMethodName().equals("receive")))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new IllegalStateException("waitForStart did not wait for a start command");
            }
            Thread.sleep(20);
        }
    }

    static void onEdt(Runnable task) throws Exception
    {
        SwingUtilities.invokeAndWait(task);
    }

    static JMenuItem menu(SelvoVexGUI gui, int index)
    {
        return gui.getJMenuBar().getMenu(0).getItem(index);
    }

    static void click(SelvoVexGUI gui, int index) throws Exception
    {
        onEdt(() -> menu(gui, index).doClick(0));
    }

    /**
     * Stops any race still running, starts one from the menu and holds its timer, so that the test
     * runs the race tick by tick.
     */
    static SelvoVexGUI startRace() throws Exception
    {
        SelvoVexGUI gui = gui();
        onEdt(() ->
        {
            if (menu(gui, STOP).isEnabled())
            {
                menu(gui, STOP).doClick(0);
            }
            menu(gui, START).doClick(0);
            // Stopped in the same EDT task that started the race, so the race moves only through
            // tick.
            gui.timer.stop();
        });
        return gui;
    }

    /**
     * Runs the race timer's listener the given number of times; 34 ticks make one race second.
     */
    static void tick(SelvoVexGUI gui, int ticks) throws Exception
    {
        onEdt(() ->
        {
            for (int i = 0; i < ticks; i++)
            {
                // Passes a null event, so the listener must not read its event.
                gui.timer.getActionListeners()[0].actionPerformed(null);
            }
        });
    }

    static void tickUntilOver(SelvoVexGUI gui) throws Exception
    {
        // At most 100 rounds of 100 ticks; the race is over once Stop is disabled.
        for (int i = 0; i < 100 && menu(gui, STOP).isEnabled(); i++)
        {
            tick(gui, 100);
        }
    }

    static void key(SelvoVexGUI gui, int keyCode, int modifiers) throws Exception
    {
        KeyEvent event = new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
        // Goes straight to the first key listener, so keyboard focus plays no part.
        onEdt(() -> gui.getKeyListeners()[0].keyPressed(event));
    }

    static Horse horse(SelvoVexGUI gui, int number)
    {
        return gui.race.getHorses().get(number - 1);
    }

    static String raceLog() throws Exception
    {
        // ISO-8859-1 maps every byte to one char, so any log content decodes.
        return Files.readString(Path.of("race.xml"), StandardCharsets.ISO_8859_1);
    }

    /**
     * Picks the given menu item, whose file chooser is then answered with the given file.
     */
    static void choose(SelvoVexGUI gui, int index, File file) throws Exception
    {
        AtomicBoolean done = new AtomicBoolean();
        // invokeLater, because the chooser blocks the click's EDT task until it is answered;
        // invokeAndWait would keep this thread from answering it.
        SwingUtilities.invokeLater(() ->
        {
            menu(gui, index).doClick(0);
            done.set(true);
        });
        // Waits with no time limit for the chooser to show.
        while (gui.chooser == null || !gui.chooser.isShowing())
        {
            Thread.sleep(20);
        }
        onEdt(() ->
        {
            gui.chooser.setSelectedFile(file);
            gui.chooser.approveSelection();
        });
        while (!done.get())
        {
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static String text(Object owner, String label) throws Exception
    {
        return GuiFixture.<JLabel>field(owner, label).getText();
    }
}
