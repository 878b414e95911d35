/*
 * Stand-in for the Eclipse runtime's Platform. The running product is a setting: system property
 * "eclipse.product" gives its id (no product when unset), and "eclipse.product.<key>" its
 * properties.
 */
package org.eclipse.core.runtime;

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
}
