/*
 * Hosts the main container, which stays invisible from view creation until a caller makes it
 * visible through setContainerVisibility. Once the view exists, it asks a MainActivity host to
 * restore the saved tab and turns on its options menu. The inflated menu is kept in a field so
 * updateMenuItems can be called again later. That call relabels the login item by sign-in state
 * and shows or hides the refresh and add-themes items from the AnalyticsUtilsV2 pager and feed
 * flags. onDestroyView drops both the view and the menu references, so setContainerVisibility and
 * updateMenuItems do nothing until a new view and menu exist.
 */
package com.gartevo.bigmag2.features.pager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.MainActivity;
import com.gartevo.bigmag2.features.interfaces.TabsInterface;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.users.auth.AuthUtils;

public class MainFragment extends CoreFragment {

    private View mainContainer;

    @Override
    protected void onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is assigned before the visibility call, so the null check in
        // setContainerVisibility passes and the container starts INVISIBLE.
        mainContainer = view.findViewById(R.id.main_container);
        setContainerVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The saved tab is restored only when hosted by MainActivity, once this view is in the
        // activity's window; any other host leaves the container invisible.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).loadSavedTab(((MainActivity) activity).tabEntities);
        }
        setHasOptionsMenu(true);
    }

    /**
     * The null check lets callers use this before onCreateView or after onDestroyView; such calls
     * have no effect.
     */
    public void setContainerVisibility(int visibility) {
        if (mainContainer != null) {
            mainContainer.setVisibility(visibility);
        }
    }

    /**
     * There is no null check here, so this may only be called between onCreateView and
     * onDestroyView.
     */
    public boolean isContainerVisible() {
        return mainContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        Log.d("toolbar", "onCreateOptionsMenu");
        // Clearing first drops any items already in the shared menu, so only the items from
        // menu_main remain.
        menu.clear();
        inflater.inflate(ResourcesUtils.getResourceId(getActivity(), "menu", "menu_main"), menu);
        // The menu is cached so updateMenuItems can run later, outside this callback, for example
        // when the sign-in state changes.
        this.menu = menu;
        updateMenuItems();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This is null until the first onCreateOptionsMenu and again after onDestroyView;
     * updateMenuItems checks for that.
     */
    Menu menu;

    /**
     * Each item is looked up and null-checked separately, so a menu resource that lacks one of
     * them still updates the others.
     */
    public void updateMenuItems() {
        if (this.menu != null) {
            MenuItem item = menu.findItem(R.id.action_login);
            if (item != null) {
                if (AuthUtils.isSignedIn(getActivity())) {
                    item.setTitle(U.Resources.getResourceId(getActivity(), "string", "menu_main_logout_text"));
                } else {
                    item.setTitle(U.Resources.getResourceId(getActivity(), "string", "menu_main_login_text"));
                }
            }
            MenuItem refresh = menu.findItem(R.id.action_refresh);
            if (refresh != null) {
                // The refresh item is visible only while AnalyticsUtilsV2 reports pager mode.
                if (AnalyticsUtilsV2.getInstance().isPager()) {
                    refresh.setVisible(true);
                } else {
                    refresh.setVisible(false);
                }
            }
            MenuItem themes = menu.findItem(R.id.action_add_themes);
            if (themes != null) {
                FragmentActivity activity = getActivity();
                // The themes item is changed only when the host implements TabsInterface;
                // otherwise it keeps the visibility set in the menu XML.
                if (activity instanceof TabsInterface) {
                    if (AnalyticsUtilsV2.getInstance().isFeed()) {
                        themes.setVisible(true);
                    } else {
                        themes.setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Both references are cleared before super, so nothing holds the old view or menu once the
        // view is gone.
        this.mainContainer = null;
        this.menu = null;
        super.onDestroyView();
    }
}
