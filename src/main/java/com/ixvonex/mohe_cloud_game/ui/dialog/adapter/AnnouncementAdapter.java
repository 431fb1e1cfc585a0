/*
 * Shows announcements in a list: each row gets the author's nickname and avatar, a formatted time,
 * the title, the content, the like state and an optional cover image. Like changes can be redrawn
 * alone through PAYLOAD_LIKE. The cover image loads into a ResourceTarget that resizes the image
 * view to the picture, and each holder keeps its last target so that loadCoverImage can clear it
 * before starting the next one.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.ixvonex.mohe_cloud_game.R;
import com.ixvonex.mohe_cloud_game.data.remote.dto.AvatarDto;
import com.ixvonex.mohe_cloud_game.data.remote.dto.NickNameDto;
import com.ixvonex.mohe_cloud_game.data.remote.dto.UserInfoDto;
import com.ixvonex.mohe_cloud_game.databinding.ItemAnnouncementBinding;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model.Announcement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import utils.CountFormatter;
import utils.DisplayUtils;
import utils.TimeFormatter;

public final class AnnouncementAdapter extends BaseQuickAdapter<Announcement, AnnouncementAdapter.VH> {

    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * The payload of a change that concerns only the like icon, colour and count.
     */
    public static final int PAYLOAD_LIKE = 1;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class VH extends RecyclerView.ViewHolder {

        @NotNull
        public final ItemAnnouncementBinding binding;
        // The cover load last started for this holder, cleared before the next one starts.
        ResourceTarget coverTarget;

        /**
         * The parent is only null-checked, not stored; the holder's item view is the binding's
         * root.
         */
        public VH(@NotNull ViewGroup viewGroup, @NotNull ItemAnnouncementBinding itemAnnouncementBinding) {
            super(itemAnnouncementBinding.getRoot());
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(itemAnnouncementBinding, "binding");
            this.binding = itemAnnouncementBinding;
        }

        // Inflates the binding when bit 2 of the mask marks it as left out.
        public VH(ViewGroup viewGroup, ItemAnnouncementBinding itemAnnouncementBinding, int mask, DefaultConstructorMarker marker) {
            this(viewGroup, (mask & 2) != 0
                    ? ItemAnnouncementBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false)
                    : itemAnnouncementBinding);
        }

        @NotNull
        public final ItemAnnouncementBinding getBinding() {
            return this.binding;
        }
    }

    /**
     * Receives a cover drawable for one holder and sizes that holder's image view; the two limits
     * are widths in pixels, one for portrait images and one for all others.
     */
    public static final class ResourceTarget extends CustomTarget<Drawable> {
        public final VH holder;
        public final int wideMaxWidth;
        public final int tallMaxWidth;

        /**
         * The tall limit comes first in the parameter list, so loadCoverImage passes the 171 dp
         * value as tall and the 227 dp value as wide.
         */
        public ResourceTarget(int tallMaxWidth, int wideMaxWidth, VH holder) {
            this.tallMaxWidth = tallMaxWidth;
            this.wideMaxWidth = wideMaxWidth;
            this.holder = holder;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable drawable) {
            this.holder.getBinding().ivImage.setImageDrawable(null);
        }

        // Resizes the image view to the drawable, scaled down to the width limit picked by orientation.
        @Override
        public void onResourceReady(@NotNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            Intrinsics.checkNotNullParameter(drawable, "resource");
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // A drawable without a positive intrinsic size keeps the view's current layout size
            // and is only set as the image.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                int limit = this.wideMaxWidth;
                // Only a height strictly greater than the width picks the tall limit, so a square
                // image uses the wide one.
                if (intrinsicHeight > intrinsicWidth) {
                    limit = this.tallMaxWidth;
                }
                float scale = 1.0f;
                // The scale only shrinks the image, never enlarges it. Only the width is compared, so
                // the height is not limited. With a 513 px limit, a 600x900 image becomes 513x769.
                if (intrinsicWidth > limit) {
                    scale = (float) limit / intrinsicWidth;
                }
                // The casts truncate: at density 2 the wide limit is 454 px, so a 908x301 image
                // scales by 0.5 to 454x150, and the half pixel is dropped.
                int width = (int) (intrinsicWidth * scale);
                int height = (int) (intrinsicHeight * scale);
                ViewGroup.LayoutParams layoutParams = this.holder.getBinding().ivImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                this.holder.getBinding().ivImage.setLayoutParams(layoutParams);
            }
            this.holder.getBinding().ivImage.setImageDrawable(drawable);
        }
    }

    public AnnouncementAdapter() {
        super();
    }

    public final void loadCoverImage(VH vh, String url) {
        // The limits are dp values turned into pixels with the screen density, so at density 3 the
        // tall limit is 513 px and the wide limit is 681 px.
        float density = vh.getBinding().ivImage.getContext().getResources().getDisplayMetrics().density;
        // The image loads into a custom target instead of the ImageView, so the view can be
        // resized to fit the image. A recycled holder's earlier load is cleared first, so it
        // cannot land on the new row.
        Glide.with(vh.getBinding().ivImage).clear(vh.coverTarget);
        // into returns the new target, which is stored so that the next call for this holder can
        // clear it.
        vh.coverTarget = Glide.with(vh.getBinding().ivImage).load(url).transform(new RoundedCorners(DisplayUtils.dp(30))).into(new ResourceTarget((int) (171.0f * density), (int) (227.0f * density), vh));
    }

    /**
     * Sets only the like icon, the count colour and the count text, so both the full bind and the
     * payload bind can use it.
     */
    public final void updateLikeState(VH vh, Announcement announcement) {
        if (announcement.isLiked()) {
            vh.getBinding().tvLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.announce_like_on));
            vh.getBinding().ivLike.setImageResource(R.drawable.ic_like_on);
        } else {
            vh.getBinding().tvLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.announce_like_off));
            vh.getBinding().ivLike.setImageResource(R.drawable.ic_like_off);
        }
        // A count of zero shows a fixed text label instead of a number; any other count goes
        // through CountFormatter.
        if (announcement.getLikeCount() == 0) {
            vh.getBinding().tvLikeCount.setText("点赞");
        } else {
            vh.getBinding().tvLikeCount.setText(CountFormatter.format(announcement.getLikeCount()));
        }
    }

    @Override
    public void onBindViewHolder(@NotNull VH vh, int position, @Nullable Announcement announcement) {
        String nickname;
        NickNameDto nickName;
        Intrinsics.checkNotNullParameter(vh, "holder");
        // A null item leaves the holder showing whatever it held before.
        if (announcement == null) {
            return;
        }
        TextView textView = vh.getBinding().tvNickname;
        UserInfoDto userInfoDto = announcement.getUserInfo();
        AvatarDto avatarDto = null;
        // The nickname is null when the user info or its nickname is missing, and a null nickname
        // clears the text view.
        if (userInfoDto != null && (nickName = userInfoDto.getNickname()) != null) {
            nickname = nickName.getDefault();
        } else {
            nickname = null;
        }
        textView.setText(nickname);
        vh.getBinding().tvTime.setText(TimeFormatter.INSTANCE.format(announcement.getCreateTime()));
        if (userInfoDto != null) {
            avatarDto = userInfoDto.getAvatar();
        }
        // Without an avatar, a null URL is passed to Glide for the avatar view.
        Glide.with(vh.getBinding().ivAvatar).load(avatarDto != null ? avatarDto.getUrl() : null).transform(new CircleCrop()).into(vh.getBinding().ivAvatar);
        vh.getBinding().tvTitle.setText(announcement.getTitle());
        vh.getBinding().tvContent.setText(announcement.getContent());
        updateLikeState(vh, announcement);
        // An empty image URL hides the cover view and starts no image load; a non-empty one makes
        // the view visible before the load starts.
        if (announcement.getImageUrl().length() > 0) {
            vh.getBinding().ivImage.setVisibility(View.VISIBLE);
            loadCoverImage(vh, announcement.getImageUrl());
        } else {
            vh.getBinding().ivImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull VH vh, int position, @Nullable Announcement announcement, @NotNull List<? extends Object> list) {
        Intrinsics.checkNotNullParameter(vh, "holder");
        Intrinsics.checkNotNullParameter(list, "payloads");
        // Only PAYLOAD_LIKE entries act, each re-reading the item at the position and redrawing
        // its like state; other payloads are ignored, and an empty list changes nothing here.
        for (Object payload : list) {
            if (Intrinsics.areEqual(payload, PAYLOAD_LIKE)) {
                Announcement item = getItem(position);
                if (item != null) {
                    updateLikeState(vh, item);
                }
            }
        }
    }

    @Override
    @NotNull
    public VH onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Passing mask 2 with a null binding makes each new holder inflate its own item layout,
        // unattached, with the parent's context.
        return new VH(viewGroup, null, 2, null);
    }
}
