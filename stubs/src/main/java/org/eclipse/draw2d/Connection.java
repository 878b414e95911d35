/* Stand-in for draw2d's Connection: a figure joining two anchors through its points. */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.PointList;

public interface Connection extends IFigure {

    ConnectionAnchor getSourceAnchor();

    void setSourceAnchor(ConnectionAnchor anchor);

    ConnectionAnchor getTargetAnchor();

    void setTargetAnchor(ConnectionAnchor anchor);

    PointList getPoints();

    void setPoints(PointList points);
}
