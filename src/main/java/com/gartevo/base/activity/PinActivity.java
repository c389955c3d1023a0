/*
 * Lists the user's locally stored pins in a swipeable RecyclerView and opens a tapped pin as an
 * article fragment in a drawer as wide as the screen. The first load runs when the common service
 * connects, and it builds the list only if there are pins. Swiping a pin away removes it through
 * the service and records its id. pinCheck adds or removes an id in the same list. Closing the
 * drawer removes the article fragment, sets the refresh flag and reloads the pins through the
 * server connection's binder, so the existing adapter is updated in place. Backing out with no
 * article open returns the collected ids to the caller under EXTRA_PINS_DEL.
 */
package com.gartevo.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.article.widget.FontSizeButton;
import com.gartevo.base.R;
import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.common.fragment.BrowserFragment;
import com.gartevo.common.service.CommonService;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.pin.adapter.PinSwipeableItemAdapter;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.PinEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;

import java.util.ArrayList;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.animator.BaseItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

public class PinActivity extends BaseActivity implements ArticleFragment.ActionsListener, FontSizeButton.OnFontSizeChangeListener {
    public static final String TAG = "PinsActivity";
    /**
     * Key for the ArrayList<String> of content ids that is put in the result intent.
     */
    public static final String EXTRA_PINS_DEL = "gartevo.pin.pins_delete";
    public static final short REQUEST_CODE = 5;
    /**
     * Tag of the single article fragment in the drawer; back handling, font-size changes and
     * drawer closing all find the fragment by it.
     */
    public static final String PINS_ARTICLE_FRAGMENT_TAG = "gartevo.pins.article.fragment";

    private RecyclerView recyclerView;
    /**
     * Swipe-manager wrapper around itemAdapter; the RecyclerView holds this one, so change
     * notifications go to it.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewSwipeManager recyclerViewSwipeManager;
    private RecyclerViewTouchActionGuardManager recyclerViewTouchActionGuardManager;

    private PinSwipeableItemAdapter itemAdapter;
    private FrameLayout article;
    private DrawerLayout drawer;
    private ViewGroup info;
    /**
     * Chooses the branch in refreshPinList: false builds the list the first time; true updates the
     * existing adapter and is reset once that is done.
     */
    private boolean refresh = false;
    /**
     * Content ids reported back to the caller; onPinRemoved appends an id, and pinCheck toggles
     * whether an id is present.
     */
    private ArrayList<String> pinsToDelete = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        recyclerView = (RecyclerView) findViewById(R.id.pins_recycle_view);


