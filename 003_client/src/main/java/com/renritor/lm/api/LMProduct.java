/*
 * Immutable value naming a licensed product by id, name and version. The constructor sets all
 * three once and declares each of them non-null.
 */
package com.renritor.lm.api;

import org.jkiss.code.NotNull;

/**
 * A licensed product: its id, name and version.
 */
public class LMProduct {
    @NotNull
    private final String id;
    @NotNull
    private final String name;
    @NotNull
    private final String version;

    public LMProduct(@NotNull String id, @NotNull String name, @NotNull String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getVersion() {
        return version;
    }
}
