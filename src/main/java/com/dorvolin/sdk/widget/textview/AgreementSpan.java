/*
 * A ClickableSpan that calls a listener when tapped and restyles its own text. Colour, pixel size,
 * bold and underline are stored by the chained setters and applied each time the span is drawn.
 */
package com.dorvolin.sdk.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable piece of text, such as the agreement links; its look is set with the chained
 * setters (size in pixels).
 */
public class AgreementSpan extends ClickableSpan {

    public interface SpanClickListener {
        void onSpanClick();
    }

    private final Context context;
    private final SpanClickListener listener;
    /**
     * Boxed so that null means no colour was set; the link colour applied by super.updateDrawState
     * then stays.
     */
    private Integer textColor;
    private int textSize;
    private boolean bold;
    private boolean underline = true;

    public AgreementSpan(Context context, SpanClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AgreementSpan setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public AgreementSpan setTextSize(int px) {
        this.textSize = px;
        return this;
    }

    public AgreementSpan setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public AgreementSpan setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        if (textColor != null) {
            paint.setColor(textColor);
        }
        // Zero, the default, keeps the size the text already has; any positive value is taken as
        // pixels.
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        // A typeface is always set, so bold false replaces any typeface the text had with the
        // default one.
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setUnderlineText(underline);
    }
}
