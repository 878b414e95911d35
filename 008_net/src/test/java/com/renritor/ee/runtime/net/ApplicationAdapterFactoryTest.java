/*
 * Checks that ApplicationAdapterFactory turns only a DBPPlatform into a ProxySelector, namely a
 * DynamicProxySelector whose parent is the JVM default selector, and lists ProxySelector as its
 * only adapter type.
 */
package com.renritor.ee.runtime.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.ProxySelector;

import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.Test;

class ApplicationAdapterFactoryTest {

    @Test
    void adaptsOnlyThePlatformToAProxySelector() {
        ApplicationAdapterFactory factory = new ApplicationAdapterFactory();
        DBPPlatform platform = DBWorkbench.getPlatform();

        DynamicProxySelector selector = assertInstanceOf(DynamicProxySelector.class, factory.getAdapter(platform, ProxySelector.class));
        assertSame(ProxySelector.getDefault(), selector.getParent());
        assertNull(factory.getAdapter(platform, Runnable.class));
        // A string is not a platform, so even the supported type yields null.
        assertNull(factory.getAdapter("platform", ProxySelector.class));
        assertArrayEquals(new Class<?>[] {ProxySelector.class}, factory.getAdapterList());
    }
}
