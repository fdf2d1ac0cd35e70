/*
 * A mutable box holding one reference; clear sets it to null, so a later get returns null.
 */
package com.jt.liaop.core.utils;

public class Holder<T> {
	private T value;

    public Holder(T x) {
        value = x;
    }

    public T get() {
        return value;
    }
    
    public void clear() {
        value = null;
    }
}
