// Stand-in for the closed cloud-gaming SDK's video view (com.media.atkit). No stream is decoded: it
// is a plain black view that asks AnTongManager (the service stand-in) for the cloud device, and
// reports through its listener what the service does: queue ranks (status 13), the first frame
// (status 102) and errors for missing set-up or parameters. Frame capture draws the view into a
// bitmap; recording writes that frame as PNG to the file asked for when it stops. Input sent to the
// device is only logged.
package com.media.atkit.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.antong.keyboard.sa.constants.HMInputOpData;
import com.media.atkit.AnTongManager;
import com.media.atkit.beans.IntentExtraData;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.listeners.AnTongPlayerListener;
import com.media.atkit.listeners.FrameCaptureCallback;
import com.media.atkit.utils.LogUtils;
import com.media.atkit.utils.StatusCallbackUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Calls must come in order: setUserInfo before play, since play checks the user id and token held
 * at that time, and an empty pkgName fails with code 3. The service then drives onQueueRank,
 * onStreamStarted and onStreamEnded. The streaming flag that these set gates stopGame, so a
 * release is asked for only between the start and end of a stream. jumpQueue overrides the flag
 * copied from the user info. With no listener set, status and error events are dropped.
 */
public class AnTongVideoView extends View {
    private AnTongPlayerListener listener;
    private UserInfo userInfo = new UserInfo();
    private String pkgName = "";
    private int flag;
    private boolean streaming;
    private String recordFile;

    public AnTongVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setHmcpPlayerListener(AnTongPlayerListener listener) { this.listener = listener; }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        flag = userInfo.getFlag();
    }

    public void setExtraData(IntentExtraData extraData) {
    }

    public String userId() { return userInfo.getUserId(); }

    public String pkgName() { return pkgName; }

    public int queueFlag() { return flag; }

    public void play(Bundle bundle) {
        pkgName = bundle.getString("pkgName", "");
        if (!AnTongManager.getInstance().isReady()) error(1, "SDK not initialized");
        else if (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getUserToken())) error(2, "user id or token missing");
        else if (pkgName.isEmpty()) error(3, "game package missing");
        else AnTongManager.getInstance().request(this, userInfo.getUserId(), pkgName);
    }

    public void contronPlay(String cid, String pinCode) {
        if (!AnTongManager.getInstance().isReady()) error(1, "SDK not initialized");
        else if (!AnTongManager.getInstance().connect(this, cid, pinCode)) error(4, "no device for this cid and pin code");
    }

    public void jumpQueue(int flag, String protoData) {
        this.flag = flag;
        AnTongManager.getInstance().reportRanks();
    }

    public void leaveQueue() {
        AnTongManager.getInstance().leave(this);
    }

    public void stopGame() {
        if (streaming) AnTongManager.getInstance().release(userInfo.getUserId());
    }

    public void onDestroy() {
        AnTongManager.getInstance().leave(this);
        streaming = false;
    }

    public void onSwitchResolution(int resolutionId) {
        LogUtils.i("resolution " + resolutionId);
    }

    public void frameCapture(FrameCaptureCallback callback) {
        callback.onFrameCapture(frame());
    }

    public void cmdToCloud(HMInputOpData data) {
        for (HMInputOpData.HMOneInputOPData op : data.opListArray) LogUtils.i("input op " + op.inputOp + " " + op.inputState);
    }

    public void sendTextMessage(String text) {
        LogUtils.i("text input of " + text.length() + " chars");
    }

    public void setMouseSensitivity(float sensitivity) {
        LogUtils.i("mouse sensitivity " + sensitivity);
    }

    public void sendJsonData(String type, JSONObject data) {
        LogUtils.i("device command " + type);
    }

    public void startRecord(JSONObject data) throws JSONException {
        recordFile = data.getString("file");
    }

    public void stopRecord() throws IOException {
        Bitmap frame = frame();
        if (recordFile == null || frame == null) return;
        try (FileOutputStream out = new FileOutputStream(recordFile)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        recordFile = null;
    }

    public void onStreamStarted() {
        streaming = true;
        status(102, "");
    }

    public void onStreamEnded() {
        streaming = false;
    }

    public void onQueueRank(int ranking) {
        status(13, "{\"ranking\":" + ranking + "}");
    }

    private Bitmap frame() {
        if (getWidth() == 0 || getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void status(int status, String data) {
        if (listener == null) return;
        try {
            listener.antongPlayerStatusCallback(new JSONObject().put(StatusCallbackUtil.STATUS, status).put(StatusCallbackUtil.DATA, data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void error(int code, String msg) {
        if (listener != null) listener.onPlayerError(code, msg);
    }
}
