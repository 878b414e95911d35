package com.renritor.ee.dc.client.model.user;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * One parameter of the current user.
 */
public class DCUserUpdateParameterRequest {

    @Nullable
    private final String name;
    @Nullable
    private final Object value;

    private DCUserUpdateParameterRequest(
        String name,
        Object value
    ) {
        this.name = name;
        this.value = value;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String name;
        private Object value;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(Object value) {
            this.value = value;
            return this;
        }

        public DCUserUpdateParameterRequest build() {
            return new DCUserUpdateParameterRequest(name, value);
        }
    }
}
