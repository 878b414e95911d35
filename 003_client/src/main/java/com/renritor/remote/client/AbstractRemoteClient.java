/*
 * Base for REST clients. The constructor builds one OkHttpClient from the API URL, optional
 * timeouts and interceptors. Every public execute*Request overload funnels into execute with an
 * HTTP method, a query map, an optional body converter and a result type. execute resolves the
 * path against the API URL, adds the query parameters, sends the call synchronously and turns the
 * answer text into the result. It returns null for void types or empty bodies, the raw text for
 * String, and otherwise a value parsed by Gson. Any exception on that path goes to
 * handleRequestException, which subclasses may override.
 */
package com.renritor.remote.client;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.utils.GsonUtils;

/**
 * Sends requests to a REST API with OkHttp and maps the JSON answers with Gson. Paths are relative
 * to the API URL. A failed request (non-2xx answer or I/O error) goes to handleRequestException.
 */
public abstract class AbstractRemoteClient {
    /**
     * Shared by all subclasses. It only records the method, path and status of a failed answer, at
     * debug level.
     */
    private static final Log log = Log.getLog(AbstractRemoteClient.class);

    /**
     * Ends in a slash because the constructor appends one, so a base of x/api and a path of users
     * join to x/api/users.
     */
    @NotNull
    private final String apiUrl;
    /**
     * Built once per client, so every request made by this client shares its connection pool and
     * interceptors.
     */
    @NotNull
    private final OkHttpClient httpClient;
    /**
     * Protected and not final, so a subclass can swap in a Gson with its own adapters. It writes
     * the JSON bodies and reads the answers.
     */
    @NotNull
    protected Gson gson = GsonUtils.gsonBuilder().create();

    /**
     * Passes 0 for both timeouts, which the other constructor reads as keeping OkHttp's defaults.
     */
    protected AbstractRemoteClient(@NotNull String apiUrl, @NotNull List<Interceptor> interceptors) {
        this(apiUrl, 0, 0, interceptors);
    }

    /**
     * Timeouts are in milliseconds; 0 keeps OkHttp's default.
     */
    protected AbstractRemoteClient(@NotNull String apiUrl, int connectTimeout, int readTimeout, @NotNull List<Interceptor> interceptors) {
        // Both "base" and "base/" become "base/". A URL already ending in a slash is kept exactly
        // as it is.
        this.apiUrl = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only positive values are applied, so 0 or a negative timeout leaves OkHttp's default in
        // place.
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        // Interceptors are added in list order, and OkHttp runs them in that order. The first
        // interceptor in the list therefore sees the request first and the response last.
        interceptors.forEach(builder::addInterceptor);
        this.httpClient = builder.build();
    }

    @NotNull
    protected String buildEndpointUrl(@NotNull String... parts) {
        // Joins the segments with "/" and does no escaping or trimming. For example ("users",
        // "u1", "teams") gives "users/u1/teams", while "a" and "/b" give "a//b".
        return String.join("/", parts);
    }

    /**
     * The GET overloads differ only in whether a query map is given and whether the result is a
     * Class or a generic Type, such as a list type.
     */
    public <T> T executeGetRequest(@NotNull String url, @NotNull Class<T> resultType) throws DBException {
        return execute("GET", url, Map.of(), null, null, resultType);
    }

    public <T> T executeGetRequest(@NotNull String url, @NotNull Type resultType) throws DBException {
        return execute("GET", url, Map.of(), null, null, resultType);
    }

    public <T> T executeGetRequest(@NotNull String url, @NotNull Map<String, ?> queryParams, @NotNull Class<T> resultType) throws DBException {
        return execute("GET", url, queryParams, null, null, resultType);
    }

    public <T> T executeGetRequest(@NotNull String url, @NotNull Map<String, ?> queryParams, @NotNull Type resultType) throws DBException {
        return execute("GET", url, queryParams, null, null, resultType);
    }

    /**
     * POST and PUT send the body as JSON by default. Gson writes a null body as the JSON literal
     * null.
     */
    public <T> T executePostRequest(@NotNull String url, @Nullable Object body, @NotNull Class<T> resultType) throws DBException {
        return execute("POST", url, Map.of(), body, BodyConverter.JSON, resultType);
    }

    public <T> T executePostRequest(@NotNull String url, @Nullable Object body, @NotNull Type resultType) throws DBException {
        return execute("POST", url, Map.of(), body, BodyConverter.JSON, resultType);
    }

    public <T> T executePostRequest(@NotNull String url, @NotNull Map<String, ?> queryParams, @Nullable Object body, @NotNull Class<T> resultType) throws DBException {
        return execute("POST", url, queryParams, body, BodyConverter.JSON, resultType);
    }

