/*
 * Shows a full-screen tutorial overlay on top of an activity's content view and walks the user
 * through a fixed sequence of steps. show() inflates the container, attaches it above the activity
 * layout, renders the welcome step and fades and scales it in. Each later step puts one tutorial
 * view into the content container, and that view's complete or skip callback calls goToStep with
 * the next step. The last step ends through skip with TUTORIAL_SUCCESS, which notifies the
 * listener before hide() animates out and cleanUp() detaches the overlay and releases every step
 * view. All view state lives in nullable fields that cleanUp resets, so the overlay can be shown
 * again after it is hidden.
 */
package com.ixvonex.mohe_cloud_game.ui.tutorial

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixvonex.mohe_cloud_game.databinding.TutorialContainerBinding
import com.ixvonex.mohe_cloud_game.databinding.TutorialStepWelcomeBinding
import java.lang.ref.WeakReference
import util.AppLog

/**
 * The activity is held only through a WeakReference, so every method that needs it reads it again
 * and stops if it is gone or finishing.
 */
class GameTutorialOverlay(activity: AppCompatActivity) {

    companion object {
        const val TAG = "GameTutorialOverlay"
        const val SHOW_DURATION_MS = 300L
        const val HIDE_DURATION_MS = 200L
        /**
         * One pair of scales serves both directions: the entrance grows from 0.8 to 1.0 and the
         * exit shrinks from 1.0 back to 0.8.
         */
        const val START_SCALE = 0.8f
        const val END_SCALE = 1.0f
    }

    /**
     * TUTORIAL_SUCCESS is also delivered through onSkipped, because finishing the last step calls
     * skip rather than notifyComplete.
     */
    enum class SkipReason {
        EXPERT_USER,
        TUTORIAL_SUCCESS,
        CLOSE_BUTTON,
        MANUAL_SKIP
    }

    /**
     * goToStep calls onStepChanged before the step is rendered. A goToStep(WELCOME) call reports
     * WELCOME twice, once there and once in showWelcomeStep.
     */
    interface TutorialListener {
        fun onSkipped(reason: SkipReason)
        fun onComplete()
        fun onStepChanged(step: TutorialManager.TutorialStep)
    }

    private val activityRef = WeakReference(activity)
    private var rootView: View? = null
    private var binding: TutorialContainerBinding? = null
    private var mouseView: MouseTutorialView? = null
    private var openSettingsView: OpenSettingsTutorialView? = null
    private var switchControlView: SwitchControlTutorialView? = null
    private var fullKeyboardView: ShowFullKeyboardTutorialView? = null
    private var textInputView: TextInputTutorialView? = null
    /**
     * Becomes true at the start of show() and false when hide() begins or in cleanUp(), so hide()
     * and skip() do nothing until show() has begun or once the overlay is on its way out.
     */
    private var isShowing = false

    private var listener: TutorialListener? = null
    /**
     * Records the last step requested through goToStep or showWelcomeStep, starting at WELCOME.
     */
    private var currentStep: TutorialManager.TutorialStep = TutorialManager.TutorialStep.WELCOME

    fun show() {
        // A non-null rootView also blocks a second show() while the exit animation is still
        // running, because cleanUp has not yet run.
        if (isShowing || rootView != null) {
            AppLog.warn(TAG, "Tutorial overlay already shown")
            return
        }

        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            AppLog.warn(TAG, "Activity is null or finishing, cannot show overlay")
            return
        }

        try {
            // isShowing is set before inflation, so any failure below reaches cleanUp, which
            // resets it along with the views.
            isShowing = true
            val inflater = LayoutInflater.from(activity)
            // The layout is inflated without a parent, so no layout params come from XML; the view
            // is added below with explicit MATCH_PARENT params.
            binding = TutorialContainerBinding.inflate(inflater, null, false)
            rootView = binding?.root

            // Added as the last child of the content frame, the overlay draws over the whole
            // activity layout.
            val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
            rootView?.let { view ->
                contentView.addView(view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
            }

            // The welcome step is inflated before the animation starts, so its content fades and
            // scales in together with the container.
            showWelcomeStep()
            playEntranceAnimation()

            AppLog.info(TAG, "Tutorial overlay shown")
        } catch (e: IllegalStateException) {
            AppLog.error(TAG, "IllegalStateException showing tutorial overlay", e)
            cleanUp()
        } catch (e: Exception) {
            AppLog.error(TAG, "Unexpected error showing tutorial overlay", e)
            cleanUp()
        }
    }

