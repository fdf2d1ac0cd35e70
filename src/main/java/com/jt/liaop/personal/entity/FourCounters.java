/*
 * Mutable holder of four unrelated int values, each read and written only through its own getter
 * and setter; all four start at zero and no setter checks its argument.
 */
package com.jt.liaop.personal.entity;

public class FourCounters {
    private int first;
    private int second;
    private int third;
    private int fourth;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }
}
