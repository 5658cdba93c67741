/*
 * Checks SelvoVex and RaceDataSender on their own, without any window.
 */
package selvovex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The rules the race rests on: the leader, the reset and the race-data byte layout.
 */
class SelvoVexTest
{

    @Test
    void leaderIsFurthestHorseAndTieKeepsLowerIndex()
    {
        SelvoVex race = new SelvoVex();
        // With no horses there is no leader, shown as -1.
        assertEquals(-1, race.getLeader());
        race.addHorse(new Horse("Azure", 1));
        race.addHorse(new Horse("Carmine", 1));
        race.addHorse(new Horse("Eben", 1));
        // All horses start at 0, and the tie goes to index 0.
        assertEquals(0, race.getLeader());
        race.getHorses().get(1).setProgress(7.5);
        race.getHorses().get(2).setProgress(7.5);
        // Carmine and Eben tie at 7.5, and the lower index, 1, leads.
        assertEquals(1, race.getLeader());
    }

    @Test
    void resetPutsEveryHorseBackAtTheStart()
    {
        SelvoVex race = new SelvoVex();
        race.addHorse(new Horse("Azure", 9));
        race.getHorses().get(0).setProgress(1500);
        // Reset sets speed 1 whatever it was before, here 9, and the distance is 2000.
        race.reset();
        assertEquals(0.0, race.getHorses().get(0).getProgress());
        assertEquals(1, race.getHorses().get(0).getSpeed());
        assertEquals(2000.0, race.getDistance());
    }

    @Test
    void raceDataIsFourBigEndianBytesAValue()
    {
        // 258 is 0x00000102 and 2000 is 0x000007D0, so the big-endian bytes are 0,0,1,2 and
        // 0,0,7,208; the cast is needed because 208 does not fit a signed byte.
        byte[] bytes = new RaceDataSender(null).intArrayToByteArray(new int[] { 258, 2000 });
        assertArrayEquals(new byte[] { 0, 0, 1, 2, 0, 0, 7, (byte) 208 }, bytes);
    }
}
