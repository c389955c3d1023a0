/*
 * Text view whose optional behaviours come from layout attributes: a named typeface, upper-casing
 * the first character, turning spaces into line breaks, and limiting maxLines to the whole lines
 * that fit its height. The flags are read once in the attribute constructor, and setText and
 * onMeasure consult them on every call, so text set after inflation is transformed the same way.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.gartevo.core.L;
import com.gartevo.core.U;

public class KTextView extends TextView {

    private static final String TAG = "GarteVo-KTextView";

    boolean mFitHeight;
    boolean mCapitaliseFirstLetter;
    boolean mReplaceSpaceWithNewline;

    public final static String GONE_ON_EMPTY = "gone_on_empty";

    public KTextView(Context context) {
        super(context);
        mFitHeight = false;
        mCapitaliseFirstLetter = false;
        mReplaceSpaceWithNewline = false;
    }

    public KTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        mFitHeight = false;
        mCapitaliseFirstLetter = false;
        mReplaceSpaceWithNewline = false;

        // Absent attributes leave each flag false; with no typeface name the inherited font stays.
        TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.KTextView);
        String fontName = a.getString(R.styleable.KTextView_typeface);
        mFitHeight = a.getBoolean(R.styleable.KTextView_fit_height, false);
        mCapitaliseFirstLetter = a.getBoolean(R.styleable.KTextView_capitalise_first_letter, false);
        mReplaceSpaceWithNewline = a.getBoolean(R.styleable.KTextView_replace_space_with_newline, false);
        a.recycle();

        L.d(TAG, "KTextView: fontName = " + fontName);

        if (fontName != null) {
            setTypeface(fontName);
        }
    }

    public void setTypeface(String fontName) {
        // Skipped in layout-editor preview, where the font helper is not called.
        if (!isInEditMode()) {
            U.Text.setTextFont(this, fontName);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);

        // Caps lines to the whole lines that fit the height, e.g. a 300px height over 40px lines
        // gives 7; while the height is still 0 the cap stays at 500.
        if (mFitHeight) {
            setMaxLines(500);
            int lines = getHeight() / getLineHeight();
            if (getHeight() != 0)
                setMaxLines(lines);
        }

        try {
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, wmode),
                    MeasureSpec.makeMeasureSpec(h, hmode));
        } catch (Exception e) {
            L.d(TAG, "text: " + getText());
            L.d(TAG,
                    String.format("w %d h %d", w, h));
            // Retries once after resetting the text to its plain string, which drops any spans; a
            // second exception propagates to the caller.
            setText(getText().toString());

            L.wtf(TAG, e);

            super.onMeasure(MeasureSpec.makeMeasureSpec(w, wmode),
                    MeasureSpec.makeMeasureSpec(h, hmode));
        }
    }

    public void setText(CharSequence text, BufferType type) {
        // Views tagged GONE_ON_EMPTY hide themselves when given empty text
        if (GONE_ON_EMPTY.equals(getTag())) {
            if (TextUtils.isEmpty(text)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }

        if (mReplaceSpaceWithNewline && text != null) {
            // Each space becomes a newline, so "Top Stories" shows on two lines; this runs before
            // capitalisation.
            text = text.toString().replaceAll(" ", "\n");
        }

        if (mFitHeight) {
            setMaxLines(500);
            // Height is known only after layout, so a one-shot listener applies the same
            // whole-line cap then and removes itself.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int lines = getHeight() / getLineHeight();
                            if (getHeight() != 0)
                                setMaxLines(lines);
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }

        /** Capitalise First Letter */
        if (mCapitaliseFirstLetter && text != null && text.length() > 0) {
            // Upper-cases the first char only, so "hello world" becomes "Hello world"; the
            // StringBuilder copy carries no spans from the original text.
            StringBuilder textCapitalised = new StringBuilder(text);
            textCapitalised.setCharAt(0, Character.toUpperCase(textCapitalised.charAt(0)));
            super.setText(textCapitalised, type);
        } else {
            super.setText(text, type);
        }
    }

}
