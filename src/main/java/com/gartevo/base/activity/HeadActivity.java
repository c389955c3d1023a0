/*
 * Hosts the magazine pager screen. A PageFragment, added under a tag, shows content that the bound
 * ServerService reads from its local store. UpdateManager fetches new pages from the network and
 * reports back through mReceiveListener, which then rebuilds the pager through updateHeadPager.
 * User events from the pager, previews, pin views, ads, search bar, settings and category drawer
 * arrive here as listener callbacks and are routed to the fragment or the service binder. A Shadow
 * view covers the pager while a load runs, and work that needs the binder is skipped or deferred
 * until onServiceConnected.
 */
package com.gartevo.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartevo.article.fragment.AdFragment;
import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.article.widget.FontSizeButton;
import com.gartevo.base.R;
import com.gartevo.base.manager.UpdateManager;
import com.gartevo.base.service.ServerService;
import com.gartevo.base.utils.DownloadUtils;
import com.gartevo.category.interfaces.OnCategoryClick;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.common.fragment.BrowserFragment;
import com.gartevo.common.service.CommonService;
import com.gartevo.core.L;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.adapter.ChooseSectionAdapter;
import com.gartevo.head.fragment.AlertDialogFragment;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.fragment.category.BuroCategoryFragment;
import com.gartevo.head.widget.HeadActionsBar;
import com.gartevo.head.widget.PageView;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.pin.widget.ActionPinView;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.PinEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.widgets.RefreshButton;
import com.gartevo.widgets.SettingsButton;
import com.gartevo.widgets.Shadow;

import java.util.ArrayList;

import unnamed.Evrivia;

/**
 * Implements many widget and fragment callbacks. The single PageFragment is looked up by
 * HEAD_FRAGMENT_TAG each time rather than kept in a field, so the instance the fragment manager
 * restores after re-creation is the one used.
 */
