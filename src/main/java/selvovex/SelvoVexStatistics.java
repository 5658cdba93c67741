/*
 * Builds a Swing window of labels and gives callers methods that each set the text of one label.
 * The window has four horse rows with name, progress and speed columns, then a distance row, a
 * leader row and three more placing rows. The constructor builds the window and shows it. After
 * that, the display methods can overwrite the labels in any order. Callers pick the slot by
 * choosing the method, so the class keeps no horse data of its own. None of the display methods
 * pass their work to the event dispatch thread themselves.
 */
package selvovex;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main JFrame to display horse race statistics i.e. names of participant
 * horses, distance to cover, who's leading the race, current speed of each
 * horse, progress, etc.
 */
public class SelvoVexStatistics extends JFrame
{

    /**
     * The five jLabel fields are fixed headings: Distance, the distance value, Participants,
     * Progress and Speed.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * The second to fourth placing rows each pair a heading label with a name label, and both
     * start empty. The leader row pairs lbLeader with lbLeaderName in the same way.
     */
    private JLabel lbFourthHorse;
    private JLabel lbFourthHorseName;
    private JLabel lbHorse1;
    private JLabel lbHorse1Progress;
    private JLabel lbHorse1Speed;
    private JLabel lbHorse2;
    private JLabel lbHorse2Progress;
    private JLabel lbHorse2Speed;
    private JLabel lbHorse3;
    private JLabel lbHorse3Progress;
    private JLabel lbHorse3Speed;
    private JLabel lbHorse4;
    private JLabel lbHorse4Progress;
    private JLabel lbHorse4Speed;
    private JLabel lbLeader;
    private JLabel lbLeaderName;
    private JLabel lbSecondHorse;
    private JLabel lbSecondHorseName;
    private JLabel lbThirdHorse;
    private JLabel lbThirdHorseName;

    /**
     * The window is packed before it is shown, so it opens at the preferred size of the labels as
     * they are then, and most of them are still empty.
     */
    public SelvoVexStatistics()
    {
        initComponents();
        setVisible(true);
    }

    private void initComponents()
    {
        lbHorse2 = new JLabel();
        lbHorse3 = new JLabel();
        lbHorse4 = new JLabel();
        lbHorse1Progress = new JLabel();
        lbHorse2Progress = new JLabel();
        lbHorse3Progress = new JLabel();
        lbHorse4Progress = new JLabel();
        lbLeader = new JLabel();
        lbLeaderName = new JLabel();
        lbHorse1 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        lbHorse1Speed = new JLabel();
        lbHorse3Speed = new JLabel();
        lbHorse2Speed = new JLabel();
        lbHorse4Speed = new JLabel();
        lbSecondHorse = new JLabel();
        lbThirdHorse = new JLabel();
        lbFourthHorse = new JLabel();
        lbSecondHorseName = new JLabel();
        lbThirdHorseName = new JLabel();
        lbFourthHorseName = new JLabel();

        // Closing this window ends the whole JVM, not just the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        lbLeader.setText("Leader");

        jLabel1.setText("Distance");

        // This text is fixed and not read from SelvoVex.getDistance, so a change to the race
        // distance needs this label changed too.
        jLabel2.setText("2000 metres");

        jLabel3.setText("Participants");

        jLabel4.setText("Progress");

        jLabel5.setText("Speed");

        // This GroupLayout and LayoutStyle come from the org.jdesktop.layout library, not from
        // javax.swing, so any change to the layout has to use that library's add(...) API.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The horizontal layout has two blocks in one column. The top block has three columns:
        // names, then progress, then, after a fixed 14-pixel gap, speed. The bottom block has two
        // columns: a heading column (distance, leader and placings) and a value column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(lbHorse3).add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, lbHorse1, 0, 0, Short.MAX_VALUE).add(GroupLayout.LEADING, lbHorse2)).add(lbHorse4)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(lbHorse3Progress).add(lbHorse2Progress).add(lbHorse4Progress).add(lbHorse1Progress).add(jLabel4)).add(14, 14, 14).add(layout.createParallelGroup(GroupLayout.LEADING).add(lbHorse1Speed).add(lbHorse4Speed).add(lbHorse2Speed).add(lbHorse3Speed).add(jLabel5))).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(lbLeader).add(lbSecondHorse).add(lbThirdHorse).add(lbFourthHorse)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(lbFourthHorseName).add(lbThirdHorseName).add(lbSecondHorseName).add(lbLeaderName).add(jLabel2)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The vertical layout starts with a 21-pixel gap and then the header row. Below it, the
        // four speed labels stack beside a block that holds the name and progress rows, a 20-pixel
        // gap, the distance row and the leader row. The 2nd, 3rd and 4th rows come next, with 116
        // pixels of space at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(21, 21, 21).add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabel5).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(jLabel4))).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(lbHorse1).addPreferredGap(LayoutStyle.RELATED).add(lbHorse2).addPreferredGap(LayoutStyle.RELATED).add(lbHorse3).addPreferredGap(LayoutStyle.RELATED).add(lbHorse4)).add(layout.createSequentialGroup().add(lbHorse1Progress).addPreferredGap(LayoutStyle.RELATED).add(lbHorse2Progress).addPreferredGap(LayoutStyle.RELATED).add(lbHorse3Progress).addPreferredGap(LayoutStyle.RELATED).add(lbHorse4Progress))).add(20, 20, 20).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(lbLeader).add(lbLeaderName))).add(layout.createSequentialGroup().add(lbHorse1Speed).addPreferredGap(LayoutStyle.RELATED).add(lbHorse2Speed).addPreferredGap(LayoutStyle.RELATED).add(lbHorse3Speed).addPreferredGap(LayoutStyle.RELATED).add(lbHorse4Speed))).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(lbSecondHorse).add(lbSecondHorseName)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(lbThirdHorse).add(lbThirdHorseName)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(lbFourthHorse).add(lbFourthHorseName)).add(116, 116, 116)));

        pack();
    }

