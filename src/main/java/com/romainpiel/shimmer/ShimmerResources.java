package com.romainpiel.shimmer;

public final class ShimmerResources {

    public static final class Styleable {
        /**
         * Index into the ShimmerView array below; must match that attribute's position.
         */
        public static final int ShimmerView_reflectionColor = 0;
        // Attribute resource id for the ShimmerView reflection color
        public static final int[] ShimmerView = new int[] {
                2130837681
        };
    }
}
