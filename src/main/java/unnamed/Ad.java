/*
 * Builds the whole model in the constructor from a parsed DOM document and afterwards only hands
 * values out; callers later set the request id and the chosen creative. Every lookup calls
 * getElementsByTagName on the entire document, so tags are found at any depth, and for single
 * values the first match in document order wins. Parse problems never throw: bad numbers,
 * intervals and log levels are logged with the request id prefix and leave the defaults in place.
 * The parsed media files are the pool from which a VastCreative is picked through setMediaFile,
 * and getMediaId reports that creative's id.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A VAST ad read from the ad server's document: the inline linear creative with its media files,
 * duration, tracking, click and error URLs, and the SDK's own extensions (logLevel, logFilter,
 * phone, form). Serializable, so it can be handed to FullScreenVideoActivity; the parsed media
 * files are not kept across that, only the one chosen by VastValidator.
 */
public class Ad implements Serializable {

    private Long requestId;
    private String title;
    /**
     * Media duration in seconds, 0 when missing or not in HH:MM:SS form.
     */
    private long duration;
    /**
     * Seconds after which the ad may be closed (the Linear's skipoffset), -1 when it gives none.
     */
    private long skipOffset = -1;
    private String clickThrough;
    private ArrayList<String> clickTracking;
    private ArrayList<String> impressions;
    private ArrayList<String> errors;
    /**
     * Keyed by each Tracking element's event attribute exactly as written, with the URLs kept in
     * document order. A Tracking with no event attribute lands under the empty string, since
     * getAttribute returns "" for a missing attribute.
     */
    private HashMap<String, ArrayList<String>> trackingEvents = new HashMap<String, ArrayList<String>>();
    private String phone;
    private String formUrl;
    private LogLevel logLevel;
    private String logFilter;
    private transient List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    private VastCreative mediaFile;

