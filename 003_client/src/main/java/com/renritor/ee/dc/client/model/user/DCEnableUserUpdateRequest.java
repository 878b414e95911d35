package com.renritor.ee.dc.client.model.user;

/**
 * Enables or disables a user.
 */
public class DCEnableUserUpdateRequest {

    private final boolean enabled;

    private DCEnableUserUpdateRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static Builder builder(boolean enabled) {
        return new Builder(enabled);
    }

    public static final class Builder {
        private final boolean enabled;

        private Builder(boolean enabled) {
            this.enabled = enabled;
        }

        public DCEnableUserUpdateRequest build() {
            return new DCEnableUserUpdateRequest(enabled);
        }
    }
}
