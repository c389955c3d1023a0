/*
 * Callback that receives, on each check, the tracked views split into visible and hidden lists.
 */
package unnamed;

import java.util.List;

public interface VisibilityListener {

    void onVisibilityChanged(List visibleViews, List hiddenViews);

}
