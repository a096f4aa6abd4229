package com.rd.common;

/**
 * Codes run from 100 to 113 and must stay distinct. The fields are not final, so they cannot be
 * used as switch case labels.
 */
public class RequestCodes {

    public static int requestCode100 = 100;
    public static int requestCode101 = 101;
    public static int requestCode102 = 102;
    public static int requestCode103 = 103;
    public static int requestCode104 = 104;
    public static int requestCode105 = 105;
    public static int requestCode106 = 106;
    public static int requestCode107 = 107;
    public static int requestCode108 = 108;
    public static int requestCode109 = 109;
    public static int requestCode110 = 110;
    public static int requestCode111 = 111;
    public static int requestCode112 = 112;
    /** Naming a group (GroupNameActivity). */
    public static int requestCodeGroupName = 113;

}
