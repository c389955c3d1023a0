package com.gartevo.core.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Patterns;
import android.widget.TextView;

import com.gartevo.core.L;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Text helpers. Loaded typefaces are cached in sTypeFonts by file name.
 */
public class TextUtils
{
	public static final String TAG = "GarteVo-TextUtils";
	public static final String DEFAULT_FONT_DIR = "fonts";

	/**
	 * The cache is a static, unsynchronized HashMap, so it should be used from a single thread
	 * such as the UI thread.
	 */
	public static final Map<String, Typeface> sTypeFonts = new HashMap<String, Typeface>();
	/**
	 * Set the text view font to font with name fontFileName
	 * 
	 * @param textView
	 * @param fontFileName
	 */
	public static void setTextFont(TextView textView, String fontFileName)
	{
		// An invalid name resets the view to the default typeface and keeps its current style.
		if (!ResourcesUtils.isValid(fontFileName))
		{
			// reset to the default font, keeping the current style
			Typeface lastFontFace = textView.getTypeface();
			if (lastFontFace != null)
			{
				textView.setTypeface(Typeface.DEFAULT, lastFontFace.getStyle());
			}
			else
			{
				textView.setTypeface(Typeface.DEFAULT);
			}
			return;
		}

		AssetManager assetsmanager = textView.getContext().getAssets();

		// A cache hit skips listing the assets again.
		if (sTypeFonts.get(fontFileName) != null)
		{
			Typeface lastFontFace = textView.getTypeface();

			if (lastFontFace != null)
			{
				textView.setTypeface(sTypeFonts.get(fontFileName), lastFontFace.getStyle());
			}
			else
			{
				textView.setTypeface(sTypeFonts.get(fontFileName));
			}

			return;

		}

		boolean bContain = false;
		try
		{
			// The name is matched exactly against the entries in the fonts folder, so it must
			// include the file extension.
			String[] fontNames = assetsmanager.list(DEFAULT_FONT_DIR);
			for (String fontName : fontNames)
			{
				if (fontName.equals(fontFileName))
				{
					bContain = true;
					File dirName = new File(DEFAULT_FONT_DIR, fontName);

					if(sTypeFonts.get(fontFileName) == null){
						sTypeFonts.put(fontFileName, Typeface.createFromAsset(assetsmanager, dirName.toString()));
					}
					
					Typeface tf = sTypeFonts.get(fontFileName);
					
					Typeface lastFontFace = textView.getTypeface();
					if (lastFontFace != null)
					{
						textView.setTypeface(tf, lastFontFace.getStyle());
					}
					else
					{
						textView.setTypeface(tf);
					}
					
					
					break;
				}
			}
			
			if(!bContain){
				// A missing font is reported and the view keeps its current typeface.
				CrashUtils.sendException("Font file not found: " + fontFileName);
			}
			
		}
		catch (IOException e)
		{
			L.e(TAG, "I couldn't set font face to the TextView");
		}
	}
	
	/**
	 * Method checks if the entered email is valid or not.
	 * @param email Email address to validate
	 * @return true - if the email is valid, false otherwise.
	 */
	public static boolean isEmailValid(String email) {
		// A null email is rejected before it reaches the matcher.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

}
