/*
 * Builds one tutorial step from tutorial_step and races two endings. The done button calls the
 * complete callback; the skip button, or the countdown running out, calls the skip callback. Every
 * ending passes through finish, which cancels the timer and clears both callbacks before running
 * the chosen one, so a step reports at most one outcome. The timer starts in init, so listeners
 * should be set straight after construction. release stops a step without running any callback,
 * and the subclasses differ only in their hint text.
 */
package com.ixvonex.mohe_cloud_game.ui.tutorial

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.ixvonex.mohe_cloud_game.R

/**
 * One step of the tutorial: a hint, a button that completes the step and a skip button that counts
 * down TutorialManager.TIMEOUT_MS and skips the step when it runs out.
 */
open class TutorialStepView(context: Context, hint: Int) : FrameLayout(context) {
    private var onComplete: (() -> Unit)? = null
    private var onSkip: (() -> Unit)? = null
    private val skipButton: Button
    /**
     * onFinish reads onSkip at the moment time runs out, so a step that has already finished skips
     * nothing.
     */
    private val timer = object : CountDownTimer(TutorialManager.TIMEOUT_MS, TutorialManager.INTERVAL_MS) {
        override fun onTick(millisUntilFinished: Long) = showCountdown(millisUntilFinished)
        override fun onFinish() = finish(onSkip)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.tutorial_step, this, true)
        findViewById<TextView>(R.id.tv_step_hint).setText(hint)
        skipButton = findViewById(R.id.btn_step_skip)
        findViewById<Button>(R.id.btn_step_done).setOnClickListener { finish(onComplete) }
        skipButton.setOnClickListener { finish(onSkip) }
        // Shows the full count before the first tick arrives.
        showCountdown(TutorialManager.TIMEOUT_MS)
        timer.start()
    }

    private fun showCountdown(millisLeft: Long) {
        // Rounds up to whole seconds: 4001 ms shows 5 and 1 ms shows 1, so the label never reads 0
        // while time remains.
        skipButton.text = context.getString(R.string.tutorial_skip, ((millisLeft + 999) / 1000).toInt())
    }

    /** A step ends once: its callbacks are dropped before the one that is called runs. */
    private fun finish(callback: (() -> Unit)?) {
        // Cancelling first stops a pending onFinish from firing after a button tap has already
        // ended the step.
        release()
        callback?.invoke()
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    fun setOnSkipListener(listener: () -> Unit) {
        onSkip = listener
    }

    /**
     * Ends the step with no callback; any later tap or timeout then finds both callbacks null.
     */
    fun release() {
        timer.cancel()
        onComplete = null
        onSkip = null
    }
}

class MouseTutorialView(context: Context) : TutorialStepView(context, R.string.tutorial_mouse_click)

class ShowFullKeyboardTutorialView(context: Context) : TutorialStepView(context, R.string.tutorial_full_keyboard)

class TextInputTutorialView(context: Context) : TutorialStepView(context, R.string.tutorial_text_input)

class OpenSettingsTutorialView(context: Context) : TutorialStepView(context, R.string.tutorial_open_settings)

class SwitchControlTutorialView(context: Context) : TutorialStepView(context, R.string.tutorial_switch_control)
