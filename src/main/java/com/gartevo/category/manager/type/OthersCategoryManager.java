/*
 * Keeps a set of selected category IDs in the private preference file "pref.category_manager" and
 * formats them as a numerically sorted comma list for filtering. It also lists the top-level
 * categories from the CategoryManager tree. Single and multiple selection share one string-set
 * key, so each setter replaces the whole selection.
 */
package com.gartevo.category.manager.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OthersCategoryManager {
    protected static final String KEY_SELECTED_CATEGORY_ID = "key.selected_category_id_v2";

    private static final String PREF_NAME = "pref.category_manager";

    protected SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored or the set is empty. Otherwise it sorts numerically, so
     * {"10","2"} yields "2,10". IDs must be decimal integers, or parseInt throws.
     */
    public String getSelectedIdsFilter(Context context) {
        String selectedIdsString = null;

        ArrayList<String> selectedIds = getSelectedCategories(context);
        if(selectedIds != null && selectedIds.size() != 0) {

            Collections.sort(selectedIds, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    final Integer int1 = Integer.parseInt(s1);
                    final Integer int2 = Integer.parseInt(s2);
                    return int1 < int2 ? -1 : (int1.equals(int2) ? 0 : 1);
                }
            });
            selectedIdsString = selectedIds.toString();
            selectedIdsString = selectedIdsString.substring(1, selectedIdsString.length() - 1).replaceAll("\\s", "");
        }
        return selectedIdsString;
    }






    /**
     * Writing a null set removes the key, so getSelectedCategories returns null afterwards.
     */
    public void clearAll(Context context) {
        getPreferences(context).edit().putStringSet(KEY_SELECTED_CATEGORY_ID, null).commit();
    }

    /**
     * Lists only the root's direct children, skipping null entries; deeper nodes are not included.
     */
    public Collection<SectionEntity> getAllCategories(Context context) {
        CategoryManager mCategoryManager = CategoryManager.getInstance(context);
        List<SectionEntity> allSections = new ArrayList<SectionEntity>();
            for (CategoryNode node : mCategoryManager.getRootNode().getChilds()) {
                if (node != null) {
                    allSections.add((SectionEntity) node.getObject());
                }
            }
        return allSections;

    }


    /**
     * Replaces any earlier selection with a one-element set.
     */
    public void setSelectedCategory(String categoryId, Context context) {
        Set<String> titleAtt = new HashSet<String>();
        titleAtt.add(categoryId);
        getPreferences(context).edit().putStringSet(KEY_SELECTED_CATEGORY_ID, titleAtt).commit();
    }

    public void setSelectedCategories(ArrayList<String> categoryId, Context context) {
        getPreferences(context).edit().putStringSet(KEY_SELECTED_CATEGORY_ID, new HashSet<String>(categoryId)).commit();
    }


    /**
     * Returns a new list on each call, so getSelectedIdsFilter can sort it without changing the
     * stored set. Returns null when the key is absent.
     */
    public ArrayList<String> getSelectedCategories(Context context){
        ArrayList<String> arrayList = null;

        Set<String> ids = getPreferences(context).getStringSet(KEY_SELECTED_CATEGORY_ID, null);
               if(ids != null){

                       arrayList = new ArrayList<String>(ids);

               }
    return arrayList;
    }


}
