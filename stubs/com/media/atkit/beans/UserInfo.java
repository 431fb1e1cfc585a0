// Stand-in for the closed cloud-gaming SDK's user of a play session.
package com.media.atkit.beans;

public class UserInfo {
    private String userId;
    private String userToken;
    private int flag;

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getUserToken() { return userToken; }

    public void setUserToken(String userToken) { this.userToken = userToken; }

    public int getFlag() { return flag; }

    public void setFlag(int flag) { this.flag = flag; }
}
