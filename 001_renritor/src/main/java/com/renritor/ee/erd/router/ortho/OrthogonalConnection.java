/*
 * Draws an ERD connection as a polyline and adds the extras an orthogonal router needs around it.
 * Hit-testing runs on a quadratic Bezier sampling of the route points rather than on the raw
 * polyline. Overlap lists and helper trace lines are handed in from outside and emptied on each
 * revalidate, and the helper lines are painted only when the debug constant is on. Bridge figures
 * are added as children at crossing points, removed again by clearBridges, and resized together
 * with child polylines by setSelected.
 */
package com.renritor.ee.erd.router.ortho;

import com.renritor.ui.erd.router.figures.BridgeFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.erd.ui.connector.ERDConnection;
import org.jkiss.dbeaver.erd.ui.figures.AttributeItemFigure;
import org.jkiss.dbeaver.erd.ui.figures.AttributeListFigure;
import org.jkiss.dbeaver.erd.ui.figures.EntityFigure;

public class OrthogonalConnection extends ERDConnection {

    private static final int LINE_WIDTH_DEFAULT = 1;
    private static final int LINE_WIDTH_SELECTED = 3;
    /**
     * Pixel distance from the sampled curve within which shapeContainsPoint still counts a hit.
     */
    private static final int TOLERANCE = 2;
    private static final boolean IS_DEBUG_MODE = false;
    /**
     * Distance in pixels that transformToBeizer steps back and forward from a corner along each
     * leg when it replaces the corner with two points.
     */
    private static final double ROUNDED_RADIUS = 7;

    private List<RouteLine> overlappingLinesByX = new ArrayList<>();
    private List<RouteLine> overlappingLinesByY = new ArrayList<>();
    /**
     * Filled by addTarceLine and painted by drawTraceLine; emptied on revalidate.
     */
    private List<RouteLine> helperlines = new ArrayList<>();

    @Override
    protected void outlineShape(Graphics g) {
        // The route itself is drawn as a polyline. The helper lines added through addTarceLine are
        // painted only in debug mode.
        super.outlineShape(g);
        if (IS_DEBUG_MODE) {
            drawTraceLine(g);
        }
    }

    private void drawFirstPoint(@NotNull Graphics g, @NotNull Point firstPoint) {
        g.setBackgroundColor(ColorConstants.red);
        g.setForegroundColor(ColorConstants.red);
        g.setLineWidth(2);
        g.fillOval(firstPoint.x - 3, firstPoint.y - 3, 6, 6);
    }

    /**
     * Paints each helper line as a green segment with a filled dot at both ends.
     */
    private void drawTraceLine(@NotNull Graphics g) {
        g.setBackgroundColor(ColorConstants.cyan);
        g.setForegroundColor(ColorConstants.green);
        g.setLineWidth(2);
        for (RouteLine routeLine : helperlines) {
            g.drawLine(routeLine.getFirst(), routeLine.getLast());
            g.fillOval(routeLine.getLast().x - 2, routeLine.getLast().y - 2, 4, 4);
            g.fillOval(routeLine.getFirst().x - 2, routeLine.getFirst().y - 2, 4, 4);
        }
    }

    /**
     * Each point gets a dot and its index, points before the last also get their x value, and the
     * last point is labelled with the total count rather than its index.
     */
    private void drawRoute(@NotNull Graphics g, PointList points) {
        Point p = points.getFirstPoint();
        g.setBackgroundColor(ColorConstants.red);
        g.fillOval(p.x - 2, p.y - 2, 4, 4);
        g.drawText(String.valueOf(0), p.x - 5, p.y - 15);
        g.setBackgroundColor(ColorConstants.lightGreen);
        for (int i = 0; i < points.size() - 1; i++) {
            p = points.getPoint(i);
            g.fillOval(p.x - 2, p.y - 2, 4, 4);
            g.drawOval(p.x - 2, p.y - 2, 4, 4);
            g.drawText(String.valueOf(i), p.x - 5, p.y - 15);
            g.drawText(String.valueOf(p.x), p.x - 15, p.y - 35);
        }
        g.setBackgroundColor(ColorConstants.blue);
        p = points.getLastPoint();
        g.fillOval(p.x - 2, p.y - 2, 4, 4);
        g.drawText(String.valueOf(points.size()), p.x - 5, p.y - 15);
        g.setBackgroundColor(ColorConstants.orange);
    }

