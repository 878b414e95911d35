/* Stand-in for the host platform's secret controller that needs the user's credentials first. */
package org.jkiss.dbeaver.model.secret;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMSessionContext;

public interface DBSSecretControllerAuthorized {

    void authorize(SMCredentialsProvider credentialsProvider, SMSessionContext smSessionContext) throws DBException;
}
