/*
 * Immutable pair of ints. getWidth and getFirst both return first, and getSecond returns second.
 */
package app.device.util;

/**
 * Two ints: a width and a height.
 */
public final class IntPair {

    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getWidth() {
        return first;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
