package com.dorrifen.emojirain.utils;

import java.util.Random;

/**
 * Static helpers that share one Random across all callers.
 */
public class Randoms {
    private static Random random = new Random();

    /**
     * A fixed seed makes the following sequence of values repeatable.
     */
    public static void resetSeed() {
        random.setSeed(7);
    }

    public static float nextFloat() {
        return random.nextFloat();
    }

    /**
     * Returns a value in [start - end, start + end); for example, start 5 and end 2 give [3, 7).
     */
    public static float nextFloatBetween(float start, float end) {
        float min = start - end;
        return min + (start + end - min) * random.nextFloat();
    }

    public static double nextAbsGaussian() {
        return Math.abs(random.nextGaussian());
    }
}
