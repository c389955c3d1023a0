/*
 * Toolbar that switches between a search mode and a normal mode. In search mode it shows a search
 * field, close and clear buttons and a container; in normal mode it shows the views grouped in
 * NoneSearchViewsHolder. Tapping the search button enters search mode, focuses the field and opens
 * the keyboard. The close button calls hideSearch, which reverses this. Submitting the field
 * stores the trimmed text in private SharedPreferences as the current filter, moves the old
 * current value to the previous key, and notifies the hosting Context. The static helpers read,
 * remove and restore those two keys without needing a view instance.
 */
package com.gartevo.head.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.R;

public class HeadActionsBar extends Toolbar {

    /**
     * Implemented by the hosting Context; onEnterKeyPhrase receives true when a non-blank phrase
     * was stored and false when the field was blank.
     */
    public interface OnEnterKeyPhraseListener {
        public void onEnterKeyPhrase(boolean search);

        public void onSearchClick();

        public void onSearchClose();
    }

    /**
     * Looked up by id in the inflated layout and possibly null if the layout lacks a view, which
     * is why every use is null-checked.
     */
    ImageView mSearchButton = null;
    ImageView mClearButton = null;
    TextView mCloseButton = null;
    EditText mSearchEditText = null;
    RelativeLayout mContainer = null;

