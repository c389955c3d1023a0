/*
 * Shows one article from the app's content provider in two web views and lets the user switch
 * between them: a clean view that renders the stored body HTML and an original view that opens the
 * article URL. onCreateView wires the views and starts two loaders, 77 for the article row and 88
 * for its comments; a non-empty comment list then starts loader 99, which loads recommended items
 * through the same cursor callbacks. When the article cursor arrives it is kept in articleCursor,
 * the read mode is chosen from the "from" argument, and applyReadType shows one web view and
 * pauses the other. Font size lives in default shared preferences and is pushed to the host, which
 * must be a CoreActivity that implements OnFontSizeChangeListener because both are cast without
 * checks.
 */
package com.gartevo.bigmag2.features.article;

import android.app.Activity;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartevo.article.utils.BodyUtils;
import com.gartevo.article.widget.ArticleWebView;
import com.gartevo.article.widget.CleanWebView;
import com.gartevo.article.widget.OriginalWebView;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.article.comments.CommentsView;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.bigmag2.features.pin.ActionPinView;
import com.gartevo.common.utils.BrowserUtils;
import com.gartevo.core.U;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;
import com.gartevo.widgets.ActionBarLayout;
import com.gartevo.widgets.KProgressBar;
import com.gartevo.widgets.KScrollView;
import com.gartevo.widgets.KSeekBar;

import java.util.ArrayList;

import unnamed.CommentsLoader;

public class ArticleFragment extends CoreFragment implements View.OnClickListener {

    /**
     * True while the clean web view is the one shown; applyReadType sets it, onClick flips it and
     * onSaveInstanceState stores it under "clean".
     */
    private boolean isCleanMode = false;
    /**
     * Built lazily in applyReadType from the article URL through BodyUtils, so it stays null until
     * the article cursor has rows.
     */
    private String cleanReadTypeTitle = null;
    private String originalReadTypeTitle = null;
    private String articleId;

    private OriginalWebView originalWebView = null;
    private CleanWebView cleanWebView = null;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private KProgressBar originalProgressBar = null;
    private KProgressBar cleanProgressBar = null;
    private KProgressBar mainProgressBar = null;
    private TextView readTypeText = null;
    private View shareButton;
    private ActionPinView pinView;
    /**
     * Mirrors the cursor's "is_pinned" column when the article loads; after that the pin click
     * handler flips it locally without re-querying.
     */
    public boolean isPinned = false;
    private TextView commentsCountText;

    private View readTypeTopContainer;
    private View readTypeBottomContainer;
    private View toolbarSpaceBottom;
    private CommentsView commentsView;

    @Override
    protected void onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Arguments must be present, so the fragment is expected to come from newInstance, which
        // sets "data" and "from".
        Bundle args = getArguments();
        articleId = args.getString("data");
        cleanWebView = (CleanWebView) view.findViewById(R.id.article_clean);
        originalWebView = (OriginalWebView) view.findViewById(R.id.article_original);
        cleanWebView.setWebChromeClient(progressChromeClient);
        originalWebView.setWebChromeClient(progressChromeClient);

        readTypeText = (TextView) view.findViewById(R.id.read_type);
        if (readTypeText != null) {
            readTypeText.setOnClickListener(this);
        }

        fullscreenContainer = (FrameLayout) view.findViewById(R.id.article__fullscreen_video);

        originalReadTypeTitle = getResources().getString(R.string.article__read_clean_article);
        cleanProgressBar = (KProgressBar) view.findViewById(R.id.article__clean__progress_bar);
        originalProgressBar = (KProgressBar) view.findViewById(R.id.article__original__progress_bar);
        mainProgressBar = (KProgressBar) view.findViewById(R.id.article__progress_bar);

