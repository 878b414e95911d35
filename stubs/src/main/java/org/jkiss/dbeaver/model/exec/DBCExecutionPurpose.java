/* Stand-in for the host's purposes a session is opened for. */
package org.jkiss.dbeaver.model.exec;

public enum DBCExecutionPurpose {
    USER,
    META
}
