// Stand-in for the closed cloud-gaming SDK's description of a device a user holds: the cloud id and
// pin code that let a client take over its stream, and the game running on it.
package com.media.atkit.beans;

public class ChannelInfo {
    public final String cid;
    public final String pinCode;
    public final String userId;
    public final String pkgName;

    public ChannelInfo(String cid, String pinCode, String userId, String pkgName) {
        this.cid = cid;
        this.pinCode = pinCode;
        this.userId = userId;
        this.pkgName = pkgName;
    }
}
