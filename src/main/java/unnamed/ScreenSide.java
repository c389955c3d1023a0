/*
 * Four sides, declared clockwise from the top.
 */
package unnamed;

/**
 * Screen sides reported to listeners through PlayerListener.onPosition.
 */
public enum ScreenSide {

    TOP,
    RIGHT,
    BOTTOM,
    LEFT

}
