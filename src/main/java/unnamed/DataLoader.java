/*
 * Prepares the section list for the selected root node on the app's first start. Every load calls
 * DownloadUtils.setGrids and then returns a fixed marker string at once unless the first-start
 * flag in the default preferences is still true; this class only reads that flag. If no root node
 * is stored, it fetches the root nodes for app id 1, inserts them and makes the first one the
 * root. If a root is stored, it clears the sections and contents tables instead. The root's
 * sections are then bulk-inserted and a second marker string is returned, or null if any request
 * fails or returns no data.
 */
package unnamed;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartevo.base.utils.DownloadUtils;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.services.content.item.v2.NodesItem;
import com.gartevo.services.content.item.v2.SectionItem;
import com.gartevo.services.content.response.v2.SectionsResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.ContentApi;
import com.gartevo.services.provider.GarteVoContentProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class DataLoader extends AsyncTaskLoader<String>
{

    @Override
    public String loadInBackground() {
        return loadSections();
    }

    public DataLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading()
    {
        super.onStartLoading();
        forceLoad();
    }

    public String loadSections() {
        String result = null;
        try
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // A missing flag counts as a first start.
            boolean isFirstStart = preferences.getBoolean("com.gartevo.shared.prefs.first.start", true);
            // This runs before the first-start check, so it happens on every load.
            DownloadUtils.setGrids(getContext());

            if(!isFirstStart) return "zero_second";

            String rootNodeId = CountriesUtils.getRootNodeId(getContext());
            if(rootNodeId==null)
            {
                NodesItem[] rootNodes = ContentApi.getRootNodes(String.valueOf(1)).getData().getNodes();
                if(rootNodes!=null && rootNodes.length>0)
                {
                    insertRootNodes(rootNodes, 1);
                    // The array holds at least one node here, so the first one becomes the root.
                    rootNodeId = rootNodes[0].getId();
                    CountriesUtils.setRootNode(getContext(), rootNodes[0].getId(), rootNodes[0].getTitle());
                }
                else
                {
                    // An empty or missing node list is treated like a server error, so the load
                    // returns null.
                    throw new ErrorResponseException();
                }
            }
            else
            {
                ContentResolver contentResolver = getContext().getContentResolver();
                contentResolver.delete(GarteVoContentProvider.CONTENT_URI_SECTIONS, null, null);
                // Both tables are emptied before the new sections are fetched, so if that fetch
                // fails they stay empty.
                contentResolver.delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, null, null);

            }

            SectionsResponse sectionsResponse = ContentApi.getSections(rootNodeId);
            if(sectionsResponse!=null)
            {
                SectionItem[] sectionItems = sectionsResponse.getData().getSections();
                if(sectionItems!=null)
                {
                    // The root node id must be a decimal integer string, because it is parsed into
                    // the node_id column value.
                    insertSections(sectionItems, Integer.valueOf(rootNodeId));
                }
                else
                {
                    throw new ErrorResponseException();
                }
            }
            else
            {
                throw new ErrorResponseException();
            }
            result = "zero_first";
        }
        catch (ErrorResponseException | ExecuteException e) {
            // Either network error gives a null result and is logged at debug level.
            result = null;
            Log.d("BigMag2DataLoader"," Error : " + e);
        }

        return result;
    }

    private void insertRootNodes(NodesItem[] items, int appId)
    {
        // One ContentValues is cleared and reused for each node, because each insert call finishes
        // before the next node is filled in.
        ContentValues contentValues = new ContentValues();
        for(NodesItem item : items)
        {
            contentValues.clear();
            contentValues.put("_id", item.getId());
            contentValues.put("app_id", appId);
            contentValues.put("locales", Arrays.toString(item.getLocales()));
            contentValues.put("position", item.getPositionPlace());
            contentValues.put("name", item.getTitle());
            // Only the node at position 1 is marked as chosen.
            if(item.getPositionPlace()==1) contentValues.put("is_choosed", 1);
            else contentValues.put("is_choosed", 0);
            getContext().getContentResolver().insert(GarteVoContentProvider.CONTENT_URI_ROOT_NODES, contentValues);
        }
    }

    private void insertSections(SectionItem[] items, int nodeId)
    {
        ArrayList<ContentValues> items2 = new ArrayList<>();
        for(SectionItem item : items)
        {
            // Each section needs its own ContentValues because all of them are held until the
            // single bulkInsert.
            ContentValues cv = new ContentValues();
            cv.put("_id", item.getId());
            cv.put("parent_id", item.getParentId());
            cv.put("position", item.getPositionPlace());
            cv.put("title", item.getTitle());
            cv.put("image_url", item.getImageUrl());
            cv.put("s_logo_image_url", item.getLogoImageUrl());
            cv.put("s_color", item.getColor());
            cv.put("node_id", nodeId);
            // Every inserted section starts as not favorite.
            cv.put("is_favorite", 0);
            items2.add(cv);
        }
        getContext().getContentResolver().bulkInsert(GarteVoContentProvider.CONTENT_URI_SECTIONS, items2.toArray(new ContentValues[items2.size()]));
    }


}
