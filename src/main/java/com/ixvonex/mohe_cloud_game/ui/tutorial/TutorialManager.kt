/*
 * Persists two one-way flags, whether the tutorial has been viewed and whether the expert hint has
 * been shown, in one private SharedPreferences file, and launches the tutorial overlay.
 * showTutorial builds a GameTutorialOverlay, attaches a listener and then calls show(). Both
 * completing and skipping write the viewed flag before the caller's callback runs. Every reader
 * treats a missing key as false, so a fresh install or a resetState call makes both prompts
 * eligible again.
 */
package com.ixvonex.mohe_cloud_game.ui.tutorial

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import logging.Logger

/**
 * 教程管理器
 * 负责显示教程、管理教程状态、保存教程完成情况
 */
object TutorialManager {
    /**
     * All keys below live in this one preferences file, which resetState clears as a whole.
     */
    const val PREFS_NAME = "cloud_game_tutorial"
    const val KEY_HAS_VIEWED_TUTORIAL = "has_viewed_tutorial"
    const val KEY_HAS_SHOWN_EXPERT_HINT = "has_shown_expert_hint"

    // 教程超时时间（15秒）
    const val TIMEOUT_MS = 15000L
    // 倒计时间隔（1秒）
    const val INTERVAL_MS = 1000L

    /**
     * 检查是否应该显示教程
     */
    fun shouldShowTutorial(context: Context): Boolean {
        val prefs = getPreferences(context)
        // A missing key reads as false, so this returns true until completion or a skip writes the
        // flag.
        return !prefs.getBoolean(KEY_HAS_VIEWED_TUTORIAL, false)
    }

    /**
     * 检查是否应该显示专家提示
     */
    fun shouldShowExpertHint(context: Context): Boolean {
        val prefs = getPreferences(context)
        return !prefs.getBoolean(KEY_HAS_SHOWN_EXPERT_HINT, false)
    }

    /**
     * 显示教程
     *
     * @param activity 依附的 Activity
     * @param onComplete 教程完成回调
     * @param onSkip 教程跳过回调
     */
    fun showTutorial(
        activity: androidx.appcompat.app.AppCompatActivity,
        onComplete: () -> Unit = {},
        onSkip: (GameTutorialOverlay.SkipReason) -> Unit = {}
    ) {
        val tutorial = GameTutorialOverlay(activity)

        // The listener is attached before show(), so events raised from show() onward reach it.
        tutorial.setListener(object : GameTutorialOverlay.TutorialListener {
            override fun onStepChanged(step: TutorialStep) {
                Logger.i("TutorialManager", "Tutorial step changed to: $step")
            }

            override fun onSkipped(reason: GameTutorialOverlay.SkipReason) {
                // The flag is written before the caller's callback, so a callback that checks
                // shouldShowTutorial already gets false.
                markTutorialSkipped(activity, reason)
                onSkip(reason)
            }

            override fun onComplete() {
                markTutorialCompleted(activity)
                onComplete.invoke()
            }
        })

        tutorial.show()
    }

    /**
     * 标记专家提示已显示
     */
    fun markExpertHintShown(context: Context) {
        val prefs = getPreferences(context)
        // The edit extension applies by default, so the value is visible in memory at once and
        // reaches disk asynchronously.
        prefs.edit {
            putBoolean(KEY_HAS_SHOWN_EXPERT_HINT, true)
        }
        Logger.i("TutorialManager", "Expert hint marked as shown")
    }

    /**
     * 标记教程已完成
     */
    fun markTutorialCompleted(context: Context) {
        val prefs = getPreferences(context)
        prefs.edit {
            putBoolean(KEY_HAS_VIEWED_TUTORIAL, true)
        }
        Logger.i("TutorialManager", "Tutorial marked as completed")
    }

    /**
     * 标记教程被跳过
     */
    fun markTutorialSkipped(context: Context, reason: GameTutorialOverlay.SkipReason) {
        val prefs = getPreferences(context)
        // 跳过也标记为已查看
        prefs.edit {
            // Skip and completion write the same key, and the reason is only logged, so the two
            // outcomes cannot be told apart later.
            putBoolean(KEY_HAS_VIEWED_TUTORIAL, true)
        }
        Logger.i("TutorialManager", "Tutorial skipped, reason: $reason")
    }

    /**
     * 重置教程状态
     */
    fun resetState(context: Context) {
        val prefs = getPreferences(context)
        prefs.edit {
            // clear() removes every key in the file, including the expert hint flag, not only the
            // tutorial flag.
            clear()
        }
        Logger.i("TutorialManager", "Tutorial state reset")
    }

    /**
     * 获取教程统计信息
     */
    fun getStats(context: Context): TutorialStats {
        val prefs = getPreferences(context)
        // Each field uses the same false default as the should-show checks, so a stats value of
        // false matches a should-show value of true.
        return TutorialStats(
            hasViewedTutorial = prefs.getBoolean(KEY_HAS_VIEWED_TUTORIAL, false),
            hasShownExpertHint = prefs.getBoolean(KEY_HAS_SHOWN_EXPERT_HINT, false)
        )
    }

    /**
     * 获取 SharedPreferences
     */
    fun getPreferences(context: Context): SharedPreferences {
        // Every accessor opens this same named file in private mode, so all methods share one
        // store.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 教程统计信息
     */
    data class TutorialStats(
        val hasViewedTutorial: Boolean,
        val hasShownExpertHint: Boolean
    )

    /**
     * 教程步骤
     */
    enum class TutorialStep {
        /**
         * In this manager the steps are only logged through onStepChanged, and their order is not
         * relied on.
         */
        WELCOME,
        MOUSE_CLICK,
        SHOW_FULL_KEYBOARD,
        TEXT_INPUT,
        OPEN_SETTINGS,
        SWITCH_CONTROL,
        COMPLETE
    }
}
