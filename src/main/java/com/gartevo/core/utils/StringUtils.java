/*
 * Turns streams, sparse arrays, arrays and collections into strings. Stream lines are joined with
 * no separator. Sparse arrays become JSON objects keyed by their int keys. The flat methods give
 * comma-separated lists with no trailing comma.
 */
package com.gartevo.core.utils;

import android.util.SparseArray;

import com.gartevo.core.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	
	private static final String TAG = "GarteVo-StringUtils";

	/**
	 * readLine strips line terminators and nothing is put back, so "a\nb" yields "ab". Returns
	 * null on IOException.
	 */
	public static String toString(InputStream inputStream) {
		final BufferedReader in;
		try {
			in = new BufferedReader(new InputStreamReader(inputStream));

			final StringBuilder builder = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (IOException e) {
			L.wtf(TAG, "getTestContentData", e);
			return null;
		}

	}
	
	/**
	 * A null array yields "null". Each key becomes a JSON key and each value its String.valueOf,
	 * so {3 -> 7} gives {"3":"7"}. On JSONException it falls back to the array's own toString.
	 */
	public static String toString(SparseArray<?> sparseArray) {
		if (sparseArray == null) {
			return String.valueOf(sparseArray);
		}else {

			try {
				JSONObject jsonObject = new JSONObject();
				int nSize = sparseArray.size();
				int nKey = -1;
				for (int i = 0; i < nSize; i++) {
					nKey = sparseArray.keyAt(i);
					jsonObject.put(String.valueOf(nKey), String.valueOf(sparseArray.get(nKey)));
				}
				return jsonObject.toString();
			} catch (JSONException e) {
				return String.valueOf(sparseArray);
			}
			
		}
	}
	
	/**
	 * A null array yields "". For [1, 2] the loop builds "1,2," and the last comma is deleted,
	 * giving "1,2". An empty array skips the deletion and returns "". Null elements appear as
	 * "null".
	 */
	public static<T> String flat(T [] array){
		 if(array == null){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for(T value : array){
			builder.append(value + ",");
		}
		if(array.length >= 1){
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}
	
	/**
	 * Same joining as the array form: a null collection yields "", and for a non-empty collection
	 * the final comma is removed.
	 */
	public static<T> String flat(Collection<T> collection){
		if(collection == null){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for(T value : collection){
			builder.append(value + ",");
		}
		if(collection.size() >= 1){
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}
}
