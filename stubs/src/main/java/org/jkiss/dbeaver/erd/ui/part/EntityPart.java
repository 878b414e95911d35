/* Stand-in for the host ERD editor's entity edit part: the entity it shows, by name. */
package org.jkiss.dbeaver.erd.ui.part;

public class EntityPart {

    private final String name;

    public EntityPart(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
