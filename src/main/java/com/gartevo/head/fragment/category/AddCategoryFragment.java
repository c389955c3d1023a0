/*
 * Lets the user check and uncheck the categories found under the root node's child titled
 * "categories", and reports the checked ones. onCreate rebuilds the node tree from the section
 * array in the arguments, pre-checks the user's favourite categories and sorts the nodes.
 * onCreateView binds that same list to the sticky-header list. onItemClick toggles a node and
 * re-sorts it, and checkedCount stops the last checked node from being unchecked. The ready button
 * hands control to the parent fragment, which can read the result through getCheckedSections.
 */
package com.gartevo.head.fragment.category;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.head.R;
import com.gartevo.head.adapter.AddCategoryAdapter;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.CheckedNodeComparator;
import unnamed.SectionPositionComparator;

public class AddCategoryFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * The parent fragment implements this. onAttach casts getParentFragment() to it, and the ready
	 * button calls onRightClick.
	 */
	public interface OnRightListButtonClick {
		public void onRightClick();
	}

	/**
	 * Stays null when the arguments hold no sections, when no root node is built, or when no child
	 * is titled "categories".
	 */
	ArrayList<CategoryNode> nodes;
	StickyListHeadersListView listView;

	OnRightListButtonClick listener;
	/**
	 * Counts the checked nodes. checkFavorites raises it and onItemClick keeps it in step, and a
	 * value of 1 is what blocks unchecking the last node.
	 */
	int checkedCount = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A parent that doesn't implement the interface is only logged, and listener then stays
		// null.
		try {
			listener = (OnRightListButtonClick) getParentFragment();
		} catch (ClassCastException e) {
			L.d(
					"Test",
					activity.toString()
							+ " must implement OnPageFragmentPosition,OnPageFragmentTouchListener and OnViewPagerStateChange");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Parcelable[] parcels = getArguments().getParcelableArray(
				"gartevo.category.sections");
		// The elements are copied into a SectionEntity[], because a restored bundle returns the
		// array typed as a plain Parcelable[].
		if (parcels != null) {
            SectionEntity[] sectionEntities = Arrays.copyOf(parcels, parcels.length, SectionEntity[].class);
            // The root id depends on the current activity. If rootNode returns null, nodes is
            // never set.
            CategoryNode rootNode = CategoryNode.rootNode(sectionEntities, CountriesUtils.getRootNodeId(getActivity()));
            if (rootNode != null) {
                for (CategoryNode node : rootNode.getChilds()) {
                    // Each matching child replaces nodes, so the last child titled "categories" is
                    // the one kept.
                    if (((SectionEntity)node.getObject()).getTitle().equals("categories")) {
                        nodes = node.getChilds();
                        Collection<SectionEntity> favoriteCategories = CategoryManager.getInstance(getActivity()).getFavoriteCategories();
                        if (favoriteCategories != null) {
                            // Copied into an ArrayList because checkFavorites takes that type. It
                            // runs before sorting, so checked states are in place when
                            // CheckedNodeComparator is applied.
                            checkFavorites(new ArrayList<SectionEntity>(favoriteCategories));
                        }
                        // Collections.sort is stable, so the second sort decides the final order,
                        // and nodes that tie under it keep their order from the position sort.
                        Collections.sort(nodes , new SectionPositionComparator());
                        Collections.sort(nodes , new CheckedNodeComparator());
                    }
                }
            }
        } else
			L.e("MaximCategoryDrawerFragment",
					" Cannot get SectionEntity[] from parcelable");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				U.Resources.getLayoutId(getActivity(), "f_add_theme"), container,
				false);

		TextView readyButton = (TextView) v.findViewById(R.id.button_ready);

		readyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightClick();
			}
		});

		listView = (StickyListHeadersListView) v
				.findViewById(R.id.headers_list);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setAreHeadersSticky(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));

		AddCategoryAdapter adapter = new AddCategoryAdapter(this.nodes);
		listView.setAdapter(adapter);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		nodes = null;
		listView = null;
		listener = null;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes nodes directly, so the adapter must show nodes in the same order. This
		// is why every re-sort below ends with notifyDataSetChanged.
		CategoryNode node = nodes.get(position);

        // Example: with one checked node, tapping that node only shows the dialog and it stays
        // checked. Tapping an unchecked node instead raises checkedCount to 2 and checks it.
        if (checkedCount == 1 && node.isChecked()) {
            showAlertDialog();
        }else {
            if (node.isChecked()) {
                checkedCount--;
            } else {
                checkedCount++;
            }
            // The count is adjusted first, while isChecked still reports the old state. The toggle
            // comes after it.
            node.changeChecked();
            Collections.sort(nodes,new SectionPositionComparator());
            Collections.sort(nodes,new CheckedNodeComparator());
            ((AddCategoryAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
	}

    /**
     * Each favourite checks the first node with the same id and raises checkedCount. Favourites
     * with no matching node are skipped, and break stops the scan once a match is found.
     */
    private void checkFavorites(ArrayList<SectionEntity> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (SectionEntity section : arrayList) {
                for (CategoryNode node : nodes) {
                    if (section.getId().equals(node.getId())) {
                        node.changeChecked();
                        checkedCount++;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the checked sections in the list's current sorted order, or an empty list when none
     * are checked.
     */
    public ArrayList<SectionEntity> getCheckedSections() {
        ArrayList<SectionEntity> checkedSections = new ArrayList<>();
        for (CategoryNode node : nodes) {
            if (node.isChecked()) {
                SectionEntity section = (SectionEntity) node.getObject();
                checkedSections.add(section);
            }
        }
        return checkedSections;
    }

    private void showAlertDialog() {
        // The child fragment manager makes the dialog belong to this fragment, under the tag
        // "fragment_alert".
        FragmentManager fm = getChildFragmentManager();
        AddCategoryDialogFragment dialogFragment = new AddCategoryDialogFragment();
        dialogFragment.show(fm, "fragment_alert");
    }
}