    /**
     * When a root view exists, teardown waits until the exit animation ends; without one, state is
     * cleared at once.
     */
    fun hide() {
        if (!isShowing) return
        isShowing = false

        val view = rootView
        if (view != null) {
            animateOut {
                cleanUpAfterHide()
            }
        } else {
            cleanUp()
        }
    }

    /**
     * Tears the overlay down at once, with no animation, and drops the listener. If an exit
     * animation is pending, its end callback later calls cleanUp again and finds nothing left to
     * remove.
     */
    fun release() {
        cleanUp()
        listener = null
    }

    fun setListener(listener: TutorialListener) {
        this.listener = listener
    }

    /**
     * Does nothing visible when binding is null, that is, when the overlay is not shown, but still
     * records the step and notifies the listener.
     */
    fun showWelcomeStep() {
        currentStep = TutorialManager.TutorialStep.WELCOME
        listener?.onStepChanged(currentStep)

        binding?.let { b ->
            b.tutorialContentContainer.removeAllViews()

            val inflater = LayoutInflater.from(activityRef.get())
            // Passing true attaches the welcome layout straight into the cleared content
            // container.
            val welcomeBinding = TutorialStepWelcomeBinding.inflate(inflater, b.tutorialContentContainer, true)

            welcomeBinding.btnStartTutorial.setOnClickListener {
                onWelcomeStartClicked(it)
            }

            welcomeBinding.btnExpertUser.setOnClickListener {
                onExpertUserClicked(it)
            }

            // The close button belongs to the container, not to the step, so it is wired here and
            // stays active on every later step.
            b.btnClose.setOnClickListener {
                onCloseClicked(it)
            }
        }
    }

    /**
     * Every step method follows the same pattern: check the activity, clear the container, release
     * all five step views, build the new one, wire its callbacks to the next step, then add it at
     * full size.
     */
    fun showMouseClickStep() {
        AppLog.info(TAG, "Showing mouse click tutorial step")

        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            AppLog.warn(TAG, "Activity is null or finishing, cannot show mouse click step")
            return
        }

