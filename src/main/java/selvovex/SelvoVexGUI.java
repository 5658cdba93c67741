/*
 * Runs a four-horse race in a Swing window driven by a 30 ms Swing timer. Each tick advances every
 * horse's progress by a tenth of its speed, moves or scrolls the horse labels and updates a
 * SelvoVexStatistics window, and once per race second it sends a nine-int snapshot through a
 * RaceDataSender. Speed changes come from the per-horse buttons or keys 1-8, at most one per race
 * second, and each accepted change is appended to race.xml. Save copies that file elsewhere, and
 * Open reads a saved file back through SelvoVexXMLReader as speedMods, which the timer replays at
 * the end of each matching second. main builds the race, shows the window and then blocks on UDP
 * port 2002 until a start datagram arrives. The handlers share the fields at the end of the class,
 * and Start runs resetRace before startRace except right after Open, because resetRace empties
 * speedMods.
 */
package selvovex;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

/**
 * GUI class for the SelvoVex simulation.
 *
 */
public class SelvoVexGUI extends JFrame
{

    /**
     * Constructor
     * Sets up the interface to run the horse race.
     * 
     * @param race SelvoVex to base the interface on.
     */
    public SelvoVexGUI(SelvoVex race)
    {
        // initComponents must run first, because every line below reads or changes components that
        // it creates.
        initComponents();
        this.race = race;
        // This fixed size is set after the pack() call in initComponents, so it replaces the
        // packed size; with the null layout, each child keeps its absolute bounds.
        this.setSize(750, 360);

        // Records the x positions set in initComponents (740 for progressLine). resetRace returns
        // the progress line here, and the timer parks it 80 pixels further right, off the window,
        // between marks.
        progressLineStartLocation = progressLine.getLocation().x;
        progressLabelStartLocation = progressLabel.getLocation().x;

        // The horse labels all start at x 20, taken from horse1Image's bounds. resetRace puts all
        // four labels back at this x, and the timer treats a progress line at or left of it as
        // having passed.
        startLocation = horse1Image.getLocation().x;
        // These slider settings run after initComponents and replace its maximum of 20 and tick
        // spacing of 2 and 1. The slider then spans 0 to 2000 progress units, the same scale the
        // timer feeds it with the leader's progress.
        raceTracker.createStandardLabels(100);
        raceTracker.setMaximum(2000);
        raceTracker.setMajorTickSpacing(100);
        raceTracker.setMinorTickSpacing(50);
        raceTracker.setSnapToTicks(true);
        // Start, Open and Save get their captions here. Save stays disabled until a race has
        // finished and race.xml has been closed.
        raceMenuStart.setText("Start race");
        raceMenuOpen.setText("Open previous race");
        raceMenuSave.setText("Save race");
        raceMenuSave.setEnabled(false);
        this.setLocation(225, 0);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        raceTracker = new JSlider();
        horse4Image = new JLabel();
        horse3Image = new JLabel();
        horse2Image = new JLabel();
        horse1Image = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        singleScreenTrack = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        btHorse1Up = new JButton();
        btHorse1Down = new JButton();
        btHorse2Up = new JButton();
        btHorse2Down = new JButton();
        btHorse3Up = new JButton();
        btHorse4Up = new JButton();
        btHorse3Down = new JButton();
        btHorse4Down = new JButton();
        progressLabel = new JLabel();
        progressLine = new JLabel();
        raceMenuBar = new JMenuBar();
        raceMenu = new JMenu();
        raceMenuStart = new JMenuItem();
        raceMenuPause = new JMenuItem();
        raceMenuOpen = new JMenuItem();
        raceMenuSave = new JMenuItem();
        raceMenuChangeView = new JMenuItem();
        raceMenuStopRace = new JMenuItem();

        // With the null layout, each component is placed only by its own setBounds call, so moving
        // or resizing anything means editing those numbers.
        getContentPane().setLayout(null);

        // EXIT_ON_CLOSE ends the JVM, which also ends the main thread while it is blocked in
        // waitForStart.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);
        // The key listener sits on the frame itself, so it only fires while the frame holds
        // keyboard focus; the timer calls requestFocus periodically to take focus back.
        addKeyListener(new KeyAdapter() {
                           public void keyPressed(KeyEvent evt) {
                           SelvoVexGUI.this.formKeyPressed(evt);
                       }
                       }
                      );

        // The painted ticks and labels set here stay on, but the range and spacing are replaced by
        // the constructor.
        raceTracker.setMajorTickSpacing(2);
        raceTracker.setMaximum(20);
        raceTracker.setMinorTickSpacing(1);
        raceTracker.setPaintLabels(true);
        raceTracker.setPaintTicks(true);
        raceTracker.setValue(0);
        raceTracker.setDoubleBuffered(true);
        getContentPane().add(raceTracker);
        raceTracker.setBounds(10, 190, 730, 47);

        // The four horse rows are 40 pixels apart (y 20, 60, 100, 140) and start at x 20; the
        // timer changes only their x. The png images set here are the still images also held in
        // the icon2 fields.
        horse4Image.setIcon(new ImageIcon(getClass().getResource("/resources/runninghorse_green.png")));
        horse4Image.setDoubleBuffered(true);
        getContentPane().add(horse4Image);
        horse4Image.setBounds(20, 140, 47, 30);

        horse3Image.setIcon(new ImageIcon(getClass().getResource("/resources/runninghorse_black.png")));
        horse3Image.setDoubleBuffered(true);
        getContentPane().add(horse3Image);
        horse3Image.setBounds(20, 100, 47, 30);

        horse2Image.setIcon(new ImageIcon(getClass().getResource("/resources/runninghorse_red.png")));
        horse2Image.setDoubleBuffered(true);
        getContentPane().add(horse2Image);
        horse2Image.setBounds(20, 60, 47, 30);

        horse1Image.setIcon(new ImageIcon(getClass().getResource("/resources/runninghorse_blue.png")));
        horse1Image.setDoubleBuffered(true);
        getContentPane().add(horse1Image);
        horse1Image.setBounds(20, 20, 47, 30);

        // Dashed labels serve as lane dividers at y 10, 50, 90, 130 and 170, above, between and
        // below the four horse rows.
        jLabel5.setText("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
        jLabel5.setDoubleBuffered(true);
        getContentPane().add(jLabel5);
        jLabel5.setBounds(10, 10, 730, 14);

        jLabel6.setText("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
        jLabel6.setDoubleBuffered(true);
        getContentPane().add(jLabel6);
        jLabel6.setBounds(10, 170, 730, 14);

        jLabel7.setText("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
        jLabel7.setDoubleBuffered(true);
        getContentPane().add(jLabel7);
        jLabel7.setBounds(10, 130, 730, 14);

        jLabel8.setText("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
        jLabel8.setDoubleBuffered(true);
        getContentPane().add(jLabel8);
        jLabel8.setBounds(10, 90, 730, 14);

        singleScreenTrack.setText("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
        singleScreenTrack.setDoubleBuffered(true);
        getContentPane().add(singleScreenTrack);
        singleScreenTrack.setBounds(10, 50, 730, 14);

        // Captions sit over the up/down button pairs below; the pairs are 100 pixels apart, in
        // horse order.
        jLabel1.setText("Horse 1");
        jLabel1.setDoubleBuffered(true);
        getContentPane().add(jLabel1);
        jLabel1.setBounds(200, 260, 60, 14);

        jLabel2.setText("Horse 2");
        jLabel2.setDoubleBuffered(true);
        getContentPane().add(jLabel2);
        jLabel2.setBounds(300, 260, 60, 14);

        jLabel3.setText("Horse 3");
        jLabel3.setDoubleBuffered(true);
        getContentPane().add(jLabel3);
        jLabel3.setBounds(400, 260, 60, 14);

        jLabel4.setText("Horse 4");
        jLabel4.setDoubleBuffered(true);
        getContentPane().add(jLabel4);
        jLabel4.setBounds(500, 260, 50, 14);

        // Each horse has an up and a down button at y 280, 39 pixels wide. Up adds 1 to that
        // horse's speed and down subtracts 1, through the handlers further down.
        btHorse1Up.setIcon(new ImageIcon(getClass().getResource("/resources/up.gif")));
        btHorse1Up.setDoubleBuffered(true);
        btHorse1Up.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent evt) {
                                           SelvoVexGUI.this.btHorse1UpActionPerformed(evt);
                                       }
                                   }
                                  );

        getContentPane().add(btHorse1Up);
        btHorse1Up.setBounds(180, 280, 39, 15);

        btHorse1Down.setIcon(new ImageIcon(getClass().getResource("/resources/down.gif")));
        btHorse1Down.setDoubleBuffered(true);
        btHorse1Down.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent evt) {
                                             SelvoVexGUI.this.btHorse1DownActionPerformed(evt);
                                         }
                                     }
                                    );

        getContentPane().add(btHorse1Down);
        btHorse1Down.setBounds(220, 280, 39, 15);

