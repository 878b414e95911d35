/* Stand-in for draw2d's PolylineConnection: a polyline between a source and a target anchor. */
package org.eclipse.draw2d;

public class PolylineConnection extends Polyline implements Connection {

    private ConnectionAnchor sourceAnchor;
    private ConnectionAnchor targetAnchor;

    @Override
    public ConnectionAnchor getSourceAnchor() {
        return sourceAnchor;
    }

    @Override
    public void setSourceAnchor(ConnectionAnchor anchor) {
        this.sourceAnchor = anchor;
    }

    @Override
    public ConnectionAnchor getTargetAnchor() {
        return targetAnchor;
    }

    @Override
    public void setTargetAnchor(ConnectionAnchor anchor) {
        this.targetAnchor = anchor;
    }
}
