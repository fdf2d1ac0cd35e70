/*
 * Gson-mapped pair of an integer count and a message string; SerializedName binds each field to
 * its JSON key, so renaming a field leaves parsing unchanged.
 */
package com.jt.liaop.home.entity;

import com.google.gson.annotations.SerializedName;

public class HomeCountMessage {

    @SerializedName("count")
    private int count;
    @SerializedName("message")
    private String message;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
