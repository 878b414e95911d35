/* Stand-in for draw2d's Figure: children, bounds, colours and painting; no layout managers. */
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class Figure implements IFigure {

    private final List<IFigure> children = new ArrayList<>();
    private IFigure parent;
    private Rectangle bounds = new Rectangle();
    private Color foregroundColor;
    private Color backgroundColor;
    private boolean opaque;

    @Override
    public void add(IFigure figure) {
        if (figure.getParent() != null) {
            figure.getParent().remove(figure);
        }
        children.add(figure);
        figure.setParent(this);
    }

    @Override
    public void remove(IFigure figure) {
        if (children.remove(figure)) {
            figure.setParent(null);
        }
    }

    @Override
    public List<IFigure> getChildren() {
        return children;
    }

    /**
     * The children from last to first, read by index so that the current child may be removed
     * while walking.
     */
    public Iterable<IFigure> getChildrenRevIterable() {
        return () -> new Iterator<>() {
            private int index = children.size() - 1;

            @Override
            public boolean hasNext() {
                return index >= 0 && index < children.size();
            }

            @Override
            public IFigure next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return children.get(index--);
            }
        };
    }

    @Override
    public IFigure getParent() {
        return parent;
    }

    @Override
    public void setParent(IFigure parent) {
        this.parent = parent;
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public void setLocation(Point p) {
        setBounds(new Rectangle(p.x, p.y, bounds.width, bounds.height));
    }

    public boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
    }

    public void setForegroundColor(Color color) {
        this.foregroundColor = color;
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    /**
     * Paints this figure, then its children in order, each with this figure's colours unless it
     * has its own.
     */
    @Override
    public void paint(Graphics graphics) {
        graphics.pushState();
        if (foregroundColor != null) {
            graphics.setForegroundColor(foregroundColor);
        }
        if (backgroundColor != null) {
            graphics.setBackgroundColor(backgroundColor);
        }
        graphics.pushState();
        paintFigure(graphics);
        graphics.popState();
        for (IFigure child : children) {
            child.paint(graphics);
        }
        graphics.popState();
    }

    protected void paintFigure(Graphics graphics) {
        if (opaque) {
            graphics.fillRectangle(bounds);
        }
    }

    /**
     * Figures here are placed by their bounds, with no layout manager, so there is nothing to lay
     * out again.
     */
    public void revalidate() {
    }
}
