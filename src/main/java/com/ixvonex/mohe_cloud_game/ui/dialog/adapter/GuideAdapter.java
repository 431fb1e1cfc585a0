/*
 * Lists guides grouped under category headings in one RecyclerView. Each entry of items is either
 * a Category or a Guide, and getItemViewType maps them to TYPE_CATEGORY or TYPE_GUIDE.
 * onCreateViewHolder inflates a matching layout and holder, and onBindViewHolder casts the holder
 * back by the same item type. Only guide rows respond to taps, and a tap hands the guide's
 * GuideItem to onItemClick after ClickTracker records it.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.mohe_cloud_game.R;

import guide.GuideListItem;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model.GuideItem;

import org.jetbrains.annotations.NotNull;

import tracking.ClickTracker;

public final class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NotNull
    public static final Companion Companion = new Companion(null);
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_GUIDE = 1;

    /**
     * Replaced as a whole by setItems; the adapter reads it by position and never changes its
     * contents.
     */
    @NotNull
    public List<? extends GuideListItem> items;

    /**
     * Receives the GuideItem of a tapped guide row; fixed at construction.
     */
    @NotNull
    public final Function1<GuideItem, Unit> onItemClick;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        public final TextView titleView;

        /**
         * The title view is looked up once here; a layout without tv_category_title makes the null
         * check throw.
         */
        public CategoryViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View titleView = view.findViewById(R.id.tv_category_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
            this.titleView = (TextView) titleView;
        }

        public final void bind(@NotNull GuideListItem.Category item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.titleView.setText(item.getTitle());
        }
    }

    public static final class GuideViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        public final TextView titleView;

        /**
         * Same lookup as the category holder, here for tv_guide_title.
         */
        public GuideViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View titleView = view.findViewById(R.id.tv_guide_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
            this.titleView = (TextView) titleView;
        }

        /**
         * Records the click before the callback runs, so a callback that throws still leaves the
         * click recorded.
         */
        public static final void onItemClicked(Function1 callback, GuideListItem.Guide guide, View view) {
            ClickTracker.trackClick(view);
            callback.invoke(guide.getItem());
        }

        public final void bind(@NotNull GuideListItem.Guide item, @NotNull Function1<? super GuideItem, Unit> onItemClick) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
            this.titleView.setText(item.getItem().getTitle());
            // The listener is replaced on every bind, so a recycled row reports the guide bound to
            // it last, not an earlier one.
            this.itemView.setOnClickListener(view -> onItemClicked(onItemClick, item, view));
        }
    }

    public GuideAdapter() {
        // Mask 3 sets both default bits, so the adapter starts with no rows and ignores taps until
        // setItems supplies a list.
        this(null, null, 3, null);
    }

    // Bit 1 of the mask falls back to an empty list, bit 2 to a click handler that does nothing.
    public GuideAdapter(List list, Function1 callback, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list, (mask & 2) != 0 ? (guideItem -> ignoreClick(guideItem)) : callback);
    }

    /**
     * Default click handler: ignores the item and returns Unit.
     */
    public static final Unit ignoreClick(GuideItem guideItem) {
        Intrinsics.checkNotNullParameter(guideItem, "it");
        return Unit.INSTANCE;
    }

    public final void setItems(@NotNull List<? extends GuideListItem> list) {
        Intrinsics.checkNotNullParameter(list, "newItems");
        this.items = list;
        // notifyDataSetChanged rebinds every row, since no diff between the old and new lists is
        // worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Categories map to 0 and guides to 1; any other GuideListItem type throws
        // NoWhenBranchMatchedException.
        GuideListItem listItem = this.items.get(position);
        if (listItem instanceof GuideListItem.Category) {
            return TYPE_CATEGORY;
        }
        if (!(listItem instanceof GuideListItem.Guide)) {
            throw new NoWhenBranchMatchedException();
        }
        return TYPE_GUIDE;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        GuideListItem listItem = this.items.get(position);
        // The casts hold because the holder was created from the view type that this same
        // position's item type gives.
        if (listItem instanceof GuideListItem.Category) {
            ((CategoryViewHolder) viewHolder).bind((GuideListItem.Category) listItem);
            return;
        }
        if (!(listItem instanceof GuideListItem.Guide)) {
            throw new NoWhenBranchMatchedException();
        }
        ((GuideViewHolder) viewHolder).bind((GuideListItem.Guide) listItem, this.onItemClick);
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Type 0 inflates the category layout and type 1 the guide layout, both unattached; any
        // other type throws IllegalArgumentException.
        if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guide_category, viewGroup, false);
            Intrinsics.checkNotNull(view);
            return new CategoryViewHolder(view);
        }
        if (viewType != TYPE_GUIDE) {
            throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guide, viewGroup, false);
        Intrinsics.checkNotNull(view);
        return new GuideViewHolder(view);
    }

    /**
     * Both arguments are null-checked and stored; the callback is cast so that a handler typed for
     * any supertype of GuideItem can be held in onItemClick.
     */
    public GuideAdapter(@NotNull List<? extends GuideListItem> list, @NotNull Function1<? super GuideItem, Unit> callback) {
        Intrinsics.checkNotNullParameter(list, "items");
        Intrinsics.checkNotNullParameter(callback, "onGuideItemClick");
        this.items = list;
        this.onItemClick = (Function1<GuideItem, Unit>) callback;
    }
}
