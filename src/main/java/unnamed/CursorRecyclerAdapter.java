/*
 * Base RecyclerView adapter that reads its items from a Cursor. It keeps the cursor, a validity
 * flag and the index of the _id column. It moves the cursor to each position before handing it to
 * the subclass's bindItem, and reports _id values as stable item ids. swapCursor replaces the
 * cursor and refreshes the whole list.
 */
package unnamed;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected boolean dataValid;
    protected int idColumn;
    protected Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        setCursor(cursor);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no _id column, so
     * every non-null cursor passed in needs one.
     */
    void setCursor(Cursor cursor) {
        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        this.dataValid = cursorPresent;
        this.idColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Failing here avoids binding data left over from the cursor's previous row.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindItem(holder, cursor);
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (hasStableIds() && dataValid && cursor!=null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return RecyclerView.NO_ID;
        }
    }

    public abstract void bindItem(VH viewHolder, Cursor cursor);

    /**
     * Returns null when the same cursor is passed again, and the previous cursor otherwise. The
     * previous cursor is not closed here.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        if (newCursor == oldCursor) {
            return null;
        }
        cursor = newCursor;
        if (newCursor != null) {
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            dataValid = false;
            // getItemCount already returns 0 here, so the whole data set is reported changed.
            notifyDataSetChanged();
        }
        return oldCursor;
    }

}
