/*
 * Runnable that calls the listener's onMediaLoading with the stored message and an AdResult from
 * the adapter's fields whose state is POSTPONED, the same state PostponedNotifier sets.
 */
package unnamed;

/**
 * 创建广告时请求媒体文件正在下载
 */
class MediaLoadingNotifier implements Runnable {
    final AdListenerAdapter adapter;
    final String message;

    MediaLoadingNotifier(AdListenerAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.listener.onMediaLoading((new AdResult(adapter.adSource, this.adapter.adFormat,
                this.adapter.adUnitId)).setState(AdEvent.POSTPONED), this.message);
    }
}
