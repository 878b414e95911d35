/* Stand-in for the maker's licence library: the validator a licence manager is built with. */
package org.jkiss.lm;

public interface LMLicenseValidator {
}
