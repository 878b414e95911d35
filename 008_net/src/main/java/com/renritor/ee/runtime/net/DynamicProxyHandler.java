/*
 * Defines the handler id and the property keys that DynamicProxySelector reads from a connection's
 * handler configuration. They decide whether the PAC lookup runs and which search strategies it
 * adds. Everything else about the proxy is inherited from SocksProxyImpl.
 */
package com.renritor.ee.runtime.net;

import org.jkiss.dbeaver.model.impl.net.SocksProxyImpl;

/**
 * TCP dynamic proxy handler.
 */
public class DynamicProxyHandler extends SocksProxyImpl {

    public static final String DYNAMIC_PROXY_HANDLER_ID = "dynamic_proxy";

    public static final String PROP_PAC_ENABLED = "pac_enabled";

    public static final String PROP_STRAT_OS = "pac_strategy_os";
    public static final String PROP_STRAT_BROWSER = "pac_strategy_browser";
    public static final String PROP_STRAT_ENVIRONMENT = "pac_strategy_env";
    public static final String PROP_STRAT_JAVA = "pac_strategy_java";


    public DynamicProxyHandler() {
    }

    @Override
    public boolean matchesParameters(String host, int port) {
        return super.matchesParameters(host, port);
    }

}
