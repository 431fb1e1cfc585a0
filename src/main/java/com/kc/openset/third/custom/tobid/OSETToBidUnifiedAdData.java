/*
 * Wraps an OSETNativeViewAd, and the OSETQDNativeViewAd it carries, as a WMNativeAdData so the
 * WindMill-style mediation layer can read its text, images and pattern type and bind it into
 * views. Most getters delegate to the inner ad and fall back to "" or null when it is absent. The
 * constructor starts a background logo download, and that thread and destroy share logoBitmap and
 * destroyed under this object's lock. connectAdToView renders the ad through the caller's renderer
 * and stores the activity used later by bindViewForInteraction. Click and exposure events reach
 * the listener from setInteractionListener and the adapter.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.native_view.OSETNativeViewAd;
import com.kc.openset.bean.QDImages;
import com.kc.openset.hook.ActivityLifecycleManager;
import com.kc.openset.sdk.adv.OSETQDNativeViewAd;
import com.kc.openset.util.ThreadUtils;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OSETToBidUnifiedAdData extends WMNativeAdData {
    /**
     * Outer ad, released in destroy. The constructor reads it before any null check, so it must
     * not be null.
     */
    private final OSETNativeViewAd mOsetNativeViewAd;
    /**
     * Taken once at construction. When null, every getter returns its fallback and no bind method
     * does anything.
     */
    private final OSETQDNativeViewAd mQDNativeViewAd;
    private final WMCustomNativeAdapter adAdapter;
    /**
     * Guarded by this object's lock, because the download thread writes it while getAdLogo and
     * destroy run on other threads.
     */
    private Bitmap logoBitmap;
    /**
     * Set under the lock by destroy so that a logo finishing later is recycled rather than stored.
     */
    private boolean destroyed;
    /**
     * Replaced by connectAdToView and setDislikeInteractionCallback and cleared by destroy.
     * bindViewForInteraction uses it as the activity only when it is an Activity.
     */
    private Context mContext;
    /**
     * Only ever replaced by a non-null value, so once set it stays until this object is dropped.
     */
    private NativeAdInteractionListener nativeAdListener;

    public OSETToBidUnifiedAdData( Context context, OSETNativeViewAd osetNativeViewAd, WMCustomNativeAdapter adAdapter) {
        this.mContext = context;
        this.mOsetNativeViewAd = osetNativeViewAd;
        // A null result here turns the whole object into an empty ad with pattern type 0.
        this.mQDNativeViewAd = mOsetNativeViewAd.getQDNativeViewAd();
        this.adAdapter = adAdapter;
        if (mQDNativeViewAd != null) {
            // The logo is fetched on a new thread because Android forbids network access on the
            // main thread. Until that finishes, or if it fails, getAdLogo returns null. No
            // download starts when there is no inner ad. A logo that arrives after destroy is
            // recycled instead of kept.
            ThreadUtils.runOnNewThread(() -> {
                Bitmap bitmap = downloadBitmap(mQDNativeViewAd.getAdSourceImg());
                synchronized (this) {
                    if (!destroyed) logoBitmap = bitmap; else if (bitmap != null) bitmap.recycle();
                }
            });
        }
    }

    private Bitmap downloadBitmap(String url) {
        // Any scheme other than http or https yields null without a request, for example a local
        // or data URL.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 5000 ms, so a stalled server can hold the thread for about ten
            // seconds before an IOException ends it.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            Bitmap bitmap = null;
            int rspCode = urlConnection.getResponseCode();
            // Any status other than 200 leaves bitmap null. decodeStream also returns null for
            // bytes it cannot decode.
            if (rspCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the stream and connection are released whether decoding
            // succeeded, failed or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int i) {
        try {
            // Video material is skipped here because bindMediaView supplies its content instead.
            if (mQDNativeViewAd != null && !mQDNativeViewAd.isVideoMaterial()) {
                List<QDImages> imageUrls = mQDNativeViewAd.getAdImageUrls();
                if (imageUrls != null && imageUrls.size() != 0) {
                    if (imageViews != null && imageViews.size() != 0) {
                        // Only the first image and the first ImageView are used. For three images
                        // and two views, image 0 goes into view 0 and the rest are left alone.
                        QDImages qdImages = imageUrls.get(0);
                        ImageView imageView = imageViews.get(0);
                        if (qdImages != null && imageView != null) {
                            ImgLoadUtilsBridge.loadImage(context, qdImages.getUrl(), imageView);
                            if (mQDNativeViewAd.enableRotate()) {
                                View rotateView = mQDNativeViewAd.getRotateView(context);
                                ViewParent parent = imageView.getParent();
                                if (rotateView == null || parent == null) return;
                                // Assumes the parent is a ViewGroup. The rotate view is added as a
                                // sibling of the image, and a failed cast is caught below.
                                ViewGroup parentView = (ViewGroup) parent;
                                parentView.addView(rotateView);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
        if (mQDNativeViewAd != null) {
            // Posting delays the work until the layout's message queue runs it on the main thread,
            // after the current binding pass has returned.
            mediaLayout.post(new Runnable() {
                @Override
                public void run() {
                    View videoView = mQDNativeViewAd.getVideoView(context);
                    if (videoView != null) {
                        // Existing children are removed only when a video view exists, so the
                        // layout keeps its content when there is none.
                        mediaLayout.removeAllViews();
                        mediaLayout.addView(videoView);
                    }
                    // The rotate view is added on top even without a video view.
                    if (mQDNativeViewAd.enableRotate()) {
                        View rotateView = mQDNativeViewAd.getRotateView(context);
                        if (rotateView != null) {
                            mediaLayout.addView(rotateView);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void bindViewForInteraction(Context context, View selfDefineView, List<View> clickViews, List<View> creativeViews, View videoView) {
        try {
            if (mQDNativeViewAd != null) {
                Activity topActivity;
                // Prefers the activity stored by connectAdToView or setDislikeInteractionCallback,
                // and otherwise the topmost activity tracked by ActivityLifecycleManager. If
                // neither exists, the error is reported and nothing is registered.
                if (mContext instanceof Activity) {
                    topActivity = (Activity) mContext;
                } else {
                    topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
                }
                if (topActivity == null) {
                    reportPlayError();
                    return;
                }
                View creativeView = null;
                if (creativeViews != null && !creativeViews.isEmpty()) {
                    // Only the first creative view is handed to the inner ad. The click list is
                    // passed whole.
                    creativeView = creativeViews.get(0);
                }
                // selfDefineView must be a ViewGroup. Otherwise the cast throws, and the catch
                // reports ERROR_AD_ADAPTER_PLAY as when there is no activity.
                mQDNativeViewAd.registerViewForInteraction(topActivity, (ViewGroup) selfDefineView, creativeView, videoView, clickViews, new OSETQDNativeViewAd.OnQDAdInteractionListener() {
                    @Override
                    public void onAdClicked(OSETQDNativeViewAd qdBaseAd) {
                        // The listener hears of the click before the adapter does. Each of them is
                        // skipped on its own if null.
                        if (nativeAdListener != null && adAdapter != null) {
                            nativeAdListener.onADClicked(adAdapter.getAdInFo(OSETToBidUnifiedAdData.this));
                        }
                        if (adAdapter != null) {
                            adAdapter.callNativeAdClick(OSETToBidUnifiedAdData.this);
                        }
                    }

                    @Override
                    public void onAdShow(OSETQDNativeViewAd qdBaseAd) {
                        // Exposure follows the same order as clicks: listener first, then adapter.
                        if (nativeAdListener != null && adAdapter != null) {
                            nativeAdListener.onADExposed(adAdapter.getAdInFo(OSETToBidUnifiedAdData.this));
                        }
                        if (adAdapter != null) {
                            adAdapter.callNativeAdShow(OSETToBidUnifiedAdData.this);
                        }
                    }

                    // Video completion, close and detail-view close are received but produce no
                    // event.
                    @Override
                    public void onAdVideoComplete() {

                    }

                    @Override
                    public void onAdClosed(OSETQDNativeViewAd qdBaseAd) {

                    }

                    @Override
                    public void onAdDetailViewClosed(OSETQDNativeViewAd qdBaseAd) {

                    }
                });
            }
        } catch (Exception e) {
            reportPlayError();
        }
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        // Stored before the null check so that even without a renderer the activity is kept for
        // bindViewForInteraction.
        mContext = activity;
        if (render == null) {
            return;
        }
        try {
            // The view layout is chosen from getAdPatternType, so a video ad asks the renderer for
            // layout 4 and an image ad for layout 2.
            final View adView = render.createView(activity, getAdPatternType());
            render.renderAdView(adView, this);
            // Without a container the view is still rendered but never attached.
            if (container != null) {
                container.removeAllViews();
                // Fills the container's width and takes only the height the ad view needs.
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            reportPlayError();
        }
    }

    // Tells the listener, if there is one, that the ad could not be shown.
    private void reportPlayError() {
        if (nativeAdListener != null && adAdapter != null) {
            nativeAdListener.onADError(adAdapter.getAdInFo(this), WindMillError.ERROR_AD_ADAPTER_PLAY);
        }
    }

    @Override
    public synchronized void destroy() {
        destroyed = true;
        if (this.mOsetNativeViewAd != null) {
            this.mOsetNativeViewAd.destroy();
        }
        if (this.logoBitmap != null) {
            this.logoBitmap.recycle();
            this.logoBitmap = null;
        }
        this.mContext = null;
    }

    @Override
    public synchronized Bitmap getAdLogo() {
        // Null until the download succeeds, after it fails, and after destroy.
        return this.logoBitmap;
    }

    @Override
    public int getAdPatternType() {
        // Returns 4 for video material, 2 for other material and 0 without an inner ad.
        if (mQDNativeViewAd != null) {
            if (mQDNativeViewAd.isVideoMaterial()) {
                return 4;
            }
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public String getCTAText() {
        if (mQDNativeViewAd != null) {
            return mQDNativeViewAd.getAdActionText();
        }
        return "";
    }

    @Override
    public String getDesc() {
        if (mQDNativeViewAd != null) {
            return mQDNativeViewAd.getAdContent();
        }
        return "";
    }

    @Override
    public View getExpressAdView() {
        // There is no express view: isExpressAd is false and content comes from the getters and
        // bind methods.
        return null;
    }

    @Override
    public String getIconUrl() {
        if (mQDNativeViewAd != null) {
            return mQDNativeViewAd.getAdIcon();
        }
        return "";
    }

    @Override
    public List<WMImage> getImageList() {
        // Returns null, not an empty list, when there is no inner ad or no images. If every entry
        // is null, the result is an empty list.
        if (mQDNativeViewAd != null) {
            final List<QDImages> adImageUrls = mQDNativeViewAd.getAdImageUrls();
            if (adImageUrls != null && adImageUrls.size() > 0) {
                List<WMImage> wmImageList = new ArrayList<>();
                for (final QDImages adImageUrl : adImageUrls) {
                    if (adImageUrl != null) {
                        // Each wrapper reads its QDImages when called, so later changes to that
                        // object show through. isValid always reports true.
                        WMImage image = new WMImage() {
                            @Override
                            public int getHeight() {
                                return adImageUrl.getHeight();
                            }

                            @Override
                            public String getImageUrl() {
                                return adImageUrl.getUrl();
                            }

                            @Override
                            public int getWidth() {
                                return adImageUrl.getWidth();
                            }

                            @Override
                            public boolean isValid() {
                                return true;
                            }
                        };
                        wmImageList.add(image);
                    }
                }
                return wmImageList;
            }
        }
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        if (mQDNativeViewAd != null) {
            List<QDImages> adImageUrls = mQDNativeViewAd.getAdImageUrls();
            if (adImageUrls != null && adImageUrls.size() > 0) {
                List<String> adImageUrlStr = new ArrayList<>();
                for (QDImages adImageUrl : adImageUrls) {
                    // Null entries are dropped, so the list can be shorter than the source list,
                    // or empty.
                    if (adImageUrl != null) adImageUrlStr.add(adImageUrl.getUrl());
                }
                return adImageUrlStr;
            }
        }
        return null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    public OSETNativeViewAd getNativeViewAd() {
        return mOsetNativeViewAd;
    }

    @Override
    public int getNetworkId() {
        // Falls back to 0 when there is no adapter.
        return adAdapter != null ? adAdapter.getChannelId() : 0;
    }

    @Override
    public String getTitle() {
        if (mQDNativeViewAd != null) {
            return mQDNativeViewAd.getAdTitle();
        }
        return "";
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void render() {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        // Only the activity is kept; the dislike callback is never stored or called.
        mContext = activity;
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener adInteractionListener) {
        // A null argument is ignored, so this cannot detach an existing listener.
        if (adInteractionListener != null) {
            this.nativeAdListener = adInteractionListener;
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {

    }
}
