/*
 * Static helpers for an Android app: fetching URLs into files or bitmaps, reading streams into
 * text, hashing, deleting files, decoding images at reduced size, formatting collections for the
 * debug log, setting fonts on text views, and small UI and date conversions. download and getCache
 * share mRedirectCache, so a URL that download has resolved is later fetched straight from its
 * final address. setTextFont keeps loaded typefaces in mTypeFonts so each font asset is read once
 * per process. None of the methods need to be called in any particular order.
 */
package com.gartevo.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.core.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;

public class Utils {
	/**
	 * Gates the verbose redirect-cache logging in download and getCache.
	 */
	public final static boolean DEBUG = true;
	/**
	 * Typefaces keyed by font file name, filled only by setTextFont; a loaded font is reused
	 * across all text views.
	 */
	public final static Map<String, Typeface> mTypeFonts = new HashMap<String, Typeface>();
	public static final String DEFAULT_FONT_DIR = "fonts";

	public static void flushResponseCache() {
	}

	/**
	 * Copies the response body to the file in 1 KB chunks; on any exception the partly written
	 * file is deleted, so the caller never sees a truncated download.
	 */
	public static void downloadToFile(String url, String filename) {
		try {
			URL srcUrl = new URL(url);
			URLConnection ucon = srcUrl.openConnection();

			InputStream is = new BufferedInputStream(ucon.getInputStream());
			FileOutputStream outputStream = new FileOutputStream(new File(filename));
			byte[] buffer = new byte[1024];

			for (int bytesRead = is.read(buffer); bytesRead != -1; bytesRead = is.read(buffer)) {
				outputStream.write(buffer, 0, bytesRead);
			}
			is.close();
			outputStream.close();
		} catch (Exception e) {
			Log.e(TAG, "Downloading [" + url + "] to " + filename + "failed: " + e);
			new File(filename).delete();
		}

	}

	/**
	 * Maps a requested URL string to the URL the connection actually ended at; written by
	 * download, read by download and getCache.
	 */
	static Map<String, URL> mRedirectCache = new HashMap<String, URL>();

	static URL getRedirectCache(String url) {
		return mRedirectCache.get(url);
	}

	static void putRedirectCache(String url, URL redirect) {
		mRedirectCache.put(url, redirect);
	}

	/**
	 * Only Bitmap is decoded; for any other type the connection is still opened and the redirect
	 * recorded, but null is returned. Any failure, including running out of memory while decoding,
	 * also yields null.
	 */
	public static Object download(String url, Class<?> type) {
		Object result = null;
		InputStream inputStream = null;
		URLConnection conn = null;
		try {
			URL redirect = getRedirectCache(url);
			URL target;
			if (redirect != null) {
				if (DEBUG)
					Log.d(TAG, String.format("download redirect [+]:\n  %s\n" + "  %s", url, redirect));
				target = redirect;
			} else {
				if (DEBUG)
					Log.d(TAG, String.format("download redirect [-]:\n  %s\n" + "  %s", url, redirect));
				target = new URL(url);
			}
			conn = target.openConnection();
			conn.setUseCaches(true);
			inputStream = (InputStream) conn.getContent();
			// Only stored on a cache miss; getURL is read after getContent, so it reflects the
			// address the content came from.
			if (null == redirect) {
				// remember the final URL after any redirects
				URL resolved = conn.getURL();
				if (DEBUG)
					Log.d(TAG, String.format("download redirect [put]:\n  %s\n  %s", url, resolved));
				putRedirectCache(url, resolved);
			}
			if (type == android.graphics.Bitmap.class) {
				try {
					result = BitmapFactory.decodeStream(inputStream);
				} catch (OutOfMemoryError e) {
					result = null;
					Log.wtf(TAG, "download", e);
				}
			}
		} catch (Exception e) {
			Log.wtf(TAG, "downloadBitmap [" + url + "] failed", e);
			result = null;
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
			// Only HTTP connections have disconnect; the stream is closed first in either case.
			if (conn instanceof HttpURLConnection) {
				// close the connection, use disconnect for http
				((HttpURLConnection) conn).disconnect();
			}
		}
		return result;
	}

