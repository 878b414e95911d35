/* Stand-in for draw2d's Geometry: the hit test of a polyline. */
package org.eclipse.draw2d.geometry;

public class Geometry {

    private Geometry() {
    }

    /**
     * Whether (x, y) lies within tolerance of any segment of the polyline (of its only point, for a
     * single point).
     */
    public static boolean polylineContainsPoint(PointList points, int x, int y, int tolerance) {
        int[] p = points.toIntArray();
        if (p.length == 2) {
            return distanceSquared(p[0], p[1], p[0], p[1], x, y) <= (double) tolerance * tolerance;
        }
        for (int i = 0; i + 3 < p.length; i += 2) {
            if (distanceSquared(p[i], p[i + 1], p[i + 2], p[i + 3], x, y) <= (double) tolerance * tolerance) {
                return true;
            }
        }
        return false;
    }

    private static double distanceSquared(int x1, int y1, int x2, int y2, int px, int py) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        double ex = x1 + t * dx - px;
        double ey = y1 + t * dy - py;
        return ex * ex + ey * ey;
    }
}
