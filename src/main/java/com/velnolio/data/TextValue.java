/*
 * Mutable single-string holder; Reporter keeps one instance as extraInfo.
 */
package com.velnolio.data;

public class TextValue {
    private String value = "";

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