        binding?.let { b ->
            b.tutorialContentContainer.removeAllViews()

            // Release any existing views
            mouseView?.release()
            // Released views keep their fields until a step method overwrites that field or
            // cleanUp nulls it, so cleanUp may call release again on a view already released here.
            openSettingsView?.release()
            switchControlView?.release()
            fullKeyboardView?.release()
            textInputView?.release()

            // Create mouse tutorial view
            mouseView = MouseTutorialView(activity).apply {
                setOnCompleteListener {
                    onMouseTutorialComplete()
                }
                setOnSkipListener {
                    onMouseTutorialSkip()
                }
            }

            b.tutorialContentContainer.addView(mouseView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * Both completing and skipping this step lead to TEXT_INPUT.
     */
    fun showFullKeyboardStep() {
        AppLog.info(TAG, "Showing full keyboard tutorial step")

        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            AppLog.warn(TAG, "Activity is null or finishing, cannot show full keyboard step")
            return
        }

        binding?.let { b ->
            b.tutorialContentContainer.removeAllViews()

            mouseView?.release()
            openSettingsView?.release()
            switchControlView?.release()
            fullKeyboardView?.release()
            textInputView?.release()

            fullKeyboardView = ShowFullKeyboardTutorialView(activity).apply {
                setOnCompleteListener {
                    onFullKeyboardComplete()
                }
                setOnSkipListener {
                    onFullKeyboardSkip()
                }
            }

            b.tutorialContentContainer.addView(fullKeyboardView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * Both completing and skipping this step lead to OPEN_SETTINGS.
     */
    fun showTextInputStep() {
        AppLog.info(TAG, "Showing text input tutorial step")

        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            AppLog.warn(TAG, "Activity is null or finishing, cannot show text input step")
            return
        }

        binding?.let { b ->
            b.tutorialContentContainer.removeAllViews()

            mouseView?.release()
            openSettingsView?.release()
            switchControlView?.release()
            fullKeyboardView?.release()
            textInputView?.release()

            textInputView = TextInputTutorialView(activity).apply {
                setOnCompleteListener {
                    onTextInputComplete()
                }
                setOnSkipListener {
                    onTextInputSkip()
                }
            }

            b.tutorialContentContainer.addView(textInputView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * Both completing and skipping this step lead to SWITCH_CONTROL.
     */
    fun showOpenSettingsStep() {
        AppLog.info(TAG, "Showing open settings tutorial step")

        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            AppLog.warn(TAG, "Activity is null or finishing, cannot show open settings step")
            return
        }

        binding?.let { b ->
            b.tutorialContentContainer.removeAllViews()

            mouseView?.release()
            openSettingsView?.release()
            switchControlView?.release()
            fullKeyboardView?.release()
            textInputView?.release()

            openSettingsView = OpenSettingsTutorialView(activity).apply {
                setOnCompleteListener {
                    onOpenSettingsComplete()
                }
                setOnSkipListener {
                    onOpenSettingsSkip()
                }
            }

            b.tutorialContentContainer.addView(openSettingsView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * This is the last visual step; both its callbacks end the tutorial with
     * skip(TUTORIAL_SUCCESS).
     */
    fun showSwitchControlStep() {
        AppLog.info(TAG, "Showing switch control tutorial step")

        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            AppLog.warn(TAG, "Activity is null or finishing, cannot show switch control step")
            return
        }

        binding?.let { b ->
            b.tutorialContentContainer.removeAllViews()

            mouseView?.release()
            openSettingsView?.release()
            switchControlView?.release()
            fullKeyboardView?.release()
            textInputView?.release()

            switchControlView = SwitchControlTutorialView(activity).apply {
                setOnCompleteListener {
                    onSwitchControlComplete()
                }
                setOnSkipListener {
                    onSwitchControlSkip()
                }
            }

            b.tutorialContentContainer.addView(switchControlView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * The View argument is ignored; it only keeps the signature of a click handler.
     */
    private fun onWelcomeStartClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        advanceToMouseClick()
    }

    private fun onExpertUserClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        skip(SkipReason.EXPERT_USER)
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        skip(SkipReason.CLOSE_BUTTON)
    }

    /**
     * Public, so callers outside the welcome button can move past the welcome step.
     */
    fun advanceToMouseClick() {
        goToStep(TutorialManager.TutorialStep.MOUSE_CLICK)
    }

    /**
     * Completing and skipping the mouse step lead to the same next step.
     */
    private fun onMouseTutorialComplete() {
        goToStep(TutorialManager.TutorialStep.SHOW_FULL_KEYBOARD)
    }

    private fun onMouseTutorialSkip() {
        goToStep(TutorialManager.TutorialStep.SHOW_FULL_KEYBOARD)
    }

    private fun onFullKeyboardComplete() {
        AppLog.info(TAG, "Full keyboard tutorial completed")
        goToStep(TutorialManager.TutorialStep.TEXT_INPUT)
    }

    private fun onFullKeyboardSkip() {
        AppLog.info(TAG, "Full keyboard tutorial skipped")
        goToStep(TutorialManager.TutorialStep.TEXT_INPUT)
    }

    private fun onTextInputComplete() {
        goToStep(TutorialManager.TutorialStep.OPEN_SETTINGS)
    }

    private fun onTextInputSkip() {
        goToStep(TutorialManager.TutorialStep.OPEN_SETTINGS)
    }

    private fun onOpenSettingsComplete() {
        AppLog.info(TAG, "Open settings tutorial completed")
        goToStep(TutorialManager.TutorialStep.SWITCH_CONTROL)
    }

    private fun onOpenSettingsSkip() {
        AppLog.info(TAG, "Open settings tutorial skipped")
        goToStep(TutorialManager.TutorialStep.SWITCH_CONTROL)
    }

    /**
     * The listener gets onSkipped(TUTORIAL_SUCCESS) here, not onComplete.
     */
    private fun onSwitchControlComplete() {
        skip(SkipReason.TUTORIAL_SUCCESS)
    }

    private fun onSwitchControlSkip() {
        AppLog.info(TAG, "Switch control tutorial skipped")
        skip(SkipReason.TUTORIAL_SUCCESS)
    }

    /**
     * Central dispatcher: it stores the step, notifies the listener, then renders it. COMPLETE
     * renders nothing; it calls notifyComplete, which hides the overlay. In the shown flow,
     * COMPLETE is reached only by calling goToStep(COMPLETE) directly.
     */
    fun goToStep(step: TutorialManager.TutorialStep) {
        currentStep = step
        listener?.onStepChanged(step)

        when (step) {
            TutorialManager.TutorialStep.WELCOME -> showWelcomeStep()
            TutorialManager.TutorialStep.MOUSE_CLICK -> showMouseClickStep()
            TutorialManager.TutorialStep.SHOW_FULL_KEYBOARD -> showFullKeyboardStep()
            TutorialManager.TutorialStep.TEXT_INPUT -> showTextInputStep()
            TutorialManager.TutorialStep.OPEN_SETTINGS -> showOpenSettingsStep()
            TutorialManager.TutorialStep.SWITCH_CONTROL -> showSwitchControlStep()
            TutorialManager.TutorialStep.COMPLETE -> notifyComplete()
        }
    }

    /**
     * The listener runs first, while the overlay is still attached, and then hide() starts the
     * exit animation.
     */
    fun skip(reason: SkipReason) {
        if (!isShowing) return
        listener?.onSkipped(reason)
        hide()
    }

    /**
     * Same order as skip: the listener is told first, then the overlay animates out.
     */
    fun notifyComplete() {
        listener?.onComplete()
        hide()
    }

    fun playEntranceAnimation() {
        val view = rootView ?: return

        // The start values are set before the animator starts, so the first frame shows the
        // overlay transparent and shrunk rather than at full size.
        view.alpha = 0f
        view.scaleX = START_SCALE
        view.scaleY = START_SCALE

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", START_SCALE, END_SCALE)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", START_SCALE, END_SCALE)

        AnimatorSet().apply {
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
            duration = SHOW_DURATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * Without a root view, onComplete runs synchronously; otherwise it runs from onAnimationEnd,
     * which also fires if the animation is cancelled.
     */
    fun animateOut(onComplete: () -> Unit = {}) {
        val view = rootView ?: run {
            onComplete()
            return
        }

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", END_SCALE, START_SCALE)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", END_SCALE, START_SCALE)

        AnimatorSet().apply {
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
            duration = HIDE_DURATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    onComplete()
                }
            })
            start()
        }
    }

    /**
     * Exists only as the callback target for hide(); it delegates straight to cleanUp.
     */
    private fun cleanUpAfterHide() {
        cleanUp()
    }

    /**
     * Can be called repeatedly, since each field is null-checked. If the activity is already gone,
     * the view is not removed from the layout, but every field is still cleared.
     */
    fun cleanUp() {
        val activity = activityRef.get()
        val view = rootView
        if (view != null && activity != null) {
            val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
            contentView?.removeView(view)
        }

        mouseView?.release()
        mouseView = null

        openSettingsView?.release()
        openSettingsView = null

        switchControlView?.release()
        switchControlView = null

        fullKeyboardView?.release()
        fullKeyboardView = null

        textInputView?.release()
        textInputView = null

        // Clearing rootView and isShowing together is what lets show() pass its guard again.
        rootView = null
        binding = null
        isShowing = false

        AppLog.info(TAG, "Tutorial overlay cleaned up")
    }
}
