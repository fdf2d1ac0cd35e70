/*
 * Shared ARGB color constants: a six-color palette array and three single colors, all set once
 * when the class loads.
 */
package com.jt.liaop.personal;

public class PersonalColors {
    public static int colors[] = null, noColor, textGray, maskAll;

    static {
        colors = new int[]{
                0xffbd8eec,
                0xfffdc05b,
                0xff5bd8fd,
                0xffeca48e,
                0xff8eec90,
                0xff8e9bec,
        };
        noColor = 0xffffffff;
        textGray = 0xff444444;
        maskAll = 0x0fffffff;
    }
}
