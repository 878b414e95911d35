/*
 * Remote client that creates and ends singleton tasks by sending POST and DELETE requests to the
 * "tasks" path of the configured API URL, and returns the server's boolean answer. Every request
 * passes through a trusted-service interceptor built with the configured certificate and a
 * user-agent interceptor.
 */
package com.renritor.ee.dc.client;

import com.renritor.model.task.SMSingletonTaskController;
import com.renritor.model.task.SMSingletonTaskType;
import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.interceptor.DCTrustedServiceInterceptor;
import com.renritor.remote.client.interceptor.DCUserAgentInterceptor;

import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

public class DCSingletonTaskControllerClient extends AbstractRemoteClient implements SMSingletonTaskController {
    public DCSingletonTaskControllerClient(@NotNull DCClientConfiguration dcClientConfiguration) {
        // The interceptor list is built with List.of, so it cannot be changed after construction.
        super(
            dcClientConfiguration.getApiUrl(),
            0,
            0,
            List.of(new DCTrustedServiceInterceptor(dcClientConfiguration.getDcCertificate()), new DCUserAgentInterceptor())
        );
    }

    @Override
    public boolean createSingletonTask(@NotNull SMSingletonTaskType type, int timeout) throws DBException {
        // Map.of rejects null values, so a null type throws NullPointerException before any
        // request; the timeout is boxed to an Integer to fit the raw Comparable value type.
        Map<String, Comparable> queryParams = Map.of("type", type, "timeout", timeout);
        // The Boolean result is unboxed on return, so a null result from the request would throw
        // NullPointerException.
        return executePostRequest("tasks", queryParams, Boolean.class);
    }

    @Override
    public boolean endTask(@NotNull SMSingletonTaskType type) throws DBException {
        // Only the task type is sent, as the single query parameter of the DELETE request.
        return executeDeleteRequest("tasks", Map.of("type", type), Boolean.class);
    }
}
