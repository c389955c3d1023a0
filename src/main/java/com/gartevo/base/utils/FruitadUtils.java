/*
 * Works out the screen size string sent to the ad server, and reads the device's Android ID.
 * getScreenForFruitadSize chooses by the screen_type string. Phones map their density bucket to
 * one of three size strings. Other builds take the configured tablet size whose width is nearest
 * to the display width. DownloadUtils.loadAd sends both values in its ad requests.
 */
package com.gartevo.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.gartevo.base.R;

public class FruitadUtils {
	public static String getScreenForFruitadSize(Resources resources) {
		String screenForFruitad = "";
		boolean isPhone = resources.getString(R.string.screen_type).equals("phone");
		if (isPhone) {
			DisplayMetrics metrics = resources.getDisplayMetrics();
			screenForFruitad = getPhoneSize(metrics, resources);
		} else {
			// The width and height arrays are read as parallel lists: entry i of each describes
			// one permitted tablet size.
			int[] STABLE_PERMITTED_SIZES_WIDTH = resources.getIntArray(R.array.fruitad_server_tablet_widths);
			String[] STABLE_PERMITTED_SIZES_HEIGHT = resources.getStringArray(R.array.fruitad_server_tablet_heights);
			int width = resources.getDisplayMetrics().widthPixels;
			screenForFruitad = getTabletSize(STABLE_PERMITTED_SIZES_WIDTH, STABLE_PERMITTED_SIZES_HEIGHT, width);
		}
		return screenForFruitad;
	}

	/**
	 * Low, medium, high and TV densities map to the low size; 400 dpi, xxhigh and xxxhigh map to
	 * the high size. Xhigh and every unlisted density, such as 420 or 560 dpi, map to the medium
	 * size.
	 */
	private static String getPhoneSize(DisplayMetrics metrics, Resources resources) {//not tablet
		String screenForFruitad;
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				screenForFruitad = resources.getString(R.string.fruitad_server_low_res);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				screenForFruitad = resources.getString(R.string.fruitad_server_low_res);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				screenForFruitad = resources.getString(R.string.fruitad_server_low_res);
				break;
			case DisplayMetrics.DENSITY_TV:
				screenForFruitad = resources.getString(R.string.fruitad_server_low_res);
				break;

			case DisplayMetrics.DENSITY_400:
				screenForFruitad = resources.getString(R.string.fruitad_server_high_res);
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				screenForFruitad = resources.getString(R.string.fruitad_server_medium_res);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				screenForFruitad = resources.getString(R.string.fruitad_server_high_res);
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				screenForFruitad = resources.getString(R.string.fruitad_server_high_res);
				break;
			default:
				screenForFruitad = resources.getString(R.string.fruitad_server_medium_res);
				break;
		}
		return screenForFruitad;
	}

	/**
	 * Returns height x width for the permitted width closest to the display width. On a tie the
	 * earlier entry is kept, because only a strictly smaller difference replaces it. Both arrays
	 * must be non-empty, and height must be at least as long as sizeWidth.
	 */
	private static String getTabletSize(int[] sizeWidth, String[] height, int phoneWidth) {
		int width, diff;
		width = sizeWidth[0];
		diff = Math.abs(phoneWidth - sizeWidth[0]);
		String currentHeight = height[0] + "x" + sizeWidth[0];
		for (int i = 1; i < sizeWidth.length; i++) {
			// Example: widths 600 and 800 with heights 1024 and 1280, and a display width of 720,
			// give differences of 120 and 80, so the result is 1280x800.
			if (Math.abs(phoneWidth - sizeWidth[i]) < diff) {
				width = sizeWidth[i];
				diff = Math.abs(phoneWidth - sizeWidth[i]);
				currentHeight = height[i] + "x" + sizeWidth[i];
			}
		}
		return currentHeight;
	}

	/**
	 * Используется для получения ID устройства
	 */
	public static String getUniqueId(Context context) {
		// Reads ANDROID_ID from the secure settings; DownloadUtils.loadAd passes it to the ad-apps
		// request.
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}
}
