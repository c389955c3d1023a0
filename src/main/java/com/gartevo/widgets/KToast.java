/*
 * Builds toasts from a custom layout found by name at runtime: the layout named "ktoast" is
 * inflated, the view with id name "text" gets the message, and the toast spans the screen width,
 * centred vertically. showShort and showLong display a string resource only when
 * U.Resources.isValidString accepts the id, while the makeText overloads return an unshown toast
 * for the caller to show.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevo.core.U;

public class KToast {
	private static String LAYOUT_ID = "ktoast";
	private static String TEXT_ID = "text";

	public static void showShort(Context context, int resId) {
		if (U.Resources.isValidString(context, resId))
			makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, int resId) {
		if (U.Resources.isValidString(context, resId))
			makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static Toast makeText(Context context, int resId, int length) {
		return makeText(context, context.getString(resId), length);
	}

	public static Toast makeText(Context context, String s, int length) {
		LayoutInflater inflater = null;
		View layout = null;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(U.Resources.getLayoutId(context,
				LAYOUT_ID), null);
		((TextView) layout.findViewById(U.Resources.getId(context,
				TEXT_ID))).setText(s);
		Toast toast = new Toast(context);
		// FILL_HORIZONTAL stretches the toast across the width; zero offsets keep it at the
		// vertical centre.
		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(length);
		toast.setView(layout);
		return toast;
	}

	/**
	 * Same as the String overload, except the text view receives the Spanned, so its styling is
	 * kept.
	 */
	public static Toast makeText(Context context, Spanned s, int length) {
		LayoutInflater inflater = null;
		View layout = null;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(U.Resources.getLayoutId(context,
				LAYOUT_ID), null);
		((TextView) layout.findViewById(U.Resources.getId(context,
				TEXT_ID))).setText(s);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(length);
		toast.setView(layout);
		return toast;
	}
}
