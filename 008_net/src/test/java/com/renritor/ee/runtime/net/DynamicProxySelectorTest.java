/*
 * Tests how DynamicProxySelector picks a proxy. A connection whose initiation is under way and
 * whose configuration holds an enabled dynamic proxy handler gets the handler's SOCKS proxy.
 * Otherwise the parent selector's answer is used, and a default proxy search runs when the parent
 * answers with nothing or with NO_PROXY. Parents are stubs built by selector that return a fixed
 * list. cleanUp finishes every initiation started and clears the Java HTTP proxy properties.
 */
package com.renritor.ee.runtime.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.github.markusbernhardt.proxy.ProxySearch;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.exec.DBExecUtils;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.runtime.net.GlobalProxySelector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Proxies are only chosen here, never connected to; all names are unresolvable (.invalid).
 */
class DynamicProxySelectorTest {

    /**
     * connection() takes its host and port from this URI, so the requests name the same endpoint
     * as the connection being opened.
     */
    private static final URI DB = URI.create("http://db.invalid:5432/");
    /**
     * Unresolved addresses, so building and comparing these proxies needs no DNS lookup.
     */
    private static final Proxy SOCKS = proxy(Proxy.Type.SOCKS, "socks.invalid", 1080);
    private static final Proxy JAVA_HTTP = proxy(Proxy.Type.HTTP, "java.invalid", 3128);
    private static final Proxy PARENT = proxy(Proxy.Type.HTTP, "parent.invalid", 8080);

    /**
     * Containers whose initiation was started; each is finished after the test so none stays
     * registered for the next one.
     */
    private final List<DBPDataSourceContainer> opening = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        opening.forEach(DBExecUtils::finishContextInitiation);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Enabled handler with PAC off: the SOCKS proxy wins over the parent's answer.
     */
    @Test
    void connectionWithDynamicProxyGoesThroughItsSocksProxy() {
        openWithHandler(true, false);
        assertEquals(List.of(SOCKS), selector(PARENT).select(DB));
    }

    @Test
    void pacFlagDecidesBetweenSearchAndSocksSettings() {
        // The handler is returned so its properties can change after the connection is registered;
        // each later select sees the change.
        DBWHandlerConfiguration handler = openWithHandler(true, true);
        // PAC on, the JAVA strategy finds nothing: the SOCKS settings apply
        assertEquals(List.of(SOCKS), selector(PARENT).select(DB));
        // PAC on, JAVA strategy always added (even with its flag off) and finds the Java properties
        handler.setProperty(DynamicProxyHandler.PROP_STRAT_JAVA, false);
        setJavaHttpProxy();
        assertEquals(List.of(JAVA_HTTP), selector(PARENT).select(DB));
        // PAC off: the SOCKS settings, whatever the Java properties say
        handler.setProperty(DynamicProxyHandler.PROP_PAC_ENABLED, false);
        assertEquals(List.of(SOCKS), selector(PARENT).select(DB));
    }

    /**
     * A disabled handler leaves the parent's answer in place, and so does a handler with all its
     * properties removed.
     */
    @Test
    void connectionWithoutEnabledHandlerGetsParentsAnswer() {
        DBWHandlerConfiguration handler = openWithHandler(false, true);
        assertEquals(List.of(PARENT), selector(PARENT).select(DB));
        handler.getProperties().clear();
        assertEquals(List.of(PARENT), selector(PARENT).select(DB));
    }

    @Test
    void localhostGoesToBaseSelectorWithoutDefaultSearch() {
        assumeNoSystemProxy();
        setJavaHttpProxy();
        DynamicProxySelector selector = selector(Proxy.NO_PROXY);
        assertEquals(List.of(Proxy.NO_PROXY), selector.select(URI.create("http://localhost/")));
        assertEquals(List.of(Proxy.NO_PROXY), selector.select(URI.create("http://127.0.0.1:8080/")));
        assertEquals(List.of(JAVA_HTTP), selector.select(URI.create("http://other.invalid/")));
    }

    /**
     * With no parent answer and no Java properties the result is empty. Once the properties are
     * set, the search finds JAVA_HTTP for an empty or NO_PROXY parent, but a real parent proxy is
     * returned as is.
     */
    @Test
    void emptyOrNoProxyParentAnswerFallsBackToDefaultSearch() {
        assumeNoSystemProxy();
        URI uri = URI.create("http://other.invalid/");
        assertEquals(List.of(), selector().select(uri));
        setJavaHttpProxy();
        assertEquals(List.of(JAVA_HTTP), selector().select(uri));
        assertEquals(List.of(JAVA_HTTP), selector(Proxy.NO_PROXY).select(uri));
        assertEquals(List.of(PARENT), selector(PARENT).select(uri));
    }

