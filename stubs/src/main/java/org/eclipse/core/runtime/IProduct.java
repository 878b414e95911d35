/* Stand-in for the Eclipse runtime's running product. */
package org.eclipse.core.runtime;

public interface IProduct {

    String getId();

    String getProperty(String key);
}
