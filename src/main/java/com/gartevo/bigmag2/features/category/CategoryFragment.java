/*
 * Builds a screen with a narrow category list and a grid of brand tiles, both filled from the
 * sections table of the content provider. onCreateView sizes and wires both RecyclerViews, then
 * starts the root loader, which queries the children of the current country's root node. Each root
 * child titled "categories" starts the categories loader with its id. Any other child starts the
 * sections loader, whose rows become brand tiles. All three loaders share one callbacks object and
 * are told apart by id.
 */
package com.gartevo.bigmag2.features.category;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartevo.bigmag2.R;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.services.provider.GarteVoContentProvider;

import unnamed.CategoryThemesAdapter;

public class CategoryFragment extends CoreFragment {

    private RecyclerView brandsRecyclerView;
    private RecyclerView categoriesRecyclerView;
    private RelativeLayout categoriesContainer;
    private BrandsAdapter brandsAdapter;
    private CategoryThemesAdapter categoriesAdapter;
    /**
     * These ids must stay final with constant initializers because they are case labels in
     * onCreateLoader's switch.
     */
    final int sectionsLoaderId = 33;
    final int categoriesLoaderId = 34;
    final int rootLoaderId = 35;

    @Override
    protected void onCreateView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        brandsRecyclerView = (RecyclerView) rootView.findViewById(R.id.brands_recycle_view);
        categoriesRecyclerView = (RecyclerView) rootView.findViewById(R.id.categories_recycler_view);
        categoriesContainer = (RelativeLayout) rootView.findViewById(R.id.categories_container);
        // Both adapters must exist before the root loader starts, since its result leads to
        // swapCursor calls on them.
        setupCategories();
        setupBrands();
        getLoaderManager().initLoader(rootLoaderId, Bundle.EMPTY, loaderCallbacks);
    }

    private void setupCategories() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Starts with no cursor; the categories loader's result is swapped in later.
        categoriesAdapter = new CategoryThemesAdapter(null);
        categoriesRecyclerView.setHasFixedSize(true);
        categoriesRecyclerView.setLayoutManager(layoutManager);
        categoriesRecyclerView.setAdapter(categoriesAdapter);
    }

    private void setupBrands() {
        // Number of brand columns, read from an integer resource by name.
        int COLUMNS = getResources().getInteger(U.Resources.getResourceId(getActivity(), "integer", "sources_columns"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Splits the screen width into COLUMNS+1 equal slices, one for the categories pane and
        // COLUMNS for brand tiles, and adds the leftover pixels to the slice: width 1080 with 3
        // columns gives 270, and width 1082 gives 270 + 2 = 272.
        int itemWidth = width / (COLUMNS+1);
        itemWidth += width % (COLUMNS+1);
        lp.width = itemWidth;
        // The categories pane sits below the toolbar and spans the full parent height.
        lp.addRule(RelativeLayout.BELOW, R.id.toolbar_nav);
        categoriesContainer.setLayoutParams(lp);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), COLUMNS, GridLayoutManager.VERTICAL, false);
        // Each brand tile is an itemWidth square, the same width as the categories pane.
        brandsAdapter = new BrandsAdapter(null, itemWidth);
        brandsRecyclerView.setHasFixedSize(true);
        brandsRecyclerView.setLayoutManager(gridLayoutManager);
        brandsRecyclerView.setAdapter(brandsAdapter);
    }

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Stays null for any id other than the three loader ids.
            CursorLoader loader = null;
            switch (id) {
                // The sections and categories queries differ only in the root_id taken from args,
                // and both sort by position; the root query leaves the order to the provider.
                case sectionsLoaderId:
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_SECTIONS, null,
                            "parent_id= ?",
                            new String[] {args.getString("root_id")},
                            "position");
                    break;
                case categoriesLoaderId:
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_SECTIONS, null,
                            "parent_id= ?",
                            new String[] {args.getString("root_id")},
                            "position");
                    break;
                case rootLoaderId:
                    loader = new CursorLoader(getActivity(),
                            GarteVoContentProvider.CONTENT_URI_SECTIONS, null,
                            "parent_id= ?",
                            new String[]{CountriesUtils.getRootNodeId(getActivity())},
                            null);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (loader.getId() == sectionsLoaderId) {
                brandsAdapter.swapCursor(data);
            }
            if (loader.getId() == categoriesLoaderId) {
                categoriesAdapter.swapCursor(data);
            }
            if (loader.getId() == rootLoaderId) {
                // On an empty cursor the loop never runs, because moveToFirst fails and
                // isAfterLast is then true.
                data.moveToFirst();
                // One Bundle is reused across rows. This works because initLoader builds a new
                // loader at once, copying root_id into the selection args before the next row
                // overwrites it.
                Bundle args = new Bundle();
                while (!data.isAfterLast()) {
                    if (data.getString(data.getColumnIndex("title")).equals("categories")) {
                        args.putString("root_id", data.getString(data.getColumnIndex(BaseColumns._ID)));
                        // initLoader keeps a loader that already exists for this id and ignores
                        // new args. If several rows reach a branch, only the first one's id is
                        // queried, and a redelivered root cursor does not restart the child
                        // loaders.
                        getLoaderManager().initLoader(categoriesLoaderId, args, loaderCallbacks);
                    } else {
                        args.putString("root_id", data.getString(data.getColumnIndex(BaseColumns._ID)));
                        getLoaderManager().initLoader(sectionsLoaderId, args, loaderCallbacks);
                    }
                    data.moveToNext();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
}
