/*
 * Runs the main screen: a ViewPager whose first page holds the tab content and whose later pages
 * are article or pin pages pushed on demand, plus a toolbar whose buttons switch tabs. Tab content
 * is swapped into pager_container or main_container by fragment replace with fixed tags, and the
 * getters find those fragments again by the same tags. A grid loader (id 77) runs on create and
 * again each time page 0 is selected; its result is kept in tabEntities and makes loadSavedTab
 * reopen the tab last written under the "tab_type" preference. openedPages tracks the pushed pages
 * so they can be saved and replayed on restore. Comment requests go through Retrofit callbacks and
 * ad events through new threads.
 */
package com.gartevo.bigmag2.features;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.base.utils.FruitadUtils;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.ad.AdFragment;
import com.gartevo.bigmag2.features.article.ArticleFragment;
import com.gartevo.bigmag2.features.category.CategoryFragment;
import com.gartevo.bigmag2.features.comments.CommentsFragment;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.bigmag2.features.interfaces.SwipeRightPageInterface;
import com.gartevo.bigmag2.features.interfaces.TabsInterface;
import com.gartevo.bigmag2.features.pager.MainFragment;
import com.gartevo.bigmag2.features.pager.SwipePageFragment;
import com.gartevo.bigmag2.features.pin.PinFragment;
import com.gartevo.bigmag2.features.search.SearchFragment;
import com.gartevo.bigmag2.features.search.SearchUtils;
import com.gartevo.bigmag2.features.topics.TopicsActivity;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.core.C;
import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.fragment.AlertDialogFragment;
import com.gartevo.head.widget.PageView;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.request.CommentBody;
import com.gartevo.services.content.response.v2.BaseResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.retrofit.FruitAd2Api;
import com.gartevo.services.net.retrofit.comments.CommentsApi;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.users.auth.AuthUtils;
import com.gartevo.users.auth.OnShadowVisibilityListener;
import com.gartevo.widgets.CheckableImageView;
import com.gartevo.widgets.RefreshButton;
import com.gartevo.widgets.SettingsButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.GridLoader;
import unnamed.MainPagerAdapter;
import unnamed.ZoomPageTransformer;

/**
 * Acts as host for the callbacks its fragments and widgets need, so most public methods here are
 * entry points called from those fragments rather than from this class.
 */
