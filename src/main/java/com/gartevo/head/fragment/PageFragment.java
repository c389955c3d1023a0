/*
 * Hosts the paged head screen. A ViewPager shows a PageViewAdapter that showContent rebuilds from
 * content cursors and grid entities, and onCreateView sets up holders for the header, logo,
 * refresh button, category drawer and grid controls around the inflated layout. Static fields hold
 * the network flag, the recommended-row count and the last pager position, which outlive any one
 * instance. A page-change listener shows or hides overlay controls, times ad pages and asks the
 * activity for more content at the last page. A connectivity receiver, registered in onStart and
 * unregistered in onStop, converts the current position when ad pages appear or vanish. Most
 * methods need the holders, which exist from onCreateView until onDestroyView or onDestroy
 * releases them.
 */
package com.gartevo.head.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevo.article.fragment.AdFragment;
import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.article.widget.FontSizeButton;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.core.U;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.R;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.head.fragment.category.AddCategoryFragment;
import com.gartevo.head.fragment.category.ChooseCategoryFragment;
import com.gartevo.head.widget.PageView;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.widgets.AnimatedViewPager;
import com.gartevo.widgets.ControlsToHide;
import com.gartevo.widgets.RefreshButton;
import com.gartevo.widgets.SettingsButton;

import java.util.ArrayList;
import java.util.Collection;

import ru.evrivia.sdk.nativead.EvriviaNativeView;

import unnamed.CategoryDrawer;
import unnamed.CoverPagerHelper;
import unnamed.HeadActionsHolder;
import unnamed.HeadLogoHolder;
import unnamed.PagerGridHelper;
import unnamed.RefreshButtonHolder;

