/* Stand-in for the host platform's kinds of objects that carry permissions. */
package org.jkiss.dbeaver.model.security;

public enum SMObjectType {
    project,
    datasource
}