        article = (FrameLayout) findViewById(R.id.article_drawer);
        info = (ViewGroup) findViewById(R.id.info);
        drawer.addDrawerListener(drawerListener);
        View back = findViewById(R.id.common__back_button);
        if (back != null) {
            back.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }
            );
        }
        if ( drawer != null ) {
            // Locked closed so the user cannot swipe the drawer open; only openDrawer in
            // onPinClicked opens it.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        setArticleDrawerWidthToFullWidth();

    }

    /**
     * Sets the drawer panel's width to the current display width, e.g. a 1080 px wide display
     * gives lp.width = 1080. It runs again on configuration changes because widthPixels changes
     * when the screen rotates.
     */
    private void setArticleDrawerWidthToFullWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) article.getLayoutParams();
        lp.width = width;
        article.setLayoutParams(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName("Pins screen");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setArticleDrawerWidthToFullWidth();
    }

    /**
     * The first pin load waits for the service, because the pins are fetched through its binder.
     */
    @Override
    protected void onCommonServiceConnected(final CommonService.CommonBinder CommonService) {
        super.onCommonServiceConnected(CommonService);
        refreshPinList(CommonService);
    }

    /**
     * Does nothing for a null binder. Otherwise it fetches local pins and only uses the first
     * cursor of the callback.
     */
    private void refreshPinList(final CommonService.CommonBinder CommonService) {
        if (CommonService != null ) {
            CommonService.getPinsLocal(new CommonService.OnGetArticlesCallback() {
                @Override
                public void onSuccess(ContentController.ContentCursor content, ContentController.ContentCursor pins) {
                    // Update path after the drawer closes. It only updates when an adapter already
                    // exists, and it can show the empty-state view but never hides it.
                    if (refresh) {
                        if (itemAdapter != null) {
                            itemAdapter.updatePins(content, CommonService);
                            wrappedAdapter.notifyDataSetChanged();
                            refresh = false;
                            if (itemAdapter.isPinsEmpty()) {
                                if (info != null) {
                                    info.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // First-load path: no rows shows the empty-state view; otherwise the view
                        // is hidden and the list is built.
                        if (content.getContentCursor().getCount() == 0) {
                            if (info != null) {
                                info.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (info != null) {
                                info.setVisibility(View.INVISIBLE);
                            }
                            // The itemAdapter null check keeps the RecyclerView from being set up
                            // a second time if this path runs again.
                            if (recyclerView != null && itemAdapter == null) {
                                setRecycleView(content);
                            }

                        }
                    }
                }

                // A failed load leaves the list and the empty-state view as they were.
                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Builds the swipe list. The touch guard and the swipe manager are created first, then the
     * item adapter with its listener, then the swipe wrapper, which becomes the RecyclerView's
     * adapter. Both managers are attached last, the guard before the swipe manager.
     */
    private void setRecycleView(ContentController.ContentCursor cursor) {
        recyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        // Stops vertical scrolling from starting while a swipe animation is running.
        recyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        recyclerViewTouchActionGuardManager.setEnabled(true);
        recyclerViewSwipeManager = new RecyclerViewSwipeManager();

        itemAdapter = new PinSwipeableItemAdapter(cursor, getCommonService(), PinActivity.this);

        itemAdapter.setEventListener(new PinSwipeableItemAdapter.EventListener() {
            @Override
            public void onPinRemoved(PinEntity pinEntity) {
                // The id is recorded before the removal request, and the empty callbacks mean it
                // stays recorded whether or not the removal succeeds.
                pinsToDelete.add(pinEntity.getContent().getId());
                if (itemAdapter.isPinsEmpty()) {
                    if (info != null) {
                        info.setVisibility(View.VISIBLE);
                    }
                }
                getCommonService().removePin(pinEntity, new CommonService.OnSimpleCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });

            }

            @Override
            public void onPinClicked(PinEntity pinEntity) {
                if (pinEntity != null) {
                    // The pin's content is shown in a fresh fragment on each click.
                    ArticleFragment articleFragment = ArticleFragment.newInstance(pinEntity.getContent(), false);
                    // replace keeps at most one article fragment under the tag in the drawer
                    // container.
                    getSupportFragmentManager().beginTransaction().replace(R.id.article_drawer, articleFragment, PINS_ARTICLE_FRAGMENT_TAG).commit();
                    drawer.openDrawer(article);
                }
            }
        });

        wrappedAdapter = recyclerViewSwipeManager.createWrappedAdapter(itemAdapter);

        final BaseItemAnimator animator = new SwipeDismissItemAnimator();

        // Change animations are turned off; only the swipe-dismiss animator runs.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);

        recyclerViewTouchActionGuardManager.attachRecyclerView(recyclerView);
        recyclerViewSwipeManager.attachRecyclerView(recyclerView);
    }

    /**
     * Back is handled in three cases. A full-screen article leaves full screen. Any other open
     * article closes the drawer, and the drawer listener then removes the fragment. With no
     * article open, the activity finishes with a fade.
     */
    @Override
    public void onBackPressed() {
        ArticleFragment fragment = ((ArticleFragment) getSupportFragmentManager().findFragmentByTag(PINS_ARTICLE_FRAGMENT_TAG));
        if ( fragment != null ) {
            if ( fragment.isFullScreen() ) {
                fragment.exitFullScreen();
            } else {
                drawer.closeDrawer(article);
            }
        } else {
            // A result is set only when ids were collected; otherwise the platform's default
            // RESULT_CANCELED reaches the caller.
            if (pinsToDelete.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_PINS_DEL, pinsToDelete);
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown releases both managers, detaches the animator and adapter from the
        // RecyclerView, releases the adapter wrappers and drops the item listener. pinsToDelete
        // becomes null here, which is why pinCheck checks for null.
        super.onDestroy();
        if (recyclerViewTouchActionGuardManager != null) {
            recyclerViewTouchActionGuardManager.release();
            recyclerViewTouchActionGuardManager = null;
        }
        if ( recyclerViewSwipeManager != null ) {
            recyclerViewSwipeManager.release();
            recyclerViewSwipeManager = null;
        }
        if ( recyclerView != null ) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if ( wrappedAdapter != null ) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        if ( itemAdapter != null ) {
            itemAdapter.setEventListener(null);
            itemAdapter = null;
        }
        pinsToDelete = null;
        article = null;
        if ( drawer != null ) {
            // The listener is unregistered before the field is cleared.
            drawer.removeDrawerListener(drawerListener);
            drawerListener = null;
            drawer = null;
        }
        info = null;
    }

    /**
     * Forwards the new size to the open article, if there is one; it does nothing when no article
     * fragment is attached.
     */
    @Override
    public void onFontSizeChange(int fontSize) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PINS_ARTICLE_FRAGMENT_TAG);
        if (fragment != null) {
            ((ArticleFragment)fragment).setFontSize(fontSize);
        }
    }

    @Override
    public void shareClick(ContentEntity content) {
        AnalyticsUtilsV2.getInstance().sentEvent("User Actions", "Share article", "Action");
        // The share link is built by appending the content id to a fixed prefix.
        BrowserFragment.shareContent(this, "http://news.example/share/article/" + content.getContent().getId(), content.getContent().getMainImgUrl(), content.getContent().getTitle());
    }

    @Override
    public void openBrowserClick(ContentEntity content) {
        BrowserActivity.start(this, content.getContent().getUrl(), content);
    }

    /**
     * Video full-screen requests are ignored in this screen.
     */
    @Override
    public void showFullScreenVideo(View view, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void closeFullScreenVideo() {

    }

    /**
     * Toggles the id: a present id is removed and an absent one is added. It does nothing after
     * onDestroy has nulled the list.
     */
    @Override
    public void pinCheck(String pinId) {
        if (pinsToDelete != null) {
            if (pinsToDelete.contains(pinId)) {
                pinsToDelete.remove(pinId);
            } else {
                pinsToDelete.add(pinId);
            }
        }
    }

    /**
     * Keeps the drawer lock in step with its state and reloads the pins each time the drawer
     * closes.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Unlocked while open so the user can swipe the drawer closed.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Removing the fragment here makes onBackPressed see no article afterwards and take
            // the finishing path.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(PINS_ARTICLE_FRAGMENT_TAG)).commit();
            refresh = true;
            // Setting refresh first sends the reload down the update path, so the list is
            // refreshed rather than rebuilt.
            refreshPinList(getServerConnection().getBinder());
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };
}