    View.OnClickListener mOnCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            hideSearch(getContext());
        }
    };

    View.OnClickListener mOnClearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mSearchEditText.setText("");
        }
    };

    /**
     * The selected state of the search button marks search mode, so a tap while already selected
     * does nothing. On phones the button itself is hidden; on other devices it stays visible next
     * to the field.
     */
    View.OnClickListener mOnSearchCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mSearchButton != null && !mSearchButton.isSelected()) {
                mSearchButton.setSelected(true);
                if (AndroidUtils.isPhone(getContext())) {
                    mSearchButton.setVisibility(GONE);
                }
                if (mNoneSearchViewsHolder != null) {
                    mNoneSearchViewsHolder.setVisibility(GONE);
                }
                if (mCloseButton != null) {
                    mCloseButton.setVisibility(VISIBLE);
                }
                if (mSearchEditText != null) {
                    mSearchEditText.setVisibility(VISIBLE);
                    mSearchEditText.requestFocus();
                    // The editor listener is attached again on each entry into search mode;
                    // setting it replaces any earlier one rather than adding a second.
                    mSearchEditText.setOnEditorActionListener(mOnEnterSearchFilter);
                    AndroidUtils.showKeyboard(mSearchEditText);
                }
                if (mClearButton != null) {
                    mClearButton.setVisibility(VISIBLE);
                }
                if (mContainer != null) {
                    mContainer.setVisibility(VISIBLE);
                }
                if (getContext() instanceof OnEnterKeyPhraseListener) {
                    ((OnEnterKeyPhraseListener) getContext()).onSearchClick();
                }
            }
        }
    };

    /**
     * Runs for every editor action, not only Enter. The keyboard is hidden only when a key event
     * carrying Enter is delivered.
     */
    TextView.OnEditorActionListener mOnEnterSearchFilter = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AndroidUtils.hideKeyboard(mSearchButton);
            }

            // Needs the hosting Context to implement OnEnterKeyPhraseListener, because both
            // branches cast it without a check. Example: input "  cats " with a stored current
            // filter "dogs" sets previous to "dogs" and current to "cats". Blank input leaves both
            // keys untouched.
            if (!mSearchEditText.getText().toString().trim().equals("")) {
                String prevFilter = getCurrentTitleFilter(getContext());
                if (prevFilter != null) {
                    // commit() writes synchronously, so the previous value is saved before the
                    // current one is overwritten below.
                    getPreferences(getContext()).edit()
                            .putString(KEY_PREVIOUS_SEARCH_FILTER, prevFilter).commit();
                }
                getPreferences(getContext()).edit()
                        .putString(KEY_CURRENT_SEARCH_FILTER,
                                mSearchEditText.getText().toString().trim()).commit();
                ((OnEnterKeyPhraseListener) getContext()).onEnterKeyPhrase(true);
            } else {
                ((OnEnterKeyPhraseListener) getContext()).onEnterKeyPhrase(false);
            }

            // The event is sent for blank and non-blank submissions alike.
            AnalyticsUtilsV2
                    .getInstance()
                    .sentEvent(
                            "Search",
                            "User searched",
                            "Search");

            // Returning false leaves the action unconsumed, so the TextView's default handling for
            // it still runs.
            return false;
        }
    };

    /**
     * Views shown only outside search mode, always toggled to the opposite of the search views.
     */
    NoneSearchViewsHolder mNoneSearchViewsHolder;

    /**
     * Passing true to inflate attaches the layout directly as the toolbar's children. The layout
     * is resolved by name at runtime.
     */
    public HeadActionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View searchBar = LayoutInflater.from(context).inflate(
                ResourcesUtils.getLayoutId(context, "i_head_action_bar"), this, true);

        mSearchButton = (ImageView) searchBar.findViewById(R.id.search_button);
        mSearchEditText = (EditText) searchBar.findViewById(R.id.search_text);
        mCloseButton = (TextView) searchBar.findViewById(R.id.close_button);
        mClearButton = (ImageView) searchBar.findViewById(R.id.clear_button);
        mContainer = (RelativeLayout) searchBar.findViewById(R.id.search_container);

        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(mOnCloseClickListener);
        }

        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(mOnSearchCLickListener);
        }

        if (mClearButton != null) {
            mClearButton.setOnClickListener(mOnClearClickListener);
        }

        // Built after inflation so it can look up its views in the inflated hierarchy.
        mNoneSearchViewsHolder = new NoneSearchViewsHolder(searchBar, context);
    }

    /**
     * The listener is taken from the given context, not from getContext(). The search button is
     * made visible again only if it was selected, which also undoes the phone-only hiding.
     * Clearing the text means the next entry into search mode starts empty.
     */
    public void hideSearch(Context context) {
        if (mSearchButton != null) {
            AndroidUtils.hideKeyboard(mSearchButton);
        }

        if (mSearchButton != null && mSearchButton.isSelected()) {
            mSearchButton.setSelected(false);
            mSearchButton.setVisibility(VISIBLE);
        }
        if (mCloseButton != null) {
            mCloseButton.setVisibility(GONE);
        }
        if (mClearButton != null) {
            mClearButton.setVisibility(GONE);
        }
        if (mSearchEditText != null) {
            mSearchEditText.setVisibility(GONE);
            mSearchEditText.getEditableText().clear();
        }
        if (mContainer != null) {
            mContainer.setVisibility(GONE);
        }
        mNoneSearchViewsHolder.setVisibility(VISIBLE);

        if (context instanceof OnEnterKeyPhraseListener) {
            ((OnEnterKeyPhraseListener) context).onSearchClose();
        }
    }

    /**
     * Returns null when no filter has been stored.
     */
    public static String getCurrentTitleFilter(Context context) {
        return getPreferences(context).getString(KEY_CURRENT_SEARCH_FILTER, null);
    }

    public static String getPreviousTitleFilter(Context context) {
        return getPreferences(context).getString(KEY_PREVIOUS_SEARCH_FILTER, null);
    }

    /**
     * Removes both keys in two separate edits, each committed on its own.
     */
    public static void removeTitleFilter(Context context) {
        getPreferences(context).edit().remove(KEY_CURRENT_SEARCH_FILTER).commit();
        getPreferences(context).edit().remove(KEY_PREVIOUS_SEARCH_FILTER).commit();
    }

    /**
     * Copies the previous filter into the current one and leaves the previous key as is. If no
     * previous filter exists, null is put, which SharedPreferences treats as removing the current
     * key.
     */
    public static void setCurrentPrevTitleFilter(Context context) {
        getPreferences(context).edit().putString(KEY_CURRENT_SEARCH_FILTER,
                getPreviousTitleFilter(context)).commit();
    }

    private static final String LOG_TAG = "SearchButton";

    private static final String PREF_NAME = "pref.search_button";

    /**
     * HeadActionsBar20 declares the same key strings, so both bars read and write the same
     * entries.
     */
    public static final String KEY_CURRENT_SEARCH_FILTER = "key.search.title_filter";
    public static final String KEY_PREVIOUS_SEARCH_FILTER = "key.search.prev_title_filter";

    /**
     * Every call opens the same private preferences file, so all static helpers share state.
     */
    public static SharedPreferences getPreferences(Context cxt) {
        return cxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

}
