/* Stand-in for draw2d's SWTGraphics: Graphics drawing through an SWT GC. */
package org.eclipse.draw2d;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public class SWTGraphics extends Graphics {

    private record State(Color foreground, Color background, int lineWidth) {
    }

    private final GC gc;
    private final Deque<State> states = new ArrayDeque<>();

    public SWTGraphics(GC gc) {
        this.gc = gc;
    }

    @Override
    public void setForegroundColor(Color color) {
        gc.setForeground(color);
    }

    @Override
    public void setBackgroundColor(Color color) {
        gc.setBackground(color);
    }

    @Override
    public void setLineWidth(int width) {
        gc.setLineWidth(width);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        gc.drawLine(x1, y1, x2, y2);
    }

    @Override
    public void drawPolyline(int[] points) {
        gc.drawPolyline(points);
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
        gc.drawOval(x, y, width, height);
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
        gc.fillOval(x, y, width, height);
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        gc.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        gc.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    @Override
    public void fillRectangle(int x, int y, int width, int height) {
        gc.fillRectangle(x, y, width, height);
    }

    @Override
    public void drawText(String text, int x, int y) {
        gc.drawText(text, x, y, true);
    }

    /**
     * Saves only foreground, background and line width; draw2d's SWTGraphics also saves the clip,
     * font, alpha and translation.
     */
    @Override
    public void pushState() {
        states.push(new State(gc.getForeground(), gc.getBackground(), gc.getLineWidth()));
    }

    @Override
    public void popState() {
        State state = states.pop();
        gc.setForeground(state.foreground());
        gc.setBackground(state.background());
        gc.setLineWidth(state.lineWidth());
    }
}
