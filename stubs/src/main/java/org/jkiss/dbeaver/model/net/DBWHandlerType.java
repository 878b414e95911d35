/* Stand-in for the host's kinds of network handlers. */
package org.jkiss.dbeaver.model.net;

public enum DBWHandlerType {
    TUNNEL,
    PROXY,
    CONFIG
}
