/*
 * Shows the user's pinned articles from a CursorLoader (id 2) over the content provider in a
 * RecyclerView. The list adapter is wrapped by swipe and touch-guard managers. The first cursor
 * builds the adapter, and later cursors are swapped into it, rewrapping it if the view was
 * recreated. PinnedBookmarksLoader runs as id 3 when the view is created and as id 1 from
 * refreshPins. When it finishes, the pin query restarts under id 0 and the list reloads. Swiping a
 * row away unpins the article and shows the info view once the list is empty. Tapping a row asks a
 * SwipeRightPageInterface host to open it. The fragment also wires the toolbar back button and the
 * login/logout menu label.
 */
package com.gartevo.bigmag2.features.pin;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.interfaces.SwipeRightPageInterface;
import com.gartevo.core.U;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.fragment.AlertDialogFragment;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;

import java.util.ArrayList;

import com.h6ah4i.android.widget.advrecyclerview.animator.BaseItemAnimator;
import unnamed.PinnedBookmarksLoader;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

/**
 * Shows the pinned articles in a swipeable list.
 */
public class PinFragment extends CoreFragment {

    /**
     * Both managers are rebuilt whenever the adapter is wrapped for a new RecyclerView; keeping
     * them lets the old pair be released first.
     */
    private RecyclerViewSwipeManager wrapManager;
    private RecyclerViewTouchActionGuardManager touchManager;

    /**
     * This is null until the first pins cursor arrives. It then outlives view recreation and is
     * reattached to the new RecyclerView in onLoadFinished.
     */
    private PinSwipeableItemAdapter pinAdapter = null;
    /**
     * This is the wrapped adapter the RecyclerView actually uses, not pinAdapter itself.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    /**
     * Collects the content ids of articles swiped away while this fragment instance lives.
     */
    private ArrayList<String> removedPins = new ArrayList<>();

    private ViewGroup infoView;

    @Override
    protected void onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        recyclerView = (RecyclerView) view.findViewById(R.id.pins_recycle_view);
        infoView = (ViewGroup) view.findViewById(R.id.info);
        // Returning true consumes every touch on this view, so those events go no further to
        // parent views' touch handling.
        view.findViewById(R.id.block_swipe_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        setupToolbar(view);

        setHasOptionsMenu(true);

        // If a loader with id 2 already exists, initLoader would reuse its old result, so restart
        // it to force a fresh query; otherwise init creates it.
        if (getLoaderManager().getLoader(2) != null) {
            getLoaderManager().restartLoader(2, Bundle.EMPTY, pinsLoaderCallbacks);
        } else {
            getLoaderManager().initLoader(2, Bundle.EMPTY, pinsLoaderCallbacks);
        }

        // The same check for the bookmarks loader means a new PinnedBookmarksLoader runs each time
        // the view is created, and its completion triggers another pin reload.
        if (getLoaderManager().getLoader(3) != null) {
            getLoaderManager().restartLoader(3, Bundle.EMPTY, actionLoaderCallbacks);
        } else {
            getLoaderManager().initLoader(3, Bundle.EMPTY, actionLoaderCallbacks);
        }

    }

