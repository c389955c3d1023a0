/*
 * Constants keep lower-case names, so name() and valueOf use exactly these spellings.
 */
package unnamed;

/**
 * Kinds of tracking events respond to the current video ad state.
 */
public enum TrackingEvent {
    start,
    midpoint,
    firstQuartile,
    thirdQuartile,
    complete,
    unmute,
    pause,
    resume,
    expand,
    collapse,
    close
}
