package com.renritor.remote.client;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Turns a request body into what is sent: JSON by default, or the string as it is.
 */
public enum BodyConverter {
    JSON("application/json; charset=utf-8"), //$NON-NLS-1$
    TEXT_PLAIN("text/plain; charset=utf-8"); //$NON-NLS-1$

    private final MediaType mediaType;

    BodyConverter(String mediaType) {
        this.mediaType = MediaType.get(mediaType);
    }

    @NotNull
    public RequestBody toRequestBody(@Nullable Object body, @NotNull Gson gson) {
        String content = this == TEXT_PLAIN ? String.valueOf(body) : gson.toJson(body);
        return RequestBody.create(content, mediaType);
    }
}
