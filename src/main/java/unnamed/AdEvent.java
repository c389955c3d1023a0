/*
 * Names the states and outcomes an ad can report, from ready to error.
 */
package unnamed;

public enum AdEvent {
    POSTPONED,
    READY,
    NO_FILL,
    COMPLETE,
    CLICK,
    CLOSE,
    ERROR,
    CALL,
    FORM
}
