/*
 * Plain name-and-index pair with no checks; name defaults to null, index to 0.
 */
package com.velnolio.data;

public class Item {
    private String name;
    private int index;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
}