	/**
	 * Like download, but adds an only-if-cached request so the response comes from the HTTP
	 * response cache and not the network; when there is no stored copy the read fails, the
	 * exception is caught and null is returned. This method never writes the redirect cache.
	 */
	public static Object getCache(String url, Class<?> type) {
		Object result = null;
		InputStream inputStream = null;
		URLConnection conn = null;
		try {
			URL redirect = getRedirectCache(url);
			if (redirect != null) {
				if (DEBUG)
					Log.d(TAG, String.format("getCache redirect [+]:\n  %s\n" + "  %s", url, redirect));
			} else {
				if (DEBUG)
					Log.d(TAG, String.format("getCache redirect [-]:\n  %s\n" + "  %s", url, redirect));
				redirect = new URL(url);
			}
			conn = redirect.openConnection();
			conn.setUseCaches(true);
			conn.addRequestProperty("Cache-Control", "only-if-cached");
			inputStream = conn.getInputStream();
			if (type == android.graphics.Bitmap.class) {
				try {
					result = BitmapFactory.decodeStream(inputStream);
				} catch (OutOfMemoryError e) {
					result = null;
					Log.wtf(TAG, "getCache", e);
				}
			}
		} catch (Exception e) {
			result = null;
			Log.wtf(TAG, "no cache or other [" + url + "]", e);
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
			if (conn instanceof HttpURLConnection) {
				// close the connection, use disconnect for http
				((HttpURLConnection) conn).disconnect();
			}
		}
		return result;
	}

	/**
	 * Log tag used by every log call in this class.
	 */
	private final static String TAG = "m039-Utils";
	private final static String ROOT_FOLDER = "Kula";

