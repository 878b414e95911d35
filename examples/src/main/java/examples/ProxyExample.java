package examples;

import com.renritor.ee.runtime.net.ApplicationAdapterFactory;
import com.renritor.ee.runtime.net.DynamicProxyHandler;

import java.net.ProxySelector;
import java.net.URI;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.exec.DBExecUtils;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.net.GlobalProxySelector;

/**
 * Part 008: does the host's part for the network adapter. Proxies are only chosen,
 * never connected to. Arguments (all optional): database host, database port, SOCKS host, SOCKS port,
 * HTTP proxy host, HTTP proxy port.
 */
public class ProxyExample {

    public static void main(String[] args) throws Exception {
        String dbHost = arg(args, 0, "warehouse.db.invalid");
        String dbPort = arg(args, 1, "5432");
        String socksHost = arg(args, 2, "socks.corp.invalid");
        String socksPort = arg(args, 3, "1080");
        String httpHost = arg(args, 4, "proxy.corp.invalid");
        String httpPort = arg(args, 5, "3128");

        // The host adapts its platform to a ProxySelector and installs it
        ProxySelector selector = new ApplicationAdapterFactory().getAdapter(DBWorkbench.getPlatform(), ProxySelector.class);
        System.out.println("Adapter: " + selector.getClass().getSimpleName());
        ProxySelector.setDefault(selector);

        URI local = new URI("socket://localhost:" + dbPort);
        System.out.println(local + " -> " + ProxySelector.getDefault().select(local));

        // A data source connected through a dynamic proxy handler, while its connection is being opened
        DBPConnectionConfiguration cfg = new DBPConnectionConfiguration();
        cfg.setHostName(dbHost);
        cfg.setHostPort(dbPort);
        DBWHandlerConfiguration handler = new DBWHandlerConfiguration(DynamicProxyHandler.DYNAMIC_PROXY_HANDLER_ID, true);
        handler.setProperty(GlobalProxySelector.PROP_SOCKS_HOST, socksHost);
        handler.setProperty(GlobalProxySelector.PROP_SOCKS_PORT, socksPort);
        cfg.updateHandler(handler);
        DBPDataSourceContainer container = new DataSourceDescriptor(cfg);
        URI db = new URI("socket://" + dbHost + ":" + dbPort);
        DBExecUtils.startContextInitiation(container);
        try {
            System.out.println(db + " (opening) -> " + ProxySelector.getDefault().select(db));
        } finally {
            DBExecUtils.finishContextInitiation(container);
        }
        System.out.println(db + " (not opening) -> " + ProxySelector.getDefault().select(db));

        // Another host while the Java HTTP proxy properties are set
        System.setProperty("http.proxyHost", httpHost);
        System.setProperty("http.proxyPort", httpPort);
        URI web = new URI("http://reports.internal.invalid/status");
        System.out.println(web + " -> " + ProxySelector.getDefault().select(web));
    }

    private static String arg(String[] args, int index, String defaultValue) {
        return args.length > index ? args[index] : defaultValue;
    }
}
