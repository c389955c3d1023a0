/*
 * Hosts the settings screens as fragments in one container. The first screen is chosen from a
 * request code given at launch, and later screens are swapped in on request. start sends that code
 * both as an extra and as the activity request code, and onCreate reads it back. replaceFragment
 * and onBackPressed manage the back stack, and back closes the activity once the stack is empty. A
 * shadow view is shown or hidden as a progress indicator for the auth screens.
 */
package com.gartevo.simple_settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartevo.core.U;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.settings.R;
import com.gartevo.simple_settings.auth.SignInFragment;
import com.gartevo.simple_settings.fragment.OfferSourceFragment;
import com.gartevo.simple_settings.fragment.SettingsCountriesFragment;
import com.gartevo.simple_settings.fragment.SettingsMainFragment;
import com.gartevo.users.auth.OnShadowVisibilityListener;

public class SettingsActivity extends FragmentActivity implements OnShadowVisibilityListener {
    /**
     * requestType is used twice: the extra picks the first screen, and the caller's result
     * callback gets the same value as its request code. For example, start(activity, 14) opens
     * sign-in.
     */
    public static void start(Activity context, int requestType) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("extra_request_code", requestType);
        context.startActivityForResult(intent, requestType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones get a theme that is looked up by name at runtime. On other devices, only a
        // portrait window (width below height) is set to resize for the soft keyboard. All of this
        // runs before super.onCreate and setContentView, where a theme change still applies.
        if (U.Android.isPhone(this)) {
            int theme = ResourcesUtils.getResourceId(this, "style", "Common.AppCompat");
            setTheme(theme);
        } else {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            if (defaultDisplay.getWidth() < defaultDisplay.getHeight())  {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int contentViewId = ResourcesUtils.getLayoutId(this, "a_settings");
        setContentView(contentViewId);

        // On recreation the fragment manager restores the existing fragments, so adding the first
        // screen again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            overridePendingTransition(android.R.anim.fade_in, R.anim.nothing);
            // request type decides the first screen; the main settings screen is the default
            switch (getIntent().getIntExtra("extra_request_code", 19)) {
                case 19:
                    transaction.add(R.id.settings, SettingsMainFragment.newInstance());
                    break;
                case 76:
                    transaction.add(R.id.settings, SettingsCountriesFragment.newInstance(this));
                    break;
                case 14:
                    transaction.add(R.id.settings, SignInFragment.newInstance());
                    break;
                case 66:
                    transaction.add(R.id.settings, OfferSourceFragment.newInstance());
                    break;
                // An unknown code adds nothing, so an empty transaction is committed and the
                // container stays blank.
                default:
                    break;
            }
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means the first screen is showing, so back fades the activity out.
        // Otherwise back pops to the previous screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            overridePendingTransition(R.anim.nothing, android.R.anim.fade_out);
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Only back-stack transitions get the four custom animations: enter, exit, pop enter and pop
     * exit. Without the back stack, the current fragment is replaced with no animation and back
     * cannot return to it.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.setCustomAnimations(
                    R.anim.settings__body__fade_out,
                    R.anim.settings__body__fade_in,
                    R.anim.settings__body__fade_in_reverse,
                    R.anim.settings__body__fade_out_reverse
            );
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.settings, fragment);
        transaction.commit();
    }

    /**
     * A tap on any view other than the settings container acts like back.
     */
    public void onShadowClick(View view) {
        if (view.getId() != R.id.settings)
            onBackPressed();
    }

    @Override
    public void showProgressBar() {
        // Both progress methods only toggle the shadow view and do nothing if the layout lacks it.
        // INVISIBLE keeps the view's space in the layout.
        View view = findViewById(R.id.shadow);
        if(view != null)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        View view = findViewById(R.id.shadow);
        if(view != null)
            view.setVisibility(View.INVISIBLE);
    }
}
