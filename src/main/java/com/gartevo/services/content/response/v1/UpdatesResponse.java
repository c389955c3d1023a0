/*
 * Reads an update-times reply by hand instead of by reflection: parse walks the top-level object,
 * keeps the numeric values of three endpoint keys inside "data" plus the integer "success", and
 * skips everything else. Each time stays -1 when its key is absent. The reader is closed when
 * parse ends, so each reader serves a single call.
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.gartevo.services.L;
import com.gartevo.services.parser.ResponseReader;

import java.io.IOException;

public class UpdatesResponse implements ResponseReader {

	/**
	 * parse reads "success" by its name itself, so this annotation matters only to reflective Gson
	 * use.
	 */
	@SerializedName("success")
	@Expose
	private int mSuccess = 0;

	/**
	 * A value of -1 means the reply had no such time; the getters return it unchanged.
	 */
	private long mSettings = -1;
	private long mCovers = -1;
	private long mSections = -1;

	public UpdatesResponse() {
	}

	public long getSettings() {
		return mSettings;
	}

	public long getCovers() {
		return mCovers;
	}

	public long getSections() {
		return mSections;
	}

	/**
	 * Only a value of exactly 1 counts as success, and a missing key leaves 0.
	 */
	public boolean isSuccess(){
		return mSuccess == 1;
	}

	@Override
	public void parse(JsonReader reader) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("data")) {
					// "data" maps endpoint paths to their last update time
					reader.beginObject();
					while (reader.hasNext()) {
						name = reader.nextName();
						// Matching by suffix accepts any prefix before the path, so a key ending
						// in "/api/covers" sets mCovers. A later key with the same suffix
						// overwrites an earlier one.
						if (name.endsWith("/api/ads/settings")) {
							mSettings = reader.nextLong();
						} else if (name.endsWith("/api/covers")) {
							mCovers = reader.nextLong();
						} else if (name.endsWith("/api/sections/get")) {
							mSections = reader.nextLong();
						} else {
							// Unknown entries must be skipped, or the next nextName call would
							// meet a value instead of a name.
							reader.skipValue();
						}
					}
					reader.endObject();
				}else if (name.equals("success")){
					mSuccess = reader.nextInt();
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			L.wtf("GarteVoL-ResponseParser", e);
		} finally {
			// close can also throw IOException, so it has its own try and is logged the same way.
			try {
				reader.close();
			} catch (IOException e) {
				L.wtf("GarteVoL-ResponseParser", e);
			}
		}
	}
}
