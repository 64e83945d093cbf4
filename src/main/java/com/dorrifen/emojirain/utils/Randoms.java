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
     * Returns a value in [center - range, center + range); for example, center 5 and range 2 give
     * [3, 7).
     */
    public static float nextFloatBetween(float center, float range) {
        float min = center - range;
        return min + (center + range - min) * random.nextFloat();
    }

    public static double nextAbsGaussian() {
        return Math.abs(random.nextGaussian());
    }
}