    /**
     * Keeps points on straight vertical or horizontal runs and always keeps the final point. At a
     * right-angle turn the corner stays unless both legs are at least 20 long and the corner
     * either lies on an overlapping Y line or is the second-to-last point; in that case it becomes
     * two points set ROUNDED_RADIUS back along the incoming leg and forward along the outgoing
     * one. A point whose neighbours fit none of these cases adds nothing.
     */
    private PointList transformToBeizer(Graphics g, PointList points) {
        PointList beizerPointList = new PointList();
        //For every middle point

        for (int i = 1; i < points.size(); i++) {
            Point prevPoint = points.getPoint(i - 1);
            Point cornerPoint = points.getPoint(i);
            if (i + 1 < points.size()) {
                Point nextPoint = points.getPoint(i + 1);
                RouteLine line1 = new RouteLine(prevPoint, cornerPoint);
                RouteLine line2 = new RouteLine(cornerPoint, nextPoint);
                if (cornerPoint.x == prevPoint.x && cornerPoint.x == nextPoint.x) {
                    // The first point has no iteration of its own, so it is emitted when the loop
                    // examines the first corner.
                    if (i == 1) {
                        beizerPointList.addPoint(prevPoint);
                    }
                    beizerPointList.addPoint(cornerPoint);
                } else if (cornerPoint.y == prevPoint.y && cornerPoint.y == nextPoint.y) {
                    if (i == 1) {
                        beizerPointList.addPoint(prevPoint);
                    }
                    beizerPointList.addPoint(cornerPoint);
                } else if (cornerPoint.x == prevPoint.x && cornerPoint.y == nextPoint.y ||
                    cornerPoint.y == prevPoint.y && cornerPoint.x == nextPoint.x
                ) {
                    if (i == 1) {
                        beizerPointList.addPoint(prevPoint);
                    }
                    boolean isIntersects = false;
                    for (RouteLine line : overlappingLinesByY) {
                        if (OrthoPathUtils.polylineContainsPoint(line, cornerPoint)) {
                            isIntersects = true;
                            break;
                        }
                    }
                    if (line1.getLength() < 20 || line2.getLength() < 20) {
                        beizerPointList.addPoint(cornerPoint);
                    } else {
                        if (!isIntersects && i != points.size() - 2) {
                            beizerPointList.addPoint(cornerPoint);
                        } else {
                            // Offsets are the cosine and sine of each leg's angle times
                            // ROUNDED_RADIUS, truncated to int; the first new point steps back
                            // along line1 and the second steps forward along line2.
                            int dx1 = (int) (Math.cos(line1.getAngel()) * ROUNDED_RADIUS);
                            int dy1 = (int) (Math.sin(line1.getAngel()) * ROUNDED_RADIUS);
                            int dx2 = (int) (Math.cos(line2.getAngel()) * ROUNDED_RADIUS);
                            int dy2 = (int) (Math.sin(line2.getAngel()) * ROUNDED_RADIUS);
                            Point offsetBefore = new Point(cornerPoint.x - dx1, cornerPoint.y - dy1);
                            Point offsetAfter = new Point(cornerPoint.x + dx2, cornerPoint.y + dy2);
                            beizerPointList.addPoint(offsetBefore);
                            beizerPointList.addPoint(offsetAfter);
                        }
                    }
                }
            } else {
                beizerPointList.addPoint(cornerPoint);
            }
        }
        return beizerPointList;
    }

    /**
     * The first three control points form one curve. After that, each further point is joined from
     * the previous end with that end also as the middle control, which gives a straight segment.
     * For (0,0),(10,0),(10,10),(20,10), the first curve at t=0.5 gives x=2·10·0.25+10·0.25=7.5 and
     * y=10·0.25=2.5, stored as (7,2), and the last part runs straight from (10,10) to (20,10).
     * Lists under three points come back as they are.
     */
    private PointList getBezierPoints(PointList controlPoints) {
        if (controlPoints.size() < 3) {
            return controlPoints;
        }
        int index = 0;
        PointList pointList = new PointList();
        Point start = controlPoints.getPoint(index++);
        Point mid = controlPoints.getPoint(index++);
        Point end = null;
        Point next = controlPoints.getPoint(index++);
        while (true) {
            end = next;
            // t grows by 0.01, giving roughly a hundred samples per segment; end is added
            // explicitly after the loop because accumulated floating-point rounding can stop t
            // just short of 1.
            for (double t = 0; t <= 1; t += 0.01) {
                Point point = new Point();
                point.x = (int) (start.x * (1 - t) * (1 - t) + 2 * mid.x * t * (1 - t) + end.x * t * t);
                point.y = (int) (start.y * (1 - t) * (1 - t) + 2 * mid.y * t * (1 - t) + end.y * t * t);
                pointList.addPoint(point);
            }
            pointList.addPoint(end);
            if (index == controlPoints.size()) {
                return pointList;
            }
            start = end;
            mid = next;
            next = controlPoints.getPoint(index++);
        }
    }