        shareButton = view.findViewById(R.id.toolbar_share);
        pinView = view.findViewById(R.id.toolbar_pin);
        // Pin clicks do nothing until the article cursor exists, because PinUtils reads the
        // article from that cursor.
        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleCursor != null) {
                    if (isPinned){
                        PinUtils.unpinFromCursor(getActivity(), articleCursor);
                    } else {
                        PinUtils.pinFromCursor(getActivity(), articleCursor);
                    }
                    isPinned = !isPinned;
                }
            }
        });

        readTypeTopContainer = view.findViewById(R.id.read_type_top_container);
        readTypeBottomContainer = view.findViewById(R.id.read_type_bottom_container);
        toolbarSpaceBottom = view.findViewById(R.id.article_toolbar_space_bottom);
        String fromArgs = args.getString("from");
        // A null, "pin", "comment" or "recommended" source keeps the top read-type bar;
        // onArticleFinished forces clean mode for these same values. Any other source hides the
        // top bar, shows the bottom one and drops the bottom toolbar spacer.
        if (fromArgs == null || fromArgs.equals("pin") || fromArgs.equals("comment") || fromArgs.equals("recommended")) {
            readTypeBottomContainer.setVisibility(View.INVISIBLE);
        } else {
            readTypeTopContainer.setVisibility(View.INVISIBLE);
            readTypeBottomContainer.setVisibility(View.VISIBLE);
            if (readTypeBottomContainer != null) {
                readTypeBottomContainer.setOnClickListener(this);
            }
            toolbarSpaceBottom.setVisibility(View.GONE);
        }

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.header);
        View backButton = toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The header toolbar becomes the activity's support action bar, so the cast to
        // CoreActivity fails in any other host.
        setHasOptionsMenu(true);
        ((CoreActivity) getActivity()).setSupportActionBar(toolbar);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareArticle();
                }
            });
        }
        commentsView = view.findViewById(R.id.comments_view);
        view.findViewById(R.id.toolbar_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtilsV2.getInstance().setScreenName("Comments screen");
                commentsView.setVisibility(View.VISIBLE);
                // This reads the title straight from articleCursor, so the event is sent only
                // once the article cursor has loaded.
                if (hasArticle()) {
                    AnalyticsUtilsV2.getInstance().sentEventV2("Open Article Comments",
                            articleCursor.getString(articleCursor.getColumnIndex("title")));
                }
                // The main toolbar is blocked only when the host context implements
                // PagerFragment.ToolbarInterface; other hosts skip this step.
                if (getContext() instanceof PagerFragment.ToolbarInterface) {
                    ((PagerFragment.ToolbarInterface) getContext()).blockMainToolbar();
                }
            }
        });
        commentsCountText = view.findViewById(R.id.toolbar_comments_count);
        // Loader 77 gets Bundle.EMPTY, so onCreateLoader reads "clean" as false from these args.
        getLoaderManager().initLoader(77, Bundle.EMPTY, articleLoaderCallbacks);
        Bundle commentArgs = new Bundle();
        commentArgs.putString("id", articleId);
        // Comments are keyed by the article id under "id"; reloadComments rebuilds the same bundle
        // to restart this loader.
        getLoaderManager().initLoader(88, commentArgs, commentsLoaderCallbacks);

        // A saved text size, or 100 if none, is sent to the host at once so the host can apply the
        // stored zoom before the user opens the popup.
        int textSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("textSize", 100);
        ((OnFontSizeChangeListener) getContext()).onFontSizeChange(textSize);

        scrollView = (KScrollView) view.findViewById(R.id.article__scrollview);
        scrollView.addScrollViewCallback(new ActionBarLayout.ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(KScrollView.ScrollState scrollState) {
                // Scroll-driven hiding runs only when the top bar is invisible, that is, when the
                // bottom read-type bar is in use.
                if (readTypeTopContainer.getVisibility() == View.INVISIBLE) {
                    if (scrollState == KScrollView.ScrollState.UP) {
                        // Scrolling up slides the bottom bar out and marks it GONE when the
                        // animation ends. Any other scroll state shows it and slides it back in.
                        // The getAnimation() null check skips starting a new animation while one
                        // is still attached to the container.
                        if (readTypeBottomContainer.getVisibility() != View.GONE && readTypeBottomContainer.getAnimation() == null) {
                            final Animation animation =
                                    AnimationUtils.loadAnimation(getActivity(), R.anim.topics__button_animation_out);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    readTypeBottomContainer.setVisibility(View.GONE);
                                }
                            });
                            readTypeBottomContainer.setAnimation(animation);
                            animation.start();
                        }
                    } else {
                        if (readTypeBottomContainer.getVisibility() != View.VISIBLE && readTypeBottomContainer.getAnimation() == null) {
                            readTypeBottomContainer.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.topics__button_animation);
                            readTypeBottomContainer.setAnimation(animation);
                            animation.start();
                        }

                    }
                }
            }

        });
        // Only the web view that is current at this moment gets the listener, and
        // getCurrentWebView picks the clean view whenever it is visible.
        getCurrentWebView().setOnUrlOpenListener(urlOpenListener);
    }

    /**
     * When the web view opens a URL, the outer KScrollView jumps back to the top so the new page
     * starts at its beginning.
     */
    ArticleWebView.OnUrlOpenListener urlOpenListener = new ArticleWebView.OnUrlOpenListener() {
        @Override
        public void open() {
            scrollView.scrollTo(0,0);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so the host's items do not stay next to this fragment's menu,
        // which is looked up by resource name rather than by a generated id.
        menu.clear();
        inflater.inflate(ResourcesUtils.getResourceId(getActivity(), "menu", "menu_article"), menu);

            updateLoginMenuItem(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The menu_article layout must contain action_login; its title switches between the logout and
     * login strings based on AuthUtils sign-in state.
     */
    private void updateLoginMenuItem(Menu menu) {
        MenuItem loginItem = menu.findItem(R.id.action_login);
        if (AuthUtils.isSignedIn(getActivity())) {
            loginItem.setTitle(U.Resources.getResourceId(getActivity(), "string", "menu_main_logout_text"));
        } else {
            loginItem.setTitle(U.Resources.getResourceId(getActivity(), "string", "menu_main_login_text"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (originalWebView != null) {
            originalWebView.onResume();
        }
        if (cleanWebView != null) {
            cleanWebView.onResume();
        }
        if (getCurrentWebView() != null) {
            getCurrentWebView().requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (originalWebView != null) {
            originalWebView.onPause();
        }
        if (cleanWebView != null) {
            cleanWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("clean", isCleanMode);
    }

    @Override
    public void onDestroyView() {
        // View references are dropped here so the destroyed view tree is not held; the web views
        // survive until onDetach.
        fullscreenContainer = null;
        customView = null;

        originalProgressBar = null;
        cleanProgressBar = null;
        mainProgressBar = null;
        if (readTypeText != null) {
            readTypeText.setOnClickListener(null);
            readTypeText = null;
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(null);
            shareButton = null;
        }
        if (pinView != null) {
            pinView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The fullscreen-video callback belongs to the web view session, so it is released with
        // the fragment.
        customViewCallback = null;
        // The cursor is closed here when the fragment is destroyed, unless the activity is
        // changing configuration and the retained loader will deliver it again.
        if (articleCursor != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            articleCursor.close();
        }
        articleCursor = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each web view is stopped, emptied of child views and destroyed, then nulled. Later
        // lifecycle calls null-check these fields; setFontSize does not.
        if (cleanWebView != null) {
            cleanWebView.stopLoading();
            cleanWebView.removeAllViews();
            cleanWebView.destroy();
            cleanWebView = null;
        }
        if (originalWebView != null) {
            originalWebView.stopLoading();
            originalWebView.removeAllViews();
            originalWebView.destroy();
            originalWebView = null;
        }
    }


    /**
     * "from" names where the article was opened. It picks the read mode and the toolbar layout,
     * and it is also the selection argument for the article query's "tag" column.
     */
    public static ArticleFragment newInstance(String articleId, String from) {
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", articleId);
        bundle.putString("from", from);
        articleFragment.setArguments(bundle);
        return articleFragment;
    }


    /**
     * Serves both the read-type text and the bottom read-type bar. It swaps which bar is visible,
     * toggles the mode, and then resumes and relayouts the web view now current.
     */
    @Override
    public void onClick(View v) {
        if (readTypeTopContainer.getVisibility() == View.VISIBLE) {
            readTypeTopContainer.setVisibility(View.INVISIBLE);
            readTypeBottomContainer.setVisibility(View.VISIBLE);
            toolbarSpaceBottom.setVisibility(View.GONE);
        } else {
            readTypeTopContainer.setVisibility(View.VISIBLE);
            readTypeBottomContainer.setVisibility(View.INVISIBLE);
            toolbarSpaceBottom.setVisibility(View.VISIBLE);
        }
        applyReadType(!isCleanMode);
        ArticleWebView articleWebView = getCurrentWebView();
        if (articleWebView != null) {
            articleWebView.onResume();
            articleWebView.requestLayout();
        }
    }

    /**
     * The original view is chosen only when CoreApplication.isBigGroup() is true and isClean is
     * false; in every other case the clean branch runs. For example, with isBigGroup() false, a
     * call with isClean false still loads the clean body and sets isCleanMode true.
     */
    private void applyReadType(boolean isClean) {
        if (CoreApplication.isBigGroup() && !isClean) {
            if (originalReadTypeTitle == null) {
                originalReadTypeTitle = getResources().getString(R.string.article__read_clean_article);
            }
            // Progress bars are shown only when the target view has not finished loading, and the
            // other view's bar is hidden. onProgressChanged later clears them.
            if (!originalWebView.isLoaded()) {
                if (originalProgressBar != null) {
                    originalProgressBar.setVisibility(View.VISIBLE);
                }
                if (cleanProgressBar != null) {
                    cleanProgressBar.setVisibility(View.GONE);
                }
                if (mainProgressBar != null) {
                    mainProgressBar.setVisibility(View.VISIBLE);
                }
            }
            setReadTypeTitle(originalReadTypeTitle);
            cleanWebView.hide();
            cleanWebView.onPause();
            originalWebView.onResume();
            Log.d("ArticleFragment", "Show original");
            if (hasArticle()) {
                // The original view opens the article's "url" column; reading any column needs
                // hasArticle() to be true first.
                originalWebView.openUrl(articleCursor.getString(articleCursor.getColumnIndex("url")));
            }
            originalWebView.requestLayout();
            isCleanMode = false;
        } else {
            // The clean title needs the article URL, so it is computed once, on the first clean
            // switch after the cursor has rows.
            if (cleanReadTypeTitle == null && hasArticle()) {
                cleanReadTypeTitle = BodyUtils.getReadTYpeTitle(getActivity(),
                        articleCursor.getString(articleCursor.getColumnIndex("url")));
            }
            if (!cleanWebView.isLoaded()) {
                Log.d("ArticleFragment", "Show clean pb");
                if (cleanProgressBar != null) {
                    cleanProgressBar.setVisibility(View.VISIBLE);
                }
                if (originalProgressBar != null) {
                    originalProgressBar.setVisibility(View.GONE);
                }
                if (mainProgressBar != null) {
                    mainProgressBar.setVisibility(View.VISIBLE);
                }
            }
            setReadTypeTitle(cleanReadTypeTitle);
            originalWebView.hide();
            originalWebView.onPause();
            cleanWebView.onResume();
            Log.d("ArticleFragment", "Show clean");
            if (hasArticle()) {
                // The clean view renders the provider's "body" HTML directly instead of fetching
                // the page.
                cleanWebView.loadHtml(articleCursor.getString(articleCursor.getColumnIndex("body")));
            }
            cleanWebView.requestLayout();
            isCleanMode = true;
        }
        if (hasArticle()) {
            // The comment count shown in the toolbar comes from the cursor's "comments_count"
            // column each time the read type is applied.
            commentsCountText.setText(articleCursor.getString(articleCursor.getColumnIndex("comments_count")));
        }
    }

    /**
     * readTypeText is optional in the layout and is nulled in onDestroyView, so calls before it
     * exists or after the view is gone do nothing.
     */
    private void setReadTypeTitle(String title) {
        if (readTypeText == null) {
            return;
        }
        readTypeText.setText(title);
    }

    /**
     * Set by showFontSizePopup and read by fontSizeSaveTask, so the save task depends on the popup
     * having been shown at least once.
     */
    KSeekBar fontSizeSeekBar;


    /**
     * Opens the font size popup with the seek bar at the stored "seekBar" value, default 50, which
     * stands for the default size. Every change is saved after a 100 ms delay through
     * fontSizeSaveTask.
     */
    public void showFontSizePopup() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((Activity)getContext());
        int seekBarProgress = sharedPreferences.getInt("seekBar", 50);
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());

        View customView = inflater.inflate(ResourcesUtils.getLayoutId(getContext(), "i_article__fontsize__seekbar"), null, true);

        final ImageView defaultButton = customView.findViewById(ResourcesUtils.getResourceId(getContext(), "id", "to_default"));
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 50 brings back the default text size of 100, since the save task
                // adds 50. The button is then marked selected and disabled until the slider moves
                // off 50.
                fontSizeSeekBar.setProgressAndThumb(50);

                handler.removeCallbacks(fontSizeSaveTask);
                handler.postDelayed(fontSizeSaveTask, 100);
                defaultButton.setSelected(true);
                defaultButton.setClickable(false);
            }
        });

        fontSizeSeekBar = customView.findViewById(ResourcesUtils.getResourceId(getContext(), "id", "seekBar"));
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Removing the pending task before posting again means a quick drag saves only
                // once, 100 ms after the last change.
                handler.removeCallbacks(fontSizeSaveTask);
                handler.postDelayed(fontSizeSaveTask, 100);
                defaultButton.setSelected(true);
                // The reset button is enabled only while the slider is away from 50, the default
                // position.
                if (progress == 50) {
                    defaultButton.setClickable(false);
                    defaultButton.setSelected(true);
                } else {
                    defaultButton.setClickable(true);
                    defaultButton.setSelected(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Setting the stored position here also fires onProgressChanged, which posts a save and
        // sets the reset button state to match.
        fontSizeSeekBar.setProgressAndThumb(seekBarProgress);

        // создаем само всплывающее окно
        fontSizePopup = new PopupWindow(
                customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        fontSizePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        fontSizePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The window is focusable, so touches outside arrive as ACTION_OUTSIDE events and
                // dismiss it here.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    fontSizePopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Вызываем всплывающее окно. Всплывающее окно
        // отображается под элементом , переданным в параметрах
        if (!fontSizePopup.isShowing()) {
            // The popup is anchored under the share button, shifted right by twice that button's
            // width; the share button must exist in the layout.
            fontSizePopup.showAsDropDown(shareButton,
                    shareButton.getWidth() * 2, 0);
        }

        fontSizePopup.setBackgroundDrawable(new BitmapDrawable());
        fontSizePopup.setOutsideTouchable(true);
    }

    PopupWindow fontSizePopup;

    /**
     * Sharing needs a loaded article. It sends an analytics event and passes a share link built
     * from the article's "content_id", with its main image and title, to BrowserUtils.share.
     */
    public void shareArticle() {
        if (!hasArticle()) {
            return;
        }
        AnalyticsUtilsV2.getInstance().sentEvent("User Actions", "Share article", "Action");
        String urlImage = articleCursor.getString(articleCursor.getColumnIndex("main_img_url"));
        String title = articleCursor.getString(articleCursor.getColumnIndex("title"));
        String articleId = articleCursor.getString(articleCursor.getColumnIndex("content_id"));

        BrowserUtils.share(getActivity(), "http://news.example/share/article/" + articleId, urlImage, title);
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment; it runs the
     * delayed font size saves.
     */
    Handler handler = new Handler();
    /**
     * Saves the raw slider position as "seekBar" and the text size as position plus 50, then tells
     * the host. For example, position 20 stores seekBar 20 and textSize 70, and position 50 gives
     * 100, the default read in onCreateView.
     */
    Runnable fontSizeSaveTask = new Runnable() {
        @Override
        public void run() {
            int progress = fontSizeSeekBar.getProgress();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putInt("seekBar", progress);
            progress += 50;
            ed.putInt("textSize", progress);
            ed.apply();
            ((OnFontSizeChangeListener)(getContext())).onFontSizeChange(progress);
        }
    };

    /**
     * Applies the same text zoom to both web views so switching modes keeps the size; both must
     * still exist, so it must not be called after onDetach.
     */
    public void setFontSize(int textSize) {
        cleanWebView.setTextZoomAndResize(textSize);
        originalWebView.setTextZoomAndResize(textSize);
    }

    /**
     * Returns the clean view when it is visible, otherwise the original view, and null only after
     * both were destroyed in onDetach.
     */
    private ArticleWebView getCurrentWebView() {
        if (cleanWebView != null && cleanWebView.getVisibility() == View.VISIBLE) {
            return cleanWebView;
        } else if (originalWebView != null) {
            return originalWebView;
        }
        return null;

    }

    /**
     * Reinstalls the header as the support action bar, for example after another screen took over
     * the toolbar; it does nothing when the fragment has no view.
     */
    public void refreshToolbar() {
        View view = getView();
        if (view != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.header);
            setHasOptionsMenu(true);
            ((CoreActivity) getActivity()).setSupportActionBar(toolbar);
        }
    }

    LoaderManager.LoaderCallbacks<ArrayList<CommentItem>> commentsLoaderCallbacks = new LoaderManager.LoaderCallbacks<ArrayList<CommentItem>>() {
        public Loader<ArrayList<CommentItem>> onCreateLoader(int id, Bundle args) {
            return new CommentsLoader(getActivity(), args);
        }

        public void onLoadFinished(Loader<ArrayList<CommentItem>> loader, ArrayList<CommentItem> data) {
            onCommentsFinished(loader, data);
        }

        // A null list is ignored. A non-empty list starts loader 99 for recommended items;
        // initLoader reuses an existing loader with that id, so later comment deliveries do not
        // restart it. The list is then passed to the comments view.
        public void onCommentsFinished(Loader<ArrayList<CommentItem>> loader, ArrayList<CommentItem> list) {
            if (list != null) {
                if (list.size() > 0) {
                    getLoaderManager().initLoader(99, Bundle.EMPTY, articleLoaderCallbacks);
                }
                commentsView.setComments(list);
            }
        }

        public void onLoaderReset(Loader<ArrayList<CommentItem>> loader) {
        }
    };


    /**
     * Owned by the fragment once delivered: onDestroy closes it unless the activity is changing
     * configuration, and hasArticle guards every read.
     */
    Cursor articleCursor;
    public LoaderManager.LoaderCallbacks<Cursor> articleLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Carries the "clean" flag from the article loader's args to onArticleFinished, which uses
        // it when the source does not force clean mode.
        boolean cleanFromBundle = false;

        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> cursorLoader = null;
            switch (id) {
                // any id other than the recommended list loads the article itself
                default: {
                    // Every id except 99 queries a single article row by id. articleId must parse
                    // as a long, and the row must also match the "from" tag.
                    Uri articleUri = ContentUris.withAppendedId(GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            Long.valueOf(articleId));
                    cleanFromBundle = args.getBoolean("clean");
                    String fromValue = getArguments().getString("from");
                    cursorLoader = new CursorLoader(getActivity(), articleUri, null, "tag = ? ",
                            new String[]{fromValue},
                            null);
                }
                break;
                // Loader 99 loads every content row tagged "recommended" for the comments view.
                case 99: {
                    cursorLoader = new CursorLoader(getActivity(), GarteVoContentProvider.CONTENT_URI_CONTENTS, null,
                            "tag = ? ",
                            new String[]{"recommended"},
                            null);
                }
                break;
            }
            return cursorLoader;
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onArticleFinished(loader, data);
        }

        public void onLoaderReset(Loader<Cursor> loader) {
        }

        public void onArticleFinished(Loader<Cursor> loader, Cursor cursor) {
            // Any loader id except 99 is treated as the article loader.
            switch (loader.getId()) {
                default: {
                    // The "Open Article" analytics event is sent only for the first delivered
                    // cursor that has rows. Later deliveries skip it, because hasArticle() is then
                    // already true.
                    if (!hasArticle()) {
                        articleCursor = cursor;
                        if (hasArticle()) {
                            articleCursor.moveToFirst();
                            AnalyticsUtilsV2.getInstance().sentEventV2("Open Article",
                                    articleCursor.getString(articleCursor.getColumnIndex("category")),
                                    articleCursor.getString(articleCursor.getColumnIndex("url")),
                                    articleCursor.getString(articleCursor.getColumnIndex("title"))
                            );

                        }
                    }
                    // Each delivery replaces the cursor and applies the read type again, so a
                    // provider change reloads the shown web view.
                    articleCursor = cursor;
                    if (hasArticle()) {
                        articleCursor.moveToFirst();
                        String fromArgs = getArguments().getString("from");
                        boolean isClean = false;
                        // Articles opened from pins, comments or recommendations always open in
                        // clean mode; other sources use cleanFromBundle.
                        if (fromArgs != null && (fromArgs.equals("pin") || fromArgs.equals("comment") || fromArgs.equals("recommended"))) {
                            isClean = true;
                        } else {
                            isClean = cleanFromBundle;
                        }
                        applyReadType(isClean);

                        if (hasArticle()) {
                            isPinned = articleCursor.getInt(articleCursor.getColumnIndex("is_pinned")) == 1;
                        }
                        Log.d("pin", "article: " + articleId + "checked pinned: " + isPinned);
                        // The pin icon reflects the stored state each time the article cursor is
                        // delivered.
                        pinView.setSelected(isPinned);

                        // The comments view gets the same cursor, which the fragment still owns
                        // and closes.
                        commentsView.setArticle(articleCursor);
                    }
                }
                break;
                case 99: {
                    commentsView.setRecommended(getActivity(), cursor);
                }
                break;
            }
        }
    };

    /**
     * True only for a non-null, open cursor with at least one row; the moveToFirst calls in
     * onArticleFinished make the first row current.
     */
    public boolean hasArticle() {
        return articleCursor != null && !articleCursor.isClosed() && articleCursor.getCount() > 0;
    }

    private KScrollView scrollView;
    /**
     * Shared by both web views: it hosts fullscreen video and hides the progress bars when a page
     * finishes.
     */
    WebChromeClient progressChromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Fullscreen video is placed in the dedicated container. On phones, as set by the
            // screen_type resource, the orientation is unlocked so the video can rotate.
            if (fullscreenContainer != null) {
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(customView);
                if (getResources().getString(R.string.screen_type).equals("phone" )) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

        }

        @Override
        public void onHideCustomView() {
            if (fullscreenContainer != null) {
                // The video view is removed and the web view is told it is hidden. Phones then go
                // back to sensor portrait.
                fullscreenContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                if (getResources().getString(R.string.screen_type).equals("phone" )) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Progress bars clear only when the reporting web view reaches 100. Each view clears
            // its own bar, and either one clears the shared main bar.
            if (newProgress >= 100) {
                if (webView == cleanWebView) {
                    if (cleanProgressBar != null) {
                        cleanProgressBar.setVisibility(View.GONE);
                    }
                    if (mainProgressBar != null) {
                        mainProgressBar.setVisibility(View.GONE);
                    }
                } else if (newProgress >= 75 && webView == originalWebView) {
                    if (originalProgressBar != null) {
                        originalProgressBar.setVisibility(View.GONE);
                    }
                    if (mainProgressBar != null) {
                        mainProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    };



    /**
     * Clears the comment footer and restarts loader 88, which drops the old result and loads
     * comments again for the same article id.
     */
    public void reloadComments() {
        if (commentsView != null) {
            commentsView.clearFooter();
        }
        Bundle commentArgs = new Bundle();
        commentArgs.putString("id", articleId);
        getLoaderManager().restartLoader(88, commentArgs, commentsLoaderCallbacks);
    }

    /**
     * Returns true when it consumed the back press: an open comments view is hidden first;
     * otherwise the current web view steps back in its history if it can.
     */
    public boolean handleBackPress() {
        if(commentsView != null && commentsView.getVisibility() == View.VISIBLE){
            commentsView.hide();
            return true;
        } else if (getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
            return true;
        }
        return false;
    }

    /**
     * The host context must implement this. It receives the text size, that is, the stored slider
     * position plus 50, at startup and after each debounced change.
     */
    public interface OnFontSizeChangeListener{
        void onFontSizeChange(int newSize);
    }

}
