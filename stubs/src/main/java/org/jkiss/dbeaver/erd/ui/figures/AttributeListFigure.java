/* Stand-in for the host ERD editor's attribute list: an entity's attribute figures, as its children. */
package org.jkiss.dbeaver.erd.ui.figures;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;

public class AttributeListFigure extends Figure {

    public List<IFigure> getAttributes() {
        return getChildren();
    }
}
