/* Stand-in for the host ERD editor's entity figure: a figure showing one entity part. */
package org.jkiss.dbeaver.erd.ui.figures;

import org.eclipse.draw2d.Figure;
import org.jkiss.dbeaver.erd.ui.part.EntityPart;

public class EntityFigure extends Figure {

    private final EntityPart part;

    public EntityFigure(EntityPart part) {
        this.part = part;
    }

    public EntityPart getPart() {
        return part;
    }
}
