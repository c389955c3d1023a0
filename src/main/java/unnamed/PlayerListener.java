package unnamed;

/**
 * Callbacks for media player events
 */
public interface PlayerListener {

    void start();

    public void onComplete(AdEvent status);

    public void onError(AdErrorType adErrorType, String description, Throwable reason);

    /**
     * Receives one of the four ScreenSide sides.
     */
    public void onPosition(ScreenSide side);

    public void onFullScreen();

    public void onPause();

    public void onResume();

    public boolean isAutoPlay();

}
