package com.renritor.ee.dc.client.model.session;

import java.util.Collections;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * New parameters of a user session.
 */
public class DCSessionUpdateRequest {

    @Nullable
    private final Map<String, Object> parameters;

    private DCSessionUpdateRequest(
        Map<String, Object> parameters
    ) {
        this.parameters = parameters;
    }

    @Nullable
    public Map<String, Object> getParameters() {
        return parameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Map<String, Object> parameters = Collections.emptyMap();

        private Builder() {
        }

        public Builder setParameters(Map<String, Object> parameters) {
            this.parameters = parameters;
            return this;
        }

        public DCSessionUpdateRequest build() {
            return new DCSessionUpdateRequest(parameters);
        }
    }
}
