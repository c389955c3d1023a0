/*
 * Lists the kinds of ad failure and binds each one to a string resource that supplies its message.
 * toString looks the text up through Evrivia.getContext(), so the message follows the app's
 * resources but is only available once the SDK is initialized.
 */
package unnamed;

import ru.evrivia.sdk.vast.R;

public enum AdErrorType {

    ERROR_NO_NETWORK(R.string.error_type_no_network),
    ERROR_AD_LOAD_FAILED(R.string.error_type_xml_open_or_read),
    ERROR_XML_OPEN_OR_READ(R.string.error_type_xml_open_or_read),
    ERROR_XML_PARSE(R.string.error_type_xml_parse),
    ERROR_SCHEMA_VALIDATION(R.string.error_type_schema_validation),
    ERROR_POST_VALIDATION(R.string.error_type_post_validation),
    ERROR_EXCEEDED_WRAPPER_LIMIT(R.string.error_type_exceeded_wrapper_limit),
    ERROR_VIDEO_PLAYBACK(R.string.error_type_video_playback),
    ERROR_NO_BANNER(R.string.error_type_no_banner),
    ERROR_TIMEOUT(R.string.error_type_timeout),
    ERROR_MEDIA_OPEN_OR_READ(R.string.error_type_media_open_or_read),
    ERROR_NOT_INITIALIZED(R.string.error_type_not_initialized),
    ERROR_BAD_RESPONSE(R.string.error_type_bad_response),
    ERROR_RENDERING(R.string.error_type_rendering),
    ERROR_UNKNOWN(R.string.error_type_unknown);

    private int messageResId;

    AdErrorType(int messageId) {
        messageResId = messageId;
    }

    /**
     * Throws IllegalStateException before Evrivia.initialize has finished, because getContext
     * enforces that; string concatenation or logging of a constant also calls this method.
     */
    @Override
    public String toString() {
        return Evrivia.getContext().getString(messageResId);
    }
}
