/* Stand-in for the host's context a name is evaluated for. */
package org.jkiss.dbeaver.model;

public enum DBPEvaluationContext {
    DML
}
