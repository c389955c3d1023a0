/*
 * Shows a pin that the user toggles: a click on an enabled pin flips its selected state, plays the
 * animation loaded at construction and asks the listener to add or remove the pin, while a click
 * on a disabled pin goes to onDisabledClick. checkPinState asks the listener whether the pin is
 * already stored and mirrors the answer in the selected state. release clears the shared listener
 * and animation, after which clicks still toggle selection but neither animate nor notify.
 */
package com.gartevo.pin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gartevo.common.service.CommonService;
import com.gartevo.pin.R;

public class ActionPinView extends BasePinView {

    private Animation animation = null;
    onActionListener actionListener = null;

    public ActionPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animation = AnimationUtils.loadAnimation(context, R.anim.pin__action__pin_animation);
    }

    @Override
    public boolean performClick() {
        if (isPinEnabled()) {
            // Selection changes before the listener is told, so the view shows the new state at
            // once.
            if (isSelected()) {
                deselectPin();
            } else {
                selectPin();
            }
        } else {
            onDisabledClick();
        }
        // The base call dispatches to the registered click listener, which BasePinView set to its
        // own onClick.
        return super.performClick();
    }

    public void checkPinState(){
        if (isPinEnabled()) {
            if (actionListener != null) {
                actionListener.checkPin(new CommonService.OnContainsCallback() {
                    @Override
                    public void onSuccess(boolean isContains) {
                        // Only a successful answer changes the state; onFail leaves the current
                        // selection as it is.
                        setSelected(isContains);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        } else {
            setSelected(false);
        }

    }

    public void setOnActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void release() {
        actionListener = null;
        animation = null;
    }

    void selectPin() {
        setSelected(true);
        if (animation != null) {
            startAnimation(animation);
        }
        if (actionListener != null) {
            // Both callback outcomes are ignored, so the view keeps its new state whatever the
            // listener reports.
            actionListener.addPin(new CommonService.OnSimpleCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    void deselectPin() {
        setSelected(false);
        if (animation != null) {
            startAnimation(animation);
        }
        if (actionListener != null) {
            actionListener.removePin(new CommonService.OnSimpleCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    public interface onActionListener {
        void addPin(CommonService.OnSimpleCallback callback);

        void removePin(CommonService.OnSimpleCallback callback);

        void checkPin(CommonService.OnContainsCallback callback);
    }

}
