/*
 * Shows a paged magazine of articles whose pages come from a chain of loaders. For the feed type
 * (10), the favourite sections cursor (loader 9) yields section ids, and those ids start the
 * network feed loader (11) and the ads loader (8). Other types start 11 and 8 directly, and the
 * category type also reads its title rows (loader 12). Each ads result refreshes ad settings and
 * restarts the ads table reader (14); that reader's result starts the article cursor loader, whose
 * id equals the pager type, and gives the ad cursor to the adapter. Article cursors fill the
 * adapter, restore the page saved in preferences and record the oldest timestamp, which the
 * last-page listener uses to request older content. The static adsCount and networkAvailable are
 * shared by every instance and decide whether ad pages are treated as ads.
 */
package com.gartevo.bigmag2.features.feed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.bigmag2.features.ad.AdEntity;
import com.gartevo.bigmag2.features.ad.AdFragment;
import com.gartevo.bigmag2.features.interfaces.SwipeRightPageInterface;
import com.gartevo.bigmag2.features.interfaces.TabsInterface;
import com.gartevo.bigmag2.features.pager.SwipePageFragment;
import com.gartevo.bigmag2.features.pin.PinFragment;
import com.gartevo.bigmag2.features.search.SearchUtils;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.fragment.AlertDialogFragment;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.widget.PageView;
import com.gartevo.head.widget.preview.PreviewView;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.OnShadowVisibilityListener;
import com.gartevo.widgets.AnimatedViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import unnamed.PageFragmentAdapter;
import unnamed.SeekBarController;
import unnamed.AdsLoader;
import unnamed.FeedLoader;
import unnamed.RecommendedCommentsLoader;
import unnamed.CoverPagerHelper;
import com.bumptech.glide.Glide;

