/* Stand-in for the maker's licence library: a licensed product. */
package org.jkiss.lm;

import java.util.Date;

public class LMProduct {

    private final String id;
    private final String prefix;
    private final String name;
    private final String description;
    private final String version;
    private final Date releaseDate;

    public LMProduct(String id, String prefix, String name, String description, String version, Date releaseDate) {
        this.id = id;
        this.prefix = prefix;
        this.name = name;
        this.description = description;
        this.version = version;
        this.releaseDate = releaseDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return name + " " + version + " (" + id + ")";
    }
}
