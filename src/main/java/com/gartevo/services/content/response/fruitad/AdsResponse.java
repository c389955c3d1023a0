/*
 * Gson model of an ad reply: one campaign plus up to three banners (html, landscape, portrait).
 * Equality and hashing depend only on the portrait banner's id, so the campaign and the other
 * banners never affect how replies compare.
 */
package com.gartevo.services.content.response.fruitad;

public class AdsResponse extends BaseResponse{




	public static class  Campaign {
		public int id;
		public String ios_url;
		public String android_url;
		public String title;
		public boolean is_native;
		public String external_analytics_url;
		public String started_at;
		public String completed_at;
		public boolean enabled;
		public String url;
	}

	/**
	 * One banner image with its thumbnails, target URL and kind.
	 */
	public static class banner {
		public int id;
		public int device_targeting_id;
		public String image;
		public String url;
		public String thumb_medium;
		public String thumb_small;
		public String kind;
	}

	public static class Banners {
		public banner html;
		public banner landscape;
		public banner portrait;
	}

	public Banners banners;
	public Campaign campaign;

	/**
	 * Returns 0 when banners or the portrait banner is null.
	 */
	@Override
	public int hashCode() {
		// Equal replies always share a portrait id, so using that id as the hash keeps hashCode
		// consistent with equals. For example, two replies whose portrait id is 42 both hash to
		// 42.
		return (banners == null || banners.portrait == null) ? 0 : banners.portrait.id;
	}

	/**
	 * Replies are equal when they are the same instance or share a portrait banner id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AdsResponse)) return false;
		AdsResponse other = (AdsResponse) obj;
		banner a = banners == null ? null : banners.portrait;
		banner b = other.banners == null ? null : other.banners.portrait;
		// A missing portrait on either side makes two distinct instances unequal, even when both
		// lack one; only the same-instance check above matches them.
		return a != null && b != null && a.id == b.id;
	}
}
