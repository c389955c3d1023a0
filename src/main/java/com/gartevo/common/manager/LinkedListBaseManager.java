/*
 * Persists a list of Parcelable items to one app-private file, by flattening the list into a
 * Parcel and writing its raw bytes, and reads it back the same way. Subclasses supply the file
 * name and, optionally, a schema version. restore and store are the entry points; both go through
 * the package-level helpers that touch disk. checkVersionAndClean wipes the stored list when the
 * version rises, so call it before restore.
 */
package com.gartevo.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

public abstract class LinkedListBaseManager<T extends Parcelable> {

	protected static final String TAG = "m039-LinkedListManager";

	public static final String EXTRA_VERSION = "extra.version";

	/**
	 * Set once, during construction, from the subclass's getFileToStore; every disk helper reads
	 * this name.
	 */
	final String FILE = getFileToStore();

	/**
	 * Cache filled by restoreItems; restore hands out copies of it.
	 */
	protected LinkedList<T> mItems = new LinkedList<T>();

	public abstract String getFileToStore();

	protected int getVersion() {
		return -1;
	}

	/**
	 * The stored version sits in SharedPreferences named after the data file and defaults to -1.
	 * If getVersion returns 3 and the stored value is -1, the list is overwritten with an empty
	 * one and 3 is recorded, so the next call compares 3 > 3 and does nothing. With the default
	 * version of -1 nothing is ever wiped.
	 */
	public void checkVersionAndClean(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(getFileToStore(), Context.MODE_PRIVATE);
		final int version = prefs.getInt(EXTRA_VERSION, -1);
		if (getVersion() > version) {
			storeItems(context, new LinkedList<T>());
			prefs.edit().putInt(EXTRA_VERSION, getVersion()).commit();
		}
	}

	public LinkedList<T> restore(Context context) {
		restoreItems(context);
		// Copy, so changes by the caller do not touch the cached list.
		final LinkedList<T> ret = new LinkedList<T>(mItems);
		Log.d(TAG, "restore: " + ret);
		return ret;
	}

	public boolean isValid(Context context) {
		return exists(context);
	}

	/**
	 * Linear scan of the app's private file names for an exact match on FILE.
	 */
	public boolean exists(Context context) {
		boolean exists = false;
		for (String file : context.fileList()) {
			if (file.equals(FILE)) {
				exists = true;
				break;
			}
		}

		return exists;
	}

	public void store(Context context, List<T> items) {
		Log.d(TAG, "store: " + items);
		storeItems(context, items);
	}

	void restoreItems(Context context) {
		mItems.clear();
		final byte[] data = getRawDataFromFile(context, FILE);
		readItems(data);
	}

	/**
	 * The file is overwritten in MODE_PRIVATE. Any I/O error is logged, not thrown, and the Parcel
	 * is recycled in every case.
	 */
	void storeItems(Context context, List<T> items) {
		final Parcel p = Parcel.obtain();
		try {
			final FileOutputStream os = context.openFileOutput(FILE, Context.MODE_PRIVATE);
			p.writeList(items);
			os.write(p.marshall());
			os.flush();
			os.close();
		} catch (Exception e) {
			Log.wtf(TAG, "close", e);
		} finally {
			p.recycle();
		}
	}

	/**
	 * Returns null on any failure, including a missing file. The buffer is sized from the file
	 * length.
	 */
	byte[] getRawDataFromFile(Context context, String file) {
		byte[] data = null;
		try {
			final FileInputStream is = context.openFileInput(FILE);
			final File f = context.getFileStreamPath(FILE);
			data = new byte[(int) f.length()];
			is.read(data);
			is.close();
		} catch (Exception e) {
			Log.wtf(TAG, "open", e);
		}
		return data;
	}

	void readItems(byte[] data) {
		// A null buffer leaves mItems empty, because restoreItems cleared it first.
		if (data != null) {
			Log.d(TAG, "data: " + data.length);
			final Parcel p = Parcel.obtain();
			try {
				p.unmarshall(data, 0, data.length);
				// Rewinds to the start so readList reads from the first byte.
				p.setDataPosition(0);
				// Appends into mItems and uses this class's loader to resolve the Parcelable item
				// types.
				p.readList(mItems, LinkedListBaseManager.class.getClassLoader());
			} finally {
				p.recycle();
			}
		}
	}
}
