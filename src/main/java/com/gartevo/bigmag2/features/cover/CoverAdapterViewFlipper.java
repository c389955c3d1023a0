/*
 * Hosts a card adapter over a cursor: the XML constructor reads a column name and the names of the
 * in and out animators, setupTouch records the touch listener and two ints, and the first
 * bindCursor builds a CardCursorAdapter from them while later binds only swap the cursor. showNext
 * tells an optional OnChangeListener before it advances, which lets one flipper drive others.
 */
package com.gartevo.bigmag2.features.cover;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

import com.gartevo.core.U;
import com.gartevo.cover.R;

import unnamed.CardCursorAdapter;

public class CoverAdapterViewFlipper extends AdapterViewFlipper {

    private String columnName;
    private int textViewId = 0;
    private int colorIndex = 0;
    private OnChangeListener changeListener = null;

    public interface OnChangeListener {
        void changeShadow();
    }

    public CoverAdapterViewFlipper(Context context) {
        super(context);
    }

    public CoverAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverAdapterViewFlipper);

        try {
            // Attributes are read by position: 0 is the column handed to the adapter, and 1 and 2
            // name the in and out animators, looked up under the "animator" resource type.
            columnName = a.getString(0);
            setInAnimation(context, U.Resources.getResourceId(context, "animator", a.getString(1)));
            setOutAnimation(context, U.Resources.getResourceId(context, "animator", a.getString(2)));
        } finally {
            // Recycled in finally so the styled attributes are released even if a lookup throws.
            a.recycle();
        }
    }

    /**
     * タッチのリスナーをセットアップする
     *
     * @param listener TouchListener実装したリスナー
     * @param textViewId 配置されたフリッパーの数
     * @param colorIndex 3グループの色セット中、選択する番号
     *
     */
    public void setupTouch(OnTouchListener listener, int textViewId, int colorIndex) {
        // Both values are read only when bindCursor creates the adapter, so this must run before
        // the first bind, or the adapter is built with 0 and 0.
        this.textViewId = textViewId;
        this.colorIndex = colorIndex;
        setOnTouchListener(listener);
    }

    @Override
    public void showNext() {
        if (changeListener != null) {
            // Runs before the flip, so a listener that advances sibling flippers moves them in the
            // same step.
            changeListener.changeShadow();
        }
        super.showNext();
    }

    public void bindCursor(Cursor cursor, int initPosition, String[] colorSet) {
        CardCursorAdapter adapter = (CardCursorAdapter)this.getAdapter();

        // Only the first bind uses initPosition and colorSet, taking the entry at colorIndex as
        // the accent; after that the adapter keeps its settings and just receives the new cursor.
        if (adapter == null) {
            this.setAdapter(new CardCursorAdapter(getContext(), cursor, 0, columnName, this.textViewId, this.colorIndex, colorSet[this.colorIndex]));
            setDisplayedChild(initPosition);
        } else {
            adapter.changeCursor(cursor);
        }
    }

    public void setOnChangeListener(OnChangeListener l) {
        changeListener = l;
    }
}
