/*
 * Supplies a proxy selector for the platform object. When a DBPPlatform is adapted to
 * ProxySelector, it wraps the JVM's current default selector in a DynamicProxySelector. Any other
 * object and type pair returns null, and so does a failure during construction.
 */
package com.renritor.ee.runtime.net;

import java.net.ProxySelector;

import org.eclipse.core.runtime.IAdapterFactory;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPPlatform;

public class ApplicationAdapterFactory implements IAdapterFactory {

    private static final Log log = Log.getLog(ApplicationAdapterFactory.class);

    private static final Class<?>[] CLASSES = new Class<?>[] {
        ProxySelector.class
    };


    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adaptableObject instanceof DBPPlatform && adapterType == ProxySelector.class) {
            try {
                // The current default becomes the parent, and the new selector falls back to it.
                return adapterType.cast(new DynamicProxySelector(ProxySelector.getDefault()));
            } catch (Throwable e) {
                log.error("Error installing multi-proxy network adapter", e);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Class<?>[] getAdapterList() {
        return CLASSES;
    }

}
