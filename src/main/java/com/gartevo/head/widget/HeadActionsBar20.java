/*
 * Toolbar with four tabs: feed, search, category and comments. Each tab has a button and an
 * indicator view. setType records the chosen tab and makes only its indicator visible. Feed,
 * search and category button taps first notify the hosting Context if it implements
 * OnTabChangeListener, then update the indicator; the comments button only updates the indicator.
 * Submitting the search field writes the current and previous filter through
 * HeadActionsBar.getPreferences, so this bar and HeadActionsBar share one stored filter pair.
 */
package com.gartevo.head.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;

public class HeadActionsBar20 extends Toolbar {

    public interface OnTabChangeListener {
        public void toFeed();
        public void toSearch();
        public void toCategory();
        public void openSearchFeed();
    }

    /**
     * Inflates no layout, so every view field stays null when an instance is built this way.
     */
    public HeadActionsBar20(Context context) {
        super(context);
    }

    /**
     * Indicator views, one per tab type, shown and hidden by setType.
     */
    View mTypeFeed;
    View mTypeSearch;
    View mTypeCategory;
    View mTypeComments;

    /**
     * Tab buttons; each is null-checked before a click listener is attached.
     */
    View mTypeFeedButton;
    View mTypeSearchButton;
    View mTypeCategoryButton;
    View mTypeCommentsButton;

    EditText mSearchEditText;

    /**
     * Holds the last value passed to setType, including values that match no case.
     */
    int mType = TYPE_FEED;

    /**
     * Same store-and-notify steps as HeadActionsBar's handler, but the keyboard is hidden through
     * the edit text itself.
     */
    TextView.OnEditorActionListener mOnEnterSearchFilter = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AndroidUtils.hideKeyboard(mSearchEditText);
            }

            // Requires the hosting Context to implement HeadActionsBar.OnEnterKeyPhraseListener,
            // as both branches cast it unchecked. Blank or whitespace-only input stores nothing
            // and reports false.
            if (!mSearchEditText.getText().toString().trim().equals("")) {
                String prevFilter = HeadActionsBar.getCurrentTitleFilter(getContext());
                if (prevFilter != null) {
                    HeadActionsBar.getPreferences(getContext()).edit()
                            .putString(KEY_PREVIOUS_SEARCH_FILTER, prevFilter).commit();
                }
                HeadActionsBar.getPreferences(getContext()).edit()
                        .putString(KEY_CURRENT_SEARCH_FILTER,
                                mSearchEditText.getText().toString().trim()).commit();
                ((HeadActionsBar.OnEnterKeyPhraseListener) getContext()).onEnterKeyPhrase(true);
            } else {
                ((HeadActionsBar.OnEnterKeyPhraseListener) getContext()).onEnterKeyPhrase(false);
            }

            // Sent for every editor action, whether or not a phrase was stored.
            AnalyticsUtilsV2
                .getInstance()
                .sentEvent(
                    "Search",
                    "User searched",
                    "Search");

            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return false;
        }
    };

    /**
     * Identical to HeadActionsBar's keys, so writes here land in the same preference entries.
     */
    public static final String KEY_CURRENT_SEARCH_FILTER = "key.search.title_filter";
    public static final String KEY_PREVIOUS_SEARCH_FILTER = "key.search.prev_title_filter";
    /**
     * Used as the switch cases in setType.
     */
    public static final int TYPE_FEED = 0;
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_COMMENTS = 3;

    public HeadActionsBar20(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses the same layout name as HeadActionsBar; ids below are also resolved by name at
        // runtime.
        View searchBar = LayoutInflater.from(context).inflate(
                ResourcesUtils.getLayoutId(context, "i_head_action_bar"), this, true);

        mTypeFeed = searchBar.findViewById(ResourcesUtils.getId(context, "type__feed"));
        mTypeSearch = searchBar.findViewById(ResourcesUtils.getId(context, "type__search"));
        mTypeCategory = searchBar.findViewById(ResourcesUtils.getId(context, "type__category"));
        mTypeComments = searchBar.findViewById(ResourcesUtils.getId(context, "type__comments"));

        mTypeFeedButton = searchBar.findViewById(ResourcesUtils.getId(context, "feed_button"));
        mTypeSearchButton = searchBar.findViewById(ResourcesUtils.getId(context, "search_button"));
        mTypeCategoryButton = searchBar.findViewById(ResourcesUtils.getId(context, "category_button"));
        mTypeCommentsButton = searchBar.findViewById(ResourcesUtils.getId(context, "comments_button"));

        // The listener is set without a null check, so the layout must contain the search_text
        // view.
        mSearchEditText = (EditText) searchBar.findViewById(ResourcesUtils.getId(context, "search_text"));
        mSearchEditText.setOnEditorActionListener(mOnEnterSearchFilter);

        if (mTypeFeedButton != null) {
            mTypeFeedButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor's context parameter is captured here, not the result of
                    // getContext().
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toFeed();
                    }
                    setType(TYPE_FEED);
                }
            });
        }

        if (mTypeSearchButton != null) {
            mTypeSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toSearch();
                    }
                    setType(TYPE_SEARCH);
                }
            });
        }

        if (mTypeCategoryButton != null) {
            mTypeCategoryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toCategory();
                    }
                    setType(TYPE_CATEGORY);
                }
            });
        }

        // Unlike the other tabs, this button notifies no listener.
        if (mTypeCommentsButton != null) {
            mTypeCommentsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setType(TYPE_COMMENTS);
                }
            });
        }

        // Starts on the feed tab so exactly one indicator is visible after construction.
        setType(TYPE_FEED);
    }

    /**
     * First hides all four indicators with INVISIBLE, which keeps their layout space, then shows
     * the one that matches. For example, setType(2) shows only the category indicator. A value
     * outside 0 to 3 is still stored in mType but leaves every indicator hidden.
     */
    public void setType(int type){
        mType = type;

        mTypeFeed.setVisibility(INVISIBLE);
        mTypeSearch.setVisibility(INVISIBLE);
        mTypeCategory.setVisibility(INVISIBLE);
        mTypeComments.setVisibility(INVISIBLE);

        switch (mType){
            case TYPE_FEED:
                mTypeFeed.setVisibility(VISIBLE);
                break;
            case TYPE_SEARCH:
                mTypeSearch.setVisibility(VISIBLE);
                break;
            case TYPE_CATEGORY:
                mTypeCategory.setVisibility(VISIBLE);
                break;
            case TYPE_COMMENTS:
                mTypeComments.setVisibility(VISIBLE);
                break;
        }
    }
}
