package com.gartevo.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

/**
 * Static helpers for loading bitmaps from the app's assets.
 */
public class ImageUtils
{
	/**
	 * @return a bitmap from the assets folder, or null if it could not be read
	 */
	public static Bitmap getBitmapFromAssets(Context context, String filename)
	{
		final AssetManager assetsManager = context.getResources().getAssets();
		final InputStream is;
		Bitmap bitmap = null;
		try 
		{
			is = assetsManager.open(filename);
			// decodeStream can return null for data it cannot decode, so the result may be null
			// even when no exception is thrown.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} 
		catch (Exception e) 
		{
			// Every failure is only logged and the method returns null; if an exception occurs
			// after open, the stream stays open.
			Log.e("m039", "e:" + e);
		}

		return bitmap;
	}
}
