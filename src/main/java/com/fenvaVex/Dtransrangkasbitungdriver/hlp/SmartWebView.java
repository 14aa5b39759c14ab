package com.fenvaVex.Dtransrangkasbitungdriver.hlp;

/**
 * Holds eight package-private static boolean switches with fixed defaults, which any class in this
 * package can read or change at runtime.
 */
public class SmartWebView {

    static boolean ASWP_JSCRIPT = true;
    static boolean ASWP_MULFILE = true;
    static boolean ASWP_LOCATION = true;
    static boolean ASWP_RATINGS = false;
    static boolean ASWP_PBAR = true;
    static boolean ASWP_SFORM = false;
    static boolean ASWP_OFFLINE = false;
    static boolean ASWP_EXTURL = true;

}
