/*
 * Lets the user pick favorite categories from the sections under the section titled "categories",
 * and switch the country root node from a spinner in the list. Data arrives through three cursor
 * loaders. The categories loader finds that section's id and starts the sections loader with it,
 * whose rows feed the adapter, while the root nodes loader fills categoryNames and categoryIds for
 * the spinner. Category taps update a counter of picks still needed, shown in an in-list card and
 * in a copy pinned at the top once the list scrolls past the card, and toggle the save button.
 * Saving writes favorites to the content provider and CategoryManager and opens MainActivity;
 * confirming a country change resets related preferences and opens ZeroActivity.
 */
package com.gartevo.bigmag2.features.topics;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.bigmag2.features.ZeroActivity;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.services.provider.GarteVoContentProvider;

import java.util.ArrayList;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A class for topic category screen
 */

public class TopicsActivity extends CoreActivity implements TopCounterListener {

    // List of root categories (countries)
    ArrayList<String> categoryNames;
    /**
     * Parallel to categoryNames, so entry i is the _id of the country named at i. Both are null
     * until the root nodes loader delivers, and are rebuilt on each delivery.
     */
    ArrayList<String> categoryIds;

    /**
     * Last index reported by onCategoryClick; the cards show 3 - selectedIndex and are hidden once
     * it reaches 3.
     */
    int selectedIndex;

    /**
     * The card inside the list and its pinned copy at the top. The in-list fields are reassigned
     * from the bound holder or by findViewById and can be null when that card isn't attached, so
     * updateCountCard null-checks them, while the top fields are used unchecked.
     */
    RelativeLayout topCountContainer;
    RelativeLayout countContainer;

    TextView countNumberTop;
    TextView countNumber;

    TextView countTitleTop;
    TextView countTitle;

    RecyclerView topicsRecycler;
    Button topicsFab;

    TopicsAdapter adapter;

    /**
     * Vertical scroll offset minus the in-list card's Y from the last scroll event; positive means
     * the list has scrolled past the card. updateCountCard reads this stored value.
     */
    private float scrollOffset;

    // Each loader's id is different
    final int rootNodesLoaderId = 12;
    /**
     * Final with constant initializers, so they can serve as case labels in onCreateLoader and
     * handleLoaderResult.
     */
    final int sectionsLoaderId = 14;
    final int categoriesLoaderId = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicsRecycler = (RecyclerView) findViewById(R.id.topics_recycler);
        topicsFab = (Button) findViewById(R.id.topics_fab);

        // If the layout has no save button, no save action is wired.
        if (topicsFab != null) {
            topicsFab.setOnClickListener(favoriteClickListener);
        }

        // Fancy counter card initialisation
        countContainer = (RelativeLayout) findViewById(R.id.count_container);
        topCountContainer = (RelativeLayout) findViewById(R.id.count_container_top);
        countNumber = (TextView) findViewById(R.id.count_number);
        countNumberTop = (TextView) findViewById(R.id.count_number_top);
        countTitle = (TextView) findViewById(R.id.count_title);
        countTitleTop = (TextView) findViewById(R.id.count_title_top);