public class PagerFragment extends CoreFragment implements PageView.OnPreviewClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_PAGE = "page";
    private static final String ARG_TYPE = "type";
    private static final String ARG_GRIDS = "grids";

    /**
     * Static, so a count stored by one pager's ads loader also changes canShowAds for every other
     * pager.
     */
    public static int adsCount = 0;
    /**
     * Static and overwritten in each onCreateView, so the most recently created pager sets it for
     * all instances.
     */
    public static boolean networkAvailable;

    ViewPager viewPager;
    RelativeLayout drawerLayout;
    PageFragmentAdapter pagerAdapter;
    NestedScrollView nestedScroll;
    BottomSheetBehavior bottomSheet;
    CoverPagerHelper coverHelper;
    SeekBarController seekController;
    /**
     * Kept in a field so the layout listener in onCreateView can re-run the same transformer that
     * applyPageTransformer last installed on the pager.
     */
    ViewPager.PageTransformer pageTransformer;

    /**
     * Starts as the page argument and is then overwritten on each page selection.
     */
    public int currentPage;
    /**
     * Besides choosing titles and preference keys, this value is used as the loader id of the
     * article cursor query, whose cases are 6, 7 and 10.
     */
    int pagerType;
    /**
     * Only the favourite-sections result (loader 9) fills this, so outside the feed type it stays
     * null when older content is requested.
     */
    ArrayList<String> sectionIds;
    /**
     * Timestamp of the last row of the newest article cursor; rows are sorted newest first, so
     * this is the oldest article shown.
     */
    long lastTimestamp;

    private View feedTitleView;
    private ImageView feedTitleImage;
    private TextView feedTitleText;

    /**
     * On each selection, keeps the seek bar in step, requests older articles when the last page is
     * reached, and stores the position.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            seekController.setSelectedPosition(position);
            AnalyticsUtilsV2.getInstance().sentEventV2("Flip In Magazine");
            // Fires only on the last index of a pager with at least two pages. For example, with
            // 20 pages, selecting position 19 triggers a load, while a one-page pager never does.
            if (position >= viewPager.getAdapter().getCount() - 1
                    && viewPager.getAdapter().getCount() > 1) {
                // Last page reached: load older content
                Bundle arguments = new Bundle();
                arguments.putStringArrayList("sections", sectionIds);
                // One below the oldest shown timestamp; for example, 1500 gives 1499 as the
                // starting point of the older batch.
                arguments.putLong(KEY_TIMESTAMP, lastTimestamp - 1);
                arguments.putInt(ARG_TYPE, pagerType);
                if (AndroidUtils.isNetworkAvaliable(getContext())) {
                    // restartLoader is needed because loader 11 already exists from the first
                    // load; initLoader would keep its earlier arguments and not fetch again.
                    getLoaderManager().restartLoader(11, arguments, feedLoaderCallbacks);
                }
                if (getActivity() instanceof PageFragment.StartUpdate) {

                }
            }

            // Both the field and the preferences follow the selection, so the page is restored
            // when the article cursor next arrives.
            currentPage = position;
            saveCurrentPosition();
        }
    };

    /**
     * Writes the current item under a key chosen by pager type, which handleContentResult reads
     * back after each article cursor load. commit writes synchronously, so the value is on disk
     * before the next load reads it.
     */
    private void saveCurrentPosition() {
        String prefName = "";
        switch (pagerType) {
            case 6:
                prefName = "search_page";
                break;
            case 7:
                prefName = "category_page";
                break;
            case 10:
                prefName = "feed_page";
                break;
        }
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(prefName, viewPager.getCurrentItem()).commit();
        Log.d("savePosition", "saved:" + viewPager.getCurrentItem() + " type: " + pagerType);
    }

    /**
     * Tracks a single ad view across callbacks: the time it was shown, its campaign id and whether
     * it is still open.
     */
    private ViewPager.OnPageChangeListener adPageChangeListener = new ViewPager.OnPageChangeListener() {
        long adStartTime;
        String adClickUrl;
        boolean adShown;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With ads on, the toolbar and sheet are hidden while an ad page slides in, while an
            // ad page is current, and on page 0. For example, at position 4 with position 5 an ad
            // and an offset of 0.3, the bars hide.
            if (canShowAds()) {
                if (AdUtils.Head.posIsAd(position + 1) && positionOffset != 0) {
                    hideToolbarAndSheet();
                } else if (AdUtils.Head.posIsAd(position)) {
                    hideToolbarAndSheet();
                } else if (position == 0) {
                    hideToolbarAndSheet();
                } else {
                    showToolbar();
                }
            } else {
                // Without ads, only page 0 hides the bars. Other pages show the toolbar unless the
                // activity's current fragment is a swipe page or a pin screen.
                if (position == 0) {
                    hideToolbarAndSheet();
                } else {
                    Context context = getContext();
                    if (context instanceof MainActivity) {
                        Fragment fragment = ((MainActivity) context).getCurrentFragment();
                        if (!(fragment instanceof SwipePageFragment) && !(fragment instanceof PinFragment)) {
                            showToolbar();
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            FragmentActivity activity = getActivity();
            // Reports once per ad view, because adShown is cleared here. afterTime is the
            // milliseconds elapsed since the OnAdView report.
            if (adShown && state == ViewPager.SCROLL_STATE_SETTLING && canShowAds()) {
                adShown = false;
                long afterTime = System.currentTimeMillis() - adStartTime;
                if (activity instanceof AdFragment.OnAdEventListener) {
                    ((AdFragment.OnAdEventListener) activity).OnAdAfterView(adClickUrl, afterTime);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            FragmentActivity activity = getActivity();
            if (canShowAds() && AdUtils.Head.posIsAd(position)) {
                // The adapter's ad list is indexed by ad slot, so the pager position is first
                // mapped to that slot.
                AdEntity ad = ((PageFragmentAdapter) viewPager.getAdapter()).getAd(AdUtils.Head.posToAdPos(position));
                if (ad == null) {
                    // No ad is loaded for this slot, so nothing is reported and no view timer
                    // starts.
                    return;
                }
                if (activity instanceof AdFragment.OnAdEventListener) {
                    String adTitle = ad.campaignId;
                    String adUrl = ad.analyticsUrl;
                    ((AdFragment.OnAdEventListener) activity).OnAdView(adTitle, adUrl);
                    // Holds the campaign id, which OnAdAfterView later receives as its first
                    // argument.
                    adClickUrl = ad.campaignId;
                    adShown = true;
                    adStartTime = System.currentTimeMillis();
                }
            }
        }
    };

    /**
     * -1 marks the first load; lastTimestamp - 1 marks a request for older articles.
     */
    private static final String KEY_TIMESTAMP = "timestamp";

    /**
     * Callbacks for network loader 11, which shows the activity's progress bar while running and
     * reports a count where null or zero means nothing arrived.
     */
    LoaderManager.LoaderCallbacks<Integer> feedLoaderCallbacks = new LoaderManager.LoaderCallbacks<Integer>() {

        @Override
        public Loader<Integer> onCreateLoader(int id, Bundle args) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnShadowVisibilityListener) {
                ((OnShadowVisibilityListener) activity).showProgressBar();
            }
            // The bundle carries the section ids, timestamp and pager type, depending on which
            // caller built it.
            return new FeedLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<Integer> loader, Integer result) {
            handleFeedResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Integer> loader) {

        }

        public void handleFeedResult(Loader<Integer> loader, Integer result) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnShadowVisibilityListener) {
                ((OnShadowVisibilityListener) activity).hideProgressBar();
            }
            // A null or zero result means nothing was loaded. The search pager (type 6) gets
            // alert type 1, and all others get type 2.
            if (result == null || result == 0) {
                if (pagerType == 6) {
                    // The support FragmentManager refuses fragment transactions inside
                    // onLoadFinished, so the dialog is posted to show after this callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogFragment.newInstance(1).
                                    show(getFragmentManager(), "alert_dialog");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogFragment.newInstance(2).
                                    show(getFragmentManager(), "alert_dialog");
                        }
                    });
                }
            }
        }
    };

    /**
     * Callbacks for ads loader 8, whose result is the ad count and whose completion leads on to
     * the ads table reader.
     */
    LoaderManager.LoaderCallbacks<Integer> adsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Integer>() {

        @Override
        public Loader<Integer> onCreateLoader(int id, Bundle args) {
            Log.d("adloggg", "oncreate");
            return new AdsLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<Integer> loader, Integer result) {
            handleAdsResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Integer> loader) {

        }

        public void handleAdsResult(Loader<Integer> loader, Integer result) {
            Log.d("adloggg", "onfinish");
            // Stored in the static field, so canShowAds in every pager instance sees this count.
            adsCount = result;
            // The ad frequencies AdsLoader just stored apply now, with this pager's change below,
            // not when a later pager is created under the ones already shown.
            AdUtils.initAdSettings(getActivity());
            // The ads just stored reach the pager through the ads table reader (loader 14).
            getLoaderManager().restartLoader(14, Bundle.EMPTY, adsDbCallbacks);
        }
    };

    /**
     * One callback object serves the article queries (ids 6, 7 and 10), the favourite sections (9)
     * and the category title rows (12).
     */
    LoaderManager.LoaderCallbacks<Cursor> contentLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader = null;
            String[] projection = {
                    "content_id",
                    "category",
                    "title",
                    "description_text",
                    "main_img_url",
                    "timestamp",
                    "url",
                    "body",
                    "comments_count"
            };
            // The three article queries differ only in arguments: the tag (feed, category or
            // search) plus the matching favourite string, selected source or title filter.
            String selection = "tag = ? AND cash_tag = ? ";
            switch (id) {
                case 10:
                    // The favourite categories string is written in case 9 below, so this query
                    // depends on that result having been stored.
                    String[] selectionArgsFeed = {"feed", CategoryManager.getInstance(getActivity()).getFavoriteCategoriesString()};
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            projection,
                            selection,
                            selectionArgsFeed,
                            "timestamp DESC");
                    break;
                case 7:
                    String[] selectionArgsByCat = {
                            "category", CategoryManager.getInstance(getContext()).getSelectedSource()};
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            projection,
                            selection,
                            selectionArgsByCat,
                            "timestamp DESC");
                    break;
                case 6:
                    String[] selectionArgsBySearch = {"search", SearchUtils.getTitleFilter(getContext())};
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            projection,
                            selection,
                            selectionArgsBySearch,
                            "timestamp DESC");
                    break;
                case 9:
                    // Favourite sections in their stored order; their ids go to the network feed
                    // loader in handleContentResult.
                    String selectionSections = "is_favorite = ?";
                    String[] selectionArgsSections = {"1"};
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_SECTIONS,
                            new String[]{"_id", "title"},
                            selectionSections,
                            selectionArgsSections,
                            "position");
                    break;
                case 12:
                    // Returns the selected source's row plus every child of the root node;
                    // handleContentResult finds the "categories" and "brands" rows among them.
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_SECTIONS,
                            new String[]{"title",
                                    "s_logo_image_url",
                                    "parent_id",
                                    "_id"},
                            "_id = ? OR parent_id = ? ",
                            new String[]{CategoryManager.getInstance(getContext()).getSelectedSource(),
                                    CountriesUtils.getRootNodeId(getContext())},
                            "parent_id DESC");
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
            handleContentResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Only the feed loader's reset takes the cursor back out of the adapter.
            if (loader.getId() == 10 && pagerAdapter != null) {
                pagerAdapter.swapArticleCursor(null);
            }
        }

        public void handleContentResult(Loader<Cursor> loader, Cursor result) {
            switch (loader.getId()) {
                case 9:
                    ArrayList<String> sections = new ArrayList<>();
                    if (result != null) {
                        while (result.moveToNext()) {
                            // Ids are read as ints and turned into strings for the sections list.
                            sections.add(String.valueOf(result.getInt(result.getColumnIndex("_id"))));
                        }
                    }
                    // We need to load feed
                    sectionIds = sections;
                    CategoryManager.getInstance(getActivity()).setFavoriteCategoriesString(sectionIds);
                    // A feed query created before this point used the previous string; query again
                    // with the one just stored.
                    if (getLoaderManager().getLoader(10) != null) {
                        // Restarts only if a feed query already exists, so it runs again with the
                        // new string; if none exists yet, its later init will already see the
                        // stored value.
                        getLoaderManager().restartLoader(10, null, contentLoaderCallbacks);
                    }
                    Bundle args = new Bundle();
                    args.putStringArrayList("sections", sections);
                    args.putLong(KEY_TIMESTAMP, -1);

                    if (AndroidUtils.isNetworkAvaliable(getContext())) {
                        // initLoader keeps an existing loader's old arguments, which is why
                        // reloadContent destroys 11 and 8 before restarting loader 9.
                        getLoaderManager().initLoader(11, args, feedLoaderCallbacks);
                        getLoaderManager().initLoader(8, Bundle.EMPTY, adsLoaderCallbacks);
                    }
                    break;
                case 10:
                case 6:
                case 7:
                    if (result != null && result.getCount() > 0) {
                        // Rows are newest first, so the last row holds the oldest timestamp, which
                        // is used for the next older request.
                        if (result.moveToLast()) {
                            lastTimestamp = result.getLong(result.getColumnIndex("timestamp"));
                        }
                        pagerAdapter.swapArticleCursor(result);
                        pagerAdapter.notifyDataSetChanged();
                        String prefName = "";
                        switch (pagerType) {
                            case 6:
                                prefName = "search_page";
                                break;
                            case 7:
                                prefName = "category_page";
                                break;
                            case 10:
                                prefName = "feed_page";
                                break;
                        }
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                        // With no saved value, the pager stays on its current item.
                        int position = prefs.getInt(prefName, viewPager.getCurrentItem());
                        viewPager.setCurrentItem(position, false);
                        seekController.setPosition(3, position);
                        Log.d("savePosition", "loaded:" + position + " type: " + pagerType);
                        // Only when the stored tab type is the search or category pager does the
                        // activity hide its main container; the default "feed" returns here.
                        if (!prefs.getString("tab_type", "feed").equals("search_pager")
                                && !prefs.getString("tab_type", "feed").equals("category_pager")) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = getActivity();
                                if (activity instanceof TabsInterface) {
                                    ((TabsInterface) activity).hideMainContainer(PagerFragment.this);
                                }
                            }
                        });
                    } else {
                        // An empty result with no network shows alert 0; an empty result while
                        // online shows nothing.
                        if (!AndroidUtils.isNetworkAvaliable(getContext())) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialogFragment.newInstance(0).
                                            show(getFragmentManager(), "alert_dialog");
                                }
                            });
                        }
                    }
                    break;
                // The first pass finds the _id values of the rows titled "categories" and
                // "brands". The second pass skips those two rows and styles the header from each
                // child. For example, a row with parent_id equal to the brands id loads its logo
                // into the image and hides the text.
                case 12:
                    if (result != null && result.getCount() > 0) {
                        result.moveToFirst();
                        String brands = "";
                        String cats = "";
                        while (!result.isAfterLast()) {
                            String title = result.getString(result.getColumnIndex("title"));
                            if (title.equals("categories")) {
                                cats = result.getString(result.getColumnIndex("_id"));
                            } else if (title.equals("brands")) {
                                brands = result.getString(result.getColumnIndex("_id"));
                            }
                            result.moveToNext();
                        }
                        // Rewinds the cursor, because the first pass left it after the last row.
                        result.moveToFirst();
                        while (!result.isAfterLast()) {
                            String parent = result.getString(result.getColumnIndex("_id"));
                            if (parent.equals(cats) || parent.equals(brands)) {
                                result.moveToNext();
                                continue;
                            }
                            parent = result.getString(result.getColumnIndex("parent_id"));
                            if (parent.equals(brands)) {
                                String urlImage = result.getString(result.getColumnIndex("s_logo_image_url"));
                                // In this Glide API, the RESULT strategy caches the decoded,
                                // center-cropped bitmap rather than the source data.
                                Glide.with(getActivity())
                                        .load(urlImage)
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .centerCrop().into(feedTitleImage);
                                feedTitleText.setVisibility(View.INVISIBLE);
                                AnalyticsUtilsV2.getInstance().sentEventV2("Open Brand Magazine", result.getString(result.getColumnIndex("title")));
                            } else if (parent.equals(cats)) {
                                String title = result.getString(result.getColumnIndex("title"));
                                feedTitleImage.setVisibility(View.INVISIBLE);
                                feedTitleText.setText(title);
                                AnalyticsUtilsV2.getInstance().sentEventV2("Open Category Magazine", result.getString(result.getColumnIndex("title")));
                            }
                            result.moveToNext();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Callbacks for loader 666, which handleSectionsResult starts with the root sections' ids.
     */
    LoaderManager.LoaderCallbacks<String> recommendedCallbacks = new LoaderManager.LoaderCallbacks<String>() {

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {

            return new RecommendedCommentsLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String result) {
            handleRecommendedResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }

        public void handleRecommendedResult(Loader<String> loader, String result) {

        }
    };

    /**
     * Loader 22 lists the sections under the root node in position order; each of its results
     * starts the recommended comments loader.
     */
    LoaderManager.LoaderCallbacks<Cursor> sectionsCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The root node id is turned into the only selection argument for parent_id.
            String[] args2 = new String[]{String.valueOf(CountriesUtils.getRootNodeId(getContext()))};
            return new CursorLoader(getActivity(),
                    GarteVoContentProvider.CONTENT_URI_SECTIONS,
                    null,
                    "parent_id = ?",
                    args2,
                    "position");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
            handleSectionsResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        public void handleSectionsResult(Loader<Cursor> loader, Cursor result) {
            ArrayList<String> sections = new ArrayList<>();
            if (result != null) {
                while (result.moveToNext()) {
                    sections.add(result.getString(result.getColumnIndex("_id")));
                }
            }
            Bundle args = new Bundle();
            args.putStringArrayList("sections", sections);
            // initLoader keeps the first arguments, so later section results do not rebuild loader
            // 666.
            getLoaderManager().initLoader(666, args, recommendedCallbacks);
        }
    };

    /**
     * Loader 14 reads the whole ads table. It is started in onActivityCreated and restarted after
     * each ads network result.
     */
    LoaderManager.LoaderCallbacks<Cursor> adsDbCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Log.d("adloggg", "oncreate db");
            return new CursorLoader(getActivity(), GarteVoContentProvider.CONTENT_URI_ADS, null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
            handleAdsDbResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        public void handleAdsDbResult(Loader<Cursor> loader, Cursor result) {
            Log.d("adloggg", "onfinish db");
            // The article cursor loader is first created here, so article pages reach the adapter
            // only after the ads table has been read. Because this is initLoader, an existing
            // article loader is kept rather than restarted.
            getLoaderManager().initLoader(pagerType, null, contentLoaderCallbacks);
            // The ad cursor is swapped in even when the ads table is empty: the loader closes the
            // cursor it replaces, which the adapter must not keep counting its pages by.
            if (pagerAdapter != null) {
                pagerAdapter.swapAdCursor(result);
            }
        }
    };

    /**
     * Jumps without animation; it does nothing before the view exists.
     */
    public void scrollToFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; it defers dialog and container
     * work until after loader callbacks return.
     */
    Handler handler = new Handler();

    /**
     * The grids are passed as a parcelable array and turned back into GridEntity[] in
     * onCreateView.
     */
    public static PagerFragment newInstance(int page, int type, GridEntity[] grids) {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_TYPE, type);
        args.putParcelableArray(ARG_GRIDS, grids);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * CoreFragment hook that receives the inflated view. It wires the views, sheet, adapter and
     * listeners, then starts the loaders for the pager type.
     */
    @Override
    protected void onCreateView(View view,
                                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        drawerLayout = (RelativeLayout) view.findViewById(R.id.nav_drawer);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        coverHelper = new CoverPagerHelper(viewPager);
        seekController = new SeekBarController(view, viewPager);
        // Refreshes the static flag, which changes canShowAds for all pagers at once.
        networkAvailable = AndroidUtils.isNetworkAvaliable(getActivity());
        // Ad settings are read before the adapter is built, and again once an ads result arrives.
        AdUtils.initAdSettings(getActivity());

        viewPager.setOffscreenPageLimit(1);

        applyPageTransformer();
        // A jump to a page (seek bar, restored position) transforms the pages it adds before they
        // are laid out, which hides them; each layout applies the page effect at their real places.
        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                // Position is the page's offset from the scroll in widths. For example, left 2160,
                // scrollX 1080 and width 1080 give 1.0. The width check skips the loop before the
                // first layout, which avoids a division by zero.
                for (int i = 0; i < viewPager.getChildCount() && viewPager.getWidth() > 0; i++) {
                    View page = viewPager.getChildAt(i);
                    pageTransformer.transformPage(page, (float) (page.getLeft() - viewPager.getScrollX()) / viewPager.getWidth());
                }
            }
        });

        nestedScroll = (NestedScrollView) view.findViewById(R.id.nested_sroll);
        bottomSheet = BottomSheetBehavior.from(nestedScroll);

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Page 0 keeps the pager at full height whatever the sheet does.
                if (viewPager.getCurrentItem() == 0) {
                    return;
                }
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
                // The bottom margin follows the sheet. For example, a 600 px sheet at offset 0.5
                // gives a 300 px margin, so the page stays above the sheet.
                params.setMargins(0, 0, 0, (int) (nestedScroll.getHeight() * slideOffset));
                viewPager.setLayoutParams(params);
            }
        });

        ViewPagerBehavior behavior = new ViewPagerBehavior(getActivity());
        ((CoordinatorLayout.LayoutParams) viewPager.getLayoutParams()).setBehavior(behavior);

        Bundle args = getArguments();
        GridEntity[] grids = null;
        // The feed type is the default when no arguments were passed.
        pagerType = 10;
        if (args != null) {
            currentPage = args.getInt(ARG_PAGE);
            pagerType = args.getInt(ARG_TYPE);
            Parcelable[] gridParcels = args.getParcelableArray(ARG_GRIDS);
            // getParcelableArray returns Parcelable[], which cannot be cast to GridEntity[], so
            // the elements are copied into a typed array.
            grids = gridParcels == null ? null : Arrays.copyOf(gridParcels, gridParcels.length, GridEntity[].class);
        }

        // The adapter starts without an article cursor; its first pages come from the grids,
        // counted by countPages.
        pagerAdapter = new PageFragmentAdapter(getChildFragmentManager(),
                null,
                countPages(grids),
                false,
                grids,
                pagerType);


        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(adPageChangeListener);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing on page 0; elsewhere it toggles the sheet between
                // expanded and collapsed.
                if (viewPager.getCurrentItem() == 0) return;
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });


        feedTitleView = view.findViewById(R.id.feed_title);
        feedTitleImage = (ImageView) view.findViewById(R.id.feed_title_image);
        feedTitleText = (TextView) view.findViewById(R.id.feed_title_text);
        View backButton = view.findViewById(R.id.feed_back_button);

        // Search shows its filter as the title, the category title is set by loader 12, and the
        // feed hides the title bar.
        switch (pagerType) {
            case 6:
                String title = SearchUtils.getTitleFilter(getActivity());
                feedTitleText.setText(title);
                break;
            case 7:
                break;
            case 10:
                feedTitleView.setVisibility(View.INVISIBLE);
                break;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Only the search and category pagers leave on back; the feed ignores the button.
                switch (pagerType) {
                    case 7:
                    case 6:
                        activity.onBackPressed();
                        break;
                }
            }
        });

        // The feed waits for its favourite sections before any network load. Other types start the
        // network loaders at once, but only when online.
        if (pagerType == 10) {
            getLoaderManager().initLoader(9, Bundle.EMPTY, contentLoaderCallbacks);
        } else {
            Bundle argsCat = new Bundle();
            argsCat.putInt("type", pagerType);
            argsCat.putLong(KEY_TIMESTAMP, -1);

            if (AndroidUtils.isNetworkAvaliable(getContext())) {
                getLoaderManager().initLoader(11, argsCat, feedLoaderCallbacks);
                getLoaderManager().initLoader(8, Bundle.EMPTY, adsLoaderCallbacks);
            }

            if (pagerType == 7) {
                getLoaderManager().initLoader(12, Bundle.EMPTY, contentLoaderCallbacks);
            }
        }

        // Every pager type starts the root sections query.
        getLoaderManager().initLoader(22, Bundle.EMPTY, sectionsCallbacks);

    }

    /**
     * Reads the stored effect ordinal, with STACK as the default, and installs the matching
     * transformer, also keeping it in pageTransformer.
     */
    private void applyPageTransformer() {
        SharedPreferences pref = getActivity().getSharedPreferences("pref_pager_animation", Context.MODE_PRIVATE);
        int type = pref.getInt("animation_type", AnimatedViewPager.TransitionEffect.STACK.ordinal());
        if (AnimatedViewPager.TransitionEffect.values()[type] == AnimatedViewPager.TransitionEffect.STACK) {
            viewPager.setPageTransformer(true, pageTransformer = new StackTransformer());
        } else {
            // Any effect other than STACK gets a transformer that only undoes what a stack effect
            // chosen before left on the pages, which gives the plain slide.
            viewPager.setPageTransformer(true, pageTransformer = new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setTranslationX(0);
                    page.setAlpha(1);
                }
            });
        }
    }

    /**
     * Re-runs the article query and the network loads without recreating the fragment.
     */
    public void reloadContent() {
        getLoaderManager().restartLoader(pagerType, Bundle.EMPTY, contentLoaderCallbacks);
        if (pagerType == 10) {
            // The favourite sections' result (case 9) starts the network loaders, anew once
            // these are gone.
            getLoaderManager().destroyLoader(11);
            getLoaderManager().destroyLoader(8);
            getLoaderManager().restartLoader(9, Bundle.EMPTY, contentLoaderCallbacks);
        } else {
            // Same arguments as the first load in onCreateView, but restarted so any existing
            // loaders fetch again.
            Bundle argsCat = new Bundle();
            argsCat.putInt("type", pagerType);
            argsCat.putLong(KEY_TIMESTAMP, -1);
            if (AndroidUtils.isNetworkAvaliable(getContext())) {
                getLoaderManager().restartLoader(11, argsCat, feedLoaderCallbacks);
                getLoaderManager().restartLoader(8, Bundle.EMPTY, adsLoaderCallbacks);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page count is refreshed after the view hook has set the adapter.
        seekController.refreshPageCount();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ads table reader starts here, and its result is what starts the article cursor
        // loader.
        getLoaderManager().initLoader(14, Bundle.EMPTY, adsDbCallbacks);
    }

    public int getCurrentPageIndex() {
        if (viewPager == null) return 0;
        return viewPager.getCurrentItem();
    }

    /**
     * Counts runs of equal consecutive page ids. For example, ids 1, 1, 2, 2, 2, 1 give 3, since
     * the final 1 starts a new run. The -2 start value makes the first entity count unless its id
     * is -2.
     */
    private int countPages(GridEntity[] list) {
        int count = 0;
        if (list == null) return count;
        long lastId = -2L;
        for (GridEntity entity : list) {
            if (entity.getPageId() != lastId) {
                count++;
                lastId = entity.getPageId();
            }
        }
        return count;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only when the activity implements ToolbarInterface. It also clears the bottom margin
     * set by the sheet's slide and collapses the sheet.
     */
    public void hideToolbarAndSheet() {
        Activity activity = getActivity();
        if (activity instanceof ToolbarInterface) {
            ToolbarInterface toolbarInterface = (ToolbarInterface) activity;
            toolbarInterface.hideMainToolbar();
            if (pagerType != 10) {
                feedTitleView.setVisibility(View.INVISIBLE);
            }
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(params);
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Only shows the toolbar and the non-feed title; the margin and sheet state stay as they are.
     */
    public void showToolbar() {
        Activity activity = getActivity();
        if (activity instanceof ToolbarInterface) {
            ToolbarInterface toolbarInterface = (ToolbarInterface) activity;
            toolbarInterface.showMainToolbar();
            if (pagerType != 10) {
                feedTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both conditions must hold. For example, a count of 3 while offline gives false.
     */
    public static boolean canShowAds() {
        return adsCount > 0 && networkAvailable;
    }

    /**
     * Types 6 and 7 map to "search" and "category"; every other type opens the article as part of
     * the feed.
     */
    @Override
    public void onPreviewClick(PreviewView view, ContentEntity entity) {
        Activity activity = getActivity();
        if (activity instanceof SwipeRightPageInterface) {
            String pagerId = "";
            switch (pagerType) {
                case 6:
                    pagerId = "search";
                    break;
                case 7:
                    pagerId = "category";
                    break;
                default:
                    pagerId = "feed";
                    break;
            }
            ((SwipeRightPageInterface) activity).openArticle(entity.getId(), pagerId);
        }
    }

    /**
     * Walks each pager child, takes its first child if that is a PageView, and asks every
     * PreviewView inside to re-check its pins. It then reinstalls the transformer so an effect
     * changed elsewhere takes effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            int childs = viewPager.getChildCount();
            for (int i = 0; i < childs; i++) {
                View v1 = viewPager.getChildAt(i);
                if (v1 == null || !(v1 instanceof ViewGroup)) continue;
                View v2 = ((ViewGroup) v1).getChildAt(0);
                if (v2 == null || !(v2 instanceof PageView)) continue;
                int pagesChilds = ((PageView) v2).getChildCount();
                for (int j = 0; j < pagesChilds; j++) {
                    View v3 = ((PageView) v2).getChildAt(j);
                    if (v3 == null || !(v3 instanceof PreviewView)) continue;
                    ((PreviewView) v3).checkPins();
                }
            }
        }
        applyPageTransformer();
    }

    /**
     * The host activity implements this contract; this fragment calls only its hide and show
     * methods.
     */
    public interface ToolbarInterface {
        void hideMainToolbar();

        void showMainToolbar();

        void blockMainToolbar();

        void unblockMainToolbar();
    }
}
