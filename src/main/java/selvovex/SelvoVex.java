package selvovex;

import java.util.Vector;

public class SelvoVex
{

    public double distance = 2000.0;
    public Vector<Horse> horses = new Vector<Horse>();

    // --------------------------------
    // Public Getter And Setter Methods
    // --------------------------------
    public SelvoVex()
    {
    }

    public void addHorse(Horse horse)
    {
        horses.add(horse);
    }

    public Vector<Horse> getHorses()
    {
        return horses;
    }

    public double getDistance()
    {
        return distance;
    }

    // Return the index of the currently leading horse, or -1 if there are no horses
    public int getLeader()
    {
        int leader = -1;
        // Starting below zero lets a horse with progress 0 become leader. Only a strictly greater
        // progress replaces the leader, so a tie keeps the lower index.
        double maxProgress = -1;
        for (int i = 0; i < horses.size(); i++)
        {
            if (horses.get(i).getProgress() > maxProgress)
            {
                leader = i;
                maxProgress = horses.get(i).getProgress();
            }
        }
        return leader;
    }

    // Reset horse progress & speed to default values
    public void reset()
    {
        // Every horse goes back to progress 0 and speed 1. The race distance is left unchanged.
        for (int i = 0; i < horses.size(); i++)
        {
            horses.get(i).setProgress(0.0);
            horses.get(i).setSpeed(1);
        }
    }
}
