/*
 * Playback needs two things that can arrive in either order: prepared media (onPrepared) and a
 * bound surface (a SurfaceBindTask started from surfaceCreated or play). readyToStart runs only
 * once resumeAllowed has been set and the player is not paused. The flags paused, pausedBySystem,
 * started, completed and destroyed control every step: the pause and resume steps toggle paused,
 * while processVideoCompleted and destroyPlayer end playback for good. Three one-shot timers start
 * with the first play, and three periodic timers restart on every resume and stop on every pause.
 * Static methods give the listener and timer-task classes access to private state, and all host
 * notifications go through the PlayerListener.
 */
package ru.evrivia.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import ru.evrivia.sdk.vast.R;
import unnamed.ActivityLifecycleDispatcher;
import unnamed.Ad;
import unnamed.AdMediaPlayer;
import unnamed.AdErrorType;
import unnamed.AdEvent;
import unnamed.AdFormat;
import unnamed.AdListenerAdapter;
import unnamed.AdResult;
import unnamed.ScreenSide;
import unnamed.AdSource;
import unnamed.CallClickListener;
import unnamed.CallStateListener;
import unnamed.ClickListener;
import unnamed.CloseButtonTimerTask;
import unnamed.CloseClickListener;
import unnamed.ControlsTouchListener;
import unnamed.FormClickListener;
import unnamed.HideAnimatorListener;
import unnamed.LearnMoreClickListener;
import unnamed.LearnMoreHideListener;
import unnamed.LinksPanelTimerTask;
import unnamed.Logger;
import unnamed.MediaCache;
import unnamed.MediaResult;
import unnamed.NetworkTools;
import unnamed.ObjectRegistry;
import unnamed.PixelTimerTask;
import unnamed.PlayPauseClickListener;
import unnamed.PlayerListener;
import unnamed.QuartileTimerTask;
import unnamed.ShowAnimatorListener;
import unnamed.SurfaceBindTask;
import unnamed.TimeLeftTimerTask;
import unnamed.TrackingEvent;
import unnamed.UrlHandlingWebViewClient;
import unnamed.VastPlayerLifecycleObserver;
import unnamed.VastSwipeListener;
import unnamed.VideoProgressTimerTask;
import unnamed.XmlTools;

/**
 * The SDK's video ad player. It plays the cached media file of a VAST ad with a MediaPlayer
 * (AdMediaPlayer) on a SurfaceView, under an "ad" label, the title, the time left, play/pause, a close
 * button (full screen, after the ad's skip offset) or a mute label and a full-screen button (in
 * feed), the links panel (learn more, call, form) and the form overlay. It sends the VAST
 * impression, tracking, click and error URLs, and tells its host what happens: a full-screen host
 * (FullScreenVideoActivity) through {@link Listener}, the in-feed EvriviaNativeView through the
 * PlayerListener it sets.
 */