public class PageFragment extends Fragment implements FontSizeButton.OnFontSizeChangeListener,
        AddCategoryFragment.OnRightListButtonClick, ChooseCategoryFragment.OnLeftListButtonClick,
        PageView.OnPreviewLongClickListener, PageView.OnPreviewSetArticleEntityViewListener {

    /**
     * Values for showContent's startAction; each one picks how the current item is chosen after a
     * new adapter is set.
     */
    public interface StartType {
        int FIRST_START = 0;
        int REFRESH = 2;
        int UPDATE = 3;
        int REFRESH_FROM_COVER = 4;
    }

    /**
     * Row count of the recommended cursor from the last showContent. Through hasContentAndNetwork
     * it gates ad timing and control updates.
     */
    public static int cursorCount = 0;
    protected TextView animCountView = null;

    private ControlsToHide controlsToHide = new ControlsToHide();
    /**
     * Static, so other classes read it through isNetworkAvailable. It is set in onCreateView and
     * updated by networkReceiver.
     */
    public static boolean networkAvailable;

    protected int pageCount;
    /**
     * Static, so it outlives this fragment's view and instance. It is written on every page
     * selection and in onDestroyView, and showContent uses it as the fallback position.
     */
    public static int savedPosition = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private int startPage;
    /**
     * Passed to setOffscreenPageLimit in onCreateView, so a change only affects views created
     * afterwards.
     */
    public static int offscreenLimit = 1;
    protected ViewPager pager = null;
    /**
     * Non-null only when onCreateView got a saved state. showContent hands it to the cover helper
     * on each call until onDestroy clears it.
     */
    private Bundle savedState;

    private CategoryDrawer pageContentManager;
    private CoverPagerHelper pageStateSaver;
    private HeadLogoHolder logoHolder;
    private HeadActionsHolder headerController;
    private RefreshButtonHolder refreshButtonHolder;

    private PagerGridHelper gridHelper;

    /**
     * True until the first showContent, and passed to the adapter. Only the first adapter built
     * sees true, unless setFirstLoad sets it again.
     */
    boolean firstLoad = true;

    public void setFirstLoad(boolean b) {
        firstLoad = b;
    }

    public static Fragment newInstance() {
        return new PageFragment();
    }

    public boolean stopRefreshAnimation() {
        return refreshButtonHolder.stopAnimation();
    }

    public void startRefreshAnimation() {
        refreshButtonHolder.startAnimation();
    }

    public void setLogoVisibility(int visibility) {
        logoHolder.setLogoVisibility(visibility);
    }

    /**
     * Having no pager or no adapter counts as empty.
     */
    public boolean isContentEmpty() {
        PageViewAdapter mAdapter = getPageAdapter();
        return mAdapter == null || mAdapter.isContentEmpty();
    }

    public long getLastUpdateTimestamp() {
        PageViewAdapter mAdapter = getPageAdapter();
        // 0 stands for no adapter; this value is what onPageSelected passes to
        // StartUpdate.startUpdate.
        return mAdapter != null ? mAdapter.getLastTimestamp() : 0;
    }

    public void showContent(ContentController.ContentCursor contentCursor, ContentController.ContentCursor recommendedCursor, GridEntity[] grids, int startAction, int settingsResult) {
        // Without a content cursor or at least one grid, nothing changes, including the current
        // adapter and cursorCount.
        if (contentCursor == null || grids == null || grids.length == 0) {
            return;
        }

        if (recommendedCursor != null) {
            cursorCount = recommendedCursor.getContentCursor().getCount();
        } else {
            cursorCount = 0;
        }

        int pages = 0;
        // Starting at -2 makes the first grid count as a new page, unless its own id is -2.
        long pageId = -2;

        // count distinct consecutive page ids
        for (GridEntity grid : grids) {
            // Only changes between neighbouring grids count, so ids 5, 5, 7, 7, 5 give 3 pages,
            // with the returning 5 counted again.
            if (grid.getPageId() != pageId) {
                pageId = grid.getPageId();
                pages++;
            }
        }

        pageCount = pages;

        // Every call replaces the adapter. The child fragment manager makes the page fragments
        // children of this fragment.
        PageViewAdapter pageAdapter = new PageViewAdapter(getChildFragmentManager(), contentCursor, recommendedCursor, pageCount, firstLoad, grids);
        pager.setAdapter(pageAdapter);
        // 0 and -1 both mean no explicit position, so the static savedPosition is used instead.
        // Among the start types, only UPDATE uses this value as a pager position.
        if (settingsResult == 0 || settingsResult == -1) {
            settingsResult = getSavedPosition();
        }

        // Cleared once the first adapter is built, so later adapters get false.
        firstLoad = false;

        // Runs after the new adapter is set and before the current item is chosen below.
        if (savedState != null) {
            pageStateSaver.restoreState(savedState, contentCursor);
        }

        switch (startAction) {
            case StartType.FIRST_START:
                // startPage is 0 unless onCreateView read "current_page" from a saved state.
                pager.setCurrentItem(startPage);
                settingsResult = startPage;
                break;
            case StartType.REFRESH:
                // first position that is not an ad, starting after the cover
                for (settingsResult = 1; AdUtils.Head.posIsAd(settingsResult); settingsResult++) ;
                // With no ad at position 1, this selects 1. If positions 1 and 2 are ads, the loop
                // stops at 3.
                pager.setCurrentItem(settingsResult);
                break;
            case StartType.UPDATE:
                // The jump is not animated. A negative value leaves the pager on whatever item
                // setAdapter produced.
                if (settingsResult > -1)
                    pager.setCurrentItem(settingsResult, false);
                break;
            case StartType.REFRESH_FROM_COVER:
                pager.setCurrentItem(0, false);
                settingsResult = 0;
                break;
        }

        // The grid helper gets the position that was chosen, or the incoming value when
        // startAction matches no case.
        gridHelper.onContentShown(startAction, settingsResult);
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public int getCurrentPage() {
        // -1 means no pager, either before onCreateView or after onDestroyView.
        return pager != null ? pager.getCurrentItem() : -1;
    }

    public static boolean hasContentAndNetwork() {
        // Ad positions are treated as ads only when there are recommended rows and a connection.
        return (cursorCount > 0) && isNetworkAvailable();
    }

    public PageViewAdapter getPageAdapter() {
        return (pager != null && pager.getAdapter() != null) ? (PageViewAdapter) pager.getAdapter() : null;
    }

    /**
     * Pager numbering includes ad pages only while online. So when connectivity flips, the current
     * item is converted between ad-inclusive and article numbering before the adapter is
     * refreshed.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pager != null) {
                boolean hasNetwork = AndroidUtils.isNetworkAvaliable(getActivity());
                if (networkAvailable != hasNetwork) {
                    int item = pager.getCurrentItem();
                    if (hasNetwork) {
                        // Going online, items 0 and 1 stay as they are. A later item loses the
                        // cover's offset of 1 and is mapped to an ad-inclusive position. Going
                        // offline, the mapped article position gets that offset back.
                        if (item > 1) {
                            item = AdUtils.Head.artPosToPos(item - 1);
                        }
                    } else {
                        item = AdUtils.Head.posToArtPos(item) + 1;
                    }

                    PageViewAdapter adapter = getPageAdapter();

                    // The static flag changes before notifyDataSetChanged, so code reading
                    // hasContentAndNetwork during the refresh sees the new state.
                    networkAvailable = hasNetwork;

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        gridHelper.refresh();
                    }

                    // The converted item is set without animation, even when there is no adapter
                    // to refresh.
                    pager.setCurrentItem(item, false);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Resources res = activity.getResources();

        int bottomSpacePaddding;
        // A negative dimension is skipped, leaving PreviewView's padding as it was.
        if ((bottomSpacePaddding = res.getDimensionPixelSize(R.dimen.preview__bottom_space__height)) >= 0) {
            PreviewView.setBottomSpacePadding(bottomSpacePaddding);
        }

        int topSpacePadding;
        if ((topSpacePadding = res.getDimensionPixelSize(R.dimen.preview__top_space__height)) >= 0) {
            PreviewView.setTopSpacePadding(topSpacePadding);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime.
        final View view = inflater.inflate(U.Resources.getLayoutId(getActivity(), "f_head"), container, false);
        // The cast throws unless the host is a CoreActivity.
        CoreActivity activity = (CoreActivity) getActivity();

        refreshButtonHolder = new RefreshButtonHolder(view);

        logoHolder = new HeadLogoHolder(view);

        headerController = new HeadActionsHolder(view, activity);

        pager = (ViewPager) view.findViewById(R.id.pager);
        pageStateSaver = new CoverPagerHelper(pager);

        pageContentManager = new CategoryDrawer(view, activity, getChildFragmentManager());
        gridHelper = new PagerGridHelper(view, pager);

        // The first connectivity reading comes from here; later changes come through
        // networkReceiver once onStart registers it.
        networkAvailable = AndroidUtils.isNetworkAvaliable(activity);

        if (pager != null) {
            AdUtils.initAdSettings(getActivity());

            pager.setOffscreenPageLimit(offscreenLimit);

            pager.addOnPageChangeListener(pageChangeListener);

            // A page's view is found by the tag OnePageFragment sets, so position 2 looks up
            // "view2".
            if (pager instanceof AnimatedViewPager) {
                final AnimatedViewPager animatedPager = (AnimatedViewPager) pager;
                animatedPager.setOnGetViewListener(new AnimatedViewPager.OnGetViewListener() {

                    @Override
                    public View getView(int position) {
                        return animatedPager.findViewWithTag("view" + position);
                    }
                });
            }
        }

        // The callback reads views from this layout and from gridHelper and headerController, so
        // those holders must exist when it runs.
        controlsToHide.onCreateView(new ControlsToHide.OnGetControlsToHide() {
            @Override
            public Collection<View> onGetControlsToHide() {
                ArrayList<View> controlsToHide = new ArrayList<>();
                controlsToHide.add(view.findViewById(R.id.refresh));
                controlsToHide.add(view.findViewById(R.id.pin));
                controlsToHide.add(view.findViewById(R.id.seek_paging_bar));
                controlsToHide.add(view.findViewById(R.id.head__logo));
                controlsToHide.add(view.findViewById(R.id.category__open_button));
                controlsToHide.add(gridHelper.getControlView());
                controlsToHide.add(headerController.getActionBar());
                controlsToHide.add(headerController.getFrame());

                return controlsToHide;
            }
        });

        animCountView = (TextView) view.findViewById(R.id.page__anim_count);

        // The drawer is restored right away. The cover helper's share waits for showContent, which
        // needs a content cursor.
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
            pageContentManager.restoreState(savedInstanceState);
            startPage = savedInstanceState.getInt("current_page", 0);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pageStateSaver != null) {
            pageStateSaver.saveState(outState);
        }
        if (pageContentManager != null) {
            pageContentManager.saveState(outState);
        }

        // getCurrentPage gives -1 here when the pager is gone.
        outState.putInt("current_page", getCurrentPage());

        super.onSaveInstanceState(outState);
    }

    public void reloadPages() {
        if (pageContentManager != null) {
            pageContentManager.closeDrawerIfOpen();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overlay controls start hidden, as they are on the cover at position 0.
        controlsToHide.hideControls(true);

        gridHelper.onViewCreated();
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        // State shared by the callbacks below. It holds the last selected position and, for an ad
        // page, its campaign id and start time until the view is reported.
        int currentPosition = 0;
        long viewStartTime;
        boolean adPending;
        String adId;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The cover hides the controls. On other pages, ad pages hide them only while
            // hasContentAndNetwork holds; without content or network the controls are shown.
            if (position == 0) {
                controlsToHide.hideControls(true);
            } else {
                if (hasContentAndNetwork()) {
                    updateControlsForPage(position, false);
                } else {
                    controlsToHide.showControls(true);
                }
            }
        }

        void updateControlsForPage(int position, boolean anim) {
            // Hiding follows anim, but showing is animated on every call.
            if (AdUtils.Head.posIsAd(position) || position == 0) {
                controlsToHide.hideControls(anim);
            } else {
                controlsToHide.showControls(true);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            currentPosition = position;

            gridHelper.onPageSelected(position);
            AnalyticsUtilsV2.getInstance().sentEvent("User Interactions", "Flipping in grids", "Interaction");

            // An ad page starts the viewing time that is reported when the pager settles away.
            if (hasContentAndNetwork() && AdUtils.Head.posIsAd(position)) {
                // The pager position is converted to an index among ads. A null entity leaves
                // nothing pending.
                ContentEntity ad = getPageAdapter().getAd(AdUtils.Head.posToAdPos(position));
                if (ad != null) {
                    adId = ad.getAd().getCampaignId();
                    adPending = true;
                    // Selecting another ad before a report overwrites the pending id and start
                    // time, so only the latest is reported.
                    viewStartTime = System.currentTimeMillis();
                }
            }

            FragmentActivity activity;
            // reaching the last page requests older content
            if (position >= (pager.getAdapter().getCount() - 1)
                    && pager.getAdapter().getCount() > 1) {
                activity = getActivity();
                if (activity instanceof StartUpdate) {
                    ((StartUpdate) activity).startUpdate(getLastUpdateTimestamp());
                }
            }

            // Static, so showContent and later instances can fall back to it.
            savedPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Every scroll state change hides the header's keyboard.
            headerController.hideKeyboard();

            handlePageStateChange(state);
        }

        private void handlePageStateChange(int state) {
            FragmentActivity activity = getActivity();
            // The first SETTLING state after an ad was selected reports the time in milliseconds
            // since onPageSelected. Clearing adPending means each selection is reported at most
            // once.
            if (adPending && state == ViewPager.SCROLL_STATE_SETTLING && hasContentAndNetwork()) {
                adPending = false;
                long viewingDuration = (System.currentTimeMillis() - viewStartTime);
                if (activity instanceof AdFragment.OnAdEventListener) {
                    ((AdFragment.OnAdEventListener) activity).OnAdAfterView(adId, viewingDuration);
                }
            }
        }
    };

    public void hideKeyboard() {
        if (headerController != null) {
            headerController.hideKeyboard();
        }
    }

    public void resetHeader() {
        headerController.hideSearch();

        // 0 is View.VISIBLE.
        logoHolder.setLogoVisibility(0);
    }

    public boolean isContentReady() {
        // Returns the drawer's back-press result, or false without a drawer.
        return pageContentManager != null && pageContentManager.onBackPressed();
    }

    public boolean isLoadingFinished() {
        // True without a drawer or when it has no sections.
        return pageContentManager == null || pageContentManager.hasNoSections();
    }

    public void setSections(SectionEntity[] sections) {
        if (pageContentManager != null) {
            pageContentManager.setSections(sections);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // findViewWithTag searches the pager's descendants. The native ad view plays only while
        // the current item is an ad position, and is paused otherwise.
        EvriviaNativeView adBlock = (EvriviaNativeView) pager.findViewWithTag("adblock");
        if (adBlock != null) {
            if (AdUtils.Head.posIsAd(pager.getCurrentItem())) {
                adBlock.play();
            } else {
                adBlock.pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EvriviaNativeView adBlock = (EvriviaNativeView) pager.findViewWithTag("adblock");
        if (adBlock != null) {
            adBlock.pause();
        }
    }

    @Override
    public void onPreviewSetArticleEntity(PreviewView preview, ContentEntity entity) {
    }

    @Override
    public boolean onPreviewLongClick(PreviewView preview, ContentEntity entity) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with unregisterReceiver in onStop, so connectivity changes are tracked only while
        // the fragment is started.
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onDestroyView() {
        if (pager != null) {
            // The static position survives the view, so the next showContent can return to it.
            savedPosition = pager.getCurrentItem();

            int childCount = pager.getChildCount();

            // Preview listeners on each direct PageView child are cleared before the adapter and
            // children are dropped.
            for (int i = 0; i < childCount; i++) {
                View child = pager.getChildAt(i);
                if (child instanceof PageView) {
                    PageView page = (PageView) child;

                    page.setOnPreviewClickListener(null);
                    page.setOnPreviewLongClickListener(null);
                    page.setOnPreviewSetArticleEntityViewListener(null);
                }
            }

            if (pager instanceof AnimatedViewPager) {
                ((AnimatedViewPager) pager).removeOnGetViewListener();
            }

            pager.clearOnPageChangeListeners();
            pager.setAdapter(null);
            pager.removeAllViews();
        }

        // From here on, getCurrentPage returns -1 and getPageAdapter returns null. The drawer,
        // header and grid holders stay assigned until onDestroy releases their data.
        pager = null;

        controlsToHide.onDestroyView();

        headerController.clear();

        gridHelper.releaseViews();

        pageContentManager.releaseViews();

        refreshButtonHolder.releaseViews();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        pageContentManager.releaseData();
        pageContentManager = null;

        headerController.releaseContext();
        headerController = null;

        gridHelper.releaseData();
        gridHelper = null;

        // The receiver was unregistered in onStop and the page listener detached in onDestroyView,
        // before these fields are cleared.
        networkReceiver = null;
        pageChangeListener = null;

        savedState = null;

        super.onDestroy();
    }

    @Override
    public void onFontSizeChange(int size) {

        // Only a child fragment under this tag gets the new size; it is cast to ArticleFragment.
        Fragment fr = getChildFragmentManager().findFragmentByTag("gartevo.article.fragment");
        if (fr != null) {
            ((ArticleFragment) fr).setFontSize(size);
        }
    }

    @Override
    public void onLeftClick() {
        // Both list-button callbacks do nothing without a drawer.
        if (pageContentManager != null) {
            pageContentManager.showAddCategory();
        }
    }

    @Override
    public void onRightClick() {
        if (pageContentManager != null) {
            pageContentManager.commitFavoriteCategories();
        }
    }

    /**
     * Each pager child is taken as a wrapper whose first child is the PageView, and each
     * PreviewView inside it gets the pin tags.
     */
    public void changePinState2(ArrayList<String> tagsForPins) {
        if (pager != null) {
            int childCount = pager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = pager.getChildAt(i);
                if (view instanceof ViewGroup) {
                    View page = ((ViewGroup) view).getChildAt(0);
                    if (page != null && page instanceof PageView) {
                        int previewCount = ((PageView) page).getChildCount();
                        for (int j = 0; j < previewCount; j++) {
                            View preview = ((PageView) page).getChildAt(j);
                            if (preview != null && preview instanceof PreviewView) {
                                ((PreviewView) preview).changePinState(tagsForPins);
                            }
                        }
                    }
                }
            }
        }
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are handled in onOptionsItemSelected, which forwards each one to the activity if
        // it implements the matching listener.
        inflater.inflate(R.menu.menu_head, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Activity activity = getActivity();

        if (id == R.id.action_pins) {
            if (activity instanceof RefreshButton.OnPinMenuClickListener) {
                ((RefreshButton.OnPinMenuClickListener) activity).onPinMenuClick();
            }
        } else if (id == R.id.action_refresh) {
            if (activity instanceof RefreshButton.OnRefreshClickListener) {
                ((RefreshButton.OnRefreshClickListener) activity).onRefreshClick(null);
            }
        } else if (id == R.id.action_add_themes) {

        } else if (id == R.id.action_settings) {
            if (activity instanceof SettingsButton.OnSettingsButtonClickListener) {
                ((SettingsButton.OnSettingsButtonClickListener) activity).onSettingsButtonClick(0);
            }
        }

        // Every branch falls through to this call, so the result is the superclass's even for
        // forwarded items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the same wrapper-then-PageView walk as changePinState2, asking each preview to recheck
     * its pins.
     */
    public void checkAllPins() {
        if (pager != null) {
            int childCount = pager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = pager.getChildAt(i);
                if (view != null && view instanceof ViewGroup) {
                    View page = ((ViewGroup) view).getChildAt(0);
                    if (page != null && page instanceof PageView) {
                        int previewCount = ((PageView) page).getChildCount();
                        for (int j = 0; j < previewCount; j++) {
                            View preview = ((PageView) page).getChildAt(j);
                            if (preview != null && preview instanceof PreviewView) {
                                ((PreviewView) preview).checkPins();
                            }
                        }
                    }
                }
            }
        }
    }

    public void openEntity(ContentEntity entity) {
        // Needs the drawer, which exists only from onCreateView until onDestroy.
        pageContentManager.openArticle(entity);
    }

    public interface OnAnimatedImageListener {
        void getAnimatedImage(ImageView image);
    }

    /**
     * The host activity implements this to get the last timestamp when the pager reaches its final
     * page; 0 means there was no adapter.
     */
    public interface StartUpdate {
        void startUpdate(long timeStamp);
    }
}
