/*
 * A text button that, on each touch down, toggles its selected state and opens a popup holding a
 * text-size seek bar. Seek bar changes are debounced for 100 ms through the handler. saveRunnable
 * then stores the progress, and a text size of progress + 50, in the default shared preferences
 * and reports that size to the hosting context. Both constructors require that context to
 * implement OnFontSizeChangeListener. Dismissing the popup clears the selection. release detaches
 * the listeners and drops the handler, the runnable, the seek bar and the popup.
 */
package com.gartevo.article.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gartevo.article.R;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.widgets.KSeekBar;
import com.gartevo.widgets.KTextView;

public class FontSizeButton extends KTextView {
    /**
     * This field is replaced each time the popup is built, and saveRunnable reads whichever seek
     * bar is current.
     */
    KSeekBar seekBar;

    public interface OnFontSizeChangeListener {
        public void onFontSizeChange(int size);
    }

    public FontSizeButton(Context context) {
        super(context);

        // The context itself acts as the listener, so construction fails unless the view is
        // created by a context that implements the interface.
        if (!(getContext() instanceof OnFontSizeChangeListener)) {
            throw new IllegalStateException("activity is not instance of onChange");
        }
    }

    public FontSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!(getContext() instanceof OnFontSizeChangeListener)) {
            throw new IllegalStateException("activity is not instance of onChange");
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN builds the popup. Every other action goes to the parent and is reported
        // as consumed.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            super.onTouchEvent(event);
            return true;
        }
        setSelected(!isSelected());
        int xOff;
        int width = (int) getResources().getDimension(R.dimen.article__fontsize__seekbar_width);
        // The saved progress defaults to 50, the reset position, which saveRunnable turns into
        // text size 100.
        int progress = PreferenceManager.getDefaultSharedPreferences((Activity)getContext())
                .getInt("seekBar", 50);

        View popupView = LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "i_article__fontsize__seekbar"), null, true);
        final ImageView toDefault = (ImageView)popupView.findViewById(ResourcesUtils.getResourceId(getContext(), "id", "to_default"));
        toDefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reset schedules a save just as a drag does. It disables the reset button until
                // the value moves away from 50.
                seekBar.setProgressAndThumb(50);
                handler.removeCallbacks(saveRunnable);
                handler.postDelayed(saveRunnable, 100);
                toDefault.setSelected(true);
                toDefault.setClickable(false);
            }
        });
        seekBar = (KSeekBar) popupView.findViewById(ResourcesUtils.getResourceId(getContext(), "id", "seekBar"));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Removing the pending save before posting a new one means only the last change
                // within 100 ms is stored.
                handler.removeCallbacks(saveRunnable);
                handler.postDelayed(saveRunnable, 100);
                toDefault.setSelected(true);
                if(progress == 50) {
                    toDefault.setClickable(false);
                    toDefault.setSelected(true);
                }
                else {
                    toDefault.setClickable(true);
                    toDefault.setSelected(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setProgressAndThumb(progress);

        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // A touch outside the popup dismisses it and is consumed. All other touches reach the
        // popup normally.
        popup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        final FontSizeButton self = this;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                self.setSelected(false);
            }
        });

        if (!popup.isShowing()) {
            View anchor = findViewById(R.id.fontsize);

            // Centers the popup under the anchor: an anchor 200 wide and a popup 300 wide give an
            // offset of -50.
            xOff = (anchor.getWidth() - width) / 2;
            popup.showAsDropDown(anchor, xOff, 0);
        }

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        return super.onTouchEvent(event);
    }

    Handler handler = new Handler();
    PopupWindow popup = null;
    Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = seekBar.getProgress();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("seekBar", progress);
            // The text size is the progress offset by 50, so progress 0 maps to 50 and progress 50
            // maps to 100.
            edit.putInt("textSize", progress + 50);
            edit.apply();
            ((OnFontSizeChangeListener) getContext()).onFontSizeChange(progress + 50);
        }
    };

    /**
     * Cancels any pending save, so a change from the last 100 ms is not stored. The handler and
     * runnable become null, so call this only once the view will not be touched again.
     */
    public void release(){
        if(handler != null) {
            handler.removeCallbacks(saveRunnable);
            handler = null;
            saveRunnable = null;
        }
        if(seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        if(popup != null) {
            popup.setOnDismissListener(null);
            popup.setTouchInterceptor(null);
            popup = null;
        }
    }
}
