/*
 * Uploads each finished log file in Logger's log directory to the server and deletes each file
 * that the server answers with HTTP 200. Files ending in .tmp count as the log still being written
 * and are skipped. Each file is gzipped as it is streamed into a single-part multipart/form-data
 * POST to the /appdata/ path built by NetworkTools.buildUrl. An IOException is logged per file, so
 * one failed upload does not stop the rest, and files left undeleted are sent again on a later
 * run.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Task that sends the finished log files to the server.
 * Runs in the separate thread and doesn't block.
 */
final class LogSender extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        File[] logDirFiles;
        DataOutputStream dos      = null;
        FileInputStream fis       = null;
        GZIPOutputStream zippedOS = null;

        try {
            logDirFiles        = Logger.getLogDirectory().listFiles();

            // listFiles returns null when the directory is missing or cannot be read, so there is
            // nothing to send.
            if (logDirFiles == null) {
                return null;
            }

            for (File f : logDirFiles) {
                try {
                    if (f.getName().endsWith(".tmp")) {
                        Logger.verbose("Logger", "This is an active log. Ignoring it");
                        continue;
                    }

                    long st = System.currentTimeMillis();
                    Logger.debug("Logger", "Processing: " + f.getName());

                    fis = new FileInputStream(f);

                    HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(NetworkTools.buildUrl("/appdata/")).openConnection();
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setConnectTimeout(AdConfig.defaultTimeout);
                    httpUrlConnection.setRequestProperty("Connection", "keep-alive");
                    // The boundary literal must match the delimiter lines written into the body
                    // below, or the server cannot split the parts.
                    httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + "*****");

                    dos = new DataOutputStream(httpUrlConnection.getOutputStream());

                    dos.writeBytes("--" + "*****" + "\r\n");
                    // The part is named logFile and the file name gets a .gz suffix to match the
                    // compressed body, e.g. log_1.txt is sent as log_1.txt.gz.
                    dos.writeBytes("Content-Disposition: form-data; name=\"logFile\";" + "filename=\"" + f.getName() + ".gz" + "\"" + "\r\n");
                    dos.writeBytes("\r\n");

                    // The buffer is sized from available() and capped at 1048576 bytes. A 300-byte
                    // file gets a 300-byte buffer; a 5 MB file gets the 1048576-byte cap.
                    int bufferSize = Math.min(fis.available(), 1048576);
                    byte[] buffer  = new byte[bufferSize];

                    zippedOS = new GZIPOutputStream(dos);
                    int rb   = fis.read(buffer, 0, bufferSize);

                    // The loop ends when read returns 0 or -1. Once available() reports nothing
                    // left, a read of length 0 returns 0.
                    while (rb > 0) {
                        zippedOS.write(buffer, 0, rb);
                        bufferSize = Math.min(fis.available(), 1048576);
                        rb = fis.read(buffer, 0, bufferSize);
                    }

                    // finish writes the gzip trailer without closing dos, which is still needed
                    // for the closing boundary lines.
                    zippedOS.finish();
                    zippedOS.flush();

                    // send multipart form data necesssary after file data...
                    dos.writeBytes("\r\n");
                    dos.writeBytes("--" + "*****" + "--" + "\r\n");

                    Logger.info("Logger", "Log " + f.getName() + " was sent to server. "
                            + "Response code: " + httpUrlConnection.getResponseCode() + " Operation took: "
                            + (System.currentTimeMillis() - st) + " ms.");

                    // Only a 200 response removes the file; any other code leaves it on the device
                    // for a later upload.
                    if (httpUrlConnection.getResponseCode() == 200) {
                        if (!f.delete()) {
                            Logger.errorMessage("Logger", "Couldn't delete log file " + f.getName() + " from the device.");
                        } else {
                            Logger.debug("Logger", "Log file " + f.getName() + " was deleted from the device.");
                        }
                    } else {
                        Logger.errorMessage("Logger", "Bad response on sending logs to the ad server: " + httpUrlConnection.getResponseCode());
                    }
                } catch (IOException e) {
                    Logger.error("Logger", "Exception raised while sending log file: " + f + " to server", e);
                }
            }
        } catch (Exception e) {
            Logger.error("Logger", "Unknown exception occurred", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (zippedOS != null) {
                    zippedOS.close();
                }
                if (dos != null) {
                    dos.flush();
                    dos.close();
                }
            } catch (IOException e) {
                Logger.error("Logger", "Couldn't release a resources after sending log files to server", e);
            }
        }

        return null;
    }
}
