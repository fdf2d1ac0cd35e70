/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package com.jt.liaop.find.audio.presents.callback;

public interface AudioCallback {
}
