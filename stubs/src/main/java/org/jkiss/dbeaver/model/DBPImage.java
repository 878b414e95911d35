/* Stand-in for the host's image reference: the location of an image resource on the class path. */
package org.jkiss.dbeaver.model;

public interface DBPImage {

    String getLocation();
}
