/*
 * Builds a Draw2d diagram with two entity figures, two straight lines and an orthogonal connection
 * between an attribute of one entity and the other entity's attribute list, then paints it to a
 * PNG at the path in the first argument or in the temp directory. The route's points are set here
 * by hand through an OrthoPath; every place where a route segment crosses one of the lines becomes
 * an OrthogonalIntersection, from which the connection creates bridges. Hit tests at fixed points
 * are printed before painting.
 */
package examples;

import com.renritor.ee.erd.router.ortho.OrthoPath;
import com.renritor.ee.erd.router.ortho.OrthoPathUtils;
import com.renritor.ee.erd.router.ortho.OrthogonalConnection;
import com.renritor.ee.erd.router.ortho.OrthogonalIntersection;
import com.renritor.ee.erd.router.ortho.RouteLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.erd.ui.figures.AttributeItemFigure;
import org.jkiss.dbeaver.erd.ui.figures.AttributeListFigure;
import org.jkiss.dbeaver.erd.ui.figures.EntityFigure;
import org.jkiss.dbeaver.erd.ui.part.EntityPart;

/**
 * Part 001: does the ERD editor's part for an orthogonal connection: two entities,
 * a routed connection crossing two other lines, its bridges and hit tests, painted into a PNG.
 */
public class ErdExample {

    /**
     * Sizes both the diagram's bounds and the image it is painted into, so nothing falls outside
     * the picture.
     */
    private static final int WIDTH = 520, HEIGHT = 320;