public class VastPlayerView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * What a full-screen host hears from the player.
     */
    public interface Listener {
        /**
         * Called when the video reports a non-zero size, so a full-screen host can lay itself out
         * again.
         */
        void onScreenSizeChanged();

        void onAdEvent(AdEvent evt);

        void onAdError(AdErrorType type, String message, Throwable e);

        void onAdResult(AdResult adResult);

        void onAdStarted();

        void onAdPaused();

        void onAdResumed();

        boolean shouldCloseOnBack();
    }

    /**
     * All timer values are in milliseconds. The pixel task runs every 100 from the first start,
     * and the quartile task every 250. The time-left task runs every 1000 after an initial 1000,
     * and the progress task every 500 after an initial 500. The links panel task runs once, 3000
     * after the first start.
     */
    private static final int PIXEL_PERIOD_MS = 100;
    private static final int QUARTILE_PERIOD_MS = 250;
    private static final int TIME_LEFT_PERIOD_MS = 1000;
    private static final int PROGRESS_PERIOD_MS = 500;
    private static final int LINKS_DELAY_MS = 3000;

    /**
     * Full screen, this is the adapter registered under adId or a new interstitial adapter; in
     * feed, the native view assigns it after construction.
     */
    public AdListenerAdapter adListener;
    /**
     * The form overlay, which processFormUrl slides in and out.
     */
    public WebView giftWebView;
    public View adLabel;
    /**
     * Set once the links panel may show.
     */
    public boolean fullscreenFlag;
    /**
     * Public, and written to the creation log.
     */
    public int layoutType;

    /**
     * Actions that need the activity (opening the click-through, calling, listening to the call
     * state) are skipped once this reference has been cleared.
     */
    private final WeakReference<Activity> activityRef;
    private final Listener listener;
    private PlayerListener playerListener;
    private final String adUnitId;
    /**
     * Chooses between the full-screen setup and the in-feed one. Full screen means a swipe
     * listener, a close button, no mute label or full-screen button, its own lifecycle observer,
     * and playback started from the constructor.
     */
    private final boolean fullScreen;
    private final Ad ad;
    /**
     * Position in ms that the first start seeks to; getCurrentVideoPosition also returns it when
     * no media player is active.
     */
    private final int startPosition;
    /**
     * Request id: it prefixes every log line, goes with every URL sent, and is the key for looking
     * up the registered listener.
     */
    private final Long adId;
    /**
     * Bound to the main looper so that code running off the main thread can post view updates
     * through getUiHandler.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced by each play() call and set to null on completion and destruction; callbacks are
     * checked against it, so an older instance is ignored.
     */
    private AdMediaPlayer mediaPlayer;
    private SurfaceView videoView;
    /**
     * The surface from the latest surfaceCreated call, bound to each new media player.
     */
    private Surface surface;
    private TextView videoTitleView;
    private TextView timeLeftView;
    private TextView muteLabel;
    private TextView closeButton;
    private TextView playPauseButton;
    private TextView fullScreenButton;
    private LinearLayout linksPanel;
    private TextView learnMoreButton;
    private TextView callButton;
    private TextView formButton;
    private CallStateListener callStateListener;
    private VastPlayerLifecycleObserver lifecycleObserver;

    private Timer closeButtonTimer;
    private Timer linksPanelTimer;
    private Timer pixelTimer;
    private Timer quartileTimer;
    private Timer timeLeftTimer;
    private Timer videoProgressTimer;
    /**
     * Read and written by other classes through getPixelCounter and setPixelCounter.
     */
    private int pixelCounter;

    /**
     * True between surfaceCreated and surfaceDestroyed; play() binds the surface immediately only
     * while this is true.
     */
    private boolean surfaceReady;
    /**
     * Playback may start only while this is true. surfaceDestroyed clears it, and setResumeAllowed
     * sets it.
     */
    private boolean resumeAllowed;
    /**
     * play() initialises it to the opposite of the listener's auto-play setting; while it is true,
     * readyToStart does nothing even when the media is prepared and the surface is bound.
     */
    private boolean paused;
    /**
     * The pause came from the activity's lifecycle, so the lifecycle may undo it.
     */
    private boolean pausedBySystem;
    /**
     * True once the first start has run: impressions have been sent and the one-shot timers are
     * scheduled.
     */
    private boolean started;
    private boolean completed;
    /**
     * Final state, set once by destroyPlayer. After that, starts, pauses, resumes and host
     * notifications all return early.
     */
    private boolean destroyed;

    /**
     * @param listener      the full-screen host, or null in feed, where the native view sets a
     *                      PlayerListener before it plays
     * @param startPosition playback position in ms to start from
     * @param layoutType    id of the host's layout, for the logs
     * @param placement     name of the host, for the logs
     * @param adId          the request id; the listener registered under it in ObjectRegistry
     *                      hears the ad's events
     */
    public VastPlayerView(Activity activity, Listener listener, String adUnitId, boolean fullScreen, Ad ad,
                          int startPosition, int layoutType, String placement, Long adId) {
        super(activity);
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.fullScreen = fullScreen;
        this.ad = ad;
        this.startPosition = startPosition;
        this.layoutType = layoutType;
        this.adId = adId;
        Logger.debug("VASTPlayer", Logger.formatRequestId(adId) + "Creating player for adUnit: " + adUnitId
                + " placement: " + placement + " idd: " + layoutType + " start position: " + startPosition);
        // The layout is built before anything that touches the views, such as refreshScreenUI and
        // play().
        buildLayout(activity);

        // Only a full-screen player sets itself up and starts playing here. An in-feed player
        // waits for its host, which must call setPlayerListener before play() because play() reads
        // isAutoPlay from that listener.
        if (fullScreen) {
            // In the feed, EvriviaNativeView hands the player its own listener.
            AdListenerAdapter registered = ObjectRegistry.get(adId);
            adListener = registered != null ? registered : new AdListenerAdapter(null, AdSource.EVRIVIA_NETWORK,
                    AdFormat.INTERSTITIAL, adUnitId, activity);
            // This adapter forwards events to listener, so a full-screen player needs a non-null
            // listener.
            playerListener = new HostListenerAdapter();
            lifecycleObserver = new VastPlayerLifecycleObserver(this, activity);
            ActivityLifecycleDispatcher.getInstance().register(lifecycleObserver);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Fits the player to the whole display before the media is prepared; the video size is
            // still unknown, so the full display width and height are used.
            refreshScreenUI(metrics.widthPixels, metrics.heightPixels);
            // A missing media id or a file that is not cached ends the ad with an error instead of
            // playing.
            MediaResult cached = ad.getMediaId() != null ? MediaCache.getCachedFile(ad.getMediaId()) : null;
            if (cached == null) {
                reportError(this, AdErrorType.ERROR_MEDIA_OPEN_OR_READ, "Media file of the ad is not in the cache", null);
            } else {
                // Full screen, the video plays with sound from the start.
                play(cached.getFile().getAbsolutePath(), false);
            }
        }
    }

    /**
     * Children are added in z-order: the video at the bottom, the labels and controls above it,
     * and the form web view last so it covers everything when shown.
     */
    private void buildLayout(Context context) {
        setBackgroundColor(Color.BLACK);
        int margin = dp(6);

        videoView = new SurfaceView(context);
        videoView.getHolder().addCallback(this);
        // Full screen, touches on the video go to swipe handling; in feed, they go to the controls
        // touch listener.
        videoView.setOnTouchListener(fullScreen ? new VastSwipeListener(this, context) : new ControlsTouchListener(this));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        adLabel = newLabel(context, R.string.player_ad, 0x80000000);
        adLabel.setVisibility(INVISIBLE);
        addView(adLabel, corner(Gravity.TOP | Gravity.START, margin));

        videoTitleView = newLabel(context, 0, 0x80000000);
        videoTitleView.setText(ad.getTitle());
        videoTitleView.setOnClickListener(new ClickListener(this));
        addView(videoTitleView, corner(Gravity.TOP | Gravity.CENTER_HORIZONTAL, margin));

        closeButton = newLabel(context, R.string.player_close, 0xCC424242);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));
        addView(closeButton, corner(Gravity.TOP | Gravity.END, margin));

        // Shares the top-end corner with the close button. Full screen, this label is GONE; in
        // feed, it starts INVISIBLE and keeps its space, and the close button never gets a timer
        // there.
        muteLabel = newLabel(context, R.string.player_unmute, 0x80000000);
        muteLabel.setVisibility(fullScreen ? GONE : INVISIBLE);
        addView(muteLabel, corner(Gravity.TOP | Gravity.END, margin));

        LinearLayout controls = new LinearLayout(context);
        playPauseButton = newLabel(context, R.string.player_pause, 0xCC424242);
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        controls.addView(playPauseButton);
        timeLeftView = newLabel(context, 0, 0x80000000);
        controls.addView(timeLeftView);
        addView(controls, corner(Gravity.BOTTOM | Gravity.START, margin));

        // The panel starts hidden; updateHtmlLinksStatic decides which buttons, and whether the
        // panel itself, are shown.
        linksPanel = new LinearLayout(context);
        linksPanel.setVisibility(GONE);
        linksPanel.setOnClickListener(new LearnMoreHideListener(this));
        learnMoreButton = newLabel(context, R.string.player_learn_more, 0xFF1565C0);
        learnMoreButton.setOnClickListener(new LearnMoreClickListener(this));
        linksPanel.addView(learnMoreButton);
        callButton = newLabel(context, R.string.player_call, 0xFF2E7D32);
        callButton.setOnClickListener(new CallClickListener(this));
        linksPanel.addView(callButton);
        formButton = newLabel(context, R.string.player_form, 0xFFEF6C00);
        formButton.setOnClickListener(new FormClickListener(this));
        linksPanel.addView(formButton);
        addView(linksPanel, corner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, margin));

        fullScreenButton = newLabel(context, R.string.player_full_screen, 0xCC424242);
        fullScreenButton.setVisibility(fullScreen ? GONE : VISIBLE);
        // Pauses as a non-system pause before notifying the listener, so a lifecycle resume cannot
        // restart the in-feed video behind the full-screen one.
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                processPauseSteps(false);
                playerListener.onFullScreen();
            }
        });
        addView(fullScreenButton, corner(Gravity.BOTTOM | Gravity.END, margin));

        // The form overlay covers the whole player when shown; its client passes URL loads back to
        // this player.
        giftWebView = new WebView(context);
        giftWebView.setWebViewClient(new UrlHandlingWebViewClient(this));
        giftWebView.setVisibility(GONE);
        addView(giftWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView newLabel(Context context, int textId, int background) {
        TextView label = new TextView(context);
        // A textId of 0 leaves the label empty, for text that is filled in later, such as the
        // title and the time left.
        if (textId != 0) {
            label.setText(textId);
        }
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(background);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        return label;
    }

    private static LayoutParams corner(int gravity, int margin) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the result; at density 2.75, dp(6) is 16.5, which
        // becomes 16 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * In feed, the native view's listener: it hears the player's events and starts the playback.
     */
    public void setPlayerListener(PlayerListener playerListener) {
        // Must be called before play(), which reads isAutoPlay from this listener and adds it to
        // the media player.
        this.playerListener = playerListener;
    }

    /**
     * Prepares the media file; playback starts once it is prepared and the surface is bound, unless
     * the player is paused by then or its listener does not auto-play.
     *
     * @param source path of the media file
     * @param muted  whether it plays without sound until the user touches it
     */
    public void play(String source, boolean muted) {
        Logger.info("VASTPlayer", Logger.formatRequestId(adId) + "Preparing media file: " + source);
        try {
            // Each call replaces mediaPlayer, and onPrepared and readyToStart ignore any other
            // instance.
            mediaPlayer = new AdMediaPlayer();
            mediaPlayer.setFullScreen(fullScreen);
            mediaPlayer.addListener(playerListener);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setMuted(muted);
            // Muted means zero volume on both channels; onUserInteraction raises it back to full.
            mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            // A listener that does not auto-play leaves the player paused, so readyToStart returns
            // early until a resume.
            paused = !playerListener.isAutoPlay();
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
            // A surface that already exists is bound now; otherwise surfaceCreated binds it later.
            if (surfaceReady) {
                new SurfaceBindTask(this).execute(surface);
            }
        } catch (IOException | RuntimeException e) {
            reportError(this, AdErrorType.ERROR_MEDIA_OPEN_OR_READ, "Couldn't open media file " + source, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores callbacks from a media player that has since been replaced.
        if (mp != mediaPlayer) {
            return;
        }
        Logger.debug("VASTPlayer", Logger.formatRequestId(adId) + "Media prepared, duration: " + mediaPlayer.getDuration() + " ms");
        // processResumeSteps restarts playback only when the countdown is enabled, so a resume
        // before preparation cannot start the video.
        mediaPlayer.setCountdownEnabled(true);
        // Starting needs both preparation and resumeAllowed, and whichever comes second has to
        // call readyToStart; this branch covers preparation coming second.
        if (resumeAllowed) {
            readyToStart(mediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any media error ends the ad. Returning true marks the error as handled, so MediaPlayer
        // does not go on to call its completion listener.
        reportError(this, AdErrorType.ERROR_VIDEO_PLAYBACK, "MediaPlayer error what=" + what + " extra=" + extra, null);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are ignored. A full-screen host resizes itself; in feed, the video is fitted
        // to this view's current size.
        if (width > 0 && height > 0) {
            if (listener != null) {
                listener.onScreenSizeChanged();
            } else {
                refreshScreenUI(getWidth(), getHeight());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        surfaceReady = true;
        // The surface is bound only while a media player exists and the video has not completed;
        // otherwise play() binds it later.
        if (mediaPlayer != null && !completed) {
            new SurfaceBindTask(this).execute(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Without a surface, playback must not resume. The pause is marked as a system pause, so a
        // later lifecycle resume may undo it.
        resumeAllowed = false;
        processPauseSteps(true);
    }

    /**
     * Starts playback, or continues it after a pause, once the media is prepared and the surface is
     * bound. The first start seeks to the start position, sends the impressions and starts the
     * label, links and close button timers.
     */
    public void readyToStart(AdMediaPlayer player) {
        // Returns without doing anything when paused, completed, destroyed, or called for a media
        // player that has been replaced.
        if (paused || completed || destroyed || player != mediaPlayer) {
            return;
        }
        try {
            // Calling this again while playing would repeat the resume tracking and restart the
            // timers, so it returns early.
            if (player.isPlaying()) {
                return;
            }
            if (!started) {
                started = true;
                Logger.info("VASTPlayer", Logger.formatRequestId(adId) + "Starting video");
                // Example: a startPosition of 12000 seeks to 12 s and computes the time left from
                // that point; 0 plays from the beginning without seeking.
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                    player.updateSecondsRemaining(startPosition);
                }
                sendUrls(ad.getImpressions());
                if (listener != null) {
                    listener.onAdStarted();
                }
                pixelTimer = new Timer("EvriviaPixel", true);
                pixelTimer.scheduleAtFixedRate(new PixelTimerTask(this), 0, PIXEL_PERIOD_MS);
                linksPanelTimer = new Timer("EvriviaLinks", true);
                linksPanelTimer.schedule(new LinksPanelTimerTask(this), LINKS_DELAY_MS);
                // Only full screen, and only with a non-negative skip offset: an offset of 5
                // schedules the close button 5000 ms after the first start.
                if (fullScreen && ad.getSkipOffset() >= 0) {
                    closeButtonTimer = new Timer("EvriviaClose", true);
                    closeButtonTimer.schedule(new CloseButtonTimerTask(this), ad.getSkipOffset() * 1000);
                }
            } else {
                // On a resume, the time left is recomputed from the current position before the
                // resume event is tracked.
                player.updateSecondsRemaining(player.getCurrentPositionSafe());
                trackEvent(this, TrackingEvent.resume);
            }
            player.start();
            // Shows the time left at once, because the time-left timer first fires one second
            // later.
            timeLeftView.setText(getResources().getString(R.string.player_time_left, XmlTools.formatDuration(player.getSecondsRemaining())));
            playPauseButton.setText(R.string.player_pause);
            startPlaybackTimers();
        } catch (IllegalStateException e) {
            reportError(this, AdErrorType.ERROR_VIDEO_PLAYBACK, "Couldn't start the video", e);
        }
    }

    private void startPlaybackTimers() {
        // Cancelling first ensures there is at most one of each periodic timer after repeated
        // starts.
        stopPlaybackTimers();
        // The quartile task is not scheduled again once getProgressCount has reached 4.
        if (mediaPlayer.getProgressCount() < 4) {
            quartileTimer = new Timer("EvriviaQuartile", true);
            quartileTimer.schedule(new QuartileTimerTask(this, mediaPlayer.getDuration()), 0, QUARTILE_PERIOD_MS);
        }
        timeLeftTimer = new Timer("EvriviaTimeLeft", true);
        timeLeftTimer.scheduleAtFixedRate(new TimeLeftTimerTask(this), TIME_LEFT_PERIOD_MS, TIME_LEFT_PERIOD_MS);
        videoProgressTimer = new Timer("EvriviaProgress", true);
        // Each start gives the progress task a new, empty list.
        videoProgressTimer.schedule(new VideoProgressTimerTask(this, new LinkedList()), PROGRESS_PERIOD_MS, PROGRESS_PERIOD_MS);
    }

    private void stopPlaybackTimers() {
        stopQuartileTimerStatic(this);
        stopTimeLeftTimerStatic(this);
        stopVideoProgressTimerStatic(this);
    }

    /**
     * Used on completion, on errors that end the ad, and on destruction. A pause stops only the
     * periodic timers, so the links panel and close button still appear on time during a pause.
     */
    private void stopAllTimers() {
        stopPlaybackTimers();
        stopPixelTimerStatic(this);
        stopLinksPanelTimerStatic(this);
        stopCloseButtonTimerStatic(this);
    }

    /**
     * @param bySystem the activity's lifecycle pauses; a pause that the user, the host or the
     *                 visibility chose is not undone by the lifecycle
     */
    public void processPauseSteps(boolean bySystem) {
        // Does nothing without a media player, or when already paused, completed or destroyed, so
        // a second pause cannot overwrite pausedBySystem.
        if (mediaPlayer == null || paused || completed || destroyed) {
            return;
        }
        Logger.verbose("VASTPlayer", Logger.formatRequestId(adId) + "Pausing video, by system: " + bySystem);
        // The flag is set even if the video is not playing yet, so a pause before the first start
        // stops readyToStart from starting it.
        paused = true;
        pausedBySystem = bySystem;
        stopPlaybackTimers();
        try {
            // The pause event is tracked only if the video was actually playing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                trackEvent(this, TrackingEvent.pause);
            }
        } catch (IllegalStateException e) {
            Logger.error("VASTPlayer", "Couldn't pause the video", e);
        }
        playPauseButton.setText(R.string.player_play);
    }

    /**
     * @param bySystem the activity's lifecycle resumes; it resumes only a pause that it made
     */
    public void processResumeSteps(boolean bySystem) {
        // Example: surfaceDestroyed pauses with bySystem true, so a later system resume continues
        // playback. A host pause() passes false, so a system resume returns here and the video
        // stays paused.
        if (!paused || completed || destroyed || (bySystem && !pausedBySystem)) {
            return;
        }
        Logger.verbose("VASTPlayer", Logger.formatRequestId(adId) + "Resuming video, by system: " + bySystem);
        paused = false;
        // If the media is not yet prepared or the surface not yet bound, clearing paused is
        // enough; the start then happens through the usual readyToStart path.
        if (mediaPlayer != null && resumeAllowed && mediaPlayer.isCountdownEnabled()) {
            readyToStart(mediaPlayer);
        }
    }

    /**
     * Fits the video into the given size, keeping its aspect ratio; full screen, the player itself
     * takes that size.
     */
    public void refreshScreenUI(int width, int height) {
        if (fullScreen) {
            setMinimumWidth(width);
            setMinimumHeight(height);
        }
        int videoWidth = 0;
        int videoHeight = 0;
        if (mediaPlayer != null && !completed) {
            try {
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
            } catch (IllegalStateException e) {
                Logger.error("VASTPlayer", "Couldn't read the video size", e);
            }
        }
        LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Scales the video to fit without cropping. A 1280x720 video in a 1080x1920 area gets
            // min(0.84375, 2.667) = 0.84375, which gives 1080x608.
            float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        } else {
            // Without a known video size, the surface fills the given size, or matches its parent
            // for any dimension that is 0.
            params.width = width > 0 ? width : LayoutParams.MATCH_PARENT;
            params.height = height > 0 ? height : LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(params);
    }

    /**
     * The video played to its end: the timers stop, "complete" is tracked and the links stay for
     * the user. The media player releases itself.
     */
    public void processVideoCompleted() {
        // Ignores a second completion report.
        if (completed) {
            return;
        }
        Logger.info("VASTPlayer", Logger.formatRequestId(adId) + "Video completed");
        completed = true;
        stopAllTimers();
        trackEvent(this, TrackingEvent.complete);
        // With mediaPlayer null, every later pause, resume and start call does nothing.
        mediaPlayer = null;
        playPauseButton.setVisibility(GONE);
        timeLeftView.setVisibility(GONE);
        fullScreenButton.setVisibility(GONE);
        // Setting the flag before the update lets every link the ad has appear.
        fullscreenFlag = true;
        updateHtmlLinksStatic(this);
    }

    /**
     * In feed, the end of the video also delivers the ad unit's ad, so the next one is loaded.
     */
    public void onVideoComplete() {
        processVideoCompleted();
        MediaCache.onAdDelivered(adUnitId);
    }

    public int getCurrentVideoPosition() {
        // Before play() or after completion, this returns startPosition rather than the end of the
        // video.
        return mediaPlayer != null && !completed ? mediaPlayer.getCurrentPositionSafe() : startPosition;
    }

    /**
     * A touch on the in-feed video turns the sound on.
     */
    public void onUserInteraction() {
        // Only unmutes: touching a video that already has sound changes nothing, and nothing here
        // mutes it again.
        if (mediaPlayer != null && !completed && mediaPlayer.isMuted()) {
            try {
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setMuted(false);
            } catch (IllegalStateException e) {
                Logger.error("VASTPlayer", "Couldn't unmute the video", e);
            }
        }
    }

    private void sendUrls(List<String> urls) {
        for (String url : urls) {
            // Sends one GET per URL, each tagged with the request id; an empty list sends nothing.
            NetworkTools.sendGetRequest(url, adId);
        }
    }

    private void listenCallState(Activity activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Registers at most once per player, and destroyPlayer unregisters it. A
            // SecurityException is logged, and the call itself still goes ahead.
            if (callStateListener == null && telephonyManager != null) {
                callStateListener = new CallStateListener(this);
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            Logger.error("VASTPlayer", "Couldn't listen to the call state", e);
        }
    }

    public static Long getAdId(VastPlayerView p) {
        return p.adId;
    }

    public static AdMediaPlayer getMediaPlayer(VastPlayerView p) {
        return p.mediaPlayer;
    }

    public static Handler getUiHandler(VastPlayerView p) {
        return p.uiHandler;
    }

    public static View getCloseButton(VastPlayerView p) {
        return p.closeButton;
    }

    public static View getMuteLabel(VastPlayerView p) {
        return p.muteLabel;
    }

    public static TextView getTimeLeftView(VastPlayerView p) {
        return p.timeLeftView;
    }

    public static TextView getVideoTitleView(VastPlayerView p) {
        return p.videoTitleView;
    }

    public static Timer getTimeLeftTimer(VastPlayerView p) {
        return p.timeLeftTimer;
    }

    public static WeakReference<Activity> getActivityRef(VastPlayerView p) {
        return p.activityRef;
    }

    public static int getPixelCounter(VastPlayerView p) {
        return p.pixelCounter;
    }

    public static void setPixelCounter(VastPlayerView p, int pixelCounter) {
        p.pixelCounter = pixelCounter;
    }

    /**
     * True from the first start until completion, whether or not the video is currently paused.
     */
    public static boolean isPlayableStatic(VastPlayerView p) {
        return p.started && !p.completed;
    }

    /**
     * True for an in-feed player.
     */
    public static boolean isNativeViewEnabledStatic(VastPlayerView p) {
        return !p.fullScreen;
    }

    public static void setPaused(VastPlayerView p, boolean paused) {
        // Writes the flag directly, without pausing the media player or touching the timers.
        p.paused = paused;
    }

    public static void setResumeAllowed(VastPlayerView p, boolean resumeAllowed) {
        p.resumeAllowed = resumeAllowed;
    }

    /**
     * A user's action on the ad: a click opens the click-through, a call the dialer, a form the
     * form overlay. Click and call then end the ad for the host; the form does when it is sent.
     */
    public static void trackEvent(VastPlayerView p, AdEvent event) {
        Logger.info("VASTPlayer", Logger.formatRequestId(p.adId) + "Ad event: " + event);
        Activity activity = p.activityRef.get();
        try {
            // A click sends the click tracking URLs even when there is no click-through link or no
            // activity to open it.
            if (AdEvent.CLICK == event) {
                processClickThroughStatic(p);
                if (p.ad.getClickThrough() != null && activity != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p.ad.getClickThrough())));
                }
            } else if (AdEvent.CALL == event && p.ad.getPhone() != null && activity != null) {
                p.listenCallState(activity);
                // With CALL_PHONE granted, the number is dialled directly; otherwise the dialer
                // opens with the number filled in.
                boolean canCall = activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                activity.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + p.ad.getPhone())));
            } else if (AdEvent.FORM == event) {
                // Returning here keeps the form open instead of ending the ad now.
                processFormUrl(p, p.ad.getFormUrl(), true);
                return;
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            trackError(p, AdErrorType.ERROR_UNKNOWN, "Couldn't open " + event + " target", e);
        }
        reportEvent(p, event);
    }

    /**
     * The learn-more button's click, handled as any click.
     */
    public static void notifyAdEvent(VastPlayerView p, AdEvent event) {
        trackEvent(p, event);
    }

    /**
     * Sends the ad's tracking URLs for the event.
     */
    public static void trackEvent(VastPlayerView p, TrackingEvent event) {
        Logger.debug("VASTPlayer", Logger.formatRequestId(p.adId) + "Tracking event: " + event);
        // An event for which the ad has no URLs sends nothing.
        p.sendUrls(p.ad.getTrackingUrls(event));
    }

    public static void trackTrackingEvent(VastPlayerView p, TrackingEvent event) {
        // Same as trackEvent for a TrackingEvent.
        trackEvent(p, event);
    }

    /**
     * Tells the host of an ad event.
     */
    public static void reportEvent(VastPlayerView p, AdEvent event) {
        // Every ad event reaches the host through onComplete; nothing is reported after
        // destruction.
        if (p.playerListener != null && !p.destroyed) {
            p.playerListener.onComplete(event);
        }
    }

    /**
     * Logs the error and sends the ad's error URLs; the ad goes on.
     */
    public static void trackError(VastPlayerView p, AdErrorType type, String message, Throwable reason) {
        Logger.error("VASTPlayer", Logger.formatRequestId(p.adId) + type.name() + ": " + message, reason);
        p.sendUrls(p.ad.getErrors());
    }

    /**
     * An error that ends the ad: tracked, the timers stopped and the host told.
     */
    public static void reportError(VastPlayerView p, AdErrorType type, String message, Throwable reason) {
        trackError(p, type, message, reason);
        // Error URLs are sent even after destruction, but the host is no longer told.
        if (p.destroyed) {
            return;
        }
        p.stopAllTimers();
        if (p.playerListener != null) {
            p.playerListener.onError(type, message, reason);
        }
    }

    /**
     * @param show true opens the form at the URL over the paused video; false sends the form the
     *             overlay submitted to that URL and closes the overlay
     */
    public static void processFormUrl(VastPlayerView p, String url, boolean show) {
        // A null URL does nothing in either direction, so an ad without a form URL never opens the
        // overlay.
        if (url == null) {
            return;
        }
        if (show) {
            p.processPauseSteps(false);
            trackEvent(p, TrackingEvent.expand);
            p.giftWebView.loadUrl(url);
            // The overlay starts one full player height below and slides up over 500 ms.
            p.giftWebView.setTranslationY(p.getHeight());
            p.giftWebView.setVisibility(VISIBLE);
            p.giftWebView.animate().translationY(0).setDuration(500).setListener(new ShowAnimatorListener(p));
        } else {
            // The submitted URL is requested with a GET before the overlay slides back down.
            NetworkTools.sendGetRequest(url, p.adId);
            p.giftWebView.animate().translationY(p.getHeight()).setDuration(500).setListener(new HideAnimatorListener(p));
        }
    }

    /**
     * Sends the ad's click tracking URLs.
     */
    public static void processClickThroughStatic(VastPlayerView p) {
        p.sendUrls(p.ad.getClickTracking());
    }

    public static void closeClickedStatic(VastPlayerView p) {
        // Tracks close, pauses as a user pause, then reports CLOSE to the host; the player itself
        // is not destroyed here.
        trackEvent(p, TrackingEvent.close);
        p.processPauseSteps(false);
        reportEvent(p, AdEvent.CLOSE);
    }

    public static void playPauseClickedStatic(VastPlayerView p) {
        // The host hears onResume or onPause even when the player ignores the toggle, for example
        // after completion.
        if (p.paused) {
            p.processResumeSteps(false);
            p.playerListener.onResume();
        } else {
            p.processPauseSteps(false);
            p.playerListener.onPause();
        }
    }

    /**
     * Shows the links panel with a button for each link the ad has, once fullscreenFlag is set.
     */
    public static void updateHtmlLinksStatic(VastPlayerView p) {
        p.learnMoreButton.setVisibility(p.fullscreenFlag && p.ad.getClickThrough() != null ? VISIBLE : GONE);
        p.callButton.setVisibility(p.fullscreenFlag && p.ad.getPhone() != null ? VISIBLE : GONE);
        p.formButton.setVisibility(p.fullscreenFlag && p.ad.getFormUrl() != null ? VISIBLE : GONE);
        // The panel is shown only if at least one button is, so an ad without links never shows an
        // empty panel.
        boolean any = p.learnMoreButton.getVisibility() == VISIBLE || p.callButton.getVisibility() == VISIBLE
                || p.formButton.getVisibility() == VISIBLE;
        p.linksPanel.setVisibility(any ? VISIBLE : GONE);
    }

    /**
     * Stops the player for good and releases its media player.
     */
    public static void destroyPlayer(VastPlayerView p) {
        if (p.destroyed) {
            return;
        }
        Logger.debug("VASTPlayer", Logger.formatRequestId(p.adId) + "Destroying player");
        // Timers stop before the flag is set; after that, every pause, resume, start and report
        // returns early.
        p.stopAllTimers();
        p.destroyed = true;
        Activity activity = p.activityRef.get();
        // Stops the call-state updates registered by listenCallState.
        if (p.callStateListener != null && activity != null) {
            ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(p.callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (p.mediaPlayer != null) {
            p.mediaPlayer.release();
            p.mediaPlayer = null;
        }
        // Only a full-screen player registers an observer here; for the in-feed player,
        // EvriviaNativeView unregisters its own.
        if (p.lifecycleObserver != null) {
            ActivityLifecycleDispatcher.getInstance().unregister(p.lifecycleObserver);
        }
    }

    public static void stopCloseButtonTimerStatic(VastPlayerView p) {
        p.closeButtonTimer = cancel(p.closeButtonTimer);
    }

    public static void stopLinksPanelTimerStatic(VastPlayerView p) {
        p.linksPanelTimer = cancel(p.linksPanelTimer);
    }

    public static void stopPixelTimerStatic(VastPlayerView p) {
        p.pixelTimer = cancel(p.pixelTimer);
    }

    public static void stopQuartileTimerStatic(VastPlayerView p) {
        p.quartileTimer = cancel(p.quartileTimer);
    }

    public static void stopTimeLeftTimerStatic(VastPlayerView p) {
        p.timeLeftTimer = cancel(p.timeLeftTimer);
    }

    public static void stopVideoProgressTimerStatic(VastPlayerView p) {
        p.videoProgressTimer = cancel(p.videoProgressTimer);
    }

    private static Timer cancel(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
        // Returns null so each caller clears its field in the same statement, and a second stop
        // then finds null and does nothing.
        return null;
    }

    /**
     * Passes the media player's events on to the full-screen host.
     */
    private class HostListenerAdapter implements PlayerListener {
        /**
         * A full-screen player starts itself from the constructor, so start does nothing.
         */
        @Override
        public void start() {
        }

        @Override
        public void onComplete(AdEvent status) {
            listener.onAdEvent(status);
        }

        @Override
        public void onError(AdErrorType adErrorType, String description, Throwable reason) {
            listener.onAdError(adErrorType, description, reason);
        }

        /**
         * Position reports mark the ad as loaded on adListener instead of going to the host
         * listener.
         */
        @Override
        public void onPosition(ScreenSide side) {
            adListener.notifyAdLoaded(side);
        }

        /**
         * The player is already full screen, so a full-screen request is ignored.
         */
        @Override
        public void onFullScreen() {
        }

        @Override
        public void onPause() {
            listener.onAdPaused();
        }

        @Override
        public void onResume() {
            listener.onAdResumed();
        }

        @Override
        public boolean isAutoPlay() {
            // Full-screen playback always starts without waiting for a resume.
            return true;
        }
    }
}
