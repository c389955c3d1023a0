/*
 * Shows up to three cover flippers, each paired with an info flipper, all fed from one cursor
 * whose query is picked by the page type argument. onCreateView collects the flippers into two
 * lists aligned by index, with null where a view is missing, loads three color sets and hooks the
 * change listener onto the first flipper. onActivityCreated then starts the loader, and each
 * non-empty load binds every flipper. Auto-flipping runs on the first flipper only, and each of
 * its advances picks a random color set and steps every other flipper along. A tap on any flipper
 * sends the parent pager to its first non-ad page.
 */
package com.gartevo.bigmag2.features.cover;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.search.SearchUtils;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.AdUtils;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.services.provider.GarteVoContentProvider;

import java.util.ArrayList;
import java.util.Random;

import unnamed.CardCursorAdapter;

public class CoverFragment extends CoreFragment {

    /**
     * Index-aligned: entry i of each list holds the view for slot i or null, which changeShadow
     * relies on when it pairs them and reads colorSet[i].
     */
    ArrayList<CoverAdapterViewFlipper> flippers, infoFlippers;
    ArrayList<String[]> colorSets;
    /**
     * Index into colorSets, picked at random on each load and each flip; every set is indexed by
     * flipper slot, so each needs at least three entries.
     */
    int colorIndex = 0;
    Random random = new Random();

    private CoverAdapterViewFlipper.OnChangeListener changeListener = new CoverAdapterViewFlipper.OnChangeListener() {
        @Override
        public void changeShadow() {

            // Called from flipper0.showNext, which is already advancing, so flipper0 is skipped
            // below while every other flipper and every info flipper is advanced once.
            CoverAdapterViewFlipper flipper0 = flippers.get(0);

            // ランダムで選択
            colorIndex = random.nextInt(3);
            String[] colorSet = colorSets.get(colorIndex);

            for (int i = 0; i<flippers.size(); i++) {
                CoverAdapterViewFlipper flipper = flippers.get(i);
                CoverAdapterViewFlipper info_flipper = infoFlippers.get(i);

                if (flipper != null) {
                    CardCursorAdapter adapter = (CardCursorAdapter)flipper.getAdapter();
                    // The slot's accent comes from the new set by position, e.g. with set 2
                    // chosen, slot 1 gets colorSets.get(2)[1].
                    if (adapter != null)
                        adapter.setAccentColor(colorSet[i]);

                    if (flipper != flipper0)
                        flipper.showNext();
                }

                if (info_flipper != null) {
                    CardCursorAdapter adapter = (CardCursorAdapter)info_flipper.getAdapter();
                    if (adapter != null)
                        adapter.setAccentColor(colorSet[i]);

                    if (info_flipper != flipper0)
                        info_flipper.showNext();
                }

            }
        }
    };

