// Stand-in for the closed cloud-gaming SDK's (com.media.atkit) switches; the app only sets them.
package com.media.atkit;

public class Constants {
    public static boolean IS_DEBUG;
    public static boolean AK_DEBUG;
}
