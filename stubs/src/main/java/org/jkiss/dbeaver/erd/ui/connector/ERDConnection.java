/* Stand-in for the host ERD editor's connection figure: a plain polyline connection. */
package org.jkiss.dbeaver.erd.ui.connector;

import org.eclipse.draw2d.PolylineConnection;

public class ERDConnection extends PolylineConnection {
}