    /**
     * Treats a press as a tap when the finger lifts within 50 px of where it went down on both
     * axes; returning true for every event consumes the whole gesture.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float downY, downX;
        private int swipeThreshold = 50;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Both bounds are strict: down at (100, 200) and up at (140, 230) is a tap,
                    // while up at (150, 200) is not, since 100 + 50 > 150 fails.
                    boolean matchX = downX + swipeThreshold > event.getX()
                            && downX - swipeThreshold < event.getX();
                    boolean matchY = downY + swipeThreshold > event.getY()
                            && downY - swipeThreshold < event.getY();

                    if (matchX && matchY) {
                        Fragment pfrag = getParentFragment();
                        if (pfrag != null) {
                            View pview = pfrag.getView();
                            if (pview != null) {
                                ViewPager pager = (ViewPager)pview.findViewById(R.id.pager);
                                // Starts at page 1 and steps over positions AdUtils.Head.posIsAd
                                // flags, e.g. if 1 is an ad and 2 is not, the pager scrolls to 2.
                                int page = 1;
                                while (AdUtils.Head.posIsAd(page)) {
                                    ++ page;
                                }
                                pager.setCurrentItem(page, true);
                            }
                        }
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * The page type is stored as the argument "type" and later becomes the loader id;
     * onCreateLoader handles 10, 6 and 7.
     */
    public static CoverFragment newInstance(int pageType) {

        final CoverFragment fragment = new CoverFragment();
        Bundle args = new Bundle();
        args.putInt("type", pageType);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void onCreateView(View v, LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState)
    {
        Log.d("Test1983", " CoverFragment 000");

        // 設定
        flippers = new ArrayList<>();
        final int[] FLIPPER_IDs = {R.id.cover_flipper_1, R.id.cover_flipper_2, R.id.cover_flipper_3};

        infoFlippers = new ArrayList<>();
        final int INFO_FLIPPER_IDs[] = {R.id.cover_flipper_1__info, R.id.cover_flipper_2__info, R.id.cover_flipper_3__info};

        // Counted before setup so every flipper receives the total number present, not a running
        // index.
        int flipperCount = 0;

        for (int id: FLIPPER_IDs) {
            if ((CoverAdapterViewFlipper)v.findViewById(id) != null) {
                flipperCount ++;
            }
        }

        for (int i = 0; i < FLIPPER_IDs.length; ++ i) {
            int flipperId = FLIPPER_IDs[i], infoViewid = INFO_FLIPPER_IDs[i];
            CoverAdapterViewFlipper flipper = (CoverAdapterViewFlipper)v.findViewById(flipperId);
            CoverAdapterViewFlipper infoFlipper = (CoverAdapterViewFlipper)v.findViewById(infoViewid);

            if (flipper != null) {
                flippers.add(flipper);
                // The slot index i is passed as the color index, so the adapter later takes
                // colorSet[i] for this slot.
                flipper.setupTouch(touchListener, flipperCount, i);
            } else {
                flippers.add(null);
            }

            if (infoFlipper != null) {
                infoFlippers.add(infoFlipper);
                infoFlipper.setupTouch(touchListener, flipperCount, i);
            } else {
                infoFlippers.add(null);
            }
        }

        // カラーセット
        colorSets = new ArrayList<>();
        colorSets.add(getResources().getStringArray(R.array.cover_colors_1));
        colorSets.add(getResources().getStringArray(R.array.cover_colors_2));
        colorSets.add(getResources().getStringArray(R.array.cover_colors_3));

        // Only the first flipper gets the listener, so the first slot must exist in the layout;
        // its flips drive all the others.
        flippers.get(0).setOnChangeListener(changeListener);

        Bundle args = this.getArguments();
        // Defaults to 10 when no arguments were set; the value becomes the loader id in
        // onActivityCreated.
        type = 10; // 初期
        if (args != null) {
            type = args.getInt("type");
        }

        // Tagged in the same scheme as the feed pages, which use "view" plus their position.
        v.setTag("view0");
    }

    int type;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page type is the loader id, so onCreateLoader receives it and picks the matching
        // query.
        getLoaderManager().initLoader(type, Bundle.EMPTY, loaderCallbacks);
    }

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Projection shared by all three queries; each adapter is given its column by the name
        // read from the flipper's layout attributes.
        final String[] CURSOR_COLUMNS = {
                "_id", "content_id", "category", "title", "description_text", "main_img_url", "timestamp"
        };

         @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader = null;

            // Each id filters contents by a fixed tag plus a cash_tag computed at load time
            // (favorite categories for 10, the search title filter for 6, the selected source for
            // 7), newest first; any other id leaves loader null.
            switch (id) {
                case 10:
                    loader = new CursorLoader(
                            getActivity(),
                            GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            CURSOR_COLUMNS,
                            "tag = ? AND cash_tag = ? ",
                            new String[] {
                                    "feed",
                                    CategoryManager.getInstance(getActivity()).getFavoriteCategoriesString()
                            },
                            "timestamp DESC");
                    break;
                case 6:
                    loader = new CursorLoader(
                            getActivity(),
                            GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            CURSOR_COLUMNS,
                            "tag = ? AND cash_tag = ? ",
                            new String[]{
                                    "search",
                                    SearchUtils.getTitleFilter(getContext())
                            },
                            "timestamp DESC");
                    break;
                case 7:
                    loader = new CursorLoader(
                            getActivity(),
                            GarteVoContentProvider.CONTENT_URI_CONTENTS,
                            CURSOR_COLUMNS,
                            "tag = ? AND cash_tag = ? ",
                            new String[]{
                                    "category",
                                    CategoryManager.getInstance(getContext()).getSelectedSource()
                            },
                            "timestamp DESC");
                    break;

            }
            return loader;
        }

         @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            final Cursor cursor = data;

            loadFlippers(loader, cursor);
        }

        public void loadFlippers(Loader<Cursor> loader, Cursor data) {
            // Returns if onCreateView has not yet built the flipper lists.
            if (flippers == null)
                return;

            // An empty result leaves the flippers showing whatever they had.
            if (data.getCount() > 0) {
                // ランダムで選択
                colorIndex = random.nextInt(3);

                CoverAdapterViewFlipper flipper0 = flippers.get(0);
                // Auto-flip is paused while adapters are created or given the new cursor, and
                // resumed after the last bind.
                flipper0.stopFlipping();

                for (CoverAdapterViewFlipper flipper : flippers) {
                    if (flipper != null) {
                        // Every flipper shares the same cursor and the same randomly picked color
                        // set; initPosition 0 matters only on the first bind.
                        flipper.bindCursor(data, 0, colorSets.get(colorIndex));
                    }
                }

                for (CoverAdapterViewFlipper info_flipper : infoFlippers) {
                    if (info_flipper != null) {
                        info_flipper.bindCursor(data, 0, colorSets.get(colorIndex));
                    }
                }

                flipper0.startFlipping();
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

}
