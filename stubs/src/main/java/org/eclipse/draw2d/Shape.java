/* Stand-in for draw2d's Shape: a figure painted by filling and then outlining its shape. */
package org.eclipse.draw2d;

public abstract class Shape extends Figure {

    private int lineWidth = 1;

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        graphics.setLineWidth(lineWidth);
        fillShape(graphics);
        outlineShape(graphics);
    }

    protected abstract void fillShape(Graphics graphics);

    protected abstract void outlineShape(Graphics graphics);
}
