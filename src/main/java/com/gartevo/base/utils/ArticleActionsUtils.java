/*
 * Connects an article's pin button to the common service binder, and shares an article link.
 * pinInit puts a listener on the view. The listener's add, remove and check actions go to the
 * binder when one is given. It also keeps a caller-owned list of ids marked for deletion in step:
 * adding a pin takes the id out of that list, and removing the pin puts the id back. shareClick
 * records an analytics event and then shares a link made of the fixed prefix and the content id.
 */
package com.gartevo.base.utils;

import android.content.Context;
import android.view.View;

import com.gartevo.common.fragment.BrowserFragment;
import com.gartevo.common.service.CommonService;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.pin.widget.ActionPinView;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.PinEntity;

import java.util.ArrayList;

public class ArticleActionsUtils {
    private static final String SHARE_URL = "http://news.example/share/article/";

    public static void pinInit(final ContentEntity entity, View actionPinView, final CommonService.CommonBinder binder, final ArrayList<String> mDeletePins) {
        // A view that is not an ActionPinView gets no listener, and no pin state is checked for
        // it.
        if (actionPinView instanceof ActionPinView) {
            ((ActionPinView) actionPinView).setOnActionListener(new ActionPinView.onActionListener() {
                @Override
                public void addPin(CommonService.OnSimpleCallback callback) {
                    if (binder != null) {
                        binder.addPin(new PinEntity(entity), callback);
                    }
                    if (mDeletePins != null) {
                        mDeletePins.remove(entity.getId());
                    }
                }

                @Override
                public void removePin(CommonService.OnSimpleCallback callback) {
                    if (binder != null) {
                        binder.removePin(new PinEntity(entity), callback);
                    }
                    if (mDeletePins != null) {
                        // ArrayList.add does not check for duplicates, so removing the same pin
                        // twice lists its id twice, while addPin's remove call takes out only one
                        // copy.
                        mDeletePins.add(entity.getId());
                    }
                }

                @Override
                public void checkPin(CommonService.OnContainsCallback callback) {
                    if (binder != null) {
                        binder.isPinned(entity.getId(), callback);
                    }
                }
            });
            ((ActionPinView) actionPinView).checkPinState();
        }
    }

    public static void shareClick(Context context, ContentEntity entity) {
        AnalyticsUtilsV2.getInstance().sentEvent(
                "User Actions",
                "Share article",
                "Action"
        );

        // With a content id of 42, the shared link is SHARE_URL followed by 42; the main image URL
        // and the title go along as the other share arguments.
        BrowserFragment.shareContent(context, SHARE_URL + entity.getContent().getId(), entity.getContent().getMainImgUrl(), entity.getContent().getTitle());
    }
}
