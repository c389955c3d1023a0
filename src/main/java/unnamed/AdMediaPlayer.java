/*
 * Extends the platform MediaPlayer with the playback state an ad player needs: countdown seconds,
 * a progress counter, and skip, stop, mute, full-screen and completion flags that other classes
 * set. The constructor registers the player as its own completion listener. onCompletion then
 * passes the event to the registered PlayerListeners, after which cleanup stops and releases the
 * native player. Counter updates are synchronized, but the flags and the listener set are plain
 * fields with no locking.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * A MediaPlayer that notifies PlayerListeners on completion and then releases itself.
 */
public class AdMediaPlayer
        extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    private boolean countdownEnabled = false;
    private int secondsRemaining;
    private int progressCount = 0;
    boolean skipped = false;
    boolean completed = false;
    boolean stopped = false;
    boolean muted = false;
    /**
     * A raw HashSet: adding the same listener twice keeps one entry, and the iteration order is
     * unspecified, so listeners can't rely on being called in the order they were added.
     */
    private Set listeners = new HashSet();
    boolean fullScreen;

    public AdMediaPlayer() {
        super();
        // If other code later calls setOnCompletionListener, this registration is replaced, and
        // the listener fan-out and the release on completion stop.
        setOnCompletionListener(this);
    }

    /**
     * Stops before release and detaches all listeners, so none is called afterwards; the player
     * cannot be used after release.
     */
    private void cleanup() {
        Logger.debug("EvriviaMediaPlayer", "entered cleanup method of EvriviaMediaPlayer");
        // isPlaying is checked while the player is still unreleased, because stop on a released
        // player throws.
        if (isPlaying()) {
            stop();
        }
        setOnCompletionListener(null);
        setOnErrorListener(null);
        setOnPreparedListener(null);
        // The disabled branch never calls getDuration; it only zeroes secondsRemaining.
        setCountdownEnabled(false);
        listeners.clear();
        release();
    }

    /**
     * Whole seconds left; the long difference is cast to int before dividing. Example: duration
     * 30000 ms with 12500 ms passed gives 17.
     */
    public synchronized void updateSecondsRemaining(long timePassed) {
        int calculatedRemaining = (int) (getDuration() - timePassed) / 1000;
        if (secondsRemaining != calculatedRemaining) {
            secondsRemaining = calculatedRemaining;
        }
    }

    public void addListener(PlayerListener playerListener) {
        listeners.add(playerListener);
    }

    /**
     * Enabling seeds the count from the duration, e.g. 30500 ms gives 30; disabling sets it to 0.
     */
    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
        if (countdownEnabled) {
            secondsRemaining = getDuration() / 1000;
        } else {
            secondsRemaining = 0;
        }
    }

    public boolean isCountdownEnabled() {
        return countdownEnabled;
    }

    /**
     * Not bounded below; repeated calls go past zero.
     */
    public synchronized int decrementSecondsRemaining() {
        return --secondsRemaining;
    }

    public void removeListener(PlayerListener playerListener) {
        listeners.remove(playerListener);
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public int getSecondsRemaining() {
        return secondsRemaining;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized void incrementProgressCount() {
        this.progressCount += 1;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public int getProgressCount() {
        return progressCount;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Retries while getCurrentPosition throws IllegalStateException; after four failures it
     * returns 0, which the quartile timer treats as no position yet.
     */
    public int getCurrentPositionSafe() {
        int counter = 1;
        int position = -1;

        // Only an IllegalStateException advances counter. Any position of 0 or more ends the loop
        // at once.
        while (position < 0 && counter < 5) {
            try {
                position = getCurrentPosition();
            } catch (IllegalStateException e) {
                counter++;
            } catch (Exception e) {
                Logger.error("EvriviaMediaPlayer", "Unknown exception in mediaPlayer.getCurrentPosition(): " + e.getMessage(), e);
            }
        }
        // A negative position is never returned: the loop ends only with position at least 0 or
        // with counter at 5.
        return counter >= 5 ? 0 : position;
    }


    /**
     * completed is set before listeners run, and cleanup releases the player after them.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;

        Logger.verbose("EvriviaMediaPlayer", "Video completed. Setting videoCompleted flag to true");
        // Listeners must not add or remove listeners here, since the set is being iterated.
        for (PlayerListener listener : (Set<PlayerListener>) listeners) {
            listener.onComplete(AdEvent.COMPLETE);
        }
        // After this the native player is released. The flags can still be read, but no
        // MediaPlayer method may be called.
        cleanup();
    }
}
