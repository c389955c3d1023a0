/*
 * Process-wide entry point to the app's local databases. getInstance creates one object on first
 * use, bound to the application context. Each getter builds its controller lazily and then returns
 * the same instance on later calls. The pin and cover controllers are not databases of their own:
 * they wrap the shared ContentController, so they read and write the same store through
 * tag-separated rows.
 */
package com.gartevo.services.db.gartevo;

import android.content.Context;

import com.gartevo.services.db.gartevo.controller.CommentsController;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.services.db.gartevo.controller.CoverController;
import com.gartevo.services.db.gartevo.controller.GridController;
import com.gartevo.services.db.gartevo.controller.NodeController;
import com.gartevo.services.db.gartevo.controller.PageController;
import com.gartevo.services.db.gartevo.controller.PinController;
import com.gartevo.services.db.gartevo.controller.SectionController;
import com.gartevo.services.db.gartevo.controller.UpdateController;

public class GarteVoDB {

    private static GarteVoDB sDB = null;
    private SectionController mSectionController = null;
    private UpdateController mUpdateController = null;
    private ContentController mContentController = null;
    private PinController mPinController = null;
    private CoverController mCoverController = null;
    private GridController mGridController = null;
    private PageController mPageController = null;
    private NodeController mNodeController= null;
    private CommentsController mCommentsController = null;
    private Context mContext;

    public static GarteVoDB getInstance(Context context){
        if(sDB == null){
            // Storing the application context rather than the caller's means this long-lived
            // singleton holds no reference to an Activity or other short-lived context passed in.
            sDB = new GarteVoDB(context.getApplicationContext());
        }
        return sDB;
    }

    private GarteVoDB(Context context){
        mContext = context;
    }

    public SectionController getSectionController() {
        // Each lazy getter checks for null without locking: the first call constructs the
        // controller and later calls return the cached one.
        if (mSectionController == null) {
            mSectionController = new SectionController(mContext);
        }
        return  mSectionController;
    }

    public UpdateController getUpdateController() {
        if (mUpdateController == null) {
            mUpdateController = new UpdateController(mContext);
        }
        return  mUpdateController;
    }

    public ContentController getContentController() {
        if (mContentController == null) {
            mContentController = new ContentController(mContext);
        }
        return mContentController;
    }
    public GridController getGridController() {
        if (mGridController == null) {
            mGridController = new GridController(mContext);
        }
        return  mGridController;
    }


    public PinController getPinController() {
        if(mPinController == null){
            // Goes through getContentController so the pin controller wraps the one cached
            // ContentController rather than opening a second helper.
            mPinController = new PinController(getContentController());
        }
        return mPinController;
    }

    public CoverController getCoverController() {
        if (mCoverController == null) {
            // As with pins, this reuses the cached ContentController, so covers and other content
            // share one helper and its data.
            mCoverController = new CoverController(getContentController());
        }
        return mCoverController;
    }


    public PageController getPageController() {
        if (mPageController == null){
            mPageController = new PageController(mContext);
        }
        return mPageController;
    }

    public NodeController getNodeController() {
        if (mNodeController == null){
            mNodeController = new NodeController(mContext);
        }
        return mNodeController;
    }

    public CommentsController getCommentsController() {
        if (mCommentsController == null) {
            mCommentsController = new CommentsController(mContext);
        }
        return mCommentsController;
    }
}
