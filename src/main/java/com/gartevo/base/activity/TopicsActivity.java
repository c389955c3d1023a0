/*
 * Lets the user pick at least three topics from the server's sections, shown as a grid of logos
 * with checkboxes. Sections load once the server service connects. Sections whose parent is the
 * root node or the brands section are left out. The selection comes from CategoryManager at
 * creation and is saved back on every pause. Starting a content update, either from the go button
 * or after an OK result from settings, shows a shadow overlay that blocks grid, button and
 * language-switch input until the UpdateManager listener reports back. Result code 0 reloads the
 * topics; any other code starts HeadActivity as a fresh task root.
 */
package com.gartevo.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.base.R;
import com.gartevo.base.manager.UpdateManager;
import com.gartevo.base.service.ServerService;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.common.service.CommonService;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.widgets.KGridView;
import com.gartevo.widgets.Shadow;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

public class TopicsActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Saved-state key that records whether the shadow overlay was showing, so it can be restored
     * after recreation.
     */
    static final String SHADE_VISIBILITY = "shade_visibility";
    static final String TAG = "KT-CategoriesAct";
    /**
     * Background of the go button while fewer than three topics are selected, and while an init
     * reload runs after settings.
     */
    static final String BUTTON_LOCKED_COLOR = "#E6E6E6";

    private TextView mGoToHead = null;
    private KGridView mGridView = null;
    private Shadow mShadow = null;
    /**
     * Grid data. initTopics appends to it, so it is cleared before a reload.
     */
    private ArrayList<SectionEntity> mTopics;
    /**
     * Membership checks use contains and remove, so toggling depends on SectionEntity equality.
     */
    private ArrayList<SectionEntity> mSelectedTopics;
    /**
     * Side length in pixels of every grid cell. initGrid sets it, and the adapter applies it to
     * each logo and checkbox.
     */
    private int mLogoSize;
    private RelativeLayout mSwitchLanguage = null;
    private GridViewAdapter mAdapter;

    @Override
    public String getLayoutName() {
        return "a_topics_classic";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedTopics = (ArrayList<SectionEntity>) CategoryManager.getInstance(this).getFavoriteCategories();
        // A missing saved selection starts as an empty list, so later size checks never see null.
        if (mSelectedTopics == null) {
            mSelectedTopics = new ArrayList<>();
        }

        mTopics = new ArrayList<>();
        mShadow = (Shadow) findViewById(R.id.shadow);
        mShadow.setOnClickListener(onShadowClick);
        mGoToHead = (TextView) findViewById(R.id.go_to_news);
        mGoToHead.setOnClickListener(onGoToNextClick);
        mSwitchLanguage = (RelativeLayout) findViewById(R.id.switch_lang);
        mSwitchLanguage.setOnTouchListener(this);
        // Colours the button from the restored selection before any topics are shown.
        setGoToNextButtonState();
        if (savedInstanceState != null) {
            // Restores the overlay so a recreated screen still blocks input while an update is
            // pending.
            if (savedInstanceState.getBoolean(SHADE_VISIBILITY)) {
                showShadow();
            }
        }
    }

    /**
     * Handles an OK result from any request. It locks the button, shows the overlay, clears cached
     * content, sections and the selection, then asks for an initial content load; the listener
     * handles the answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mGoToHead.setBackgroundColor(Color.parseColor(BUTTON_LOCKED_COLOR));
            showShadow();
            // The common service is cast to the server binder, and the clear step is skipped when
            // no binder is connected.
            ServerService.ServiceBinder binder = (ServerService.ServiceBinder)getCommonService();
            if ( binder != null ) {
                binder.clearContentAndSections();
            }
            mSelectedTopics.clear();
            UpdateManager.getInstance().getContent(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.INIT_CODE, UpdateManager.DEFAULT_LIMIT, TAG, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update listener is registered only while the activity is resumed. onPause
        // unregisters it.
        UpdateManager.getInstance().registerOnReceiveListener(mUpdateListener);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHADE_VISIBILITY, mShadow.isShowing());
    }

    @Override
    protected void onServiceConnected(ServerService.ServiceBinder service) {
        super.onServiceConnected(service);

        initTopics(service);

    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateManager.getInstance().unRegisterOnReceiveListener(mUpdateListener);
        // The selection is saved on every pause, including while the overlay is showing.
        CategoryManager.getInstance(this).setFavoriteCategories(mSelectedTopics);
    }

    View.OnClickListener onGoToNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the overlay shows.
            if (!mShadow.isShowing()) {
                if (mSelectedTopics.size() < 3) {
                    showDialog(R.string.choose_categories_alert_title, R.string.choose_categories_alert_text, R.string.init_result_message_button);
                } else {
                    // Clears the stored categories before saving the new selection. It records the
                    // selected-id filter in history and then requests a refreshed content load.
                    CategoryManager.getInstance(TopicsActivity.this).clearAll();
                    CategoryManager.getInstance(TopicsActivity.this).setFavoriteCategories(mSelectedTopics);
                    HistoryManager.getInstance(TopicsActivity.this).addToHistory(CategoryManager.getInstance(TopicsActivity.this).getSelectedIdsFilter());
                    UpdateManager.getInstance().getContent(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.REFRESH_CODE, UpdateManager.DEFAULT_LIMIT, TAG, TopicsActivity.this);
                    showShadow();
                }
            }
        }
    };
    /**
     * Empty, but setting a click listener makes the shadow clickable, so it takes taps instead of
     * letting them reach the views beneath.
     */
    View.OnClickListener onShadowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Used for the language switch. Returning true on ACTION_DOWN keeps the later up and cancel
     * events coming here, which hide the pressed state again. Settings opens on the down event,
     * not on release, and the overlay turns the whole handler off.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View pushedState = null;
        if (!mShadow.isShowing()) {
            pushedState = findViewById(R.id.pressed_state);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pushedState.setVisibility(View.VISIBLE);
                    SettingsActivity.start(this, 76);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pushedState.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Returns the id of the first section whose parent is the root node, or null if there is none.
     * With null, the brands filter in initTopics matches nothing.
     */
    private String getBrandsId(SectionEntity[] sections) {
        String id = null;
        for (SectionEntity section : sections) {
            if (section.getParentId().equals(CountriesUtils.getRootNodeId(this))) {
                id = section.getId();
                break;
            }
        }
        return id;
    }

    private void showDialog(int title, int message, int button) {
        // The dialog style is looked up by its resource name.
        AlertDialog.Builder builder = new AlertDialog.Builder(TopicsActivity.this, U.Resources.getResourceId(TopicsActivity.this, "style", "CategoryDialog"));
        builder.setTitle(getResources().getString(title))
                .setMessage(getResources().getString(message))
                .setPositiveButton(button, positiveClickListener)
                .create();
        builder.show();
    }

    private void setGoToNextButtonState() {
        // Three is the same minimum that the go button's click handler enforces.
        if (mSelectedTopics.size() >= 3) {
            mGoToHead.setBackgroundColor(Color.BLACK);
        } else {
            mGoToHead.setBackgroundColor(Color.parseColor(BUTTON_LOCKED_COLOR));
        }
    }

    /**
     * Runs only after the grid has been laid out, because cell sizes come from its measured width.
     * For example, a 720 px phone grid with 3 columns gives 240 px cells and a 720 px language
     * switch.
     */
    private void initGrid() {
        mGridView = (KGridView) findViewById(R.id.topics_grid);
        mGridView.setExpanded(true);
        if (!AndroidUtils.isPhone(this)) {
            // Non-phone layouts size cells as width / (columns + 1), leaving one cell of margin;
            // e.g. 800 px and 3 columns gives 200 px cells and a 600 px grid.
            mLogoSize = mGridView.getWidth() / (mGridView.getNumColumns() + 1);
            // On non-phone layouts the go button takes two thirds of the screen width, and the
            // language switch is one cell wide less 20 px.
            mGoToHead.getLayoutParams().width = (int) (AndroidUtils.getScreenSize(this).x * 0.6666666666666666);
            mSwitchLanguage.getLayoutParams().width = mLogoSize - 20;
        } else {
            mLogoSize = mGridView.getWidth() / mGridView.getNumColumns();
            mSwitchLanguage.getLayoutParams().width = mLogoSize * mGridView.getNumColumns();
        }

        // Shrinks the grid to whole cells; e.g. 721 px across 3 columns gives 240 px cells and a
        // 720 px grid.
        mGridView.getLayoutParams().width = mLogoSize * mGridView.getNumColumns();
        mAdapter = new GridViewAdapter();
        mGridView.setAdapter(mAdapter);

    }

    UpdateManager.ReceiveListener mUpdateListener = new UpdateManager.ReceiveListener() {
        @Override
        public void onSuccess(int resultCode, int mode) {
            // Result 0 hides the overlay and reloads the sections into the cleared list.
            if ( resultCode == 0 ) {
                mTopics.clear();
                hideShadow();
                initTopics((ServerService.ServiceBinder)getCommonService());
            }
            else {
                PreferenceManager
                        .getDefaultSharedPreferences(TopicsActivity.this)
                        .edit()
                        .putBoolean("first_start", true)
                        .apply();
                Intent intent = new Intent(TopicsActivity.this, HeadActivity.class);
                startActivity(intent);
                // Closes this activity together with the activities below it in the task, leaving
                // HeadActivity.
                finishAffinity();
            }
        }

        @Override
        public void onFail() {
            // On failure the overlay is hidden so the user can try again, and an error dialog is
            // shown.
            hideShadow();
            showDialog(R.string.init_failure_title, R.string.init_failure_message, R.string.init_result_message_button);
        }
    };

    /**
     * Fetches sections and appends the ones that are kept to mTopics, without clearing it first.
     * The first call creates the grid, and later calls only refresh the adapter. A null binder
     * does nothing.
     */
    private void initTopics(final ServerService.ServiceBinder service) {
        if ( service != null ) {
            service.getSections(new CommonService.OnGetSectionsCallback() {
                @Override
                public void onSuccess(SectionEntity[] sections) {
                    String brandsID = getBrandsId(sections);
                    String rootNodeId = CountriesUtils.getRootNodeId(TopicsActivity.this);
                    for (SectionEntity section : sections) {
                        // Drops direct children of the brands section and of the root node, and
                        // keeps everything else.
                        if (!section.getParentId().equals(brandsID) && !section.getParentId().equals(rootNodeId)) {
                            mTopics.add(section);
                        }
                    }

                    ((TextView) findViewById(R.id.current_lang_title)).setText(CountriesUtils.getRootNodeTitle(TopicsActivity.this));

                    if (mGridView == null) {
                        // The sizes need the grid's width and columns, known once it is laid out,
                        // and the sections may arrive before the first layout.
                        mGridView = (KGridView) findViewById(R.id.topics_grid);
                        mGridView.post(new Runnable() {
                            @Override
                            public void run() {
                                initGrid();
                            }
                        });
                    } else {
                        // With the grid already built, only the adapter is told about the new
                        // data.
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail() {}
            });

        }

    }

    private void showShadow() {
        // Both the view visibility and the Shadow's own state are set, and isShowing gates every
        // input handler.
        mShadow.setVisibility(View.VISIBLE);
        mShadow.showShadow(true);
    }

    private void hideShadow() {
        mShadow.setVisibility(View.GONE);
        mShadow.hideShadow();
    }

    /**
     * Shows mTopics and reads mLogoSize and mSelectedTopics each time a cell is bound.
     */
    public class GridViewAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return mTopics.size();
        }

        @Override
        public Object getItem(int i) {
            return mTopics.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View currentView = convertView;
            if (convertView == null) {
                currentView = mLayoutInflater.inflate(R.layout.e_topic, null);
            }

            // Every cell's logo and checkbox are sized to the same mLogoSize square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mLogoSize, mLogoSize);
            ImageView topicLogo = (ImageView) currentView.findViewById(R.id.topic_logo);
            final CheckBox topicSelect = (CheckBox) currentView.findViewById(R.id.topic_selected);
            TextView topicName = (TextView) currentView.findViewById(R.id.topic_title);

            topicLogo.setLayoutParams(layoutParams);
            topicSelect.setLayoutParams(layoutParams);

            // The listener is set again on each bind, so a recycled view toggles the topic at its
            // current position.
            topicSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mShadow.isShowing()) {
                        if (mSelectedTopics.contains(mTopics.get(position))) {
                            mSelectedTopics.remove(mTopics.get(position));
                        } else {
                            mSelectedTopics.add(mTopics.get(position));
                        }
                        setGoToNextButtonState();
                    }
                }
            });

            // Uses the logo URL, or falls back to the image URL when the logo URL is null or
            // empty.
            String logoUrl = (mTopics.get(position).getLogoImageUrl() == null || (mTopics.get(position).getLogoImageUrl()).equals("")) ? mTopics.get(position).getImageUrl() : mTopics.get(position).getLogoImageUrl();
            Glide.with(TopicsActivity.this).load(Uri.parse(logoUrl)).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate()
                    .into(topicLogo);

            // The check state is set again on each bind from the selection, because recycled views
            // keep their old state.
            if (!mSelectedTopics.contains(mTopics.get(position))) {
                topicSelect.setChecked(false);
            } else {
                topicSelect.setChecked(true);
            }

            topicName.setText(mTopics.get(position).getTitle());

            return currentView;
        }
    }
}
