/*
 * An Activity that takes callbacks from the WeChat Open SDK. onCreate builds the api, registers
 * the app id, registers a receiver for WeChat's refresh broadcast, and then passes the launching
 * intent to the api, which calls onReq or onResp on this handler. onNewIntent sends later intents
 * the same way, and onDestroy unregisters the receiver before detaching the api.
 */
package com.zalvedor.gameforum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dd.TouchEventDispatcher;

import org.jetbrains.annotations.Nullable;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler  {
    public final String tag = WXEntryActivity.class.getSimpleName();
    public IWXAPI api;
    public final String appId = "YOUR_WECHAT_APP_ID";

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public final void registerRefreshReceiver() {
        // The instance is kept in a field so that onDestroy can unregister this same receiver.
        receiver = new RefreshReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flags overload exists; RECEIVER_EXPORTED lets WeChat, running as
            // another app, deliver this broadcast.
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
        } else {
            // Below API 33 the overload without flags is the only one available, which is why the
            // lint warning is suppressed above.
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    @Nullable
    public WXEntryActivity.RefreshReceiver receiver;

    // Registers the app with WeChat again whenever WeChat asks for a refresh.
    public final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(@Nullable Context context, @Nullable Intent intent) {
            // This reads the outer api field, which onCreate assigns before the receiver is
            // registered.
            api.registerApp(appId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The true argument is the SDK's checkSignature flag.
        api = WXAPIFactory.createWXAPI(this, this.appId, true);
        api.registerApp(this.appId);
        // This must come after api is assigned, because onReceive dereferences it.
        registerRefreshReceiver();
        // This runs last, so onReq and onResp only fire once registration is done.
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is null if registerRefreshReceiver never ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The api is detached after unregistering, so no refresh broadcast can reach it
        // afterwards.
        api.detach();
    }

    @Override
    public void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        // A null intent is skipped instead of being passed to handleIntent.
        if (intent != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(@Nullable BaseReq baseReq) {
        if (baseReq == null) {
            return;
        }
        baseReq.toString();
    }

    @Override
    public void onResp(@Nullable BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        baseResp.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch event goes to TouchEventDispatcher first, and normal dispatch then decides
        // whether it is consumed.
        TouchEventDispatcher.handleTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
