/* Stand-in for draw2d's Label: a text painted at its location. */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

public class Label extends Figure {

    private final String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        Rectangle r = getBounds();
        graphics.drawText(text, r.x, r.y);
    }
}
