package com.gartevo.category.manager;

import android.content.Context;
import android.util.Log;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.category.manager.type.BigmagCategoryManager;
import com.gartevo.category.manager.type.OthersCategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;

import java.util.ArrayList;
import java.util.Collection;

/**
 * In case Bigmag
 * Manager will save last selected categories, selected source, select category and favorite categories ids for that settings;
 * In case others
 * Manager will save last selected categories ids for that settings;
 *
 */
public class CategoryManager {

    /**
     * Lazily created by getInstance without synchronization, so callers are expected to use it
     * from one thread.
     */
    private static CategoryManager sCategoryManager = null;
    private final Context mContext;
    private boolean mIsSaved = false;
    private CategoryNode mRoot;

    private Collection<SectionEntity> mSavedFavoriteCategories;
    private ArrayList<String> mSavedCategories;
    private String mSavedSource;
    private String mSavedCategory;

    private State mState;
    enum State { NO_INITIALIZED, INITIALIZED }

    /**
     * Exactly one of mBMmanager and mOthersManager is non-null, chosen once in the constructor
     * from CoreApplication.isBigMag(); every method branches on which one it is.
     */
    BigmagCategoryManager mBMmanager = null;
    OthersCategoryManager mOthersManager = null;

    /**
     *
     * @param context any type of context
     * @return return instance of CategoryManager class
     */
    public static CategoryManager getInstance(Context context) {
        // The context is only used the first time; later calls return the existing instance
        // whatever context they pass.
        if (sCategoryManager == null) {
            sCategoryManager = new CategoryManager(context);
        }
        return sCategoryManager;
    }

    /**
     * set favorite categories in certain settings
     * @param category categories for saving in certain settings
     */
    public void setFavoriteCategories(ArrayList<SectionEntity> category) {
        if (mBMmanager != null) {
            mBMmanager.setFavoriteCategories(category, mContext);
            // The push channels are rebuilt from the same list that was just stored, so stored
            // favorites and subscriptions stay in step.
            ParseManager.getInstance().updateParser(category, mContext);

        } else {
            Log.e("CategoryManager", "dont use favourite categories in not-bigmag apps");
        }
    }

    /**
     * set multiple categories in certain settings
     * @param category array of categories for saving in certain settings
     */
    public void setFavoriteCategoriesString(ArrayList<String> category) {
        if (mBMmanager != null) {
            mBMmanager.setFavoriteCategories(category, mContext);
        } else {
            Log.e("CategoryManager", "dont use favourite categories in not-bigmag apps");
        }
    }

    /**
     *
     * @return favorite categories ids as a string for certain settings
     */
    public String getFavoriteCategoriesString() {
        String string = null;
        if (mBMmanager != null) {
            string = mBMmanager.getFavouriteCategoriesId(mContext);
        } else {
            Log.e("CategoryManager", "dont use favourite categories in not-bigmag apps");
        }
        return string;
    }

    /**
     *
     * @return favorite categories for certain settings
     */
    public Collection<SectionEntity> getFavoriteCategories() {
        Collection<SectionEntity> sections = null;
        if (mBMmanager != null) {
            sections = mBMmanager.getFavoriteCategories(mContext);
        } else {
            Log.e("CategoryManager", "dont use favourite categories in not-bigmag apps");
        }
        return sections;
    }

    /**
     *
     * @return array of selected categories ids for certain settings
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> strings = null;
        if (mOthersManager != null) {
            strings = mOthersManager.getSelectedCategories(mContext);
        } else {
            Log.e("CategoryManager", "bigmag don't support multi-select");
        }
        return strings;
    }

    /**
     *
     * @return currently selected source
     */
    public String getSelectedSource() {
        String string = null;
        if (mBMmanager != null) {
            string = mBMmanager.getSelectedSource(mContext);
        } else {
            Log.e("CategoryManager", "only bigmag support different sources");
        }
        return string;
    }

    /**
     * if you want to save settings as brand
     * @param set set brand is true
     */
    public void setIsBrand(boolean set) {
        if (mBMmanager != null) {
            mBMmanager.setIsBrand(set, mContext);
        } else {
            Log.e("CategoryManager", "only bigmag support different sources");
        }
    }

    /**
     *
     * @return true if this settings are saved as brand
     */
    public boolean getIsBrand() {
        boolean isBrand = false;
        if (mBMmanager != null) {
            isBrand = mBMmanager.getIsBrand(mContext);
        } else {
            Log.e("CategoryManager", "only bigmag support different sources");
        }
        return isBrand;
    }

    /**
     *
     * @return currently selected category
     */
    public String getSelectedId() {
        String string = null;
        if (mOthersManager != null) {
            ArrayList<String> categories = mOthersManager.getSelectedCategories(mContext);
            // Only an exactly one-item selection counts as a single selected id; an empty or
            // multi-item selection returns null.
            if (categories.size() == 1) {
                string = categories.get(0);
            }
        } else if (mBMmanager != null) {
            string = mBMmanager.getSelectedCategoryId(mContext);
        }
        return string;
    }

    /**
     *
     * @return true if no any selected categories
     */
    public boolean checkIsAnyCategories() {
        // Despite the name, returns true when nothing is selected, that is, when the filter or id
        // list is null.
        boolean check = false;
        if (mBMmanager != null) {
            if (mBMmanager.getSelectedIds(mContext) == null)
                check = true;
        } else {
            // Reaching this branch means mOthersManager is set, so it needs no null check.
            if (mOthersManager.getSelectedIdsFilter(mContext) == null)
                check = true;
        }
        return check;
    }

