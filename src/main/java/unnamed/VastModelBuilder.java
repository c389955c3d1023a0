/*
 * Turns a list of parsed media files into one MediaFile model.
 */
package unnamed;

import java.util.List;

public interface VastModelBuilder {
    MediaFile buildModel(List parsedMediaFiles);
}