    @Override
    protected boolean shapeContainsPoint(int x, int y) {
        // The sampled curve is rebuilt from the current points on every call.
        return Geometry.polylineContainsPoint(getBezierPoints(getPoints()), x, y, TOLERANCE);
    }

    /**
     * Empties both overlap lists in place, which also empties any lists passed in through the
     * setters, since those are stored by reference.
     */
    public void cleanupOverlappedPoints() {
        overlappingLinesByY.clear();
        overlappingLinesByX.clear();
    }

    @Override
    public void revalidate() {
        super.revalidate();
        // Null guards are needed because the setters accept any list, null included.
        if (overlappingLinesByY != null) {
            overlappingLinesByY.clear();
        }
        if (overlappingLinesByX != null) {
            overlappingLinesByX.clear();
        }
        if (helperlines != null) {
            helperlines.clear();
        }
    }

    public List<RouteLine> getOverlappingLinesByY() {
        return overlappingLinesByY;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made by either side are shared.
     */
    public void setOverlappingLinesByY(List<RouteLine> overlappingLinesByY) {
        this.overlappingLinesByY = overlappingLinesByY;
    }

    public List<RouteLine> getOverlappingLinesByX() {
        return overlappingLinesByX;
    }

    public void setOverlappingLinesByX(List<RouteLine> overlappingLinesByX) {
        this.overlappingLinesByX = overlappingLinesByX;
    }

    /**
     * Null is ignored; lines are appended, so repeated calls accumulate until revalidate clears
     * them.
     */
    public void addTarceLine(List<RouteLine> startLines) {
        if (startLines != null) {
            helperlines.addAll(startLines);
        }
    }

    @Override
    public String toString() {
        IFigure srcOwner = getSourceAnchor().getOwner();
        IFigure trgOwner = getTargetAnchor().getOwner();
        // The readable form applies only when the source is an attribute row two levels inside an
        // entity and the target is an attribute list directly inside one; any other arrangement
        // falls back to the default string.
        if (!(srcOwner instanceof AttributeItemFigure srcAttribute) ||
            !(trgOwner instanceof AttributeListFigure trgAttributeList) ||
            !(srcAttribute.getParent().getParent() instanceof EntityFigure srcEntity) ||
            !(trgAttributeList.getParent() instanceof EntityFigure trgEntity)
        ) {
            return super.toString();
        }

        // The target name uses the first attribute of the list, so the list must be non-empty and
        // start with an AttributeItemFigure.
        return "Ortho Connection: " +
               srcEntity.getPart().getName() + "::" + srcAttribute.getLabel().getText() +
               " --> " +
               trgEntity.getPart().getName() + "::" + ((AttributeItemFigure) trgAttributeList.getAttributes().get(0)).getLabel().getText();
    }

    public void createBridges(@NotNull List<OrthogonalIntersection> intersections) {
        for (OrthogonalIntersection intersection : intersections) {
            // Each crossing gets its own bridge child, turned by the crossing line's angle in
            // degrees and placed 5 pixels left of and above the crossing point.
            IFigure figure = new BridgeFigure(intersection.getLine().getAngelDegrees());
            figure.setLocation(new Point(intersection.getPoint().x - 5, intersection.getPoint().y - 5));
            add(figure);
        }
    }

    public void clearBridges() {
        // Walks the children in reverse and removes only BridgeFigure instances, leaving other
        // children in place.
        getChildrenRevIterable().forEach(figure -> {
            if (figure instanceof BridgeFigure bridge) {
                remove(bridge);
            }
        });
    }

    public void setSelected(boolean hightlight) {

        int lineSelectionWidth = LINE_WIDTH_DEFAULT;
        if (hightlight) {
            lineSelectionWidth = LINE_WIDTH_SELECTED;
        }

        // Only child polylines and bridges change width, 3 when highlighted and 1 otherwise; other
        // children keep theirs.
        for (IFigure figure : getChildren()) {
            if (figure instanceof Polyline line) {
                line.setLineWidth(lineSelectionWidth);
            } else if (figure instanceof BridgeFigure bridge) {
                bridge.setBridgeWidth(lineSelectionWidth);
            }
        }
    }
}
