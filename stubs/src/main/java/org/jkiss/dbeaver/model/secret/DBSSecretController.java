/* Stand-in for the host platform's secret controller: private secrets and secrets shared with subjects. */
package org.jkiss.dbeaver.model.secret;

import java.util.List;

import org.jkiss.dbeaver.DBException;

public interface DBSSecretController {

    String getPrivateSecretValue(String secretId) throws DBException;

    void setPrivateSecretValue(String secretId, String secretValue) throws DBException;

    void setPrivateSecretValue(DBSSecretObject secretObject, DBSSecretValue secretValue) throws DBException;

    List<DBSSecretValue> discoverCurrentUserSecrets(DBSSecretObject secretObject) throws DBException;

    List<DBSSecretValue> listAllSharedSecrets(DBSSecretObject secretObject) throws DBException;

    void setSubjectSecretValue(String subjectId, DBSSecretObject secretObject, DBSSecretValue secretValue) throws DBException;

    void flushChanges() throws DBException;

    void deleteSubjectSecrets(String subjectId) throws DBException;

    void deleteProjectSecrets(String projectId) throws DBException;

    void deleteObjectSecrets(DBSSecretObject secretObject) throws DBException;
}
