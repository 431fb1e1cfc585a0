// Stand-in for the closed cloud-gaming SDK's keys of a player status event.
package com.media.atkit.utils;

public class StatusCallbackUtil {
    public static final String STATUS = "status";
    public static final String DATA = "data";
}
