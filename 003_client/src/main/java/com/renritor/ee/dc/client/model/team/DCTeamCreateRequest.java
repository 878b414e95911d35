package com.renritor.ee.dc.client.model.team;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * A team to create, with the subject that grants it.
 */
public class DCTeamCreateRequest {

    @NotNull
    private final String teamId;
    @NotNull
    private final String grantor;
    @Nullable
    private final String name;
    @Nullable
    private final String description;

    private DCTeamCreateRequest(
        String teamId,
        String grantor,
        String name,
        String description
    ) {
        this.teamId = teamId;
        this.grantor = grantor;
        this.name = name;
        this.description = description;
    }

    @NotNull
    public String getTeamId() {
        return teamId;
    }

    @NotNull
    public String getGrantor() {
        return grantor;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public static Builder builder(String teamId, String grantor) {
        return new Builder(teamId, grantor);
    }

    public static final class Builder {
        private final String teamId;
        private final String grantor;
        private String name;
        private String description;

        private Builder(String teamId, String grantor) {
            this.teamId = teamId;
            this.grantor = grantor;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public DCTeamCreateRequest build() {
            return new DCTeamCreateRequest(teamId, grantor, name, description);
        }
    }
}
