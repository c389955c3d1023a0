/*
 * Holds the attributes of one media file as nullable fields filled through setters. Getters exist
 * for some fields, and toString prints all of them for logging. The only derived value is
 * getSubtype, which cuts the MIME type after its slash.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Media file meta information to be displayed.
 */
public class MediaFile {
    private String value;
    private String id;
    private String delivery;
    private String type;
    /**
     * Boxed types let each attribute stay null when it was never set; toString prints such fields
     * as null.
     */
    private Integer bitrate;
    /**
     * Width and height are set separately, and nothing here checks them against each other or
     * against scalable.
     */
    private BigInteger width;
    private BigInteger height;
    private Boolean scalable;
    private Boolean maintainAspectRatio;
    private String apiFramework;

    /**
     * @return Link to the media file depending on the context.
     */
    public String getValue() {
        return value;
    }

    /**
     * Scalable value tells if media file is scalable on the app window.
     */
    public void setScalable(Boolean value) {
        this.scalable = value;
    }

    /**
     * Sets the bitrate meta value of the file.
     */
    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Sets the link to the media file.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Sets the width of media file to display.
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

    /**
     * Unique media file ID.
     */
    public String getId() {
        return id;
    }

    /**
     * Defines if media should be played in resizeable frame and keep his proportions
     */
    public void setMaintainAspectRatio(Boolean value) {
        this.maintainAspectRatio = value;
    }

    /**
     * Sets unique media file ID.
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Sets the height of media file to display.
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Returns the full MIME type of the media.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the way of receiving media file.
     */
    public void setDelivery(String value) {
        this.delivery = value;
    }

    /**
     * @return Bitrate of the meda file.
     */
    public Integer getBitrate() {
        return bitrate;
    }

    /**
     * Sets the full MIME type of the media.
     */
    public void setType(String value) {        this.type = value;    }

    /**
     * @return Width of the media file.
     */
    public BigInteger getWidth() {
        return width;
    }

    /**
     * Sets media file API framework code.
     */
    public void setApiFramework(String value) {
        this.apiFramework = value;
    }

    /**
     * @return Height of the media file.
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * @return subtype of this MediaFile, extracted from the MIME type.
     *
     * @see #getType()
     */
    public String getSubtype() {
        // Returns everything after the first slash, e.g. video/mp4 gives mp4. With no slash,
        // indexOf is -1, so the whole type comes back. A null type throws NullPointerException.
        return type.substring(type.indexOf("/") + 1);
    }

    @Override
    public String toString() {
        // Prints every field, including delivery, scalable, maintainAspectRatio and apiFramework,
        // which have no getter in this class.
        return "MediaFile [value=" + value + ", id=" + id + ", delivery=" + delivery + ", type=" + type
                + ", bitrate=" + bitrate + ", width=" + width + ", height=" + height + ", scalable="
                + scalable + ", maintainAspectRatio=" + maintainAspectRatio + ", apiFramework=" + apiFramework + "]";
    }
}
