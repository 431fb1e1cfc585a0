package com.ixvonex.mohe_cloud_game.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.ui.tutorial.TutorialManager
import com.ixvonex.mohe_cloud_game.manager.DisplayModeMenuManager
import logging.AppLog
import toast.ToastUtils
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.dialog.OperationDialogFragment

/**
 * The cloud game's screen: hosts AnTongSDK's video view, which startGame or playByCidAndPin set
 * up before starting it, and for a Steam game the display-mode menu. Leaving the screen releases
 * the view; the cloud device stays held until it is released or the game is stopped.
 */
class CloudGameActivity : AppCompatActivity() {
    private var onRecordPermission: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val videoView = AnTongSDK.videoView ?: return finish()
        (videoView.parent as? ViewGroup)?.removeView(videoView)
        setContentView(FrameLayout(this).apply { addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) })
        if (TutorialManager.shouldShowTutorial(this)) TutorialManager.showTutorial(this)
        // A Steam game runs on a cloud PC, which offers desktop and game display modes.
        if (AnTongSDK.isSteamClient()) DisplayModeMenuManager.showMenu(this)
    }

    /** Runs an action that the in-game panels offer, unless this screen is already going away. */
    fun runGuarded(action: () -> Unit) {
        if (!isFinishing && !isDestroyed) action()
    }

    /** The button over the game that opens the in-game menu. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        addContentView(TextView(this).apply {
            id = R.id.btn_open_menu
            text = "菜单"
            setTextColor(getColor(R.color.color_22C992))
            setPadding(32, 16, 32, 16)
            setOnClickListener { showOperationDialog() }
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /** Opens the in-game menu on its first tab, unless it is open or the state is already saved. */
    fun showOperationDialog() {
        val fm = supportFragmentManager
        if (fm.isStateSaved || fm.findFragmentByTag(OperationDialogFragment.TAG) != null) return
        OperationDialogFragment.newInstance(OperationDialogFragment.TAB_MY_CLOUD_GAME, null).show(fm, OperationDialogFragment.TAG)
    }

    /** Recordings are copied to the gallery, which needs the storage permission before Android 10. */
    fun requestRecordPermission(onGranted: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
            return
        }
        onRecordPermission = onGranted
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_RECORD_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_RECORD_PERMISSION) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) onRecordPermission?.invoke()
        onRecordPermission = null
    }

    fun onScreenshotSaved(bitmap: Bitmap, name: String) {
        AppLog.info("screenshot ${bitmap.width}x${bitmap.height} saved: $name")
        ToastUtils.show("截图已保存")
    }

    override fun onDestroy() {
        DisplayModeMenuManager.dismissMenu()
        super.onDestroy()
        if (isFinishing) {
            AnTongSDK.destroy()
            AnTongSDK.releaseGame()
        }
    }

    companion object {
        private const val REQUEST_RECORD_PERMISSION = 1001
    }
}
