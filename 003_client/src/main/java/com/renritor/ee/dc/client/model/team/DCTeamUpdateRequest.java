package com.renritor.ee.dc.client.model.team;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * New name and description of a team.
 */
public class DCTeamUpdateRequest {

    @Nullable
    private final String name;
    @Nullable
    private final String description;

    private DCTeamUpdateRequest(
        String name,
        String description
    ) {
        this.name = name;
        this.description = description;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String name;
        private String description;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public DCTeamUpdateRequest build() {
            return new DCTeamUpdateRequest(name, description);
        }
    }
}
