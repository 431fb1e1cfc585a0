// Stand-in for the closed cloud-gaming SDK's extra start data handed to the cloud device.
package com.media.atkit.beans;

import java.util.HashMap;

public class IntentExtraData {
    private HashMap<String, Object> stringExtra;
    private String steamID;

    public void setStringExtra(HashMap<String, Object> stringExtra) { this.stringExtra = stringExtra; }

    public void setSteamID(String steamID) { this.steamID = steamID; }
}
