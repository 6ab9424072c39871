package com.dorvolin.sdk.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.dorvolin.sdk.widget.textview.AgreementSpan;

/**
 * Puts clickable and styled pieces of text into a TextView.
 */
public class TextLinkUtils {

    /**
     * Appends the text to the view, all of it clickable through the span.
     */
    public static void appendClickableText(TextView textView, String text, AgreementSpan span) {
        SpannableString link = new SpannableString(text);
        link.setSpan(span, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(link);
        makeClickable(textView);
    }

    /**
     * The text with the characters from start to end clickable through the span, for the view.
     */
    public static SpannableString addClickSpan(TextView textView, String text, int start, int end, AgreementSpan span) {
        SpannableString link = new SpannableString(text);
        link.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        makeClickable(textView);
        return link;
    }

    /**
     * Colours the characters from start to end, sets their size in dp and, if asked, makes them
     * bold.
     */
    public static SpannableString addStyleSpan(SpannableString text, int start, int end, String color, int sizeDp, boolean bold) {
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private static void makeClickable(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