public class MainActivity extends CoreActivity
        implements
        AdFragment.OnAdEventListener,
        ArticleFragment.OnFontSizeChangeListener,
        CommentsFragment.OnCommentsSendListener,
        PagerFragment.ToolbarInterface,
        SwipeRightPageInterface,
        TabsInterface,
        SearchUtils.OnEnterKeyPhraseListener,
        PageView.OnPreviewDoubleTapListener,
        OnShadowVisibilityListener,
        RefreshButton.OnRefreshClickListener,
        SettingsButton.OnSettingsButtonClickListener {

    /**
     * Latest grid data from the loader, passed into every PagerFragment.newInstance; it stays null
     * until the first load finishes, so a tab opened earlier by a toolbar click gets null.
     */
    public GridEntity[] tabEntities;
    Toolbar mainToolbar;
    /**
     * Set in setupToolbar and used without null checks in the toX methods, resetToolbarChecks and
     * onDestroy, so the toolbar layout has to provide all four CheckableImageViews.
     */
    CheckableImageView commentsButton, feedButton, searchButton, categoryButton;
    TextView titleView;
    View logoView, searchHeaderView, feedLeftView, toolbarLineView;
    MainPagerAdapter mainPagerAdapter;
    RefreshButton refreshButton;
    /**
     * Page index of the active pager fragment, captured in toSearch just before the search list
     * replaces main_container.
     */
    int lastSearchPosition;
    /**
     * One listener shared by the four tab buttons, dispatching on view id; clicks pass position 1,
     * while tab restore in loadSavedTab passes 0 for the same targets.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.toolbar_comments) {
                toComments();
                toComments();
            }
            if (viewId == R.id.toolbar_search) {
                toSearch(false, 1);
            }
            if (viewId == R.id.toolbar_category) {
                // The brand flag is read from CategoryManager at click time, so it follows
                // whatever source was selected last.
                toCategory(false, CategoryManager.getInstance(MainActivity.this).getIsBrand(), 1);
            }
            if (viewId == R.id.toolbar_feed) {
                toFeed(1);
            }
        }
    };
    /**
     * Pager holding page 0 plus any stacked article or pin pages; set to null in onDestroy, after
     * which getCurrentFragment returns null.
     */
    private ViewPager mainPager;
    /**
     * Shadow overlay; its click runs onBackPressed, blockMainToolbar shows it and
     * unblockMainToolbar hides it.
     */
    private View shadowBackView;

    /**
     * Starts loader 77 and wires the toolbar and pager; the loader's result is what restores the
     * saved tab, so nothing is shown in pager_container until it delivers or a button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader id 77 is also used by restartLoader in onPageSelected and destroyLoader in
        // onDestroy; all three have to use the same id.
        getLoaderManager().initLoader(77, Bundle.EMPTY, gridLoaderCallbacks);

        setupToolbar();
        setupMainPager();
    }

    /**
     * Creates the pager with a MainPagerAdapter and a listener that keeps toolbar visibility,
     * openedPages and analytics screen names in step with the selected page.
     */
    private void setupMainPager() {
        mainPager = (ViewPager) findViewById(R.id.main_pager);
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPager.setAdapter(mainPagerAdapter);


        mainPager.setPageTransformer(false, new ZoomPageTransformer());

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected index, compared with the new one to tell a backward move (smaller
            // index) from a forward one.
            int lastPosition = 0;

            // Acts only when positionOffset is 0, meaning the pager has come to rest exactly on a
            // page rather than mid-swipe.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0) {
                    // Page 0 shows the main toolbar and reruns setupToolbar to rebind it; page 1
                    // hides it and asks the pin page to reapply its own toolbar.
                    if (position == 0) {
                        showMainToolbar();
                        setupToolbar();
                    } else if (position == 1) {
                        hideMainToolbar();
                        PinFragment fragment = getPinFragment();
                        if (fragment != null) {
                            fragment.reapplyToolbar();
                        }
                    }

                    // Whatever page it rested on, the article fragment of the last pushed page, if
                    // any, refreshes its toolbar.
                    ArticleFragment fragment = getCurrentArticleFragment();
                    if (fragment != null) {
                        fragment.refreshToolbar();
                    }
                }
            }

            // Pops one page for each backward selection, then sets toolbar visibility for pages 0
            // and 1.
            @Override
            public void onPageSelected(int position) {
                // Example: pages 0, 1, 2 with selection moving from 2 to 1 removes page 2 from the
                // adapter and its entry from openedPages, keeping both stacks the same length.
                // Only one page is dropped per selection change, even if the index jumps by more.
                if (position < lastPosition) {
                    PagerAdapter adapter = mainPager.getAdapter();
                    if (adapter instanceof MainPagerAdapter) {
                        ((MainPagerAdapter) adapter).removeLastPage();
                        openedPages.remove(openedPages.size() - 1);
                        // The screen name follows what the newly selected page holds: an empty
                        // page reports "Pins screen", an article reports pinned or plain article
                        // by its isPinned flag.
                        if (((MainPagerAdapter) adapter).isPageEmpty(mainPager, position)) {
                            AnalyticsUtilsV2.getInstance().setScreenName("Pins screen");
                        } else {
                            ArticleFragment fragment = ((MainPagerAdapter) adapter).getPageArticle(mainPager, position);
                            if (fragment != null) {
                                if (fragment.isPinned) {
                                    AnalyticsUtilsV2.getInstance().setScreenName("Pinned Article screen");
                                } else {
                                    AnalyticsUtilsV2.getInstance().setScreenName("Article screen");
                                }
                            }
                        }
                    }
                }
                lastPosition = position;
                // Selecting page 0 restarts the grid loader, so loadSavedTab runs again and
                // reopens the saved tab with fresh grid data once the loader delivers.
                if (position == 0) {
                    showMainToolbar();
                    getLoaderManager().restartLoader(77, Bundle.EMPTY, gridLoaderCallbacks);
                } else if (position == 1) {
                    hideMainToolbar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Sign-in state taken in onPause; onResume compares it with the current state to spot a login
     * or logout that happened while the activity was paused.
     */
    boolean wasLoggedIn = false;

    /**
     * Stack of pushed pages in order: "pins" for a pin page or "articleId,date" for an article.
     * openArticle and openPins push, a backward selection pops, and onSaveInstanceState stores it.
     */
    ArrayList<String> openedPages = new ArrayList<>();

    /**
     * Writes openedPages as a JSON array string, for example ["pins","<id>,<date>"] after opening
     * pins and then an article.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JSONArray arr = new JSONArray(openedPages);
        outState.putString("mainpager_page", arr.toString());
        Log.d("restore", "save: " + arr.toString());
    }

    /**
     * Rebuilds the page stack by replaying each saved entry, in order, through openPins or
     * openArticle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key yields the empty string, which skips parsing; a malformed string is
        // printed and keeps whatever entries were parsed before the error.
        String pagesText = savedInstanceState.getString("mainpager_page", "");
        ArrayList<String> pages = new ArrayList<>();

        if (!pagesText.equals("")) {
            try {
                JSONArray arr = new JSONArray(pagesText);
                for (int i = 0; i < arr.length(); i++) {
                    pages.add(arr.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The replay goes through the same methods used at runtime, so each entry is pushed onto
        // openedPages and the adapter again and the pager ends on the last page.
        for (int i = 0; i < pages.size(); i++) {
            String s = pages.get(i);
            if (s.equals("pins")) {
                openPins();
                Log.d("restore", "open pins");
            } else {
                // Entries are split on every comma: the id is the text before the first comma and
                // the date the text after it, up to any second comma.
                String articleId = s.split("\\,")[0];
                String date = s.split("\\,")[1];
                openArticle(articleId, date);
                Log.d("restore", "open article " + articleId + " " + date);
            }
        }
    }


    /**
     * Stores the loaded grid data and, when the layout contains pager_container, reopens the tab
     * whose key the toX methods last saved, defaulting to "feed".
     */
    @Override
    public void loadSavedTab(GridEntity[] result) {
        tabEntities = result;
        if (findViewById(R.id.pager_container) != null) {

            // Restore saved tab value from SharedPreferences
            SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            // Key mapping: "category_pager" and "search_pager" reopen the feed views (isList
            // false), "category" and "search" reopen the lists (isList true); any other key opens
            // nothing. Every restore passes position 0.
            String savedTabType = bottomSharedPrefs.getString("tab_type", "feed");
            if (savedTabType.equals("feed")) {
                toFeed(0);
            } else if (savedTabType.equals("comments")) {
                toComments();
            } else if (savedTabType.equals("category_pager")) {
                toCategory(false, CategoryManager.getInstance(this).getIsBrand(), 0);
            } else if (savedTabType.equals("search_pager")) {
                toSearch(false, 0);
            } else if (savedTabType.equals("category")) {
                toCategory(true, CategoryManager.getInstance(this).getIsBrand(), 0);
            } else if (savedTabType.equals("search")) {
                toSearch(true, 0);
            }
        }
    }

    /**
     * Finds toolbar views and attaches listeners; called from onCreate and again whenever page 0
     * comes to rest, and each call re-assigns the same fields and replaces the listeners.
     */
    private void setupToolbar() {
        mainToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // The shadow view may be absent from the layout, hence the null check before wiring it.
        shadowBackView = findViewById(R.id.shadow_back_click);
        if (shadowBackView != null) {
            shadowBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }

            });
        }
        // Everything toolbar-related is skipped when the layout has no toolbar_main.
        if (mainToolbar != null) {

            setSupportActionBar(mainToolbar);
            feedButton = (CheckableImageView) mainToolbar.findViewById(R.id.toolbar_feed);
            feedLeftView = mainToolbar.findViewById(R.id.toolbar_feed_left);
            categoryButton = (CheckableImageView) mainToolbar.findViewById(R.id.toolbar_category);
            commentsButton = (CheckableImageView) mainToolbar.findViewById(R.id.toolbar_comments);
            searchButton = (CheckableImageView) mainToolbar.findViewById(R.id.toolbar_search);
            titleView = (TextView) mainToolbar.findViewById(R.id.toolbar_title);
            logoView = mainToolbar.findViewById(R.id.toolbar_logo);
            searchHeaderView = mainToolbar.findViewById(R.id.toolbar_search_header);
            toolbarLineView = findViewById(R.id.toolbar_line);

            feedButton.setOnClickListener(toolbarClickListener);
            commentsButton.setOnClickListener(toolbarClickListener);
            searchButton.setOnClickListener(toolbarClickListener);
            categoryButton.setOnClickListener(toolbarClickListener);
            // Tapping the logo scrolls whichever pager fragment is active back to its first page.
            if (logoView != null) {
                logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PagerFragment f = getActivePagerFragment();
                        if (f != null) {
                            f.scrollToFirstPage();
                        }
                    }
                });
            }
            if (searchHeaderView != null) {
                EditText searchText = (EditText) searchHeaderView.findViewById(R.id.search_text);
                // On any editor action the typed text goes to SearchUtils.performSearch, then a
                // visible SearchFragment refreshes its examples. Returning false leaves the event
                // unconsumed so the widget's default handling still runs.
                searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        SearchUtils.performSearch(v.getText().toString(), MainActivity.this);
                        SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.search");
                        if (fragment != null) {
                            fragment.updateExamples();
                        }
                        return false;
                    }
                });
                // Hides the keyboard once the search box loses focus.
                searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            AndroidUtils.hideKeyboard(v);
                        }
                    }
                });
            }
            // Remove default toolbar margins and padding
            mainToolbar.setContentInsetsAbsolute(0, 0);
            mainToolbar.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Checks the three pager tags in a fixed order, feed then category then search, returning the
     * first found or null. All three are placed into pager_container by replace, so normally at
     * most one of them is present.
     */
    @Nullable
    public PagerFragment getActivePagerFragment() {
        PagerFragment fragment = getFeedPagerFragment();
        if (fragment == null) {
            fragment = getCategoryPagerFragment();
        }
        if (fragment == null) {
            fragment = getSearchPagerFragment();
        }
        return fragment;
    }

    /**
     * These tag lookups return null when the fragment is not added; the tags must match the ones
     * passed to replace in toFeed, toCategoryFeed and onEnterKeyPhrase.
     */
    @Nullable
    public PagerFragment getCategoryPagerFragment() {
        return ((PagerFragment) getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.feed.category"));
    }

    @Nullable
    public PagerFragment getSearchPagerFragment() {
        return ((PagerFragment) getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.feed.search"));
    }

    @Override
    @Nullable
    public PagerFragment getFeedPagerFragment() {
        return ((PagerFragment) getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.feed"));
    }

    /**
     * Finds the comments tab added by toComments; null when another tab holds main_container.
     */
    @Override
    @Nullable
    public CommentsFragment getCommentFragment() {
        return ((CommentsFragment) getSupportFragmentManager().findFragmentByTag("gartevo.head.fragment.feed.comments"));
    }

    /**
     * Back is handled in this order: clear the shadow block, let the top article consume it, step
     * the pager one page left, and only on page 0 switch tabs.
     */
    @Override
    public void onBackPressed() {
        unblockMainToolbar();
        ArticleFragment articleFragment = getCurrentArticleFragment();
        if (articleFragment == null || !articleFragment.handleBackPress()) {
            int currentItem = mainPager.getCurrentItem();
            if (currentItem > 0) {
                mainPager.setCurrentItem(currentItem - 1);
            } else {
                // On page 0: a category feed goes back to the category list, a comments fragment
                // may consume back itself, a search feed goes back to the search list, and only
                // otherwise does the default handling finish the activity.
                if (getCategoryPagerFragment() != null) {
                    toCategory(true, CategoryManager.getInstance(this).getIsBrand(), 1);
                } else if (getCommentFragment() != null && getCommentFragment().handleBackPressed()) {
                } else if (getSearchPagerFragment() != null) {
                    toSearch(true, 1);
                } else {
                    super.onBackPressed();
                }

            }
        }
    }

    /**
     * Only logs; a click routed here is absorbed without further action.
     */
    public void onShadowClick(View v) {
        Log.d("shadow", "click blocked");
    }

    /**
     * Detaches the adapter first so the pager drops its pages, then clears listeners and view
     * references and destroys loader 77 before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mainPager != null) {
            mainPager.setAdapter(null);
            mainPager = null;
            mainPagerAdapter = null;
        }

        categoryButton.setOnClickListener(null);
        feedButton.setOnClickListener(null);
        searchButton.setOnClickListener(null);
        feedButton.setOnClickListener(null);
        commentsButton.setOnClickListener(null);

        toolbarClickListener = null;
        mainToolbar = null;
        commentsButton = null;
        searchButton = null;
        categoryButton = null;
        feedButton = null;
        tabEntities = null;
        gridLoaderCallbacks = null;
        // Any Throwable from destroyLoader is printed so super.onDestroy still runs.
        try {
            getLoaderManager().destroyLoader(77);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called back by search: resets the search box to the stored title filter and hides the
     * keyboard, then shows alert dialog 1 when isPhrase is false, or puts a search PagerFragment
     * into pager_container and saves "search_pager". toSearch also calls this to rebuild a search
     * feed.
     */
    @Override
    public void onEnterKeyPhrase(boolean isPhrase, int position) {
        if (searchHeaderView != null) {
            EditText searchText = (EditText) searchHeaderView.findViewById(R.id.search_text);
            AndroidUtils.hideKeyboard(searchText);
            searchText.setText(SearchUtils.getTitleFilter(this));
        }
        if (!isPhrase) {
            showAlertDialog(1);
        } else {
            // The search pager is built with the current tabEntities and the given start position.
            PagerFragment fragment = PagerFragment.newInstance(position, 6, tabEntities);
            getSupportFragmentManager().beginTransaction().replace(R.id.pager_container, fragment, "gartevo.head.fragment.feed.search").commit();
            AnalyticsUtilsV2.getInstance().setScreenName("Search Magazine screen");

            // Save tab value in SharedPreferences
            SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            bottomSharedPrefs.edit().putString("tab_type", "search_pager").apply();
            MainFragment mainFragment = getMainFragment();
            if (mainFragment != null) {
                mainFragment.updateMenuItems();
            }
        }
    }

    /**
     * Shows an AlertDialogFragment of the given type under the "alert_dialog" tag.
     */
    private void showAlertDialog(int dialogType) {
        AlertDialogFragment.newInstance(dialogType).show(getSupportFragmentManager(), "alert_dialog");
    }

    /**
     * When sign-in state differs from the value stored in onPause and the saved tab is "comments",
     * toComments recreates the comments fragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wasLoggedIn != AuthUtils.isSignedIn(this)) {
            SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String savedTabType = bottomSharedPrefs.getString("tab_type", "feed");
            if (savedTabType.equals("comments")) {
                toComments();
            }
        }
    }

    /**
     * Records sign-in state for the comparison in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasLoggedIn = AuthUtils.isSignedIn(this);
    }

    /**
     * Signed in: sends the comment with the token from AuthUtils.getToken2. Retrofit calls
     * onResponse for any HTTP reply, error codes included, so the comments are reloaded and "Post
     * Comment" is logged with placement even when the server rejects it; failures are ignored.
     * Signed out: opens SettingsActivity with code 14.
     */
    @Override
    public void sendComment(String userAvatar, final String articleId, final String placement) {
        if (AuthUtils.isSignedIn(this)) {
            CommentsApi.getCommentsClient().sendComment(
                    AuthUtils.getToken2(this),
                    new CommentBody("1", articleId, userAvatar)
            ).enqueue(new Callback<CommentItem>() {
                @Override
                public void onResponse(Call<CommentItem> call, Response<CommentItem> response) {
                    // Reload target: the article of the last pushed page if there is one,
                    // otherwise the comments tab if present.
                    ArticleFragment currentArticleFragment = getCurrentArticleFragment();
                    if (currentArticleFragment != null) {
                        currentArticleFragment.reloadComments();
                    } else {
                        CommentsFragment commentsFragment = getCommentFragment();
                        if (commentsFragment != null) {
                            commentsFragment.reloadComments();
                        }
                    }
                    AnalyticsUtilsV2.getInstance().sentEventV2("Post Comment", placement);
                }

                @Override
                public void onFailure(Call<CommentItem> call, Throwable t) {

                }
            });
        } else {
            SettingsActivity.start(this, 14);
        }
    }

    /**
     * Same flow as sendComment with a reply body built from replyTo, the comment and the article
     * id, logged as "Reply To Comment".
     */
    @Override
    public void sendReply(String replyTo, String articleId, String comment, final String placement) {
        if (AuthUtils.isSignedIn(this)) {
            CommentsApi.getCommentsClient().sendComment(
                    AuthUtils.getToken2(this),
                    new CommentBody(replyTo, "1", comment, articleId)
            ).enqueue(new Callback<CommentItem>() {
                @Override
                public void onResponse(Call<CommentItem> call, Response<CommentItem> response) {
                    ArticleFragment currentArticleFragment = getCurrentArticleFragment();
                    if (currentArticleFragment != null) {
                        currentArticleFragment.reloadComments();
                    } else {
                        CommentsFragment commentsFragment = getCommentFragment();
                        if (commentsFragment != null) {
                            commentsFragment.reloadComments();
                        }
                    }
                    AnalyticsUtilsV2.getInstance().sentEventV2("Reply To Comment", placement);
                }

                @Override
                public void onFailure(Call<CommentItem> call, Throwable t) {
                }
            });


        } else {
            SettingsActivity.start(this, 14);
        }
    }

    /**
     * Forwards to the comments tab; does nothing when it is not present.
     */
    @Override
    public void openCommentArticle(String articleId) {
        CommentsFragment fragment = getCommentFragment();
        if (fragment != null) {
            fragment.openArticle(articleId);
        }
    }

    @Override
    public void onReplyClick(Cursor c, CommentItem comment) {
    }


    /**
     * Deletes by comment id with two "1" arguments; relationship is used only as the analytics
     * label, and the reload after a response follows the same article-then-comments order as
     * sendComment.
     */
    @Override
    public void deleteComment(final String commentId, final String relationship) {

        if (AuthUtils.isSignedIn(this)) {
            CommentsApi.getCommentsClient().deleteComment(
                    AuthUtils.getToken2(this),
                    commentId,
                    "1",
                    "1"
            ).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    ArticleFragment currentArticleFragment = getCurrentArticleFragment();
                    if (currentArticleFragment != null) {
                        currentArticleFragment.reloadComments();
                    } else {
                        CommentsFragment commentsFragment = getCommentFragment();
                        if (commentsFragment != null) {
                            commentsFragment.reloadComments();
                        }
                    }
                    AnalyticsUtilsV2.getInstance().sentEventV2("Delete Comment", relationship);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                }
            });


        } else {
            SettingsActivity.start(this, 14);
        }
    }

    /**
     * Puts a feed PagerFragment into pager_container under the feed tag, makes MainFragment's
     * container invisible, switches the toolbar to logo mode and saves "feed". The commit is
     * asynchronous, so getFeedPagerFragment may still return null right after this call.
     */
    @Override
    public void toFeed(int position) {
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.pager_container, PagerFragment.newInstance(position, 10, tabEntities), "gartevo.head.fragment.feed")
                .commit();

        MainFragment feedFragment = getMainFragment();
        if (feedFragment != null) {
            feedFragment.setContainerVisibility(View.INVISIBLE);
        }


        titleView.setVisibility(View.GONE);
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
        }
        if (searchHeaderView != null) {
            searchHeaderView.setVisibility(View.INVISIBLE);
        }
        if (feedLeftView != null) {
            feedLeftView.setVisibility(View.VISIBLE);
        }
        toolbarLineView.setVisibility(View.GONE);

        resetToolbarChecks();
        // When U.Android.isPhone returns true the feed button is hidden and left unchecked;
        // otherwise it stays visible and is checked.
        if (U.Android.isPhone(this)) {
            feedButton.setVisibility(View.GONE);
        } else {
            feedButton.setChecked(true);
        }

        // Save tab value in SharedPreferences
        SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        bottomSharedPrefs.edit().putString("tab_type", "feed").apply();
        AnalyticsUtilsV2.getInstance().setScreenName("Magazine screen");
        if (feedFragment != null) {
            feedFragment.updateMenuItems();
        }
    }

    /**
     * Two modes: with no selected source, or when isList is true, the category list goes into
     * main_container and "category" is saved; otherwise toCategoryFeed shows the selected source's
     * feed. The toolbar button passes isList false, so once a source is chosen it returns straight
     * to that feed, while back on page 0 passes true to show the list.
     */
    @Override
    public void toCategory(boolean isList, boolean isBrand, int position) {
        MainFragment fragment = getMainFragment();
        if (CategoryManager.getInstance(this).getSelectedSource() == null || isList) {
            getSupportFragmentManager().
                    beginTransaction()
                    .replace(R.id.main_container, new CategoryFragment(), "gartevo.head.fragment.category")
                    .commit();
            if (fragment != null) {
                fragment.setContainerVisibility(View.VISIBLE);
            }

            AnalyticsUtilsV2.getInstance().setScreenName("Categories screen");

            // Save tab value in SharedPreferences
            SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            bottomSharedPrefs.edit().putString("tab_type", "category").apply();
        } else {
            toCategoryFeed(isBrand, position);
            if (fragment != null) {
                fragment.setContainerVisibility(View.INVISIBLE);
            }

        }
        // The title is picked by the screen_type string; only the exact value "tablet" uses the
        // tablet title.
        if (getResources().getString(R.string.screen_type).equals("tablet")) {
            titleView.setText(getResources().getString(U.Resources.getResourceId(this, "string", "toolbar_title_category_tablet")));
        } else {
            titleView.setText(getResources().getString(U.Resources.getResourceId(this, "string", "toolbar_title_category")));
        }
        titleView.setVisibility(View.VISIBLE);
        if (logoView != null) {
            logoView.setVisibility(View.INVISIBLE);
        }
        if (searchHeaderView != null) {
            searchHeaderView.setVisibility(View.INVISIBLE);
        }
        feedButton.setVisibility(View.VISIBLE);
        if (feedLeftView != null) {
            feedLeftView.setVisibility(View.GONE);
        }
        toolbarLineView.setVisibility(View.VISIBLE);
        resetToolbarChecks();
        categoryButton.setChecked(true);

        if (fragment != null) {
            fragment.updateMenuItems();
        }

    }

    /**
     * Mirrors toCategory: with no stored title filter, or when isList is true, it remembers the
     * active pager's page index, shows SearchFragment in main_container with the search box
     * visible and saves "search"; otherwise onEnterKeyPhrase(true, position) rebuilds the search
     * feed for the stored filter.
     */
    @Override
    public void toSearch(boolean isList, int position) {
        MainFragment fragment = getMainFragment();
        if (SearchUtils.getTitleFilter(this) == null || isList) {
            PagerFragment currentFragment = getActivePagerFragment();
            if (currentFragment != null) {
                lastSearchPosition = currentFragment.getCurrentPageIndex();
            }
            getSupportFragmentManager().
                    beginTransaction()
                    .replace(R.id.main_container, new SearchFragment(), "gartevo.head.fragment.search")
                    .commit();
            if (fragment != null) {
                fragment.setContainerVisibility(View.VISIBLE);
            }

            AnalyticsUtilsV2.getInstance().setScreenName("Search screen");
            if (searchHeaderView != null) {
                searchHeaderView.setVisibility(View.VISIBLE);
            }

            // Save tab value in SharedPreferences
            SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            bottomSharedPrefs.edit().putString("tab_type", "search").apply();
        } else {

            // onEnterKeyPhrase saves "search_pager" itself, so this branch writes no preference
            // here.
            onEnterKeyPhrase(true, position);
            if (fragment != null) {
                fragment.setContainerVisibility(View.INVISIBLE);
            }

            if (searchHeaderView != null) {
                searchHeaderView.setVisibility(View.INVISIBLE);
            }

        }
        titleView.setText(getResources().getString(U.Resources.getResourceId(this, "string", "toolbar_title_search")));
        titleView.setVisibility(View.VISIBLE);
        if (logoView != null) {
            logoView.setVisibility(View.INVISIBLE);
        }
        feedButton.setVisibility(View.VISIBLE);
        if (feedLeftView != null) {
            feedLeftView.setVisibility(View.GONE);
        }
        toolbarLineView.setVisibility(View.VISIBLE);
        resetToolbarChecks();
        searchButton.setChecked(true);

        if (fragment != null) {
            fragment.updateMenuItems();
        }
    }

    /**
     * Each call replaces main_container with a new CommentsFragment, which is how onResume and
     * logout get a freshly built comments tab; it saves "comments" and checks the comments button.
     */
    @Override
    public void toComments() {
        MainFragment fragment = getMainFragment();
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.main_container, new CommentsFragment(), "gartevo.head.fragment.feed.comments")
                .commit();
        AnalyticsUtilsV2.getInstance().setScreenName("Comments Subscription screen");
        if (fragment != null) {
            fragment.setContainerVisibility(View.VISIBLE);
        }
        titleView.setText(getResources().getString(U.Resources.getResourceId(this, "string", "toolbar_title_comments")));
        titleView.setVisibility(View.VISIBLE);
        if (logoView != null) {
            logoView.setVisibility(View.INVISIBLE);
        }
        if (searchHeaderView != null) {
            searchHeaderView.setVisibility(View.INVISIBLE);
        }
        feedButton.setVisibility(View.VISIBLE);
        if (feedLeftView != null) {
            feedLeftView.setVisibility(View.GONE);
        }
        toolbarLineView.setVisibility(View.VISIBLE);
        resetToolbarChecks();
        commentsButton.setChecked(true);

        // Save tab value in SharedPreferences
        SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        bottomSharedPrefs.edit().putString("tab_type", "comments").apply();
        if (fragment != null) {
            fragment.updateMenuItems();
        }
    }

    /**
     * Unchecks all four buttons so the caller can check at most one.
     */
    private void resetToolbarChecks() {
        feedButton.setChecked(false);
        categoryButton.setChecked(false);
        commentsButton.setChecked(false);
        searchButton.setChecked(false);
    }

    /**
     * Hides the search header and, unless the comments tab is present, makes MainFragment's
     * container invisible.
     */
    @Override
    public void hideMainContainer(PagerFragment pagerFragment) {
        if (searchHeaderView != null) {
            searchHeaderView.setVisibility(View.INVISIBLE);
        }
        Log.d("MainActivity", "hideMainContainer");
        if (getCommentFragment() == null) {
            MainFragment mainFragment = getMainFragment();
            if (mainFragment != null) {
                mainFragment.setContainerVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Puts a category PagerFragment into pager_container, saves "category_pager" and names the
     * analytics screen by isBrand. Toolbar state is left to toCategory, which calls this and then
     * updates the toolbar.
     */
    @Override
    public void toCategoryFeed(boolean isBrand, int position) {
        Log.d("toCategoryFeed", "id: " + CategoryManager.getInstance(this).getSelectedSource());
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.pager_container, PagerFragment.newInstance(position, 7, tabEntities), "gartevo.head.fragment.feed.category")
                .commit();

        // Save tab value in SharedPreferences
        SharedPreferences bottomSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        bottomSharedPrefs.edit().putString("tab_type", "category_pager").apply();
        if (isBrand) {

            AnalyticsUtilsV2.getInstance().setScreenName("Brand Magazine screen");
        } else {
            AnalyticsUtilsV2.getInstance().setScreenName("Category Magazine screen");
        }
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null) {
            mainFragment.updateMenuItems();
        }
    }

    /**
     * GONE, so the toolbar also gives up its layout space while later pages show.
     */
    @Override
    public void hideMainToolbar() {
        mainToolbar.setVisibility(View.GONE);
    }

    @Override
    public void showMainToolbar() {
        mainToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the shadow view, whose click runs onBackPressed; onBackPressed and openArticle hide it
     * again through unblockMainToolbar.
     */
    @Override
    public void blockMainToolbar() {
        shadowBackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void unblockMainToolbar() {
        shadowBackView.setVisibility(View.INVISIBLE);
    }

    /**
     * Forwards the size to the article of the last pushed page, if any.
     */
    @Override
    public void onFontSizeChange(int fontSize) {
        ArticleFragment currentArticleFragment = getCurrentArticleFragment();
        if (currentArticleFragment != null) {
            currentArticleFragment.setFontSize(fontSize);
        }
    }

    /**
     * Logs a settings event and opens SettingsActivity with code 19; both settings menu items
     * route here.
     */
    @Override
    public void onSettingsButtonClick(int currentScreenId) {
        AnalyticsUtilsV2.getInstance().sentEvent("User Interactions", "Settings pressed", "Interaction");
        SettingsActivity.start(this, 19);
    }

    /**
     * The progress indicator is the view with id shadow, which may be missing from the layout.
     */
    @Override
    public void showProgressBar() {
        View progressBar = findViewById(R.id.shadow);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also stops the animation of the refresh button remembered by onRefreshClick, if one was
     * tapped.
     */
    @Override
    public void hideProgressBar() {
        View progressBar = findViewById(R.id.shadow);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (refreshButton != null) {
            refreshButton.stopAnimation();
        }
    }

    /**
     * Refresh priority: the comments tab when present; otherwise the active pager, and only while
     * MainFragment's container is not visible. A null view, as from the options menu, skips the
     * animation; a non-null view is stored so hideProgressBar can stop it.
     */
    @Override
    public void onRefreshClick(View view) {
        AnalyticsUtilsV2.getInstance().sentEventV2("Reload Content");
        CommentsFragment fragment = getCommentFragment();
        if (fragment != null) {
            fragment.refreshComments();
        } else {
            MainFragment mainFragment = getMainFragment();
            if (mainFragment != null && !mainFragment.isContainerVisible()) {
                PagerFragment pagerFragment = getActivePagerFragment();
                if (pagerFragment != null) {
                    pagerFragment.reloadContent();
                }
            }
        }
        if (view != null) {
            refreshButton = (RefreshButton) view;
            ((RefreshButton) view).startAnimation();
        }
    }

    /**
     * Pushes the entry onto openedPages, appends a page, hands the article to its
     * SwipePageFragment and moves to it. The value addPage returns is used as the page count, so
     * with pages 0 and 1 present it returns 3 and the pager selects index 2.
     */
    @Override
    public void openArticle(String articleId, String articleDate) {
        openedPages.add(articleId + "," + articleDate);
        unblockMainToolbar();
        PagerAdapter adapter = mainPager.getAdapter();
        if (adapter instanceof MainPagerAdapter) {
            int count = ((MainPagerAdapter) adapter).addPage();
            Fragment fragment = ((MainPagerAdapter) adapter).getLastFragment(mainPager);
            if (fragment instanceof SwipePageFragment) {
                ((SwipePageFragment) fragment).openArticle(articleId, articleDate);
            }
            mainPager.setCurrentItem(count - 1);
            Log.d("mainpager", "setCurrentItem:" + (count - 1));
            // The screen name depends on whether the article is already pinned when opened.
            if (PinUtils.isPinned(this, articleId)) {
                AnalyticsUtilsV2.getInstance().setScreenName("Pinned Article screen");
            } else {
                AnalyticsUtilsV2.getInstance().setScreenName("Article screen");
            }
        }
    }

    /**
     * Same push as openArticle with the "pins" entry; the new page is asked to show pins.
     */
    @Override
    public void openPins() {
        openedPages.add("pins");
        PagerAdapter adapter = mainPager.getAdapter();
        if (adapter instanceof MainPagerAdapter) {
            int count = ((MainPagerAdapter) adapter).addPage();
            Fragment fragment = ((MainPagerAdapter) adapter).getLastFragment(mainPager);
            if (fragment instanceof SwipePageFragment) {
                ((SwipePageFragment) fragment).openPins();
            }
            mainPager.setCurrentItem(count - 1);
            Log.d("mainpager", "setCurrentItem:" + (count - 1));
            AnalyticsUtilsV2.getInstance().setScreenName("Pins screen");
        }
    }

    /**
     * Each branch handles one menu id, and the method always returns the super result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_pins) {
            openPins();
        } else if (itemId == R.id.action_refresh) {
            // On page 0 refresh goes to the tab content through onRefreshClick(null); on any later
            // page it refreshes the pin fragment.
            if (mainPager.getCurrentItem() == 0) {
                onRefreshClick(null);
            } else {
                PinFragment pinFragment = getPinFragment();
                if (pinFragment != null) {
                    pinFragment.refreshPins();
                }
            }
        } else if (itemId == R.id.action_add_themes) {
            Intent intent = new Intent(MainActivity.this, TopicsActivity.class);
            // Passes a boolean extra keyed by this class's canonical name.
            intent.putExtra(MainActivity.class.getCanonicalName(), true);
            startActivity(intent);
        } else if (itemId == R.id.action_settings || itemId == R.id.action_settings_a) {
            onSettingsButtonClick(0);
        } else if (itemId == R.id.action_login || itemId == R.id.action_login_a) {
            // Signed in: logs out, clears pins and sets the title to the login text, then rebuilds
            // the comments tab when it exists and the pager is on page 0 or 1. Signed out: opens
            // SettingsActivity with code 14.
            if (AuthUtils.isSignedIn(this)) {
                AuthUtils.logout(this);
                PinUtils.clearPins(this);
                item.setTitle(U.Resources.getResourceId(this, "string", "menu_main_login_text"));

                // reinit comment fragment
                CommentsFragment fragment = getCommentFragment();
                if (fragment != null && mainPager.getCurrentItem() < 2) {
                    toComments();
                }
            } else {
                SettingsActivity.start(this, 14);
            }
        } else if (itemId == R.id.action_fontsize) {
            ArticleFragment articleFragment = getCurrentArticleFragment();
            if (articleFragment != null) {
                articleFragment.showFontSizePopup();
            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the first PinFragment a page of the main pager holds, or null.
     */
    @Nullable
    private PinFragment getPinFragment() {
        PinFragment pinFragment = null;
        // Searches one level of child fragments under every top-level fragment; the null check
        // keeps the first match while the loops run to the end.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
                if (pinFragment == null && fragment instanceof PinFragment) {
                    pinFragment = (PinFragment) fragment;
                }
            }
        }
        return pinFragment;
    }

    /**
     * Looks only at the last pager page, not necessarily the one on screen; returns null when that
     * page is not a SwipePageFragment or when its getArticleFragment gives null.
     */
    @Nullable
    public ArticleFragment getCurrentArticleFragment() {
        ArticleFragment articleFragment;
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SwipePageFragment) {
            articleFragment = ((SwipePageFragment) currentFragment).getArticleFragment();
        } else {
            articleFragment = null;
        }
        return articleFragment;
    }

    /**
     * Returns the adapter's last fragment, or null once onDestroy has cleared mainPager or when
     * the adapter is not a MainPagerAdapter.
     */
    public Fragment getCurrentFragment() {
        PagerAdapter adapter = mainPager != null ? mainPager.getAdapter() : null;
        if (adapter instanceof MainPagerAdapter) {
            return ((MainPagerAdapter) adapter).getLastFragment(mainPager);
        }
        return null;
    }


    /**
     * Returns the first MainFragment among top-level fragments; the list is checked for null
     * before iterating.
     */
    @Nullable
    private MainFragment getMainFragment() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment instanceof MainFragment) {
                    return (MainFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Ad callbacks map to event types "click", "view" and "after_view"; only the view event
     * carries the external url and only after_view carries the viewing time.
     */
    @Override
    public void OnAdClick(String campaignId) {
        sendAdEvent(campaignId, null, "click", 0);
        Log.d("adEvent", "click, campaignId: " + campaignId);
    }

    @Override
    public void OnAdView(String campaignId, String externalAnalyticsUrl) {
        sendAdEvent(campaignId, externalAnalyticsUrl, "view", 0);
        Log.d("adEvent", "view, campaignId: " + campaignId);
    }

    @Override
    public void OnAdAfterView(String campaignId, long timeViewInMs) {
        sendAdEvent(campaignId, null, "after_view", timeViewInMs);
        Log.d("adEvent", "time view, campaignId: " + campaignId + " time: " + timeViewInMs);
    }

    /**
     * Sends up to two requests, each on its own new thread: the internal event whenever campaignId
     * is non-null, and an external event only for "view" with a non-empty url.
     * ErrorResponseException in either is caught and reported with its message.
     */
    public void sendAdEvent(final String campaignId, final String externalUrl, final String eventType, final long timeViewInMs) {


        if (campaignId != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The view time is cast to int, keeping the low 32 bits, so it stays exact
                        // only up to 2147483647 ms, about 24.8 days.
                        FruitAd2Api.sendEvent(
                                C.DEBUG,
                                getString(R.string.fruitad_server_app_name),
                                getString(R.string.fruitad_server_device_type),
                                FruitadUtils.getScreenForFruitadSize(getResources()),
                                getString(R.string.fruitad_server_private_key),
                                FruitadUtils.getUniqueId(MainActivity.this),
                                "1",
                                Integer.valueOf(campaignId),
                                eventType,
                                (int) timeViewInMs);
                    } catch (ErrorResponseException e) {
                        L.e("ServerService sendAdEvent", "Ad Local Analytics error:" + e.getMessage());
                    }
                }
            });
            thread.start();
        }

        if (eventType.equals("view") && externalUrl != null && !externalUrl.equals("")) {
            Thread externalAnalyticsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null campaignId is sent as 0 to the external endpoint.
                        FruitAd2Api.sendExternalEvent(externalUrl, campaignId == null ? 0 : Integer.valueOf(campaignId), eventType);
                    } catch (ErrorResponseException e) {
                        L.e("ServerService sendAdEvent", "Ad External Analytics error:" + e.getMessage());
                    }
                }
            });
            externalAnalyticsThread.start();
        }
    }

    /**
     * A double tap on a preview toggles that preview's pin state.
     */
    @Override
    public void onPreviewDoubleTapListener(final PreviewView previewView, ContentEntity contentEntity) {
        previewView.changePinState();
    }

    /**
     * Creates a GridLoader for id 77 and forwards each finished result to loadSavedTab;
     * onLoaderReset does nothing. Set to null in onDestroy.
     */
    private LoaderManager.LoaderCallbacks<GridEntity[]> gridLoaderCallbacks = new LoaderManager.LoaderCallbacks<GridEntity[]>() {
        @Override
        public void onLoadFinished(Loader<GridEntity[]> loader, GridEntity[] data) {
            onGridLoaded(loader, data);
        }

        @Override
        public Loader<GridEntity[]> onCreateLoader(int id, Bundle args) {
            return new GridLoader(MainActivity.this);
        }

        @Override
        public void onLoaderReset(Loader<GridEntity[]> loader) {

        }

        // Each delivered result, first load or restart, goes through loadSavedTab, which stores it
        // in tabEntities and reopens the saved tab.
        public void onGridLoaded(Loader<GridEntity[]> loader, GridEntity[] result) {
            loadSavedTab(result);
        }
    };

}
