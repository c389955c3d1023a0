/*
 * Sends screen views and events to a Google Analytics tracker and mirrors most events to Flurry,
 * through one lazily created shared instance. initGoogleAnalytics or setTracker must run first.
 * sentEvent and setScreenName only log an error when the tracker is missing, but the sentEventV2
 * overloads call it directly and throw NullPointerException. setScreenName also remembers the last
 * screen, so isFeed and isPager can report where the user is. The string constants are the screen
 * and event names these methods send or match against.
 */
package com.gartevo.core.utils;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtilsV2 {


    /**
     * Also accepted by the one-argument sentEventV2 alongside the UX events further down.
     */
    public static final String APP_START_EVENT = "appstart";

    //screens
    public static final String PINS_SCREEN = "Pins screen";
    public static final String START_SCREEN = "Start screen";
    public static final String SIGN_IN_SCREEN = "Sign In screen";
    public static final String SIGN_UP_SCREEN = "Sign Up screen";
    public static final String SETTINGS_SCREEN = "Settings screen";
    public static final String SEARCH_SCREEN = "Search screen";
    public static final String SEARCH_PAGER_SCREEN = "Search Magazine screen";
    public static final String FORGOT_PASSWORD_SCREEN = "Forgot Password screen";
    public static final String CATEGORY_BRAND_PAGER_SCREEN = "Brand Magazine screen";
    public static final String CATEGORY_PAGER_SCREEN = "Category Magazine screen";
    public static final String PINNED_ARTICLE_SCREEN = "Pinned Article screen";
    public static final String PHOTO_GALLERY_SCREEN = "Photo Gallery screen";
    public static final String ARTICLE_SCREEN = "Article screen";
    public static final String COMMENTS_ARTICLE_SCREEN = "Comments screen";
    public static final String CHANGE_COUNTRY_SCREEN = "Change Country screen";
    public static final String COMMENTS_TAB_SCREEN = "Comments Subscription screen";
    public static final String FEED_PAGER_SCREEN = "Magazine screen";
    public static final String CATEGORIES_SCREEN = "Categories screen";

    //actions
    public static final String ACTION = "Action";
    public static final String SEARCH_SEARCH_BUTTON_PRESSED = "Search button pressed";
    public static final String USER_ACTIONS = "User Actions";
    public static final String USER_ACTIONS_SHARE_ARTICLE = "Share article";
    public static final String USER_ACTIONS_PIN_ARTICLE = "Pin article";
    public static final String USER_ACTIONS_DELETE_PINNED_ARTICLE = "Delete pinned article";
    public static final String USER_INTERACTIONS = "User Interactions";
    public static final String USER_INTERACTIONS_FLIPPING_IN_FULLSCREEN = "Flipping in fullscreen";
    public static final String USER_INTERACTIONS_TRANSITION_FULLSCREEN_MODE = "Transition fullscreen mode";
    public static final String USER_INTERACTIONS_TRANSITION_MAGAZINE_MODE = "Transition magazine mode";
    public static final String USER_INTERACTIONS_RELOAD_PAGES_PRESSED = "Reload pages pressed";
    public static final String USER_INTERACTIONS_FLIPPING_IN_GRIDS = "Flipping in grids";
    public static final String USER_INTERACTIONS_SETTINGS_PRESSED = "Settings pressed";
    public static final String USER_INTERACTIONS_OPEN_SECTION_MENU = "Open sections menu";
    public static final String INTERACTION = "Interaction";
    public static final String SEARCH_USER_SEARCH = "User searched";


    //events
    public static final String OPEN_BRAND_MAGAZINE_EVENT = "Open Brand Magazine";
    public static final String SEARCH_ARTICLES_EVENT = "Search Articles";
    public static final String CLEAR_SEARCH_HISTORY_EVENT = "Clear Search History";
    public static final String PIN_ARTICLE_EVENT = "Pin Article";
    public static final String UNPIN_ARTICLE_EVENT = "Unpin Article";
    public static final String SHARE_ARTICLE_EVENT = "Share Article";
    public static final String RELOAD_CONTENT_EVENT = "Reload Content";
    public static final String FAVORITE_CATEGORIES_CHANGE_EVENT = "Favorite Categories Change";
    public static final String OPEN_ARTICLE_EVENT = "Open Article";
    public static final String OPEN_ARTICLE_COMMENTS_EVENT = "Open Article Comments";
    public static final String POST_COMMENT_EVENT = "Post Comment";
    public static final String REPLY_TO_COMMENT_EVENT = "Reply To Comment";
    public static final String DELETE_COMMENT_EVENT = "Delete Comment";
    public static final String SUBSCRIBE_TO_COMMENTS_EVENT = "Subscribe To Comments";
    public static final String UNSUBSCRIBE_FROM_COMMENTS_EVENT = "Unsubscribe From Comments";
    public static final String FLIP_IN_MAGAZINE = "Flip In Magazine";
    public static final String SIGNUP_EVENT = "Sign Up With Email";
    public static final String LOGIN_EVENT = "Login";
    public static final String LOGOUT_EVENT = "Logout";
    public static final String CHANGE_COUNTRY_EVENT = "Change Country";
    public static final String OPEN_CATEGORY_MAGAZINE_EVENT = "Open Category Magazine";
    private static AnalyticsUtilsV2 instance;

    public GoogleAnalytics mGoogleAnalytics;

    public Tracker mTracker;
    /**
     * Starts empty, so isFeed and isPager return false until setScreenName runs.
     */
    private String currentScreen = "";

    /**
     * Creates the instance on the first call. Later calls return the same object, together with
     * whatever tracker was set on it.
     */
    public static AnalyticsUtilsV2 getInstance() {
        if (instance == null) {
            instance = new AnalyticsUtilsV2();
        }
        return instance;
    }

    public void initGoogleAnalytics(Context context) {
        mGoogleAnalytics = GoogleAnalytics.getInstance(context);
        // The tracker is configured from an xml resource named "tracker", looked up by name at run
        // time.
        setTracker(mGoogleAnalytics.newTracker(ResourcesUtils.getResourceId(context, "xml", "tracker")));
    }

    public void setTracker(Tracker tracker) {
        this.mTracker = tracker;
    }

    /**
     * Free-form event with caller-chosen category, action and label. Without a tracker nothing is
     * sent to either service.
     */
    public void sentEvent(String category, String action, String label) {
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());

            // Flurry gets the action alone as its event name. The category and label reach
            // Analytics only.
            FlurryAgent.logEvent(action);

        } else {
            Log.e("AnalyticsUtilsV2", " mTracker == null!!!");
        }
    }

    public void sentEventV2(String eventName) {
        // Only these eight names are sent, under category "UX" with no label. Any other name, for
        // example OPEN_ARTICLE_EVENT, falls through the switch and is dropped silently. A null
        // name throws, as any switch on a String does.
        switch (eventName) {
            case FLIP_IN_MAGAZINE:
            case FAVORITE_CATEGORIES_CHANGE_EVENT:
            case RELOAD_CONTENT_EVENT:
            case CLEAR_SEARCH_HISTORY_EVENT:
            case SIGNUP_EVENT:
            case LOGOUT_EVENT:
            case CHANGE_COUNTRY_EVENT:
            case APP_START_EVENT:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction(eventName)
                        .build());
                FlurryAgent.logEvent(eventName);
                Log.d("EVENT", eventName);
                break;
        }
    }

    public void sentEventV2(String eventName, String additionalInfo) {
        String nameOfAdditionalInfo = "";
        // Picks the Flurry parameter key for the extra value. Names outside the list return before
        // anything is sent. For SEARCH_ARTICLES_EVENT with "shoes", Analytics gets label "shoes"
        // and Flurry gets {Search Request=shoes}.
        switch (eventName) {
            case SEARCH_ARTICLES_EVENT:
                nameOfAdditionalInfo = "Search Request";
                break;
            case LOGIN_EVENT:
                nameOfAdditionalInfo = "With";
                break;
            case OPEN_BRAND_MAGAZINE_EVENT:
                nameOfAdditionalInfo = "Brand";
                break;
            case OPEN_CATEGORY_MAGAZINE_EVENT:
                nameOfAdditionalInfo = "Category";
                break;
            case OPEN_ARTICLE_COMMENTS_EVENT:
            case SHARE_ARTICLE_EVENT:
            case POST_COMMENT_EVENT:
            case REPLY_TO_COMMENT_EVENT:
            case DELETE_COMMENT_EVENT:
            case SUBSCRIBE_TO_COMMENTS_EVENT:
            case UNSUBSCRIBE_FROM_COMMENTS_EVENT:
            case PIN_ARTICLE_EVENT:
            case UNPIN_ARTICLE_EVENT:
                nameOfAdditionalInfo = "Article Title";
                break;
            default:
                return;

        }
        // Reached only after a key was chosen, so Analytics and Flurry always receive the same
        // events from this overload.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction(eventName)
                .setLabel(additionalInfo)
                .build());

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put(nameOfAdditionalInfo, additionalInfo);

        FlurryAgent.logEvent(eventName, eventParams);
        Log.d("EVENT", eventName + " " + eventParams.toString());


    }

    /**
     * Only OPEN_ARTICLE_EVENT is handled; other names do nothing. Analytics keeps just the article
     * title as label, while Flurry gets category, source URL and title as three parameters.
     */
    public void sentEventV2(String eventName, String categoryMagName, String articleSourceUrlName, String articleName) {
        if (eventName.equals(OPEN_ARTICLE_EVENT)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("UX")
                    .setAction(eventName)
                    .setLabel(articleName)
                    .build());
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("Category", categoryMagName);
            eventParams.put("Source URL", articleSourceUrlName);
            eventParams.put("Article Title", articleName);

            FlurryAgent.logEvent(eventName, eventParams);

            Log.d("EVENT", eventName + " " + eventParams.toString());

        }
    }

    public void setScreenName(String screenName) {
        // Recorded before the tracker check, so isFeed and isPager follow navigation even when no
        // tracker is set.
        this.currentScreen = screenName;
        if (mTracker != null) {
            Log.d("SCREEN NAME", screenName);
            // The tracker keeps this screen name for later hits, so the screen-view hit sent next
            // is reported under it.
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            Log.e("AnalyticsUtilsV2", " mTracker == null!!!");
        }
    }

    public boolean isFeed() {
        // Exact, case-sensitive match against the last name given to setScreenName.
        return currentScreen.equals(FEED_PAGER_SCREEN);
    }

    public boolean isPager() {
        // True on any of the four pager screens: feed, search, category and brand.
        return currentScreen.equals(FEED_PAGER_SCREEN)
                || currentScreen.equals(SEARCH_PAGER_SCREEN)
                || currentScreen.equals(CATEGORY_PAGER_SCREEN)
                || currentScreen.equals(CATEGORY_BRAND_PAGER_SCREEN);
    }
}
