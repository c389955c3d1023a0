/*
 * Runs checks in a fixed order and stops at the first failure, logging its reason: a positive
 * timeout, at least one media file, a candidate from the builder, and an id that parses as a long.
 * On success it stores a VastCreative on the ad and returns true; on any failure the ad is left
 * unchanged.
 */
package unnamed;

import java.util.List;

/**
 * Checks a parsed VAST model after parsing: it needs a duration and a playable media file with a
 * numeric id, which becomes the ad's media file.
 */
public class VastValidator {

    private VastValidator() {
    }

    public static boolean validate(Ad ad, VastModelBuilder modelBuilder, Long requestId) {
        // The ad's timeout serves as its duration; 0 or a negative value is rejected.
        if (ad.getTimeout() <= 0) {
            Logger.errorMessage("VASTValidator", Logger.formatRequestId(requestId) + "Ad has no valid duration");
            return false;
        }
        List mediaFiles = ad.getMediaFiles();
        if (mediaFiles.isEmpty()) {
            Logger.errorMessage("VASTValidator", Logger.formatRequestId(requestId) + "Ad has no media files");
            return false;
        }
        // The builder alone decides which file is playable, so its choice rules apply here too.
        MediaFile mediaFile = modelBuilder.buildModel(mediaFiles);
        if (mediaFile == null) {
            Logger.errorMessage("VASTValidator", Logger.formatRequestId(requestId) + "None of the media files can be played");
            return false;
        }
        Long id;
        try {
            id = Long.valueOf(mediaFile.getId());
        } catch (NumberFormatException e) {
            Logger.errorMessage("VASTValidator", Logger.formatRequestId(requestId) + "Media file id is not numeric: " + mediaFile.getId());
            return false;
        }
        Logger.debug("VASTValidator", Logger.formatRequestId(requestId) + "Chosen media file: " + mediaFile);
        ad.setMediaFile(new VastCreative(id, mediaFile.getValue(), mediaFile.getSubtype(),
                mediaFile.getBitrate() == null ? 0 : mediaFile.getBitrate()));
        return true;
    }
}
