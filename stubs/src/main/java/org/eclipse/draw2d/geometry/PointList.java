/* Stand-in for draw2d's PointList: an ordered list of points, handed out as copies. */
package org.eclipse.draw2d.geometry;

import java.util.ArrayList;
import java.util.List;

public class PointList {

    private final List<Point> points = new ArrayList<>();

    public void addPoint(Point p) {
        points.add(new Point(p));
    }

    public void addPoint(int x, int y) {
        points.add(new Point(x, y));
    }

    public void addAll(PointList source) {
        for (Point p : source.points) {
            addPoint(p);
        }
    }

    public Point getPoint(int index) {
        return new Point(points.get(index));
    }

    public Point getFirstPoint() {
        return getPoint(0);
    }

    public Point getLastPoint() {
        return getPoint(points.size() - 1);
    }

    public Point removePoint(int index) {
        return points.remove(index);
    }

    public void removeAllPoints() {
        points.clear();
    }

    public int size() {
        return points.size();
    }

    public int[] toIntArray() {
        // This returns a fresh copy, whereas draw2d's PointList hands out its backing array, so
        // writes to the array change the list.
        int[] result = new int[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            result[i * 2] = points.get(i).x;
            result[i * 2 + 1] = points.get(i).y;
        }
        return result;
    }
}
