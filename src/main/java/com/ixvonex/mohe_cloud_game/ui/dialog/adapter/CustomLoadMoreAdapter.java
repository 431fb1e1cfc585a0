/*
 * Draws the trailing load-more footer of a list: for each load state it shows one of four views, a
 * load-more button, a loading view, a failure view and an end view, or none of them. Tapping the
 * failure view asks the base adapter to retry, and tapping the button asks it to load more, each
 * after ClickTracker records the click.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.loadState.LoadState;
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter;
import com.ixvonex.mohe_cloud_game.databinding.ViewLoadMoreBinding;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import tracking.ClickTracker;

public final class CustomLoadMoreAdapter extends TrailingLoadStateAdapter<CustomLoadMoreAdapter.CustomVH> {

	public CustomLoadMoreAdapter() {
		super();
	}

	/**
	 * Records the click and then calls invokeFailRetry, the base adapter's retry path.
	 */
	public static final void onRetryClick(CustomLoadMoreAdapter adapter, View view) {
		ClickTracker.trackClick(view);
		adapter.invokeFailRetry();
	}

	/**
	 * Records the click and then calls invokeLoadMore to request the next page.
	 */
	public static final void onReloadClick(CustomLoadMoreAdapter adapter, View view) {
		ClickTracker.trackClick(view);
		adapter.invokeLoadMore();
	}

	@Override
	public void onBindViewHolder(@NotNull CustomVH customVH, @NotNull LoadState loadState) {
		Intrinsics.checkNotNullParameter(customVH, "holder");
		Intrinsics.checkNotNullParameter(loadState, "loadState");
		// NotLoading shows the end view once the end of pagination is reached and the load-more
		// button until then, so exactly one of the two is visible.
		if (loadState instanceof LoadState.NotLoading) {
			customVH.getBinding().loadMoreButton.setVisibility(loadState.getEndOfPaginationReached() ? View.GONE : View.VISIBLE);
			customVH.getBinding().loadingView.setVisibility(View.GONE);
			customVH.getBinding().failView.setVisibility(View.GONE);
			customVH.getBinding().endView.setVisibility(loadState.getEndOfPaginationReached() ? View.VISIBLE : View.GONE);
			return;
		}
		if (loadState instanceof LoadState.Loading) {
			customVH.getBinding().loadMoreButton.setVisibility(View.GONE);
			customVH.getBinding().loadingView.setVisibility(View.VISIBLE);
			customVH.getBinding().failView.setVisibility(View.GONE);
			customVH.getBinding().endView.setVisibility(View.GONE);
			return;
		}
		if (loadState instanceof LoadState.Error) {
			customVH.getBinding().loadMoreButton.setVisibility(View.GONE);
			customVH.getBinding().loadingView.setVisibility(View.GONE);
			customVH.getBinding().failView.setVisibility(View.VISIBLE);
			customVH.getBinding().endView.setVisibility(View.GONE);
			return;
		}
		// In state None all four views are hidden, so the footer shows nothing.
		if (loadState instanceof LoadState.None) {
			customVH.getBinding().loadMoreButton.setVisibility(View.GONE);
			customVH.getBinding().loadingView.setVisibility(View.GONE);
			customVH.getBinding().failView.setVisibility(View.GONE);
			customVH.getBinding().endView.setVisibility(View.GONE);
			return;
		}
		// A load state of any other type throws NoWhenBranchMatchedException.
		throw new NoWhenBranchMatchedException();
	}

	@Override
	@NotNull
	public CustomVH onCreateViewHolder(@NotNull ViewGroup viewGroup, @NotNull LoadState loadState) {
		Intrinsics.checkNotNullParameter(viewGroup, "parent");
		Intrinsics.checkNotNullParameter(loadState, "loadState");
		// Inflated unattached; the RecyclerView attaches the footer itself.
		ViewLoadMoreBinding viewLoadMoreBinding = ViewLoadMoreBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
		Intrinsics.checkNotNullExpressionValue(viewLoadMoreBinding, "inflate(...)");
		CustomVH customVH = new CustomVH(viewLoadMoreBinding);
		// Listeners are set once per holder here, not on each bind, and they fire whatever the
		// current state is; a view set to GONE receives no taps.
		viewLoadMoreBinding.failView.setOnClickListener(view -> onRetryClick(this, view));
		viewLoadMoreBinding.loadMoreButton.setOnClickListener(view -> onReloadClick(this, view));
		return customVH;
	}

	public static final class CustomVH extends RecyclerView.ViewHolder {

		@NotNull
		public final ViewLoadMoreBinding binding;

		/**
		 * Uses the binding's root as the item view and keeps the binding for onBindViewHolder.
		 */
		public CustomVH(@NotNull ViewLoadMoreBinding viewLoadMoreBinding) {
			super(viewLoadMoreBinding.getRoot());
			Intrinsics.checkNotNullParameter(viewLoadMoreBinding, "viewBinding");
			this.binding = viewLoadMoreBinding;
		}

		@NotNull
		public final ViewLoadMoreBinding getBinding() {
			return this.binding;
		}
	}
}
