package controller.utils;

/**
 * Converts between a player's position and the 0..100 progress of a seek bar.
 */
public class Utilities {

    /**
     * (2500, 10000) -> 25. A total of 0 gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * (25, 10000) -> 2500 milliseconds.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
