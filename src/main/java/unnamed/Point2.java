/*
 * Immutable integer x/y pair; ZERO is one shared instance at the origin.
 */
package unnamed;

public class Point2 {

    private int x;
    private int y;

    public static Point2 ZERO = new Point2(0, 0);

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

}
