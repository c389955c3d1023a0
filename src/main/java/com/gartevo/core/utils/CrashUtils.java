/*
 * Reports throwables. When C.DEBUG is true they are rethrown wrapped in RuntimeException.
 * Otherwise they go to L.wtf and then to the handler set through registerSendException.
 */
package com.gartevo.core.utils;

import com.gartevo.core.C;
import com.gartevo.core.L;

public class CrashUtils {

    public static final String TAG = "GarteVo-CrashUtils";

    public static boolean SHOULD_AUTO_UPLOAD_CRASHES = true;

    public static interface ISendException {
        public void sendException(Throwable e);
    }

    private static ISendException sISendException = null;

    public static void registerSendException(ISendException iSendException) {
        sISendException = iSendException;
    }

    public static void sendException(String message) {
        sendException(new Exception(message));
    }

    public static void sendException(Throwable e) {
        if (C.DEBUG) {
            throw new RuntimeException(e);
        } else {
            L.wtf(TAG, "sendException", e);
            // With no registered handler the throwable is rethrown, so registerSendException must
            // run before the first report.
            if (sISendException == null) {
                throw new RuntimeException(e);
            }
            sISendException.sendException(e);
        }
    }
}
