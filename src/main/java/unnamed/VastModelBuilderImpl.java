package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;

/**
 * Chooses the media file to play: among the types MediaPlayer plays, one whose bitrate the current
 * network carries and whose size is closest to the screen's; when none fits the network, the one
 * with the lowest bitrate.
 */
public class VastModelBuilderImpl implements VastModelBuilder {

    private static final List<String> SUPPORTED_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm");

    private final Context context;

    public VastModelBuilderImpl(Context context) {
        this.context = context;
    }

    @Override
    public MediaFile buildModel(List parsedMediaFiles) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The long cast comes before the multiplication, so the product cannot overflow int.
        long screenArea = (long) metrics.widthPixels * metrics.heightPixels;
        // Bandwidth is compared with each file's bitrate.
        int bandwidth = NetworkTools.getNetworkType().bandwidth;

        MediaFile best = null;
        boolean bestFits = false;
        long bestDiff = 0;
        int bestBitrate = 0;
        for (Object item : parsedMediaFiles) {
            MediaFile mediaFile = (MediaFile) item;
            if (mediaFile.getValue() == null || mediaFile.getType() == null || !SUPPORTED_TYPES.contains(mediaFile.getType())) {
                continue;
            }
            // A missing bitrate counts as 0, so that file fits any non-negative bandwidth.
            int bitrate = mediaFile.getBitrate() == null ? 0 : mediaFile.getBitrate();
            boolean fits = bitrate <= bandwidth;
            // Missing dimensions give area 0, so the difference is the whole screen area and the
            // file loses to any sized file that is closer.
            long area = mediaFile.getWidth() == null || mediaFile.getHeight() == null ? 0
                    : mediaFile.getWidth().longValue() * mediaFile.getHeight().longValue();
            long diff = Math.abs(area - screenArea);
            // Fitting always beats not fitting. Between two fitting files the smaller area
            // difference wins, and between two non-fitting ones the lower bitrate wins.
            // Comparisons are strict, so ties keep the earlier entry: two fitting files 100 and
            // 200 pixels off the screen area keep the first.
            boolean better = best == null || (fits && !bestFits)
                    || (fits == bestFits && (fits ? diff < bestDiff : bitrate < bestBitrate));
            if (better) {
                best = mediaFile;
                bestFits = fits;
                bestDiff = diff;
                bestBitrate = bitrate;
            }
        }
        // Null when no entry has a URL and a supported type.
        return best;
    }
}
