/*
 * Holds the action names, intent and broadcast extra keys, launch argument names, result codes and
 * argument whitelist shared by the plugin's launch and messaging code. Only the private
 * constructor can create it, and the single INSTANCE exists so callers can reach the whitelist
 * through the instance getter.
 */
package com.midetix.flutter_godot;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Constants used across the flutter_godot plugin
 */
public final class GodotConstants {
    private GodotConstants() {
        // Private constructor to prevent instantiation
    }

    /**
     * This instance is needed because getAllowedCommandArgs is an instance method, not a static
     * one.
     */
    public static final GodotConstants INSTANCE = new GodotConstants();

    // Broadcast actions
    public static final String ACTION_GAME_STARTED = "com.midetix.flutter_godot.GAME_STARTED";
    /**
     * Each value is a full action string prefixed with the plugin package, so receivers must
     * register for these exact strings.
     */
    public static final String ACTION_AD_REQUEST = "com.midetix.flutter_godot.AD_REQUEST";
    public static final String ACTION_AD_RESPONSE = "com.midetix.flutter_godot.AD_RESPONSE";
    public static final String ACTION_AD_PROGRESS = "com.midetix.flutter_godot.AD_PROGRESS";
    public static final String ACTION_MORE_REQUEST = "com.midetix.flutter_godot.MORE_REQUEST";
    public static final String ACTION_MORE_RESPONSE = "com.midetix.flutter_godot.MORE_RESPONSE";

    // Intent extras
    public static final String EXTRA_GAME_PATH = "game_path";
    public static final String EXTRA_SCENE_PATH = "scene_path";
    /**
     * Has the same value as BROADCAST_EXTRA_PLAY_TOKEN, so both constants address one key.
     */
    public static final String EXTRA_PLAY_TOKEN = "play_token";
    public static final String EXTRA_COMMAND_LINE = "command_line";
    public static final String EXTRA_SHOW_CLOSE_BUTTON = "show_close_button";

    // Broadcast extras
    public static final String BROADCAST_EXTRA_PLAY_TOKEN = "play_token";
    public static final String BROADCAST_EXTRA_REQUEST_ID = "request_id";
    public static final String BROADCAST_EXTRA_GAME_ID = "game_id";
    public static final String BROADCAST_EXTRA_DATA_JSON = "data_json";
    public static final String BROADCAST_EXTRA_RESULT_JSON = "result_json";
    public static final String BROADCAST_EXTRA_PROGRESS_JSON = "progress_json";
    public static final String BROADCAST_EXTRA_SCREENSHOT_PATH = "screenshot_path";
    public static final String BROADCAST_EXTRA_GAME_ICON_PNG = "game_icon_png";

    // Command line arguments
    public static final String ARG_MAIN_PACK = "--main-pack";
    /**
     * Both argument names also appear in the whitelist below, so arguments built from them pass
     * it.
     */
    public static final String ARG_SCENE = "--scene";

    // Activity results
    public static final int RESULT_GAME_EXITED = 100;
    /**
     * These codes sit above the platform's RESULT_OK (-1), RESULT_CANCELED (0) and
     * RESULT_FIRST_USER (1), so they do not clash with them.
     */
    public static final int RESULT_GAME_ERROR = 101;

    // Whitelist of allowed command line arguments
    private static final Set<String> ALLOWED_COMMAND_ARGS = SetsKt.setOf(new String[]{
            "--verbose",
            "--fullscreen",
            "--windowed",
            "--resolution",
            "--orientation",
            "--user_id",
            "--token",
            "--env",
            "--main-pack",
            "--scene"
    });

    /**
     * Returns the shared whitelist itself, not a copy. It holds bare flag names without values,
     * and Set.contains compares whole strings, so a form like --scene=x does not match --scene.
     */
    public final Set<String> getAllowedCommandArgs() {
        return ALLOWED_COMMAND_ARGS;
    }
}