    /**
     * The other thread's select for slow.invalid blocks inside the configuration lookup, while
     * this thread's select for DB must still get the SOCKS proxy.
     */
    @Test
    void searchInAnotherThreadDoesNotDivertThisOne() throws Exception {
        openWithHandler(true, false);
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        DBPConnectionConfiguration cfg = connection();
        cfg.setHostName("slow.invalid");
        // Signals that the lookup was entered, then blocks until the test releases it.
        DBPDataSourceContainer slow = new DataSourceDescriptor(cfg) {
            @Override
            public DBPConnectionConfiguration getActualConnectionConfiguration() {
                entered.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.getActualConnectionConfiguration();
            }
        };
        // Registered alongside the container that openWithHandler started above.
        DBExecUtils.startContextInitiation(slow);
        opening.add(slow);
        DynamicProxySelector selector = selector(PARENT);
        Thread other = new Thread(() -> selector.select(URI.create("http://slow.invalid:5432/")));
        other.start();
        // Waits until the other thread is inside the lookup before selecting here.
        entered.await();
        try {
            assertEquals(List.of(SOCKS), selector.select(DB));
        } finally {
            // Release and join run in finally, so the other thread never stays blocked after a
            // failure.
            release.countDown();
            other.join();
        }
    }

    /**
     * A lookup that throws IllegalStateException yields the parent's answer instead of
     * propagating.
     */
    @Test
    void errorWhileLookingUpTheConnectionFallsBackToParent() {
        DBPDataSourceContainer broken = new DataSourceDescriptor(connection()) {
            @Override
            public DBPConnectionConfiguration getActualConnectionConfiguration() {
                throw new IllegalStateException("configuration not loaded");
            }
        };
        DBExecUtils.startContextInitiation(broken);
        opening.add(broken);
        assertEquals(List.of(PARENT), selector(PARENT).select(DB));
    }

    /**
     * Builds a handler with the dynamic proxy id, the enabled and PAC flags, and a SOCKS host and
     * port. It stores the handler in a new connection and starts that container's initiation.
     */
    private DBWHandlerConfiguration openWithHandler(boolean enabled, boolean pac) {
        DBPConnectionConfiguration cfg = connection();
        DBWHandlerConfiguration handler = new DBWHandlerConfiguration(DynamicProxyHandler.DYNAMIC_PROXY_HANDLER_ID, enabled);
        handler.setProperty(DynamicProxyHandler.PROP_PAC_ENABLED, pac);
        handler.setProperty(GlobalProxySelector.PROP_SOCKS_HOST, "socks.invalid");
        handler.setProperty(GlobalProxySelector.PROP_SOCKS_PORT, 1080);
        cfg.updateHandler(handler);
        DataSourceDescriptor container = new DataSourceDescriptor(cfg);
        DBExecUtils.startContextInitiation(container);
        opening.add(container);
        return handler;
    }

    private static DBPConnectionConfiguration connection() {
        DBPConnectionConfiguration cfg = new DBPConnectionConfiguration();
        cfg.setHostName(DB.getHost());
        cfg.setHostPort(String.valueOf(DB.getPort()));
        return cfg;
    }

    /**
     * Sets the JVM-wide HTTP proxy properties; cleanUp clears them after every test.
     */
    private static void setJavaHttpProxy() {
        System.setProperty("http.proxyHost", "java.invalid");
        System.setProperty("http.proxyPort", "3128");
    }

    /**
     * The default search asks the OS, browser and environment first: only run where they name no proxy.
     */
    private static void assumeNoSystemProxy() {
        ProxySearch search = new ProxySearch();
        search.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
        search.addStrategy(ProxySearch.Strategy.BROWSER);
        search.addStrategy(ProxySearch.Strategy.ENV_VAR);
        // A null selector means none of the three strategies found a proxy; otherwise the test is
        // skipped, not failed.
        assumeTrue(search.getProxySelector() == null, "the machine names a system proxy");
    }

    private static Proxy proxy(Proxy.Type type, String host, int port) {
        return new Proxy(type, InetSocketAddress.createUnresolved(host, port));
    }

    /**
     * The parent stub ignores the URI and returns the given proxies, an empty list when called
     * with none; connectFailed does nothing.
     */
    private static DynamicProxySelector selector(Proxy... parentAnswer) {
        return new DynamicProxySelector(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(parentAnswer);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
