/*
 * Backs a RecyclerView list for picking one section or all of them. Row 0 is an "all" header, the
 * sorted sections follow, and a footer row closes the list. The selected section id lives in mId,
 * which the adapter and its inner view holders share. A null or empty mId means the header is
 * selected. A header or section click updates mId, calls notifyDataSetChanged so onBindViewHolder
 * redraws the highlight, then reports the chosen ids to the category listener. The footer only
 * forwards its click to the bottom listener, and how a selection is drawn depends on the drawables
 * found and on CoreApplication edition flags.
 */
package com.gartevo.head.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.core.U;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.R;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChooseCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final static int UP = 0;
    final static int ITEM = 1;
    final static int BOTTOM = 2;
    /**
     * When the section-filter edition is on, sections whose title matches this string, ignoring
     * case, are left out of the list.
     */
    final String READ_ALL = "\u0432\u0441\u0415 \u0441\u0422\u0430\u0442\u044c\u0418";
    private ArrayList<SectionEntity> mSections;
    private Context mContext;
    private OnCategoryClickListener mOnCategoryClickListener;
    private OnBottomClickListener mOnBottomClickListener;

    /**
     * Set only in the constructor's non-filter branch when the pressed-style edition is on. When
     * no highlight drawable exists, it makes selected rows use the pressed state.
     */
    private boolean mElle = false;

    /**
     * Field initializers, including mComparator and mId = "", run before this body. So the sort
     * below has its comparator, and mId stays empty (header selected) when id is null. In the
     * filter edition the sorted list is a new filtered copy; otherwise the caller's own list is
     * stored and sorted in place.
     */
    public ChooseCategoryAdapter(ArrayList<SectionEntity> sections, String id, Context context) {
        mContext = context;
        if (CoreApplication.isSectionFilterEdition()) {
            if (sections != null) {
                mSections = new ArrayList<>();
                for (SectionEntity sectionEntity: sections) {
                    if (sectionEntity.getTitle().compareToIgnoreCase(READ_ALL) != 0) {
                        mSections.add(sectionEntity);
                    }
                }
            }
        } else {
            if (CoreApplication.isPressedStyleEdition())
                mElle = true;
            mSections = sections;
        }
        if (id != null) mId = id;

        Collections.sort(mSections, mComparator);
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener) {
        this.mOnCategoryClickListener = onCategoryClickListener;
    }

    /**
     * The given list is stored and sorted in place, so the caller's list is reordered. mId is
     * kept, so a selected id that is still present stays highlighted.
     */
    public void setSections(ArrayList<SectionEntity> sections) {
        mSections = sections;
        Collections.sort(mSections, mComparator);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        View view = null;

        switch (viewType) {
            case UP:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(U.Resources.getLayoutId(parent.getContext(), "e_choose_theme_up"), parent, false);
                mViewHolder = new ViewHolderUp(view);
                break;
            case ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(U.Resources.getLayoutId(parent.getContext(), "e_choose_theme"), parent, false);
                mViewHolder = new ViewHolderItem(view);
                break;
            case BOTTOM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(U.Resources.getLayoutId(parent.getContext(), "e_choose_theme_bottom"), parent, false);
                mViewHolder = new ViewHolderBottom(view);
                break;
            default:
        }

        return mViewHolder;
    }

    /**
     * Position 0 is the header, positions 1 to size are sections, and size + 1 is the footer. For
     * example, with 3 sections there are 5 rows and position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return UP;
        if (position == mSections.size() + 1) return BOTTOM;
        return ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Phones and other devices use differently named highlight drawables. A 0 id means none
        // was found, and the code then falls back to the pressed state or an underline.
        int resId;
        if( AndroidUtils.isPhone(mContext) ) {
            resId = U.Resources.getDrawableId(viewHolder.itemView.getContext(), "text_rect");
        } else {
            resId = U.Resources.getDrawableId(viewHolder.itemView.getContext(), "t__text_rect");
        }
        switch (viewHolder.getItemViewType()) {
            case UP:
                ViewHolderUp viewHolderUp = (ViewHolderUp) viewHolder;
                // A non-empty mId means some section is selected, so the header's pressed state,
                // underline and background are cleared. A null or empty mId selects the header.
                if (mId != null && !mId.isEmpty()) {
                    viewHolderUp.text.setPressed(false);
                    viewHolderUp.text.setPaintFlags(viewHolderUp.text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    viewHolderUp.text.setBackgroundResource(0);
                } else {
                    if (resId != 0) {
                        viewHolderUp.text.setBackgroundResource(resId);
                    } else if (mElle || CoreApplication.isPressedHighlightEdition() || CoreApplication.isPressedSelectionEdition() || CoreApplication.isPressedStateEdition()) {
                        viewHolderUp.text.setPressed(true);
                    } else {
                        viewHolderUp.text.setPaintFlags(viewHolderUp.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                }
                break;
            case ITEM:
                ViewHolderItem viewHolderItem = (ViewHolderItem) viewHolder;

                // Row position p shows section p - 1 because the header takes position 0.
                String id = mSections.get(position - 1).getId();
                String name = mSections.get(position - 1).getTitle();

                if (mId != null && id.equals(mId)) {
                    if (resId != 0) {
                        viewHolderItem.text.setBackgroundResource(resId);
                    } else if (mElle || CoreApplication.isPressedHighlightEdition() || CoreApplication.isPressedSelectionEdition() || CoreApplication.isPressedStateEdition()) {
                        viewHolderItem.text.setPressed(true);
                    } else {
                        viewHolderItem.text.setPaintFlags(viewHolderItem.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                } else {
                    // All three highlight styles are cleared because a recycled holder may still
                    // carry any of them from the row it showed before.
                    viewHolderItem.text.setBackgroundResource(0);
                    viewHolderItem.text.setPressed(false);
                    viewHolderItem.text.setPaintFlags(viewHolderItem.text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }

                viewHolderItem.text.setText(name);
                // The holder keeps its row's id so its click handler knows which section it shows.
                viewHolderItem.id_2 = id;
                break;
            case BOTTOM:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, so an empty section list still shows both.
        return mSections.size() + 2;
    }

    /**
     * Orders sections ascending by getPositionPlace. Collections.sort is stable, so sections with
     * equal places keep their incoming order.
     */
    Comparator<SectionEntity> mComparator = new Comparator<SectionEntity>() {
        @Override
        public int compare(SectionEntity o1, SectionEntity o2) {
            return Integer.valueOf(o1.getPositionPlace()).compareTo(o2.getPositionPlace());
        }
    };

    public interface OnCategoryClickListener {
        void onCategoryClick(ArrayList<String> ids);
    }

    public interface OnBottomClickListener {
        void onBottomClick();
    }

    private String mId = "";

    public class ViewHolderUp extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;

        public ViewHolderUp(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            text = (TextView) itemView.findViewById(R.id.e_up_text);
        }

        @Override
        public void onClick(View v) {
            // Selecting "all" sets mId to null, so the header highlights and every section
            // unhighlights. The listener then gets every section id in the current sorted order.
            mId = null;
            notifyDataSetChanged();
            if (mOnCategoryClickListener != null) {
                ArrayList<String> ids = new ArrayList<>();
                for (SectionEntity sectionEntity: mSections) {
                    ids.add(sectionEntity.getId());
                }
                mOnCategoryClickListener.onCategoryClick(ids);
            }
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public String id_2;

        public ViewHolderItem(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.choose_theme_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The list is redrawn only when the selection actually changes. The listener is still
            // called on a repeat click of the selected row, with a list holding just this row's
            // id.
            if (mId == null) {
                mId = id_2;
                notifyDataSetChanged();
            } else if (!mId.equals(id_2)) {
                mId = id_2;
                notifyDataSetChanged();
            }

            if (mOnCategoryClickListener != null) {
                ArrayList<String> ids = new ArrayList<>();
                ids.add(id_2);
                mOnCategoryClickListener.onCategoryClick(ids);
            }
        }
    }

    public class ViewHolderBottom extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolderBottom(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnBottomClickListener != null) {
             mOnBottomClickListener.onBottomClick();
            }
        }
    }

    /**
     * Only resets the field and issues no notify. Rows show the header as selected the next time
     * they are bound.
     */
    public void clearId() {
        mId = null;
    }
}