public class HeadActivity extends BaseActivity implements AdFragment.OnAdEventListener,
        ArticleFragment.ActionsListener,
        FontSizeButton.OnFontSizeChangeListener,
        OnCategoryClick,
        ChooseSectionAdapter.OnSourcesClickListener,
        PageFragment.OnAnimatedImageListener,
        PageFragment.StartUpdate,
        BuroCategoryFragment.onDrawerActionsListener,
        HeadActionsBar.OnEnterKeyPhraseListener,
        PageView.OnPreviewClickListener,
        PageView.OnPreviewDoubleTapListener,
        PreviewView.ActionsListener,
        RefreshButton.OnPinMenuClickListener,
        RefreshButton.OnRefreshClickListener,
        SettingsButton.OnSettingsButtonClickListener {


    /**
     * Request codes matched by onActivityResult; a settings button result id of 0 is mapped to
     * REQUEST_LANGUAGE_SETTINGS.
     */
    private static final int REQUEST_LANGUAGE_SETTINGS = 19;
    private static final int REQUEST_SOURCE_SETTINGS = 66;
    /**
     * Passed to updateHeadPager when no particular page position is asked for.
     */
    public static final int DEFAULT_LAST_POSITION = -1;
    /**
     * PinActivity returns the ids of pins removed there under this code.
     */
    private static final int REQUEST_PIN_RETURN = 5;
    /**
     * Bundle key under which mIsInProgress survives re-creation.
     */
    public static final String EXTRA_STATE_IN_PROGRESS = "in_progress";
    public static final String TAG = "GarteVo-HeadActivity";
    /**
     * onCreate adds the fragment under this tag and every lookup uses the same tag, so both ends
     * change together.
     */
    public static final String HEAD_FRAGMENT_TAG = "gartevo.head.fragment";
    public static final String SHARE_URL = "http://magazine.example/share/article/";
    private static final int REQUEST_COUNTRY_SETTINGS = 76;
    /**
     * Supplied by the PageFragment through getAnimatedImage; pin add and remove play their
     * plus-one or minus-one fade on it. It stays null until the fragment provides it.
     */
    private ImageView mAnimImage;
    /**
     * Set when updateHeadPager runs before the service is bound; onServiceConnected replays the
     * update once and clears the flag.
     */
    private boolean mNeedToUpdate = false;
    private int mLastArticle;
    private Shadow mShadow = null;
    private HeadActionsBar bar;
    /**
     * True while the shadow is locked over the whole screen; the shadow's click handler and
     * onSearchClose leave a locked shadow in place.
     */
    private boolean mFullscreen;
    /**
     * Marks a refresh started from the refresh button. A REFRESH_CODE result then sets first load
     * only if new pages arrived, while a refresh started by changing sections leaves this false
     * and always sets first load.
     */
    private boolean mRefreshClicked = false;
    /**
     * Records whether the refresh button was pressed on page 0; the REFRESH_CODE result then
     * rebuilds the pager with type 4 instead of 2 and resets the flag.
     */
    private boolean mStartRefreshFromCover;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every Evrivia lifecycle call in this class is gated on this same string resource being
        // exactly "true"; any other value skips them all.
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.initialize(this);
        }
        // The window neither resizes nor pans when the soft keyboard opens, so the pager layout
        // stays put while the search bar is in use.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // After re-creation the fragment manager restores the tagged fragment itself, and adding
        // it again would put a second PageFragment under the same tag. On re-creation only the
        // progress flag is read back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.head_pager, PageFragment.newInstance(), HEAD_FRAGMENT_TAG).commit();
        } else {
            mIsInProgress = savedInstanceState.getBoolean(EXTRA_STATE_IN_PROGRESS, false);
        }

        mShadow = (Shadow) findViewById(R.id.shadow);
        bar = (HeadActionsBar) findViewById(R.id.head_action_bar);


        // Tapping the dim area closes the search bar; when the shadow is locked, the tap only logs
        // and the shadow stays up.
        if (mShadow != null) mShadow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bar != null) {
                            bar.hideSearch(HeadActivity.this);
                        }
                        if (HeadActivity.this.mFullscreen){
                            Log.d(TAG, "Button is locked");
                        }

                    }
                }
        );

        // A load that was in progress before re-creation gets its full-screen shadow back.
        if (mIsInProgress)
            showShadow(true);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onStop(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onStart(this);
        }
    }

    /**
     * Saved in onSaveInstanceState and read back in onCreate to decide whether to show the locked
     * shadow again.
     */
    boolean mIsInProgress = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_STATE_IN_PROGRESS, mIsInProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onResume(this);
        }

        // The update listener is attached to UpdateManager only between onResume and onPause.
        UpdateManager.getInstance().registerOnReceiveListener(mReceiveListener);
        AnalyticsUtilsV2.getInstance().setScreenName("Magazine screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onPause(this);
        }
        UpdateManager.getInstance().unRegisterOnReceiveListener(mReceiveListener);

        // Hides the soft keyboard before the screen loses focus.
        PageFragment f = (PageFragment) getPageFragment();
        f.hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onBackPressed(this);
        }
        PageFragment f = (PageFragment) getPageFragment();
        // When the fragment reports its content as ready, the back press is consumed and the
        // activity stays. It finishes, with a fade, only when there is no fragment or its content
        // is not ready.
        if (f != null && f.isContentReady())
            return;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onBackPressed();
    }

    /**
     * Runs once the service binder is available: it fills the pager and the sections, then replays
     * an updateHeadPager call that was deferred because the binder was missing.
     */
    @Override
    protected void onServiceConnected(final ServerService.ServiceBinder serviceBinder) {
        super.onServiceConnected(serviceBinder);
        initHeadFragment(serviceBinder);
        initCategoryFragment(serviceBinder);
        // The deferred update is replayed with type 3 and mLastArticle, whatever type the original
        // call asked for. Type 3 skips the too-few-pages alert and the history rollback in
        // updateHeadPager.
        if (mNeedToUpdate) {
            updateHeadPager(3, mLastArticle);
            mNeedToUpdate = false;
        }
    }

    private Fragment getPageFragment() {
        return getSupportFragmentManager().findFragmentByTag(HEAD_FRAGMENT_TAG);
    }

    /**
     * On first launch or after an app update, the pins of already loaded content are re-checked.
     * An empty fragment is filled from the service's stored content with type 0 and position 1; if
     * that load fails, the fragment stays empty.
     */
    private void initHeadFragment(final ServerService.ServiceBinder serviceBinder) {
        final PageFragment pageFragment = (PageFragment) getPageFragment();
        if (pageFragment != null && (CoreApplication.isFirstLaunch() || CoreApplication.isAfterUpdate())) {
            if (!pageFragment.isContentEmpty()) {
                pageFragment.checkAllPins();
            }
        }

        if (pageFragment != null && pageFragment.isContentEmpty()) {
            serviceBinder.getContentWithCategory(new CommonService.OnGetContentCallback() {
                @Override
                public void onSuccess(final ContentController.ContentCursor headCursor, final ContentController.ContentCursor footCursor, final GridEntity[] gridEntities) {
                    pageFragment.showContent(headCursor, footCursor, gridEntities, 0, 1);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Sections are fetched only once the fragment reports its loading finished; on failure the
     * fragment keeps its current sections.
     */
    private void initCategoryFragment(ServerService.ServiceBinder serviceBinder) {
        final PageFragment pageFragment = (PageFragment) getPageFragment();
        if (pageFragment != null && pageFragment.isLoadingFinished()) {
            serviceBinder.getSections(new CommonService.OnGetSectionsCallback() {
                @Override
                public void onSuccess(SectionEntity[] sectionEntities) {
                    pageFragment.setSections(sectionEntities);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * The pin preview's action listener set in pinInit is an inner class that refers to this
     * activity, so it is detached here. The view fields are then nulled before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (getString(R.string.evrivia_is_on).equals("true")) {
            Evrivia.onDestroy(this);
        }
        final View pinPreviewView = findViewById(R.id.head__pin__preview);
        if (pinPreviewView != null && pinPreviewView instanceof ActionPinView) {
            ((ActionPinView) pinPreviewView).setOnActionListener(null);
        }
        mAnimImage = null;
        mReceiveListener = null;
        mShadow = null;
        bar = null;


        super.onDestroy();
    }

    /**
     * The analytics event is sent before the ad check, so taps on ad previews are counted too. Ads
     * are not opened, and a missing or foreign fragment also ends the call.
     */
    @Override
    public void onPreviewClick(PreviewView view, ContentEntity ce) {
        AnalyticsUtilsV2.getInstance().sentEvent("User Interactions", "Transition fullscreen mode", "Interaction");
        if (ce.isAd()) {
            return;
        }
        final Fragment fragment = getPageFragment();
        if (fragment == null || !(fragment instanceof PageFragment)) {
            return;
        }
        ((PageFragment) fragment).hideKeyboard();
        ((PageFragment) fragment).openEntity(ce);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled screen, is ignored for every
        // request code.
        if (resultCode != RESULT_OK)
            return;
        Fragment f = null;
        ArrayList<String> removePinIdArray = null;
        switch (requestCode) {
            case REQUEST_PIN_RETURN:
                f = getPageFragment();
                if (f == null || !(f instanceof PageFragment)) {
                    return;
                }
                // The fragment updates the state of each removed pin id; a null list leaves the
                // pins untouched.
                removePinIdArray = data.getStringArrayListExtra("gartevo.pin.pins_delete");
                if (removePinIdArray != null)
                    ((PageFragment) f).changePinState2(removePinIdArray);
                break;
            case REQUEST_SOURCE_SETTINGS:
                // The suggested source name and email are posted through DownloadUtils; a null
                // data intent skips the post.
                if (data != null) {
                    String sourceName = data.getStringExtra("string_source");
                    String sourceEmail = data.getStringExtra("string_email");
                    DownloadUtils.postSuggestSource(sourceName, sourceEmail);
                }
                break;
            // Both the country settings and the language settings results rebuild the whole app
            // through the same restart path.
            case REQUEST_COUNTRY_SETTINGS:
                restartWithNewLangauge();
                break;
            case REQUEST_LANGUAGE_SETTINGS:
                restartWithNewLangauge();
                break;
        }
    }

    /**
     * Covers the screen with the locked shadow and starts ZeroActivity. It then removes the title
     * filter, clears the service's cached content and sections, and stores first_start as false.
     * Last, finishAffinity() closes this activity and those below it in the task with the same
     * affinity.
     */
    private void restartWithNewLangauge() {
        showShadow(true);
        final Intent intent = new Intent(this, ZeroActivity.class);
        startActivity(intent);
        HeadActionsBar.removeTitleFilter(this);
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        if (mServiceBinder != null)
            mServiceBinder.clearContentAndSections();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first_start", false).apply();

        finishAffinity();
    }

    @Override
    public void onPreviewDoubleTapListener(PreviewView view, final ContentEntity ce) {
        // The service keeps the one store of pins that the preview's pin button writes too, so the
        // pin is toggled once, through the service, and the icon is read back from the store.
        if (ce == null || ce.isAd())
            return;

        // Without a bound service the double tap does nothing.
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        if (mServiceBinder == null)
            return;
        // The current pin state decides the direction: a pinned entity is removed with the
        // minus-one fade, and any other is added with the plus-one fade. Each animation plays only
        // after the service reports success, and only if the fragment has supplied mAnimImage.
        mServiceBinder.isPinned(ce.getId(), new CommonService.OnContainsCallback() {
            @Override
            public void onSuccess(boolean contain) {
                if (contain) {
                    mServiceBinder.removePin(new PinEntity(ce), new CommonService.OnSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (mAnimImage != null) {
                                int resourceId = ResourcesUtils.getResourceId(HeadActivity.this,
                                        "drawable", "pin__minus__one");
                                mAnimImage.setImageResource(resourceId);
                                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(HeadActivity.this,
                                        R.anim.pin__del__fade_out);
                                if (myFadeOutAnimation != null)
                                    mAnimImage.startAnimation(myFadeOutAnimation);
                            }

                        }

                        @Override
                        public void onFail() {
                            L.d("Remove Pin onFail");
                        }
                    });

                } else {
                    mServiceBinder.addPin(new PinEntity(ce), new CommonService.OnSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (mAnimImage != null) {
                                int resourceId = ResourcesUtils.getResourceId(HeadActivity.this,
                                        "drawable", "pin__plus__one");
                                mAnimImage.setImageResource(resourceId);
                                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(HeadActivity.this,
                                        R.anim.pin__add__fade_in);
                                if (myFadeOutAnimation != null)
                                    mAnimImage.startAnimation(myFadeOutAnimation);
                            }
                        }

                        @Override
                        public void onFail() {
                            L.d("Add Pin onFail");
                        }
                    });
                }
            }

            @Override
            public void onFail() {
                L.d("isPinned onFail");
            }
        });
        // Called right after the pin query is issued, not from its callbacks.
        view.checkPins();

    }

    /**
     * Pins removed on PinActivity come back through onActivityResult under REQUEST_PIN_RETURN.
     */
    @Override
    public void onPinMenuClick() {
        final Intent intent = new Intent(this, PinActivity.class);
        startActivityForResult(intent, REQUEST_PIN_RETURN);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSettingsButtonClick(int resultId) {
        // A result id of 0 becomes REQUEST_LANGUAGE_SETTINGS, which onActivityResult answers with
        // a restart. Any other id, such as REQUEST_SOURCE_SETTINGS, is passed through unchanged.
        if (resultId == 0) {
            resultId = REQUEST_LANGUAGE_SETTINGS;
        }
        AnalyticsUtilsV2.getInstance().sentEvent("User Interactions", "Settings pressed", "Interaction");
        SettingsActivity.start(this, resultId);
    }


    /**
     * Without network, only the alert with code 0 is shown. With network, the button animates, the
     * shadow locks, and the flags read by mReceiveListener are set before the request goes out.
     * For example, a press on page 0 sets mStartRefreshFromCover; a REFRESH_CODE result of 5 new
     * pages then sets first load true and rebuilds the pager with type 4.
     */
    @Override
    public void onRefreshClick(View v) {
        AnalyticsUtilsV2.getInstance().sentEvent("User Actions", "Reload pages pressed", "Action");
        PageFragment f = (PageFragment) getPageFragment();
        if (PageFragment.isNetworkAvailable()) {
            if (v != null)
                ((RefreshButton) v).startAnimation();
            showShadow(true);
            mRefreshClicked = true;
            mStartRefreshFromCover = f.getCurrentPage() == 0;
            UpdateManager.getInstance().getContent(-1, 1, -1, TAG, this);
        } else {
            showAlertDialog(0);
        }
    }


    /**
     * This is the one place mAnimImage is given a view; onDestroy clears it.
     */
    @Override
    public void getAnimatedImage(ImageView animatedView) {
        mAnimImage = animatedView;
    }

    /**
     * Each ad callback forwards one event to the service: click with no source and zero duration,
     * view with the source name, and after_view with the measured duration. Without a bound
     * service the event is dropped.
     */
    @Override
    public void OnAdClick(final String adId) {
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        if (mServiceBinder == null)
            return;
        mServiceBinder.sendAdEvent(adId, null, "click", 0);
    }

    @Override
    public void OnAdView(final String adId, final String adSourceName) {
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        if (mServiceBinder == null)
            return;
        mServiceBinder.sendAdEvent(adId, adSourceName, "view", 0);
    }

    @Override
    public void OnAdAfterView(final String adId, long duration) {
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        if (mServiceBinder == null)
            return;
        mServiceBinder.sendAdEvent(adId, null, "after_view", duration);
    }

    /**
     * Redraws all pager pages once the Evrivia video has ended.
     */
    @Override
    public void OnEvriviaVideoEnded() {
        PageFragment p = (PageFragment) getPageFragment();
        p.getPageAdapter().notifyDataSetChanged();
    }

    /**
     * Called by the fragment to fetch pages from id onward. With a search title filter set, the
     * search variant is used and the keyboard is hidden first. Without network nothing happens and
     * no alert is shown.
     */
    @Override
    public void startUpdate(long id) {
        if (AndroidUtils.isNetworkAvaliable(this)) {
            showShadow(true);
            String mSearchTitle = HeadActionsBar.getCurrentTitleFilter(this);
            if (mSearchTitle != null && !mSearchTitle.isEmpty()) {
                PageFragment f = (PageFragment) getPageFragment();
                f.hideKeyboard();
                startUpdate(id, UpdateManager.UpdateCodes.UPDATE_OLD_PAGES_SEARCH_CODE);
                f.startRefreshAnimation();
            } else {
                startUpdate(id, UpdateManager.UpdateCodes.UPDATE_OLD_PAGES_CODE);
                ((PageFragment) getPageFragment()).startRefreshAnimation();
            }
        }
    }

    /**
     * Paged loads use UpdateManager.DEFAULT_LIMIT and this activity's TAG; mReceiveListener
     * handles the outcome by the same type code.
     */
    private void startUpdate(long id, int type) {
        UpdateManager.getInstance().getContent(id, type, UpdateManager.DEFAULT_LIMIT, TAG, HeadActivity.this);
    }

    /**
     * Drops content stored under the "search" tag when the service is bound, and in every case
     * removes the title filter, so later loads are not narrowed by the old search.
     */
    private void clearSearches() {
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        if (mServiceBinder != null)
            mServiceBinder.clearContentByTag("search");
        HeadActionsBar.removeTitleFilter(this);
    }

    @Override
    public void onAddSourceClick() {
        SettingsActivity.start(this, REQUEST_SOURCE_SETTINGS);
    }

    @Override
    public void onChooseSourceClick(String name) {
        selectSourceOrSections(null, name);
    }

    @Override
    public void onCategoryClick(ArrayList<String> selectedCategories) {
        selectSourceOrSections(selectedCategories, null);
    }

    /**
     * Of the two callers, a category click passes the list and a source click passes the name,
     * with null for the other. save() runs before setSelected(), and updateHeadPager calls load()
     * when the new selection yields too few pages. Offline, the pager is rebuilt with type 2 from
     * what the service already stored.
     */
    private void selectSourceOrSections(ArrayList<String> sections, String sourceName) {
        PageFragment f = (PageFragment) getPageFragment();
        f.reloadPages();
        showShadow(true);
        clearSearches();
        CategoryManager.getInstance(HeadActivity.this).save();
        CategoryManager.getInstance(HeadActivity.this).setSelected(sections, sourceName);
        if (PageFragment.isNetworkAvailable()) {
            UpdateManager.getInstance().getContent(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.REFRESH_CODE, UpdateManager.DEFAULT_LIMIT, TAG, HeadActivity.this);
        } else {
            f.setFirstLoad(true);
            updateHeadPager(2);
        }
    }

    /**
     * When finalEmpty is false, the alert with code 1 is shown and the keyboard closes without a
     * request. When it is true, a new search starts from the default timestamp behind a locked
     * shadow. Offline, only the alert with code 0 is shown.
     */
    @Override
    public void onEnterKeyPhrase(final boolean finalEmpty) {
        if (AndroidUtils.isNetworkAvaliable(this)) {
            if (!finalEmpty) {
                showAlertDialog(1);
                ((PageFragment) getPageFragment()).hideKeyboard();
            } else {
                startUpdate(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.UPDATE_NEW_SEARCH_CODE);
                showShadow(true);
            }
        } else {
            showAlertDialog(0);
        }
    }

    @Override
    public void onSearchClick() {
        AnalyticsUtilsV2.getInstance().sentEvent("Search", "Search button pressed", "Search");
        // The unlocked shadow is shown with a top margin, so the search bar above it stays usable
        // while the pager is covered; the logo gives way to the search.
        showShadow(false);
        PageFragment f = (PageFragment) getPageFragment();
        f.setLogoVisibility(View.GONE);
    }

    @Override
    public void onSearchClose() {
        // The shadow is hidden only if unlocked, so a load that locked it keeps covering the pager
        // after the search closes; the logo returns either way.
        if (!mFullscreen)
        mShadow.setVisibility(View.GONE);
        PageFragment f = (PageFragment) getPageFragment();
        f.setLogoVisibility(View.VISIBLE);
    }

    /**
     * Handles UpdateManager results. The shadow is hidden first, even when the fragment is gone,
     * and then the type code decides how first load is set and how the pager is rebuilt. Codes not
     * listed here only hide the shadow.
     */
    private UpdateManager.ReceiveListener mReceiveListener = new UpdateManager.ReceiveListener() {
        @Override
        public void onSuccess(int startType, int lastPosition) {
            hideShadow();
            PageFragment f = (PageFragment) getPageFragment();
            UpdateManager.log("Update finished with code " + startType);
            UpdateManager.log("And new pages count " + lastPosition);
            if (f == null) return;
            switch (startType) {
                case UpdateManager.UpdateCodes.REFRESH_CODE:
                    if (mRefreshClicked) {
                        // For example, a refresh from the button that brings 0 new pages sets
                        // first load false, while 3 new pages set it true.
                        f.setFirstLoad(lastPosition != 0);
                        mRefreshClicked = false;
                    } else {
                        f.setFirstLoad(true);
                    }
                    if (mStartRefreshFromCover) {
                        updateHeadPager(4);
                        mStartRefreshFromCover = false;
                    } else {
                        updateHeadPager(2);
                    }
                    f.stopRefreshAnimation();
                    break;
                case UpdateManager.UpdateCodes.UPDATE_OLD_PAGES_CODE:
                    f.setFirstLoad(false);
                    // Older pages are added with type 3 only if some arrived; 0 new pages leaves
                    // the pager as it is.
                    if (lastPosition != 0)
                        updateHeadPager(3);
                    f.stopRefreshAnimation();
                    break;
                case UpdateManager.UpdateCodes.UPDATE_OLD_PAGES_SEARCH_CODE:
                    f.setFirstLoad(false);
                    f.stopRefreshAnimation();
                    if (lastPosition != 0)
                        updateHeadPager(3);
                    break;
                case UpdateManager.UpdateCodes.UPDATE_NEW_SEARCH_CODE:
                    // A new search with 0 results shows the alert with code 1 instead of
                    // rebuilding; otherwise the pager is rebuilt with type 2.
                    f.setFirstLoad(lastPosition != 0);
                    if (lastPosition == 0)
                        showAlertDialog(1);
                    else updateHeadPager(2);
                    f.hideKeyboard();
                    f.stopRefreshAnimation();
                    break;
            }
        }

        @Override
        public void onFail() {
            hideShadow();
            PageFragment f = (PageFragment) getPageFragment();
            if (f == null) return;
            f.stopRefreshAnimation();
            showAlertDialog(0);
        }
    };


    /**
     * Overload for callers with no target position; it passes DEFAULT_LAST_POSITION, which is -1.
     */
    private void updateHeadPager(final int startUpdateType) {
        updateHeadPager(startUpdateType, DEFAULT_LAST_POSITION);
    }

    /**
     * Reads the stored content from the service and hands it to the fragment. When too few pages
     * come back and the type is not 3, the alert with code 2 is shown and the last choice is
     * undone. Without a title filter the last history entry is cancelled and the categories are
     * reloaded; with one, the search is cleared. Example: on a tablet, 3 pages with type 2 are
     * rolled back, while on a phone 3 pages are shown.
     */
    private void updateHeadPager(final int startUpdateType, final int lastPosition) {
        final ServerService.ServiceBinder mServiceBinder = (ServerService.ServiceBinder) getCommonService();
        UpdateManager.log("UpdateHeadPager with startType: " + startUpdateType);
        if (mServiceBinder != null) {
            mServiceBinder.getContentWithCategory(new CommonService.OnGetContentCallback() {
                @Override
                public void onSuccess(final ContentController.ContentCursor headCursor, final ContentController.ContentCursor footCursor, final GridEntity[] gridEntities) {
                    // Only the head cursor is counted; the foot cursor and grid entities are
                    // passed on unchanged.
                    final int newPagesCount = headCursor.getContentCursor().getCount();
                    PageFragment mPageFragment = (PageFragment) getPageFragment();
                    if (mPageFragment == null) {
                        L.e(TAG, "PageFragment not ready");
                        return;
                    }
                    mPageFragment.stopRefreshAnimation();
                    if (newPagesCount > 0) {
                        if (!AndroidUtils.isPhone(HeadActivity.this)) {
                            // tablets need at least 4 pages to show the content
                            if (newPagesCount < 4) {
                                if (startUpdateType != 3) {
                                    showAlertDialog(2);
                                    if (HeadActionsBar.getCurrentTitleFilter(HeadActivity.this) == null) {
                                        HistoryManager.getInstance(HeadActivity.this).cancelLastAddedInHistory();
                                        CategoryManager.getInstance(HeadActivity.this).load();
                                    } else {
                                        clearSearches();
                                    }
                                }
                            } else
                                mPageFragment.showContent(headCursor, footCursor, gridEntities, startUpdateType, lastPosition);
                        } else {
                            mPageFragment.showContent(headCursor, footCursor, gridEntities, startUpdateType, lastPosition);
                        }
                    } else {
                        // Zero pages get the same rollback as the tablet case, with type 3 again
                        // exempt.
                        if (startUpdateType != 3) {
                            if (HeadActionsBar.getCurrentTitleFilter(HeadActivity.this) == null) {
                                HistoryManager.getInstance(HeadActivity.this).cancelLastAddedInHistory();
                                CategoryManager.getInstance(HeadActivity.this).load();
                            } else {
                                clearSearches();
                            }
                            showAlertDialog(2);
                        }
                    }
                    // Reached on every success path, including when nothing was shown, so the
                    // shadow never stays up after a read.
                    hideShadow();
                }

                // A failed read undoes the history entry and reloads categories without first
                // checking the title filter, as the success path does.
                @Override
                public void onFail() {
                    L.e("Can't get new Content from DB");
                    hideShadow();
                    HistoryManager.getInstance(HeadActivity.this).cancelLastAddedInHistory();
                    CategoryManager.getInstance(HeadActivity.this).load();
                    showAlertDialog(0);
                }
            });

        } else {
            // Without a binder the update is deferred. onServiceConnected replays it with type 3
            // and -1, not with the type asked for here.
            mNeedToUpdate = true;
            mLastArticle = -1;
        }
    }

    /**
     * When lock is true, the shadow covers the whole screen with no margin and mFullscreen is set.
     * When false, a top margin from the phone or tablet dimension is applied and the shadow is
     * unlocked.
     */
    private void showShadow(boolean lock) {
        mFullscreen = lock;
        mShadow.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mShadow.getLayoutParams();
        if (!lock) {
            int shadow_margin = AndroidUtils.isPhone(this) ? (int) getResources().getDimension(
                    ResourcesUtils.getResourceId(this, "dimen", "head__shadow_margin"))
                    : (int) getResources().getDimension(
                    ResourcesUtils.getResourceId(this, "dimen", "head__shadow_margin__tablet"));
            lp.setMargins(0, shadow_margin, 0, 0);
            mShadow.setLayoutParams(lp);
            mShadow.showShadow(false);
        }
        else {
            lp.setMargins(0,0,0,0);
            mShadow.setLayoutParams(lp);
            mShadow.showShadow(true);
        }
    }

    /**
     * Unlocks as well as hides, so a later tap on the shadow or onSearchClose behaves normally
     * again.
     */
    private void hideShadow() {
        mFullscreen = false;
        mShadow.setVisibility(View.GONE);
        mShadow.hideShadow();
    }

    /**
     * The code picks the message: 0 is used offline and on failures, 1 for an empty search or a
     * rejected phrase, and 2 when too few pages came back.
     */
    private void showAlertDialog(int whatErrorMessage) {
        final AlertDialogFragment mAlertDialog = AlertDialogFragment.newInstance(whatErrorMessage);
        mAlertDialog.show(getSupportFragmentManager(), "alert_dialog");
    }

    /**
     * Wires a pin view to the service for one entity, then has the view read its current state.
     * Add and remove start their fade at once, without waiting for the service callback and also
     * when no binder is connected.
     */
    @Override
    public void pinInit(final ContentEntity ce, View view) {

        if (view instanceof ActionPinView) {
            ((ActionPinView) view).setOnActionListener(new ActionPinView.onActionListener() {
                @Override
                public void addPin(CommonService.OnSimpleCallback callback) {
                    final ServerService.ServiceBinder serviceBinder = getServerConnection().getBinder();
                    if (serviceBinder != null) {
                        serviceBinder.addPin(new PinEntity(ce), callback);
                    }
                    int resourceId = ResourcesUtils.getResourceId(HeadActivity.this, "drawable", "pin__plus__one");
                    mAnimImage.setImageResource(resourceId);
                    final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(
                            HeadActivity.this, R.anim.pin__add__fade_in);
                    if (myFadeOutAnimation != null)
                        mAnimImage.startAnimation(myFadeOutAnimation);
                }

                @Override
                public void removePin(CommonService.OnSimpleCallback callback) {
                    final ServerService.ServiceBinder serviceBinder = getServerConnection().getBinder();
                    if (serviceBinder != null) {
                        serviceBinder.removePin(new PinEntity(ce), callback);
                    }
                    int resourceId = ResourcesUtils.getResourceId(HeadActivity.this, "drawable", "pin__minus__one");
                    mAnimImage.setImageResource(resourceId);
                    final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(
                            HeadActivity.this, R.anim.pin__del__fade_out);
                    if (myFadeOutAnimation != null)
                        mAnimImage.startAnimation(myFadeOutAnimation);
                }

                @Override
                public void checkPin(CommonService.OnContainsCallback callback) {
                    final ServerService.ServiceBinder serviceBinder = getServerConnection().getBinder();
                    if (serviceBinder != null) {
                        serviceBinder.isPinned(ce.getId(), callback);
                    }
                }
            });
            ((ActionPinView) view).checkPinState();
        }
    }

    /**
     * The shared link is SHARE_URL with the content id appended, sent together with the main image
     * and the title.
     */
    @Override
    public void shareClick(ContentEntity ce) {
        AnalyticsUtilsV2.getInstance().sentEvent("User Actions", "Share article", "Action");
        BrowserFragment.shareContent(this, SHARE_URL + ce.getContent().getId(),
                ce.getContent().getMainImgUrl(), ce.getContent().getTitle());
    }

    @Override
    public void openBrowserClick(ContentEntity ce) {
        BrowserActivity.start(this, ce.getContent().getUrl(), ce);
    }

    @Override
    public void showFullScreenVideo(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void closeFullScreenVideo() {

    }

    /**
     * The id is not used; every pin on the pager is re-checked.
     */
    @Override
    public void pinCheck(String id) {
        PageFragment f = (PageFragment) getPageFragment();
        if (f != null) f.checkAllPins();

    }

    /**
     * Forwards the new font size to the pager fragment when it exists.
     */
    @Override
    public void onFontSizeChange(int value) {
        Fragment headFragment = getSupportFragmentManager().findFragmentByTag(HEAD_FRAGMENT_TAG);
        if (headFragment != null) ((PageFragment) headFragment).onFontSizeChange(value);
    }

    /**
     * Closing the category drawer reloads the pager pages.
     */
    @Override
    public void closeCategoryDrawer() {
        Fragment headFragment = getSupportFragmentManager().findFragmentByTag(HEAD_FRAGMENT_TAG);
        if (headFragment != null) ((PageFragment) headFragment).reloadPages();
    }

}
