// Stand-in for the EasyWindow floating-window library (published only on JitPack): a small window
// over an activity, added to, laid out in and removed from the activity's WindowManager. Content,
// place and alpha set while it shows update it in place.
package floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * setContentView, setWindowLocation and setWindowAlpha push the one shared LayoutParams to the
 * WindowManager only while showing; show adds the view with them unless it is already showing or
 * the activity is finishing. setText and setOnClickListenerByView find ids in the inflated
 * content, so setContentView must come first.
 */
public class EasyWindow<X> {
    private final Activity activity;
    private final FrameLayout decorView;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean showing;

    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    private EasyWindow(Activity activity) {
        this.activity = activity;
        decorView = new FrameLayout(activity);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    public EasyWindow<X> setWindowTag(String tag) {
        params.setTitle(tag);
        return this;
    }

    public EasyWindow<X> setContentView(int layoutId) {
        decorView.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, decorView, true);
        return update();
    }

    public EasyWindow<X> setWindowLocation(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        return update();
    }

    public EasyWindow<X> setWindowAlpha(float alpha) {
        params.alpha = alpha;
        return update();
    }

    public EasyWindow<X> setOnClickListener(OnClickListener<View> listener) {
        decorView.setOnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    public EasyWindow<X> setOnClickListenerByView(int id, OnClickListener<View> listener) {
        decorView.findViewById(id).setOnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    public EasyWindow<X> setText(int id, CharSequence text) {
        ((TextView) decorView.findViewById(id)).setText(text);
        return this;
    }

    public <V extends View> V findViewById(int id) {
        return decorView.findViewById(id);
    }

    public void show() {
        if (showing || activity.isFinishing()) return;
        activity.getWindowManager().addView(decorView, params);
        showing = true;
    }

    public void cancel() {
        if (!showing) return;
        activity.getWindowManager().removeViewImmediate(decorView);
        showing = false;
    }

    private EasyWindow<X> update() {
        if (showing) activity.getWindowManager().updateViewLayout(decorView, params);
        return this;
    }
}