    public static void main(String[] args) {
        String pngPath = args.length > 0 ? args[0] : new File(System.getProperty("java.io.tmpdir"), "erd-example.png").getPath();
        Figure diagram = new Figure();
        diagram.setBounds(new Rectangle(0, 0, WIDTH, HEIGHT));
        diagram.setOpaque(true);
        diagram.setBackgroundColor(ColorConstants.white);
        diagram.setForegroundColor(ColorConstants.black);

        // Figures have no layout manager, so every bounds value is an absolute diagram coordinate.
        AttributeListFigure customer = addEntity(diagram, "Customer", new Rectangle(20, 40, 140, 70), "id", "name");
        AttributeListFigure order = addEntity(diagram, "Order", new Rectangle(340, 190, 150, 70), "customer_id", "total");

        // Two other lines of the diagram that the route crosses
        List<RouteLine> otherLines = List.of(
            new RouteLine(new Point(230, 20), new Point(230, 300)),
            new RouteLine(new Point(190, 160), new Point(430, 160)));
        for (RouteLine line : otherLines) {
            diagram.add(polyline(line.getFirst(), line.getLast()));
        }

        // The router keeps the route in an OrthoPath and hands its points to the connection
        OrthogonalConnection connection = new OrthogonalConnection();
        // The source anchor is customer's second attribute, "name", at y 85 to 105 in the layout
        // from addEntity, and the route starts at y 90 inside that row.
        connection.setSourceAnchor(() -> customer.getAttributes().get(1));
        connection.setTargetAnchor(() -> order);
        OrthoPath path = new OrthoPath(connection);
        // Start (160, 90) lies on customer's right edge (20 + 140) and end (340, 220) on order's
        // left edge, inside its 190 to 260 height.
        path.setStartPoint(new Point(160, 90));
        path.setEndPoint(new Point(340, 220));
        PointList route = new PointList();
        route.addPoint(path.getStartPoint());
        // Two bends make the route horizontal, vertical, horizontal: (160, 90) to (300, 90) to
        // (300, 220) to (340, 220).
        route.addPoint(300, 90);
        route.addPoint(300, 220);
        route.addPoint(path.getEndPoint());
        path.setPoints(route);
        connection.setPoints(path.getPoints());
        System.out.println(connection + ", route of " + path.getPoints().size() + " points");

        // The route's line is drawn by a polyline child of the connection
        Polyline routeLine = new Polyline();
        routeLine.setPoints(path.getPoints());
        connection.add(routeLine);
        connection.setBackgroundColor(ColorConstants.white);
        connection.setForegroundColor(ColorConstants.blue);

        List<OrthogonalIntersection> intersections = new ArrayList<>();
        for (int i = 0; i + 1 < route.size(); i++) {
            RouteLine segment = new RouteLine(route.getPoint(i), route.getPoint(i + 1));
            for (RouteLine other : otherLines) {
                // The candidate crossing takes x from the vertical line and y from the horizontal
                // one, which fits only when the other line is perpendicular to the segment;
                // keeping only points that lie on both gives two crossings, (230, 90) with the
                // vertical line and (300, 160) with the horizontal one.
                Point crossing = segment.getFirst().x == segment.getLast().x
                    ? new Point(segment.getFirst().x, other.getFirst().y)
                    : new Point(other.getFirst().x, segment.getFirst().y);
                if (OrthoPathUtils.polylineContainsPoint(segment, crossing) && OrthoPathUtils.polylineContainsPoint(other, crossing)) {
                    intersections.add(new OrthogonalIntersection(crossing, segment));
                    System.out.println("Crossing at " + crossing + " on a segment at " + segment.getAngelDegrees() + " degrees");
                }
            }
        }
        // Bridges are created only from the intersections collected above, and the connection must
        // already hold its route line.
        connection.createBridges(intersections);
        connection.setSelected(true);
        System.out.println("Connection children: " + connection.getChildren().size() + " (route line and bridges)");
        diagram.add(connection);

        // Five probe points: (200, 90) lies on the first segment, (300, 90) at its first bend and
        // (320, 221) one pixel below the last segment; the results are printed, not checked.
        int[][] probes = {{200, 90}, {265, 122}, {300, 90}, {320, 221}, {100, 250}};
        for (int[] probe : probes) {
            System.out.println("Hit (" + probe[0] + ", " + probe[1] + "): " + connection.containsPoint(probe[0], probe[1]));
        }

        // A Display must exist before the Image and GC, and the GC is disposed before the image
        // data is read and saved.
        Display display = new Display();
        Image image = new Image(display, WIDTH, HEIGHT);
        GC gc = new GC(image);
        diagram.paint(new SWTGraphics(gc));
        gc.dispose();
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] {image.getImageData()};
        loader.save(pngPath, SWT.IMAGE_PNG);
        image.dispose();
        display.dispose();
        System.out.println("Painted into " + pngPath);
    }

    private static AttributeListFigure addEntity(Figure diagram, String name, Rectangle bounds, String... attributes) {
        // The title is 20 pixels tall, inset 4 pixels; attributes start 25 pixels below the
        // entity's top, 20 pixels per row, inset 12, so Customer's rows sit at y 65 and 85.
        EntityFigure entity = new EntityFigure(new EntityPart(name));
        entity.setBounds(bounds);
        entity.setOpaque(true);
        entity.setBackgroundColor(ColorConstants.lightGray);
        Label title = new Label(name);
        title.setBounds(new Rectangle(bounds.x + 4, bounds.y + 2, bounds.width - 8, 20));
        entity.add(title);
        AttributeListFigure list = new AttributeListFigure();
        entity.add(list);
        int y = bounds.y + 25;
        for (String attribute : attributes) {
            AttributeItemFigure item = new AttributeItemFigure(attribute);
            item.setBounds(new Rectangle(bounds.x + 12, y, bounds.width - 16, 20));
            list.add(item);
            y += 20;
        }
        diagram.add(entity);
        return list;
    }

    private static Polyline polyline(Point first, Point last) {
        // A two-point polyline from first to last, used for the lines the route crosses.
        Polyline line = new Polyline();
        PointList points = new PointList();
        points.addPoint(first);
        points.addPoint(last);
        line.setPoints(points);
        return line;
    }
}
