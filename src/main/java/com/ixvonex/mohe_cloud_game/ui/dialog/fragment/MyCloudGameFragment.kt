/*
 * Builds the in-game settings panel of a cloud game session. It binds view controls to two
 * activity-scoped view models, local preferences, AnTongSDK and the screen recorder, and mirrors
 * their state back into the views. onViewCreated runs setup in a fixed order: it registers the
 * payment launcher, wires listeners and seek bars, loads defaults, then starts LiveData and Flow
 * observers on the view lifecycle. Remaining play time is counted down locally from the last info
 * received and the moment it arrived, and an analytics event fires once each time the display
 * reaches its 99-hour cap. Recording state lives in ScreenRecordManager, which outlives the view,
 * so the panel rebuilds its recording UI from it and detaches its countdown listener when the view
 * goes away.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.media.atkit.enums.TouchMode
import com.noober.background.drawable.DrawableCreator
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.CloudDiskStatusDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PlayTimeInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.databinding.FragmentMyCloudGameBinding
import com.ixvonex.mohe_cloud_game.keyboard.constants.AppVirtualOperateType
import com.ixvonex.mohe_cloud_game.manager.ScreenRecordManager
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.ixvonex.mohe_cloud_game.ui.activity.PaymentWebViewActivity
import com.ixvonex.mohe_cloud_game.ui.dialog.AutoUsePropDialog
import com.ixvonex.mohe_cloud_game.ui.dialog.OperationDialogFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.ScreenRecordStopDialog
import com.ixvonex.mohe_cloud_game.ui.viewmodel.CloudGameViewModel
import com.ixvonex.mohe_cloud_game.ui.viewmodel.InputDeviceViewModel
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import logger.LogUtils
import toast.ToastUtils
import config.ServerConfig
import utils.FormatUtils
import utils.SpUtils
import utils.VibrateUtils
import utils.dp2px
import utils.singleClick

class MyCloudGameFragment : Fragment() {

    /**
     * Backing field for the view binding. It is non-null only between onCreateView and
     * onDestroyView, and callbacks that can outlive the view test it before touching views.
     */
    private var _binding: FragmentMyCloudGameBinding? = null
    /**
     * Throws a NullPointerException when read outside that window, so code reachable after
     * onDestroyView must check _binding first.
     */
    val binding: FragmentMyCloudGameBinding
        get() = _binding!!

    /**
     * Both view models are scoped to the host activity, so this panel shares their state with the
     * activity and that state survives recreation of this view.
     */
    internal val cloudGameViewModel: CloudGameViewModel by activityViewModels()
    private val inputDeviceViewModel: InputDeviceViewModel by activityViewModels()

    private lateinit var paymentLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds a strong reference to the countdown listener handed to ScreenRecordManager while a
     * countdown started here is running. It is cleared when the countdown finishes or the view is
     * destroyed.
     */
    private var screenRecordCallback: ScreenRecordManager.CountdownListener? = null

    /**
     * Elapsed-realtime moment, in milliseconds, when the current play time info arrived. Zero
     * means none yet, and updatePlayTimeDisplay shows nothing for a positive duration until it is
     * set.
     */
    internal var playStartElapsed = 0L
    private var playTimeInfo: PlayTimeInfoDto? = null
    /**
     * True once the exposure event has been sent for the current stretch at the cap. It is reset
     * whenever the remaining time is anything other than the cap.
     */
    private var exposureReported = false
    /**
     * Set while setAutoUseChecked changes the switch in code, so the change listener can tell
     * those changes apart from user taps.
     */
    private var ignoreToggle = false

    /**
     * Label restored on the record button whenever recording is not running.
     */
    private var recordIdleText: String = "录屏"

    /**
     * Syncs the operate type label and member layouts with current state, then asks the view model
     * to load disk and play time data. The results reach the views through the observers started
     * later in observeViewModel.
     */
    @SuppressLint("SetTextI18n")
    private fun initDefaults() {
        updateOperateType(inputDeviceViewModel.currentOperateType())
        updateMemberVisibility()
        cloudGameViewModel.loadCloudDiskStatus()
        cloudGameViewModel.loadPlayTimeInfo()
    }

    /**
     * Wires the panel's controls. Most taps log an analytics event through AnTongSDK before
     * acting, and the final applyQuality call paints the quality buttons for the stored choice.
     */
    private fun initViews() {
        binding.layoutNonMember.setOnClickListener {
            // Opens the payment page at the server base URL plus the h5/pay path; the result comes
            // back to the callback set in registerPaymentLauncher.
            paymentLauncher.launch(buildPaymentIntent(requireContext(), ServerConfig.baseUrl(requireContext()) + "h5/pay"))
        }
        binding.btnToggleControlMode.setOnClickListener {
            AnTongSDK.logEvent("cloudgame_control_mode_change", HashMap())
            inputDeviceViewModel.switchControlMode()
        }
        binding.layoutMouseMode.setOnClickListener {
            AnTongSDK.logEvent("cloudgame_mouse_mode_change", HashMap())
            cloudGameViewModel.switchTouchMode()
        }

        initSensitivitySeekBar()
        initOpacitySeekBar()

        binding.btnScreenshot.singleClick {
            AnTongSDK.logEvent("cloudgame_screenshot_click", HashMap())
            // The capture result arrives in a callback. A non-null bitmap is saved in a coroutine
            // on the fragment's own lifecycle scope, and a null one shows a failure toast instead.
            AnTongSDK.frameCapture { bitmap ->
                if (bitmap != null) {
                    lifecycleScope.launch {
                        saveScreenshot(this@MyCloudGameFragment, bitmap)
                    }
                } else {
                    ToastUtils.show("截图失败")
                }
            }
        }

        binding.btnScreenRecord.setOnClickListener {
            AnTongSDK.logEvent("cloudgame_record_click", HashMap())
            // While recording, a tap asks for confirmation through ScreenRecordStopDialog and
            // stops only on confirm; otherwise it starts the permission and countdown flow.
            if (ScreenRecordManager.isRecordingActive()) {
                ScreenRecordStopDialog.show(requireActivity()) {
                    onRecordingStopped()
                }
            } else {
                toggleRecording()
            }
        }

        binding.btnVibration.setOnClickListener {
            // Flips the stored vibration flag and repaints the icon. When the flag turns on, it
            // gives one sample vibration.
            val newValue = !SpUtils.isEnabled("vibration")
            SpUtils.putBoolean("vibration", newValue)
            updateVibrationIcon(newValue)
            if (newValue) {
                context?.let { VibrateUtils.vibrate(it, true) }
            }
        }
        updateVibrationIcon(SpUtils.isEnabled("vibration"))

        // The stored auto-use value is applied before the listener is attached, and through
        // setAutoUseChecked, so startup never runs the toggle logic.
        setAutoUseChecked(SpUtils.getBoolean("prop_auto_use", false))
        binding.switchAutoUseProp.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreToggle) return@setOnCheckedChangeListener
            // Turning the switch on does not take effect at once. It is forced back off, only the
            // dialog's confirm callback stores true and checks it, and the cancel callback keeps
            // it off; without a context it simply stays off.
            if (isChecked) {
                setAutoUseChecked(false)
                val ctx = context
                if (ctx != null) {
                    AutoUsePropDialog.show(
                        ctx,
                        {
                            AnTongSDK.logEvent("cloudgame_auto_use_toggle", HashMap())
                            SpUtils.putBoolean("prop_auto_use", true)
                            setAutoUseChecked(true)
                        },
                        {
                            SpUtils.putBoolean("prop_auto_use", false)
                            setAutoUseChecked(false)
                        }
                    )
                } else {
                    SpUtils.putBoolean("prop_auto_use", false)
                    setAutoUseChecked(false)
                }
            } else {
                // Turning it off needs no confirmation and is saved straight away.
                AnTongSDK.logEvent("cloudgame_auto_use_toggle", HashMap())
                SpUtils.putBoolean("prop_auto_use", false)
            }
        }

        binding.btnUseProp.setOnClickListener {
            AnTongSDK.logEvent("cloudgame_use_item_click", HashMap())
            cloudGameViewModel.useProp()
        }

        binding.btnBuyProp.setOnClickListener {
            AnTongSDK.logEvent("cloudgame_buy_item_click", HashMap())
            // Loading the prop detail suspends, so it runs in the fragment's lifecycle scope with
            // the fragment passed in.
            lifecycleScope.launch {
                loadPropDetail(this@MyCloudGameFragment)
            }
        }

        cloudGameViewModel.loadPropList()

        binding.btnQuality.setOnClickListener {
            // The quality button only shows or hides the choice panel. Picking SD or HQ below
            // repaints the buttons, closes the panel and tells the view model to switch.
            binding.layoutQualitySetting.visibility =
                if (binding.layoutQualitySetting.visibility == View.GONE) View.VISIBLE else View.GONE
        }
        binding.btnQualitySd.setOnClickListener {
            applyQuality(Quality.SD)
            binding.layoutQualitySetting.visibility = View.GONE
            cloudGameViewModel.switchQuality(Quality.SD)
        }
        binding.btnQualityHq.setOnClickListener {
            applyQuality(Quality.HQ)
            binding.layoutQualitySetting.visibility = View.GONE
            cloudGameViewModel.switchQuality(Quality.HQ)
        }

        binding.btnSwitchInputDevice.setOnClickListener {
            showInputDeviceSelector()
        }

        binding.btnUploadArchive.setOnClickListener {
            // The view model decides whether an upload is allowed. When it is blocked, a toast
            // names the remaining wait from uploadCooldownText and nothing is uploaded.
            if (!cloudGameViewModel.canUploadArchive()) {
                ToastUtils.show("操作频繁，请${cloudGameViewModel.uploadCooldownText()}后重试")
                return@setOnClickListener
            }
            AnTongSDK.logEvent("cloudgame_archive_upload", HashMap())
            cloudGameViewModel.uploadArchive()
        }

        applyQuality(cloudGameViewModel.currentQuality())
    }

    /**
     * Binds view state to the view models. Each observer and collector here uses
     * viewLifecycleOwner, so they stop when the view is destroyed and start again with a new view.
     */
    private fun observeViewModel() {
        cloudGameViewModel.touchMode.observe(viewLifecycleOwner) { touchMode ->
            when (touchMode) {
                TouchMode.TOUCH_MODE_SCREEN -> binding.tvTouchMode.text = "触控点击"
                TouchMode.TOUCH_MODE_SCREEN_SLIDE -> binding.tvTouchMode.text = "触控不点击"
                else -> binding.tvTouchMode.text = "鼠标点击"
            }
        }

        // Three collectors run as children of one coroutine. The first two and the
        // membershipVisible observer below all write layoutMembershipInfo, so whichever emits last
        // decides its visibility.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                cloudGameViewModel.propItems
                    .collect { items ->
                        binding.layoutMembershipInfo.visibility =
                            if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
            }
            launch {
                cloudGameViewModel.memberStatus
                    .collect { status ->
                        if (status == null) return@collect
                        binding.layoutMembershipInfo.visibility =
                            if (!status.hasPackage) View.GONE else View.VISIBLE
                    }
            }
            launch {
                cloudGameViewModel.playTimeInfoFlow
                    .collect { info ->
                        info ?: return@collect
                        // Each new info restarts the local countdown, so the remaining time is
                        // measured from this moment.
                        playTimeInfo = info
                        playStartElapsed = SystemClock.elapsedRealtime()
                        updatePlayTimeDisplay()
                    }
            }
        }

        // The result is destructured into success, an ignored middle value and the device type.
        inputDeviceViewModel.connectResult.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            val (success, _, deviceType) = result
            if (success) {
                updateOperateType(inputDeviceViewModel.currentOperateType())
            } else {
                // On failure the connection is tried again with the same device type.
                inputDeviceViewModel.connectDevice(deviceType = deviceType)
            }
            // Clearing the result keeps the same result from being handled again when the observer
            // is attached to a new view.
            inputDeviceViewModel.clearConnectResult()
        }

        inputDeviceViewModel.selectedDevice.observe(viewLifecycleOwner) { item ->
            if (item != null) {
                updateOperateType(inputDeviceViewModel.currentOperateType())
            }
        }

        cloudGameViewModel.membershipVisible.observe(viewLifecycleOwner) { visible ->
            binding.layoutMembershipInfo.visibility = if (visible) View.VISIBLE else View.GONE
        }

        observePlayTimeTicker()

        viewLifecycleOwner.lifecycleScope.launch {
            cloudGameViewModel.cloudDiskStatus
                .collect { info: CloudDiskStatusDto? ->
                    showCloudDiskStatus(info)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            cloudGameViewModel.sensitivityPercent
                .collect { percent: Int ->
                    updateSeekPercent(percent)
                }
        }

        cloudGameViewModel.uploadFailed.observe(viewLifecycleOwner) { isError ->
            if (isError) {
                ToastUtils.show("上传失败，请稍后重试")
                cloudGameViewModel.resetUploadFailed()
            }
        }
    }

    /**
     * Shows and edits sensitivity on a 0 to 100 scale. The label follows every progress change,
     * including ones set in code, while the value reaches the view model only when the drag ends.
     */
    fun initSensitivitySeekBar() {
        binding.seekBarSensitivity.max = 100
        val savedPercent = cloudGameViewModel.sensitivity()
        binding.seekBarSensitivity.progress = savedPercent
        binding.tvSensitivity.text = formatPercent(savedPercent, 100)
        binding.seekBarSensitivity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar ?: return
                binding.tvSensitivity.text = formatPercent(seekBar.progress, seekBar.max)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar ?: return
                // For example, progress 45 with max 100 gives 45.0, which is passed on as a float
                // percentage.
                val percent = seekBar.progress.toFloat() / seekBar.max * 100
                cloudGameViewModel.setSensitivity(percent)
            }
        })
    }

    /**
     * Shows and edits keyboard opacity on a 0 to 100 scale, defaulting to 50 when the LiveData
     * holds no value yet.
     */
    fun initOpacitySeekBar() {
        val currentAlpha = cloudGameViewModel.keyboardAlpha.value ?: 50
        binding.seekBarKeyboardAlpha.max = 100
        binding.seekBarKeyboardAlpha.progress = currentAlpha
        binding.tvKeyboardAlpha.text = formatPercent(currentAlpha, 100)
        binding.seekBarKeyboardAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Changes made in code are ignored here, so only dragging updates the label.
                if (!fromUser) return
                val max = seekBar?.max ?: 100
                binding.tvKeyboardAlpha.text = formatPercent(progress, max)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The final value is saved only on release, so one drag sends a single update
                // instead of one per step.
                val progress = seekBar?.progress ?: 50
                AnTongSDK.logEvent("cloudgame_keyboard_transparency", HashMap())
                cloudGameViewModel.setKeyboardAlpha(progress)
            }
        })
    }

    /**
     * Non-OK results are ignored. For an OK result, a missing data intent or extra counts as
     * false.
     */
    fun registerPaymentLauncher() {
        paymentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                val success = result.data?.getBooleanExtra("payment_result", false) ?: false
                handlePaymentResult(success)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created here and cleared in onDestroyView; together these mark the window
        // in which binding may be read.
        _binding = FragmentMyCloudGameBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The countdown listener is detached before the binding is dropped, so ScreenRecordManager,
     * which outlives this view, stops calling into a fragment without views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ScreenRecordManager.clearCountdownListener()
        screenRecordCallback = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the launcher must exist before the pay layout can be tapped, and
        // views must be wired before defaults and observers write into them.
        registerPaymentLauncher()
        initViews()
        initDefaults()
        observeViewModel()
        // Recording state survives view recreation, so the button is restored from
        // ScreenRecordManager. During a countdown, a fresh listener updates the new views and
        // switches to the recording look when the countdown ends.
        if (ScreenRecordManager.isRecordingActive()) {
            setRecordingUi(true)
        } else if (ScreenRecordManager.isCountingDown()) {
            ScreenRecordManager.attachCountdownListener(object : ScreenRecordManager.CountdownListener {
                override fun onCountdownTick(second: Int) {
                    if (_binding != null) showCountdown(second)
                }

                override fun onCountdownFinished() {
                    if (_binding != null) {
                        resetRecordingUi()
                        setRecordingUi(true)
                    }
                }
            }, requireActivity())
        }
        cloudGameViewModel.loadMembershipInfo()
    }

    /**
     * Glide is bound to the image view, so the request follows that view's lifecycle; the decoded
     * bitmap goes to a TiledCoverTarget for the view.
     */
    fun loadTiledCover(imageView: ImageView, url: String) {
        LogUtils.debug("loadTiledCover url: $url")
        Glide.with(imageView)
            .asBitmap()
            .load(url)
            .into(TiledCoverTarget(imageView))
    }

    /**
     * repeatOnLifecycle runs tickPlayTime only while the view is at least STARTED. It cancels the
     * call on stop and starts a fresh one on each return to STARTED.
     */
    fun observePlayTimeTicker() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tickPlayTime(this@MyCloudGameFragment)
            }
        }
    }

    /**
     * Inside the operation dialog, an item opens its detail page and a null item switches to the
     * props tab. Outside it, a new dialog is opened on the props tab with the item.
     */
    fun showPropDetail(item: PropMallItemDto?) {
        val parent = parentFragment as? OperationDialogFragment
        if (parent != null) {
            if (item != null) {
                parent.showContentFragment(PropDetailPurchaseFragment.newInstance(item))
            } else {
                parent.selectTab(OperationDialogFragment.TAB_PROPS)
            }
        } else {
            showOperationDialog(OperationDialogFragment.newInstance(OperationDialogFragment.TAB_PROPS, item))
        }
    }

    /**
     * Sends the exposure event once each time the remaining time equals the cap. For example, a
     * display at 356400 seconds reports once; dropping below resets the flag, and a return to the
     * cap reports again.
     */
    fun reportPlayTimeExposure(limitSeconds: Long, info: PlayTimeInfoDto) {
        if (limitSeconds != PLAY_TIME_LIMIT_SECONDS) {
            exposureReported = false
            return
        }
        if (exposureReported) return
        exposureReported = true
        // The info is serialized with the shared Gson and sent under a single key.
        AnTongSDK.logEvent(EXPOSURE_EVENT, hashMapOf<String, Any>(PLAY_TIME_INFO_KEY to gson.toJson(info)))
    }

    /**
     * Restores the idle look after a countdown: icon shown, countdown text hidden, grey label and
     * the idle record icon.
     */
    fun resetRecordingUi() {
        binding.ivRecord.visibility = View.VISIBLE
        binding.tvRecordCountdown.visibility = View.GONE
        binding.tvRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_949fad))
        binding.tvRecord.text = recordIdleText
        binding.ivRecord.setImageResource(R.mipmap.ic_tool_record_icon)
    }

    /**
     * Setting isChecked fires the change listener synchronously, so wrapping it in ignoreToggle
     * makes code-driven changes skip the toggle logic.
     */
    fun setAutoUseChecked(checked: Boolean) {
        ignoreToggle = true
        binding.switchAutoUseProp.isChecked = checked
        ignoreToggle = false
    }

    /**
     * Only the keyboard and Xbox stick types change the label and icon; for any other type the
     * previous ones stay, though the tint is applied in every case.
     */
    fun updateOperateType(type: AppVirtualOperateType) {
        if (type == AppVirtualOperateType.APP_KEYBOARD) {
            binding.tvOperateType.text = "键盘"
            binding.ivOperateType.setImageResource(R.drawable.svg_keyboard)
        } else if (type == AppVirtualOperateType.APP_STICK_XBOX) {
            binding.tvOperateType.text = "手柄"
            binding.ivOperateType.setImageResource(R.drawable.svg_gamepad)
        }
        ImageViewCompat.setImageTintList(
            binding.ivOperateType,
            ColorStateList.valueOf(ContextCompat.getColor(binding.ivOperateType.context, R.color.color_bbccdb))
        )
    }

    fun updateVibrationIcon(isOpen: Boolean) {
        if (isOpen) {
            binding.ivVibration.setImageResource(R.mipmap.ic_setting_vibration_icon)
        } else {
            binding.ivVibration.setImageResource(R.mipmap.ic_setting_vibration_close_icon)
        }
    }

    /**
     * The choice is saved first, even without a context. With a context, the selected button gets
     * the color_2b333c background, the other gets color_49525d, and the label and icon match the
     * quality.
     */
    fun applyQuality(quality: Quality) {
        cloudGameViewModel.saveQuality(quality)
        val context = context ?: return
        val bgSelected = DrawableCreator.Builder()
            .setCornersRadius(dp2px(4))
            .setSolidColor(ContextCompat.getColor(context, R.color.color_2b333c))
            .build()
        val bgUnselected = DrawableCreator.Builder()
            .setCornersRadius(dp2px(4))
            .setSolidColor(ContextCompat.getColor(context, R.color.color_49525d))
            .build()
        when (quality) {
            Quality.SD -> {
                binding.btnQualitySd.setBackgroundDrawable(bgSelected)
                binding.btnQualityHq.setBackgroundDrawable(bgUnselected)
                binding.tvQuality.text = ContextCompat.getString(context, R.string.quality_SD)
                binding.ivQuality.setImageResource(R.mipmap.ic_setting_quality_icon_sd)
            }

            Quality.HQ -> {
                binding.btnQualityHq.setBackgroundDrawable(bgSelected)
                binding.btnQualitySd.setBackgroundDrawable(bgUnselected)
                binding.tvQuality.text = ContextCompat.getString(context, R.string.quality_HQ)
                binding.ivQuality.setImageResource(R.mipmap.ic_setting_quality_icon_hq)
            }
        }
    }

    /**
     * Works only inside OperationDialogFragment, where it swaps in the device list; picking a
     * device closes the whole dialog. Outside that dialog it does nothing.
     */
    fun showInputDeviceSelector() {
        val parent = parentFragment as? OperationDialogFragment ?: return
        val contentFragment = InputDeviceSelectContentFragment.newInstance()
        contentFragment.setOnDeviceSelectedListener(object : InputDeviceSelectContentFragment.OnDeviceSelectedListener {
            override fun onDeviceSelected() {
                dismissDialog()
            }
        })
        parent.showContentFragment(contentFragment)
    }

    /**
     * DialogFragment.show commits a transaction, which throws once the manager has saved its
     * state. The call is therefore skipped then, and also when the manager is destroyed or this
     * fragment is not added.
     */
    fun showOperationDialog(dialog: OperationDialogFragment) {
        if (!isAdded) return
        val fm = parentFragmentManager
        if (fm.isDestroyed || fm.isStateSaved) {
            LogUtils.warn("Skip showing OperationDialogFragment because FragmentManager state is saved")
            return
        }
        dialog.show(fm, OperationDialogFragment.TAG)
    }

    /**
     * Starts recording at once with no countdown and switches the button to the recording look.
     */
    fun startRecording() {
        ScreenRecordManager.startRecording(requireActivity())
        setRecordingUi(true)
    }

    /**
     * Ignored while a countdown or a recording is running. Otherwise, and only under a
     * CloudGameActivity host, it asks that activity for recording permission and starts the
     * countdown in the callback.
     */
    fun toggleRecording() {
        if (ScreenRecordManager.isCountingDown() || ScreenRecordManager.isRecordingActive()) {
            return
        }
        val activity = activity as? CloudGameActivity ?: return
        activity.requestRecordPermission {
            startScreenRecord()
        }
    }

    fun startScreenRecord() {
        // Each tick shows the remaining second, and finishing switches to the recording look. Both
        // check _binding because the manager may call after this view is gone.
        val callback = object : ScreenRecordManager.CountdownListener {
            override fun onCountdownTick(second: Int) {
                if (_binding != null) showCountdown(second)
            }

            override fun onCountdownFinished() {
                if (_binding != null) {
                    resetRecordingUi()
                    setRecordingUi(true)
                }
                screenRecordCallback = null
            }
        }
        screenRecordCallback = callback
        ScreenRecordManager.startRecordingWithCountdown(requireActivity(), callback)
    }

    fun onRecordingStopped() {
        // Stops the recorder and splits the returned duration into minutes and seconds; for
        // example, 125 becomes 02:05.
        val recordDuration = ScreenRecordManager.stopRecording(requireContext())
        setRecordingUi(false)
        val minutes = recordDuration / 60
        val seconds = recordDuration % 60
        val message = String.format("录屏已停止,时长: %02d:%02d", minutes, seconds)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds an explicit intent for PaymentWebViewActivity carrying the URL and an is_pay flag set
     * to true.
     */
    fun buildPaymentIntent(context: Context, url: String): Intent {
        return Intent(context, PaymentWebViewActivity::class.java).apply {
            putExtra("extra_url", url)
            putExtra("is_pay", true)
        }
    }

    /**
     * The member and non-member layouts are exclusive: one is visible, chosen by
     * AnTongSDK.isMember at the time of the call.
     */
    fun updateMemberVisibility() {
        if (AnTongSDK.isMember()) {
            binding.layoutNonMember.visibility = View.GONE
            binding.layoutMember.visibility = View.VISIBLE
        } else {
            binding.layoutNonMember.visibility = View.VISIBLE
            binding.layoutMember.visibility = View.GONE
        }
    }

    /**
     * Closes the operation dialog whether or not this fragment sits inside it. Outside it, the
     * dialog is looked up by tag in the activity's fragment manager, and nothing happens if none
     * is found.
     */
    fun dismissDialog() {
        val parent = parentFragment as? OperationDialogFragment
        if (parent != null) {
            parent.dismiss()
        } else {
            val fm = activity?.supportFragmentManager
            val dialog = fm?.findFragmentByTag(OperationDialogFragment.TAG) as? OperationDialogFragment
            dialog?.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    fun showCloudDiskStatus(info: CloudDiskStatusDto?) {
        val appKey = AnTongSDK.getAppKey()
        // With no data, both labels read zero and the method returns early, leaving the disk
        // layout and notice visibility as they were.
        if (info == null) {
            binding.tvDiskUsed.text = "0G"
            binding.tvDiskTotal.text = "/0G"
            return
        }
        // Used and total sizes come from FormatUtils.formatSize, with the total prefixed by a
        // slash so the labels read as used over total.
        binding.tvDiskUsed.text = FormatUtils.formatSize(info.usage)
        binding.tvDiskTotal.text = "/${FormatUtils.formatSize(info.size)}"

        // One particular app key shows a different cloud-disk layout
        if (appKey == "YOUR_APP_KEY"){
            binding.layoutCloudDisk.visibility = View.GONE
            binding.tvCloudDiskNotice.visibility = View.VISIBLE
        }else{
            binding.layoutCloudDisk.visibility = View.VISIBLE
            binding.tvCloudDiskNotice.visibility = View.GONE
        }

    }

    /**
     * Computes the remaining play time and writes it as two-digit hours, minutes and seconds. It
     * needs playTimeInfo and a live binding, and runs each time new info arrives.
     */
    fun updatePlayTimeDisplay() {
        val info = playTimeInfo ?: return
        if (_binding == null) return
        val totalRemaining: Long
        // A duration of zero or less shows the cap of 356400 seconds, which displays as 99:00:00
        // and triggers the exposure event.
        if (info.duration <= 0) {
            totalRemaining = PLAY_TIME_LIMIT_SECONDS
        } else {
            if (playStartElapsed <= 0L) return
            // Duration is in minutes, and the result is held between zero and the cap. For
            // example, 90 minutes with 125 seconds elapsed leaves 5400 minus 125, which is 5275
            // seconds, shown as 01:27:55.
            val elapsed = ((SystemClock.elapsedRealtime() - playStartElapsed) / 1000).coerceAtLeast(0L)
            totalRemaining = (info.duration.toLong() * 60 - elapsed).coerceIn(0L, PLAY_TIME_LIMIT_SECONDS)
        }
        reportPlayTimeExposure(totalRemaining, info)
        val hours = totalRemaining / 3600
        val minutes = (totalRemaining % 3600) / 60
        val seconds = totalRemaining % 60
        binding.tvPlayTimeHour.text = String.format(Locale.getDefault(), "%02d", hours)
        binding.tvPlayTimeMinute.text = String.format(Locale.getDefault(), "%02d", minutes)
        binding.tvPlayTimeSecond.text = String.format(Locale.getDefault(), "%02d", seconds)
    }

    /**
     * Writes the sensitivity label from a value pushed by the view model, scaled by the seek bar's
     * max. It changes only the label, not the bar's position.
     */
    @SuppressLint("SetTextI18n")
    fun updateSeekPercent(progress: Int) {
        val max = binding.seekBarSensitivity.max
        val percent = if (max > 0) (progress * 100f / max).roundToInt() else 0
        binding.tvSensitivity.text = "$percent%"
    }

    /**
     * Hides the record icon and shows the countdown number, with the label in the green recording
     * color.
     */
    fun showCountdown(seconds: Int) {
        binding.ivRecord.visibility = View.GONE
        binding.tvRecordCountdown.visibility = View.VISIBLE
        binding.tvRecordCountdown.text = seconds.toString()
        binding.tvRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_22C992))
        binding.ivRecord.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_tool_recording_icon)
        )
    }

    /**
     * Rounds to the nearest whole percent. For example, 1 of 3 gives 33.33, shown as 33%, and a
     * max of zero or less gives 0% instead of dividing by zero.
     */
    fun formatPercent(progress: Int, max: Int): String {
        val percent = if (max > 0) (progress * 100f / max).roundToInt() else 0
        return "$percent%"
    }

    /**
     * Switches the record button between the recording look, with its own label and icon, and the
     * idle look using recordIdleText; both states hide the countdown text.
     */
    fun setRecordingUi(isRecording: Boolean) {
        if (isRecording) {
            binding.ivRecord.visibility = View.VISIBLE
            binding.tvRecordCountdown.visibility = View.GONE
            binding.tvRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_22C992))
            binding.tvRecord.text = "录制中"
            binding.ivRecord.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_tool_recording_icon)
            )
        } else {
            binding.ivRecord.visibility = View.VISIBLE
            binding.tvRecordCountdown.visibility = View.GONE
            binding.tvRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_949fad))
            binding.tvRecord.text = recordIdleText
            binding.ivRecord.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tool_record_icon)
            )
        }
    }

    /**
     * Asks the view model to refresh its data in the fragment's lifecycle scope; it is called only
     * for OK payment results.
     */
    fun handlePaymentResult(isSuccess: Boolean) {
        lifecycleScope.launch {
            cloudGameViewModel.refreshAfterPayment()
        }
    }

    companion object {
        /**
         * 99 hours in seconds, 356400: the ceiling for the displayed remaining time and the value
         * that triggers the exposure event.
         */
        private const val PLAY_TIME_LIMIT_SECONDS = 99L * 60 * 60
        private const val EXPOSURE_EVENT = "cloudgame_play_time_99_exposure"
        private const val PLAY_TIME_INFO_KEY = "play_time_info_json"

        /**
         * serializeNulls keeps null fields in the JSON as explicit nulls instead of dropping them
         * from the logged payload.
         */
        private val gson: Gson = GsonBuilder().serializeNulls().create()

        fun newInstance(): MyCloudGameFragment {
            return MyCloudGameFragment()
        }
    }
}
