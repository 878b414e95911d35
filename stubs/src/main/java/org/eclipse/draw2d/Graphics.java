/* Stand-in for draw2d's Graphics: the drawing calls figures make; angles in degrees, counter-clockwise from 3 o'clock. */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public abstract class Graphics {

    public abstract void setForegroundColor(Color color);

    public abstract void setBackgroundColor(Color color);

    public abstract void setLineWidth(int width);

    public abstract void drawLine(int x1, int y1, int x2, int y2);

    public void drawLine(Point p1, Point p2) {
        drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    public abstract void drawPolyline(int[] points);

    public void drawPolyline(PointList points) {
        drawPolyline(points.toIntArray());
    }

    public abstract void drawOval(int x, int y, int width, int height);

    public abstract void fillOval(int x, int y, int width, int height);

    public abstract void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    public abstract void fillRectangle(int x, int y, int width, int height);

    public void fillRectangle(Rectangle r) {
        fillRectangle(r.x, r.y, r.width, r.height);
    }

    public abstract void drawText(String text, int x, int y);

    /** Saves colours and line width for the matching {@link #popState()}. */
    public abstract void pushState();

    public abstract void popState();
}
