/*
 * Holds the picker settings that its subclass reads and changes: at most maxCount images (default
 * 9), columnCount columns (default 1), and whether cropping is on (default off).
 */
package com.jt.liaop.message.emoj.pic;

public abstract class ChooserConfig {

    private int maxCount = 9;

    private int columnCount = 1;

    private boolean crop;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isCrop() {
        return crop;
    }

}
