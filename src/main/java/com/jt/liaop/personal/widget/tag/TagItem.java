/*
 * Mutable tag settings; the defaults are 12 sp text in white, and the background, stroke and mask
 * colors start at 0, which is fully transparent.
 */
package com.jt.liaop.personal.widget.tag;

/**
 * 一个标签：文字、字号(sp)与颜色，颜色改完后调用TagView.refresh()生效
 */
public class TagItem {
    /**
     * Optional caller-defined id; the one-argument constructor leaves it at 0.
     */
    public int id;
    public String name;
    public float textSize = 12;
    public int backgroundColor;
    public int strokeColor;
    public int textColor = 0xffffffff;
    /** 按下时盖在背景上的颜色 */
    public int maskColor;

    public TagItem(String name) {
        this.name = name;
    }

    public TagItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