    public <T> T executePutRequest(@NotNull String url, @Nullable Object body, @NotNull Class<T> resultType) throws DBException {
        return execute("PUT", url, Map.of(), body, BodyConverter.JSON, resultType);
    }

    public <T> T executePutRequest(@NotNull String url, @NotNull Map<String, ?> queryParams, @Nullable Object body, @NotNull Class<T> resultType) throws DBException {
        return execute("PUT", url, queryParams, body, BodyConverter.JSON, resultType);
    }

    /**
     * The only overload that lets the caller pick the converter, for example TEXT_PLAIN to send a
     * string without JSON quoting.
     */
    public <T> T executePutRequest(
        @NotNull String url,
        @NotNull Map<String, ?> queryParams,
        @Nullable Object body,
        @NotNull BodyConverter bodyConverter,
        @NotNull Class<T> resultType
    ) throws DBException {
        return execute("PUT", url, queryParams, body, bodyConverter, resultType);
    }

    /**
     * DELETE passes no converter, so no request body is sent.
     */
    public <T> T executeDeleteRequest(@NotNull String url, @NotNull Class<T> resultType) throws DBException {
        return execute("DELETE", url, Map.of(), null, null, resultType);
    }

    public <T> T executeDeleteRequest(@NotNull String url, @NotNull Map<String, ?> queryParams, @NotNull Class<T> resultType) throws DBException {
        return execute("DELETE", url, queryParams, null, null, resultType);
    }

    /**
     * Called with the failure of a request. By default rethrows a DBException carrying the
     * server's message. When an override returns normally, the request's result is null.
     */
    protected void handleRequestException(Exception e) throws DBException {
        // A DBException is rethrown unchanged, which keeps the message that execute built from the
        // server's answer. Any other exception, such as an IOException from OkHttp, is wrapped
        // with its own message.
        if (e instanceof DBException) {
            throw (DBException) e;
        }
        throw new DBException(e.getMessage(), e);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private <T> T execute(
        @NotNull String method,
        @NotNull String url,
        @NotNull Map<String, ?> queryParams,
        @Nullable Object body,
        @Nullable BodyConverter bodyConverter,
        @NotNull Type resultType
    ) throws DBException {
        try {
            // The relative path is appended to the normalised base. HttpUrl.get throws
            // IllegalArgumentException for a malformed URL, and the catch below handles that like
            // any other failure.
            HttpUrl.Builder urlBuilder = HttpUrl.get(apiUrl + url).newBuilder();
            for (Map.Entry<String, ?> param : queryParams.entrySet()) {
                // A collection value becomes one parameter per element under the same key, so
                // ids=[a,b] gives ids=a&ids=b. An empty collection adds no parameter at all.
                if (param.getValue() instanceof Collection<?> values) {
                    for (Object value : values) {
                        urlBuilder.addQueryParameter(param.getKey(), toQueryValue(value));
                    }
                } else {
                    urlBuilder.addQueryParameter(param.getKey(), toQueryValue(param.getValue()));
                }
            }
            // Without a converter, as for GET and DELETE, the request carries no body. OkHttp
            // refuses a body on GET.
            RequestBody requestBody = bodyConverter == null ? null : bodyConverter.toRequestBody(body, gson);
            Request request = new Request.Builder().url(urlBuilder.build()).method(method, requestBody).build();
            // The response is closed by try-with-resources. The whole body is read into memory
            // before the status is checked.
            try (Response response = httpClient.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                // A missing body is treated as empty text.
                String text = responseBody == null ? "" : responseBody.string();
                if (!response.isSuccessful()) {
                    log.debug(method + " " + url + ": HTTP " + response.code());
                    // The error body becomes the exception message, and an empty body gives a
                    // message such as "HTTP error 404". The exception is then caught below and
                    // passed to handleRequestException.
                    throw new DBException(text.isEmpty() ? "HTTP error " + response.code() : text);
                }
                // This test runs before the String check, so an empty 2xx answer yields null even
                // when a String was requested.
                if (resultType == Void.class || resultType == void.class || text.isEmpty()) {
                    return null;
                }
                if (resultType == String.class) {
                    return (T) text;
                }
                // A body of null parses to null. Malformed JSON throws, and that exception reaches
                // handleRequestException.
                return gson.fromJson(text, resultType);
            }
        } catch (Exception e) {
            // If an override returns normally instead of throwing, the request yields null, so
            // callers of the public methods must be ready for null.
            handleRequestException(e);
            return null;
        }
    }

    @NotNull
    private static String toQueryValue(@Nullable Object value) {
        // Enums are sent by name() rather than toString(), so an enum that overrides toString
        // still sends its constant name. A null value becomes the text "null".
        return value instanceof Enum<?> enumValue ? enumValue.name() : String.valueOf(value);
    }
}