    /**
     * This is called only while pinAdapter is null, that is, for the very first cursor.
     */
    private void setupAdapter(Cursor cursor) {

        touchManager = new RecyclerViewTouchActionGuardManager();
        // Vertical scrolling is intercepted while an item animation runs, so a scroll cannot start
        // mid-swipe.
        touchManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchManager.setEnabled(true);

        wrapManager = new RecyclerViewSwipeManager();

        pinAdapter = new PinSwipeableItemAdapter(cursor, getActivity());

        pinAdapter.setEventListener(new PinSwipeableItemAdapter.EventListener() {
            @Override
            public void onPinRemoved(String contentId, String title) {

                // SwipeRemoveAction calls this after removing the row from the adapter's list, so
                // isEmpty already reflects the removal.
                removedPins.add(contentId);

                if (pinAdapter.isEmpty()) {
                    // The view may already be destroyed when a swipe completes, so infoView is
                    // null-checked.
                    if (infoView != null)
                        infoView.setVisibility(View.VISIBLE);
                }

                PinUtils.unpinArticle(getActivity(), contentId, title);

            }

            @Override
            public void onPinClicked(String contentId) {
                // A null id is ignored. The host must implement SwipeRightPageInterface or the tap
                // does nothing. The article is opened with source "pin".
                if (contentId != null) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof SwipeRightPageInterface) {
                        ((SwipeRightPageInterface) activity).openArticle(contentId, "pin");
                    }
                }

            }

        });

        // wrap for swiping
        adapter = wrapManager.createWrappedAdapter(pinAdapter);
        final BaseItemAnimator animator = new SwipeDismissItemAnimator();
        // With change animations off, only the add and remove animations of
        // SwipeDismissItemAnimator run.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter); // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);


        touchManager.attachRecyclerView(recyclerView);
        wrapManager.attachRecyclerView(recyclerView);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from other fragments' menus off this toolbar.
        menu.clear();
        inflater.inflate(ResourcesUtils.getResourceId(getActivity(), "menu", "menu_pin"), menu);
        updateLoginMenuItem(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void updateLoginMenuItem(Menu menu) {
        // There is no null check here, so the menu_pin resource must contain action_login.
        MenuItem item = menu.findItem(R.id.action_login);
        if (AuthUtils.isSignedIn(getActivity())) {
            item.setTitle(U.Resources.getResourceId(getActivity(), "string", "menu_main_logout_text"));
        } else {
            item.setTitle(U.Resources.getResourceId(getActivity(), "string", "menu_main_login_text"));
        }
    }

    /**
     * These callbacks serve loader 2 and also loader 0, which each bookmarks-loader completion
     * restarts.
     */
    LoaderManager.LoaderCallbacks<Cursor> pinsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // A null or empty cursor shows the info text; INVISIBLE, unlike GONE, keeps its layout
            // space while it is hidden.
            if (cursor == null || cursor.getCount() < 1)
                infoView.setVisibility(View.VISIBLE);
            else {
                infoView.setVisibility(View.INVISIBLE);
            }

            if (pinAdapter != null) {
                // After a view recreation the new RecyclerView has no adapter, so the existing
                // adapter is wrapped again with fresh managers and reattached rather than rebuilt.
                if (recyclerView.getAdapter() == null) {
                    // The old managers, still attached to the previous RecyclerView, are released
                    // before new ones are built for this one.
                    if (wrapManager != null) wrapManager.release();
                    if (touchManager != null) touchManager.release();
                    touchManager = new RecyclerViewTouchActionGuardManager();
                    touchManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
                    touchManager.setEnabled(true);
                    wrapManager = new RecyclerViewSwipeManager();
                    adapter = wrapManager.createWrappedAdapter(pinAdapter);
                    final BaseItemAnimator animator = new SwipeDismissItemAnimator();
                    animator.setSupportsChangeAnimations(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(adapter); // requires *wrapped* adapter
                    recyclerView.setItemAnimator(animator);
                    touchManager.attachRecyclerView(recyclerView);
                    wrapManager.attachRecyclerView(recyclerView);
                }
                // Every later cursor replaces the adapter's whole item list and triggers a full
                // refresh.
                pinAdapter.swapCursor(cursor);
            } else {
                // The first cursor builds the adapter and managers, even when it is empty.
                setupAdapter(cursor);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            String[] projection = new String[]{"content_id",
                    "main_img_url",
                    "title",
                    "description_text",
                    "category",
                    "timestamp",
                    "comments_count",
                    "pinned_timestamp"};

            // The selection arguments "pin" and "1" fill the two placeholders in order. Rows come
            // newest-pinned first.
            String selection = "tag = ? AND is_pinned = ?";

            return new CursorLoader(getActivity(), GarteVoContentProvider.CONTENT_URI_CONTENTS,
                    projection, selection, new String[]{"pin", "1"},
                    "pinned_timestamp DESC");
        }

    };

    /**
     * Online, the bookmarks loader is restarted under id 1, so a new load runs even if one already
     * exists. Offline, an alert dialog is shown and the list is left unchanged.
     */
    public void refreshPins() {
        if (AndroidUtils.isNetworkAvaliable(getActivity())) {
            getLoaderManager().restartLoader(1, Bundle.EMPTY, actionLoaderCallbacks);
        } else {
            AlertDialogFragment.newInstance(0).show(getFragmentManager(), "alert_dialog");
        }
    }

    /**
     * These callbacks are shared by loader ids 1 and 3. The loaded string is ignored; only
     * completion matters.
     */
    LoaderManager.LoaderCallbacks<String> actionLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            onActionFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            // Both callers pass Bundle.EMPTY as args.
            return new PinnedBookmarksLoader(getActivity(), args);
        }

        private void onActionFinished(Loader<String> loader, String data) {
            // Restarting under id 0 forces a fresh pins query after each bookmarks load, which
            // goes to pinsLoaderCallbacks.onLoadFinished.
            getLoaderManager().restartLoader(0, Bundle.EMPTY, pinsLoaderCallbacks);
        }
    };

    public void reapplyToolbar() {
        // getView() is null once the view is destroyed, and setupToolbar then does nothing.
        setupToolbar(getView());
    }

    public void setupToolbar(View view) {

        if (view != null) {
            final Toolbar toolbar = (Toolbar) view.findViewById(R.id.pin__action_bar);

            // Pin action view buttons
            if (toolbar != null) {
                View backButton = toolbar.findViewById(R.id.back_button);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Go to previous page
                        FragmentActivity activity = getActivity();
                        activity.onBackPressed();
                    }
                });

                // The host must be a CoreActivity. Making this toolbar the support action bar lets
                // the menu from onCreateOptionsMenu appear on it.
                CoreActivity activity = (CoreActivity) getActivity();
                activity.setSupportActionBar(toolbar);
            }
            // This runs even when no pin toolbar is found, and then hides the title of whatever
            // action bar the activity already has.
            ActionBar actionBar = ((CoreActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }

        }
    }
}