    public Ad(Document document, Long requestId) {
        this.requestId = requestId;
        title = text(document, "AdTitle");
        impressions = texts(document, "Impression");
        errors = texts(document, "Error");
        clickThrough = text(document, "ClickThrough");
        clickTracking = texts(document, "ClickTracking");

        // Gives 0 both when there is no Duration and when seconds logs a parse failure.
        duration = seconds(text(document, "Duration"), 0, requestId);
        NodeList linears = document.getElementsByTagName("Linear");
        if (linears.getLength() > 0) {
            // Only the first Linear is read. getAttribute returns an empty string when skipoffset
            // is absent, so the length test keeps the -1 default instead of logging a parse error.
            String offset = ((Element) linears.item(0)).getAttribute("skipoffset");
            if (offset.length() > 0) {
                skipOffset = seconds(offset, -1, requestId);
            }
        }

        NodeList trackings = document.getElementsByTagName("Tracking");
        for (int i = 0; i < trackings.getLength(); i++) {
            Element tracking = (Element) trackings.item(i);
            String url = XmlTools.getNodeText(tracking);
            // Tracking elements whose text is null are dropped rather than stored as null URLs.
            if (url != null) {
                String event = tracking.getAttribute("event");
                // The list is created the first time an event appears, so repeated Tracking
                // elements for the same event append in document order.
                if (!trackingEvents.containsKey(event)) {
                    trackingEvents.put(event, new ArrayList<String>());
                }
                trackingEvents.get(event).add(url);
            }
        }

        NodeList files = document.getElementsByTagName("MediaFile");
        for (int i = 0; i < files.getLength(); i++) {
            Element file = (Element) files.item(i);
            MediaFile mf = new MediaFile();
            mf.setValue(XmlTools.getNodeText(file));
            mf.setId(file.getAttribute("id"));
            mf.setDelivery(file.getAttribute("delivery"));
            mf.setType(file.getAttribute("type"));
            mf.setApiFramework(file.getAttribute("apiFramework"));
            // One try covers all three numbers, so a bad bitrate also leaves width and height
            // unset. The MediaFile is still added with whatever was set before the failure.
            try {
                if (file.hasAttribute("bitrate")) mf.setBitrate(Integer.valueOf(file.getAttribute("bitrate")));
                if (file.hasAttribute("width")) mf.setWidth(new BigInteger(file.getAttribute("width")));
                if (file.hasAttribute("height")) mf.setHeight(new BigInteger(file.getAttribute("height")));
            } catch (NumberFormatException e) {
                Logger.errorMessage("VASTModel", Logger.formatRequestId(requestId) + "Bad number in MediaFile: " + e.getMessage());
            }
            // Boolean.valueOf gives true only for "true" in any case, so "1" or "yes" become
            // false. An absent attribute leaves the setter uncalled.
            if (file.hasAttribute("scalable")) mf.setScalable(Boolean.valueOf(file.getAttribute("scalable")));
            if (file.hasAttribute("maintainAspectRatio")) mf.setMaintainAspectRatio(Boolean.valueOf(file.getAttribute("maintainAspectRatio")));
            mediaFiles.add(mf);
        }

        NodeList extensions = document.getElementsByTagName("Extension");
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            String type = extension.getAttribute("type");
            String value = XmlTools.getNodeText(extension);
            // The value must match a LogLevel constant name exactly, case included. An unknown
            // name is logged and leaves any earlier value in place.
            if ("logLevel".equals(type) && value != null) {
                try {
                    logLevel = LogLevel.valueOf(value);
                } catch (IllegalArgumentException e) {
                    Logger.errorMessage("VASTModel", Logger.formatRequestId(requestId) + "Unknown log level: " + value);
                }
            } else if ("logFilter".equals(type)) {
                logFilter = value;
            } else if ("phone".equals(type)) {
                phone = value;
            } else if ("form".equals(type)) {
                formUrl = value;
            }
        }
    }

    /**
     * The first matching element anywhere in the document, or null when there is none.
     */
    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? XmlTools.getNodeText(nodes.item(0)) : null;
    }

    /**
     * All matches in document order, skipping null texts. Never returns null: an absent tag gives
     * an empty list.
     */
    private static ArrayList<String> texts(Document document, String tag) {
        ArrayList<String> result = new ArrayList<String>();
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            String value = XmlTools.getNodeText(nodes.item(i));
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the media duration in seconds.
     */
    public long getTimeout() {
        return duration;
    }

    public long getSkipOffset() {
        return skipOffset;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getErrors() {
        return errors;
    }

    /**
     * @return the URLs to call for the event; empty when the document names none.
     */
    public List<String> getTrackingUrls(TrackingEvent event) {
        // The key is the enum constant's name, so only an event attribute spelled identically,
        // case included, matches. A hit returns the stored list itself; a miss returns a new empty
        // list on each call.
        List<String> urls = trackingEvents.get(event.name());
        return urls != null ? urls : new ArrayList<String>();
    }

    public String getPhone() {
        return phone;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getLogFilter() {
        return logFilter;
    }

    /**
     * @return the media files as parsed, empty after the model was deserialized.
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles != null ? mediaFiles : new ArrayList<MediaFile>();
    }

    public VastCreative getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(VastCreative mediaFile) {
        this.mediaFile = mediaFile;
    }

    /**
     * @return the id of the chosen media file, the key of its file in MediaCache.
     */
    public Long getMediaId() {
        return mediaFile != null ? mediaFile.getId() : null;
    }

    /**
     * @return the screen side to report with a loaded ad: none for an ad just loaded, the player's
     * swipes report a side.
     */
    public ScreenSide getScreenSide() {
        return null;
    }

    /** Seconds of an HH:MM:SS value; the fallback when there is none or it is not in that form (logged). */
    private static long seconds(String text, long fallback, Long requestId) {
        // A null text means the tag was missing, and nothing is logged for that case.
        if (text == null) {
            return fallback;
        }
        try {
            return XmlTools.parseInterval(text);
        } catch (IllegalArgumentException e) {
            // Logs the exception message after the request id prefix, then returns the caller's
            // fallback: 0 for the duration, -1 for the skip offset.
            Logger.errorMessage("VASTModel", Logger.formatRequestId(requestId) + e.getMessage());
            return fallback;
        }
    }
}
