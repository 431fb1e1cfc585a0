/*
 * Inflates fragment_my_cloud_game, whose root is a ScrollView, and looks up thirty-seven of its
 * views by id into final fields in one pass. Most fields are plain View, so the layout may use any
 * view class for them. The rest are TextView, ImageView, CompoundButton or SeekBar, which give
 * callers those classes' methods without a cast. inflate inflates without attaching, adds the root
 * to parent when asked and then calls bind; a root inflated elsewhere can also go straight to
 * bind.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

/**
 * Binding for MyCloudGameFragment's layout (fragment_my_cloud_game), with the views it uses.
 */
public final class FragmentMyCloudGameBinding implements ViewBinding {
    /**
     * bind casts the inflated root to this type, so the layout's top element must be a ScrollView.
     */
    @NonNull private final ScrollView rootView;

    @NonNull public final View btnToggleControlMode;
    @NonNull public final View layoutMouseMode;
    @NonNull public final View btnScreenshot;
    @NonNull public final View btnScreenRecord;
    @NonNull public final View btnVibration;
    /**
     * CompoundButton covers Switch, CheckBox and similar views, so the layout may choose any of
     * them while callers still get isChecked and setOnCheckedChangeListener.
     */
    @NonNull public final CompoundButton switchAutoUseProp;
    @NonNull public final View btnUseProp;
    @NonNull public final View btnBuyProp;
    @NonNull public final View btnQuality;
    @NonNull public final View layoutQualitySetting;
    @NonNull public final View btnQualitySd;
    @NonNull public final View btnQualityHq;
    @NonNull public final View btnSwitchInputDevice;
    @NonNull public final View btnUploadArchive;
    @NonNull public final TextView tvTouchMode;
    @NonNull public final View layoutMembershipInfo;
    /**
     * As a SeekBar it offers getProgress and setOnSeekBarChangeListener; the value label is the
     * separate field that follows it.
     */
    @NonNull public final SeekBar seekBarSensitivity;
    @NonNull public final TextView tvSensitivity;
    /**
     * A second SeekBar and its own TextView, looked up the same way as the pair above.
     */
    @NonNull public final SeekBar seekBarKeyboardAlpha;
    @NonNull public final TextView tvKeyboardAlpha;
    @NonNull public final ImageView ivRecord;
    @NonNull public final TextView tvRecordCountdown;
    @NonNull public final TextView tvRecord;
    @NonNull public final ImageView ivOperateType;
    @NonNull public final TextView tvOperateType;
    @NonNull public final ImageView ivVibration;
    @NonNull public final TextView tvQuality;
    @NonNull public final ImageView ivQuality;
    @NonNull public final View layoutNonMember;
    @NonNull public final View layoutMember;
    @NonNull public final TextView tvDiskUsed;
    @NonNull public final TextView tvDiskTotal;
    @NonNull public final View layoutCloudDisk;
    @NonNull public final TextView tvCloudDiskNotice;
    @NonNull public final TextView tvPlayTimeHour;
    @NonNull public final TextView tvPlayTimeMinute;
    @NonNull public final TextView tvPlayTimeSecond;

    /**
     * Each find runs in field order. If an id is missing, the constructor throws before the later
     * fields are set, so callers never see a binding with null fields.
     */
    private FragmentMyCloudGameBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        btnToggleControlMode = find(rootView, R.id.btn_toggle_control_mode);
        layoutMouseMode = find(rootView, R.id.layout_mouse_mode);
        btnScreenshot = find(rootView, R.id.btn_screenshot);
        btnScreenRecord = find(rootView, R.id.btn_screen_record);
        btnVibration = find(rootView, R.id.btn_vibration);
        switchAutoUseProp = find(rootView, R.id.switch_auto_use_prop);
        btnUseProp = find(rootView, R.id.btn_use_prop);
        btnBuyProp = find(rootView, R.id.btn_buy_prop);
        btnQuality = find(rootView, R.id.btn_quality);
        layoutQualitySetting = find(rootView, R.id.layout_quality_setting);
        btnQualitySd = find(rootView, R.id.btn_quality_sd);
        btnQualityHq = find(rootView, R.id.btn_quality_hq);
        btnSwitchInputDevice = find(rootView, R.id.btn_switch_input_device);
        btnUploadArchive = find(rootView, R.id.btn_upload_archive);
        tvTouchMode = find(rootView, R.id.tv_touch_mode);
        layoutMembershipInfo = find(rootView, R.id.layout_membership_info);
        seekBarSensitivity = find(rootView, R.id.seek_bar_sensitivity);
        tvSensitivity = find(rootView, R.id.tv_sensitivity);
        seekBarKeyboardAlpha = find(rootView, R.id.seek_bar_keyboard_alpha);
        tvKeyboardAlpha = find(rootView, R.id.tv_keyboard_alpha);
        ivRecord = find(rootView, R.id.iv_record);
        tvRecordCountdown = find(rootView, R.id.tv_record_countdown);
        tvRecord = find(rootView, R.id.tv_record);
        ivOperateType = find(rootView, R.id.iv_operate_type);
        tvOperateType = find(rootView, R.id.tv_operate_type);
        ivVibration = find(rootView, R.id.iv_vibration);
        tvQuality = find(rootView, R.id.tv_quality);
        ivQuality = find(rootView, R.id.iv_quality);
        layoutNonMember = find(rootView, R.id.layout_non_member);
        layoutMember = find(rootView, R.id.layout_member);
        tvDiskUsed = find(rootView, R.id.tv_disk_used);
        tvDiskTotal = find(rootView, R.id.tv_disk_total);
        layoutCloudDisk = find(rootView, R.id.layout_cloud_disk);
        tvCloudDiskNotice = find(rootView, R.id.tv_cloud_disk_notice);
        tvPlayTimeHour = find(rootView, R.id.tv_play_time_hour);
        tvPlayTimeMinute = find(rootView, R.id.tv_play_time_minute);
        tvPlayTimeSecond = find(rootView, R.id.tv_play_time_second);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMyCloudGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching gives the root its layout params from parent; attaching
        // is left to the next lines.
        View root = inflater.inflate(R.layout.fragment_my_cloud_game, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMyCloudGameBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the root is a ScrollView. A root of the right type that
        // lacks any looked-up id fails later, in the constructor.
        return new FragmentMyCloudGameBinding((ScrollView) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        // Searches the descendants of rootView only; an id carried by rootView itself would not be
        // found.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The numeric id becomes its package:type/entry resource name, so the exception names
            // the missing view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
