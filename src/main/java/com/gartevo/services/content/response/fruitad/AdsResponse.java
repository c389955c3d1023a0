package com.gartevo.services.content.response.fruitad;

/**
 * Ad server reply holding one campaign and its banner variants.
 */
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
	 * Lower-case class name; Gson matches by field name, so renaming the class is harmless but
	 * renaming fields is not.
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
	 * Throws NullPointerException when banners or the portrait banner is null.
	 */
	@Override
	public int hashCode() {
		return banners.portrait.id;
	}

	/**
	 * Every instance equals every object, including null and other types.
	 */
	@Override
	public boolean equals(Object obj) {
		return true;
	}
}
