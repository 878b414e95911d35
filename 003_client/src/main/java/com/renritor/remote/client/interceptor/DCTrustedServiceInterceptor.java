/*
 * Adds the DC certificate in a header to each request when a certificate is set. When none is set
 * it passes the request on unchanged.
 */
package com.renritor.remote.client.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Sends the DC certificate of a trusted service, Base64-encoded, when one is set.
 */
public class DCTrustedServiceInterceptor implements Interceptor {
    public static final String CERTIFICATE_HEADER = "X-DC-Certificate"; //$NON-NLS-1$

    @Nullable
    private final String dcCertificate;

    public DCTrustedServiceInterceptor(@Nullable String dcCertificate) {
        this.dcCertificate = dcCertificate;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        if (dcCertificate == null) {
            return chain.proceed(chain.request());
        }
        // The certificate text is turned into UTF-8 bytes and then encoded with the basic Base64
        // alphabet, so line breaks in the certificate never reach the header value. OkHttp rejects
        // header values that contain newlines. The encoding is repeated for every request.
        String encoded = Base64.getEncoder().encodeToString(dcCertificate.getBytes(StandardCharsets.UTF_8));
        return chain.proceed(chain.request().newBuilder().header(CERTIFICATE_HEADER, encoded).build());
    }
}
