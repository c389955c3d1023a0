package unnamed;

/**
 * 广告创建所需媒体文件下载完成
 */
class AdLoadedNotifier implements Runnable {
    /**
     * Passes the screen side through unchanged, without building an AdResult.
     */
    final AdListenerAdapter adapter;
    final ScreenSide side;

    /**
     * Notifies the listener that the ad loaded.
     */
    AdLoadedNotifier(AdListenerAdapter adapter, ScreenSide side) {
        this.adapter = adapter;
        this.side = side;
    }

    @Override
    public void run() {
        this.adapter.listener.onAdLoaded(this.side);
    }
}
