/* Stand-in for the host's description of the running application. */
package org.jkiss.dbeaver.model.impl.app;

import org.osgi.framework.Bundle;

public class ApplicationDescriptor {

    private final String name;
    private final String description;
    private final Bundle contributorBundle;

    public ApplicationDescriptor(String name, String description, Bundle contributorBundle) {
        this.name = name;
        this.description = description;
        this.contributorBundle = contributorBundle;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Bundle getContributorBundle() {
        return contributorBundle;
    }
}
