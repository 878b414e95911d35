/* Stand-in for the host's property transformer that adjusts the case of object names in editors. */
package org.jkiss.dbeaver.model.impl;

public class DBObjectNameCaseTransformer {
}
