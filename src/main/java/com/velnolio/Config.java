/*
 * Process-wide mutable static flags: debug off by default, both switches on.
 */
package com.velnolio;

public class Config {
    public static boolean debugMode = false;

    public static class Switches {
        public static boolean uploadEnabled = true;
        public static boolean reportEnabled = true;
    }
}
