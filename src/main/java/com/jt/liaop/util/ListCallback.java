/*
 * Callback contract: one method takes a list of id strings, the other takes nothing.
 */
package com.jt.liaop.util;

import java.util.List;

public interface ListCallback {
    public void onListLoaded(List<String> ids);
    public void onDone();
}
