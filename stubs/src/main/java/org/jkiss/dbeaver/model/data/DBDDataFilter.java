/* Stand-in for the host's data filter (conditions and order of a data read). */
package org.jkiss.dbeaver.model.data;

public class DBDDataFilter {
}
