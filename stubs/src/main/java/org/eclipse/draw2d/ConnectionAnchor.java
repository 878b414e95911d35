/* Stand-in for draw2d's ConnectionAnchor: the figure a connection end is attached to. */
package org.eclipse.draw2d;

public interface ConnectionAnchor {

    IFigure getOwner();
}
