/*
 * Stand-in for the Eclipse runtime's Platform. The running product is a setting: system property
 * "eclipse.product" gives its id (no product when unset), and "eclipse.product.<key>" its
 * properties. The installed bundles are the jars on the class path: getBundle finds the one whose
 * MANIFEST.MF names the symbolic name and gives its name, version and headers.
 */
package org.eclipse.core.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public final class Platform {

    private Platform() {
    }

    public static IProduct getProduct() {
        String id = System.getProperty("eclipse.product");
        if (id == null || id.isEmpty()) {
            return null;
        }
        return new IProduct() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getProperty(String key) {
                return System.getProperty("eclipse.product." + key);
            }
        };
    }

    /**
     * The bundle with this symbolic name on the class path, or null. The bundle answers
     * getSymbolicName, getVersion and getHeaders; its other members are not available here.
     */
    public static Bundle getBundle(String symbolicName) {
        try {
            Enumeration<URL> manifests = Platform.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                Manifest manifest;
                try (InputStream in = manifests.nextElement().openStream()) {
                    manifest = new Manifest(in);
                }
                String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
                if (name != null && name.split(";")[0].trim().equals(symbolicName)) {
                    return manifestBundle(manifest.getMainAttributes());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the class path manifests", e);
        }
        return null;
    }

    private static Bundle manifestBundle(Attributes attributes) {
        Dictionary<String, String> headers = new Hashtable<>();
        for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
            headers.put(entry.getKey().toString(), entry.getValue().toString());
        }
        Version version = Version.parseVersion(headers.get("Bundle-Version"));
        String symbolicName = headers.get("Bundle-SymbolicName").split(";")[0].trim();
        return (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] {Bundle.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSymbolicName":
                    return symbolicName;
                case "getVersion":
                    return version;
                case "getHeaders":
                    return headers;
                case "toString":
                    return symbolicName + "_" + version;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new UnsupportedOperationException("Bundle." + method.getName() + " is not available in the stand-in");
            }
        });
    }
}
