/* Stand-in for the host platform's authentication space (a workspace is one). */
package org.jkiss.dbeaver.model.auth;

public interface SMAuthSpace {
}
