/*
 * Value holder that VastValidator builds from the chosen media file and MediaCache consumes. The
 * id and extension go into the cache file name, the URL is downloaded, and the bitrate feeds the
 * expected size used for progress. It has no setters.
 */
package unnamed;

import java.io.Serializable;

/**
 * The media file chosen from a VAST ad to be cached and played. The id names the file in the media
 * cache, so it is numeric.
 */
public class VastCreative implements Serializable {
    private Long id;
    private String mediaUrl;
    private String extension;
    private int bitrate;

    public VastCreative(Long id, String mediaUrl, String extension, int bitrate) {
        this.id = id;
        this.mediaUrl = mediaUrl;
        this.extension = extension;
        this.bitrate = bitrate;
    }

    public Long getId() {
        return id;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * @return file extension for the cache, the MIME subtype, e.g. "mp4".
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return bitrate in kbit/s, 0 when the VAST document gives none.
     */
    public int getBitrate() {
        return bitrate;
    }
}
