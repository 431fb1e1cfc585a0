// Stand-in for the closed cloud-gaming SDK's manager (com.media.atkit), playing the streaming
// service and its one cloud device: a user who asks for the device gets it when it is free (or
// already theirs), else waits in a queue ordered by queue flag; releasing it hands it to the first
// in the queue. The holder's cloud id and pin code let another client take over the stream.
package com.media.atkit;

import android.content.Context;
import android.text.TextUtils;

import com.media.atkit.beans.ChannelInfo;
import com.media.atkit.listeners.OnGameIsAliveListener;
import com.media.atkit.listeners.OnSaveGameCallBackListener;
import com.media.atkit.widgets.AnTongVideoView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class AnTongManager {
    private static final AnTongManager INSTANCE = new AnTongManager();
    private final SecureRandom random = new SecureRandom();
    private final List<AnTongVideoView> queue = new ArrayList<>();
    private String accessKeyId;
    private ChannelInfo holder;
    private AnTongVideoView streaming;
    private int sessions;

    public static AnTongManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appChannel, String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(accessKeyId);
    }

    public String getCloudId() {
        return holder != null ? holder.cid : null;
    }

    public void setReleaseByUserId(String userId, OnSaveGameCallBackListener listener) {
        if (!isReady()) listener.fail(1, "SDK not initialized");
        else listener.success(release(userId));
    }

    public void checkPlayingGame(String userId, OnGameIsAliveListener listener) {
        if (!isReady()) listener.fail("SDK not initialized");
        else listener.success(holder != null && holder.userId.equals(userId) ? holder : null);
    }

    /** A view asks for the device for its user: it streams at once or waits in the queue. */
    public void request(AnTongVideoView view, String userId, String pkgName) {
        queue.remove(view);
        if (holder == null || holder.userId.equals(userId)) {
            holder = new ChannelInfo("cid-" + (++sessions), String.format("%06d", random.nextInt(1000000)), userId, pkgName);
            stream(view);
        } else {
            queue.add(view);
            reportRanks();
        }
    }

    /** A client that knows the holder's cloud id and pin code takes over the stream. */
    public boolean connect(AnTongVideoView view, String cid, String pinCode) {
        if (holder == null || !holder.cid.equals(cid) || !holder.pinCode.equals(pinCode)) return false;
        stream(view);
        return true;
    }

    /** Frees the device the user holds, if any, and gives it to the first one waiting. */
    public boolean release(String userId) {
        if (holder == null || !holder.userId.equals(userId)) return false;
        holder = null;
        if (streaming != null) streaming.onStreamEnded();
        streaming = null;
        if (!queue.isEmpty()) {
            AnTongVideoView next = queue.remove(0);
            request(next, next.userId(), next.pkgName());
        }
        return true;
    }

    public void leave(AnTongVideoView view) {
        if (queue.remove(view)) reportRanks();
        if (streaming == view) streaming = null;
    }

    private void stream(AnTongVideoView view) {
        if (streaming != null && streaming != view) streaming.onStreamEnded();
        streaming = view;
        view.onStreamStarted();
    }

    /** Orders the queue by flag, higher first, and tells each waiting view its place. */
    public void reportRanks() {
        queue.sort((a, b) -> Integer.compare(b.queueFlag(), a.queueFlag()));
        for (int i = 0; i < queue.size(); i++) queue.get(i).onQueueRank(i + 1);
    }
}
