/*
 * Stores the user's category choices in the app's default SharedPreferences and reads them back as
 * an ID filter. Three kinds of choice are kept under separate keys: one selected category, one
 * selected source, and a set of favorite category IDs. getSelectedIdsFilter and getSelectedIds
 * check them in that priority order, so a stored category hides a stored source, and both hide the
 * favorites. getFavoriteCategories resolves the stored IDs against the CategoryManager tree. Every
 * write commits synchronously, and the clear methods remove keys so the getters fall back to null.
 */
package com.gartevo.category.manager.type;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.ParseManager;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BigmagCategoryManager  {
    private static final String KEY_FAVORITE_CATEGORIES_IDS = "key.favorite_categories_ids";
    private static final String KEY_SELECTED_CATEGORY_ID = "key.selected_category_id";
    private static final String KEY_SELECTED_SOURCE_ID = "key.selected_source_id";


    private static final String KEY_IS_BRAND = "key.is_brandd";


    private static final String PREF_NAME = "pref.category_manager";

    /**
     * Every getter and setter in this class goes through the context's default preference file.
     */
    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Returns the selected category ID if one is stored, else the selected source ID, else the
     * favorite IDs joined as a comma list, else null. Favorite IDs must be decimal integers, or
     * parseInt throws NumberFormatException.
     */
    public String getSelectedIdsFilter(Context context) {
        String selectedIdsString = null;
        String selectedId = getSelectedCategory(context);
        if (selectedId != null) {
            selectedIdsString = selectedId;
        } else {
            selectedId = getSelectedSource(context);
            if (selectedId != null) {
                selectedIdsString = selectedId;
            } else {
                Set<String> ids = getFavoriteCategoriesIds(context);
                if (ids != null) {
                    List<String> selectedIds = new ArrayList<String>(ids);
                    // Sorts numerically rather than as text, so {"12","3","7"} becomes [3, 7, 12]
                    // instead of [12, 3, 7].
                    Collections.sort(selectedIds, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                            final Integer int1 = Integer.parseInt(s1);
                            final Integer int2 = Integer.parseInt(s2);
                            return int1 < int2 ? -1 : (int1.equals(int2) ? 0 : 1);
                        }
                    });
                    // List.toString gives "[3, 7, 12]". Dropping the first and last characters and
                    // all whitespace leaves "3,7,12". A stored empty set gives "[]" and so an
                    // empty string, not null.
                    selectedIdsString = selectedIds.toString();
                    selectedIdsString = selectedIdsString.substring(1, selectedIdsString.length() - 1).replaceAll("\\s", "");
                }
            }
        }
        return selectedIdsString;
    }

    /**
     * Uses the same favorites formatting as the last branch of getSelectedIdsFilter, but ignores
     * the selected category and source. Returns null when no favorites set is stored.
     */
    public String getFavouriteCategoriesId(Context context) {
        String selectedIdsString = null;

            Set<String> ids = getFavoriteCategoriesIds(context);
            if (ids != null) {
                List<String> selectedIds = new ArrayList<String>(ids);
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
     * Every branch of the loop body ends in a break, so it runs once. The list holds the selected
     * category, or else the selected source, or else all favorite IDs in the set's iteration
     * order. It is null when none of the three is stored.
     */
    public ArrayList<String> getSelectedIds(Context context){
        ArrayList<String> arrayList = new ArrayList<String>();

        do {
            String selectedId = getSelectedCategory(context);
            if (selectedId != null) {
                arrayList.add(selectedId);
                break;
            } else {
                selectedId = getSelectedSource(context);
                if (selectedId != null) {
                    arrayList.add(selectedId);
                    break;
                } else {
                    Set<String> ids = getFavoriteCategoriesIds(context);
                    if (ids == null) {
                        arrayList = null;
                        break;
                    } else {
                        arrayList = new ArrayList<String>(ids);
                        break;
                    }
                }
            }
        }while (true);



        return arrayList;
    }

    /**
     * Collects each entity's ID. A null or empty collection stores an empty set, so the favorite
     * getters then give an empty result rather than the null seen after clearAll.
     */
    public void setFavoriteCategories(Collection<SectionEntity> categories, Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        if (categories != null && categories.size() > 0) {
            for (SectionEntity category : categories) {
                ids.add(category.getId());
            }
        }
        setFavoriteCategories(ids, context);
    }



    public void setFavoriteCategories(ArrayList<String> ids, Context context) {
            // Copying into a HashSet drops duplicate IDs and their order. ids must not be null.
            getPreferences(context).edit().putStringSet(KEY_FAVORITE_CATEGORIES_IDS, new HashSet<String>(ids)).commit();
    }

    /**
     * Returns null when no favorites set is stored. IDs that match no node in the CategoryManager
     * tree are skipped, so the result can be shorter than the stored set. Each node's object is
     * cast to SectionEntity.
     */
    public Collection<SectionEntity> getFavoriteCategories(Context context) {
        ArrayList<SectionEntity> favoriteCategories = new ArrayList<SectionEntity>();
        Set<String> favoriteCategoriesIds = getFavoriteCategoriesIds(context);
        if (favoriteCategoriesIds == null) {
            favoriteCategories = null;
        } else {
            for (String id : favoriteCategoriesIds) {
                 final CategoryNode node = CategoryManager.getInstance(context).getRootNode().findCategoryNodeByIdOrNull(id);
                if (node != null) {
                    favoriteCategories.add((SectionEntity) node.getObject());
                }
            }
        }
        return favoriteCategories;
    }


    /**
     * The null default separates "never set or cleared" from a stored empty set.
     */
    private Set<String> getFavoriteCategoriesIds(Context context) {
        return getPreferences(context).getStringSet(KEY_FAVORITE_CATEGORIES_IDS, null);
    }


    public void setSelectedCategory(String categoryId, Context context) {
        getPreferences(context).edit().putString(KEY_SELECTED_CATEGORY_ID, categoryId).commit();
    }


    /**
     * The ID is committed before the parser update. The parser is updated only when
     * CoreApplication.isBigMag() is false.
     */
    public void setSelectedSource(String sourceId, Context context) {
        getPreferences(context).edit().putString(KEY_SELECTED_SOURCE_ID, sourceId).commit();

        if(!CoreApplication.isBigMag()){
            ParseManager.getInstance().updateParser(sourceId,context);
        }

    }



    public String getSelectedSource(Context context) {
        return getPreferences(context).getString(KEY_SELECTED_SOURCE_ID, null);
    }

    private String getSelectedCategory(Context context) {
        return getPreferences(context).getString(KEY_SELECTED_CATEGORY_ID, null);
    }

    /**
     * Public accessor for the stored category ID; null when none is selected.
     */
    public String getSelectedCategoryId(Context context) {
        return getSelectedCategory(context);
    }



    public void setIsBrand(boolean isBrand, Context context) {
        getPreferences(context).edit().putBoolean(KEY_IS_BRAND, isBrand).commit();
    }

    public boolean getIsBrand(Context context) {
        // Defaults to false when never set.
        return getPreferences(context).getBoolean(KEY_IS_BRAND, false);
    }

    /**
     * Writing null through the editor removes each key, so the three getters return null
     * afterwards. The brand flag is left unchanged, and each key is committed separately.
     */
    public void clearAll(Context context) {
        getPreferences(context).edit().putString(KEY_SELECTED_SOURCE_ID, null).commit();
        getPreferences(context).edit().putString(KEY_SELECTED_CATEGORY_ID, null).commit();

        getPreferences(context).edit().putStringSet(KEY_FAVORITE_CATEGORIES_IDS, null).commit();

    }

    /**
     * Only the source key is removed; a stored category still takes priority in the filter
     * methods.
     */
    public void clearSelectedSource(Context context) {
        getPreferences(context).edit().putString(KEY_SELECTED_SOURCE_ID, null).commit();
    }

    /**
     * Afterwards the filter methods fall through to the selected source or to the favorites.
     */
    public void clearSelectedCategory(Context context) {
        getPreferences(context).edit().putString(KEY_SELECTED_CATEGORY_ID, null).commit();
    }




}
