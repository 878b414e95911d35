/* Stand-in for draw2d's Point: a mutable integer point. */
package org.eclipse.draw2d.geometry;

public class Point {

    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        this(p.x, p.y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point p && p.x == x && p.y == y;
    }

    @Override
    public int hashCode() {
        // This hash differs from draw2d's (x * y) ^ (x + y), though equal points still hash alike.
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
