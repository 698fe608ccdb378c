/*
 * Holds a private low and upper Double value, both starting null.
 */
package com.brinotia.ise.wetnotes.decoplaner;

public class Gradient {
    private Double lowValue;
    private Double upperValue;
}
