/*
 * A FrameLayout that acts as a toggle: each click flips its selected state and plays the pin
 * animation. The animation is loaded once in the constructor and is played for both activation and
 * deactivation.
 */
package com.gartevo.bigmag2.features.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.gartevo.bigmag2.R;

public class ActionPinView extends FrameLayout {

    private Animation pinAnimation = null;

    public ActionPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pinAnimation = AnimationUtils.loadAnimation(context, R.anim.pin__action__pin_animation);
    }



    @Override
    public boolean performClick () {
        // The current selection decides the direction: a selected view is deactivated and an
        // unselected one is activated.
        if (this.isSelected()) {
            deactivate();
        } else {
            activate();
        }
        // The state is toggled before super, so any registered OnClickListener already sees the
        // new isSelected() value.
        return super.performClick();
    }

    void activate() {
        this.setSelected(true);
        if (this.pinAnimation != null)
            this.startAnimation(this.pinAnimation);
    }

    void deactivate() {
        this.setSelected(false);
        if (this.pinAnimation != null)
            this.startAnimation(this.pinAnimation);
    }






}
