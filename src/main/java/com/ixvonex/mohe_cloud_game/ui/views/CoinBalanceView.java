/*
 * A frame that inflates its own coin-balance layout into itself and keeps that layout's text view.
 * Callers set the shown balance as an int, a long or a ready-made string without touching the
 * layout.
 */
package com.ixvonex.mohe_cloud_game.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.ixvonex.mohe_cloud_game.R;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CoinBalanceView extends FrameLayout {

    @NotNull
    public final TextView balanceText;

    // Fills in the default for each argument whose bit is set in mask.
    public CoinBalanceView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setBalanceInt(int amount) {
        this.balanceText.setText(String.valueOf(amount));
    }

    public final void setBalanceLong(long amount) {
        this.balanceText.setText(String.valueOf(amount));
    }

    public final void setBalanceText(@NotNull String balance) {
        this.balanceText.setText(balance);
    }

    @JvmOverloads
    public CoinBalanceView(@NotNull Context context) {
        // Mask 6 sets bits 2 and 4, so the marker constructor passes null attributes and style 0.
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public CoinBalanceView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and defaults only the style attribute to 0.
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public CoinBalanceView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Attaching to this (true) makes the inflated layout a child of this frame, so the
        // findViewById call below can reach the balance text view.
        LayoutInflater.from(context).inflate(R.layout.view_coin_balance, this, true);
        this.balanceText = findViewById(R.id.tv_balance);
    }
}
