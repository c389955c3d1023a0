/*
 * Static logging facade for the SDK: the level methods pass messages to android.util.Log when the
 * configured level allows, and the rotation code runs a logcat child process that writes the
 * device log into timestamped .log.tmp files under a device_log directory. initialize scans for
 * the oldest log time and starts the first logcat file; setFilterByName restarts capture with a
 * new tag filter; sendLogs rotates and starts a LogSender, on the unforced path no more than once
 * per four hours. All state is static and shared by every caller, and rotation runs under the
 * class lock.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    /**
     * Tag filter used when uploads and setFilterByName rotate the logs; BRIEF by default from the
     * static block.
     */
    private static ReportDetail logFilter;
    
    /**
     * Name of the .tmp file logcat is currently writing; empty until the first rotation, which
     * then adopts a leftover .tmp file if one exists.
     */
    private static String currentLogFileName = "";
    private static LogLevel logLevel;
    /**
     * Time in ms of the last scheduled upload; starts at class-load time, and initialize lowers it
     * to the oldest log file's modification time.
     */
    private static long lastRotation;
    /**
     * The running logcat process, destroyed and replaced on each rotation so the previous one
     * stops writing.
     */
    private static Process logcatProcess;

    private Logger() {
        // nothing to do here
    }

    public static String formatRequestId(Long requestId) {
        // Example: 42 gives "(rid: 42) " and null gives "(rid:  n/a) " with two spaces.
        return "(rid: " + (requestId != null ? requestId.toString() : " n/a") + ") ";
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void setLogLevelByName(String level) {
        try {
            // valueOf needs the exact constant name; an unknown name throws
            // IllegalArgumentException, which leaves the level unchanged and logs an error.
            setLogLevel(LogLevel.valueOf(level));
        } catch (IllegalArgumentException ex) {
            Logger.errorMessage("Logger", "Couldn't change an existing logLevel to: " + level + " Keep logLevel: " + Logger.getLogLevel());
        }
    }
    
    public static void verbose(String tag, String message) {
        // A message is emitted when the current level's code is at or below the code of the
        // message's level; every level method uses this same check.
        if (logLevel.getCode() <= LogLevel.verbose.getCode()) {
            Log.v(tag, message);
        }
    }
    
    public static void error(String tag, String message, Throwable throwable) {
        if (logLevel.getCode() <= LogLevel.error.getCode()) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * Holds the Logger class lock so concurrent rotations cannot race over the log file name.
     */
    private static void rotateLogs(ReportDetail filterValue) {
        synchronized (Logger.class) {
            try {
                long startTime = System.currentTimeMillis();
                // With no current name, as after a process restart, the first .tmp file found in
                // the log directory is taken as the file to finish.
                if (Logger.currentLogFileName == null || Logger.currentLogFileName.trim().length() == 0) {
                    File[] sourceFiles = getLogDirectory().listFiles();
                    if (sourceFiles != null) {
                        for (File currentSourceFile : sourceFiles) {
                            if (currentSourceFile.getName().endsWith(".tmp")) {
                                Logger.currentLogFileName = currentSourceFile.getName();
                                break;
                            }
                        }
                    }
                }
                File oldLog = null;
                // The existing file becomes oldLog for renaming below, and the logcat buffer is
                // cleared so the new file does not start with lines already captured.
                if (Logger.currentLogFileName != null && Logger.currentLogFileName.trim().length() > 0) {
                    oldLog = new File(getLogDirectory(), Logger.currentLogFileName);
                    try {
                        Logger.currentLogFileName = newLogFileName();
                        // clear the logcat buffer before starting a new file
                        Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
                    } catch (IOException e) {
                        error("Logger", e.getMessage(), e);
                    }
                }

                // Picks a new file name and starts logcat writing to it with -v time; for BRIEF
                // the last argument keeps only the listed SDK tags and silences all others with
                // *:S, while FULL or any other filter passes an empty argument.
                try {
                    Logger.currentLogFileName = newLogFileName();
                    // The previous logcat process is destroyed before a new one starts, so the old
                    // file stops growing before it is renamed.
                    if (logcatProcess != null) {
                        logcatProcess.destroy();
                    }
                    // write logcat output into the new file, optionally restricted to the SDK tags
                    logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", new File(getLogDirectory(), Logger.currentLogFileName).getAbsolutePath(), "-v", "time", filterValue.equals(ReportDetail.FULL) ? "" : filterValue.equals(ReportDetail.BRIEF) ? "Evrivia EvriviaMediator EvriviaVideoAd FullScreenVideoActivity EvriviaNativeVideoAdAdapter EvriviaNativeView NativeAdContainer VASTPlayer NetworkTools VastAdLoader *:S " : ""});
                } catch (IOException e) {
                    error("Logger", e.getMessage(), e);
                }

                // Finishing a file drops its last extension, so a.log.tmp becomes a.log; if the
                // rename fails an error is logged and the .tmp name stays.
                if (oldLog != null && oldLog.exists()) {
                    boolean renamed = oldLog.renameTo(new File(getLogDirectory(), oldLog.getName().substring(0, oldLog.getName().lastIndexOf("."))));
                    if (!renamed) {
                        errorMessage("Logger", "Couldn't rename log file for rotation");
                    }
                }

                long finishTime = System.currentTimeMillis();
                debug("Logger", "Log was rotated. It took " + (finishTime - startTime) + " ms. New log file: " + Logger.currentLogFileName);
            } catch (Exception ex) {
                // Any other failure is logged rather than thrown, so initialize, setFilterByName
                // and uploads carry on.
                error("Logger", "Unexpected exception occurred while rotating logs: ", ex);
            }
        }
    }
    
    public static void setLogLevel(LogLevel logLevel) {
        Log.i("Logger", "Changing logging level from: " + Logger.logLevel + " to: " + logLevel);
        Logger.logLevel = logLevel;
    }

    public static void sendLogs(boolean forceSend) {
        try {
            // Without a force flag from Evrivia or the caller, logs are sent only when more than
            // 14400000 ms (four hours) have passed since lastRotation, which is then reset; the
            // forced path sends at once and leaves lastRotation unchanged.
            if (!Evrivia.isForceDebugSend() && !forceSend) {
                debug("Logger", "Force debug is FALSE. Checking if it is a right time to send logs...");
                if (System.currentTimeMillis() - lastRotation > 14400000L) {
                    uploadLogs();
                    lastRotation = System.currentTimeMillis();
                }
            } else {
                debug("Logger", "Force debug is TRUE. Sending logs...");
                uploadLogs();
            }
        } catch (Exception ex) {
            error("Logger", "Error occured while sending logs to adserver: ", ex);
        }
    }

    public static void initialize() {
        long startTime = System.currentTimeMillis();
        // Lowers lastRotation to the oldest file's modification time; for example, a log left from
        // five hours ago makes the next unforced sendLogs upload at once.
        File[] files = getLogDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < lastRotation) {
                    lastRotation = file.lastModified();
                }
            }
        }

        // The first rotation always uses BRIEF, whatever logFilter holds.
        rotateLogs(ReportDetail.BRIEF);
        long finishTime = System.currentTimeMillis();
        debug("Logger", "Log initialization done. It took " + (finishTime - startTime) + " ms.");
    }

    public static void setFilterByName(String filter) {
        try {
            // The new filter is stored and capture restarts with it immediately; an unknown name
            // keeps the old filter and logs an error.
            logFilter = ReportDetail.valueOf(filter);
            rotateLogs(logFilter);
        } catch (IllegalArgumentException ex) {
            errorMessage("Logger", "Couldn't change an existing log filter to: " + filter);
        }
    }
    
    public static void debug(String tag, String message) {
        if (logLevel.getCode() <= LogLevel.debug.getCode()) {
            Log.d(tag, message);
        }
    }
    
    public static File getLogDirectory() {
        // The directory is returned even if mkdir fails, in which case listFiles on it yields
        // null, which the callers check for.
        File dir = new File(Evrivia.getContext().getFilesDir() + File.separator + "device_log");
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                errorMessage("Logger", "Couldn't create a directory to store logs on device");
            }
        }
        return dir;
    }

    public static void info(String tag, String message) {
        if (logLevel.getCode() <= LogLevel.info.getCode()) {
            Log.i(tag, message);
        }
    }

    private static String newLogFileName() {
        // Names follow android_<id>_yyyyMMdd-HH-mm-ss.log.tmp; the .tmp suffix marks a file still
        // being written, and rotation strips it.
        return "android_" + Evrivia.getAndroidId() + "_" + new SimpleDateFormat("yyyyMMdd-HH-mm-ss").format(new Date()) + ".log.tmp";
    }

    public static void warning(String tag, String message) {
        if (logLevel.getCode() <= LogLevel.warning.getCode()) {
            Log.w(tag, message);
        }
    }

    private static void uploadLogs() {
        // Rotating first stops the current logcat file and renames it before LogSender starts.
        rotateLogs(logFilter);
        new LogSender().execute();
    }

    public static void errorMessage(String tag, String message) {
        if (logLevel.getCode() <= LogLevel.error.getCode()) {
            Log.e(tag, message);
        }
    }

    static {
        // Defaults: BRIEF filter, verbose level, and lastRotation at class-load time so the first
        // unforced send waits four hours unless initialize lowers it.
        logFilter = ReportDetail.BRIEF;
        logLevel = LogLevel.verbose;
        lastRotation = System.currentTimeMillis();
    }
}
