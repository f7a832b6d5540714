/*
 * Holds two ints set at construction; fields are package-private with getters only, no setters.
 */
package com.torsavio.module.basecommon.event;

public class IntPair {
    int first , second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
