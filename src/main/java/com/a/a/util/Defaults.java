/*
 * Holds a flag that is always false, since Boolean.parseBoolean(null) returns false.
 */
package com.a.a.util;

public final class Defaults
{
    public static final boolean enabled;
    
    static 
    {
        enabled = Boolean.parseBoolean(null);
    }
}
