/*
 * Draws one string sized and placed to the exact pixel bounds of its glyphs, not to the font's
 * line height. onMeasure measures the text bounds, sets the view size from them and caches the
 * baseline. onDraw measures again and shifts the text so the glyph box starts at the view's
 * top-left corner, and getBaseline reports the cached value for layout alignment. Empty text falls
 * back to normal TextView measuring and baseline, and draws nothing.
 */
package com.ixvonex.mohe_cloud_game.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TightTextView extends AppCompatTextView {
    /**
     * Distance from the view's top to the text baseline, set in onMeasure; it stays 0 until a
     * non-empty text has been measured.
     */
    public int baseline;

    @NotNull
    public final Rect textBounds;

    @NotNull
    public final Paint textPaint;

    // Fills in the default for each argument whose bit is set in mask.
    public TightTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override // android.widget.TextView, android.view.View
    public int getBaseline() {
        if (getText().length() == 0) {
            return super.getBaseline();
        }
        return this.baseline;
    }

    @Override // android.widget.TextView, android.view.View
    public void onDraw(@NotNull Canvas canvas) {
        String text = getText().toString();
        if (text.length() == 0) {
            return;
        }
        // Copying the view's paint keeps its text size and typeface; the colour is then set from
        // the current text colour so state-dependent colours apply.
        this.textPaint.set(getPaint());
        this.textPaint.setColor(getCurrentTextColor());
        this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        // For bounds with left 2 and top -30, the text is drawn at (-2, 30), which puts the
        // glyphs' top-left at (0, 0); padding is not added.
        canvas.drawText(text, -this.textBounds.left, -this.textBounds.top, this.textPaint);
    }

    // Sizes the view to the glyph bounds of the text instead of the font metrics.
    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = getText().toString();
        if (text.length() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        getPaint().getTextBounds(text, 0, text.length(), this.textBounds);
        int width = this.textBounds.width();
        int height = this.textBounds.height();
        // Top is negative above the baseline, so top -30 and bottom 8 give a height of 38 and a
        // baseline of 30.
        this.baseline = -this.textBounds.top;
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    @Override // android.widget.TextView
    public void onTextChanged(@Nullable CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text == null || text.length() == 0) {
            return;
        }
        requestLayout();
        invalidate();
    }

    @JvmOverloads
    public TightTextView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public TightTextView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public TightTextView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.textBounds = new Rect();
        this.textPaint = new Paint();
    }
}
