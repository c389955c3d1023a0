/*
 * Base activity that sets its content from a layout chosen by name and locks portrait orientation
 * when U.Android.isPhone returns true. A subclass either overrides getLayoutName or relies on
 * onCreate deriving the name from its class name.
 */
package com.gartevo.core.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartevo.core.U;

public abstract class CoreActivity extends AppCompatActivity {

    public String getLayoutName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        // screen type
        if (U.Android.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Falls back to the class name. For MainActivity, the "Activity" suffix is stripped, "Main" is
     * converted and prefixed with "a_". A name ending in neither suffix throws.
     */
    private void setContentView() {
        String layoutName = getLayoutName();
        if (layoutName == null) {
            String simpleName = getClass().getSimpleName();
            String[] toStrip = new String[]{"Activity", "A"};
            for (String s : toStrip) {
                if (simpleName.endsWith(s)) {
                    layoutName = "a_" + U.Strings
                            .upperCamelToLowerUnderscore(simpleName.substring(0, simpleName.length() - s.length()));
                    break;
                }
            }
        }
        if (layoutName == null) {
            throw new RuntimeException("Please, tell me which layout to use!");
        }
        setContentView(U.Resources.getLayoutId(this, layoutName));
    }
}
