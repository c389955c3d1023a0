package unnamed;

/**
 * 广告创建所需媒体文件下载完成
 */
class AdLoadedNotifier implements Runnable {
    /**
     * Passes the loaded result through unchanged, without building an AdResult.
     */
    final AdListenerAdapter adapter;
    final ScreenSide result;

    /**
     * Notifies the listener that the ad loaded.
     */
    AdLoadedNotifier(AdListenerAdapter adapter, ScreenSide result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void run() {
        this.adapter.listener.onAdLoaded(this.result);
    }
}
