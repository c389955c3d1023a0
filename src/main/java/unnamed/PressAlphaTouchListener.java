/*
 * Touch feedback for a text view: pressing dims it to 60% opacity, and any later action other than
 * a move restores full opacity.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class PressAlphaTouchListener implements View.OnTouchListener {

    private TextView textView;

    public PressAlphaTouchListener(TextView view) {
        this.textView = view;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // setAlpha exists only from Honeycomb on, so older devices get no visual feedback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                textView.setAlpha(0.60f);
            }
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                textView.setAlpha(1f);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
