/*
 * Pin view for a menu: after the base disabled-click handling, a click on an enabled pin calls
 * onPinMenuClick on the view's context, but only if that context implements
 * RefreshButton.OnPinMenuClickListener; otherwise nothing more happens.
 */
package com.gartevo.pin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gartevo.widgets.RefreshButton;

public class MenuPinView extends BasePinView {

    public MenuPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Context context = getContext();
        if (context instanceof RefreshButton.OnPinMenuClickListener) {
            if (isPinEnabled()) {
                ((RefreshButton.OnPinMenuClickListener) context).onPinMenuClick();
            }
        }
    }

}
