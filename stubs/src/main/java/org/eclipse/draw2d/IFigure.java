/* Stand-in for draw2d's IFigure: a node of the figure tree that paints itself and its children. */
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface IFigure {

    void add(IFigure figure);

    void remove(IFigure figure);

    List<IFigure> getChildren();

    IFigure getParent();

    void setParent(IFigure parent);

    Rectangle getBounds();

    void setLocation(Point p);

    void paint(Graphics graphics);
}
