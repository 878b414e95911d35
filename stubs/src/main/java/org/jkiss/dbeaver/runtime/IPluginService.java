/* Stand-in for the host's plug-in service: the host activates each one at start-up and deactivates it at shutdown. */
package org.jkiss.dbeaver.runtime;

public interface IPluginService {

    void activateService();

    void deactivateService();
}
