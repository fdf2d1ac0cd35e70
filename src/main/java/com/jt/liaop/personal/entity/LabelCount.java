/*
 * Pairs a name with an int count; the constructor sets both, and the setters let either change
 * afterward with no checks.
 */
package com.jt.liaop.personal.entity;

public class LabelCount {
    private int count;
    private String name;

    public LabelCount(String name, int count) {
        this.count = count;
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
