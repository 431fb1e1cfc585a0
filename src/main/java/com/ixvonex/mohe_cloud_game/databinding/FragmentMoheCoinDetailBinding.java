/*
 * Inflates fragment_mohe_coin_detail and looks up seventeen of its views by id into final fields,
 * so the fragment uses them without further lookups. Unlike the other two bindings shown, it has
 * no public bind: inflate is the only way to get one, and it builds the binding straight from the
 * root it inflated. Every lookup is required, and one missing id stops construction with a
 * NullPointerException that names it.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

/**
 * Binding for MoheCoinDetailFragment's layout (fragment_mohe_coin_detail), with the views it uses.
 */
public final class FragmentMoheCoinDetailBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView tvTitle;
    @NonNull public final ImageView ivClose;
    @NonNull public final ImageView ivCover;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvCoinBalance;
    /**
     * Typed as a plain View, so the layout may use any view class here.
     */
    @NonNull public final View groupButtons;
    @NonNull public final ImageView ivReduce;
    @NonNull public final TextView tvQuantity;
    @NonNull public final ImageView ivAddQuantity;
    /**
     * A TextView rather than a Button, so the layout may style it freely while clicks still attach
     * through View.
     */
    @NonNull public final TextView btnRefresh;
    @NonNull public final TextView tvTotal;
    @NonNull public final TextView tvTotalPrice;
    @NonNull public final TextView tvHint;
    @NonNull public final ImageView ivPayIcon;
    @NonNull public final TextView tvPayType;
    @NonNull public final TextView btnPay;

    /**
     * Lookups run in field order. The first missing id throws before the later fields are set, so
     * no half-filled binding is ever returned.
     */
    private FragmentMoheCoinDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = find(rootView, R.id.tv_title);
        ivClose = find(rootView, R.id.iv_close);
        ivCover = find(rootView, R.id.iv_cover);
        tvName = find(rootView, R.id.tv_name);
        tvPrice = find(rootView, R.id.tv_price);
        tvCoinBalance = find(rootView, R.id.tv_coin_balance);
        groupButtons = find(rootView, R.id.group_buttons);
        ivReduce = find(rootView, R.id.iv_reduce);
        tvQuantity = find(rootView, R.id.tv_quantity);
        ivAddQuantity = find(rootView, R.id.iv_add_quantity);
        btnRefresh = find(rootView, R.id.btn_refresh);
        tvTotal = find(rootView, R.id.tv_total);
        tvTotalPrice = find(rootView, R.id.tv_total_price);
        tvHint = find(rootView, R.id.tv_hint);
        ivPayIcon = find(rootView, R.id.iv_pay_icon);
        tvPayType = find(rootView, R.id.tv_pay_type);
        btnPay = find(rootView, R.id.btn_pay);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoheCoinDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so its layout params come from parent; it is
        // added only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_mohe_coin_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Built directly instead of through a bind method; the root must be a LinearLayout or the
        // cast throws ClassCastException.
        return new FragmentMoheCoinDetailBinding((LinearLayout) root);
    }

    private static <T extends View> T find(View rootView, int id) {
        // Searches only the children of rootView, so an id on the root itself is not found.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/entry name for the error
            // message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
