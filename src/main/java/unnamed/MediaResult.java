/*
 * Wraps a media file and id, reading timestamp and size from the file name and ordering by
 * timestamp.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Calendar;

public class MediaResult implements Comparable {
    File file;
    Long id;

    public MediaResult(File f, Long id) {
        file = f;
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Calendar getTimestamp() {
        String name = file.getName();
        // Digits between the first and last underscore are seconds: "a_100_20.mp4" gives 100000
        // ms.
        name = name.substring(name.indexOf('_') + 1, name.lastIndexOf("_"));
        Long time = Long.parseLong(name) * 1000;
        Calendar res = Calendar.getInstance();
        res.setTimeInMillis(time);
        return res;
    }

    public long getSize() {
        String name = file.getName();
        // Digits after the last underscore up to the first dot are KiB: "a_100_20.mp4" gives 20480
        // bytes.
        name = name.substring(name.lastIndexOf('_') + 1, name.indexOf("."));
        return Long.parseLong(name) * 1024;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return getTimestamp().compareTo(((MediaResult) another).getTimestamp());
    }

    public File getFile() {
        return file;
    }
}
