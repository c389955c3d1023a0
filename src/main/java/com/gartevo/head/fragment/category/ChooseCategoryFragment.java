/*
 * Offers category choice through two optional parts of the layout, each set up only if its view
 * exists. The first is a RecyclerView over CategoryManager's categories. The second is a
 * multi-choice ListView of the sections whose parent is the root node, with a read button. Choices
 * go to the activity's OnCategoryClick and the bottom item to the parent's OnLeftListButtonClick,
 * both cast in onAttach. The ListView's checks are restored from savedChecked, or failing that
 * from CategoryManager's selected ids. A row tap selects only that row and notifies the activity.
 * The adapter's touch listener toggles a row without notifying, and the read button sends the
 * checked rows, or all rows if none are checked.
 */
package com.gartevo.head.fragment.category;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevo.category.interfaces.OnCategoryClick;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.head.R;
import com.gartevo.head.adapter.CategoryAdapterOld;
import com.gartevo.head.adapter.ChooseCategoryAdapter;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ChooseCategoryFragment extends Fragment {

	/**
	 * Held only in this field and never written to the outState bundle. It carries checks across a
	 * rebuild of this instance's view, but not across recreation of the fragment.
	 */
	private SparseBooleanArray savedChecked = null;

	private OnLeftListButtonClick leftListener;
	private OnCategoryClick categoryListener;
    private ListView listView;
    private TextView readButton;
    private RecyclerView recyclerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts share one try. If the first fails, the second is skipped and categoryListener
		// stays null as well.
		try {
			leftListener = (OnLeftListButtonClick) getParentFragment();
            categoryListener = (OnCategoryClick) getActivity();
		} catch (ClassCastException e) {
			Log.d("Test",
					activity.toString()
							+ " must implement OnPageFragmentPosition,OnPageFragmentTouchListener and OnViewPagerStateChange");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				U.Resources.getLayoutId(getActivity(), "f_choose_theme"), container, false);

        recyclerView = (RecyclerView)v.findViewById(R.id.choose_theme);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The spacing is applied above and below each item. Example: a dimension of 8px leaves
            // 16px between neighbours and 8px at the ends of the list. getDimension returns a
            // float, which the cast truncates.
            int decorHeight = (int)getResources().getDimension(U.Resources.getResourceId(getActivity(),
                    "dimen", "category__choose_theme__height"));
            recyclerView.addItemDecoration(new SpacingDecoration(decorHeight));
            String activeId = CategoryManager.getInstance(getActivity()).getSelectedId();
            Collection<SectionEntity> categoriesList = CategoryManager.getInstance(getActivity()).getCategoriesList();
            if (categoriesList != null) {
                // The categories are copied into a new list. With no categories from the manager,
                // the RecyclerView gets no adapter.
                final ChooseCategoryAdapter adapter = new ChooseCategoryAdapter(new ArrayList<SectionEntity>(categoriesList), activeId,getActivity());
                adapter.setOnBottomClickListener(new ChooseCategoryAdapter.OnBottomClickListener() {
                    @Override
                    public void onBottomClick() {
                        leftListener.onLeftClick();
                    }
                });
                adapter.setOnCategoryClickListener(new ChooseCategoryAdapter.OnCategoryClickListener() {
                    @Override
                    public void onCategoryClick(ArrayList<String> ids) {
                        categoryListener.onCategoryClick(ids);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }
		listView = (ListView)v.findViewById(R.id.list);
		 if (listView != null) {
            readButton = (TextView)v.findViewById(R.id.read);
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			Parcelable[] sectionParcelables = getArguments().getParcelableArray("gartevo.category.sections");
			final String rootNodeId = CountriesUtils.getRootNodeId(getActivity());
			ArrayList<SectionEntity> rootSections = new ArrayList<>();
			if (sectionParcelables != null) {
                SectionEntity[] sectionEntities = Arrays.copyOf(sectionParcelables, sectionParcelables.length, SectionEntity[].class);
                for (SectionEntity section : sectionEntities) {
                   // Only sections directly under the root node are listed.
                   if (section.getParentId().equals(rootNodeId)) {
                       rootSections.add(section);
                   }
                }
            }
			// The touch listener goes to the adapter, which gives rows a second path, toggleItem,
			// besides the item click below.
			final ArrayAdapter<SectionEntity> adapter = new CategoryAdapterOld(getActivity(),touchListener);
			adapter.addAll(rootSections);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                    // The order matters: the button text reflects the new check before the
                    // activity is notified.
                    selectOnlyItem(listView,view);
                    updateReadButton();
                    notifyCategorySelected();

				}
			});

			// With savedChecked null this clears every check. Otherwise it reapplies the saved
			// states.
			restoreChecked(listView, savedChecked);

			// Выставляем выбранные темы если есть
			if (listView.getCheckedItemCount() == 0 && listView.getCheckedItemPositions().size() == 0) {
				// Maps list positions to selected ids. Example: with selected ids ["b"] and rows
				// a, b, c, positions becomes {1: true}. Ids not in the list are skipped.
				SparseBooleanArray positions = new SparseBooleanArray();
				ArrayList<String> selectedIds = CategoryManager.getInstance(getActivity()).getSelectedIds();
                 if (selectedIds != null) {
                     for (String id : selectedIds) {
                         for (int i = 0; i < listView.getCount(); i++) {
                             SectionEntity data = (SectionEntity) listView.getItemAtPosition(i);
                             if (data.getId().equals(id)) {
                                 positions.put(i, true);
                                 break;
                             }
                         }
                     }
                     restoreChecked(listView, positions);
                 }
			}

			readButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    notifyCategorySelected();
				}
			});
            updateReadButton();
		}
		return v;
	}

    /**
     * The label matches getCheckedSections: with no checked rows, reading covers the whole list.
     */
    private void updateReadButton() {
        if (listView != null && readButton != null) {
            int count = listView.getCheckedItemCount();
            if (count > 0) {
                readButton.setText(R.string.category__read_button__read_selected);
            } else {
                readButton.setText(R.string.category__read_button__read_all);
            }
        }
    }

    /**
     * Replaces the adapter's sections with a fresh copy from CategoryManager, using the adapter
     * set in onCreateView.
     */
    public void refreshSections() {
        if (recyclerView != null) {
            Collection<SectionEntity> categoriesList = CategoryManager.getInstance(getActivity()).getCategoriesList();
            ChooseCategoryAdapter adapter = (ChooseCategoryAdapter)recyclerView.getAdapter();
            adapter.setSections(new ArrayList<SectionEntity>(categoriesList));
        }
    }

    /**
     * Clears the RecyclerView's highlighted category. The ListView's checks are left as they are.
     */
    public void clearSelection() {
        if (recyclerView != null) {
            ChooseCategoryAdapter adapter = (ChooseCategoryAdapter)recyclerView.getAdapter();
            adapter.clearId();
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs only while a view exists. Otherwise the last saved positions are kept.
		if (listView != null)
			savedChecked = listView.getCheckedItemPositions();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        listView = null;
        readButton = null;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		leftListener = null;
        categoryListener = null;
		savedChecked = null;
	}

	// Отмечаем только нажатый пункт, снимая отметки со всех остальных
	private static void selectOnlyItem(ListView listView, View v) {
		// Afterwards the tapped row is the only checked one, whatever state the tap left it in.
		// Example: with rows 0 and 2 checked, tapping row 2 unchecks row 0 and leaves row 2
		// checked.
		if (listView == null || v == null)
			return;

		SparseBooleanArray allChecked = listView.getCheckedItemPositions();
		int checkedPosition = listView.getPositionForView(v);
		for (int i = 0, count = allChecked.size(); i < count; ++i) {
			int position = allChecked.keyAt(i);
			if (position != checkedPosition && allChecked.get(position)) {
				listView.setItemChecked(position, false);
			}
		}
		if (!allChecked.get(checkedPosition))
			listView.setItemChecked(checkedPosition, true);
	}

	private static void clearChecked(ListView listView) {
		if (listView == null)
			return;

		SparseBooleanArray allChecked = listView.getCheckedItemPositions();
		// Unchecks every position the list has a record for.
		for (int i = 0, count = allChecked.size(); i < count; ++i) {
			listView.setItemChecked(allChecked.keyAt(i), false);
		}
	}

	private static void restoreChecked(ListView listView,
			SparseBooleanArray positions) {

		if (listView == null)
			return;

		// A null positions clears all checks. Otherwise each entry is applied as stored, false
		// ones included.
		if (positions == null) {
			clearChecked(listView);
		} else {

			for (int i = 0, count = positions.size(); i < count; ++i) {
				int position = positions.keyAt(i);
				listView.setItemChecked(position, positions.get(position));
			}

		}
	}
    protected void setTouchPressed(View v) {
        // The parent view, not the touched child, is marked pressed.
        View parent = (View)v.getParent();
        parent.setPressed(true);
    }
    private void toggleItem(View view) {
        // Flips the check on the row holding the touched view and refreshes the label. Unlike a
        // row click, it doesn't notify the activity.
        int position = listView.getPositionForView(view);
        boolean isChecked = listView.isItemChecked(position);
        listView.setItemChecked(position,!isChecked);
        updateReadButton();
    }

    private android.view.View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isOnTouch = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    // Returning true on ACTION_DOWN is what makes Android deliver the later
                    // ACTION_UP to this listener. All other actions return false.
                    isOnTouch = true;
                    setTouchPressed(v);
                    break;
                case MotionEvent.ACTION_UP :
                    isOnTouch = false;
                    toggleItem(v);
                    break;
            }
            return isOnTouch;
        }
    };

    private void notifyCategorySelected() {
        FragmentActivity activity = getActivity();
        // Nothing is sent when the activity doesn't implement OnCategoryClick. The id list can be
        // empty only when the ListView is missing or has no rows, because getCheckedSections falls
        // back to all rows.
        if (activity instanceof OnCategoryClick) {
            ArrayList<SectionEntity> sections = getCheckedSections();
            ArrayList<String> ids = new ArrayList<>();
            if (sections != null) {
                for (SectionEntity section : sections) {
                    ids.add(section.getId());
                }
            }
            if (ids.size() > 0) {
                ((OnCategoryClick)activity).onCategoryClick(ids);
            }
        }
    }

    // Отмеченные разделы, а если ничего не отмечено - все разделы списка
    private ArrayList<SectionEntity> getCheckedSections() {
        // Checked rows come in ascending position order, because SparseBooleanArray keeps its keys
        // sorted. Entries stored as false are skipped.
        ArrayList<SectionEntity> checked;
        if (listView == null) {
            checked = new ArrayList<>();
        } else {
            SparseBooleanArray allChecked = listView.getCheckedItemPositions();
            int count = allChecked.size();
            checked = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                int position = allChecked.keyAt(i);
                if (allChecked.get(position)) {
                    checked.add((SectionEntity) listView.getItemAtPosition(position));
                }
            }
            if (checked.size() == 0) {
                count = listView.getCount();
                for (int i = 0; i < count; ++i) {
                    checked.add((SectionEntity) listView.getItemAtPosition(i));
                }
            }
        }
        return checked;
    }
    /**
     * The parent fragment implements this. The RecyclerView adapter's bottom item calls
     * onLeftClick.
     */
    public interface OnLeftListButtonClick {
        public void onLeftClick();
    }

    /**
     * Gives every item the same top and bottom offset. The left and right offsets are left
     * unchanged.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }

}
