/*
 * Stand-in for the DC server: a small HTTP server (JDK com.sun.net.httpserver) on localhost that
 * keeps users, teams, sessions, permissions, secrets, API tokens, configuration and singleton
 * tasks in memory and answers the endpoints the DC clients call with JSON. Users sign in with the
 * password they were given; other calls need the bearer token it issued (singleton tasks also
 * accept its trusted-service certificate). Its reported server version is a setting, and it is a
 * licence server that refuses every licence call.
 */
package stubs.dcserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.model.DBPConnectionInformation;
import org.jkiss.dbeaver.model.auth.AuthInfo;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.secret.DBSSecretValue;
import org.jkiss.dbeaver.model.security.SMAuthProviderDescriptor;
import org.jkiss.dbeaver.model.security.SMObjectPermissionsGrant;
import org.jkiss.dbeaver.model.security.SMPropertyDescriptor;
import org.jkiss.dbeaver.model.security.SMSubjectType;
import org.jkiss.dbeaver.model.security.SMTeamMemberInfo;
import org.jkiss.dbeaver.model.security.SMTokens;
import org.jkiss.dbeaver.model.security.user.SMAuthPermissions;
import org.jkiss.dbeaver.model.security.user.SMObjectPermissions;
import org.jkiss.dbeaver.model.security.user.SMTeam;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.model.security.user.SMUserFilter;
import org.jkiss.dbeaver.model.security.user.SMUserImportList;
import org.jkiss.dbeaver.model.security.user.SMUserTeam;
import org.jkiss.utils.GsonUtils;

public class DCServer {
    public static final String LOCAL_PROVIDER = "local";
    public static final String ADMIN_ROLE = "admin";
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {}.getType();
    private static final Type OBJECT_MAP = new TypeToken<LinkedHashMap<String, Object>>() {}.getType();

    private enum Access { OPEN, USER, TRUSTED }

    private interface Handler {
        Object handle(Call call) throws Exception;
    }

    private interface Action {
        void run(Call call) throws Exception;
    }

    private record Route(String method, String[] pattern, Access access, Handler handler) {
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class User {
        final String userId;
        Map<String, String> meta;
        boolean enabled;
        String authRole;
        final Map<String, Map<String, Object>> credentials = new LinkedHashMap<>();
        final Map<String, Object> parameters = new LinkedHashMap<>();
        final Map<String, String> teams = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> apiTokens = new LinkedHashMap<>();
        final Map<String, String> secrets = new HashMap<>();

        User(String userId, Map<String, String> meta, boolean enabled, String authRole) {
            this.userId = userId;
            this.meta = meta == null ? new LinkedHashMap<>() : new LinkedHashMap<>(meta);
            this.enabled = enabled;
            this.authRole = authRole;
        }
    }

    private static final class Session {
        final String userId;
        final String smSessionId = UUID.randomUUID().toString();
        final String appSessionId;
        final Map<String, Object> parameters = new LinkedHashMap<>();
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();

        Session(String userId, String appSessionId) {
            this.userId = userId;
            this.appSessionId = appSessionId;
        }
    }

    private final class Call {
        final List<String> args = new ArrayList<>();
        final Map<String, List<String>> query = new HashMap<>();
        String body;
        Session session;

        String arg(int index) {
            return args.get(index);
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> qs(String name) {
            return query.getOrDefault(name, List.of());
        }

        <T> T body(Type type) {
            return gson.fromJson(body, type);
        }

        <T> T body(Class<T> type) {
            return gson.fromJson(body, type);
        }

        User user() throws Failure {
            return DCServer.this.user(session.userId);
        }
    }

    private final Gson gson = GsonUtils.gsonBuilder().create();
    private final HttpServer http;
    private final String serverVersion;
    private final String trustedCertificate;
    private final List<Route> routes = new ArrayList<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, SMTeam> teams = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, SMAuthInfo> authAttempts = new HashMap<>();
    private final Map<String, Set<String>> subjectPermissions = new HashMap<>();
    // object type -> object id -> subject id -> permissions
    private final Map<String, Map<String, Map<String, Set<String>>>> objectPermissions = new HashMap<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    // (project id, object type, object id) -> (subject id, secret id) -> value
    private final Map<List<String>, Map<List<String>, DBSSecretValue>> sharedSecrets = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> serviceConfigurations = new LinkedHashMap<>();
    private final Map<String, Object> commonConfiguration = new LinkedHashMap<>();
    private final Map<String, Long> runningTasks = new HashMap<>();
    private boolean configured;