        btHorse2Up.setIcon(new ImageIcon(getClass().getResource("/resources/up.gif")));
        btHorse2Up.setDoubleBuffered(true);
        btHorse2Up.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent evt) {
                                           SelvoVexGUI.this.btHorse2UpActionPerformed(evt);
                                       }
                                   }
                                  );

        getContentPane().add(btHorse2Up);
        btHorse2Up.setBounds(280, 280, 39, 15);

        btHorse2Down.setIcon(new ImageIcon(getClass().getResource("/resources/down.gif")));
        btHorse2Down.setDoubleBuffered(true);
        btHorse2Down.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent evt) {
                                             SelvoVexGUI.this.btHorse2DownActionPerformed(evt);
                                         }
                                     }
                                    );

        getContentPane().add(btHorse2Down);
        btHorse2Down.setBounds(320, 280, 39, 15);

        btHorse3Up.setIcon(new ImageIcon(getClass().getResource("/resources/up.gif")));
        btHorse3Up.setDoubleBuffered(true);
        btHorse3Up.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent evt) {
                                           SelvoVexGUI.this.btHorse3UpActionPerformed(evt);
                                       }
                                   }
                                  );

        getContentPane().add(btHorse3Up);
        btHorse3Up.setBounds(380, 280, 39, 15);

        btHorse4Up.setIcon(new ImageIcon(getClass().getResource("/resources/up.gif")));
        btHorse4Up.setDoubleBuffered(true);
        btHorse4Up.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent evt) {
                                           SelvoVexGUI.this.btHorse4UpActionPerformed(evt);
                                       }
                                   }
                                  );

        getContentPane().add(btHorse4Up);
        btHorse4Up.setBounds(480, 280, 39, 15);

        btHorse3Down.setIcon(new ImageIcon(getClass().getResource("/resources/down.gif")));
        btHorse3Down.setDoubleBuffered(true);
        btHorse3Down.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent evt) {
                                             SelvoVexGUI.this.btHorse3DownActionPerformed(evt);
                                         }
                                     }
                                    );

        getContentPane().add(btHorse3Down);
        btHorse3Down.setBounds(420, 280, 39, 15);

        btHorse4Down.setIcon(new ImageIcon(getClass().getResource("/resources/down.gif")));
        btHorse4Down.setDoubleBuffered(true);
        btHorse4Down.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent evt) {
                                             SelvoVexGUI.this.btHorse4DownActionPerformed(evt);
                                         }
                                     }
                                    );

        getContentPane().add(btHorse4Down);
        btHorse4Down.setBounds(520, 280, 39, 15);

        // progressLabel is opaque but has zero size, so it covers nothing.
        progressLabel.setOpaque(true);
        getContentPane().add(progressLabel);
        progressLabel.setBounds(0, 0, 0, 0);

        // The progress line starts at x 740, at the right edge of the 750-pixel window, showing
        // the empty line_null image. The timer swaps in visible line images and slides the line
        // left as the leader nears each 100-unit mark.
        progressLine.setIcon(new ImageIcon(getClass().getResource("/resources/line_null.jpg")));
        progressLine.setDoubleBuffered(true);
        getContentPane().add(progressLine);
        progressLine.setBounds(740, 10, 120, 180);

        // Items are added in the order the menu shows them: Start, Pause, Open, Save, Change view,
        // Stop.
        raceMenu.setText("Race");
        raceMenuStart.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent evt) {
                                                SelvoVexGUI.this.raceMenuStartActionPerformed(evt);
                                            }
                                        }
                                       );

        raceMenu.add(raceMenuStart);

        raceMenuPause.setText("Pause Race");
        raceMenuPause.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent evt) {
                                                SelvoVexGUI.this.raceMenuPauseActionPerformed(evt);
                                            }
                                        }
                                       );

        raceMenu.add(raceMenuPause);

        raceMenuOpen.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent evt) {
                                               SelvoVexGUI.this.raceMenuOpenActionPerformed(evt);
                                           }
                                       }
                                      );

        raceMenu.add(raceMenuOpen);

        raceMenuSave.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent evt) {
                                               SelvoVexGUI.this.raceMenuSaveActionPerformed(evt);
                                           }
                                       }
                                      );

        raceMenu.add(raceMenuSave);

        raceMenuChangeView.setText("Change view");
        raceMenuChangeView.addActionListener(new ActionListener() {
                                                 public void actionPerformed(ActionEvent evt) {
                                                     SelvoVexGUI.this.raceMenuChangeViewActionPerformed(evt);
                                                 }
                                             }
                                            );

        raceMenu.add(raceMenuChangeView);

        // Stop race is enabled only while a race runs: startRace enables it, and both finish paths
        // disable it.
        raceMenuStopRace.setText("Stop race");
        raceMenuStopRace.setEnabled(false);
        raceMenuStopRace.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent evt) {
                                                   SelvoVexGUI.this.raceMenuStopRaceActionPerformed(evt);
                                               }
                                           }
                                          );

        raceMenu.add(raceMenuStopRace);

        raceMenuBar.add(raceMenu);

        setJMenuBar(raceMenuBar);

        pack();
    }//GEN-END:initComponents


    /**
     * Called when the user selects change view on the menu.
     * Changes the view as appropriate.
     * 
     * @param evt ActionEvent
     */
    private void raceMenuChangeViewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raceMenuChangeViewActionPerformed
        // The V key runs the same toggle.
        this.changeView();
    }//GEN-LAST:event_raceMenuChangeViewActionPerformed

    /**
     * Called when the user selects the pause option on the menu.
     * Pauses or resumes the race as appropriate.
     * 
     * @param evt ActionEvent
     */
    private void raceMenuPauseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raceMenuPauseActionPerformed
        // Pausing stops the timer and swaps in the still icons. Resuming restarts the same timer,
        // so elapsedTime carries on from where it stopped. With no race running there is nothing
        // to pause.
        if(!started)
            return;
        if(!paused)
        {
            // While paused, started stays true, so the speed keys and buttons still work. Because
            // elapsedTime does not advance, at most one change is accepted for the whole pause,
            // and it is logged under the paused second.
            timer.stop();
            raceMenuPause.setText("Resume Race");
            horse1Image.setIcon(icon2Blue);
            horse2Image.setIcon(icon2Red);
            horse3Image.setIcon(icon2Black);
            horse4Image.setIcon(icon2Green);
            paused = true;
        }
        else
        {
            timer.start();
            raceMenuPause.setText("Pause Race");
            horse1Image.setIcon(iconBlue);
            horse2Image.setIcon(iconRed);
            horse3Image.setIcon(iconBlack);
            horse4Image.setIcon(iconGreen);
            paused = false;
        }
    }//GEN-LAST:event_raceMenuPauseActionPerformed

    /**
     * Called when the user selects the stop race option on the menu.
     * Stops and resets the race.
     * 
     * @param evt ActionEvent
     */
    private void raceMenuStopRaceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raceMenuStopRaceActionPerformed
        // resetRace stops the timer, rewinds all race state and writes the closing tag to race.xml
        // before closing it. Save is left disabled, so only a race that finishes can be saved.
        resetRace();
        started = false;
        raceMenuOpen.setEnabled(true);
        raceMenuStart.setEnabled(true);
        raceMenuStopRace.setEnabled(false);
        // paused is cleared so that the next Pause stops the new race's timer instead of
        // restarting it.
        raceMenuPause.setText("Pause");
        paused = false;
    }//GEN-LAST:event_raceMenuStopRaceActionPerformed

    /**
     * Called when the user selects the save race option on the menu.
     * Allows the user to save the results as an xml file.
     * 
     * @param evt ActionEvent
     */
    private void raceMenuSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raceMenuSaveActionPerformed
        // A new chooser is made on each call, starting in the working directory, which is where
        // startRace writes race.xml.
        chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));

        // The local filter lists directories so the user can navigate, plus files whose names end
        // in ".xml". The test is case-sensitive, so a file named "RACE.XML" is hidden.
        class MyFilter extends FileFilter
        {
            public boolean accept(File file)
            {
                if (file.isDirectory())
                {
                    return true;
                }
                String filename = file.getName();
                return filename.endsWith(".xml");
            }

            public String getDescription()
            {
                return "*.xml";
            }
        }

        chooser.setFileFilter(new MyFilter());
        // The dialog's return value is not checked; whether anything is written depends only on
        // getSelectedFile returning non-null.
        chooser.showSaveDialog(this);

        File file = chooser.getSelectedFile();
        if (file != null)
        {
            String filename = "";
            // Appends ".xml" when it is missing: "run1" becomes "run1.xml", while "run1.xml" is
            // used as typed. An existing file at that path is overwritten.
            if (file.getName().endsWith(".xml"))
            {
                filename = file.getAbsolutePath();
            }
            else
            {
                filename = file.getAbsolutePath()+".xml";
            }
            try
            {
                // Copies race.xml one byte at a time into the chosen file. defaultFile is set by
                // startRace, and this menu item is only enabled after a race has finished and
                // closed that file.
                FileInputStream fis = new FileInputStream(defaultFile);
                FileOutputStream foutNew = new FileOutputStream(filename);
                int readMore = 0;
                while((readMore = fis.read()) != -1)
                {
                    foutNew.write(readMore);
                }
                foutNew.flush();
                foutNew.close();
                fis.close();
            }
            catch(IOException e)
            {
                // Any read or write error, including a missing race.xml, is shown in a dialog and
                // ends the copy where it stopped.
                javax.swing.JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }//GEN-LAST:event_raceMenuSaveActionPerformed

    /**
     * Called when the user selects the open previous race option on the menu.
     * Allows the user to open a previous race xml file.
     * 
     * @param evt ActionEvent
     */
    private void raceMenuOpenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raceMenuOpenActionPerformed
        // Uses the same chooser setup and case-sensitive .xml filter as Save.
        chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));

        class MyFilter extends FileFilter
        {
            public boolean accept(File file)
            {
                if (file.isDirectory())
                {
                    return true;
                }
                String filename = file.getName();
                return filename.endsWith(".xml");
            }

            public String getDescription()
            {
                return "*.xml";
            }
        }

        chooser.setFileFilter(new MyFilter());
        chooser.showOpenDialog(this);
        // The race is reset whether or not a file was chosen. This also empties the previously
        // loaded speedMods map before a new one replaces it.
        resetRace();

        File file = chooser.getSelectedFile();
        if (file != null)
        {
            // The reader's map becomes speedMods. Its keys are the race second followed by the
            // horse number, for example "123" for horse 3 in second 12, and its values are Integer
            // speed changes, as the timer reads them.
            SelvoVexXMLReader reader = new SelvoVexXMLReader(file.getAbsolutePath());
            speedMods = reader.getSpeedsMods();
        }
        // opened tells Start to skip resetRace, which would empty the map just loaded. It is set
        // even if the dialog was cancelled; the next race then runs with the emptied map, so no
        // changes are replayed.
        raceMenuStart.setEnabled(true);
        opened = true;
    }//GEN-LAST:event_raceMenuOpenActionPerformed

    /**
     * Called when the user selects the start race option on the menu.
     * Resets the horse positions and runs the race.
     * 
     * @param evt ActionEvent
     */
    private void raceMenuStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raceMenuStartActionPerformed
        // Ignored while a race is running, which also makes a second start datagram have no effect
        // during a race.
        if(!started)
        {
            // Resets unless a file was just opened; in that case Open has already reset the race
            // and speedMods holds the loaded changes.
            if(!opened)
                resetRace();
            startRace();
            started = true;
            // Open, Save and Start stay disabled until the race finishes or is stopped. opened is
            // cleared so the next Start resets again and drops any replayed changes.
            raceMenuOpen.setEnabled(false);
            raceMenuSave.setEnabled(false);
            raceMenuStart.setEnabled(false);
            opened = false;
        }
    }//GEN-LAST:event_raceMenuStartActionPerformed

    /**
     * KeyListener for keyboard control of the horses speeds.
     * Allows the user to control the speed of the horses using the keys 1-8.
     * An odd number increases and an even number decreases the speed of a particular horse.
     * Use the CTRL key and an even number to stop a particular horse.
     * The V key changes the view.
     * 
     * @param evt KeyEvent
     */
    private void formKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
        // Requires at least four horses in the order main added them; index 0 is horse 1, and so
        // on.
        Horse horse1 = race.getHorses().get(0);
        Horse horse2 = race.getHorses().get(1);
        Horse horse3 = race.getHorses().get(2);
        Horse horse4 = race.getHorses().get(3);

        // Only one speed change is accepted per second of race time, and only while a race runs.
        // lastModTime holds the last second in which a key 1-8 was pressed, and later presses of
        // those keys within that same second are ignored. Other keys, such as V, do not take the
        // second.
        boolean speedKey = evt.getKeyCode() >= KeyEvent.VK_1 && evt.getKeyCode() <= KeyEvent.VK_8;
        if((started && (elapsedTime/100) != lastModTime) || !speedKey)
        {
            // lastModTime is taken before the speed-range and finished checks, so a key whose
            // change is refused (speed already 9, or the horse already in) still uses up that
            // second.
            if(speedKey)
                lastModTime = elapsedTime/100;
            // With Ctrl held, the even keys stop a horse outright and the odd keys do nothing. V
            // has no case in this branch, so Ctrl+V does not change the view.
            if(evt.isControlDown())
            {

                switch (evt.getKeyCode())
                {
                    case KeyEvent.VK_1:
                        break;

                    // Ctrl+2 sets horse 1's speed to 0 without checking horse1In and logs "0",
                    // which replay treats as a stop rather than an offset.
                    case KeyEvent.VK_2:
                        horse1.setSpeed(0);
                        try
                        {
                            // Each logged change is one elapsed element: the race second as its
                            // time attribute and one horseN child holding 0, 1 or -1. For example,
                            // pressing 3 at elapsedTime 1234 writes time="12" with a horse2 child
                            // of 1.
                            out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                            out.write("<horse1>");
                            out.write("0");
                            out.write("</horse1>\r\n");
                            out.write("</elapsed>\r\n");
                        }
                        catch (IOException e)
                        {
                            System.out.println(e.getMessage());
                        }
                        break;

                    case KeyEvent.VK_3:
                        break;

                    // Ctrl+4 stops horse 2 and logs it in the same format as Ctrl+2.
                    case KeyEvent.VK_4:
                        horse2.setSpeed(0);
                        try
                        {
                            out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                            out.write("<horse2>");
                            out.write("0");
                            out.write("</horse2>\r\n");
                            out.write("</elapsed>\r\n");
                        }
                        catch (IOException e)
                        {
                            System.out.println(e.getMessage());
                        }
                        break;

                    case KeyEvent.VK_5:
                        break;

                    // Ctrl+6 stops horse 3 and logs it in the same format as Ctrl+2.
                    case KeyEvent.VK_6:
                        horse3.setSpeed(0);
                        try
                        {
                            out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                            out.write("<horse3>");
                            out.write("0");
                            out.write("</horse3>\r\n");
                            out.write("</elapsed>\r\n");
                        }
                        catch (IOException e)
                        {
                            System.out.println(e.getMessage());
                        }
                        break;

                    case KeyEvent.VK_7:
                        break;

                    // Ctrl+8 stops horse 4 and logs it in the same format as Ctrl+2.
                    case KeyEvent.VK_8:
                        horse4.setSpeed(0);
                        try
                        {
                            out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                            out.write("<horse4>");
                            out.write("0");
                            out.write("</horse4>\r\n");
                            out.write("</elapsed>\r\n");
                        }
                        catch (IOException e)
                        {
                            System.out.println(e.getMessage());
                        }
                        break;
                }
            }
            else
            {

                // Without Ctrl, an odd key raises and an even key lowers the speed of horse (key +
                // 1) / 2 by one, kept within 0 to MAX_SPEED, and only while that horse has not
                // finished.
                switch (evt.getKeyCode())
                {
                    case KeyEvent.VK_1:
                        // Example: at speed 9, 9 + 1 exceeds MAX_SPEED, so nothing changes and
                        // nothing is logged, but the second is still used.
                        if((horse1.getSpeed() + 1) <= MAX_SPEED && !horse1In)
                        {
                            horse1.setSpeed(horse1.getSpeed() + 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse1>");
                                out.write("1");
                                out.write("</horse1>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_2:
                        // At speed 0, 0 - 1 is below 0, so the press is ignored; this path never
                        // makes a speed negative.
                        if((horse1.getSpeed() - 1) >= 0 && !horse1In)
                        {
                            horse1.setSpeed(horse1.getSpeed() - 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse1>");
                                out.write("-1");
                                out.write("</horse1>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_3:
                        if((horse2.getSpeed() + 1) <= MAX_SPEED && !horse2In)
                        {
                            horse2.setSpeed(horse2.getSpeed() + 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse2>");
                                out.write("1");
                                out.write("</horse2>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_4:
                        if((horse2.getSpeed() - 1) >= 0 && !horse2In)
                        {
                            horse2.setSpeed(horse2.getSpeed() - 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse2>");
                                out.write("-1");
                                out.write("</horse2>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_5:
                        if((horse3.getSpeed() + 1) <= MAX_SPEED && !horse3In)
                        {
                            horse3.setSpeed(horse3.getSpeed() + 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse3>");
                                out.write("1");
                                out.write("</horse3>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_6:
                        if((horse3.getSpeed() - 1) >= 0 && !horse3In)
                        {
                            horse3.setSpeed(horse3.getSpeed() - 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse3>");
                                out.write("-1");
                                out.write("</horse3>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_7:
                        if((horse4.getSpeed() + 1) <= MAX_SPEED && !horse4In)
                        {
                            horse4.setSpeed(horse4.getSpeed() + 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse4>");
                                out.write("1");
                                out.write("</horse4>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    case KeyEvent.VK_8:
                        if((horse4.getSpeed() - 1) >= 0 && !horse4In)
                        {
                            horse4.setSpeed(horse4.getSpeed() - 1);
                            try
                            {
                                out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                                out.write("<horse4>");
                                out.write("-1");
                                out.write("</horse4>\r\n");
                                out.write("</elapsed>\r\n");
                            }
                            catch (IOException e)
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        break;

                    // V switches between the normal view and the bird view. It passes the gate
                    // above even when no race is running.
                    case KeyEvent.VK_V:
                        this.changeView();
                        break;

                }

            }
        }
    }//GEN-LAST:event_formKeyPressed

    /**
     * Called when the decrease speed button is pressed for horse4.
     * Decreases the speed of horse 4 by 1 speed point or sets the speed to 0 if it is already 0.
     * 
     * @param evt ActionEvent
     */
    private void btHorse4DownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse4DownActionPerformed
        // The same once-per-second limit applies here, and only while a race runs. It shares
        // lastModTime with the keyboard handler, so a button press and a key press in the same
        // second cannot both take effect.
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Taken before the range check, so a refused press still uses the second for the
            // keyboard and for every button.
            lastModTime = elapsedTime/100;
            Horse horse4 = race.getHorses().get(3);

            // A speed of 0 is the floor, and a horse that has finished (horse4In) is never changed
            // here.
            if((horse4.getSpeed() - 1) >= 0 && !horse4In)
            {
                horse4.setSpeed(horse4.getSpeed() - 1);
                try
                {
                    // Logged in the same format as the keyboard handler, so a replay treats button
                    // presses and key presses alike.
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse4>");
                    out.write("-1");
                    out.write("</horse4>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse4DownActionPerformed

    /**
     * Called when the increase speed button is pressed for horse4.
     * Increases the speed of horse 4 by 1 speed point or 9 if it is already 9.
     * 
     * @param evt ActionEvent
     */
    private void btHorse4UpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse4UpActionPerformed
        // Before any change has been made, lastModTime is -1, so a press in second 0 is accepted.
        if(((elapsedTime/100) != lastModTime) && started)
        {
            lastModTime = elapsedTime/100;
            Horse horse4 = race.getHorses().get(3);

            // MAX_SPEED (9) is the ceiling: a press from 8 gives 9, and a press at 9 is ignored.
            if((horse4.getSpeed() + 1) <= MAX_SPEED && !horse4In)
            {
                horse4.setSpeed(horse4.getSpeed() + 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse4>");
                    out.write("1");
                    out.write("</horse4>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse4UpActionPerformed

    /**
     * Called when the decrease speed button is pressed for horse3.
     * Decreases the speed of horse 3 by 1 speed point or sets the speed to 0 if it is already 0.
     * 
     * @param evt ActionEvent
     */
    private void btHorse3DownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse3DownActionPerformed
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Shares the gate with the keys and the other buttons, so only one of them takes
            // effect in any race second.
            lastModTime = elapsedTime/100;
            Horse horse3 = race.getHorses().get(2);
            // Lowers horse 3 by one, down to 0, unless it has finished.
            if((horse3.getSpeed() - 1) >= 0 && !horse3In)
            {
                horse3.setSpeed(horse3.getSpeed() - 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse3>");
                    out.write("-1");
                    out.write("</horse3>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse3DownActionPerformed

    /**
     * Called when the increase speed button is pressed for horse3.
     * Increase the speed of horse 3 by 1 speed point or sets the speed to 9 if it is already 9.
     * 
     * @param evt ActionEvent
     */
    private void btHorse3UpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse3UpActionPerformed
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Same once-per-second gate as the other speed controls.
            lastModTime = elapsedTime/100;
            Horse horse3 = race.getHorses().get(2);
            // Raises horse 3 by one, up to MAX_SPEED, unless it has finished.
            if((horse3.getSpeed() + 1) <= MAX_SPEED && !horse3In)
            {
                horse3.setSpeed(horse3.getSpeed() + 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse3>");
                    out.write("1");
                    out.write("</horse3>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse3UpActionPerformed

    /**
     * Called when the decrease speed button is pressed for horse2.
     * Decreases the speed of horse 2 by 1 speed point or sets the speed to 0 if it is already 0.
     * 
     * @param evt ActionEvent
     */
    private void btHorse2DownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse2DownActionPerformed
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Same once-per-second gate as the other speed controls.
            lastModTime = elapsedTime/100;
            Horse horse2 = race.getHorses().get(1);
            // Lowers horse 2 by one, down to 0, unless it has finished.
            if((horse2.getSpeed() - 1) >= 0 && !horse2In)
            {
                horse2.setSpeed(horse2.getSpeed() - 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse2>");
                    out.write("-1");
                    out.write("</horse2>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse2DownActionPerformed

    /**
     * Called when the increase speed button is pressed for horse2.
     * Increase the speed of horse 2 by 1 speed point or sets the speed to 9 if it is already 9.
     * 
     * @param evt ActionEvent
     */
    private void btHorse2UpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse2UpActionPerformed
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Same once-per-second gate as the other speed controls.
            lastModTime = elapsedTime/100;
            Horse horse2 = race.getHorses().get(1);
            // Raises horse 2 by one, up to MAX_SPEED, unless it has finished.
            if((horse2.getSpeed() + 1) <= MAX_SPEED && !horse2In)
            {
                horse2.setSpeed(horse2.getSpeed() + 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse2>");
                    out.write("1");
                    out.write("</horse2>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse2UpActionPerformed

    /**
     * Called when the decrease speed button is pressed for horse1.
     * Decreases the speed of horse 1 by 1 speed point or sets the speed to 0 if it is already 0.
     * 
     * @param evt ActionEvent
     */
    private void btHorse1DownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse1DownActionPerformed
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Same once-per-second gate as the other speed controls.
            lastModTime = elapsedTime/100;
            Horse horse1 = race.getHorses().get(0);
            // Lowers horse 1 by one, down to 0, unless it has finished.
            if((horse1.getSpeed() - 1) >= 0 && !horse1In)
            {
                horse1.setSpeed(horse1.getSpeed() - 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse1>");
                    out.write("-1");
                    out.write("</horse1>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse1DownActionPerformed

    /**
     * Called when the increase speed button is pressed for horse1.
     * Increase the speed of horse 1 by 1 speed point or sets the speed to 9 if it is already 9.
     * 
     * @param evt ActionEvent
     */
    private void btHorse1UpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btHorse1UpActionPerformed
        if(((elapsedTime/100) != lastModTime) && started)
        {
            // Same once-per-second gate as the other speed controls.
            lastModTime = elapsedTime/100;
            Horse horse1 = race.getHorses().get(0);
            // Raises horse 1 by one, up to MAX_SPEED, unless it has finished.
            if((horse1.getSpeed() + 1) <= MAX_SPEED && !horse1In)
            {
                horse1.setSpeed(horse1.getSpeed() + 1);
                try
                {
                    out.write("  <elapsed time=\"" + (elapsedTime/100) +"\">\r\n");
                    out.write("<horse1>");
                    out.write("1");
                    out.write("</horse1>\r\n");
                    out.write("</elapsed>\r\n");
                }
                catch (IOException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }//GEN-LAST:event_btHorse1UpActionPerformed

    /**
     * Entry point for the SelvoVex.
     * Creates a SelvoVex and a graphical user interface to run it.  
     * If an input argument is entered from the command line, an acceptable IP address is expected.
     * If no input is entered, continue with the IP address of this computer.
     * Set up the datagram sender.  
     * Wait for a UDP start command.
     * 
     * @param args the command line arguments
     * @throws UnknownHostException 
     */
    public static void main(String args[]) throws UnknownHostException
    {
        // The order of these calls fixes the indices every handler uses: Azure is horse 1 (blue),
        // Carmine 2 (red), Eben 3 (black) and Topaz 4 (green). changeView matches the leader by
        // these exact name strings, so renaming a horse here means changing them there too.
        SelvoVex race = new SelvoVex();
        race.addHorse(new Horse("Azure", 1));
        race.addHorse(new Horse("Carmine", 1));
        race.addHorse(new Horse("Eben", 1));
        race.addHorse(new Horse("Topaz", 1));

        // Also stored in the static gui field, which the timer uses to request focus.
        gui = new SelvoVexGUI(race);

        // A single argument names the host, by name or address, that race data is sent to; any
        // other argument count uses this machine. A name that cannot be resolved throws
        // UnknownHostException out of main.
        if(args.length == 1)
        {
            gui.rds = new RaceDataSender(InetAddress.getByName(args[0]));
        }
        else
        {
            gui.rds = new RaceDataSender(InetAddress.getLocalHost());
        }

        // statistics must be set before the window is shown, because resetRace and the timer call
        // it without a null check, and the menu becomes usable once the frame is visible.
        gui.statistics = new SelvoVexStatistics();
        gui.statistics.displayHorse1Name(race.getHorses().get(0).getName());
        gui.statistics.displayHorse2Name(race.getHorses().get(1).getName());
        gui.statistics.displayHorse3Name(race.getHorses().get(2).getName());
        gui.statistics.displayHorse4Name(race.getHorses().get(3).getName());

        gui.setVisible(true);
        // Blocks the main thread until a start datagram arrives; meanwhile the Swing event thread
        // keeps handling the window, so a race can still be started from the menu.
        gui.waitForStart();
    }

    /**
     * Changes the view between bird view and the default initial view.
     */
    public void changeView()
    {
        // Flips the view flag; everything below depends on the new value.
        if(birdView)
            birdView = false;
        else 
            birdView = true;

        // Entering bird view only swaps in the small icons here; the next timer tick places the
        // labels at a third of their progress. If the timer is not running (paused, or no race),
        // the labels stay where they were.
        if(birdView)
        {
            horse1Image.setIcon(iconBlueSmall);
            horse2Image.setIcon(iconRedSmall);
            horse3Image.setIcon(iconBlackSmall);
            horse4Image.setIcon(iconGreenSmall);
        }
        else
        {
            // Leaving bird view rebuilds the scrolled layout from progress alone, because the
            // timer's normal mode only moves the labels by relative steps each tick.
            Horse leader = race.getHorses().get(race.getLeader());
            Horse horse1 = race.getHorses().get(0);
            Horse horse2 = race.getHorses().get(1);
            Horse horse3 = race.getHorses().get(2);
            Horse horse4 = race.getHorses().get(3);

            // The progress line is shown only once the leader passes 68. Its image depends on the
            // leader's band: green between 1364 and 1434, yellow between 1664 and 1734, red past
            // 1964, and the plain line otherwise.
            if(leader.getProgress() > 68)
            {

                if(leader.getProgress() > 1364 && leader.getProgress() < 1434)
                {
                    progressLine.setIcon(greenLine);
                }
                else if(leader.getProgress() > 1664 && leader.getProgress() < 1734)
                {
                    progressLine.setIcon(yellowLine);
                }
                else if(leader.getProgress() > 1964)
                {
                    progressLine.setIcon(redLine);
                }
                else
                {
                    progressLine.setIcon(line);
                }

                // x = 740 - 10 × |(nextProgressPoint - offset) - leader progress|, where offset is
                // 46 below progress 124 and 36 from then on. Example: nextProgressPoint 200 and
                // leader at 170 give |164 - 170| = 6, so x = 680.
                if(leader.getProgress() < 124)
                    progressLine.setLocation(740 - (int)(Math.abs((nextProgressPoint - 46) - leader.getProgress()) * 10), progressLine.getLocation().y);
                else
                    progressLine.setLocation(740 - (int)(Math.abs((nextProgressPoint - 36) - leader.getProgress()) * 10), progressLine.getLocation().y);
            }
            else
            {
                progressLine.setIcon(noline);
            }

            // Past progress 36, the leader's label is pinned at x 400 and each other label sits 10
            // pixels further left per whole unit it trails. Example: leader 120.5 and another
            // horse at 110.2 give (int)10.3 = 10, so that horse's x = 300.
            if(leader.getProgress() > 36)
            {
                // Finds which label is the leader by comparing its name with the literals passed
                // in main.
                if(leader.getName() == "Azure")
                {
                    horse1Image.setLocation(400, horse1Image.getLocation().y);
                    horse2Image.setLocation(400 - (int)(leader.getProgress() - horse2.getProgress()) * 10, horse2Image.getLocation().y);
                    horse3Image.setLocation(400 - (int)(leader.getProgress() - horse3.getProgress()) * 10, horse3Image.getLocation().y);
                    horse4Image.setLocation(400 - (int)(leader.getProgress() - horse4.getProgress()) * 10, horse4Image.getLocation().y);
                }
                else if(leader.getName() == "Carmine")
                {
                    horse2Image.setLocation(400, horse2Image.getLocation().y);
                    horse1Image.setLocation(400 - (int)(leader.getProgress() - horse1.getProgress()) * 10, horse1Image.getLocation().y);
                    horse3Image.setLocation(400 - (int)(leader.getProgress() - horse3.getProgress()) * 10, horse3Image.getLocation().y);
                    horse4Image.setLocation(400 - (int)(leader.getProgress() - horse4.getProgress()) * 10, horse4Image.getLocation().y);
                }
                else if(leader.getName() == "Eben")
                {
                    horse3Image.setLocation(400, horse3Image.getLocation().y);
                    horse1Image.setLocation(400 - (int)(leader.getProgress() - horse1.getProgress()) * 10, horse1Image.getLocation().y);
                    horse2Image.setLocation(400 - (int)(leader.getProgress() - horse2.getProgress()) * 10, horse2Image.getLocation().y);
                    horse4Image.setLocation(400 - (int)(leader.getProgress() - horse4.getProgress()) * 10, horse4Image.getLocation().y);
                }
                else if(leader.getName() == "Topaz")
                {
                    horse4Image.setLocation(400, horse4Image.getLocation().y);
                    horse1Image.setLocation(400 - (int)(leader.getProgress() - horse1.getProgress()) * 10, horse1Image.getLocation().y);
                    horse2Image.setLocation(400 - (int)(leader.getProgress() - horse2.getProgress()) * 10, horse2Image.getLocation().y);
                    horse3Image.setLocation(400 - (int)(leader.getProgress() - horse3.getProgress()) * 10, horse3Image.getLocation().y);
                }
            }
            else
            {
                // Up to progress 36 nothing scrolls, so each label sits 10 pixels per whole unit
                // of progress from the left edge; progress 20.7 gives x 200.
                horse1Image.setLocation((int)horse1.getProgress() * 10, horse1Image.getLocation().y);
                horse2Image.setLocation((int)horse2.getProgress() * 10, horse2Image.getLocation().y);
                horse3Image.setLocation((int)horse3.getProgress() * 10, horse3Image.getLocation().y);
                horse4Image.setLocation((int)horse4.getProgress() * 10, horse4Image.getLocation().y);
            } 

            // Shows the running images only while a race is on, and the still images otherwise.
            if(started)
            {
                horse1Image.setIcon(iconBlue);
                horse2Image.setIcon(iconRed);
                horse3Image.setIcon(iconBlack);
                horse4Image.setIcon(iconGreen);
            }
            else
            {
                horse1Image.setIcon(icon2Blue);
                horse2Image.setIcon(icon2Red);
                horse3Image.setIcon(icon2Black);
                horse4Image.setIcon(icon2Green);
            }
        }
    }

    /**
     * Runs the horse race.
     * Changes the icons of horses as the horses are moved across the screen.
     * Shows the progress of the horses on the screen as they race.
     * If there are specific speed modifiers for given elapsed times then set those.
     * Sends the race data through the data sender at certain increments of elapsed time.
     */
    public void startRace()
    {
        // Stop becomes usable for the length of the race.
        raceMenuStopRace.setEnabled(true);

        // race.xml in the working directory is created or overwritten at every start, so the
        // previous log is lost unless Save copied it.
        defaultFile = new File("race.xml");
        try
        {
            fout = new FileOutputStream(defaultFile);
            bout = new BufferedOutputStream(fout);
            // "8859_1" names the Latin-1 charset. The writer is buffered, so the log reaches disk
            // only when it is flushed and closed by a finish path or by resetRace.
            out = new OutputStreamWriter(bout, "8859_1");
            out.write("<horserace>\r\n");

        }
        catch (IOException e)
        {
            // Without race.xml the user is told, and the race runs with its log discarded.
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage());
            out = new OutputStreamWriter(OutputStream.nullOutputStream());
        }

        // A new timer is created at each start; resetRace stops the old one. A Swing timer runs
        // actionPerformed on the event thread, so ticks never overlap the menu, button or key
        // handlers. Each tick adds 3 to elapsedTime, so a race second of 100 units is about 34
        // ticks, roughly one real second at 30 ms.
        timer = new javax.swing.Timer(30, new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                Horse horse1 = race.getHorses().get(0);
                Horse horse2 = race.getHorses().get(1);
                Horse horse3 = race.getHorses().get(2);
                Horse horse4 = race.getHorses().get(3);

                // In the normal view, a horse shows the running image while its speed is above 0
                // and the still image at 0; in bird view the small icons stay.
                if(!birdView)
                {
                    if(horse1.getSpeed() > 0)
                        horse1Image.setIcon(iconBlue);
                    else
                        horse1Image.setIcon(icon2Blue);
                    if(horse2.getSpeed() > 0)
                        horse2Image.setIcon(iconRed);
                    else
                        horse2Image.setIcon(icon2Red);
                    if(horse3.getSpeed() > 0)
                        horse3Image.setIcon(iconBlack);
                    else
                        horse3Image.setIcon(icon2Black);
                    if(horse4.getSpeed() > 0)
                        horse4Image.setIcon(iconGreen);
                    else
                        horse4Image.setIcon(icon2Green);
                }

                // Positions are read before progress changes, and the moves below are made
                // relative to them.
                Point location = horse1Image.getLocation();
                Point location2 = horse2Image.getLocation();
                Point location3 = horse3Image.getLocation();
                Point location4 = horse4Image.getLocation();

                // Progress grows by a tenth of the speed per tick while the label moves speed
                // pixels, so one unit of progress is 10 pixels on screen. Example: speed 5 adds
                // 0.5 progress and 5 pixels each tick.
                horse1.setProgress(horse1.getProgress() + (horse1.getSpeed() * 0.1));			
                horse2.setProgress(horse2.getProgress() + (horse2.getSpeed() * 0.1));			
                horse3.setProgress(horse3.getProgress() + (horse3.getSpeed() * 0.1));			
                horse4.setProgress(horse4.getProgress() + (horse4.getSpeed() * 0.1));		

                // The leader is taken after this tick's progress update.
                Horse leader = race.getHorses().get(race.getLeader());

                // elapsedTime is always a multiple of 3, so this fires at multiples of 240: every
                // 80 ticks, about 2.4 s. Focus returns to the frame so its key listener keeps
                // working after a speed button has been clicked.
                if(elapsedTime%80 == 0)
                    gui.requestFocus();

                // Likewise this fires at multiples of 120, refreshing the statistics every 40
                // ticks, about 1.2 s. Once any horse has reached the distance, the statistics show
                // the winner flag instead of the current leader.
                if(elapsedTime%40 == 0)
                {
                    statistics.displayHorse1Progress(horse1.getProgress());
                    statistics.displayHorse2Progress(horse2.getProgress());
                    statistics.displayHorse3Progress(horse3.getProgress());
                    statistics.displayHorse4Progress(horse4.getProgress());
                    statistics.displayHorse1Speed(horse1.getSpeed());
                    statistics.displayHorse2Speed(horse2.getSpeed());
                    statistics.displayHorse3Speed(horse3.getSpeed());
                    statistics.displayHorse4Speed(horse4.getSpeed());

                    if((horse1.getProgress() >= race.getDistance())
                    || (horse2.getProgress() >= race.getDistance())
                    || (horse3.getProgress() >= race.getDistance())
                    || (horse4.getProgress() >= race.getDistance()))
                        statistics.displayWinner(true);
                    else
                        statistics.displayLeader(leader.getName());
                }

                if(!birdView)
                {
                    // Until some label passes x 400, all labels run forward from the start; after
                    // that the track scrolls around the leader.
                    if(!(location.x > 400) && !(location2.x > 400) && !(location3.x > 400) && !(location4.x > 400))
                    {
                        horse1Image.setLocation(location.x + horse1.getSpeed(), location.y);
                        horse2Image.setLocation(location2.x + horse2.getSpeed(), location2.y);
                        horse3Image.setLocation(location3.x + horse3.getSpeed(), location3.y);
                        horse4Image.setLocation(location4.x + horse4.getSpeed(), location4.y);
                    }
                    else
                    {
                        // scroll the track: the leader stays in place, the others move relative to it
                        horse1Image.setLocation(location.x - (leader.getSpeed() - horse1.getSpeed()), location.y);
                        horse2Image.setLocation(location2.x - (leader.getSpeed() - horse2.getSpeed()), location2.y);
                        horse3Image.setLocation(location3.x - (leader.getSpeed() - horse3.getSpeed()), location3.y);
                        horse4Image.setLocation(location4.x - (leader.getSpeed() - horse4.getSpeed()), location4.y);

                        // When the line reaches the horses' start x, it counts as passed: it is
                        // hidden, parked at x 820 (80 past its start, beyond the 750-pixel window)
                        // and moved on to the next mark, 100 progress units later. Marks 1400,
                        // 1700 and 2000 get the green, yellow and red images.
                        if(progressLine.getLocation().x <= startLocation)
                        {
                            progressLine.setIcon(noline);
                            progressLine.setLocation(progressLineStartLocation + 80, progressLine.getLocation().y);
                            nextProgressPoint += 100;

                            if(nextProgressPoint == 1400)
                            {
                                progressLine.setIcon(greenLine);
                            }
                            else if(nextProgressPoint == 1700)
                            {
                                progressLine.setIcon(yellowLine);
                            }
                            else if(nextProgressPoint == 2000)
                            {
                                progressLine.setIcon(redLine);
                            }
                        }
                        // The parked line starts sliding left once the leader is within 45 units
                        // of the mark, moving at the leader's speed, which is the same 10 pixels
                        // per progress unit as the scroll. Example: for mark 300, the line starts
                        // moving when the leader reaches 255.
                        if(leader.getProgress() >= (nextProgressPoint - 45))
                        {
                            if(!(nextProgressPoint == 1400 || nextProgressPoint == 1700 || nextProgressPoint == 2000))
                                progressLine.setIcon(line);
                            progressLine.setLocation(progressLine.getLocation().x - leader.getSpeed(), progressLine.getLocation().y);
                        }
                    }
                }
                else
                {
                    // In bird view the whole course fits the window at a third of a pixel per
                    // progress unit, so progress 2000 maps to x 666, where the red line is fixed.
                    progressLine.setIcon(redLine);
                    progressLine.setLocation(666, progressLine.getLocation().y);
                    horse1Image.setLocation((int)horse1.getProgress()/3, location.y);
                    horse2Image.setLocation((int)horse2.getProgress()/3, location2.y);
                    horse3Image.setLocation((int)horse3.getProgress()/3, location3.y);
                    horse4Image.setLocation((int)horse4.getProgress()/3, location4.y);
                }

                // The slider shows the leader's progress truncated to an int, within the 0-2000
                // range set in the constructor.
                double maxProgress = race.getHorses().get(race.getLeader()).getProgress();
                raceTracker.setValue((int)maxProgress);

                // speedMods holds the changes loaded by Open; it stays null until a file has been
                // opened.
                if(speedMods != null)
                {
                    // The 97-99 test picks the last tick of each race second. With steps of 3,
                    // exactly one value falls in each such three-wide window (99, 198, 297, 399,
                    // ...), so each change is applied once. Example: at elapsedTime 1299 the key
                    // for horse 1 is "121".
                    if(speedMods.containsKey((elapsedTime/100) + "1") && (((elapsedTime%100) == 97) || ((elapsedTime%100) == 98) || ((elapsedTime%100) == 99)) && !horse1In)
                    {
                        // A value of 0 stops the horse; any other value is added and the result is
                        // held within 0 to MAX_SPEED. Example: speed 8 with +1 gives 9, with +3
                        // also 9, and speed 1 with -2 gives 0. Changes applied here are not
                        // written to race.xml.
                        int modSpeed = ((Integer)speedMods.get((elapsedTime/100) + "1")).intValue();
                        if(modSpeed == 0)
                            horse1.setSpeed(0);
                        else if((horse1.getSpeed() + modSpeed) >= MAX_SPEED)
                            horse1.setSpeed(MAX_SPEED);
                        else if((horse1.getSpeed() + modSpeed) < 0)
                            horse1.setSpeed(0);
                        else
                            horse1.setSpeed(horse1.getSpeed() + modSpeed);
                    }
                    // Same replay rule for horse 2, keyed by second followed by "2".
                    if(speedMods.containsKey((elapsedTime/100) + "2") && (((elapsedTime%100) == 97) || ((elapsedTime%100) == 98) || ((elapsedTime%100) == 99)) && !horse2In)
                    {
                        int modSpeed = ((Integer)speedMods.get((elapsedTime/100) + "2")).intValue();
                        if(modSpeed == 0)
                            horse2.setSpeed(0);
                        else if((horse2.getSpeed() + modSpeed) >= MAX_SPEED)
                            horse2.setSpeed(MAX_SPEED);
                        else if((horse2.getSpeed() + modSpeed) < 0)
                            horse2.setSpeed(0);
                        else
                            horse2.setSpeed(horse2.getSpeed() + modSpeed);
                    }
                    // Same replay rule for horse 3, keyed by second followed by "3".
                    if(speedMods.containsKey((elapsedTime/100) + "3") && (((elapsedTime%100) == 97) || ((elapsedTime%100) == 98) || ((elapsedTime%100) == 99)) && !horse3In)
                    {
                        int modSpeed = ((Integer)speedMods.get((elapsedTime/100) + "3")).intValue();
                        if(modSpeed == 0)
                            horse3.setSpeed(0);
                        else if((horse3.getSpeed() + modSpeed) >= MAX_SPEED)
                            horse3.setSpeed(MAX_SPEED);
                        else if((horse3.getSpeed() + modSpeed) < 0)
                            horse3.setSpeed(0);
                        else
                            horse3.setSpeed(horse3.getSpeed() + modSpeed);
                    }
                    // Same replay rule for horse 4, keyed by second followed by "4".
                    if(speedMods.containsKey((elapsedTime/100) + "4") && (((elapsedTime%100) == 97) || ((elapsedTime%100) == 98) || ((elapsedTime%100) == 99)) && !horse4In)
                    {
                        int modSpeed = ((Integer)speedMods.get((elapsedTime/100) + "4")).intValue();
                        if(modSpeed == 0)
                            horse4.setSpeed(0);
                        else if((horse4.getSpeed() + modSpeed) >= MAX_SPEED)
                            horse4.setSpeed(MAX_SPEED);
                        else if((horse4.getSpeed() + modSpeed) < 0)
                            horse4.setSpeed(0);
                        else
                            horse4.setSpeed(horse4.getSpeed() + modSpeed);
                    }
                }

                // Uses the same once-per-second window, so one snapshot goes out per race second,
                // after any change replayed for that second.
                if(((elapsedTime%100) == 97) || ((elapsedTime%100) == 98) || ((elapsedTime%100) == 99))
                {
                    // The layout is second, then for each horse its progress truncated to an int
                    // and its speed times 10. Example: second 12 with horse 1 at 345.6 and speed 4
                    // starts with 12, 345, 40.
                    data[0] = (elapsedTime/100);
                    data[1] = (int)(horse1.getProgress());
                    data[2] = horse1.getSpeed() * 10;
                    data[3] = (int)(horse2.getProgress());
                    data[4] = horse2.getSpeed() * 10;
                    data[5] = (int)(horse3.getProgress());
                    data[6] = horse3.getSpeed() * 10;
                    data[7] = (int)(horse4.getProgress());
                    data[8] = horse4.getSpeed() * 10;
                    rds.sendData(data);
                }

                // The stall count starts when all four speeds are 0. noMovementElapsed grows by 3
                // per tick, and finishRace runs when it reaches 1002 (334 ticks, about 10 s); any
                // horse moving again clears the count.
                if(horse1.getSpeed() == 0 && horse2.getSpeed() == 0 && horse3.getSpeed() == 0 && horse4.getSpeed() == 0)
                    noMovement = true;

                if(noMovement)
                {
                    if(horse1.getSpeed() == 0 && horse2.getSpeed() == 0 && horse3.getSpeed() == 0 && horse4.getSpeed() == 0)
                    {
                        noMovementElapsed += 3;
                        if(noMovementElapsed/100 == 10)
                            finishRace();
                    }
                    else
                    {
                        noMovement = false;
                        noMovementElapsed = 0;
                    }
                }

                // Each horse finishes once. On reaching the distance its speed is set to 0, so its
                // progress stops growing, its flag blocks further speed changes, and it takes the
                // next place from numFinished. Horses crossing in the same tick are placed in
                // index order, horse 1 first.
                if(horse1.getProgress() >= race.getDistance() && !horse1In)
                {
                    horse1.setSpeed(0);
                    horse1In = true;
                    if(!birdView)
                        horse1Image.setIcon(icon2Blue);
                    numFinished++;
                    if(numFinished == 1)
                    {
                        statistics.displayWinnerName(horse1.getName());
                    }
                    if(numFinished == 2)
                    {
                        statistics.displaySecondHorse(horse1.getName());
                    }
                    if(numFinished == 3)
                    {
                        statistics.displayThirdHorse(horse1.getName());
                    }
                    if(numFinished == 4)
                    {
                        statistics.displayFourthHorse(horse1.getName());
                    }
                }
                // Same finish handling for horse 2.
                if(horse2.getProgress() >= race.getDistance() && !horse2In)
                {
                    horse2.setSpeed(0);
                    if(!birdView)
                        horse2Image.setIcon(icon2Red);
                    horse2In = true;
                    numFinished++;
                    System.out.println("Carmine in");
                    System.out.println("number finished: " + numFinished);
                    if(numFinished == 1)
                    {
                        statistics.displayWinnerName(horse2.getName());
                    }
                    if(numFinished == 2)
                    {
                        statistics.displaySecondHorse(horse2.getName());
                    }
                    if(numFinished == 3)
                    {
                        statistics.displayThirdHorse(horse2.getName());
                    }
                    if(numFinished == 4)
                    {
                        statistics.displayFourthHorse(horse2.getName());
                    }
                }
                // Same finish handling for horse 3.
                if(horse3.getProgress() >= race.getDistance() && !horse3In)
                {
                    horse3.setSpeed(0);
                    if(!birdView)
                        horse3Image.setIcon(icon2Black);
                    horse3In = true;
                    numFinished++;
                    if(numFinished == 1)
                    {
                        statistics.displayWinnerName(horse3.getName());
                    }
                    if(numFinished == 2)
                    {
                        statistics.displaySecondHorse(horse3.getName());
                    }
                    if(numFinished == 3)
                    {
                        statistics.displayThirdHorse(horse3.getName());
                    }
                    if(numFinished == 4)
                    {
                        statistics.displayFourthHorse(horse3.getName());
                    }
                }
                // Same finish handling for horse 4.
                if(horse4.getProgress() >= race.getDistance() && !horse4In)
                {
                    horse4.setSpeed(0);
                    if(!birdView)
                        horse4Image.setIcon(icon2Green);
                    horse4In = true;
                    numFinished++;
                    System.out.println("Topaz in");
                    System.out.println("number finished: " + numFinished);
                    if(numFinished == 1)
                    {
                        statistics.displayWinnerName(horse4.getName());
                    }
                    if(numFinished == 2)
                    {
                        statistics.displaySecondHorse(horse4.getName());
                    }
                    if(numFinished == 3)
                    {
                        statistics.displayThirdHorse(horse4.getName());
                    }
                    if(numFinished == 4)
                    {
                        statistics.displayFourthHorse(horse4.getName());
                    }
                }
                // When all four are in, the statistics and a last snapshot report progress 2000
                // and speed 0 for every horse. Then the timer stops, the log gets its closing tag
                // and is closed, and the menus return to their idle state.
                if(horse1.getProgress() >= race.getDistance()
                && horse2.getProgress() >= race.getDistance()
                && horse3.getProgress() >= race.getDistance()
                && horse4.getProgress() >= race.getDistance())
                {
                    statistics.displayHorse1Speed(0);
                    statistics.displayHorse2Speed(0);
                    statistics.displayHorse3Speed(0);
                    statistics.displayHorse4Speed(0);
                    statistics.displayHorse1Progress(2000);
                    statistics.displayHorse2Progress(2000);
                    statistics.displayHorse3Progress(2000);
                    statistics.displayHorse4Progress(2000);
                    data[0] = (elapsedTime/100);
                    data[1] = 2000;
                    data[2] = 0;
                    data[3] = 2000;
                    data[4] = 0;
                    data[5] = 2000;
                    data[6] = 0;
                    data[7] = 2000;
                    data[8] = 0;
                    rds.sendData(data);
                    raceMenuStopRace.setEnabled(false);
                    timer.stop();
                    try
                    {
                        out.write("</horserace>\r\n");
                        out.flush();
                        out.close();
                    }
                    catch (IOException e)
                    {
                        System.out.println(e.getMessage());
                    }
                    // Save becomes usable only now, after race.xml is complete.
                    raceMenuSave.setEnabled(true);
                    started = false;
                    raceMenuOpen.setEnabled(true);
                    raceMenuStart.setText("Start race");
                    raceMenuStart.setEnabled(true);
                    raceMenuPause.setText("Pause");
                }
                // Incremented last, so every step of this tick used the same elapsedTime; the
                // first tick runs with 0.
                elapsedTime+=3;
            }
        });

        // The first tick fires after the 30 ms delay.
        timer.start();
    }

    /**
     * Resets the race back to the initial view of the race starting at 0.
     * Must reset the progress of the horses and the speeds of the horses.
     */
    public void resetRace()
    {
        // Returns to the normal view; the labels are repositioned below in any case.
        birdView = false;

        Horse horse1 = race.getHorses().get(0);
        Horse horse2 = race.getHorses().get(1);
        Horse horse3 = race.getHorses().get(2);
        Horse horse4 = race.getHorses().get(3);

        // timer is null until the first race has been started.
        if(timer != null)
            timer.stop();

        elapsedTime = 0;
        // -1 lets a speed change in second 0 through the once-per-second gate.
        lastModTime = -1;
        noMovement = false;
        noMovementElapsed = 0;
        // The first progress mark is at 100 units.
        nextProgressPoint = 100;
        numFinished = 0;
        horse1In = false;
        horse2In = false;
        horse3In = false;
        horse4In = false;

        // The statistics below display whatever progress and speed race.reset() leaves on each
        // horse.
        race.reset();

        horse1Image.setLocation(startLocation, horse1Image.getLocation().y);
        horse2Image.setLocation(startLocation, horse2Image.getLocation().y);
        horse3Image.setLocation(startLocation, horse3Image.getLocation().y);
        horse4Image.setLocation(startLocation, horse4Image.getLocation().y);
        horse1Image.setIcon(icon2Blue);
        horse2Image.setIcon(icon2Red);
        horse3Image.setIcon(icon2Black);
        horse4Image.setIcon(icon2Green);
        progressLine.setLocation(progressLineStartLocation, progressLine.getLocation().y);
        progressLine.setIcon(noline);

        // Requires statistics, which main sets before the window is shown.
        statistics.displayHorse1Progress(horse1.getProgress());
        statistics.displayHorse2Progress(horse2.getProgress());
        statistics.displayHorse3Progress(horse3.getProgress());
        statistics.displayHorse4Progress(horse4.getProgress());
        statistics.displayHorse1Speed(horse1.getSpeed());
        statistics.displayHorse2Speed(horse2.getSpeed());
        statistics.displayHorse3Speed(horse3.getSpeed());
        statistics.displayHorse4Speed(horse4.getSpeed());
        statistics.clearResults();

        // Empties the map in place, so no changes are replayed in the next race; Open assigns a
        // new map afterwards.
        if(speedMods != null)
            speedMods.clear();

        // Writes the closing tag to race.xml and closes it; a write or close failure is only
        // printed, so the reset still completes.
        if(out != null)
        {
            try
            {
                out.write("</horserace>\r\n");
                out.flush();
                out.close();
            }
            catch (IOException e)
            {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Called when no horse has moved for a while.
     * Finish each of the horses on the screen at their current location.
     * Sort the DNF horses by distance traveled and name them as DNF.
     * Set the appropriate menu settings.
     */
    public void finishRace() 
    {
        // Called from the timer once no horse has moved for about 10 seconds.
        Vector<Horse> horses = race.getHorses();
        Vector<Horse> notFinished = new Vector<Horse>();

        for(int i = 0; i < horses.size(); i++)
        {
            Horse horse = horses.get(i);

            // A horse is unfinished while its progress is below the race distance; finished horses
            // keep the places already shown.
            if(!(horse.getProgress() >= race.getDistance()))
            {
                notFinished.add(horse);
            }
        }

        Vector<Horse> sortedHorses = bubbleSort(notFinished);

        // DNF names fill the lowest places: 4 unfinished horses take places 1-4, 3 take places
        // 2-4, 2 take places 3-4, and one takes place 4. Because the list is sorted furthest
        // first, the horse closest to the line gets the best open place.
        if(sortedHorses.size() == 4)
        {
            statistics.displayFirstHorseFallen(sortedHorses.get(0).getName() + " (DNF)");
            statistics.displaySecondHorseFallen(sortedHorses.get(1).getName() + " (DNF)");
            statistics.displayThirdHorseFallen(sortedHorses.get(2).getName() + " (DNF)");
            statistics.displayFourthHorseFallen(sortedHorses.get(3).getName() + " (DNF)");
        }
        else if(sortedHorses.size() == 3)
        {
            statistics.displaySecondHorseFallen(sortedHorses.get(0).getName() + " (DNF)");
            statistics.displayThirdHorseFallen(sortedHorses.get(1).getName() + " (DNF)");
            statistics.displayFourthHorseFallen(sortedHorses.get(2).getName() + " (DNF)");
        }
        else if(sortedHorses.size() == 2)
        {
            statistics.displayThirdHorseFallen(sortedHorses.get(0).getName() + " (DNF)");
            statistics.displayFourthHorseFallen(sortedHorses.get(1).getName() + " (DNF)");
        }
        else
        {
            statistics.displayFourthHorseFallen(sortedHorses.get(0).getName() + " (DNF)");
        }

        // The same shutdown as the all-finished path in the timer: stop the timer, close the log,
        // and make Save, Open and Start usable.
        raceMenuStopRace.setEnabled(false);
        timer.stop();
        try
        {
            out.write("</horserace>\r\n");
            out.flush();
            out.close();
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
        }
        raceMenuSave.setEnabled(true);
        started = false;
        raceMenuOpen.setEnabled(true);
        raceMenuStart.setText("Start race");
        raceMenuStart.setEnabled(true);
        raceMenuPause.setText("Pause");
    }

    /**
     * Pass this method a vector of type Horse.
     * This method sorts the horses according to their progress, furthest first.
     * 
     * @param horses Vector type Horse to sort.
     * @return sorted horses
     */
    public Vector<Horse> bubbleSort(Vector<Horse> horses)
    {
        // Sorts in place by descending progress; each outer pass moves the smallest remaining
        // value to index out. Example: [10, 30, 20] becomes [30, 10, 20], then [30, 20, 10], and
        // the next pass makes no swaps. The strict < keeps equal horses in their original order.
        // The loop variable out hides the writer field inside this method.
        for(int out = horses.size()-1; out >= 0; out--)
        {
            for(int in = 0; in <= out-1; in++)
            {
                if(horses.get(in).getProgress() < horses.get(in+1).getProgress())
                {
                    swap(horses, in, in+1);
                }
            }
        }
        // The same Vector that was passed in is returned, now reordered.
        return horses;
    }

    /**
     * Swaps the horses at the two given positions of the vector.
     * 
     * @param horses Vector holding the horses.
     * @param first Position of the first horse.
     * @param second Position of the second horse.
     */
    private void swap(Vector<Horse> horses, int first, int second)
    {
        // Replaces both entries, so the Vector's size stays the same.
        Horse temp = horses.get(first);
        horses.set(first, horses.get(second));
        horses.set(second, temp);
    }

    /**
     * Called when the GUI is waiting for a start command via UDP datagram.
     * Start the race.
     */
    public void waitForStart()
    {
        // This blocks the calling thread, which is main, until a datagram whose first byte is 's'
        // (115) arrives on port 2002. Other datagrams and receive errors are printed and the loop
        // waits again. If the port cannot be opened, the error is printed and no start command is
        // awaited. Once the command arrives, the port is closed and Start race runs on the event
        // thread, which leaves a race already running alone.
        byte[] startData = new byte[1024];
        DatagramSocket socket = null;
        DatagramPacket packet = null;
        ByteBuffer byteBuffer = null;

        try
        {
            // port on which the start command is received
            socket = new DatagramSocket(2002);
            // One 1024-byte buffer is reused for every datagram. byteBuffer wraps the same array,
            // so get(0) reads the first byte of the latest datagram.
            packet = new DatagramPacket(startData, startData.length);
            byteBuffer = ByteBuffer.wrap(startData);
            System.out.println("GUI created sockets");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }

        for(;;)
        {
            try
            {
                // receive blocks with no timeout, so the loop waits for as long as no datagram
                // arrives.
                socket.receive(packet);
                System.out.println(byteBuffer.get(0));
                System.out.println(byteBuffer.get(0));
                byte start = byteBuffer.get(0);
                System.out.println(start);
                // 's' starts the race
                if(start == 115)
                    break;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }	
        socket.close();
        // The start runs on the Swing event thread through invokeLater, so it does not overlap the
        // timer or the menu handlers; the handler never reads the null event.
        javax.swing.SwingUtilities.invokeLater(() -> raceMenuStartActionPerformed(null));
    }

    /**
     * Progress value of the next 100-unit mark that the progress line stands for; resetRace sets
     * it to 100, and the timer adds 100 each time the line passes.
     */
    int nextProgressPoint = 100;
    int progressLineStartLocation;
    int progressLabelStartLocation;
    /**
     * Map loaded by Open: the key is the race second followed by the horse number, and the value
     * is an Integer change in which 0 means stop.
     */
    HashMap speedMods;
    /**
     * Race clock, advanced by 3 per 30 ms tick. elapsedTime/100 is the race second used for
     * logging, replay keys, the once-per-second gate and the data snapshot.
     */
    int elapsedTime = 0;
    SelvoVexStatistics statistics;
    /**
     * true from Start until the race finishes, stalls or is stopped; it gates the speed controls,
     * Pause and repeated Start.
     */
    boolean started = false;

    /**
     * The gif images are shown while a horse runs, the png images while it stands still, the small
     * png images in bird view, and the line images for the progress marker.
     */
    ImageIcon iconBlack = new ImageIcon(getClass().getResource("/resources/runninghorse_black.gif"));
    ImageIcon iconBlue = new ImageIcon(getClass().getResource("/resources/runninghorse_blue.gif"));
    ImageIcon iconRed = new ImageIcon(getClass().getResource("/resources/runninghorse_red.gif"));
    ImageIcon iconGreen = new ImageIcon(getClass().getResource("/resources/runninghorse_green.gif"));
    ImageIcon icon2Black = new ImageIcon(getClass().getResource("/resources/runninghorse_black.png"));
    ImageIcon icon2Blue = new ImageIcon(getClass().getResource("/resources/runninghorse_blue.png"));
    ImageIcon icon2Red = new ImageIcon(getClass().getResource("/resources/runninghorse_red.png"));
    ImageIcon icon2Green = new ImageIcon(getClass().getResource("/resources/runninghorse_green.png"));
    ImageIcon iconBlackSmall = new ImageIcon(getClass().getResource("/resources/runninghorse_black_small.png"));
    ImageIcon iconBlueSmall = new ImageIcon(getClass().getResource("/resources/runninghorse_blue_small.png"));
    ImageIcon iconRedSmall = new ImageIcon(getClass().getResource("/resources/runninghorse_red_small.png"));
    ImageIcon iconGreenSmall = new ImageIcon(getClass().getResource("/resources/runninghorse_green_small.png"));
    ImageIcon greenLine = new ImageIcon(getClass().getResource("/resources/line_green.jpg"));
    ImageIcon yellowLine = new ImageIcon(getClass().getResource("/resources/line_yellow.jpg"));
    ImageIcon redLine = new ImageIcon(getClass().getResource("/resources/line_red.jpg"));
    ImageIcon line = new ImageIcon(getClass().getResource("/resources/line.jpg"));
    ImageIcon noline = new ImageIcon(getClass().getResource("/resources/line_null.jpg"));

    /**
     * The race whose horses, leader index and distance every handler reads.
     */
    SelvoVex race;
    private JButton btHorse1Down;
    private JButton btHorse1Up;
    private JButton btHorse2Down;
    private JButton btHorse2Up;
    private JButton btHorse3Down;
    private JButton btHorse3Up;
    private JButton btHorse4Down;
    private JButton btHorse4Up;
    private JLabel horse1Image;
    private JLabel horse2Image;
    private JLabel horse3Image;
    private JLabel horse4Image;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel progressLabel;
    private JLabel progressLine;
    private JMenu raceMenu;
    private JMenuBar raceMenuBar;
    private JMenuItem raceMenuChangeView;
    private JMenuItem raceMenuOpen;
    private JMenuItem raceMenuPause;
    private JMenuItem raceMenuSave;
    private JMenuItem raceMenuStart;
    private JMenuItem raceMenuStopRace;
    private JSlider raceTracker;
    private JLabel singleScreenTrack;
    /**
     * The tick timer from startRace; stopped by pause, the finish paths and resetRace, and
     * restarted by resume.
     */
    Timer timer;
    int startLocation;
    /**
     * fout, bout and out form the race.xml log chain opened by startRace; every speed change
     * writes through out.
     */
    OutputStream fout;
    OutputStream bout;
    OutputStreamWriter out;
    JFileChooser chooser;
    /**
     * race.xml as written by startRace; Save copies from it.
     */
    File defaultFile;
    /**
     * Reused snapshot buffer of nine ints, refilled before each send.
     */
    int[] data = new int[9];
    RaceDataSender rds;
    /**
     * Highest speed reachable through the keys, the buttons and replay.
     */
    static final int MAX_SPEED = 9;
    /**
     * Number of horses in so far; the value after each increment is that horse's place.
     */
    int numFinished = 0;
    /**
     * Set when a horse reaches the distance; it blocks further speed changes and a second placing
     * for that horse.
     */
    boolean horse1In = false;
    boolean horse2In = false;
    boolean horse3In = false;
    boolean horse4In = false;
    boolean paused = false;
    /**
     * Race second of the last accepted speed-key or button press; -1 means none yet.
     */
    long lastModTime = -1;
    /**
     * Set while all four speeds are 0; noMovementElapsed counts how long, in elapsedTime units.
     */
    boolean noMovement = false;
    int noMovementElapsed = 0;
    /**
     * Set by Open so the next Start keeps the loaded speedMods instead of resetting.
     */
    boolean opened = false;
    /**
     * When true, the timer draws the whole course scaled to the window instead of scrolling around
     * the leader.
     */
    boolean birdView = false;
    /**
     * Set once in main; the timer uses it to pull keyboard focus back to the frame.
     */
    static SelvoVexGUI gui;
}
