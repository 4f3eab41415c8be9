/*
 * Holds three static strings; the three-argument constructor overwrites them for every user of the
 * class.
 */
package com.ellenia.collegemaniaaa;

public class cds {

    public static String c;
    public static String d;
    public static String s;
    public cds() {
    }

    public cds(String c,String d,String s) {
        cds.c = c;
        cds.d = d;
        cds.s = s;

    }

}
