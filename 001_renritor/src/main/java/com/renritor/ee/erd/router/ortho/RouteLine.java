package com.renritor.ee.erd.router.ortho;

import org.eclipse.draw2d.geometry.Point;
import org.jkiss.code.NotNull;

/**
 * A straight segment of a route, from its first point to its last.
 */
public class RouteLine {

    private final Point first;
    private final Point last;

    public RouteLine(@NotNull Point first, @NotNull Point last) {
        this.first = first;
        this.last = last;
    }

    @NotNull
    public Point getFirst() {
        return first;
    }

    @NotNull
    public Point getLast() {
        return last;
    }

    public double getLength() {
        return Math.hypot(last.x - first.x, last.y - first.y);
    }

    /**
     * Direction from the first point to the last, in radians (y grows downwards, so a line going
     * down has π/2).
     */
    public double getAngel() {
        return Math.atan2(last.y - first.y, last.x - first.x);
    }

    /**
     * Direction in degrees: exactly 90 or -90 for a vertical line.
     */
    public double getAngelDegrees() {
        if (first.x == last.x && first.y != last.y) {
            return last.y > first.y ? 90 : -90;
        }
        return Math.toDegrees(getAngel());
    }
}
