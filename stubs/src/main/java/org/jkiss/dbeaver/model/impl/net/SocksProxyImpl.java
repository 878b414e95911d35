/* Stand-in for the host's SOCKS proxy network handler. */
package org.jkiss.dbeaver.model.impl.net;

public class SocksProxyImpl {

    /**
     * Whether this handler holds a tunnel that can be shared by a connection to host:port.
     * A SOCKS proxy opens no tunnel of its own: each socket goes through the proxy, so none is shared.
     */
    public boolean matchesParameters(String host, int port) {
        return false;
    }
}
