/*
 * Shows a two-list category picker. The text list holds the root node's top-level sections, and
 * the image list holds the contents of one node. onCreate rebuilds the node tree from the sections
 * that newInstance put in the arguments. onCreateView uses CategoryManager's selected id to choose
 * the image list's first node and the text list's highlight. Tapping one category in the text list
 * swaps the node shown in the image list. Tapping several sends the ids to the activity, which
 * also receives source clicks and drawer-close requests through interfaces it may implement.
 * rootNode outlives view recreation and is dropped only in onDestroy.
 */
package com.gartevo.head.fragment.category;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.category.interfaces.OnCategoryClick;
import com.gartevo.category.item.CategoryNode;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.head.R;
import com.gartevo.head.adapter.BuroCategoryAdapter;
import com.gartevo.head.adapter.ChooseCategoryAdapter;
import com.gartevo.head.adapter.ChooseSectionAdapter;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PaddingItemDecoration;

public class BuroCategoryFragment extends Fragment {

    private RecyclerView imageList;
    private RecyclerView textList;
    private CategoryNode rootNode;

    /**
     * The argument key must match the one read in onCreate.
     */
    public static BuroCategoryFragment newInstance(SectionEntity[] parcelable) {
        BuroCategoryFragment fragment = new BuroCategoryFragment();

        Bundle args = new Bundle();
        args.putParcelableArray("gartevo.buro.category.sections", parcelable);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable[] parcels = getArguments().getParcelableArray(
                "gartevo.buro.category.sections");
        String rootId = CountriesUtils.getRootNodeId(getActivity());
        if (parcels != null) {
            SectionEntity[] sectionEntities = Arrays.copyOf(parcels, parcels.length, SectionEntity[].class);
            // Stays null when no sections were passed. The view code then shows an empty text list
            // and gives the image list no adapter.
            rootNode = CategoryNode.rootNode(sectionEntities,rootId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                U.Resources.getLayoutId(getActivity(), "f_buro247_category"), container,
                false);
        imageList = (RecyclerView)view.findViewById(R.id.recycle_image);
        textList = (RecyclerView)view.findViewById(R.id.recycle_text);
        String activeId = CategoryManager.getInstance(getActivity()).getSelectedId();
        ArrayList<SectionEntity> categoriesList = new ArrayList<>();
        if (rootNode != null) {
            // Only the root's direct children feed the text list, in the tree's child order.
            for (CategoryNode node : rootNode.getChilds()) {
                SectionEntity sectionEntity = (SectionEntity) node.getObject();
                categoriesList.add(sectionEntity);
            }
        }
        final ChooseCategoryAdapter chooseCategoryAdapter;
        // Example: if the selected id names a node whose parent is top-level category A, the image
        // list shows A with the selected id marked, and activeId becomes A's id so the text list
        // highlights A. If the selected id is A itself, the image list shows A directly. If the
        // parent isn't found, the image list gets no adapter and activeId stays unchanged.
        if (activeId != null && rootNode != null) {
            CategoryNode activeNode = rootNode.findCategoryNodeByIdOrNull(activeId);
            if (activeNode != null) {
                if (!containsNodeId(activeNode.getId())) {
                    SectionEntity section = (SectionEntity)activeNode.getObject();
                    CategoryNode parentNode = rootNode.findCategoryNodeByIdOrNull(section.getParentId());
                    if (parentNode != null) {
                        BuroCategoryAdapter buroCategoryAdapter = new BuroCategoryAdapter(parentNode,activeId);
                        buroCategoryAdapter.setOnSourceClickListener(sourcesListener);
                        imageList.setAdapter(buroCategoryAdapter);
                        activeId = parentNode.getId();
                    }
                }else {
                    BuroCategoryAdapter buroCategoryAdapter = new BuroCategoryAdapter(activeNode,activeNode.getId());
                    buroCategoryAdapter.setOnSourceClickListener(sourcesListener);
                    imageList.setAdapter(buroCategoryAdapter);
                }
            }
            chooseCategoryAdapter = new ChooseCategoryAdapter(categoriesList, activeId,getActivity());
        }else {
            // With no selected id or no tree, the text list is built with no highlighted category.
            chooseCategoryAdapter = new ChooseCategoryAdapter(categoriesList, null,getActivity());
        }
        textList.setHasFixedSize(true);


        int[] paddingsText = getResources().getIntArray(U.Resources
                .getResourceId(getActivity(),"array", "category__item__text__padding"));
        int[] paddingsImage = getResources().getIntArray(U.Resources
                .getResourceId(getActivity(),"array","category__item__image__padding"));
        // Each padding array is used only when it holds exactly six values. Any other length
        // leaves that list without a padding decoration.
        if (paddingsText != null && paddingsText.length == 6) {
            textList.addItemDecoration(new PaddingItemDecoration(paddingsText[0],paddingsText[1],paddingsText[2]
                    ,paddingsText[3],paddingsText[4],paddingsText[5]));
        }
        if (paddingsImage != null && paddingsImage.length == 6) {
            imageList.addItemDecoration(new PaddingItemDecoration(paddingsImage[0],paddingsImage[1],paddingsImage[2]
                    ,paddingsImage[3],paddingsImage[4],paddingsImage[5]));
        }
        textList.setAdapter(chooseCategoryAdapter);
        textList.setLayoutManager(new LinearLayoutManager(getActivity()));
        imageList.setHasFixedSize(true);

        imageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        chooseCategoryAdapter.setOnCategoryClickListener(new ChooseCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(ArrayList<String> ids) {
                if (ids != null) {
                    // More than one id goes straight to the activity. Otherwise the first id is
                    // looked up in the tree, and its node replaces the one in the image list.
                    if (ids.size() > 1) {
                        if (getActivity() instanceof OnCategoryClick) {
                            ((OnCategoryClick)getActivity()).onCategoryClick(ids);
                        }
                    }else {
                        String id = ids.get(0);
                        CategoryNode node = rootNode.findCategoryNodeByIdOrNull(id);
                        if (node != null) {
                            // onCreateView may have left the image list without an adapter. The
                            // first tap creates one, and later taps reuse it and swap its node.
                            if (imageList.getAdapter() == null) {
                                BuroCategoryAdapter adapter = new BuroCategoryAdapter(node,null);
                                adapter.setOnSourceClickListener(sourcesListener);
                                imageList.setAdapter(adapter);
                            }else {
                                BuroCategoryAdapter adapter = (BuroCategoryAdapter)imageList.getAdapter();
                                adapter.setNodes(node);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        View powerBy = view.findViewById(R.id.powered_by_kula);
        if (powerBy != null) {
            // This view exists only in some layouts, hence the null check. Tapping it opens the
            // developer link.
            powerBy.setOnClickListener(developerLinkListener);
        }
        View space = view.findViewById(R.id.space);
        if (space != null) {
            space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // Tapping the empty space closes the drawer, but only when the activity
                    // implements onDrawerActionsListener.
                    if (activity instanceof onDrawerActionsListener) {
                         ((onDrawerActionsListener)activity).closeCategoryDrawer();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageList != null) {
            // The adapter is detached from the RecyclerView before the view references are
            // dropped.
            imageList.setAdapter(null);
        }
        imageList = null;
        textList = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootNode = null;
    }

    /**
     * A field initializer, so it is already set when onCreateView attaches it. It opens the
     * developer link from resources in BrowserActivity with a fade transition.
     */
    private final View.OnClickListener developerLinkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BrowserActivity.start(getActivity(), getActivity().getString(R.string.settings__about__developer__link), null);
            getActivity().overridePendingTransition(R.anim.settings__body__fade_out, R.anim.settings__body__fade_in);
        }
    };

    /**
     * Both callbacks forward the id to the activity's onChooseSourceClick, so choosing a source
     * and reading all are handled alike by the activity.
     */
    BuroCategoryAdapter.OnSourcesClickListener sourcesListener = new BuroCategoryAdapter.OnSourcesClickListener() {
        @Override
        public void onChooseSourceClick(String id) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ChooseSectionAdapter.OnSourcesClickListener) {
                ((ChooseSectionAdapter.OnSourcesClickListener)activity).onChooseSourceClick(id);
            }
        }

        @Override
        public void onReadAllClick(String id) {
            ((ChooseSectionAdapter.OnSourcesClickListener)getActivity()).onChooseSourceClick(id);
        }
    };


    /**
     * Checks only the root's direct children, not deeper levels. It returns false when there is no
     * tree.
     */
    private boolean containsNodeId(String id) {
        if (rootNode != null) {
            for (CategoryNode node : rootNode.getChilds()) {
                if (id.equals(node.getId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * An activity implements this so that a tap on the empty space can close the category drawer.
     */
    public interface onDrawerActionsListener {
        void closeCategoryDrawer();
    }
}
