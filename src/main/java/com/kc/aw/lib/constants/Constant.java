/*
 * Holds two static settings that any code may reassign: a request data key and a flag.
 */
package com.kc.aw.lib.constants;

import iq.a_2;

@a_2
public class Constant {

    public static String REQUEST_DATA_KEY = "YOUR_REQUEST_KEY";

    public static boolean CP = true;

}
