/* Stand-in for draw2d's Polyline: a line through a list of points, hit by its segments. */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.PointList;

public class Polyline extends Shape {

    private static final int TOLERANCE = 2;

    private PointList points = new PointList();

    public PointList getPoints() {
        return points;
    }

    public void setPoints(PointList points) {
        this.points = points;
    }

    /**
     * Hit by its line, not by its bounds.
     */
    @Override
    public boolean containsPoint(int x, int y) {
        return shapeContainsPoint(x, y);
    }

    protected boolean shapeContainsPoint(int x, int y) {
        return Geometry.polylineContainsPoint(points, x, y, Math.max(getLineWidth() / 2, TOLERANCE));
    }

    @Override
    protected void fillShape(Graphics graphics) {
    }

    @Override
    protected void outlineShape(Graphics graphics) {
        graphics.drawPolyline(points);
    }
}
