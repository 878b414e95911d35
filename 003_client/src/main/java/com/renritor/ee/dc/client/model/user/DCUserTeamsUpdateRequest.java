package com.renritor.ee.dc.client.model.user;

import java.util.Collections;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * The teams a user belongs to, replacing the current ones.
 */
public class DCUserTeamsUpdateRequest {

    @Nullable
    private final List<String> teamIds;

    private DCUserTeamsUpdateRequest(
        List<String> teamIds
    ) {
        this.teamIds = teamIds;
    }

    @Nullable
    public List<String> getTeamIds() {
        return teamIds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> teamIds = Collections.emptyList();

        private Builder() {
        }

        public Builder setTeamIds(List<String> teamIds) {
            this.teamIds = teamIds;
            return this;
        }

        public DCUserTeamsUpdateRequest build() {
            return new DCUserTeamsUpdateRequest(teamIds);
        }
    }
}
