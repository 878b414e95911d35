/*
 * Chooses proxies for each non-local URI by first looking up the data source container tied to it.
 * If that container's dynamic proxy handler is enabled, a PAC-style search built from the
 * handler's flags is tried, then the inherited per-data-source proxies, then the parent selector.
 * When no container is found or the lookup throws, the parent's answer is used. An empty or
 * direct-only answer from the parent then triggers a search with the shared default strategies.
 */
package com.renritor.ee.runtime.net;

import com.github.markusbernhardt.proxy.ProxySearch;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.runtime.net.GlobalProxySelector;
import org.jkiss.utils.CommonUtils;

public class DynamicProxySelector extends GlobalProxySelector {

    private static final Log log = Log.getLog(DynamicProxySelector.class);
    /**
     * Shared by all instances and filled once by the static block with OS, browser, environment
     * and Java strategies, in that order.
     */
    private static final ProxySearch DEFAULT_PROXY_SEARCH = new ProxySearch();

    static {
        DEFAULT_PROXY_SEARCH.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
        DEFAULT_PROXY_SEARCH.addStrategy(ProxySearch.Strategy.BROWSER);
        DEFAULT_PROXY_SEARCH.addStrategy(ProxySearch.Strategy.ENV_VAR);
        DEFAULT_PROXY_SEARCH.addStrategy(ProxySearch.Strategy.JAVA);
    }

    // Per thread, so that one thread's search does not divert another thread's selection.
    private final ThreadLocal<Boolean> isSearching = ThreadLocal.withInitial(() -> false);

    public DynamicProxySelector(ProxySelector parent) {
        super(parent);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Loopback hosts skip both the data-source lookup and the default search, and take the
        // inherited selection.
        if (!canHandleURI(uri)) {
            return super.select(uri);
        }

        // Set for the duration of the lookup, so a select call made on this thread while it runs
        // skips this branch.
        if (!isSearching.get()) {
            isSearching.set(true);
            try {
                DBPDataSourceContainer activeContext = getActiveDataSourceContainer(uri);
                if (activeContext != null) {
                    DBWHandlerConfiguration proxyConfig = activeContext.getActualConnectionConfiguration().getHandler(DynamicProxyHandler.DYNAMIC_PROXY_HANDLER_ID);
                    if (proxyConfig != null && proxyConfig.isEnabled()) {
                        // With PAC on, a null selector from the search falls through to the
                        // handler's inherited proxy list instead of failing.
                        if (proxyConfig.getBooleanProperty(DynamicProxyHandler.PROP_PAC_ENABLED)) {
                            // PAC proxy - use it directly
                            ProxySearch proxySearch = getProxySearcher(uri, proxyConfig);
                            ProxySelector polySelector = proxySearch.getProxySelector();
                            if (polySelector != null) {
                                return polySelector.select(uri);
                            }
                        }
                        // Default proxy handler
                        List<Proxy> proxies = super.getProxiesForDataSource(uri, activeContext);
                        if (proxies != null) {
                            return proxies;
                        }

                    }
                    // No proxy - use default
                    return getParent().select(uri);
                }
            } catch (Throwable e) {
                // Errors are only logged at debug level, and control then drops to the parent
                // selection below.
                log.debug("Error selecting dynamic proxy", e);
            } finally {
                isSearching.set(false);
            }
        }

        List<Proxy> proxies = getParent().select(uri);
        // An empty list starts the default search even while the flag is set, but a lone NO_PROXY
        // does so only outside a search. For example, a parent answer of [DIRECT] for a URI with
        // no container leads to the four-strategy default lookup.
        if (CommonUtils.isEmpty(proxies) || (proxies.size() == 1 && proxies.get(0) == Proxy.NO_PROXY && !isSearching.get())) {
            try {
                isSearching.set(true);
                ProxySearch defProxySearcher = getDefaultProxySearcher();
                ProxySelector polySelector = defProxySearcher.getProxySelector();
                if (polySelector != null) {
                    return polySelector.select(uri);
                }
            } catch (Throwable e) {
                log.debug("Default PAC error", e);
            } finally {
                isSearching.set(false);
            }
        }

        return proxies;
    }

    private boolean canHandleURI(URI uri) {
        // Do not choose proxy for localhost
        String host = uri.getHost();
        // Only these two literal host names are excluded, so other loopback forms such as ::1 are
        // treated like remote hosts.
        if ("localhost".equals(host) || "127.0.0.1".equals(host)) {
            return false;
        }
        return true;
    }

    @NotNull
    private ProxySearch getProxySearcher(URI uri, DBWHandlerConfiguration proxyConfig) {
        ProxySearch proxySearch = new ProxySearch();
        if (proxyConfig.getBooleanProperty(DynamicProxyHandler.PROP_STRAT_OS)) {
            proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
        }
        if (proxyConfig.getBooleanProperty(DynamicProxyHandler.PROP_STRAT_BROWSER)) {
            proxySearch.addStrategy(ProxySearch.Strategy.BROWSER);
        }
        if (proxyConfig.getBooleanProperty(DynamicProxyHandler.PROP_STRAT_ENVIRONMENT)) {
            proxySearch.addStrategy(ProxySearch.Strategy.ENV_VAR);
        }
        // Added regardless of the flags, so the search always has at least one strategy.
        proxySearch.addStrategy(ProxySearch.Strategy.JAVA);

        return proxySearch;
    }

    @NotNull
    private ProxySearch getDefaultProxySearcher() {
        return DEFAULT_PROXY_SEARCH;
    }

}
