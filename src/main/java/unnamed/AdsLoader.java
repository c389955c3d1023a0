/*
 * Fetches ad settings and the current ad list in the background, stores them locally, and returns
 * how many ad rows the provider holds afterwards. loadAds first saves frequency and start-page
 * settings to the private "ad_preferences" file. It then asks the ad server which apps it
 * advertises, keeps the ones installed on the device, and sends that list in the ads request
 * together with the screen size and app values from resources. saveAds drops inactive campaigns,
 * replaces the whole ads table with the rest and counts the rows again. Any request error is
 * printed and leaves the count at 0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.gartevo.base.utils.FruitadUtils;
import com.gartevo.bigmag2.R;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.content.item.v2.AdItem;
import com.gartevo.services.content.response.fruitad.AdsResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.ContentApi;
import com.gartevo.services.net.retrofit.FruitAd2Api;
import com.gartevo.services.provider.GarteVoContentProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdsLoader extends AsyncTaskLoader<Integer>
{

	@Override
	public Integer loadInBackground()
	{
		return loadAds();
	}

	public AdsLoader(Context context, Bundle args)
	{
		super(context);
	}

	@Override
	protected void onStartLoading()
	{
		super.onStartLoading();
		// Every start forces a new fetch; no earlier result is kept and delivered again.
		forceLoad();
	}

	public Integer loadAds()
	{
		Context context = getContext();
		// Stays 0 unless the ads request succeeds and saveAds runs.
		int adsAmmount = 0;

		try
		{
			AdItem adItem = ContentApi.getAdSettings("1");
			SharedPreferences.Editor editor = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit();
			// The same editor is applied after each put, and every apply writes the values put so
			// far, so after the last apply all four are stored.
			editor.putInt("article_freq", adItem.getFullscreenFrequency()).apply();
			editor.putInt("head_freq", adItem.getGridsFrequency()).apply();
			// A start page of 0 or below falls back to 1: 0 becomes 1, while 3 stays 3.
			editor.putInt("head_startpage", adItem.getGridsStartPage() > 0 ? adItem.getGridsStartPage() : 1).apply();
			editor.putInt("article_startpage", adItem.getFullscreenStartPage() > 0 ? adItem.getFullscreenStartPage() : 1).apply();

			String screenSize = FruitadUtils.getScreenForFruitadSize(context.getResources());

			try
			{
				String fruitpKey = context.getString(R.string.fruitad_server_private_key);
				String deviceId = FruitadUtils.getUniqueId(context);
				String serverAppName = context.getString(R.string.fruitad_server_app_name);
				String serverDeviceType = context.getString(R.string.fruitad_server_device_type);

				List<String> adAppsList = FruitAd2Api.getAdApps(false, serverAppName, serverDeviceType, screenSize, fruitpKey, deviceId);
				List<String> installedAdAppsList = new ArrayList<>();
				for(String app : adAppsList)
				{
					if(AndroidUtils.isInstalled(context, app)) installedAdAppsList.add(app);
				}

				// Builds a comma-terminated list: installed apps "a" and "b" give "a,b,", and no
				// installed apps give an empty string.
				String installedApps = "";
				for(String app : installedAdAppsList)
				{
					installedApps = installedApps + app + ",";
				}

				fruitpKey = context.getString(R.string.fruitad_server_private_key);
				serverAppName = context.getString(R.string.fruitad_server_app_name);
				serverDeviceType = context.getString(R.string.fruitad_server_device_type);
				String placeCode = context.getString(R.string.fruitad_server_count);
				List<AdsResponse> adsList = FruitAd2Api.getAds(false, serverAppName, serverDeviceType, screenSize, fruitpKey, placeCode, installedApps);
				adsAmmount = saveAds(adsList);
			}
			catch (ErrorResponseException e)
			{
				// A failure here leaves the preferences written above in place and the count at 0.
				e.printStackTrace();
			}

		}
		catch (ErrorResponseException e)
		{
			e.printStackTrace();
		}
		catch (ExecuteException e)
		{
			e.printStackTrace();
		}

		return adsAmmount;
	}

	private int saveAds(List<AdsResponse> ads)
	{
		ArrayList<ContentValues> items = new ArrayList<>();
		for (AdsResponse adsResponse : ads)
		{
			// Only campaigns that isAdActive accepts become rows.
			if(!isAdActive(adsResponse)) continue;
			ContentValues cv = new ContentValues();
			// Both url and android_url receive the campaign's android_url.
			cv.put("url", adsResponse.campaign.android_url);
			// A banner orientation or html banner that the response lacks is stored as null.
			cv.put("img_url_portrait", adsResponse.banners.portrait != null ? adsResponse.banners.portrait.url : null);
			cv.put("img_url_landscape", adsResponse.banners.landscape != null ? adsResponse.banners.landscape.url : null);
			cv.put("android_url", adsResponse.campaign.android_url );
			cv.put("campaign_id", adsResponse.campaign.id );
			cv.put("html_url", adsResponse.banners.html != null ? adsResponse.banners.html.url : null );
			cv.put("analytics_url", adsResponse.campaign.external_analytics_url);
			items.add(cv);
		}
		ContentResolver contentResolver = getContext().getContentResolver();
		// Deleting before inserting leaves only this load's active ads in the table, and if none
		// are active the table ends up empty.
		contentResolver.delete(GarteVoContentProvider.CONTENT_URI_ADS, null, null);
		int rowsNum = contentResolver.bulkInsert(GarteVoContentProvider.CONTENT_URI_ADS, items.toArray(new ContentValues[items.size()]));

		Log.d("AdsLoader", "added " + rowsNum + " ads");
		// The returned count comes from a fresh query of the whole table; if the query gives no
		// cursor, the bulkInsert count is returned instead.
		Cursor cursor = contentResolver.query(GarteVoContentProvider.CONTENT_URI_ADS,
				null, null, null, null);
		if (cursor != null)
		{
			rowsNum = cursor.getCount();
			cursor.close();
			Log.d("AdsLoader", "in result there are " + rowsNum + " ads");
		}

		return rowsNum;
	}

	/**
	 * An ad is active only when its campaign is enabled and the current time lies strictly between
	 * its start and completion times.
	 */
	public boolean isAdActive(AdsResponse adsResponse)
	{
		if(!adsResponse.campaign.enabled) return false;

		// Timestamps must carry milliseconds and a numeric zone offset, in the form
		// yyyy-MM-dd'T'HH:mm:ss.SSS followed by an offset such as +0000.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		long dateStart;
		long dateStop;
		try
		{
			dateStart = dateFormat.parse(adsResponse.campaign.started_at).getTime();
			dateStop = dateFormat.parse(adsResponse.campaign.completed_at).getTime();

			long currentTime = System.currentTimeMillis();
			return (dateStart < currentTime && currentTime < dateStop);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// If either the start or the completion time fails to parse, the ad is treated as
		// inactive.
		return false;
	}

}
