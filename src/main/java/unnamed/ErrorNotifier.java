/*
 * Runnable that delivers a failure to the listener's onNotShown, passing an AdResult from the
 * adapter's source, format and unit id with the stored error type set, plus the message unchanged.
 */
package unnamed;

/**
 * 通知广告客户端错误信息
 */
class ErrorNotifier implements Runnable {
    final AdListenerAdapter adapter;
    final AdErrorType errorType;
    final String message;

    ErrorNotifier(AdListenerAdapter adapter, AdErrorType errorType, String message) {
        this.adapter = adapter;
        this.errorType = errorType;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.listener.onNotShown((new AdResult(adapter.adSource, adapter.adFormat,
                adapter.adUnitId)).setError(this.errorType), this.message);
    }

}
