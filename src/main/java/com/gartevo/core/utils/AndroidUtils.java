/*
 * Static helpers that query platform services and caller-supplied views, such as connectivity, the
 * package manager, the window's display and the focus chain. The methods keep no state of their
 * own.
 */
package com.gartevo.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartevo.core.R;

public class AndroidUtils {

    public static String APP_LANGAUGE="app_langauge";

     public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which yields false. A
        // network that is still connecting counts as available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }


    public static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the lookup's success matters. A missing package throws NameNotFoundException,
            // which maps to false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchMarket(Context context) {
        launchMarket(context, context.getPackageName());
    }

    public static void launchMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no app handles market: links, the ActivityNotFoundException is swallowed and the
            // call does nothing.
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Market not found
        }
    }

    @SuppressWarnings("deprecation")
    public static void showKeyboard(EditText edittext) {
        Utils.showKeyboard(edittext);
    }

    @SuppressWarnings("deprecation")
    public static void hideKeyboard(View editText) {
        Utils.hideKeyboard(editText);
    }

    public static Point getScreenSize(Activity context) {
        Display d = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Fills the point with the default display's size in pixels.
        d.getSize(size);
        return size;
    }


    public static View getFocusedChildRecursively(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        // Follows the focus chain downward. If parent holds a focused LinearLayout whose focused
        // child is an EditText, the EditText is returned. A focused ViewGroup with no focused
        // child is returned itself. Null means nothing in parent holds focus.
        View child = parent.getFocusedChild();
        if (child instanceof ViewGroup) {
            View inner = getFocusedChildRecursively((ViewGroup) child);
            return inner != null ? inner : child;
        }
        return child;
    }

    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static float getDensity(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Scale factor from dp to pixels, the screen's dpi divided by 160: 2.0 on a 320 dpi
        // screen.
        return metrics.density;
    }

    public static boolean isPhone(Context context) {
        // True only when the screen_type string resource equals "phone" exactly.
        return context.getResources().getString(R.string.screen_type).equals("phone");
    }

}