    /**
     *
     * @return filter for selected categories ids
     */
    public String getSelectedIdsFilter() {
        String string;
        if (mBMmanager != null) {
            string = mBMmanager.getSelectedIdsFilter(mContext);
        } else {
            string = mOthersManager.getSelectedIdsFilter(mContext);
        }
        return string;
    }

    /**
     * clear all category selecting in certain settings
     */
    public void clearAll() {
        if (mBMmanager != null) {
            mBMmanager.clearAll(mContext);
        } else {
            mOthersManager.clearAll(mContext);
        }
    }

    /**
     *
     * @return list of all available categories in certain settings
     */
    public Collection<SectionEntity> getCategoriesList() {
        if (mBMmanager != null) {
            return mBMmanager.getFavoriteCategories(mContext);
        } else {
            return mOthersManager.getAllCategories(mContext);
        }
    }

    /**
     * pass selected categories ids in certain settings if user chose multiple categories in "All" section
     * pass one selected category id in certain settings if user chose one category in "All" section
     * pass source id in certain settings if user chose source in menu
     * @param ids array of selected categories
     * @param sourceId selected source
     */
    public void setSelected(ArrayList<String> ids, String sourceId) {

        // A source and a category are mutually exclusive: choosing one clears the other. Choosing
        // several ids clears both and stores the ids as favorites.
        if (mBMmanager != null) {
            if (sourceId != null){
                mBMmanager.clearSelectedCategory(mContext);
                mBMmanager.setSelectedSource(sourceId, mContext);
            } else {
                // With sourceId null, ids must be non-null, because size() is called on it.
                if (ids.size() == 1) {
                    mBMmanager.clearSelectedSource(mContext);
                    mBMmanager.setSelectedCategory(ids.get(0), mContext);
                } else {
                    mBMmanager.clearSelectedCategory(mContext);
                    mBMmanager.clearSelectedSource(mContext);
                    mBMmanager.setFavoriteCategories(ids, mContext);
                }
            }
            // The filter is read after the selection changed, so history records the new state,
            // not the old one.
            HistoryManager.getInstance(mContext).addToHistory(mBMmanager.getSelectedIdsFilter(mContext));

        } else {
            if (sourceId != null) {
                mOthersManager.setSelectedCategory(sourceId, mContext);
                ParseManager.getInstance().updateParser(sourceId, mContext);
            } else {
                mOthersManager.setSelectedCategories(ids, mContext);
                // Selecting every category is treated as no category filter: the parser gets null
                // and subscribes only to the country channel.
                if (ids.size() == mOthersManager.getAllCategories(mContext).size()) {
                    ParseManager.getInstance().updateParser((Collection<SectionEntity>)null, mContext);
                } else {
                    ParseManager.getInstance().updateParser(ids, mContext);
                }
            }
            HistoryManager.getInstance(mContext).addToHistory(mOthersManager.getSelectedIdsFilter(mContext));
        }
    }

    public CategoryManager(Context context) {
        // Holds the application context so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
        mState = State.NO_INITIALIZED;
        if (CoreApplication.isBigMag())
            mBMmanager = new BigmagCategoryManager();
        else
            mOthersManager = new OthersCategoryManager();
    }

    /**
     * Snapshot of the current selection kept in memory only; it is lost if the process dies.
     * Calling it again overwrites the earlier snapshot.
     */
    public void save() {
        if (mBMmanager != null) {
            mSavedFavoriteCategories = mBMmanager.getFavoriteCategories(mContext);
            mSavedSource = mBMmanager.getSelectedSource(mContext);
            mSavedCategory = mBMmanager.getSelectedCategoryId(mContext);
        } else {
            mSavedCategories = mOthersManager.getSelectedCategories(mContext);
        }
        mIsSaved = true;
    }

    /**
     * Does nothing until save() has run at least once. The Bigmag path restores favorites, then
     * source, then category, in the same order save() read them.
     */
    public void load() {
        if (mIsSaved) {
            if (mBMmanager != null) {
                mBMmanager.setFavoriteCategories(mSavedFavoriteCategories, mContext);
                mBMmanager.setSelectedSource(mSavedSource, mContext);
                mBMmanager.setSelectedCategory(mSavedCategory, mContext);
            } else {
                mOthersManager.setSelectedCategories(mSavedCategories, mContext);
            }
        }
    }

    public void initialize() {
        Log.d("CategoryManager", "initialize");
        onFetch();
    }

    /**
     * Throws IllegalStateException if initialize() has never run.
     */
    public void reinitialize() {
        if (mState == State.NO_INITIALIZED) {
            throw new IllegalStateException("You should initialize manager");
        }
        Log.d("CategoryManager", "reinitialize");
        onFetch();
    }

    /**
     * fills list of category and creates categories tree and get root node
     */
    protected void onFetch() {
        final GarteVoDB database = GarteVoDB.getInstance(mContext);
        final SectionEntity[] sections = database.getSectionController().getSections();

        // With no root id, mRoot keeps its previous value, which is null on first run. The state
        // still becomes INITIALIZED, so getRootNode() can return null afterwards.
        final String sectionId = CountriesUtils.getRootNodeId(mContext);
        if (null != sectionId) {
            mRoot = CategoryNode.rootNode(sections, sectionId);
            Log.d("CategoryManager",
                    String.format("CategoryManager.onFetch: %s sections and root is %s", sections != null ? sections.length : -1, mRoot));
        }
        mState = State.INITIALIZED;
    }

    public CategoryNode getRootNode() {
        return mRoot;
    }
}
