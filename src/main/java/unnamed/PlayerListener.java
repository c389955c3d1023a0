package unnamed;

/**
 * Callbacks for media player events
 */
public interface PlayerListener {

    void start();

    public void onComplete(AdEvent status);

    public void onError(AdErrorType adErrorType, String description, Throwable reason);

    /**
     * Receives one of the four ScreenSide sides, despite the parameter name.
     */
    public void onPosition(ScreenSide orientation);

    public void onFullScreen();

    public void onPause();

    public void onResume();

    public boolean isAutoPlay();

}
