package com.renritor.ee.dc.client.model;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

/**
 * Has a single call that completes the easy-config setup of the security service.
 */
public interface DCEasyConfigService {

     /**
      * Base path with a hyphen. FINISH is a slash-free segment with no combined constant here.
      */
     String EASY_CONFIG_ENDPOINT_URL = "easy-config";
     String EASY_CONFIG_FINISH_ENDPOINT_URL = "finish";

    /**
     * Finishes the configuration of the security service with the given configuration information.
     * @param request  the configuration information of the product.
     * @throws DBException in case of any errors during configuration.
     */
    void finishSecurityServiceConfiguration(@NotNull DCFinishEasyConfigRequest request) throws DBException;

}
