/* Stand-in for the host's global proxy selector: a data source whose connection is being opened
   (DBExecUtils.startContextInitiation … finishContextInitiation) goes through the SOCKS proxy of its
   proxy handler settings; everything else gets the parent selector's answer. */
package org.jkiss.dbeaver.runtime.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.exec.DBExecUtils;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.utils.CommonUtils;

public class GlobalProxySelector extends ProxySelector {

    /**
     * Proxy handler settings: the SOCKS proxy's host and port.
     */
    public static final String PROP_SOCKS_HOST = "socks-host";
    public static final String PROP_SOCKS_PORT = "socks-port";

    private final ProxySelector parent;

    public GlobalProxySelector(ProxySelector parent) {
        this.parent = parent;
    }

    public ProxySelector getParent() {
        return parent;
    }

    @Override
    public List<Proxy> select(URI uri) {
        DBPDataSourceContainer container = getActiveDataSourceContainer(uri);
        if (container != null) {
            List<Proxy> proxies = getProxiesForDataSource(uri, container);
            if (proxies != null) {
                return proxies;
            }
        }
        return parent.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        parent.connectFailed(uri, sa, ioe);
    }

    /**
     * The data source whose connection to the URI's host and port is being opened, or null.
     */
    protected DBPDataSourceContainer getActiveDataSourceContainer(URI uri) {
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        for (DBPDataSourceContainer container : DBExecUtils.getActiveContextInitiations()) {
            DBPConnectionConfiguration cfg = container.getActualConnectionConfiguration();
            if (host.equalsIgnoreCase(cfg.getHostName()) && uri.getPort() == CommonUtils.toInt(cfg.getHostPort(), -1)) {
                return container;
            }
        }
        return null;
    }

    /**
     * The SOCKS proxy of the data source's first enabled handler that names one, or null.
     */
    protected List<Proxy> getProxiesForDataSource(URI uri, DBPDataSourceContainer container) {
        for (DBWHandlerConfiguration handler : container.getActualConnectionConfiguration().getHandlers()) {
            String proxyHost = handler.getStringProperty(PROP_SOCKS_HOST);
            int proxyPort = CommonUtils.toInt(handler.getProperty(PROP_SOCKS_PORT), -1);
            if (handler.isEnabled() && !CommonUtils.isEmpty(proxyHost) && proxyPort > 0) {
                return List.of(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(proxyHost, proxyPort)));
            }
        }
        return null;
    }
}
