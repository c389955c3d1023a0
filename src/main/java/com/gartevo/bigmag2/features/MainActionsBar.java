/*
 * Builds a toolbar that inflates a layout found by resource name, wires a search field and four
 * tab buttons, and sends each tap to the hosting Context when it implements OnTabChangeListener.
 * The search and category buttons choose between a picker screen and a filtered feed. The choice
 * depends on currentTab and on whether a title filter or a selected category already exists. The
 * search field's editor action tells the Context, as a HeadActionsBar.OnEnterKeyPhraseListener,
 * whether the trimmed text is non-empty, then logs an analytics event. Views and listeners are set
 * up only in the two-argument constructor, the one used for inflation from XML.
 */
package com.gartevo.bigmag2.features;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.category.manager.CategoryManager;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.widget.HeadActionsBar;

public class MainActionsBar extends Toolbar {

    public MainActionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true returns this toolbar itself, so the lookups below
        // search its children. Layout and ids are resolved by name, so renaming a resource fails
        // at runtime rather than at compile time.
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"i_head_action_bar"), this, true);
        typeFeedView = view.findViewById(ResourcesUtils.getId(context, "type__feed"));
        typeSearchView = view.findViewById(ResourcesUtils.getId(context, "type__search"));
        typeCategoryView = view.findViewById(ResourcesUtils.getId(context, "type__category"));
        typeCommentsView = view.findViewById(ResourcesUtils.getId(context, "type__comments"));
        feedButton = view.findViewById(ResourcesUtils.getId(context, "feed_button"));
        searchButton = view.findViewById(ResourcesUtils.getId(context, "search_button"));
        categoryButton = view.findViewById(ResourcesUtils.getId(context, "category_button"));
        commentsButton = view.findViewById(ResourcesUtils.getId(context, "comments_button"));
        searchText = (EditText) view.findViewById(ResourcesUtils.getId(context, "search_text"));
        // Field initializers run after super() and before this constructor body, so
        // editorActionListener is already non-null here.
        searchText.setOnEditorActionListener(editorActionListener);
        // The field starts without focus; focus and the soft keyboard come only when it is tapped.
        searchText.clearFocus();
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.requestFocus();
                AndroidUtils.showKeyboard(searchText);
            }
        });
        view.findViewById(ResourcesUtils.getId(context, "clear_button")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; no editor action fires, so the host gets no
                // onEnterKeyPhrase call.
                searchText.setText("");
            }
        });


        // Buttons may be absent from the layout, so each is null-checked before wiring. Taps do
        // nothing unless the Context implements OnTabChangeListener.
        if (feedButton != null) feedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof OnTabChangeListener) {
                    ((OnTabChangeListener) context).toFeed();
                }
            }
        });
        if (searchButton != null) searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toSearch() runs when currentTab is 1 or no title filter is set. openSearchFeed()
                // runs only when a filter exists while on another tab, e.g. currentTab 0 with a
                // non-null filter.
                if (currentTab == 1) {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toSearch();
                    }
                } else if (HeadActionsBar.getCurrentTitleFilter(context) == null) {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toSearch();
                    }
                } else {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).openSearchFeed();
                    }
                }
            }
        });
        if (categoryButton != null) categoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as search: toCategory() runs when currentTab is 2 or when both the
                // selected source and id are null. openCategoryFeed() runs if either is set while
                // on another tab, e.g. currentTab 0 with only an id selected.
                if (currentTab == 2) {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toCategory();
                    }
                } else if (CategoryManager.getInstance(context).getSelectedSource() == null && CategoryManager.getInstance(context).getSelectedId() == null) {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).toCategory();
                    }
                } else {
                    if (context instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) context).openCategoryFeed();
                    }
                }
            }
        });
        if (commentsButton != null) commentsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnTabChangeListener) context).openComments();
            }
        });
    }

    View typeFeedView;
    View typeSearchView;
    View typeCategoryView;
    View typeCommentsView;
    View feedButton;
    View searchButton;
    View categoryButton;
    View commentsButton;

    EditText searchText;

    /**
     * The search and category buttons compare this against 1 and 2 to choose between picker and
     * feed. It starts at 0, which matches neither.
     */
    int currentTab = 0;

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // event is null when the action did not come from an Enter key, so the keyboard is
            // hidden only for an Enter key event.
            if (event!=null)
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AndroidUtils.hideKeyboard(searchText);
            }
            // Whitespace-only text counts as empty and reports false, anything else true. The
            // Context is cast without a check, so it has to implement
            // HeadActionsBar.OnEnterKeyPhraseListener.
            if (!searchText.getText().toString().trim().equals("")) {
                if(HeadActionsBar.getCurrentTitleFilter(getContext())!=null){

                }
                ((HeadActionsBar.OnEnterKeyPhraseListener) getContext()).onEnterKeyPhrase(true);

            } else {
                ((HeadActionsBar.OnEnterKeyPhraseListener) getContext()).onEnterKeyPhrase(false);
            }
            // Logged for every editor action, empty or not. Returning false leaves the action to
            // default handling.
            AnalyticsUtilsV2.getInstance().sentEvent("Search","User searched","Search");
            return false;
        }
    };

    public MainActionsBar(Context context) {
        super(context);
    }

    public void setSearchTitle(String title){
        searchText.setText(title);
    }

    /**
     * The hosting Context implements this to receive navigation; this class never calls
     * backButton().
     */
    public interface OnTabChangeListener {
        void toFeed();
        void toSearch();
        void toCategory();
        void openSearchFeed();
        void openCategoryFeed();
        void openComments();
        void backButton();
    }
}
