/*
 * Defines string constants for the key names of item data, grouped loosely by topic: identity and
 * authorship, article content, user accounts and tokens, layout borders and positions, pins,
 * publisher details, frames and faces, and ads. As interface fields they are implicitly public,
 * static and final, so any class can read or implement them.
 */
package com.gartevo.services.content.fields;

public interface ItemFields {
    /**
     * Account keys: access token, actions, the user's names, and user and provider ids.
     */
    String ACCESS_TOKEN = "access_token";
    String ACTIONS = "actions";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String USER_ID = "user_id";
    String PROVIDER_ID = "provider_id";
    /**
     * Three separate identifier keys follow, id, int_id and uuid, then keys for who created or
     * updated an item.
     */
    String ID = "id";
    String INT_ID = "int_id";
    String UUID = "uuid";
    String CREATED_BY = "created_by";
    String UPDATED_BY = "updated_by";
    String NAME = "name";
    String DATE = "date";
    /**
     * Article content keys: image info, author ids, titles, timestamp, text, tags, section, body
     * and URL fields.
     */
    String IMG_INFO = "img_info";
    String AUTHOR_INT_ID = "author_int_id";
    String AUTHOR_ID = "author_id";
    String ARTICLE_TITLE = "article_title";
    String TITLE = "title";
    String TIMESTAMP = "timestamp";
    String TEXT = "text";
    String TAGS = "tags";
    String SECTION = "section";
    String ANALYTICS_URL = "analytics_url";
    String ARTICLE_BODY = "article_body";
    String WEB_CONTENT_URL = "web_content_url";
    String IS_NATIVE_URL = "is_native_url";
    String RESOURCE_ID = "resource_id";
    /**
     * These three analytics keys differ only in the view or action they name: grid view,
     * fullscreen view or click.
     */
    String EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW = "external_analytics_url_on_grid_view";
    String EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW = "external_analytics_url_on_fullscreen_view";
    String EXTERNAL_ANALYTICS_URL_ON_CLICK = "external_analytics_url_on_click";


    /**
     * User and token record keys, including application, language, avatar, owner type and expiry.
     */
    String USERNAME = "username";
    String OUTER_ID = "outer_id";
    String LANGUAGE = "language";
    String APPLICATION = "application";
    String APP_ID = "app_id";
    String TOKEN = "token";
    String URL = "url";
    String AVATAR_URL = "avatar_url";
    String OWNER_TYPE = "owner_type";
    String EXPIRES = "expires";
    String USER = "user";
    String REL = "rel";

    String SOCIAL_TOKENS = "social_tokens";

    /**
     * ERROR_MSG holds the same string as PUBLISHER_MESSAGE below, so both constants name one key.
     */
    String ERROR_MSG = "message";
    String CATEGORY = "category";

    String AUTHOR = "author";
    String BODY = "body";
    String COMMENTS_COUNT = "comments_count";
    String LAST_COMMENT = "last_comment";
    String SUBSCRIBED = "subscribed";

    /**
     * The five border keys carry the same names as the fields of GridEntity.Border.
     */
    String MARGIN = "margin";
    String SIZE = "size";
    String TYPE = "type";
    String COLOR = "color";
    String ALPHA = "alpha";

    /**
     * The six position keys carry the same names as the fields of GridEntity.Position.
     */
    String TOP = "top";
    String LEFT = "left";
    String WIDTH = "width";
    String HEIGHT = "height";
    String RIGHT = "right";
    String BOTTOM = "bottom";

    String DESCRIPTION_TEXT = "description_text";
    String PREVIEW = "preview";
    String MAIN_IMG_DATA = "main_img_data";
    String VIEWS = "views";
    String EDITABLE = "editable";
    String SITE_URL = "site_url";
    String SOURCE_ID = "source_id";
    String ACTIVATED = "activated";
    /**
     * Pin keys: timestamp, single and plural pin, and separate date and time parts.
     */
    String PINNED_TIMESTAMP = "pinned_timestamp";
    String PIN = "pin";
    String PINS = "pins";
    String PIN_DATE = "pin_date";
    String PIN_TIME = "pin_time";
    String SUBSCRIBE_COMMENTS = "subscribe_comments";
    String OBJECT_TYPE_ID = "object_type_id";
    String TYPE_ID = "type_id";
    String TYPES = "types";
    String IS_SELECTED = "is_selected";
    String IS_PHOTO_PAGE = "is_photo_page";
    String CATEGORY_ID = "category_id";
    String IS_PINNED = "is_pinned";
    String SUGGEST = "suggest";
    String IS_SRC = "is_src";
    String ARTICLE_ID = "article_id";
    String IMG = "img";
    String IMG_LANDSCAPE = "img_landscape";
    String SECTION_NAME = "section_name";

    //PUBLISHER
    String PUBLISHER_DATA = "publisher_data";
    /**
     * Publisher keys for camera and lens details sit alongside the shared message key.
     */
    String PUBLISHER_MESSAGE = "message";
    String PUBLISHER_CAMERA = "camera";
    String PUBLISHER_LENS = "lens";

    String UPDATED_AT = "created_at";
    String CREATED_AT = "created_at";
    /**
     * Layout entry keys: parent, order, hidden and disabled flags, children, and borders and
     * positions, some with landscape variants.
     */
    String PARENT_ID = "parent_id";
    String BORDERS_LAND = "borders_landscape";
    String POSITION_LANDSCAPE = "position_landscape";
    String HIDDEN = "hidden";
    String ORDER = "order";
    String DISABLED = "disabled";
    String CHILDREN = "children";
    String BORDERS = "borders";
    String POSITION_PLACE = "position_place";
    String POSITION = "position";
    String SUBTITLE = "subtitle";
    String POSITION_PAGE = "position_page";
    String CODE = "code";
    String LOCALES = "locales";
    String FRAMEID = "frameid";

    String THUMB = "thumb";
    String ACTIVATION_CODE = "activation_code";

    String LOW_RES_IMG = "low_res_img";
    String CATEGORY_NAME = "category_name";
    String TAGS_MATCH = "tags_match";
    String TAG_NAME = "tag_name";

    /**
     * Status, frame and sponsor keys: frame type, image and logo URLs, image size, sponsor name,
     * article and main image URL.
     */
    String IS_STATUS = "is_status";
    String FRAME_TYPE = "frame_type";
    String IMAGE_URL = "image_url";
    String IMAGE_SIZE = "image_size";
    String LOGO_IMAGE_URL = "logo_image_url";
    String SPONSOR_NAME = "sponsor_name";
    String ARTICLE = "article";
    String MAIN_IMG_URL = "main_img_url";

    String FRAME_TYPE_LANDSCAPE = "frame_type_landscape";

    /**
     * Character, frame, email and face keys, followed by four coordinate keys x1, y1, x2 and y2.
     */
    String CHARS = "chars";
    String CHARS_NUMBER = "chars_number";
    String FRAMES = "frames";
    String EMAIL = "email";
    String FACES = "faces";
    String FACES_AREA = "faces_area";
    String X1 = "x1";
    String Y1 = "y1";
    String X2 = "x2";
    String Y2 = "y2";

    /**
     * The remaining keys cover owner, ad info, image, parsed article and campaign ids.
     */
    String OWNER_ID = "owner_id";

    String AD_INFO = "ad_info";

    String IMAGE = "image";
    String PARSED_ARTICLE_ID = "parsed_article_id";

    String CAMPAIGN_ID = "campaign_id";
}
