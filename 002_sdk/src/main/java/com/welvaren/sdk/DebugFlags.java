/*
 * Two static switches; by default logging is on and verbose output is off.
 */
package com.welvaren.sdk;

/**
 * Logging switches, read once when Logger loads.
 */
public class DebugFlags {
    public static boolean logEnabled = true;
    public static boolean verbose = false;
}