	/**
	 * If the /sdcard/Kula folder is not exists, it will be created.
	 * Throws a RuntimeException if the folder is not available.
	 */
	public static File getRoot() {
		// Folder is made with mkdir, which creates one level only, so the storage root itself must
		// already exist.
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcard = Environment.getExternalStorageDirectory();
			root = new File(sdcard, ROOT_FOLDER);
			if (!root.exists()) {
				if (!root.mkdir()) {
					root = null;
					Log.e(TAG, "Cann't create the folder!");
				}
			}
		} else {
			Log.e(TAG, "SDcard is not avaliable!");
		}
		if (root == null) {
			throw new RuntimeException("The sdcard doesn't available!");
		}
		return root;
	}

	/**
	 * Decodes the stream as UTF-8 in 64K-char chunks until read returns -1; an empty stream gives
	 * "", while any exception returns null.
	 */
	public static String inputStreamToString(InputStream in) {
		int TMP_BUF_SIZE = 1024 * 64;
		char[] tmpBuf = new char[TMP_BUF_SIZE];
		StringBuilder sb = new StringBuilder();
		String response = null;
		try {
			Reader r = new InputStreamReader(in, "UTF-8");
			int c;
			do {
				c = r.read(tmpBuf, 0, tmpBuf.length);
				if (c > 0) {
					sb.append(tmpBuf, 0, c);
				}
			} while (c >= 0);
			response = sb.toString();
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * The string is encoded with the platform default charset before hashing. Returns null for
	 * null input and "" if MD5 is unavailable.
	 */
	public static String md5(String str) {
		String md5 = null;
		if (str == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			md5 = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			md5 = "";
		}
		return md5;
	}

	/**
	 * Deletes the file, or the directory with all of its contents.
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static void delete(File file) throws IOException {
		// A child is deleted before its directory, because File.delete fails on a non-empty
		// directory; the first failure throws and stops the walk.
		if (file == null)
			return;

		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					delete(child);
				}
			}
		}
		if (!file.delete()) {
			throw new FileNotFoundException("Failed to delete file: " + file);
		}
	}

	/**
	 * Copies the collection first, so the caller's collection keeps its order; elements are sorted
	 * by their natural ordering.
	 */
	public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
		List<T> list = new ArrayList<T>(c);
		java.util.Collections.sort(list);
		return list;
	}

	/**
	 * Decodes twice from two fresh streams: first only the bounds, then the pixels with a
	 * power-of-two sample size. An IOException returns null.
	 */
	public static Bitmap decodeFile(File f) {
		Bitmap b = null;
		int DST_IMAGE_SIZE = 1024;
		int scale = 1;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			if (o.outHeight > DST_IMAGE_SIZE || o.outWidth > DST_IMAGE_SIZE) {
				// Picks the power of two nearest to longest side / 1024. Example: 3000x2000 gives
				// log(1024/3000)/log(0.5) ≈ 1.55, rounded to 2, so scale 4 and a bitmap about
				// 750x500; a 1500 side gives 0.55, rounded to 1, scale 2.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(DST_IMAGE_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Same sizing rule as decodeFile but for a stream that can be read only once. The stream is
	 * closed here on success; an IOException returns null.
	 */
	public static Bitmap decodeInputStream(InputStream inputStream) {
		Bitmap b = null;
		int DST_IMAGE_SIZE = 1024;
		int scale = 1;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			// The stream is read into memory once, so both decode passes below see the whole image.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = inputStream.read(buffer); n != -1; n = inputStream.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.decodeByteArray(data, 0, data.length, o);

			if (o.outHeight > DST_IMAGE_SIZE || o.outWidth > DST_IMAGE_SIZE) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(DST_IMAGE_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeByteArray(data, 0, data.length, o2);

			inputStream.close();
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * show map with format
	 * 
	 * <pre>
	 * fmt [size]
	 *   key => value
	 * </pre>
	 * 
	 * @param tag
	 * @param fmt
	 * @param map
	 */
	public static void log(String tag, String fmt, Map<?, ?> map) {
		Log.d(tag, Utils.prettify(fmt, map));
	}

	public static void log(String tag, String fmt, List<?> list) {
		Log.d(tag, Utils.prettify(fmt, list));
	}

	/**
	 * 
	 * @param fmt
	 *            first line comment
	 * @param mapAny
	 *            e.g. Map<String, Object>
	 * @return
	 */
	public static String prettify(String fmt, Map<?, ?> mapAny) {
		// Output is fmt, the entry count in brackets, then one indented "key => value" line per
		// entry; a null map gives "".
		if (mapAny == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object key : mapAny.keySet()) {
			sb.append("  " + key + " => " + mapAny.get(key) + "\n");
		}
		return fmt + " [" + mapAny.size() + "]\n" + sb.toString();
	}

	/**
	 * 
	 * @param fmt
	 *            first line comment
	 * @param list
	 * @return
	 */
	public static String prettify(String fmt, List<?> list) {
		// Example: fmt "ids" with [3, 5] gives "ids [2]\n  3\n  5\n"; a null list gives "".
		if (list == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object value : list) {
			sb.append("  " + value + "\n");
		}
		return fmt + " [" + list.size() + "]\n" + sb.toString();
	}

	/**
	 * 
	 * @param fmt
	 *            first line comment
	 * @param stack
	 * @return
	 */
	public static String prettify(String fmt, Stack<?> stack) {
		// Iterates the stack in its Vector order from bottom to top, not in pop order.
		if (stack == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object value : stack) {
			sb.append("  " + value + "\n");
		}
		return fmt + " [" + stack.size() + "]\n" + sb.toString();
	}

	/**
	 * Each element is unboxed, so a null entry throws NullPointerException.
	 */
	public static int[] toIntArray(final List<Integer> list) {
		final int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * Loads the asset from the fonts folder on every call without using mTypeFonts; any failure is
	 * logged and the view keeps its font.
	 */
	public static void setTypeface(TextView view, String fileName) {
		try {
			view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), DEFAULT_FONT_DIR + '/' + fileName));
		} catch (Throwable t) {
			Log.e(TAG, Log.getStackTraceString(t));
		}
	}

	public static void setTextFont(TextView textView, String Pkey) {
		// When ResourcesUtils.isValid rejects the key, the default typeface is applied, keeping
		// the view's current style such as bold or italic.
		if (!ResourcesUtils.isValid(Pkey)) {
			Typeface oldTypeface = textView.getTypeface();
			if (oldTypeface != null) {
				textView.setTypeface(Typeface.DEFAULT, oldTypeface.getStyle());
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
			return;
		}

		// unknown keys are used as the font file name itself
		String font = Pkey;

		// Fixed keys map to specific font files; any other key is taken as a file name.
		if (Pkey.equals("auth") || Pkey.equals("button")) {
			font = "PFDinTextCompPro-Regular.ttf";
		} else if (Pkey.equals("main_story_title") || Pkey.equals("filter")) {
			font = "HelveticaNeueCondensedBold.ttf";
		} else if (Pkey.equals("main_story_body")) {
			font = "arial.ttf";
		}

		AssetManager am = textView.getContext().getAssets();
		if (mTypeFonts.get(font) != null) {
			Typeface oldTypeface = textView.getTypeface();
			if (oldTypeface != null) {
				textView.setTypeface(mTypeFonts.get(font), oldTypeface.getStyle());
			} else {
				textView.setTypeface(mTypeFonts.get(font));
			}
		} else {
			boolean finded = false;
			String[] files;
			try {
				// The asset list must contain the exact file name; if none matches, the view is
				// left unchanged and the missing font is reported through
				// CrashUtils.sendException.
				files = am.list(DEFAULT_FONT_DIR);
				for (String filename : files) {
					if (filename.equals(font)) {
						File file = new File(DEFAULT_FONT_DIR, filename);
						if (mTypeFonts.get(font) == null) {
							mTypeFonts.put(font, Typeface.createFromAsset(am, file.toString()));
						}
						Typeface typeface = mTypeFonts.get(font);
						Typeface oldTypeface = textView.getTypeface();
						if (oldTypeface != null) {
							textView.setTypeface(typeface, oldTypeface.getStyle());
						} else {
							textView.setTypeface(typeface);
						}
						finded = true;
						break;
					}
				}
				if (!finded) {
					CrashUtils.sendException("Font file not found: " + font);
				}
			} catch (IOException e) {
				Log.e(TAG, "I couldn't set font face to the TextView");
			}
		}
	}

	/**
	 * The delimiter \A matches only at the start of input, so next() returns the whole stream as
	 * one token; an empty stream throws NoSuchElementException and gives "".
	 */
	public static String convertStreamToString(java.io.InputStream is) {
		String result = "";
		try {
			java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
			result = s.next();
		} catch (NoSuchElementException e) {
		}
		return result;
	}

	public static String capitalize(String str) {
		// Strings of length 0 or 1 return null, not themselves. Otherwise "hELLO" becomes "Hello".
		if (str == null || str.length() <= 1)
			return null;
		return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase(Locale.ENGLISH);
	}

	public static float convertDpToPx(Context context, float dp) {
		// Multiplies by the display density, so 16 dp at density 2.0 gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void showKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// showing can hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void logd(String tag, String str) {
		// Each line becomes its own log entry, so multi-line text such as prettify output stays
		// readable in the log.
		for (String line : str.split("\n")) {
			Log.d(tag, line);
		}
	}

	public static String flat(Object[] array, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : array) {
			// Adds the separator after every element and then trims the trailing one: ["a","b"]
			// with ", " becomes "a, b, " then "a, b". An empty array gives "".
			sb.append(obj + separator);
		}
		if (array.length >= 1)
			sb.delete(sb.length() - separator.length(), sb.length());
		return sb.toString();
	}

	/**
	 * Formats a timestamp in seconds as "today" or a relative day span.
	 * 
	 * @param context
	 * @param timestamp
	 * @return String
	 */
	public static String timestampToRelativeTimeSpan(Context context, long timestamp) {
		// The timestamp is in seconds and is multiplied by 1000 for the millisecond-based
		// DateUtils calls; with DAY_IN_MILLIS as the minimum unit, past days read as an
		// abbreviated day span.
		return DateUtils.isToday(timestamp * 1000L) ? context.getString(R.string.utils_date_today) : (String) DateUtils.getRelativeTimeSpanString(timestamp * 1000L,
				Long.valueOf(System.currentTimeMillis()).longValue(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
	}
}
