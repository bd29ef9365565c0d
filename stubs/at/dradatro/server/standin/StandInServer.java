package at.dradatro.server.standin;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.ConflictingUser;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.settings.AutoPause;
import at.dradatro.server.comm.resources.data.settings.LiveTracking;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserInfo;
import at.dradatro.server.comm.resources.data.user.UserSettings;

import com.dradatro.android.webservice.constants.Service;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (which can't be had): a small HTTP server on 127.0.0.1 that
 * keeps users, their tokens, profiles, abilities, notifications, promotions and sessions in memory
 * and answers the endpoints of {@link Service} from what it was sent and what it holds. Promo codes
 * are only those it was started with. Status codes: 401 no or unknown token, 402 wrong
 * credentials, 403 account held by another login (body: LoginV2Response with the conflicting
 * user), 404 unknown thing, 460 registration refused.
 *
 * Start: java -cp target/classes:GSON_JAR at.dradatro.server.standin.StandInServer [port] [CODE=feature,feature ...]
 * Tests: StandInServer.start(0), then getBaseUrl().
 *
 * To add an endpoint: a Service constant in the app, then handle(Service.X, request -> answer) in
 * the constructor; the answer is serialised as JSON, a {@link Refused} gives an error status.
 */
public class StandInServer {

    /** One stored account. */
    public static class Account {
        public final UserData data = new UserData();
        public String password;
        public String facebookToken;
        public final LinkedHashSet<String> providers = new LinkedHashSet<String>();
        public final HashMap<String, Boolean> abilities = new HashMap<String, Boolean>();
        public final List<Notification> notifications = new ArrayList<Notification>();
        public RedeemPromoCodeResponse promotion;
        public byte[] avatar;
        public final Map<String, JsonObject> sessions = new java.util.LinkedHashMap<String, JsonObject>();
    }

    /** A request as a handler sees it. */
    public final class Request {
        public final String[] args;
        public final String body;
        public final String token;

        Request(String[] args, String body, String token) {
            this.args = args;
            this.body = body;
            this.token = token;
        }

        public <T> T read(Class<T> type) {
            T value = body == null || body.isEmpty() ? null : gson.fromJson(body, type);
            if (value == null) {
                throw new Refused(400, "body missing");
            }
            return value;
        }

        /** The account of the bearer token; 401 without one. */
        public Account account() {
            Account account = token == null ? null : accountsByToken.get(token);
            if (account == null) {
                throw new Refused(401, "token invalid");
            }
            return account;
        }

        /** The account of the token, which must be the one of path argument i. */
        public Account ownAccount(int i) {
            Account account = account();
            if (!String.valueOf(account.data.getId()).equals(args[i])) {
                throw new Refused(403, "not your account");
            }
            return account;
        }
    }

    /** Answers a request with an error status and body. */
    public static class Refused extends RuntimeException {
        final int status;
        final Object body;

        public Refused(int status, Object body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    /** One endpoint's work: the answer object (serialised as JSON; null: empty body). */
    public interface Handler {
        Object handle(Request request);
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<Service, Handler> handlers = new EnumMap<Service, Handler>(Service.class);
    private final Map<Service, Pattern> patterns = new EnumMap<Service, Pattern>(Service.class);

    private final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
    private final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private final Map<String, RedeemPromoCodeResponse> promoCodes = new HashMap<String, RedeemPromoCodeResponse>();
    private final List<Notification> appNotifications = new ArrayList<Notification>();
    private RedeemPromoCodeResponse appPromotion;
    private final AppSettings appSettings = defaultAppSettings();
    private final List<String> resetMails = new ArrayList<String>();
    private final List<JsonObject> appEvents = new ArrayList<JsonObject>();
    private int nextId = 1;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        for (Service service : Service.values()) {
            patterns.put(service, Pattern.compile(Pattern.quote(service.getUrl())
                    .replaceAll("\\{\\d+\\}", "\\\\E([^/]+)\\\\Q")));
        }
        handleAuth();
        handleUser();
        handleApp();
        handleSessions();
        handleSocialMedia();
    }

    /** Starts a server on 127.0.0.1 at the given port (0: a free one). */
    public static synchronized StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(Service service, Handler handler) {
        handlers.put(service, handler);
    }

    // ---- what the server holds (for its start and for tests)

    public synchronized Account addUser(String email, String password) {
        Account account = newAccount(email, "dradatro");
        account.password = password;
        return account;
    }

    public synchronized Account getAccount(int id) {
        return accounts.get(id);
    }

    public synchronized void addPromoCode(String code, RedeemPromoCodeResponse grant) {
        promoCodes.put(code, grant);
    }

    public synchronized void addAppNotification(Notification notification) {
        appNotifications.add(notification);
    }

    public synchronized void setAppPromotion(RedeemPromoCodeResponse promotion) {
        appPromotion = promotion;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public synchronized List<String> getResetMails() {
        return new ArrayList<String>(resetMails);
    }

    public synchronized List<JsonObject> getAppEvents() {
        return new ArrayList<JsonObject>(appEvents);
    }

    // ---- endpoints

    private void handleAuth() {
        handle(Service.AUTH_REGISTER_USER, r -> {
            RegisterUserRequest request = r.read(RegisterUserRequest.class);
            if (request.getEmail() == null || findByEmail(request.getEmail()) != null) {
                throw new Refused(460, "e-mail missing or taken");
            }
            Account account = newAccount(request.getEmail(), request.getAccessToken() != null ? "facebook" : "dradatro");
            account.password = request.getPassword();
            account.facebookToken = request.getAccessToken();
            merge(account.data, request.getUserData());
            RegisterUserResponse response = new RegisterUserResponse();
            response.setUserId(account.data.getId().longValue());
            response.setUidt(account.data.getUidt());
            response.setAccessToken(newToken(account));
            return response;
        });
        handle(Service.AUTH_LOGIN_EMAIL, r -> {
            LoginUserRequest request = r.read(LoginUserRequest.class);
            Account account = findByEmail(request.getEmail());
            if (account == null || account.password == null || !account.password.equals(request.getPassword())) {
                throw new Refused(402, "wrong e-mail or password");
            }
            return loginResponse(account);
        });
        handle(Service.AUTH_LOGIN_FACEBOOK, r -> {
            LoginFacebookUserRequest request = r.read(LoginFacebookUserRequest.class);
            for (Account account : accounts.values()) {
                if (account.facebookToken != null && account.facebookToken.equals(request.getAccessToken())) {
                    return loginResponse(account);
                }
            }
            throw new Refused(402, "invalid access token");
        });
        handle(Service.AUTH_LOGIN_V2, r -> loginV2(r.args[0], r.read(LoginV2Request.class)));
        handle(Service.AUTH_LOGOUT, r -> {
            accountsByToken.remove(r.token);
            return null;
        });
        handle(Service.AUTH_RESET_PASSWORD, r -> {
            String email = r.read(ResetPasswordRequest.class).getEmail();
            if (findByEmail(email) == null) {
                throw new Refused(404, "unknown e-mail");
            }
            resetMails.add(email);
            return null;
        });
        handle(Service.AUTH_CHECK_USER_EXISTS, r -> {
            CheckUserExistRequest request = r.read(CheckUserExistRequest.class);
            boolean exists = request.getEmail() != null && findByEmail(request.getEmail()) != null;
            for (Account account : accounts.values()) {
                exists |= request.getFbUserId() != null && request.getFbUserId() != 0
                        && String.valueOf(request.getFbUserId()).equals(account.facebookToken);
            }
            CheckUserExistResponse response = new CheckUserExistResponse();
            response.setExists(exists);
            return response;
        });
    }

    /**
     * The password grant: for "dradatro" the username is the e-mail and the password is checked;
     * for the other providers the username is the provider's e-mail and the password its token. An
     * e-mail held by an account without this provider is a conflict (403), unless connectUser
     * names that account with its token.
     */
    private LoginV2Response loginV2(String provider, LoginV2Request request) {
        Account account = findByEmail(request.getUsername());
        boolean registered = account != null;
        if (account != null && !account.providers.contains(provider)) {
            Account connect = request.getConnectUser() == null ? null : accounts.get(request.getConnectUser().getId());
            if (connect != account || !account.equals(accountsByToken.get(request.getConnectUser().getAccessToken()))) {
                LoginV2Response conflict = new LoginV2Response();
                ConflictingUser user = new ConflictingUser();
                user.setId(account.data.getId());
                user.setConnectedProviders(account.providers.toArray(new String[0]));
                conflict.setConflictingUser(user);
                throw new Refused(403, conflict);
            }
            account.providers.add(provider);
        }
        if ("dradatro".equals(provider)) {
            if (account == null || account.password == null || !account.password.equals(request.getPassword())) {
                throw new Refused(402, "wrong e-mail or password");
            }
        } else if (account == null) {
            if (request.getUsername() == null) {
                throw new Refused(460, "no e-mail");
            }
            account = newAccount(request.getUsername(), provider);
        }
        if (request.getMe() != null) {
            account.data.setCountryCode(request.getMe().getCountryCode());
            account.data.setLocale(request.getMe().getLocale());
            if (request.getMe().getAgbAccepted() != null) {
                account.data.setAgbAccepted(request.getMe().getAgbAccepted());
            }
        }
        LoginV2Response response = new LoginV2Response();
        response.setAccessToken(newToken(account));
        UserData me = copy(account.data);
        me.setRegistered(registered);
        response.setMe(me);
        return response;
    }

    private void handleUser() {
        handle(Service.USER_ME, r -> {
            Account account = r.account();
            at.dradatro.server.comm.resources.data.user.MeResponse response = new at.dradatro.server.comm.resources.data.user.MeResponse();
            UserInfo info = new UserInfo();
            info.setUserData(copy(account.data));
            info.setUserSettings(new UserSettings());
            response.setUserInfo(info);
            response.setAbilities(new HashMap<String, Boolean>(account.abilities));
            response.setNotifications(new ArrayList<Notification>(account.notifications));
            response.setPromotion(account.promotion);
            return response;
        });
        handle(Service.USER_UPDATE_INFO, r -> {
            merge(r.ownAccount(0).data, r.read(UserData.class));
            return null;
        });
        handle(Service.ASSET_UPLOAD, r -> {
            Account account = r.ownAccount(0);
            account.avatar = Base64.getDecoder().decode(r.read(UploadAvatarRequest.class).getData());
            account.data.setAvatarUrl(getBaseUrl() + "/avatars/" + account.data.getId() + ".jpg");
            UploadAvatarResponse response = new UploadAvatarResponse();
            response.setAvatarUrl(account.data.getAvatarUrl());
            return response;
        });
    }

    private void handleApp() {
        handle(Service.APP_ME, r -> {
            at.dradatro.server.comm.resources.data.apps.MeResponse response = new at.dradatro.server.comm.resources.data.apps.MeResponse();
            response.setNotifications(new ArrayList<Notification>(appNotifications));
            response.setPromotion(appPromotion);
            return response;
        });
        handle(Service.SETTINGS_APP, r -> appSettings);
        handle(Service.PROMO_CODE_REDEEM, r -> {
            RedeemPromoCodeResponse grant = promoCodes.get(r.read(RedeemPromoCodeRequest.class).getPromoCode());
            if (grant == null) {
                throw new Refused(404, "unknown promo code");
            }
            if (r.token != null && accountsByToken.containsKey(r.token)) {
                accountsByToken.get(r.token).promotion = grant;
            }
            return grant;
        });
        handle(Service.APP_EVENT_REPORT, r -> {
            appEvents.add(r.read(JsonObject.class));
            return null;
        });
    }

    /**
     * Sessions are kept as the JSON the app uploads (each with an "id"); the sync list answers
     * {"runSessions": [...]} with those updated in the asked range ("syncedAfter".."syncedUntil").
     */
    private void handleSessions() {
        handle(Service.SESSION_UPLOAD, r -> {
            Account account = r.ownAccount(0);
            JsonObject session = r.read(JsonObject.class);
            if (!session.has("id")) {
                session.addProperty("id", String.valueOf(account.sessions.size() + 1));
            }
            session.addProperty("updatedAt", System.currentTimeMillis());
            account.sessions.put(session.get("id").getAsString(), session);
            return session;
        });
        handle(Service.SESSION_SYNC_LIST, r -> {
            Account account = r.ownAccount(0);
            JsonObject range = r.body == null || r.body.isEmpty() ? new JsonObject() : r.read(JsonObject.class);
            long from = number(range, "syncedAfter", 0);
            long until = number(range, "syncedUntil", Long.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonObject session : account.sessions.values()) {
                long updated = number(session, "updatedAt", 0);
                if (updated >= from && updated <= until) {
                    list.add(session);
                }
            }
            JsonObject response = new JsonObject();
            response.add("runSessions", list);
            return response;
        });
        handle(Service.SESSION_DETAILS, r -> {
            JsonObject session = r.ownAccount(0).sessions.get(r.args[1]);
            if (session == null) {
                throw new Refused(404, "unknown session");
            }
            return session;
        });
    }

    /** Stores a session for the account, as if the app had uploaded it. */
    public synchronized void addSession(Account account, JsonObject session) {
        if (!session.has("updatedAt")) {
            session.addProperty("updatedAt", System.currentTimeMillis());
        }
        account.sessions.put(session.get("id").getAsString(), session);
    }

    // ---- plumbing

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        Object answer = "no such endpoint";
        try {
            String body = readAll(exchange.getRequestBody());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            for (Map.Entry<Service, Handler> entry : handlers.entrySet()) {
                Matcher matcher = patterns.get(entry.getKey()).matcher(path);
                if (entry.getKey().getMethod().equals(exchange.getRequestMethod()) && matcher.matches()) {
                    String[] args = new String[matcher.groupCount()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = matcher.group(i + 1);
                    }
                    synchronized (this) {
                        answer = entry.getValue().handle(new Request(args, body, token));
                    }
                    status = 200;
                    break;
                }
            }
        } catch (Refused e) {
            status = e.status;
            answer = e.body;
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer == null ? new byte[0]
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Account newAccount(String email, String provider) {
        Account account = new Account();
        account.data.setId(nextId++);
        account.data.setEmail(email);
        account.data.setUidt(UUID.randomUUID().toString());
        account.data.setRegistered(true);
        account.providers.add(provider);
        accounts.put(account.data.getId(), account);
        return account;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.data.getEmail())) {
                return account;
            }
        }
        return null;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        accountsByToken.put(token, account);
        return token;
    }

    private LoginUserResponse loginResponse(Account account) {
        LoginUserResponse response = new LoginUserResponse();
        response.setUserId(account.data.getId());
        response.setUidt(account.data.getUidt());
        response.setAccessToken(newToken(account));
        return response;
    }

    /** Copies the fields the update sets (non-null) onto the stored data; id and e-mail stay. */
    private void merge(UserData stored, UserData update) {
        if (update == null) {
            return;
        }
        JsonObject target = gson.toJsonTree(stored).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(update).getAsJsonObject().entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("email") && !field.getKey().equals("uidt")) {
                target.add(field.getKey(), field.getValue());
            }
        }
        UserData merged = gson.fromJson(target, UserData.class);
        for (java.lang.reflect.Field field : UserData.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    field.set(stored, field.get(merged));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private UserData copy(UserData data) {
        return gson.fromJson(gson.toJson(data), UserData.class);
    }

    private static long number(JsonObject object, String name, long otherwise) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsLong() : otherwise;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /** The server's app settings as it starts; tests may change them. */
    private static AppSettings defaultAppSettings() {
        AppSettings settings = new AppSettings();
        settings.setAdRequestInterval(60);
        settings.setShowRateDialog(true);
        settings.setElevationServiceRefreshRate(60);
        settings.setGoodGpsAccuracy(20);
        settings.setGpsLostTimeout(20);
        settings.setMaxAverageFilterDistanceFactor(3f);
        settings.setMaxGeoImageSize(1024);
        settings.setMaxGpsPositionAge(10000);
        settings.setMaxValidGpsAccuracy(50);
        settings.setSpeedFilterForInvalidAcceleration(10f);
        settings.setUseDradatroElevationService(true);
        settings.setHrmDongleNoiseThreshold(10);
        settings.setFlatGradientZoneBorderHigh(2f);
        settings.setFlatGradientZoneBorderLow(-2f);
        settings.setWeatherCacheTimeout(3600);
        settings.setGoodGpsModuleQuality(50);
        settings.setElevationServiceCanyonThreshold(30);
        LiveTracking liveTracking = new LiveTracking();
        liveTracking.setMaxNumberOfLocations(50);
        liveTracking.setUpdateInterval(30);
        settings.setLiveTracking(liveTracking);
        settings.setAutoPause(new AutoPause());
        return settings;
    }

    /**
     * Runs the server until it is stopped: [port (default 8080)] then promo codes as
     * CODE=feature,feature (features named as in AppFeatureSettings, e.g. noAds, pro).
     */
    public static void main(String[] args) throws Exception {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] code = args[i].split("=", 2);
            JsonObject features = new JsonObject();
            for (String feature : code.length > 1 ? code[1].split(",") : new String[0]) {
                features.addProperty(feature, true);
            }
            RedeemPromoCodeResponse grant = new RedeemPromoCodeResponse();
            grant.setFeatures(standIn.gson.fromJson(features, AppFeatureSettings.class));
            grant.setWelcomeTitle(code[0]);
            standIn.addPromoCode(code[0], grant);
        }
        System.out.println("stand-in server at " + standIn.getBaseUrl());
    }

    // ---- social media (the share screen)

    private final List<JsonObject> socialMediaPosts = new ArrayList<JsonObject>();

    /**
     * The link shortener (see shorten), and the share screen's post: a combined post (postKey
     * "session": a ride with its sessionId, distance in m and duration in ms) is answered with a
     * text made from its figures and the ride's link; a request that names the networks
     * (facebook, twitter) is stored as posted there, with the user's message and mood.
     */
    private void handleSocialMedia() {
        server.createContext("/api-create.php", this::shorten);
        handle(Service.SOCIAL_MEDIA_COMBINED_POST, r -> {
            Account account = r.account();
            CombinedSocialMediaRequest request = r.read(CombinedSocialMediaRequest.class);
            Map<String, Object> parameters = request.getParameters() != null ? request.getParameters() : new HashMap<String, Object>();
            if (!"session".equals(request.getPostKey()) || !(parameters.get("distance") instanceof Number)
                    || !(parameters.get("duration") instanceof Number) || !(parameters.get("sessionId") instanceof Number)) {
                throw new Refused(400, "unknown post");
            }
            long seconds = ((Number) parameters.get("duration")).longValue() / 1000;
            JsonObject gplus = new JsonObject();
            gplus.addProperty("message", String.format(java.util.Locale.US, "rode %.2f km in %d:%02d:%02d",
                    ((Number) parameters.get("distance")).doubleValue() / 1000, seconds / 3600, seconds / 60 % 60, seconds % 60));
            gplus.addProperty("url", getBaseUrl() + "/sport-sessions/" + ((Number) parameters.get("sessionId")).longValue());
            if (parameters.containsKey("facebook") || parameters.containsKey("twitter")) {
                JsonObject post = gson.toJsonTree(parameters).getAsJsonObject();
                post.addProperty("userId", account.data.getId());
                synchronized (this) {
                    socialMediaPosts.add(post);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("gplus", gplus);
            return answer;
        });
    }

    /** The posts made so far: the parameters sent, with the poster's userId. */
    public synchronized List<JsonObject> getSocialMediaPosts() {
        return new ArrayList<JsonObject>(socialMediaPosts);
    }

    private final List<String> shortenedLinks = new ArrayList<String>();

    /**
     * The link shortener's plain-text API (the app asks it at the same address): GET
     * /api-create.php?url=LINK answers with the short link BASE/s/N of the N-th link it was given.
     */
    private void shorten(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] out;
        int status = 400;
        if (query != null && query.startsWith("url=")) {
            synchronized (this) {
                shortenedLinks.add(java.net.URLDecoder.decode(query.substring(4), "UTF-8"));
                out = (getBaseUrl() + "/s/" + shortenedLinks.size()).getBytes(StandardCharsets.UTF_8);
            }
            status = 200;
        } else {
            out = "url missing".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** The links shortened so far, the N-th being the one of BASE/s/N. */
    public synchronized List<String> getShortenedLinks() {
        return new ArrayList<String>(shortenedLinks);
    }
}
