package com.welvaren.sdk;

/**
 * Where the SDK's server lives. The app sets both at start-up; the defaults point at this
 * machine.
 */
public class SdkConfig {
    /** Root of the SDK's server, ending with '/'; callers append paths such as "pay/util/config". */
    public static String baseUrl = "http://localhost/";
    /** Where MOL payment log entries are sent. */
    public static String molLogUrl = "http://localhost/pay/mol/log";
}
