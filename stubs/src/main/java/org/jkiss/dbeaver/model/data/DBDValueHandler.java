/* Stand-in for the host's value handler of an attribute. */
package org.jkiss.dbeaver.model.data;

public interface DBDValueHandler {
}
