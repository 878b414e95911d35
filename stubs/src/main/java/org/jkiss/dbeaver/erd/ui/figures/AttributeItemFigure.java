/* Stand-in for the host ERD editor's attribute figure: one attribute shown by a label filling it. */
package org.jkiss.dbeaver.erd.ui.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;

public class AttributeItemFigure extends Figure {

    private final Label label;

    public AttributeItemFigure(String text) {
        label = new Label(text);
        add(label);
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void setBounds(Rectangle bounds) {
        super.setBounds(bounds);
        label.setBounds(bounds);
    }
}
