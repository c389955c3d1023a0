package unnamed;

/**
 * Ad display states
 */
public enum AdResult2 {

    /**
     * Screen sides reported to listeners through PlayerListener.onPosition.
     */
    TOP,
    RIGHT,
    BOTTOM,
    LEFT

}
