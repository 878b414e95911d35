package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.session.DCSessionUpdateRequest;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

/**
 * Calls on one user session, identified by the string form of its session ID.
 */
public interface DCSessionsService {

     /**
      * Base path. PERSISTENCE_SEGMENT_URL is a slash-free segment with no combined constant here.
      */
     String SESSIONS_ENDPOINT_URL = "sessions";
     String PERSISTENCE_SEGMENT_URL = "persistence";

    /**
     * Updates information about the current user session.
     *
     * @param sessionId   the string representation of the session ID
     * @param request     the information about the session metadata
     * @throws DBException if the session cannot be updated.
     */
    void updateSession(@NotNull String sessionId, @NotNull DCSessionUpdateRequest request) throws DBException;

    /**
     * Checks if the current user session is persisted.
     *
     * @param sessionId   the string representation of the session ID
     * @return {@code true} if the session is persisted, {@code false} otherwise
     * @throws DBException if the persistence status of the session cannot be retrieved
     */
    boolean isSessionPersisted(@NotNull String sessionId) throws DBException;
}