    /**
     * @param port               0 for any free port
     * @param serverVersion      the version that auth/api reports
     * @param trustedCertificate the certificate of trusted services (may be null: none trusted)
     */
    public DCServer(int port, String serverVersion, String trustedCertificate) throws IOException {
        this.serverVersion = serverVersion;
        this.trustedCertificate = trustedCertificate;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.createContext("/api/", this::dispatch);
        addAuthRoutes();
        addUserRoutes();
        addTeamRoutes();
        addPermissionRoutes();
        addSecretRoutes();
        addConfigurationRoutes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        DCServer server = new DCServer(port, System.getProperty("dcserver.version", "24.1.0"), System.getProperty("dcserver.certificate"));
        server.start();
        System.out.println("DC server stand-in " + server.serverVersion + " at " + server.getApiUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getApiUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    private boolean isVersionBelow(String version) {
        String[] a = serverVersion.split("\\.");
        String[] b = version.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), Access.USER, handler));
    }

    private void act(String method, String path, Action action) {
        on(method, path, c -> {
            action.run(c);
            return null;
        });
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), Access.OPEN, handler));
    }

    // ---- sign-in, sessions --------------------------------------------------------------

    private void addAuthRoutes() {
        open("POST", "auth", c -> {
            JsonObject request = c.body(JsonObject.class);
            String providerId = request.get("authProviderId").getAsString();
            Map<String, Object> given = gson.fromJson(request.get("userCredentials"), OBJECT_MAP);
            User user = users.get(String.valueOf(given.get("user")));
            Map<String, Object> stored = user == null ? null : user.credentials.get(providerId);
            if (stored == null || !user.enabled || !Objects.equals(stored.get("password"), given.get("password"))) {
                throw new Failure(403, "Invalid user credentials");
            }
            if (request.has("forceSessionsLogout") && request.get("forceSessionsLogout").getAsBoolean()) {
                sessions.values().removeIf(s -> s.userId.equals(user.userId));
            }
            Session session = new Session(user.userId, request.get("appSessionId").getAsString());
            if (request.has("sessionParameters")) {
                session.parameters.putAll(gson.fromJson(request.get("sessionParameters"), OBJECT_MAP));
            }
            sessions.put(session.accessToken, session);
            SMAuthInfo info = authInfo(UUID.randomUUID().toString(), session);
            authAttempts.put(info.getAuthAttemptId(), info);
            return info;
        });
        if (isVersionBelow("23.3.0")) {
            open("GET", "auth/status/*", c -> authStatus(c.arg(0)));
        } else {
            open("GET", "auth/status", c -> authStatus(c.q("authId")));
        }
        open("POST", "auth/restore/*", c -> sessions.values().stream()
            .filter(s -> s.appSessionId.equals(c.arg(0))).reduce((first, latest) -> latest).map(s -> authInfo(null, s)).orElse(null));
        open("POST", "auth/refresh", c -> {
            String refreshToken = c.body(JsonObject.class).get("refreshToken").getAsString();
            Session session = sessions.values().stream().filter(s -> s.refreshToken.equals(refreshToken)).findFirst()
                .orElseThrow(() -> new Failure(403, "Invalid refresh token"));
            sessions.remove(session.accessToken);
            session.accessToken = UUID.randomUUID().toString();
            session.refreshToken = UUID.randomUUID().toString();
            sessions.put(session.accessToken, session);
            return new SMTokens(session.accessToken, session.refreshToken);
        });
        act("POST", "auth/logout", c -> sessions.remove(c.session.accessToken));
        on("GET", "auth/info", c -> authPermissions(c.session));
        open("GET", "auth/providers", c -> {
            Set<String> ids = new LinkedHashSet<>(List.of(LOCAL_PROVIDER));
            authInfos.forEach(info -> ids.add(info.getAuthProviderId()));
            return ids.stream().map(id -> new SMAuthProviderDescriptor(id, id)).toList();
        });
        open("GET", "auth/ping", c -> String.valueOf(System.currentTimeMillis()));
        open("GET", "auth/api", c -> Map.of("serverVersion", serverVersion));
        on("GET", "auth/dbinfo", c -> new DBPConnectionInformation(
            "In-memory store (" + users.size() + " users, " + teams.size() + " teams, " + sessions.size() + " sessions)",
            serverVersion, getApiUrl()));
        act("PUT", "sessions/*", c -> session(c.arg(0)).parameters.putAll(gson.fromJson(c.body(JsonObject.class).get("parameters"), OBJECT_MAP)));
        on("GET", "sessions/*/persistence", c -> sessions.values().stream().anyMatch(s -> s.smSessionId.equals(c.arg(0))));
        open("POST", "easy-config/finish", c -> {
            if (configured) {
                throw new Failure(409, "Server configuration is already finished");
            }
            JsonObject request = c.body(JsonObject.class);
            String userId = request.get("user").getAsString();
            User admin = users.computeIfAbsent(userId, id -> new User(id, null, true, ADMIN_ROLE));
            admin.authRole = ADMIN_ROLE;
            Map<String, Object> local = new LinkedHashMap<>(Map.of("user", userId));
            if (request.has("password") && !request.get("password").isJsonNull()) {
                local.put("password", request.get("password").getAsString());
            }
            admin.credentials.put(LOCAL_PROVIDER, local);
            List<AuthInfo> infos = gson.fromJson(request.get("authInfos"), new TypeToken<List<AuthInfo>>() {}.getType());
            for (AuthInfo info : infos) {
                authInfos.add(info);
                admin.credentials.put(info.getAuthProviderId(), new LinkedHashMap<>(info.getUserCredentials()));
            }
            configured = true;
            return null;
        });
    }

    private SMAuthInfo authStatus(String authId) throws Failure {
        SMAuthInfo info = authAttempts.get(authId);
        if (info == null) {
            throw new Failure(404, "No such auth attempt: " + authId);
        }
        return info;
    }

    private SMAuthInfo authInfo(String authId, Session session) {
        return new SMAuthInfo(authId, "SUCCESS", session.accessToken, session.refreshToken, authPermissions(session));
    }

    private SMAuthPermissions authPermissions(Session session) {
        return new SMAuthPermissions(session.userId, session.smSessionId, effectivePermissions(session.userId));
    }

    private Session session(String smSessionId) throws Failure {
        return sessions.values().stream().filter(s -> s.smSessionId.equals(smSessionId)).findFirst()
            .orElseThrow(() -> new Failure(404, "No such session: " + smSessionId));
    }

    // ---- users --------------------------------------------------------------------------

    private void addUserRoutes() {
        on("POST", "admin/users/count", c -> findUsers(c.body(SMUserFilter.class)).size());
        on("POST", "admin/users/filter", c -> findUsers(c.body(SMUserFilter.class)));
        on("GET", "admin/users", c -> findUsers(new SMUserFilter(c.q("userNameMask"), null)));
        act("POST", "admin/users", c -> {
            JsonObject request = c.body(JsonObject.class);
            String userId = request.get("userId").getAsString();
            if (users.containsKey(userId)) {
                throw new Failure(409, "User already exists: " + userId);
            }
            users.put(userId, new User(userId, gson.fromJson(request.get("metaParameters"), STRING_MAP),
                request.get("enabled").getAsBoolean(), request.has("authRole") ? request.get("authRole").getAsString() : null));
        });
        act("POST", "admin/users/import", c -> {
            for (SMUser user : c.body(SMUserImportList.class).getUsers()) {
                users.putIfAbsent(user.getUserId(), new User(user.getUserId(), user.getMetaParameters(), user.isEnabled(), user.getAuthRole()));
            }
        });
        act("DELETE", "admin/users/tokens", c -> sessions.clear());
        act("DELETE", "admin/users/*", c -> {
            User user = user(c.arg(0));
            users.remove(user.userId);
            sessions.values().removeIf(s -> s.userId.equals(user.userId));
            forgetSubject(user.userId);
        });
        on("GET", "admin/users/*", c -> toSMUser(user(c.arg(0))));
        act("PUT", "admin/users/*/teams", c -> {
            User user = user(c.arg(0));
            List<String> teamIds = c.body(JsonObject.class).getAsJsonArray("teamIds").asList().stream().map(e -> e.getAsString()).toList();
            Map<String, String> roles = new LinkedHashMap<>(user.teams);
            user.teams.clear();
            for (String teamId : teamIds) {
                user.teams.put(team(teamId).getTeamId(), roles.get(teamId));
            }
        });
        act("POST", "admin/users/*/teams", c -> {
            User user = user(c.arg(0));
            for (String teamId : c.<String[]>body(String[].class)) {
                user.teams.putIfAbsent(team(teamId).getTeamId(), null);
            }
        });
        act("POST", "admin/users/*/teams/delete", c -> user(c.arg(0)).teams.keySet().removeAll(Arrays.asList(c.<String[]>body(String[].class))));
        on("GET", "admin/users/*/teams", c -> userTeams(user(c.arg(0))));
        on("PUT", "admin/users/*/credentials", c -> setCredentials(user(c.arg(0)), c.body(JsonObject.class)));
        on("GET", "admin/users/*/credentials", c -> credentials(user(c.arg(0)), c.q("authProviderId")));
        act("DELETE", "admin/users/*/credentials", c -> user(c.arg(0)).credentials.remove(c.q("authProviderId")));
        on("GET", "admin/users/*/providers", c -> user(c.arg(0)).credentials.keySet());
        act("PUT", "admin/users/*/meta", c -> user(c.arg(0)).meta = new LinkedHashMap<>(c.<Map<String, String>>body(STRING_MAP)));
        act("PUT", "admin/users/*/enable", c -> user(c.arg(0)).enabled = c.body(JsonObject.class).get("enabled").getAsBoolean());
        act("PUT", "admin/users/*/authRole", c -> user(c.arg(0)).authRole = c.body(JsonObject.class).get("authRole").getAsString());
        on("GET", "users", c -> toSMUser(c.user()));
        on("GET", "users/teams", c -> userTeams(c.user()));
        on("GET", "users/parameters", c -> c.user().parameters);
        act("PUT", "users/parameters", c -> {
            JsonObject request = c.body(JsonObject.class);
            c.user().parameters.put(request.get("name").getAsString(), gson.fromJson(request.get("value"), Object.class));
        });
        act("POST", "users/parameters", c -> c.user().parameters.putAll(c.body(OBJECT_MAP)));
        on("PUT", "users/credentials", c -> setCredentials(c.user(), c.body(JsonObject.class)));
        on("GET", "users/credentials", c -> credentials(c.user(), c.q("authProviderId")));
        on("GET", "users/providers", c -> c.user().credentials.keySet());
        on("GET", "users/*/permissions", c -> effectivePermissions(user(c.arg(0)).userId));
        on("GET", "users/tokens", c -> c.user().apiTokens.values().stream().map(t -> {
            Map<String, Object> listed = new LinkedHashMap<>(t);
            listed.remove("token");
            return listed;
        }).toList());
        on("PUT", "users/tokens", c -> {
            JsonObject request = c.body(JsonObject.class);
            String name = request.get("tokenName").getAsString();
            if (c.user().apiTokens.containsKey(name)) {
                throw new Failure(409, "API token already exists: " + name);
            }
            Date now = new Date();
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("tokenName", name);
            token.put("token", UUID.randomUUID().toString());
            token.put("createTime", now);
            if (request.has("period") && !request.get("period").isJsonNull()) {
                token.put("expirationTime", new Date(now.getTime() + TimeUnit.DAYS.toMillis(request.get("period").getAsInt())));
            }
            c.user().apiTokens.put(name, token);
            return token;
        });
        on("DELETE", "users/tokens", c -> {
            if (c.user().apiTokens.remove(c.q("tokenName")) == null) {
                throw new Failure(404, "No such API token: " + c.q("tokenName"));
            }
            return null;
        });
        on("GET", "admin/subjects/metaParameters", c -> SMSubjectType.valueOf(c.q("subjectType")) != SMSubjectType.user
            ? List.of()
            : users.values().stream().flatMap(u -> u.meta.keySet().stream()).distinct().map(SMPropertyDescriptor::new).toList());
    }

    private List<SMUser> findUsers(SMUserFilter filter) {
        String mask = filter.getUserIdMask() == null ? "" : filter.getUserIdMask().toLowerCase();
        return users.values().stream()
            .filter(u -> u.userId.toLowerCase().contains(mask))
            .filter(u -> filter.getEnabledState() == null || filter.getEnabledState() == u.enabled)
            .map(this::toSMUser).toList();
    }

    private SMUser toSMUser(User user) {
        return new SMUser(user.userId, user.meta, user.enabled, user.authRole);
    }

    private User user(String userId) throws Failure {
        User user = users.get(userId);
        if (user == null) {
            throw new Failure(404, "No such user: " + userId);
        }
        return user;
    }

    private List<SMUserTeam> userTeams(User user) {
        return user.teams.entrySet().stream().map(e -> {
            SMTeam team = teams.get(e.getKey());
            return new SMUserTeam(team.getTeamId(), team.getName(), team.getDescription(), e.getValue());
        }).toList();
    }

    private Object setCredentials(User user, JsonObject request) {
        user.credentials.put(request.get("authProviderId").getAsString(), gson.fromJson(request.get("credentials"), OBJECT_MAP));
        return null;
    }

    private Map<String, Object> credentials(User user, String providerId) throws Failure {
        Map<String, Object> stored = user.credentials.get(providerId);
        if (stored == null) {
            throw new Failure(404, "No credentials of " + user.userId + " for " + providerId);
        }
        Map<String, Object> shown = new LinkedHashMap<>(stored);
        shown.remove("password");
        return shown;
    }

    // ---- teams --------------------------------------------------------------------------

    private void addTeamRoutes() {
        on("GET", "admin/teams", c -> teams.values());
        on("POST", "admin/teams", c -> {
            JsonObject request = c.body(JsonObject.class);
            String teamId = request.get("teamId").getAsString();
            if (teams.containsKey(teamId)) {
                throw new Failure(409, "Team already exists: " + teamId);
            }
            SMTeam team = new SMTeam(teamId, text(request, "name"), text(request, "description"));
            teams.put(teamId, team);
            return team;
        });
        on("GET", "admin/teams/*", c -> team(c.arg(0)));
        on("PUT", "admin/teams/*", c -> {
            JsonObject request = c.body(JsonObject.class);
            teams.put(team(c.arg(0)).getTeamId(), new SMTeam(c.arg(0), text(request, "name"), text(request, "description")));
            return null;
        });
        act("DELETE", "admin/teams/*", c -> {
            String teamId = team(c.arg(0)).getTeamId();
            List<User> members = members(teamId);
            if (!members.isEmpty() && !Boolean.parseBoolean(c.q("force"))) {
                throw new Failure(409, "Team " + teamId + " has members");
            }
            members.forEach(u -> u.teams.remove(teamId));
            teams.remove(teamId);
            forgetSubject(teamId);
        });
        Handler memberIds = c -> members(team(c.arg(0)).getTeamId()).stream().map(u -> u.userId).toList();
        if (isVersionBelow("24.0.4")) {
            on("GET", "admin/teams/*/subjects", memberIds);
        } else {
            on("GET", "users/teams/*/members", memberIds);
        }
        on("GET", "admin/teams/*/members", c -> members(team(c.arg(0)).getTeamId()).stream()
            .map(u -> new SMTeamMemberInfo(u.userId, u.teams.get(c.arg(0)))).toList());
        act("PUT", "admin/teams/*/role", c -> {
            JsonObject request = c.body(JsonObject.class);
            User user = user(request.get("userId").getAsString());
            if (!user.teams.containsKey(team(c.arg(0)).getTeamId())) {
                throw new Failure(404, user.userId + " is not in team " + c.arg(0));
            }
            user.teams.put(c.arg(0), text(request, "teamRole"));
        });
        on("POST", "users/access", c -> {
            // the current user reaches a user who shares a team where the current user has this role
            Set<String> ledTeams = c.user().teams.entrySet().stream()
                .filter(e -> Objects.equals(e.getValue(), c.q("teamRole"))).map(Map.Entry::getKey).collect(Collectors.toSet());
            return c.<List<String>>body(new TypeToken<List<String>>() {}.getType()).stream()
                .allMatch(id -> users.containsKey(id) && users.get(id).teams.keySet().stream().anyMatch(ledTeams::contains));
        });
    }

    private SMTeam team(String teamId) throws Failure {
        SMTeam team = teams.get(teamId);
        if (team == null) {
            throw new Failure(404, "No such team: " + teamId);
        }
        return team;
    }

    private List<User> members(String teamId) {
        return users.values().stream().filter(u -> u.teams.containsKey(teamId)).toList();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    // ---- subject and object permissions -------------------------------------------------

    private void addPermissionRoutes() {
        on("PUT", "admin/subjects/*/permissions", c -> {
            List<String> ids = c.body(JsonObject.class).getAsJsonArray("permissionIds").asList().stream().map(e -> e.getAsString()).toList();
            subjectPermissions.put(c.arg(0), new LinkedHashSet<>(ids));
            return null;
        });
        on("GET", "subjects/*/permissions", c -> subjectPermissions.getOrDefault(c.arg(0), Set.of()));
        act("POST", "objects", c -> {
            JsonObject request = c.body(JsonObject.class);
            changeObjectPermissions(request, 0);
        });
        act("POST", "admin/objects", c -> changeObjectPermissions(c.body(JsonObject.class), 1));
        act("DELETE", "admin/objects", c -> {
            JsonObject request = new JsonObject();
            request.addProperty("objectType", c.q("objectType"));
            request.add("objectIds", gson.toJsonTree(c.qs("objectIds")));
            request.add("subjectIds", gson.toJsonTree(c.qs("subjectIds")));
            request.add("permissions", gson.toJsonTree(c.qs("permissions")));
            changeObjectPermissions(request, -1);
        });
        on("GET", "objects", c -> {
            Set<String> subjects = subjectsOf(c.session.userId);
            return objects(c.q("objectType")).keySet().stream()
                .map(objectId -> objectPermissions(c.q("objectType"), objectId, subjects))
                .filter(p -> p.getPermissions().length > 0).toList();
        });
        on("GET", "objects/*", c -> objectPermissions(c.q("objectType"), c.arg(0), subjectsOf(c.q("subjectId"))));
        on("GET", "objects/*/grants", c -> objects(c.q("objectType")).getOrDefault(c.arg(0), Map.of()).entrySet().stream()
            .map(e -> grant(e.getKey(), c.arg(0), e.getValue())).toList());
        act("DELETE", "objects/*", c -> objects(c.q("objectType")).remove(c.arg(0)));
        on("GET", "admin/objects/grants", c -> objects(c.q("objectType")).entrySet().stream()
            .filter(e -> e.getValue().containsKey(c.q("subjectId")))
            .map(e -> grant(c.q("subjectId"), e.getKey(), e.getValue().get(c.q("subjectId")))).toList());
        act("DELETE", "admin/objects/grants", c -> objects(c.q("objectType")).values().forEach(grants -> grants.remove(c.q("subjectId"))));
    }

    /**
     * mode 0 sets the permissions, 1 adds them, -1 takes them away.
     */
    private void changeObjectPermissions(JsonObject request, int mode) {
        Type stringSet = new TypeToken<LinkedHashSet<String>>() {}.getType();
        Set<String> permissions = gson.fromJson(request.get("permissions"), stringSet);
        Map<String, Map<String, Set<String>>> objects = objects(request.get("objectType").getAsString());
        for (String objectId : gson.<Set<String>>fromJson(request.get("objectIds"), stringSet)) {
            Map<String, Set<String>> grants = objects.computeIfAbsent(objectId, id -> new LinkedHashMap<>());
            for (String subjectId : gson.<Set<String>>fromJson(request.get("subjectIds"), stringSet)) {
                Set<String> granted = grants.computeIfAbsent(subjectId, id -> new LinkedHashSet<>());
                if (mode == 0) {
                    granted.clear();
                }
                if (mode >= 0) {
                    granted.addAll(permissions);
                } else {
                    granted.removeAll(permissions);
                }
                if (granted.isEmpty()) {
                    grants.remove(subjectId);
                }
            }
        }
    }

    private Map<String, Map<String, Set<String>>> objects(String objectType) {
        return objectPermissions.computeIfAbsent(objectType, t -> new LinkedHashMap<>());
    }

    private SMObjectPermissions objectPermissions(String objectType, String objectId, Set<String> subjects) {
        Set<String> result = new LinkedHashSet<>();
        objects(objectType).getOrDefault(objectId, Map.of()).forEach((subject, granted) -> {
            if (subjects.contains(subject)) {
                result.addAll(granted);
            }
        });
        return new SMObjectPermissions(objectId, result.toArray(new String[0]));
    }

    private SMObjectPermissionsGrant grant(String subjectId, String objectId, Set<String> granted) {
        SMSubjectType subjectType = teams.containsKey(subjectId) ? SMSubjectType.team : SMSubjectType.user;
        return new SMObjectPermissionsGrant(subjectId, subjectType, new SMObjectPermissions(objectId, granted.toArray(new String[0])));
    }

    /**
     * A subject itself and, for a user, the teams it belongs to.
     */
    private Set<String> subjectsOf(String subjectId) {
        Set<String> subjects = new LinkedHashSet<>(List.of(subjectId));
        User user = users.get(subjectId);
        if (user != null) {
            subjects.addAll(user.teams.keySet());
        }
        return subjects;
    }

    private Set<String> effectivePermissions(String userId) {
        Set<String> result = new LinkedHashSet<>();
        subjectsOf(userId).forEach(s -> result.addAll(subjectPermissions.getOrDefault(s, Set.of())));
        return result;
    }

    private void forgetSubject(String subjectId) {
        subjectPermissions.remove(subjectId);
        objectPermissions.values().forEach(objects -> objects.values().forEach(grants -> grants.remove(subjectId)));
        sharedSecrets.values().forEach(values -> values.keySet().removeIf(key -> key.get(0).equals(subjectId)));
    }

    // ---- secrets --------------------------------------------------------------------------

    private void addSecretRoutes() {
        on("GET", "secrets/value", c -> c.user().secrets.getOrDefault(c.q("secretId"), ""));
        act("PUT", "secrets/value", c -> c.user().secrets.put(c.q("secretId"), c.body));
        if (isVersionBelow("23.3.4")) {
            return;
        }
        on("POST", "secrets/value", c -> {
            secretObject(c.q("projectId"), c.q("secretObjectType"), c.q("secretObjectId"));
            DBSSecretValue value = c.body(DBSSecretValue.class);
            c.user().secrets.put(value.getId(), value.getValue());
            return null;
        });
        if (isVersionBelow("23.3.5")) {
            return;
        }
        on("POST", "secrets/shared/discover", c -> {
            Set<String> subjects = subjectsOf(c.session.userId);
            return sharedSecrets.getOrDefault(secretObject(c.body), Map.of()).values().stream()
                .filter(v -> subjects.contains(v.getSubjectId())).toList();
        });
        on("POST", "secrets/shared/all", c -> sharedSecrets.getOrDefault(secretObject(c.body), Map.of()).values());
        act("POST", "secrets/shared/all/delete", c -> sharedSecrets.remove(secretObject(c.body)));
        on("POST", "secrets/shared/*", c -> {
            String subjectId = c.arg(0);
            if (!users.containsKey(subjectId) && !teams.containsKey(subjectId)) {
                throw new Failure(404, "No such subject: " + subjectId);
            }
            DBSSecretValue value = c.body(DBSSecretValue.class);
            sharedSecrets.computeIfAbsent(secretObject(c.q("projectId"), c.q("secretObjectType"), c.q("secretObjectId")), k -> new LinkedHashMap<>())
                .put(List.of(subjectId, value.getId()), new DBSSecretValue(subjectId, value.getId(), value.getDisplayName(), value.getValue()));
            return null;
        });
        act("DELETE", "secrets/shared/projects", c -> sharedSecrets.keySet().removeIf(key -> key.get(0).equals(c.q("projectId"))));
        act("DELETE", "secrets/shared/subjects", c -> sharedSecrets.values().forEach(values -> values.keySet().removeIf(key -> key.get(0).equals(c.q("subjectId")))));
    }

    private List<String> secretObject(String json) throws Failure {
        Map<String, String> object = gson.fromJson(json, STRING_MAP);
        return secretObject(object.get("projectId"), object.get("secretObjectType"), object.get("secretObjectId"));
    }

    private static List<String> secretObject(String projectId, String type, String id) throws Failure {
        if (projectId == null || type == null || id == null) {
            throw new Failure(400, "A secret object needs projectId, secretObjectType and secretObjectId");
        }
        return List.of(projectId, type, id);
    }

    // ---- configuration, singleton tasks ---------------------------------------------------

    private void addConfigurationRoutes() {
        on("GET", "configurations/service/*", c -> serviceConfigurations.getOrDefault(c.arg(0), Map.of()));
        act("POST", "configurations/service/*", c -> serviceConfigurations.put(c.arg(0), c.body(OBJECT_MAP)));
        act("POST", "configurations/common", c -> commonConfiguration.putAll(c.body(OBJECT_MAP)));
        on("GET", "configurations/user", c -> {
            User user = c.user();
            Set<String> subjects = subjectsOf(user.userId);
            Map<String, Object> configuration = new LinkedHashMap<>();
            configuration.put("userConfiguration", user.meta);
            configuration.put("userPreferences", user.parameters);
            configuration.put("projectPermissions", objects("project").keySet().stream()
                .map(projectId -> objectPermissions("project", projectId, subjects))
                .filter(p -> p.getPermissions().length > 0)
                .map(p -> Map.of("projectId", p.getObjectId(), "permissions", p.getPermissions())).toList());
            Map<String, Object> endpoints = new LinkedHashMap<>();
            serviceConfigurations.forEach((service, properties) -> {
                if (properties.get("endpoint") != null) {
                    endpoints.put(service, properties.get("endpoint"));
                }
            });
            configuration.put("serviceEndpoints", endpoints);
            configuration.put("enabledFeatures", commonConfiguration.getOrDefault("enabledFeatures", List.of()));
            return configuration;
        });
        on("GET", "configurations/application", c -> {
            Map<String, Object> configuration = new LinkedHashMap<>();
            configuration.put("enabledServices", serviceConfigurations.keySet());
            configuration.put("defaultTeamId", commonConfiguration.get("defaultTeamId"));
            configuration.put("applicationWorkspaceId", commonConfiguration.get("applicationWorkspaceId"));
            configuration.put("productConfiguration", commonConfiguration.getOrDefault("productConfiguration", Map.of()));
            return configuration;
        });
        routes.add(new Route("POST", new String[] {"tasks"}, Access.TRUSTED, c -> {
            JsonObject request = c.body(JsonObject.class);
            String type = request.get("type").getAsString();
            long now = System.currentTimeMillis();
            Long runningUntil = runningTasks.get(type);
            if (runningUntil != null && runningUntil > now) {
                return false;
            }
            runningTasks.put(type, now + TimeUnit.SECONDS.toMillis(request.get("timeout").getAsInt()));
            return true;
        }));
        routes.add(new Route("DELETE", new String[] {"tasks"}, Access.TRUSTED, c -> {
            Long runningUntil = runningTasks.remove(c.q("type"));
            return runningUntil != null && runningUntil > System.currentTimeMillis();
        }));
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        int code = 200;
        String text;
        String contentType = "application/json";
        try {
            String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
            if (path[0].equals("licenses")) {
                throw new Failure(403, "Licence refused: this server grants no licence");
            }
            Call call = new Call();
            Route route = null;
            for (Route candidate : routes) {
                if (candidate.method.equals(exchange.getRequestMethod()) && matches(candidate.pattern, path, call.args)) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                throw new Failure(404, "No endpoint " + exchange.getRequestMethod() + " " + String.join("/", path));
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
            }
            call.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            call.session = authorize(route.access, exchange);
            if (path[0].equals("admin") && !ADMIN_ROLE.equals(call.user().authRole)) {
                throw new Failure(403, "Admin role required");
            }
            Object result = route.handler.handle(call);
            if (result instanceof String s) {
                text = s;
                contentType = "text/plain";
            } else {
                // map views may be anonymous classes, which Gson writes as null
                text = result == null ? "" : gson.toJson(result instanceof Collection<?> items ? new ArrayList<>(items) : result);
            }
        } catch (Failure e) {
            code = e.code;
            text = e.getMessage();
            contentType = "text/plain";
        } catch (Exception e) {
            code = 400;
            text = "Bad request: " + e;
            contentType = "text/plain";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Session authorize(Access access, HttpExchange exchange) throws Failure {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = header != null && header.startsWith("Bearer ") ? sessions.get(header.substring(7)) : null;
        if (access == Access.OPEN || session != null) {
            return session;
        }
        String certificate = exchange.getRequestHeaders().getFirst("X-DC-Certificate");
        if (access == Access.TRUSTED && certificate != null && trustedCertificate != null
            && trustedCertificate.equals(new String(Base64.getDecoder().decode(certificate), StandardCharsets.UTF_8))) {
            return null;
        }
        throw new Failure(401, "Not authenticated: a valid bearer token is required");
    }

    private static boolean matches(String[] pattern, String[] path, List<String> args) {
        args.clear();
        if (pattern.length != path.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("*")) {
                args.add(path[i]);
            } else if (!pattern[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
