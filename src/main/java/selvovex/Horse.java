package selvovex;

/**
 * A horse in the race: its name, its current speed and how far it has run.
 */
public class Horse
{

    private String name;
    private int speed;
    /**
     * Every new horse starts at 0; setProgress and setSpeed store any value given, with no range
     * applied.
     */
    private double progress = 0.0;

    public Horse(String name, int speed)
    {
        this.name = name;
        this.speed = speed;
    }

    public String getName()
    {
        return name;
    }

    public int getSpeed()
    {
        return speed;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public double getProgress()
    {
        return progress;
    }

    public void setProgress(double progress)
    {
        this.progress = progress;
    }
}
