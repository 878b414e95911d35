/*
 * Exercises the orthogonal connection figure and its path model on a real SWT display. The tests
 * cover hit-testing along the rounded route, bridge arcs drawn at crossings and their selected
 * width, the path's dirty flag and point lists, the trace and overlap lists, and the text naming
 * the joined entities. Rendering checks paint a figure onto a 200×200 white image and probe pixels
 * near expected spots, so the helpers at the top fix the colours and image size that every pixel
 * assertion depends on.
 */
package com.renritor.ee.erd.router.ortho;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.ui.erd.router.figures.BridgeFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.erd.ui.figures.AttributeItemFigure;
import org.jkiss.dbeaver.erd.ui.figures.AttributeListFigure;
import org.jkiss.dbeaver.erd.ui.figures.EntityFigure;
import org.jkiss.dbeaver.erd.ui.part.EntityPart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OrthogonalConnectionTest {

    /**
     * Shared by every test, because SWT images and GCs need a live display; it is made once before
     * the tests and disposed after them.
     */
    private static Display display;

    @BeforeAll
    static void openDisplay() {
        display = new Display();
    }

    @AfterAll
    static void closeDisplay() {
        display.dispose();
    }

    private static PointList points(int... xy) {
        PointList list = new PointList();
        // Reads the varargs as x, y pairs, so points(0, 0, 100, 0) yields (0,0) and (100,0); an
        // odd count makes xy[i + 1] run past the array.
        for (int i = 0; i < xy.length; i += 2) {
            list.addPoint(xy[i], xy[i + 1]);
        }
        return list;
    }

    private static OrthogonalConnection connection(PointList route) {
        OrthogonalConnection connection = new OrthogonalConnection();
        connection.setPoints(route);
        // Black on white lets painted() tell route pixels, whose channels sum to 0, from the
        // background at 765.
        connection.setForegroundColor(ColorConstants.black);
        connection.setBackgroundColor(ColorConstants.white);
        return connection;
    }

    /** Paints the figure on white and returns the image's pixels. */
    private static ImageData paint(IFigure figure) {
        // 200×200 holds every coordinate the tests probe, the largest being 190 on x.
        Image image = new Image(display, 200, 200);
        GC gc = new GC(image);
        gc.setBackground(ColorConstants.white);
        // The white fill comes first so any pixel the figure leaves untouched reads as background.
        gc.fillRectangle(0, 0, 200, 200);
        figure.paint(new SWTGraphics(gc));
        gc.dispose();
        // Pixels are copied out before the image is disposed, since a disposed image cannot be
        // read; the GC drawing on the image is disposed before that.
        ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    /** Whether a pixel within 1 px of (x, y) has the colour's strongest channel but not white. */
    private static boolean painted(ImageData data, int x, int y, boolean green) {
        // Scans the 3×3 block around (x, y), so a one-pixel offset still matches; the first match
        // returns at once.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // The palette maps the raw pixel value to RGB whether the image data is direct or
                // indexed.
                RGB rgb = data.palette.getRGB(data.getPixel(x + dx, y + dy));
                // In the dark test, black (0,0,0) sums to 0 and counts, while white at 765 and
                // light grey (120,120,120) at 360 do not; the green test wants strong green with
                // weak red and blue.
                if (green ? rgb.green > 200 && rgb.red < 100 && rgb.blue < 100 : rgb.red + rgb.green + rgb.blue < 300) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void containsPointFollowsSampledCurve() {
        // (75,25) is where a quadratic Bézier from (0,0) to (100,100) with control point (100,0)
        // sits at t = 0.5: x = 0.25·0 + 0.5·100 + 0.25·100 = 75, and y = 0.25·100 = 25.
        OrthogonalConnection curved = connection(points(0, 0, 100, 0, 100, 100, 180, 100));
        assertTrue(curved.containsPoint(75, 25));    // curve at t = 0.5
        assertTrue(curved.containsPoint(101, 100));  // its end point, within 2 px
        assertTrue(curved.containsPoint(140, 101));  // the straight run after the curve
        assertFalse(curved.containsPoint(100, 0));   // the raw corner is cut by the curve
        // (40,80) lies far from both the curve and the straight runs.
        assertFalse(curved.containsPoint(40, 80));

        OrthogonalConnection straight = connection(points(0, 0, 100, 0));
        // With no bend the tolerance shows directly: a point 2 px off the line hits and 3 px
        // misses.
        assertTrue(straight.containsPoint(50, 2));
        assertFalse(straight.containsPoint(50, 3));
    }

    @Test
    void bridgesAreCreatedClearedAndHighlighted() {
        // The route's own polyline is added by hand as the first child, so the bridge created next
        // lands at index 1.
        OrthogonalConnection connection = connection(points(20, 100, 180, 100));
        Polyline line = new Polyline();
        line.setPoints(connection.getPoints());
        connection.add(line);
        connection.createBridges(List.of(new OrthogonalIntersection(new Point(100, 100), new RouteLine(new Point(20, 100), new Point(180, 100)))));

        IFigure bridge = connection.getChildren().get(1);
        assertInstanceOf(BridgeFigure.class, bridge);
        // Bounds at (90,90) put the bridge's corner 10 px left of and above the crossing at
        // (100,100).
        assertEquals(90, bridge.getBounds().x);
        assertEquals(90, bridge.getBounds().y);
        assertTrue(painted(paint(connection), 100, 95, false));  // top of the arc over the crossing

        // Selecting widens the polyline to 3 px and the arc with it; the probe at 93 covers 92–94,
        // just above the thin arc's top at 95, so it turns dark only while selected.
        connection.setSelected(true);
        assertEquals(3, line.getLineWidth());
        assertTrue(painted(paint(connection), 100, 93, false));  // the arc drawn 3 px wide
        connection.setSelected(false);
        assertEquals(1, line.getLineWidth());
        assertFalse(painted(paint(connection), 100, 93, false));

        // Clearing removes only the bridge, leaving the polyline that was added by hand.
        connection.clearBridges();
        assertEquals(List.of(line), connection.getChildren());
    }

    @Test
    void bridgeArcSideFollowsLineAngle() {
        // One line end per direction, each paired with the shared crossing.
        Point down = new Point(100, 150), up = new Point(100, 50), right = new Point(150, 100), left = new Point(50, 100);
        Point crossing = new Point(100, 100);
        for (Point end : List.of(down, up, right, left)) {
            // An empty route, so only the bridge is painted.
            OrthogonalConnection connection = connection(new PointList());
            connection.createBridges(List.of(new OrthogonalIntersection(crossing, new RouteLine(crossing, end))));
            ImageData data = paint(connection);
            // The down and up ends share x with the crossing; the right and left ends do not.
            boolean vertical = end.x == crossing.x;
            // Right half-arc: reaches its bottom; top half-arc: reaches its left end
            assertEquals(vertical, painted(data, 100, 105, false), "bottom for " + end);
            assertEquals(!vertical, painted(data, 94, 100, false), "left for " + end);
        }
    }

    @Test
    void pathDirtyFlagFollowsChanges() {
        // A newly built path starts dirty.
        OrthoPath path = new OrthoPath(new Point(0, 0), new Point(10, 10));
        assertTrue(path.isDirty);
        path.resetPartial();
        assertFalse(path.isDirty);
        // Setting the same start and end again leaves the path clean; only a changed value marks
        // it dirty.
        path.setStartPoint(new Point(0, 0));
        path.setEndPoint(new Point(10, 10));
        assertFalse(path.isDirty);
        path.setEndPoint(new Point(10, 20));
        assertTrue(path.isDirty);
        assertEquals(new Point(10, 20), path.getEnd());

        // After a full reset, a start of (5,0), unlike the earlier (0,0), dirties the path again.
        path.fullReset();
        path.setStartPoint(new Point(5, 0));
        assertTrue(path.isDirty);

        path.fullReset();
        // The same bend list, set again after a second full reset, still counts as a change.
        PointList bends = points(5, 5);
        path.setBendPoints(bends);
        path.fullReset();
        path.setBendPoints(bends);
        assertTrue(path.isDirty);
        // A null start or end is rejected with an exception rather than stored.
        assertThrows(NullPointerException.class, () -> path.setStartPoint(null));
        assertThrows(NullPointerException.class, () -> path.setEndPoint(null));
    }

    @Test
    void pathKeepsPointsAndTraceLines() {
        // getPoints hands back a list that later calls to setPoints and resetPartial update in
        // place, as the checks on given show.
        OrthoPath path = new OrthoPath(new OrthogonalConnection());
        PointList given = path.getPoints();
        path.setPoints(points(0, 0, 10, 0, 10, 10));
        assertEquals(3, given.size());
        assertEquals(new Point(10, 0), given.getPoint(1));
        path.resetPartial();
        assertEquals(0, given.size());

        // No trace list exists until the first line is set, and removing the lines leaves an empty
        // list, not null.
        assertNull(path.getTraceLines());
        path.setTraceLine(new RouteLine(new Point(0, 0), new Point(5, 0)));
        assertEquals(1, path.getTraceLines().size());
        path.removeTraceLines();
        assertTrue(path.getTraceLines().isEmpty());
    }

    @Test
    void routeIsPaintedWithoutTraceLinesAndRevalidateClearsLists() {
        OrthogonalConnection connection = connection(points(10, 10, 190, 10));
        // The list is mutable so revalidate can clear it in place; a List.of list would reject the
        // clear.
        List<RouteLine> overlapping = new ArrayList<>(List.of(new RouteLine(new Point(0, 0), new Point(0, 9))));
        connection.setOverlappingLinesByX(overlapping);
        // Trace lines at y = 150, followed by a null batch that has to be accepted without an
        // error.
        connection.addTarceLine(List.of(new RouteLine(new Point(20, 150), new Point(180, 150))));
        connection.addTarceLine(null);
        ImageData data = paint(connection);
        assertTrue(painted(data, 100, 10, false));
        assertFalse(painted(data, 100, 150, true));  // helper lines only in debug mode

        // Revalidating empties the caller's own overlap list, not a copy of it.
        connection.revalidate();
        assertTrue(overlapping.isEmpty());

        // A null list stays null through revalidate, with no exception.
        connection.setOverlappingLinesByY(null);
        connection.revalidate();
        assertNull(connection.getOverlappingLinesByY());
    }

    @Test
    void toStringNamesEntitiesAndAttributes() {
        // Source entity E1 holds attribute a; target E2 holds a list with b and then c.
        EntityFigure source = new EntityFigure(new EntityPart("E1"));
        AttributeListFigure sourceList = new AttributeListFigure();
        AttributeItemFigure a = new AttributeItemFigure("a");
        source.add(sourceList);
        sourceList.add(a);
        EntityFigure target = new EntityFigure(new EntityPart("E2"));
        AttributeListFigure targetList = new AttributeListFigure();
        target.add(targetList);
        targetList.add(new AttributeItemFigure("b"));
        targetList.add(new AttributeItemFigure("c"));

        OrthogonalConnection connection = new OrthogonalConnection();
        // The source anchor is owned by the attribute itself and the target anchor by the whole
        // list; the expected text names b, the first attribute in that list.
        connection.setSourceAnchor(anchor(a));
        connection.setTargetAnchor(anchor(targetList));
        assertEquals("Ortho Connection: E1::a --> E2::b", connection.toString());

        // With the source anchor on the list rather than on an attribute, the text no longer takes
        // the entity form.
        connection.setSourceAnchor(anchor(sourceList));
        assertFalse(connection.toString().startsWith("Ortho Connection"));
        connection.setSourceAnchor(anchor(a));
        // Adding the list to a loose figure moves it out of E2, because draw2d re-parents a child
        // on add, so no entity is found above it.
        Figure loose = new Figure();
        loose.add(targetList);
        assertFalse(connection.toString().startsWith("Ortho Connection"));
    }

    /**
     * An anchor whose only behaviour is returning the given figure as its owner.
     */
    private static ConnectionAnchor anchor(IFigure owner) {
        return () -> owner;
    }
}
