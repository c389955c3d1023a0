/*
 * Chains in front of the previous default handler. On an uncaught exception it logs under the
 * activity's stored ad id and notifies the registered listener only when the registry holds that
 * id. It then flushes logs and finishes the activity before passing the exception on.
 */
package unnamed;

import ru.evrivia.sdk.activity.FullScreenVideoActivity;

/**
 * Installed by FullScreenVideoActivity while it shows an ad: an exception nobody caught ends the
 * ad as an unknown error, reported to the ad's listener, and the logs are sent at once.
 */
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {

    final FullScreenVideoActivity activity;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionHandlerImpl(FullScreenVideoActivity activity) {
        this.activity = activity;
        // Captured once, at construction; passing the exception on to this handler keeps whatever
        // the app did with crashes before.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Long adId = FullScreenVideoActivity.getStoredAdId(activity);
        Logger.error("FullScreenVideoActivity", Logger.formatRequestId(adId) + "Uncaught exception in thread " + thread.getName(), ex);
        if (ObjectRegistry.contains(adId)) {
            ObjectRegistry.get(adId).notifyErrorMessage(AdErrorType.ERROR_UNKNOWN, "Unexpected error while showing the ad: " + ex.getMessage());
        }
        Logger.sendLogs(true);
        activity.finish();
        // Runs last, after logs are sent and the activity has finished, because the previous
        // handler commonly ends the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
