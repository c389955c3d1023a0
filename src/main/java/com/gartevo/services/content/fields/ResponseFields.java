/*
 * Defines string constants used to read server responses: top-level sections, auth, content and
 * data lists, errors, user and token, bookmarks, ad settings, frames, comments and status.
 */
package com.gartevo.services.content.fields;

public interface ResponseFields {
    String SECTIONS = "sections";
    String AD_SETTINGS = "ad_settings";
    String ADS = "ads";
    String ADS_PROVIDERS = "ads_providers";
    String AUTH = "auth";
    String SOCIAL_AUTH = "social_auth";
    String CONTENT = "content";
    String DATA = "data";
    String PAGES = "pages";
    String CATEGORIES = "categories";
    String AUTHORS = "authors";
    String SOURCES = "sources";
    String SUGGESTS = "suggests";
    String RESULTS = "results";
    String ERROR = "error";
    String SUCCESS = "success";
    String USER = "user";
    String TOKEN = "token";
    String USER_PARSED_ARTICLE_BOOKMARK = "user_parsed_article_bookmarks";
    String AD_DISTRIBUTION = "ad_distribution";
    String AD_DISTRIBUTION_FRUITAD = "FruitAd";
    String AD_DISTRIBUTION_IAD = "iAd";
    /**
     * Ad settings keys: start page, fullscreen and grid frequencies and start pages, a general
     * frequency and an enable flag.
     */
    String AD_START_PAGE = "start_page";
    String AD_FULLSCREEN_FREQUENCY = "fullscreen_frequency";
    String AD_FULLSCREEN_START_PAGE = "fullscreen_start_page";
    String AD_GRIDS_FREQUENCY = "grids_frequency";
    String AD_GRIDS_START_PAGE = "grids_start_page";
    String AD_FREQUENCY = "frequency";
    String AD_ENABLE = "enable";
    String CURRENT_SET = "current_set";
    String FRAMES = "frames";
    String OBJECT_TYPES ="object_types";
    /**
     * These three are request paths, not response keys, each beginning with /api/.
     */
    String UPDATES_SECTIONS = "/api/sections/get";
    String UPDATES_COVERS = "/api/covers";
    String UPDATES_SETTINGS = "/api/ads/settings";
    String COMMENTS = "comments";
    String STATUS = "status";
}
