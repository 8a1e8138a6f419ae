/*
 * Draws one row made of three parts: a coloured reached segment, the "n%" text, and a grey
 * unreached segment, all centred on the vertical middle. setProgress clamps the value and calls
 * invalidate. onDraw recomputes the whole layout from the current width on every frame. Only
 * barRect is reused between frames, and it is reset before each rectangle is drawn.
 */
package com.elvador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvador.utils.DisplayUtils;

/**
 * Horizontal progress bar with the percentage written on it: the reached part, then "n%", then
 * the rest of the track.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private float barHeight;
    private float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reachedPaint.setColor(Color.rgb(255, 102, 102));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(255, 102, 102));
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 10));
        barHeight = DisplayUtils.dpToPx(context, 2);
        // textOffset is the gap on each side of the text, so the layout reserves it twice.
        textOffset = DisplayUtils.dpToPx(context, 3);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the taller of the text line and the bar, plus vertical padding. The
        // width takes whatever the parent allows.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int height = Math.max(textHeight, (int) barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        // The text is measured on every frame, so the track shrinks a little when "9%" becomes
        // "10%".
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The track is the width left for both bar segments after removing the text and its two
        // gaps. For example, width 300 with no padding, text 30 and gaps of 6 leaves 258.
        float track = right - left - textWidth - textOffset * 2;
        // A view narrower than the text would give a negative track. Clamping it keeps the reached
        // end from falling left of the start.
        if (track < 0) {
            track = 0;
        }

        // With track 258 and progress 50, the reached segment ends at left + 129. The text always
        // starts right after it, so the text slides right as progress grows.
        float reachedEnd = left + track * progress / MAX;
        if (progress > 0) {
            barRect.set(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2);
            canvas.drawRect(barRect, reachedPaint);
        }

        // At 0% no reached segment is drawn, and the text starts flush at the left padding with no
        // gap before it.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred on centerY.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% unreachedStart works out to exactly right, so no grey segment is drawn.
        if (unreachedStart < right) {
            barRect.set(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2);
            canvas.drawRect(barRect, unreachedPaint);
        }
    }
}