        // Starts with no cursor; the sections loader swaps one in later.
        adapter = new TopicsAdapter(null);
        adapter.setAction(topicsAction);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        topicsRecycler.setLayoutManager(layoutManager);
        topicsRecycler.setHasFixedSize(true);
        topicsRecycler.setAdapter(adapter);
        topicsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Looked up again on every scroll, since the card can leave or join the view
                // hierarchy; when it is absent, the pinned copy keeps its current visibility.
                countContainer = (RelativeLayout) findViewById(R.id.count_container);
                if (countContainer != null) {
                    // For example, an offset of 300 with the card at Y 120 gives 180, which shows
                    // the pinned copy while picks remain; an offset of 50 gives -70 and hides it.
                    scrollOffset = recyclerView.computeVerticalScrollOffset() - countContainer.getY();
                    if (scrollOffset > 0) {
                        if (selectedIndex < 3) {
                            topCountContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topCountContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The sections loader can only start once the categories loader has delivered its root_id;
        // the root nodes loader runs independently. initLoader reuses an existing loader with the
        // same id, so on recreation the last results are redelivered.
        getSupportLoaderManager().initLoader(categoriesLoaderId, Bundle.EMPTY, loaderCallbacks);
        getSupportLoaderManager().initLoader(rootNodesLoaderId, Bundle.EMPTY, loaderCallbacks);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinds every row after a configuration change handled by this activity.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the adapter's and the button's references to these anonymous listeners, which hold
        // this activity, and then nulls the fields.
        adapter.setAction(null);
        topicsFab.setOnClickListener(null);

        topicsAction = null;
        favoriteClickListener = null;
    }

    // Updates both counter cards with the number of categories still to be chosen
    private void updateCountCard() {
        // selectedIndex 0 shows 3 with the topics_count_title_23 string, 1 shows 2 with it, and 2
        // shows 1 with topics_count_title_1; 3 or more hides both cards.
        if (selectedIndex < 3) {
            if (countContainer != null) {
                countContainer.setVisibility(View.VISIBLE);
            }

            if (countNumber != null) {
                countNumber.setText(String.valueOf(3 - selectedIndex));
            }

            String countString;
            // The pinned copy is updated whether or not the in-list card is attached.
            countNumberTop.setText(String.valueOf(3 - selectedIndex));

            if (selectedIndex == 2) {
                countString = getResources().getString(U.Resources.getResourceId(this, "string", "topics_count_title_1"));
            } else {
                countString = getResources().getString(U.Resources.getResourceId(this, "string", "topics_count_title_23"));
            }

            if (countTitle != null) {
                countTitle.setText(countString);
            }

            countTitleTop.setText(countString);
            // Uses the offset saved by the last scroll event, so the pinned copy appears at once
            // if the list is already past the card.
            if (scrollOffset > 0) {
                topCountContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (countContainer != null) {
                countContainer.setVisibility(View.INVISIBLE);
            }
            topCountContainer.setVisibility(View.INVISIBLE);
        }
    }

    TopicsAdapter.TopicsAction topicsAction = new TopicsAdapter.TopicsAction() {
        @Override
        public void onSpinnerClick(final int index) {
            // Asks for confirmation before changing country; index is the chosen position in
            // categoryNames and categoryIds.
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(TopicsActivity.this)
                    .content(getResources().getString(R.string.langauge_chooser_message))
                    .negativeText(getResources().getString(R.string.langauge_chooser_negative))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialogBuilder, @NonNull DialogAction dialog) {
                            // Cancelling asks the adapter to refresh its first item and leaves the
                            // stored root node unchanged.
                            if (adapter != null) {
                                adapter.refreshFirstItem();
                            }
                        }
                    })
                    .positiveText(getResources().getString(R.string.langauge_chooser_positive))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialogBuilder, @NonNull DialogAction dialog) {

                            // Sets first.start to true, the opposite of what saving favorites
                            // writes, then stores the chosen country as the root node; categoryIds
                            // and categoryNames must already be filled by the root nodes loader or
                            // get(index) fails.
                            PreferenceManager.getDefaultSharedPreferences(TopicsActivity.this).edit()
                                    .putBoolean("com.gartevo.shared.prefs.first.start", true).apply();

                            CountriesUtils.setRootNode(TopicsActivity.this,
                                    categoryIds.get(index), categoryNames.get(index));

                            SharedPreferences.Editor preferences = PreferenceManager
                                    .getDefaultSharedPreferences(TopicsActivity.this).edit();
                            // Switches the tab to feed and drops the current and previous search
                            // title filters (the keys SearchUtils writes) and the selected source
                            // entries, applied in one batch.
                            preferences.putString("tab_type", "feed");
                            preferences.remove("key.search.title_filter");
                            preferences.remove("key.search.prev_title_filter");
                            preferences.remove("key.selected_source_id");
                            preferences.remove("key.is_brandd");
                            preferences.apply();


                            // Analytics
                            AnalyticsUtilsV2.getInstance().sentEventV2("Change Country");

                            // Opens ZeroActivity without finishing this activity.
                            Intent i = new Intent(TopicsActivity.this, ZeroActivity.class);
                            startActivity(i);
                        }
                    });

            dialogBuilder.build().show();
        }

        @Override
        public void onCategoryClick(boolean checked, int index) {
            // Determine if button should be shown and update card counter
            selectedIndex = index;

            // Re-finds the in-list card views. Any that aren't attached come back null and are
            // skipped by updateCountCard, while the pinned copy is still updated.
            countContainer = (RelativeLayout) findViewById(R.id.count_container);
            countNumber = (TextView) findViewById(R.id.count_number);
            countTitle = (TextView) findViewById(R.id.count_title);
            updateCountCard();

            if (topicsFab != null) {
                if (checked) {
                    // The visibility checks make the animation run only on an actual show or hide,
                    // not on every tap.
                    if (topicsFab.getVisibility() == View.INVISIBLE) {
                        topicsFab.setVisibility(View.VISIBLE);
                        Animation topicsButtonAnimIn = AnimationUtils.loadAnimation(TopicsActivity.this,
                                R.anim.topics__button_animation);

                        topicsFab.setAnimation(topicsButtonAnimIn);
                        topicsButtonAnimIn.start();
                    }
                } else {
                    if (topicsFab.getVisibility() == View.VISIBLE) {
                        topicsFab.setVisibility(View.INVISIBLE);
                        Animation topicsButtonAnimOut = AnimationUtils.loadAnimation(TopicsActivity.this,
                                R.anim.topics__button_animation_out);
                        topicsFab.setAnimation(topicsButtonAnimOut);
                        topicsButtonAnimOut.start();
                    }
                }
            }
        }
    };

    View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter != null) {
                // Maps section id to a value; only entries equal to 1 are saved as favorites.
                SparseArray<Integer> favoriteMap = adapter.getFavorites();

                ContentValues values = new ContentValues();
                values.put("is_favorite", 0);
                // First clears is_favorite on every section row (no selection), then sets it on
                // each favorite by id, so sections left unselected end up cleared. For example,
                // {12:1, 15:0, 20:1} sets rows 12 and 20 and saves ["12","20"] to CategoryManager.
                getContentResolver().update(GarteVoContentProvider.CONTENT_URI_SECTIONS, values, null, null);
                ArrayList<String> newFavoritesList = new ArrayList<>();
                for (int i = 0; i < favoriteMap.size(); i++) {
                    int key = favoriteMap.keyAt(i);

                    if (favoriteMap.get(key) == 1) {
                        values.clear();
                        values.put("is_favorite", 1);
                        Uri uri = ContentUris.withAppendedId(GarteVoContentProvider.CONTENT_URI_SECTIONS, key);
                        getContentResolver().update(uri, values, null, null);
                        newFavoritesList.add(String.valueOf(key));
                    }
                }

                CategoryManager.getInstance(TopicsActivity.this).setFavoriteCategoriesString(newFavoritesList);

                // Sets first.start to false; the country dialog sets it back to true.
                PreferenceManager.getDefaultSharedPreferences(TopicsActivity.this).edit().putBoolean("com.gartevo.shared.prefs.first.start", false).apply();

                AnalyticsUtilsV2.getInstance().sentEventV2("Favorite Categories Change");

            }
            // MainActivity opens even when adapter is null and nothing was saved.
            Intent intent = new Intent(TopicsActivity.this, MainActivity.class);
            startActivity(intent);
        }
    };


    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

            CursorLoader loader = null;

            // i is the loader id; an unknown id, or sectionsLoaderId without a bundle, returns a
            // null loader.
            switch (i) {

                // Gets list of root categories (countries)
                case rootNodesLoaderId:
                    loader = new CursorLoader(TopicsActivity.this, GarteVoContentProvider.CONTENT_URI_ROOT_NODES, null, null, null, "position");
                    break;

                // Gets sub category based on provided id
                case sectionsLoaderId:
                    if (bundle == null) {
                        break;
                    }
                    // Selects the children of the given root section, ordered by position.
                    int id = bundle.getInt("root_id");
                    String param = String.valueOf(id);
                    String[] parameters = {param};
                    String selection = "parent_id = ?";
                    loader = new CursorLoader(TopicsActivity.this, GarteVoContentProvider.CONTENT_URI_SECTIONS, null, selection, parameters, "position");
                    break;

                // Finds the section titled "categories"
                case categoriesLoaderId:
                    // Passed as the selection argument, so this selects every column of the
                    // section rows whose title is "categories", unsorted.
                    String[] columns = {"categories"};
                    String where = "title= ?";
                    loader = new CursorLoader(TopicsActivity.this, GarteVoContentProvider.CONTENT_URI_SECTIONS, null, where, columns, null);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            handleLoaderResult(loader, cursor);
        }


        public void handleLoaderResult(Loader<Cursor> loader, Cursor cursor) {
            switch (loader.getId()) {

                // Process sub categories data
                case sectionsLoaderId:
                    // Favorites are read from the cursor before it becomes the adapter's data.
                    adapter.loadFavorites(cursor);
                    adapter.swapCursor(cursor);
                    break;

                // Process list of all countries
                case rootNodesLoaderId:
                    // A null cursor leaves the spinner data and both lists as they were.
                    if (cursor != null) {
                        categoryNames = new ArrayList<>();
                        categoryIds = new ArrayList<>();

                        // The loader delivers the same cursor again when the screen starts again.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            categoryNames.add(cursor.getString(cursor.getColumnIndex("name")));
                            categoryIds.add(cursor.getString(cursor.getColumnIndex("_id")));
                        }

                        String rootNodeId = CountriesUtils.getRootNodeId(TopicsActivity.this);

                        // The last matching id wins; with no match the index stays -1 and is
                        // passed on unchanged. rootNodeId must not be null.
                        int categoryIndex = -1;
                        for (int i = 0; i < categoryIds.size(); i++) {
                            if (rootNodeId.equals(categoryIds.get(i))) {
                                categoryIndex = i;
                            }
                        }

                        adapter.setSpinnerData(categoryIndex, categoryNames);
                    }

                    break;

                // Load the sub categories of the "categories" section
                case categoriesLoaderId:
                    // A null or empty result starts nothing, so the category list stays empty.
                    if (cursor == null) {
                        break;
                    }

                    if (cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        // Only the first row's _id is used if several sections carry that title.
                        int rootId = cursor.getInt(cursor.getColumnIndex("_id"));
                        Bundle args = new Bundle();
                        args.putInt("root_id", rootId);
                        // If the sections loader already exists, initLoader keeps it and ignores
                        // these args.
                        getSupportLoaderManager().initLoader(sectionsLoaderId, args, loaderCallbacks);

                    }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Runs for any of the three loaders and clears the adapter's cursor each time.
            adapter.swapCursor(null);
        }
    };

    @Override
    public void refreshTopCounter(TopicsAdapter.TopItemHolder holder) {
        // Points the in-list card fields at the views of the bound holder, then redraws both cards
        // with the current selection.
        countContainer = holder.countContainer;
        countNumber = holder.countNumber;
        countTitle = holder.countTitle;
        updateCountCard();
    }
}
