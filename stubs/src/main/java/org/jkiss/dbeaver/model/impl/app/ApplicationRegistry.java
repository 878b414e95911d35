/* Stand-in for the host's application registry: the host registers the running application. */
package org.jkiss.dbeaver.model.impl.app;

public class ApplicationRegistry {

    private static final ApplicationRegistry INSTANCE = new ApplicationRegistry();

    private ApplicationDescriptor application;

    public static ApplicationRegistry getInstance() {
        return INSTANCE;
    }

    public ApplicationDescriptor getApplication() {
        return application;
    }

    public void setApplication(ApplicationDescriptor application) {
        this.application = application;
    }
}