    /**
     * Runs the window on its own with the horse rows empty. It is built on the event dispatch
     * thread, and the extra setVisible call does nothing more, because the constructor already
     * showed the window.
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                new SelvoVexStatistics().setVisible(true);
            }
        });
    }

    public void displayHorse1Name(String name)
    {
        lbHorse1.setText(name);
    }

    public void displayHorse2Name(String name)
    {
        lbHorse2.setText(name);
    }

    public void displayHorse3Name(String name)
    {
        lbHorse3.setText(name);
    }

    public void displayHorse4Name(String name)
    {
        lbHorse4.setText(name);
    }

    /**
     * Math.floor returns a double, so the text keeps a decimal part; for example, 123.7 shows as
     * "123.0 m".
     */
    public void displayHorse1Progress(double progress)
    {
        // display distance from start line in metres
        lbHorse1Progress.setText("" + Math.floor(progress) + " m");
    }

    public void displayHorse2Progress(double progress)
    {
        // display distance from start line in metres
        lbHorse2Progress.setText("" + Math.floor(progress) + " m");
    }

    public void displayHorse3Progress(double progress)
    {
        // display distance from start line in metres
        lbHorse3Progress.setText("" + Math.floor(progress) + " m");
    }

    public void displayHorse4Progress(double progress)
    {
        // display distance from start line in metres
        lbHorse4Progress.setText("" + Math.floor(progress) + " m");
    }

    public void displayHorse1Speed(int speed)
    {
        // each speed unit is shown as 10 km/h
        lbHorse1Speed.setText("" + speed * 10 + " km/h");
    }

    /**
     * The multiplication runs before the string join, so a speed of 3 shows as "30 km/h", not "310
     * km/h".
     */
    public void displayHorse2Speed(int speed)
    {
        lbHorse2Speed.setText("" + speed * 10 + " km/h");
    }

    public void displayHorse3Speed(int speed)
    {
        lbHorse3Speed.setText("" + speed * 10 + " km/h");
    }

    public void displayHorse4Speed(int speed)
    {
        lbHorse4Speed.setText("" + speed * 10 + " km/h");
    }

    /**
     * Only the leader heading changes, to "Winner". The flag is not read, and the name is set
     * separately through displayWinnerName.
     */
    public void displayWinner(boolean winner)
    {
        lbLeader.setText("Winner");
    }

    /**
     * This writes the same label as displayLeader, so whichever of the two is called last sets the
     * name shown.
     */
    public void displayWinnerName(String name)
    {
        lbLeaderName.setText(name);
    }

    /**
     * The heading is not touched here, so after displayWinner the row still reads "Winner" until
     * clearResults puts "Leader" back.
     */
    public void displayLeader(String name)
    {
        lbLeaderName.setText(name);
    }

    /**
     * Each placing method writes its ordinal heading along with the name, so a row that was blank
     * or cleared fills in from a single call.
     */
    public void displaySecondHorse(String name)
    {
        lbSecondHorse.setText("2nd");
        lbSecondHorseName.setText(name);
    }

    public void displayThirdHorse(String name)
    {
        lbThirdHorse.setText("3rd");
        lbThirdHorseName.setText(name);
    }

    public void displayFourthHorse(String name)
    {
        lbFourthHorse.setText("4th");
        lbFourthHorseName.setText(name);
    }

    /**
     * The fallen methods use the same two labels as the matching placing row. The row shows
     * whichever of a placing or "Fallen" was written last.
     */
    public void displayFirstHorseFallen(String name)
    {
        lbLeader.setText("Fallen");
        lbLeaderName.setText(name);
    }

    public void displaySecondHorseFallen(String name)
    {
        lbSecondHorse.setText("Fallen");
        lbSecondHorseName.setText(name);
    }

    public void displayThirdHorseFallen(String name)
    {
        lbThirdHorse.setText("Fallen");
        lbThirdHorseName.setText(name);
    }

    public void displayFourthHorseFallen(String name)
    {
        lbFourthHorse.setText("Fallen");
        lbFourthHorseName.setText(name);
    }

    /**
     * Puts back the state the results area had at start-up. Horse names, progress and speed labels
     * are left as they are.
     */
    public void clearResults()
    {
        lbLeader.setText("Leader");
        lbSecondHorse.setText("");
        lbThirdHorse.setText("");
        lbFourthHorse.setText("");

        lbLeaderName.setText("");
        lbSecondHorseName.setText("");
        lbThirdHorseName.setText("");
        lbFourthHorseName.setText("");
    }
}
