package utils;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtils {

    /**
     * A random value from min to max, both included.
     */
    public static long randomInRange(long min, long max) {
        return ThreadLocalRandom.current().nextLong(min, max + 1);
    }
}
