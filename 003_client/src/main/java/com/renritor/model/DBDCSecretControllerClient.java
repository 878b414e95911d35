package com.renritor.model;

import org.jkiss.dbeaver.model.secret.DBSSecretController;

/**
 * A secret controller whose secrets are kept by the DC server.
 */
public interface DBDCSecretControllerClient extends DBSSecretController {
}
