/*
 * Decides point-on-segment for a route line: a zero cross product shows the point is collinear
 * with the ends, and a bounding-box test keeps it between them.
 */
package com.renritor.ee.erd.router.ortho;

import org.eclipse.draw2d.geometry.Point;
import org.jkiss.code.NotNull;

public class OrthoPathUtils {

    private OrthoPathUtils() {
    }

    /**
     * Whether the point lies on the segment, its ends included.
     */
    public static boolean polylineContainsPoint(@NotNull RouteLine line, @NotNull Point point) {
        Point a = line.getFirst();
        Point b = line.getLast();
        // Each difference is widened to long before multiplying, so the products cannot overflow
        // int; a=(0,0), b=(10,0), point (5,3) gives 10·3 − 0·5 = 30, so the result is false.
        long cross = (long) (b.x - a.x) * (point.y - a.y) - (long) (b.y - a.y) * (point.x - a.x);
        return cross == 0 &&
               point.x >= Math.min(a.x, b.x) && point.x <= Math.max(a.x, b.x) &&
               point.y >= Math.min(a.y, b.y) && point.y <= Math.max(a.y, b.y);
    }
}
