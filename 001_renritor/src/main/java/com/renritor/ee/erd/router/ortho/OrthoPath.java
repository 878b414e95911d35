/*
 * Holds the routing state of one orthogonal connection: its start and end route points, optional
 * bendpoints, the computed point list, a chained sub-path and a list of trace lines. Setters for
 * the endpoints and bendpoints raise isDirty, while resetPartial clears the computed points and
 * the sub-path and lowers the flag. A route split into segments is held as a chain of sub-paths,
 * which reconnectSubPaths folds back into one point list ending at the last segment's end.
 */
package com.renritor.ee.erd.router.ortho;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class OrthoPath {

    public Connection connection;
    /**
     * New paths start dirty; the setters raise the flag on a real change and resetPartial lowers
     * it.
     */
    public boolean isDirty = true;

    PointList bendpoints;
    /**
     * Created once and reused: setPoints copies into it, so a reference obtained from getPoints
     * keeps seeing later results.
     */
    PointList points = new PointList();

    private RoutePoint start, end;
    private OrthoPath subPath;

    private List<RouteLine> traceLines;

    public OrthoPath() {}

    public OrthoPath(Connection data) {
        this();
        connection = data;
    }

    public OrthoPath(Point start, Point end) {
        this(new RoutePoint(start, null), new RoutePoint(end, null));
    }

    OrthoPath(RoutePoint start, RoutePoint end) {
        this();
        this.start = start;
        this.end = end;
    }

    /**
     * Resets all information contained in this path.
     */
    void fullReset() {
        resetPartial();
    }

    public PointList getBendPoints() {
        return bendpoints;
    }

    public void setBendPoints(PointList bendPoints) {
        this.bendpoints = bendPoints;
        isDirty = true;
    }

    public Point getEndPoint() {
        return end;
    }

    public void setEndPoint(Point end) {
        // Setting an equal point leaves the path and its dirty flag untouched.
        if (end.equals(this.end)) {
            return;
        }
        this.end = new RoutePoint(end, null);
        isDirty = true;
    }

    public PointList getPoints() {
        return points;
    }

    public void setPoints(PointList resultPointList) {
        points.removeAllPoints();
        points.addAll(resultPointList);
    }

    public Point getStartPoint() {
        return start;
    }

    public void setStartPoint(Point start) {
        if (start.equals(this.start)) {
            return;
        }
        this.start = new RoutePoint(start, null);
        isDirty = true;
    }

    /**
     * If this path has a subPath previously created, this method appends the subPath's points to this path,
     * takes over its end point and removes the subPath.
     */
    void reconnectSubPaths() {
        // Recursion runs first so the whole chain beyond this sub-path is already merged into it;
        // both point lists must hold at least one point for the removals below.
        if (subPath != null) {
            subPath.reconnectSubPaths();
            // Remove the redundant start and end points.  Redundancy happens at joins in subPaths
            subPath.points.removePoint(0);
            points.removePoint(points.size() - 1);
            points.addAll(subPath.points);
            end = subPath.end;
            subPath = null;
        }
    }

    /**
     * Resets any information that can change due to Connection reconnects
     */
    void resetPartial() {
        subPath = null;
        isDirty = false;
        this.points.removeAllPoints();
    }

    public RoutePoint getStart() {
        return start;
    }

    public RoutePoint getEnd() {
        return end;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setTraceLine(RouteLine trgDistanceLine) {
        if (traceLines == null) {
            traceLines = new ArrayList<>();
        }
        traceLines.add(trgDistanceLine);
    }

    /**
     * Returns null until the first setTraceLine call.
     */
    public List<RouteLine> getTraceLines() {
        return traceLines;
    }

    public void removeTraceLines() {
        if (traceLines != null) {
            // Empties the list but keeps it, so later getTraceLines calls return an empty list
            // rather than null.
            traceLines.clear();
        }
    }
}
