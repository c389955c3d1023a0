/*
 * Downloads node, section, content and ad data from the content and ad APIs, and writes it into
 * the local database and the ad preferences. loadNodes replaces the stored nodes, picks a root
 * node from the device locale when none is saved, reloads the grid layouts from assets and then
 * fetches the sections for that root node. loadContents fetches one page of articles, either for
 * the selected categories or for a search filter. It stores them under "pages" or "search",
 * updates UpdateService's static counters and then calls loadAd. loadAd saves the ad frequency
 * settings and rebuilds the stored "ad" list from ad-server entries and EvriVia entries.
 */
package com.gartevo.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartevo.base.R;
import com.gartevo.base.manager.UpdateManager;
import com.gartevo.base.service.UpdateService;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.C;
import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.head.widget.HeadActionsBar;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.v2.AdItem;
import com.gartevo.services.content.item.v2.NodesItem;
import com.gartevo.services.content.item.v2.SectionItem;
import com.gartevo.services.content.response.v1.GridsResponse;
import com.gartevo.services.content.response.v2.ContentResponse;
import com.gartevo.services.db.gartevo.GarteVoDB;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.services.db.gartevo.controller.GridController;
import com.gartevo.services.db.gartevo.controller.SectionController;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.ContentApi;
import com.gartevo.services.net.retrofit.FruitAd2Api;
import com.gartevo.services.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadUtils {
	/**
	 * Network errors from the node or section requests propagate to the caller; the returned
	 * string is loadSections' result, "Success" or "Fail".
	 */
	public static String loadNodes(Context context) throws ExecuteException, ErrorResponseException {
		String rootNodeId;
		NodesItem[] nodes;
		nodes = ContentApi.getRootNodes(context.getString(R.string.server_source)).getData().getNodes();
		GarteVoDB.getInstance(context).getNodeController().replaceNodes(nodes);
		rootNodeId = CountriesUtils.getRootNodeId(context);
		// The locale-based choice runs only when no root node is saved yet, so a stored choice is
		// kept. It must come before loadSections, which reads that root node id.
		if (rootNodeId == null) setCurrentLocale(context, nodes);
		setGrids(context);
		return loadSections(context);
	}

	/**
	 * Gives each article a category color picked at random from the pager_random_colors array, and
	 * returns the same array it was given.
	 */
	public static ContentEntity[] addColors(Context context, ContentEntity[] contents) {
		String[] colors = context.getResources().getStringArray(R.array.pager_random_colors);
		int range;
		for (ContentEntity entity : contents) {
			// nextInt(9) yields 0 to 8, so only the first nine colors are ever used, and the array
			// must hold at least nine entries.
			range = new Random().nextInt(9);
			entity.getContent().setCategoryColor(colors[range]);
		}
		return contents;
	}

    /**
     * Reloads the grid layouts from a bundled asset whose folder is the screen_type string, e.g.
     * phone/grids_maxim.json when screen_type is phone.
     */
    public static void setGrids(Context context) {
    	GridController gridController = GarteVoDB.getInstance(context).getGridController();
    	String screenType = context.getResources().getString(R.string.screen_type);
		try {
			GridsResponse gridPages = new ResponseParser().parseGrids(
					U.Resources.loadJSONFromAsset(context.getAssets(),
							screenType + "/grids_maxim.json"));
			// Parsing happens before clean, so a broken asset leaves the old grids in place; any
			// exception is only logged.
			gridController.clean();
			gridController.setGrids(gridPages.getData().getGridPages());
		} catch (Exception e) {
			L.wtf(e);
		}
    }
    
	public static String loadSections(Context context) throws ExecuteException, ErrorResponseException {
		SectionController sectionController;
		SectionItem[] sections;
		// Stays "Fail" when the server returns no section array, and the stored sections are then
		// left unchanged.
		String result = "Fail";
		sectionController = GarteVoDB.getInstance(context).getSectionController();
		sections = ContentApi.getSections(CountriesUtils.getRootNodeId(context)).getData().getSections();
		if (sections != null) {
			sectionController.setSections(sections);
			result = "Success";
		}
		return result;
	}

	public static String loadContents(Context context, long sectionId, int page, String filter) {
		String result = "Fail";
		try {
			ContentResponse.Data data;
			ContentEntity[] contents;
			ContentController contentController;
			String nodeId;
			// Without a filter the articles come from the categories the user selected; with a
			// filter, the search runs across the whole root node.
			if (filter == null || filter.isEmpty()) {
				nodeId = CategoryManager.getInstance(context).getSelectedIdsFilter();
			} else {
				nodeId = CountriesUtils.getRootNodeId(context);
			}
			// nodeId is a comma-separated list that is split into separate ids, e.g. 3,7 becomes
			// the two ids 3 and 7; page selects the result page.
			data = ContentApi.getContent(sectionId, nodeId.split(","), filter, page, 1, null).getData();
			if (data != null) {
				contents = ContentEntity.newContents(data.getContents(), nodeId);
				contents = addColors(context, contents);
				contentController = GarteVoDB.getInstance(context).getContentController();
				// Only a null filter counts as a normal page load here. An empty filter picked the
				// category ids above, but it is stored as a search below.
				if (filter == null) {
					// When an entry drops out of history, its cached filter contents are deleted
					// too.
					String removedKey = HistoryManager.getInstance(context.getApplicationContext()).removeFromHistory();
					if (removedKey != null) {
						contentController.cleanFilter(removedKey);
					}
					// The count from the replace call is shared with UpdateService through a
					// static field.
					UpdateService.sNewPagesCount = contentController.replaceWithGetCount("pages", contents);
				} else if (contents.length != 0) {
					// A new search drops the old results before the new ones are stored.
					if (UpdateService.sUpdateCode == UpdateManager.UpdateCodes.UPDATE_NEW_SEARCH_CODE) {
						contentController.clean("search");
					}
					UpdateService.sNewPagesCount = contentController.replaceWithGetCount("search", contents);
				} else if (UpdateService.sUpdateCode != UpdateManager.UpdateCodes.UPDATE_OLD_PAGES_SEARCH_CODE) {
					UpdateService.sNewPagesCount = 0;
					HeadActionsBar.setCurrentPrevTitleFilter(context);
				}
			} else {
				UpdateManager.log("Data is null.");
			}
			// Also reached when data is null, so the result becomes loadAd's result. Any
			// ExecuteException or ErrorResponseException from the content or ad calls leaves
			// "Fail".
			result = loadAd(context);
		} catch (ExecuteException | ErrorResponseException ignore) {
		}
		return result;
	}

	/**
	 * Saves the ad frequency and start page settings to the ad_preferences file and rebuilds the
	 * stored ad list. It returns "Success" whenever it returns at all, because failures of the
	 * settings request are thrown.
	 */
	public static String loadAd(Context context) throws ExecuteException, ErrorResponseException {
        String result = "Success";
		ContentController contentController;
		List<String> appsList;
		String installedApps;
		ContentEntity[] fruitAds = null;
		boolean flectoIsOn;
		int headStartPage;
		int articleStartPage;

		AdItem ad = ContentApi.getAdSettings(context.getString(ResourcesUtils.getResourceId(context, "string", "server_source")));
		SharedPreferences ad_preferences = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ad_preferences.edit();
		// Each putInt is applied separately on the same editor, so each setting is written as soon
		// as it is set.
		editor.putInt("article_freq", ad.getFullscreenFrequency()).apply();
		editor.putInt("head_freq", ad.getGridsFrequency()).apply();
		// A start page of zero or below falls back to 1, e.g. a server value of 0 stores
		// head_startpage as 1.
		headStartPage = ad.getGridsStartPage() > 0 ? ad.getGridsStartPage() : 1;
		editor.putInt("head_startpage", headStartPage).apply();
		articleStartPage = ad.getFullscreenStartPage() > 0 ? ad.getFullscreenStartPage() : 1;
		editor.putInt("article_startpage", articleStartPage).apply();


		String fruitadSize = FruitadUtils.getScreenForFruitadSize(context.getResources());
		try {
			appsList = FruitAd2Api.getAdApps(C.DEBUG,
                    context.getString(R.string.fruitad_server_app_name),
                    context.getString(R.string.fruitad_server_device_type),
					fruitadSize,
                    context.getString(R.string.fruitad_server_private_key),
                    FruitadUtils.getUniqueId(context));

			// Only installed apps are kept, joined with a trailing comma: installed apps a and b
			// give a,b, and no installed apps give an empty string.
			installedApps = "";
			List<String> list = new ArrayList<>();
			for (String row : appsList) {
				if (AndroidUtils.isInstalled(context, row)) {
					list.add(row);
				}
			}
			for (String for_filter : list) {
				installedApps += for_filter + ",";
			}
			fruitAds = ContentEntity.newAds(FruitAd2Api.getAds(C.DEBUG,
					context.getString(R.string.fruitad_server_app_name),
					context.getString(R.string.fruitad_server_device_type),
					fruitadSize,
					context.getString(R.string.fruitad_server_private_key),
					context.getString(R.string.fruitad_server_count),
					installedApps));
		} catch (ErrorResponseException e) {
			// A 422 reply is dropped silently and other error replies are logged. In both cases
			// fruitAds stays null, so the fallback below is taken. ExecuteException is not caught
			// and reaches the caller.
			if (e.getCode() != 422) UpdateManager.log(e.getMessage());
		}

		// Integer division by 10: a server value of 25 gives 2, and any value below 10 gives 0,
		// which turns off the ad-server entries.
		int fruitadFrequency = ad.getDistribution().getFruitad() / 10;
		flectoIsOn = context.getString(R.string.evrivia_is_on).equals("true");
		int counter = 0;
		contentController = GarteVoDB.getInstance(context).getContentController();
		// Old ad entries are cleared first, so each call replaces the whole ad list instead of
		// adding to it.
		contentController.clean("ad");
		// With no usable ads, both frequencies are forced to 10 and at most one EvriVia entry is
		// stored.
		if (fruitadFrequency == 0 || fruitAds == null || fruitAds.length <= 0) {
			editor.putInt("head_freq", 10).apply();
			editor.putInt("article_freq", 10).apply();
			if (flectoIsOn) contentController.add("ad", ContentEntity.newEvriViaAd());
		} else {
			// counter always equals i. With four ads the stored order is ad0, EvriVia, ad1, ad2,
			// ad3, EvriVia.
			for (int i = 0; i < fruitAds.length; i++, counter++) {
				contentController.add("ad", fruitAds[i]);
				// counter starts at 0, so an EvriVia entry follows ads 0, 3, 6 and so on.
				if (flectoIsOn && counter % 3 == 0) {
					contentController.add("ad", ContentEntity.newEvriViaAd());
				}
			}
		}
		return result;
	}

    /**
     * Picks the root node whose locale list contains the device's language and country joined by
     * an underscore, e.g. en_GB; the first matching node wins.
     */
    private static void setCurrentLocale(Context context, NodesItem[] nodes){

        /** Получаю информацию о местополжении проивашки через локаль*/
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        String currentCountry = context.getResources().getConfiguration().locale.getCountry();

        boolean isLocationFind = false;

        for (NodesItem temp : nodes) {
            String[] locales = temp.getLocales();
            for (String locale : locales) {
                // Matching is exact. A locale with an empty country gives a key such as en_, which
                // only matches an entry written that way.
                if (locale.equals(currentLanguage.concat("_").concat(currentCountry))) {
                    isLocationFind = true;
                    CountriesUtils.setRootNode(context, temp.getId(), temp.getTitle());
                    break;
                }
            }
            if (isLocationFind) break;
        }
        //страна по умолчанию для издания
        if (!isLocationFind) {
            // Each app variant has its own fallback node; if none of these checks matches, no root
            // node is set.
            if (CoreApplication.isBigMag()) {
                CountriesUtils.setRootNode(context, "1002", "United Kingdom");
            } else if(CoreApplication.isBigMotors()){
                CountriesUtils.setRootNode(context, "1290", "Russia");
            } else if(CoreApplication.isBigFamily()){
                CountriesUtils.setRootNode(context, "1330", "US");
            } else if(CoreApplication.isAppVariant4()){
                CountriesUtils.setRootNode(context, "1348", "Russia");
            } else if(CoreApplication.isAppVariant3()){
                CountriesUtils.setRootNode(context, "1077", "Russia");
            } else if(CoreApplication.isBigTech()){
                CountriesUtils.setRootNode(context, "1574", "US");
            } else if (CoreApplication.isAppVariant5()) {
                CountriesUtils.setRootNode(context, "1347", "Russia");
            } else if (CoreApplication.isAppVariant7()) {
                CountriesUtils.setRootNode(context, "1619", "Russia");
            } else if (CoreApplication.isAppVariant9()) {
                CountriesUtils.setRootNode(context, "1617", "Russia");
            } else if (CoreApplication.isAppVariant8()) {
                CountriesUtils.setRootNode(context, "1615", "Russia");
            }
        }
    }

    /**
     * Sends the suggestion on a new background thread so the caller is not blocked; failures are
     * only printed and nothing is reported back.
     */
    public static void postSuggestSource(final String name, final String mail){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentApi.postSuggestedSource(name, mail);
                } catch (ExecuteException | ErrorResponseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
