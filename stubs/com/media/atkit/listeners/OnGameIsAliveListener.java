// Stand-in for the closed cloud-gaming SDK's answer to "does this user still hold a device".
package com.media.atkit.listeners;

import com.media.atkit.beans.ChannelInfo;

public interface OnGameIsAliveListener {
    void fail(String msg);

    void success(ChannelInfo channelInfo);
}
