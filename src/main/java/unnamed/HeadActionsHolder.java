/*
 * Wires a header action bar found in a layout into the activity as its support action bar. When
 * the activity listens for an animated image, the holder also passes it the image view from the
 * layout, or the one inside the action bar. It keeps the activity as a context for hiding search.
 * Its view and context references can be dropped separately through clear and releaseContext.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.R;
import com.gartevo.head.fragment.PageFragment;
import com.gartevo.head.widget.HeadActionsBar;

public class HeadActionsHolder{

    private HeadActionsBar actionBar = null;
    private FrameLayout frame = null;

    Context context = null;

    /**
     * The context is set from the activity first, because the listener check below tests that same
     * object.
     */
    public HeadActionsHolder(View mainBlock, CoreActivity activity)
    {
        this.context = activity;

        actionBar =  (HeadActionsBar)mainBlock.findViewById(R.id.head_action_bar);

        // The action bar is registered with the activity only when the layout contains one.
        if (actionBar != null){
            activity.setSupportActionBar(actionBar);
        }

        if (context instanceof PageFragment.OnAnimatedImageListener){
            View anim_image = mainBlock.findViewById(R.id.head__pins__anim);
            // The layout's own image view is preferred. Only when it is missing or not an
            // ImageView is the same id looked up inside the action bar.
            if (anim_image != null && anim_image instanceof ImageView){
                ((PageFragment.OnAnimatedImageListener)context).getAnimatedImage((ImageView)anim_image);
            }else if (actionBar != null){
                ((PageFragment.OnAnimatedImageListener)context).getAnimatedImage((ImageView)actionBar.findViewById(R.id.head__pins__anim));
            }
        }
    }

    public void hideSearch(){

        if (actionBar != null) {
            actionBar.hideSearch(context);
        }
    }

    /**
     * The action bar serves as the view whose window the keyboard is hidden from, so after clear
     * this does nothing.
     */
    public void hideKeyboard() {
        if (actionBar != null) {
            AndroidUtils.hideKeyboard(actionBar);
        }
    }

    /**
     * After this call, hideSearch, hideKeyboard and getActionBar stop acting on the bar; the
     * context is kept until releaseContext.
     */
    public void clear(){

        frame = null;
        actionBar = null;
    }

    public void releaseContext(){

        context = null;
    }

    public View getActionBar(){
        return actionBar;
    }

    public View getFrame() {
        return frame;
    }
}
