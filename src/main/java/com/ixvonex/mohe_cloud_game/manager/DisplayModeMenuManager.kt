/*
 * A singleton that keeps one floating window pinned to the top-end corner of an activity, showing
 * the current display mode's icon that expands on tap into three mode options. showMenu builds the
 * window and holds it only through a weak reference. toggleMenu swaps the window between its
 * collapsed and expanded layouts. Picking an option calls setDisplayMode and then collapses the
 * menu again. Mode, expansion flag and listener live on the object, so they outlast dismissMenu
 * until reset clears them.
 */
package com.ixvonex.mohe_cloud_game.manager

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.annotation.FloatRange
import com.ixvonex.mohe_cloud_game.R
import floatwindow.EasyWindow
import util.DensityUtils
import java.lang.ref.WeakReference

/**
 * 显示模式菜单管理器
 * 常驻悬浮窗，右上角显示3种显示模式选择
 */
object DisplayModeMenuManager {

    /**
     * 显示模式枚举
     */
    enum class DisplayMode {
        DESKTOP,    // 桌面模式
        GAME,       // 游戏模式
        HIDDEN,     // 隐藏模式
    }

    /**
     * Weakly held so the manager does not keep the window alive; once it is gone, toggleMenu and
     * setMenuAlpha quietly do nothing.
     */
    private var windowRef: WeakReference<EasyWindow<*>>? = null
    /**
     * Must match the layout currently in the window, because toggleMenu reads it to decide which
     * way to switch.
     */
    private var menuExpanded = false
    private var currentMode: DisplayMode = DisplayMode.DESKTOP
    private var modeListener: ((DisplayMode) -> Unit)? = null

    /**
     * 显示菜单
     */
    fun showMenu(activity: Activity, initialAlpha: Float = 1.0f) {
        // Cancels any window still held, so a repeated call replaces the menu instead of stacking
        // a second one.
        dismissMenu()
        menuExpanded = false

        val easyWindow = EasyWindow.with(activity)
            .setWindowTag("display_mode_menu")
            .setContentView(R.layout.display_mode_menu_collapsed)
            .setWindowLocation(Gravity.TOP or Gravity.END, DensityUtils.dp2px(34), DensityUtils.dp2px(20))
            .setWindowAlpha(initialAlpha)
            .setOnClickListener { window, view ->
                onMenuClicked(activity, window, view)
            }

        easyWindow.show()
        // The collapsed layout shows the mode in use, as after a toggle.
        easyWindow.findViewById<ImageView>(R.id.iv_current_icon)?.setImageResource(currentModeIcon())
        // Stored only after show, so a failed build leaves no stale reference.
        windowRef = WeakReference(easyWindow)
    }

    /**
     * 隐藏菜单
     */
    fun dismissMenu() {
        windowRef?.get()?.let {
            it.cancel()
        }
        windowRef = null
    }

    /**
     * 设置窗口透明度
     */
    fun setMenuAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float): Boolean {
        // Returns false when no window is held or it has been collected, letting the caller know
        // the alpha was not applied.
        return windowRef?.get()?.let {
            it.setWindowAlpha(alpha)
            true
        } ?: false
    }

    /**
     * 获取当前显示模式
     */
    fun getCurrentMode(): DisplayMode = currentMode

    /**
     * 设置显示模式（外部调用）
     */
    fun setDisplayMode(mode: DisplayMode) {
        // The listener fires only on a real change; choosing GAME while already in GAME notifies
        // nobody but still collapses the menu.
        if (currentMode != mode) {
            currentMode = mode
            modeListener?.invoke(mode)
        }
    }

    /**
     * 设置模式变化监听器
     */
    fun setModeListener(listener: (DisplayMode) -> Unit) {
        // Only one listener is kept; a new call replaces the previous one.
        modeListener = listener
    }

    /** The collapsed menu's icon for the mode in use. */
    private fun currentModeIcon(): Int = when (currentMode) {
        DisplayMode.DESKTOP -> R.drawable.ic_display_mode_desktop
        DisplayMode.GAME -> R.drawable.ic_display_mode_game
        DisplayMode.HIDDEN -> R.drawable.ic_display_mode_hidden
    }

    /**
     * 切换菜单
     */
    fun toggleMenu(activity: Activity) {
        val easyWindow = windowRef?.get() ?: return

        if (menuExpanded) {
            // 收起菜单
            easyWindow.setContentView(R.layout.display_mode_menu_collapsed)

            // 更新显示当前模式图标
            val ivCurrentIcon = easyWindow.findViewById<ImageView>(R.id.iv_current_icon)
            ivCurrentIcon?.setImageResource(currentModeIcon())
            menuExpanded = false
        } else {
            // 展开菜单
            easyWindow.setContentView(R.layout.display_mode_menu_expanded)
            menuExpanded = true

            // 设置3个选项的点击事件
            easyWindow.setOnClickListenerByView(R.id.ll_desktop_option) { window, view ->
                onDesktopOptionClicked(activity, window, view)
            }
            easyWindow.setOnClickListenerByView(R.id.ll_game_option) { window, view ->
                onGameOptionClicked(activity, window, view)
            }
            easyWindow.setOnClickListenerByView(R.id.tv_hidden_label) { window, view ->
                onHiddenOptionClicked(activity, window, view)
            }
        }
    }

    /**
     * 菜单点击
     */
    private fun onMenuClicked(activity: Activity, window: EasyWindow<*>, view: View) {
        toggleMenu(activity)
    }

    /**
     * 桌面模式选项点击
     */
    private fun onDesktopOptionClicked(activity: Activity, window: EasyWindow<*>, view: View) {
        setDisplayMode(DisplayMode.DESKTOP)
        // The mode is set before toggling so the collapsed layout picks up the new icon; the menu
        // is expanded here, so the toggle collapses it.
        toggleMenu(activity)
    }

    /**
     * 游戏模式选项点击
     */
    private fun onGameOptionClicked(activity: Activity, window: EasyWindow<*>, view: View) {
        setDisplayMode(DisplayMode.GAME)
        toggleMenu(activity)
    }

    /**
     * 隐藏模式选项点击
     */
    private fun onHiddenOptionClicked(activity: Activity, window: EasyWindow<*>, view: View) {
        setDisplayMode(DisplayMode.HIDDEN)
        toggleMenu(activity)
    }

    /**
     * 重置状态
     */
    fun reset() {
        dismissMenu()
        currentMode = DisplayMode.DESKTOP
        menuExpanded = false
        // The listener is dropped too, so callers must register again after reset.
        modeListener = null
    }
}
