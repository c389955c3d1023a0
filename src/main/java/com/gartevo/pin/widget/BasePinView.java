/*
 * Base frame for pin views that listens to its own clicks and, when isPinEnabled is false, calls
 * the empty, overridable onDisabledClick; here isPinEnabled always returns true.
 */
package com.gartevo.pin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BasePinView extends FrameLayout implements View.OnClickListener {

    public BasePinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(!isPinEnabled()){
            onDisabledClick();
        }
    }

    protected void onDisabledClick(){

    }

    boolean isPinEnabled(){
        return true;
    }
}
