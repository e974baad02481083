/*
 * Stand-in for the app's remote API server: a small working replacement written for tests and
 * local runs, not the real service. JDK only (com.sun.net.httpserver), all state in memory,
 * listening on 127.0.0.1 only.
 *
 * It answers what the request classes in com.ixsafen.remote.requests send: multipart/form-data
 * POSTs to Account/{auth, create, resetPassword, logout, addDevice, changeSettings, syncRecipients,
 * blockRecipients}, Chat/{getList, create, rename, remove, addRecipients},
 * Message/{send, remove, setAsRead}, and GET Resource/getResource?resource=NAME (302 to
 * Resource/file/NAME on this server, which serves the stored bytes). Every POST is answered with
 * HTTP 200 and the envelope {"error_object":{"error":N,"message":...,"type":...},"result_object":{...}},
 * error 0 on success, otherwise a code of com.ixsafen.remote.constants.VmailRemoteErrors.
 *
 * Recipient uuids are "<type>-" + SimpleCrypto.saltedSHA256(address) (type 1 = app user, address
 * its user id; 2 = email; 3 = phone digits), computed with the app's own SimpleCrypto, so the
 * compiled app classes must be on the class path.
 *
 * Facebook sign-in's remote side is a sign-in service; this stand-in takes the access token it is
 * given as the identity, read as the account's email: a known email signs in, an unknown one gets
 * a new account without a password.
 *
 * Run on its own (from the project root, after the app is compiled):
 *   java -cp target/classes stubs/server/com/ixsafen/server/ApiServer.java PORT
 * and point the app at it with -Dixsafen.baseUrl=http://127.0.0.1:PORT/
 * Tests start it in-process: ApiServer.start(0), port(), baseUrl(), stop(), plus addAccount,
 * signIn, expireToken and post for state the app cannot create itself.
 */
package com.ixsafen.server;

import com.ixsafen.util.security.SimpleCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ApiServer {

    // Codes of com.ixsafen.remote.constants.VmailRemoteErrors
    static final int NO_ERROR = 0;
    static final int UNKNOWN_ERROR = 1;
    static final int PROTOCOL_MISMATCH = 2;
    static final int FIRST_NAME_INVALID = 101;
    static final int LAST_NAME_INVALID = 102;
    static final int PHONE_INVALID = 103;
    static final int EMAIL_INVALID = 104;
    static final int PASSWORD_NOT_SPECIFIED = 105;
    static final int EMAIL_IN_USE = 106;
    static final int PHONE_IN_USE = 108;
    static final int DEVICE_TOKEN_INVALID = 109;
    static final int DEVICE_FAMILY_INVALID = 110;
    static final int SESSION_NOT_EXIST = 257;
    static final int SESSION_EXPIRED = 258;
    static final int INCORRECT_PASSWORD = 302;
    static final int EMAIL_NOT_FOUND = 303;
    static final int INVALID_ACCESS_TOKEN = 306;
    static final int LATITUDE_INVALID = 701;
    static final int LONGITUDE_INVALID = 702;
    static final int LENGTH_INVALID = 703;
    static final int NAME_INVALID = 704;
    static final int NO_FILE_SELECTED = 712;
    static final int FILE_EXTENSION_STOPPED = 715;
    static final int CHAT_OR_RECIPIENT_NOT_FOUND = 807;
    static final int RECIPIENT_SYNTAX_ERROR = 808;
    static final int USER_ALREADY_ADDED = 809;
    static final int CHAT_NOT_FOUND = 810;
    static final int CHAT_NAME_UNDEFINED = 811;
    static final int DUPLICATE_MESSAGE_UUID = 812;
    static final int CHAT_TYPE_UNKNOWN = 813;
    static final int CHAT_TYPE_MISMATCH = 814;
    static final int UUID_INVALID = 901;
    static final int UUID_IN_USE = 903;

    // Recipient types as the app numbers them (Recipients.RecipientDataTypes)
    static final String TYPE_USER = "1";
    static final String TYPE_EMAIL = "2";
    static final String TYPE_PHONE = "3";

    // Chat types (Chats.ChatTypes), message types (Messages.MessageTypes), attachment types
    static final String CHAT_PRIVATE = "1";
    static final String CHAT_GROUP = "2";
    static final String MESSAGE_TEXT = "0";
    static final String MESSAGE_AUDIO = "1";
    static final String MESSAGE_IMAGE = "2";
    static final String MESSAGE_LOCATION = "3";
    static final String ATTACHMENT_LOCATION = "2";
    static final String ATTACHMENT_FILE = "3";

    static final String DELETE_AVATAR = "deleteAvatar";
    static final String FILE_PATH = "/Resource/file/";
    static final long SESSION_LIFETIME_MILLIS = 30L * 24 * 3600 * 1000;

    private static final Pattern RECIPIENT_UUID = Pattern.compile("[1-3]-[0-9a-f]{64}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

    private final HttpServer _http;
    private final ExecutorService _executor;
    private final Object _lock = new Object();
    private final SecureRandom _random = new SecureRandom();

    private final Map<Long, Account> _accounts = new LinkedHashMap<>();
    private final Map<String, Session> _sessions = new HashMap<>();
    private final Map<String, Chat> _chats = new LinkedHashMap<>();
    private final Map<String, Message> _messages = new LinkedHashMap<>();
    private final Map<String, StoredFile> _files = new HashMap<>();
    // Addresses the server has learned for recipient uuids (from chats), keyed by uuid
    private final Map<String, KnownRecipient> _directory = new HashMap<>();
    private long _nextAccountId = 1;

    private ApiServer(int port) throws IOException {
        _http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _executor = Executors.newCachedThreadPool();
        _http.setExecutor(_executor);
        _http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------------------------------------
    // Start, stop and the in-process helpers tests use

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server._http.start();
        return server;
    }

    public int port() {
        return _http.getAddress().getPort();
    }

    /** The value for the app's ixsafen.baseUrl property, e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        _http.stop(0);
        _executor.shutdownNow();
    }

    /**
     * Creates an account as Account/create would, with the password hash the app sends
     * (SimpleCrypto.saltedSHA256 of the typed password). Returns the new user id.
     */
    public long addAccount(String email, String passwordHash, String firstName, String lastName, String phone) {
        synchronized (_lock) {
            Map<String, String> fields = new HashMap<>();
            fields.put("email", email);
            fields.put("password", passwordHash);
            fields.put("first_name", firstName);
            fields.put("last_name", lastName);
            fields.put("phone", phone == null ? "" : phone);
            try {
                return createAccount(fields).id;
            } catch (ApiError e) {
                throw new IllegalArgumentException("addAccount failed: " + e.code + " " + e.getMessage());
            }
        }
    }

    /** Opens a new session for an existing account and returns its token. */
    public String signIn(String email) {
        synchronized (_lock) {
            Account account = accountByEmail(email);
            if (account == null) {
                throw new IllegalArgumentException("no account for " + email);
            }
            return newSession(account);
        }
    }

    /** The device tokens registered for an account (Account/addDevice), with their families. */
    public Map<String, String> devices(String email) {
        synchronized (_lock) {
            Account account = accountByEmail(email);
            return account == null ? new HashMap<String, String>() : new HashMap<>(account.devices);
        }
    }

    /** Makes a session token expired: the next request carrying it gets error 258. */
    public void expireToken(String token) {
        synchronized (_lock) {
            Session session = _sessions.get(token);
            if (session == null) {
                throw new IllegalArgumentException("unknown token");
            }
            session.expiresAt = 0;
        }
    }

    /**
     * Runs an endpoint in-process as if its form had been POSTed, e.g. to act as another user:
     * post("Message/send", Map.of("auth_token", token, "chat_uuid", c, "uuid", u, "text", "hi")).
     * Values are text fields, or a java.io.File sent as a file part. Returns the response JSON.
     */
    public String post(String path, Map<String, ?> fields) throws IOException {
        Form form = new Form();
        for (Map.Entry<String, ?> entry : fields.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                form.files.put(entry.getKey(), new Upload(file.getName(), mimeForName(file.getName()),
                        Files.readAllBytes(file.toPath())));
            } else if (value != null) {
                form.fields.put(entry.getKey(), value.toString());
            }
        }
        String cleanPath = path.startsWith("/") ? path.substring(1) : path;
        return Json.write(answer(cleanPath, form));
    }

    private volatile boolean _offline;

    /** While offline, every connection is closed unanswered, as when the server can't be reached. */
    public void setOffline(boolean offline) {
        _offline = offline;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java -cp target/classes stubs/server/com/ixsafen/server/ApiServer.java PORT");
            System.exit(2);
        }
        ApiServer server = start(Integer.parseInt(args[0]));
        System.out.println("ApiServer listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (_offline) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.equals("/Resource/getResource")) {
                getResource(exchange);
            } else if ("GET".equals(method) && path.startsWith(FILE_PATH)) {
                downloadFile(exchange, URLDecoder.decode(path.substring(FILE_PATH.length()), StandardCharsets.UTF_8));
            } else if ("POST".equals(method)) {
                Form form;
                try {
                    form = Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                            exchange.getRequestBody().readAllBytes());
                } catch (IllegalArgumentException e) {
                    sendJson(exchange, envelope(PROTOCOL_MISMATCH, e.getMessage(), new LinkedHashMap<>()));
                    return;
                }
                sendJson(exchange, answer(path.substring(1), form));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, envelope(UNKNOWN_ERROR, String.valueOf(e), new LinkedHashMap<>()));
        } finally {
            exchange.close();
        }
    }

    private void getResource(HttpExchange exchange) throws IOException {
        String name = queryParam(exchange.getRequestURI().getRawQuery(), "resource");
        boolean known;
        synchronized (_lock) {
            known = name != null && _files.containsKey(name);
        }
        if (!known) {
            sendJson(exchange, envelope(NAME_INVALID, "Resource not found", new LinkedHashMap<>()));
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        String location = "http://" + host + FILE_PATH + URLEncoder.encode(name, StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private void downloadFile(HttpExchange exchange, String name) throws IOException {
        StoredFile file;
        synchronized (_lock) {
            file = _files.get(name);
        }
        if (file == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.mime, file.data);
        }
    }

    private static String queryParam(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> body) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch and envelope

    private Map<String, Object> answer(String path, Form form) {
        synchronized (_lock) {
            try {
                return envelope(NO_ERROR, "", dispatch(path, form));
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), new LinkedHashMap<>());
            }
        }
    }

    private Map<String, Object> dispatch(String path, Form form) throws ApiError {
        switch (path) {
            case "Account/auth": return auth(form);
            case "Account/create": return create(form);
            case "Account/resetPassword": return resetPassword(form);
            case "Account/logout": return logout(form);
            case "Account/addDevice": return addDevice(form);
            case "Account/changeSettings": return changeSettings(form);
            case "Account/syncRecipients": return syncRecipients(form);
            case "Account/blockRecipients": return blockRecipients(form);
            case "Chat/getList": return chatGetList(form);
            case "Chat/create": return chatCreate(form);
            case "Chat/rename": return chatRename(form);
            case "Chat/remove": return chatRemove(form);
            case "Chat/addRecipients": return chatAddRecipients(form);
            case "Message/send": return messageSend(form);
            case "Message/remove": return messageRemove(form);
            case "Message/setAsRead": return messageSetAsRead(form);
            default: throw new ApiError(PROTOCOL_MISMATCH, "Unknown method " + path);
        }
    }

    private static Map<String, Object> envelope(int code, String message, Map<String, Object> result) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error", code);
        error.put("message", code == NO_ERROR ? "" : message);
        error.put("type", code == NO_ERROR ? "success" : "error");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_object", error);
        body.put("result_object", result);
        return body;
    }

    private Account requireSession(Form form) throws ApiError {
        String token = form.text("auth_token");
        Session session = token == null ? null : _sessions.get(token);
        if (session == null) {
            throw new ApiError(SESSION_NOT_EXIST, "Session does not exist");
        }
        if (session.expiresAt <= System.currentTimeMillis()) {
            _sessions.remove(token);
            throw new ApiError(SESSION_EXPIRED, "Session has expired");
        }
        Account account = _accounts.get(session.accountId);
        if (account == null) {
            throw new ApiError(SESSION_NOT_EXIST, "Session does not exist");
        }
        return account;
    }

    private String newSession(Account account) {
        byte[] bytes = new byte[24];
        _random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        _sessions.put(token.toString(), new Session(account.id, System.currentTimeMillis() + SESSION_LIFETIME_MILLIS));
        return token.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Account/*

    private Map<String, Object> auth(Form form) throws ApiError {
        String authType = form.text("auth_type");
        Account account;
        if ("1".equals(authType)) {
            String email = trimmed(form.text("email"));
            String password = form.text("password");
            if (email.isEmpty()) {
                throw new ApiError(EMAIL_INVALID, "Email is not specified");
            }
            if (password == null || password.isEmpty()) {
                throw new ApiError(PASSWORD_NOT_SPECIFIED, "Password is not specified");
            }
            account = accountByEmail(email);
            if (account == null) {
                throw new ApiError(EMAIL_NOT_FOUND, "Email not found");
            }
            if (account.passwordHash == null || !account.passwordHash.equals(password)) {
                throw new ApiError(INCORRECT_PASSWORD, "Incorrect password");
            }
        } else if ("2".equals(authType)) {
            // The access token stands for the sign-in service's identity, read as the email.
            String identity = trimmed(form.text("accessToken"));
            if (identity.isEmpty()) {
                throw new ApiError(INVALID_ACCESS_TOKEN, "Invalid access token");
            }
            account = accountByEmail(identity);
            if (account == null) {
                if (!EMAIL.matcher(identity).matches()) {
                    throw new ApiError(INVALID_ACCESS_TOKEN, "Invalid access token");
                }
                account = new Account(_nextAccountId++, identity, null, "", "", "");
                _accounts.put(account.id, account);
            }
        } else {
            throw new ApiError(PROTOCOL_MISMATCH, "Unknown auth_type");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", userJson(account, newSession(account)));
        return result;
    }

    private Map<String, Object> create(Form form) throws ApiError {
        Account account = createAccount(form.fields);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", userJson(account, newSession(account)));
        return result;
    }

    private Account createAccount(Map<String, String> fields) throws ApiError {
        String email = trimmed(fields.get("email"));
        String password = fields.get("password");
        String firstName = trimmed(fields.get("first_name"));
        String lastName = trimmed(fields.get("last_name"));
        String phone = cleanPhone(fields.get("phone"));
        if (!EMAIL.matcher(email).matches()) {
            throw new ApiError(EMAIL_INVALID, "Email is invalid");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(PASSWORD_NOT_SPECIFIED, "Password is not specified");
        }
        if (firstName.isEmpty()) {
            throw new ApiError(FIRST_NAME_INVALID, "First name is invalid");
        }
        if (lastName.isEmpty()) {
            throw new ApiError(LAST_NAME_INVALID, "Last name is invalid");
        }
        if (accountByEmail(email) != null) {
            throw new ApiError(EMAIL_IN_USE, "Email is in use");
        }
        if (!phone.isEmpty() && accountByPhone(phone) != null) {
            throw new ApiError(PHONE_IN_USE, "Phone is in use");
        }
        Account account = new Account(_nextAccountId++, email, password, firstName, lastName, phone);
        _accounts.put(account.id, account);
        return account;
    }

    private Map<String, Object> resetPassword(Form form) throws ApiError {
        String email = trimmed(form.text("email"));
        if (email.isEmpty()) {
            throw new ApiError(EMAIL_INVALID, "Email is not specified");
        }
        Account account = accountByEmail(email);
        if (account == null) {
            throw new ApiError(EMAIL_NOT_FOUND, "Email not found");
        }
        // No mail goes out from the stand-in; the request is only recorded on the account.
        account.passwordResetRequests++;
        return new LinkedHashMap<>();
    }

    private Map<String, Object> logout(Form form) throws ApiError {
        Account account = requireSession(form);
        _sessions.remove(form.text("auth_token"));
        String deviceToken = form.text("device_token");
        if (deviceToken != null) {
            account.devices.remove(deviceToken);
        }
        return new LinkedHashMap<>();
    }

    private Map<String, Object> addDevice(Form form) throws ApiError {
        Account account = requireSession(form);
        String deviceToken = trimmed(form.text("device_token"));
        String family = trimmed(form.text("device_family"));
        if (deviceToken.isEmpty()) {
            throw new ApiError(DEVICE_TOKEN_INVALID, "Device token is invalid");
        }
        if (family.isEmpty()) {
            throw new ApiError(DEVICE_FAMILY_INVALID, "Device family is invalid");
        }
        // A device belongs to one account at a time.
        for (Account other : _accounts.values()) {
            other.devices.remove(deviceToken);
        }
        account.devices.put(deviceToken, family);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> changeSettings(Form form) throws ApiError {
        Account account = requireSession(form);
        String firstName = form.text("first_name");
        String lastName = form.text("last_name");
        String phone = null;
        if (form.text("phone") != null) {
            phone = cleanPhone(form.text("phone"));
            Account owner = phone.isEmpty() ? null : accountByPhone(phone);
            if (owner != null && owner != account) {
                throw new ApiError(PHONE_IN_USE, "Phone is in use");
            }
        }
        String newPassword = form.text("password");
        if (newPassword != null) {
            String oldPassword = form.text("old_password");
            if (oldPassword == null || oldPassword.isEmpty()) {
                throw new ApiError(PASSWORD_NOT_SPECIFIED, "Old password is not specified");
            }
            if (account.passwordHash != null && !account.passwordHash.equals(oldPassword)) {
                throw new ApiError(INCORRECT_PASSWORD, "Incorrect password");
            }
        }
        String avatarName = form.text("profile_image_name");
        Upload avatar = form.files.get("profile_image");
        if (avatarName != null && !DELETE_AVATAR.equals(avatarName)) {
            if (!FILE_NAME.matcher(avatarName).matches()) {
                throw new ApiError(NAME_INVALID, "Profile image name is invalid");
            }
            if (avatar == null || avatar.data.length == 0) {
                throw new ApiError(NO_FILE_SELECTED, "Profile image is missing");
            }
        }

        if (firstName != null && !firstName.trim().isEmpty()) {
            account.firstName = firstName.trim();
        }
        if (lastName != null && !lastName.trim().isEmpty()) {
            account.lastName = lastName.trim();
        }
        if (phone != null) {
            account.phone = phone;
        }
        if (newPassword != null) {
            account.passwordHash = newPassword;
        }
        if (DELETE_AVATAR.equals(avatarName)) {
            if (account.avatarName != null) {
                account.avatarName = null;
                account.avatarTimestamp = nextAvatarTimestamp(account);
            }
        } else if (avatarName != null) {
            StoredFile current = account.avatarName == null ? null : _files.get(account.avatarName);
            boolean same = avatarName.equals(account.avatarName) && current != null && Arrays.equals(current.data, avatar.data);
            if (!same) {
                _files.put(avatarName, new StoredFile(avatar.contentType, avatar.data));
                account.avatarName = avatarName;
                account.avatarTimestamp = nextAvatarTimestamp(account);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", userJson(account, form.text("auth_token")));
        return result;
    }

    private static long nextAvatarTimestamp(Account account) {
        return Math.max(System.currentTimeMillis() / 1000, account.avatarTimestamp + 1);
    }

    /**
     * contacts = {"<uuid>": {"client_avatar_timestamp": "<long>", "client_avatar_name": "<name>"}}.
     * Answers the uuids the server knows: those of accounts (as app users, user_id > 0, plus each
     * such user's own type-1 recipient) and addresses learned from chats (user_id 0).
     */
    private Map<String, Object> syncRecipients(Form form) throws ApiError {
        Account viewer = requireSession(form);
        Map<String, Object> contacts = jsonObjectParam(form, "contacts");
        Map<String, Object> recipients = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : contacts.entrySet()) {
            String uuid = entry.getKey();
            Map<?, ?> clientAvatar = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : new HashMap<>();
            Map<String, Object> json = recipientJson(uuid, viewer, clientAvatar, true);
            if (json == null) {
                continue;
            }
            recipients.put(uuid, json);
            Account owner = accountByUuid(uuid);
            if (owner != null && !recipients.containsKey(owner.userUuid())) {
                Object ownClient = contacts.get(owner.userUuid());
                recipients.put(owner.userUuid(), recipientJson(owner.userUuid(), viewer,
                        ownClient instanceof Map ? (Map<?, ?>) ownClient : new HashMap<>(), true));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("recipients", recipients);
        return result;
    }

    /** recipients = {"<uuid>": {"is_blocked": 1|0}}; the flags are the caller's own. */
    private Map<String, Object> blockRecipients(Form form) throws ApiError {
        Account account = requireSession(form);
        Map<String, Object> recipients = jsonObjectParam(form, "recipients");
        Map<String, Boolean> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : recipients.entrySet()) {
            checkRecipientUuid(entry.getKey());
            if (!(entry.getValue() instanceof Map)) {
                throw new ApiError(RECIPIENT_SYNTAX_ERROR, "Recipient syntax error");
            }
            Object flag = ((Map<?, ?>) entry.getValue()).get("is_blocked");
            changes.put(entry.getKey(), flag != null && Json.asLong(flag, 0) > 0);
        }
        for (Map.Entry<String, Boolean> change : changes.entrySet()) {
            if (change.getValue()) {
                account.blocked.add(change.getKey());
            } else {
                account.blocked.remove(change.getKey());
            }
        }
        return new LinkedHashMap<>();
    }

    // ---------------------------------------------------------------------------------------------
    // Chat/*

    /** Chats of the caller changed since fromDate (seconds), with the messages sent since then. */
    private Map<String, Object> chatGetList(Form form) throws ApiError {
        Account viewer = requireSession(form);
        double fromDate;
        try {
            fromDate = form.text("fromDate") == null ? 0 : Double.parseDouble(form.text("fromDate"));
        } catch (NumberFormatException e) {
            throw new ApiError(PROTOCOL_MISMATCH, "fromDate is invalid");
        }
        Map<String, Object> chats = new LinkedHashMap<>();
        for (Chat chat : _chats.values()) {
            if (isMember(chat, viewer) && chat.updated >= fromDate) {
                chats.put(chat.uuid, chatJson(chat, viewer, fromDate));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("chats", chats);
        return result;
    }

    private Map<String, Object> chatCreate(Form form) throws ApiError {
        Account creator = requireSession(form);
        String uuid = trimmed(form.text("uuid"));
        String name = form.text("name");
        String type = form.text("chat_type");
        if (uuid.isEmpty()) {
            throw new ApiError(UUID_INVALID, "Chat uuid is invalid");
        }
        Chat existing = _chats.get(uuid);
        if (existing != null) {
            // A repeated create by its creator answers the chat again.
            if (existing.createdBy == creator.id && isMember(existing, creator)) {
                return chatResult(existing, creator);
            }
            throw new ApiError(UUID_IN_USE, "Chat uuid is in use");
        }
        if (name == null) {
            throw new ApiError(CHAT_NAME_UNDEFINED, "Chat name is not defined");
        }
        if (!CHAT_PRIVATE.equals(type) && !CHAT_GROUP.equals(type)) {
            throw new ApiError(CHAT_TYPE_UNKNOWN, "Chat type is unknown");
        }
        Map<String, Object> recipients = jsonObjectParam(form, "recipients");
        Map<String, KnownRecipient> participants = readRecipients(recipients);
        for (String own : creator.uuids()) {
            participants.remove(own);
        }
        if (participants.isEmpty()) {
            throw new ApiError(CHAT_OR_RECIPIENT_NOT_FOUND, "No recipients");
        }
        if (CHAT_PRIVATE.equals(type) && participants.size() != 1) {
            throw new ApiError(CHAT_TYPE_MISMATCH, "A private chat has exactly one recipient");
        }
        Chat chat = new Chat(uuid, name, type, creator.id, now());
        chat.participants.put(creator.userUuid(), Boolean.TRUE);
        for (KnownRecipient recipient : participants.values()) {
            learn(recipient);
            chat.participants.put(recipient.uuid, Boolean.TRUE);
        }
        _chats.put(uuid, chat);
        return chatResult(chat, creator);
    }

    private Map<String, Object> chatRename(Form form) throws ApiError {
        Account account = requireSession(form);
        Chat chat = memberChat(form.text("uuid"), account);
        String name = form.text("name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(CHAT_NAME_UNDEFINED, "Chat name is not defined");
        }
        chat.name = name;
        chat.updated = now();
        return new LinkedHashMap<>();
    }

    /** The caller leaves the chat: its entries become inactive; a chat nobody is left in goes. */
    private Map<String, Object> chatRemove(Form form) throws ApiError {
        Account account = requireSession(form);
        Chat chat = memberChat(form.text("uuid"), account);
        Set<String> own = new HashSet<>(account.uuids());
        for (Map.Entry<String, Boolean> participant : chat.participants.entrySet()) {
            if (own.contains(participant.getKey())) {
                participant.setValue(Boolean.FALSE);
            }
        }
        chat.updated = now();
        boolean anyoneLeft = false;
        for (Account other : _accounts.values()) {
            anyoneLeft |= isMember(chat, other);
        }
        if (!anyoneLeft) {
            _chats.remove(chat.uuid);
            for (Iterator<Message> it = _messages.values().iterator(); it.hasNext(); ) {
                Message message = it.next();
                if (message.chatUuid.equals(chat.uuid)) {
                    if (message.attachment != null && message.attachment.filename != null) {
                        _files.remove(message.attachment.filename);
                    }
                    it.remove();
                }
            }
        }
        return new LinkedHashMap<>();
    }

    /** chat_uuid, recipients = {"<uuid>": {"address": "<value>"}}; answers the whole chat. */
    private Map<String, Object> chatAddRecipients(Form form) throws ApiError {
        Account account = requireSession(form);
        Chat chat = memberChat(form.text("chat_uuid"), account);
        if (!CHAT_GROUP.equals(chat.type)) {
            throw new ApiError(CHAT_TYPE_MISMATCH, "Recipients can only be added to a group chat");
        }
        Map<String, KnownRecipient> recipients = readRecipients(jsonObjectParam(form, "recipients"));
        if (recipients.isEmpty()) {
            throw new ApiError(CHAT_OR_RECIPIENT_NOT_FOUND, "No recipients");
        }
        boolean added = false;
        for (KnownRecipient recipient : recipients.values()) {
            learn(recipient);
            if (!Boolean.TRUE.equals(chat.participants.get(recipient.uuid))) {
                chat.participants.put(recipient.uuid, Boolean.TRUE);
                added = true;
            }
        }
        if (!added) {
            throw new ApiError(USER_ALREADY_ADDED, "Recipients are already in the chat");
        }
        chat.updated = now();
        return chatResult(chat, account);
    }

    private Map<String, Object> chatResult(Chat chat, Account viewer) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("chat", chatJson(chat, viewer, Double.NEGATIVE_INFINITY));
        return result;
    }

    private Chat memberChat(String uuid, Account account) throws ApiError {
        Chat chat = uuid == null ? null : _chats.get(uuid);
        if (chat == null) {
            throw new ApiError(CHAT_NOT_FOUND, "Chat not found");
        }
        if (!isMember(chat, account)) {
            throw new ApiError(CHAT_OR_RECIPIENT_NOT_FOUND, "Not a member of the chat");
        }
        return chat;
    }

    /**
     * Reads {"<uuid>": {"address": ..., "first_name": ..., "last_name": ...}}. A uuid must be
     * "<1|2|3>-<salted hash of the address>"; one without an address must belong to an account.
     */
    private Map<String, KnownRecipient> readRecipients(Map<String, Object> json) throws ApiError {
        Map<String, KnownRecipient> recipients = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String uuid = entry.getKey();
            checkRecipientUuid(uuid);
            if (!(entry.getValue() instanceof Map)) {
                throw new ApiError(RECIPIENT_SYNTAX_ERROR, "Recipient syntax error");
            }
            Map<?, ?> fields = (Map<?, ?>) entry.getValue();
            Object address = fields.get("address");
            if (address == null) {
                if (accountByUuid(uuid) == null && !_directory.containsKey(uuid)) {
                    throw new ApiError(RECIPIENT_SYNTAX_ERROR, "Recipient address is missing");
                }
            } else if (!uuid.equals(uuid.substring(0, 2) + SimpleCrypto.saltedSHA256(address.toString()))) {
                throw new ApiError(UUID_INVALID, "Recipient uuid does not match its address");
            }
            recipients.put(uuid, new KnownRecipient(uuid, address == null ? null : address.toString(),
                    stringOrNull(fields.get("first_name")), stringOrNull(fields.get("last_name"))));
        }
        return recipients;
    }

    private void learn(KnownRecipient recipient) {
        if (recipient.address == null) {
            return;
        }
        KnownRecipient known = _directory.get(recipient.uuid);
        if (known == null) {
            _directory.put(recipient.uuid, recipient);
        } else {
            if (recipient.firstName != null) {
                known.firstName = recipient.firstName;
            }
            if (recipient.lastName != null) {
                known.lastName = recipient.lastName;
            }
        }
    }

    private static void checkRecipientUuid(String uuid) throws ApiError {
        if (uuid == null || !RECIPIENT_UUID.matcher(uuid).matches()) {
            throw new ApiError(UUID_INVALID, "Recipient uuid is invalid");
        }
    }

    private boolean isMember(Chat chat, Account account) {
        for (String uuid : account.uuids()) {
            if (Boolean.TRUE.equals(chat.participants.get(uuid))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Message/*

    /**
     * chat_uuid, uuid, date_created (seconds), and one of: text; filedata (+ length for audio);
     * longitude + latitude. Answers {"messages": {"<uuid>": message}}.
     */
    private Map<String, Object> messageSend(Form form) throws ApiError {
        Account sender = requireSession(form);
        String uuid = parseUuid(form.text("uuid"));
        Chat chat = memberChat(form.text("chat_uuid"), sender);
        if (_messages.containsKey(uuid)) {
            throw new ApiError(DUPLICATE_MESSAGE_UUID, "Duplicate message uuid");
        }
        double date = now();
        double dateCreated = date;
        if (form.text("date_created") != null) {
            try {
                dateCreated = Double.parseDouble(form.text("date_created"));
            } catch (NumberFormatException e) {
                throw new ApiError(PROTOCOL_MISMATCH, "date_created is invalid");
            }
        }

        Message message = new Message(uuid, chat.uuid, sender.id, senderUuid(chat, sender), date, dateCreated);
        Upload upload = form.files.get("filedata");
        if (upload != null) {
            if (upload.data.length == 0) {
                throw new ApiError(NO_FILE_SELECTED, "File is empty");
            }
            String mime = upload.contentType == null || upload.contentType.isEmpty()
                    || upload.contentType.equals("application/octet-stream") ? mimeForName(upload.filename) : upload.contentType;
            Attachment attachment = new Attachment(ATTACHMENT_FILE);
            if (form.text("length") != null || mime.startsWith("audio")) {
                message.type = MESSAGE_AUDIO;
                try {
                    attachment.length = form.text("length") == null ? 0 : Float.parseFloat(form.text("length"));
                } catch (NumberFormatException e) {
                    throw new ApiError(LENGTH_INVALID, "Length is invalid");
                }
            } else if (mime.startsWith("image")) {
                message.type = MESSAGE_IMAGE;
                int[] size = imageSize(upload.data);
                attachment.width = size[0];
                attachment.height = size[1];
            } else {
                throw new ApiError(FILE_EXTENSION_STOPPED, "File type is not accepted");
            }
            String extension = extension(upload.filename);
            if (extension.isEmpty()) {
                extension = mime.startsWith("image") ? ".jpg" : ".m4a";
            }
            attachment.filename = uuid + extension;
            attachment.mime = mime;
            attachment.filesize = upload.data.length;
            _files.put(attachment.filename, new StoredFile(mime, upload.data));
            message.attachment = attachment;
        } else if (form.text("longitude") != null || form.text("latitude") != null) {
            Attachment attachment = new Attachment(ATTACHMENT_LOCATION);
            attachment.longitude = coordinate(form.text("longitude"), 180, LONGITUDE_INVALID, "Longitude is invalid");
            attachment.latitude = coordinate(form.text("latitude"), 90, LATITUDE_INVALID, "Latitude is invalid");
            message.type = MESSAGE_LOCATION;
            message.attachment = attachment;
        } else if (form.text("text") != null) {
            message.type = MESSAGE_TEXT;
            message.text = form.text("text");
        } else {
            throw new ApiError(NO_FILE_SELECTED, "Nothing to send");
        }
        message.readBy.add(sender.id);
        _messages.put(uuid, message);
        chat.updated = date;

        Map<String, Object> messages = new LinkedHashMap<>();
        messages.put(uuid, messageJson(message, sender));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("messages", messages);
        return result;
    }

    /** messages = ["<uuid>", ...]: removed for the caller; unknown uuids are skipped. */
    private Map<String, Object> messageRemove(Form form) throws ApiError {
        Account account = requireSession(form);
        for (Message message : callerMessages(form, account)) {
            message.removedFor.add(account.id);
        }
        return new LinkedHashMap<>();
    }

    /** messages = ["<uuid>", ...]: marked read by the caller; unknown uuids are skipped. */
    private Map<String, Object> messageSetAsRead(Form form) throws ApiError {
        Account account = requireSession(form);
        for (Message message : callerMessages(form, account)) {
            message.readBy.add(account.id);
        }
        return new LinkedHashMap<>();
    }

    private List<Message> callerMessages(Form form, Account account) throws ApiError {
        String param = form.text("messages");
        Object json;
        try {
            json = param == null ? null : Json.parse(param);
        } catch (IllegalArgumentException e) {
            json = null;
        }
        if (!(json instanceof List) || ((List<?>) json).isEmpty()) {
            throw new ApiError(PROTOCOL_MISMATCH, "messages must be a JSON array of uuids");
        }
        List<Message> found = new ArrayList<>();
        for (Object item : (List<?>) json) {
            String uuid = parseUuid(item == null ? null : item.toString());
            Message message = _messages.get(uuid);
            Chat chat = message == null ? null : _chats.get(message.chatUuid);
            if (chat != null && isMember(chat, account)) {
                found.add(message);
            }
        }
        return found;
    }

    private static String parseUuid(String text) throws ApiError {
        try {
            return UUID.fromString(text.trim()).toString();
        } catch (RuntimeException e) {
            throw new ApiError(UUID_INVALID, "Uuid is invalid");
        }
    }

    private static double coordinate(String text, double limit, int code, String message) throws ApiError {
        try {
            double value = Double.parseDouble(text);
            if (Double.isNaN(value) || Math.abs(value) > limit) {
                throw new ApiError(code, message);
            }
            return value;
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(code, message);
        }
    }

    /** The uuid through which the sender takes part in the chat (its own type-1 uuid for a creator). */
    private String senderUuid(Chat chat, Account sender) {
        for (String uuid : sender.uuids()) {
            if (Boolean.TRUE.equals(chat.participants.get(uuid))) {
                return uuid;
            }
        }
        return sender.userUuid();
    }

    private static int[] imageSize(byte[] data) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                return new int[]{image.getWidth(), image.getHeight()};
            }
        } catch (IOException | RuntimeException e) {
            // not a readable image: sizes stay unknown
        }
        return new int[]{0, 0};
    }

    // ---------------------------------------------------------------------------------------------
    // JSON shapes (the @JsonProperty names of User, Chats, Messages, Attachments, Recipients, Avatar)

    private static Map<String, Object> userJson(Account account, String token) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("email", account.email);
        user.put("token", token);
        user.put("id", String.valueOf(account.id));
        user.put("phone", account.phone);
        user.put("first_name", account.firstName);
        user.put("last_name", account.lastName);
        user.put("server_avatar_timestamp", String.valueOf(account.avatarTimestamp));
        return user;
    }

    private Map<String, Object> chatJson(Chat chat, Account viewer, double messagesSince) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uuid", chat.uuid);
        json.put("name", chat.name);
        json.put("chat_type", chat.type);
        json.put("created_by", String.valueOf(chat.createdBy));
        int unread = 0;
        Map<String, Object> messages = new LinkedHashMap<>();
        for (Message message : _messages.values()) {
            if (!message.chatUuid.equals(chat.uuid) || !visibleTo(message, viewer)) {
                continue;
            }
            if (!message.readBy.contains(viewer.id)) {
                unread++;
            }
            if (message.date >= messagesSince) {
                messages.put(message.uuid, messageJson(message, viewer));
            }
        }
        json.put("messages_unread", unread);
        json.put("messages", messages);
        Map<String, Object> active = new LinkedHashMap<>();
        Map<String, Object> inactive = new LinkedHashMap<>();
        for (Map.Entry<String, Boolean> participant : chat.participants.entrySet()) {
            Map<String, Object> recipient = recipientJson(participant.getKey(), viewer, null, false);
            recipient.put("status", participant.getValue() ? 1 : 0);
            (participant.getValue() ? active : inactive).put(participant.getKey(), recipient);
        }
        json.put("active_recipients", active);
        json.put("inactive_recipients", inactive);
        return json;
    }

    /** Removed messages and those of senders the viewer has blocked are not shown to the viewer. */
    private boolean visibleTo(Message message, Account viewer) {
        if (message.removedFor.contains(viewer.id)) {
            return false;
        }
        Account sender = _accounts.get(message.senderId);
        if (message.senderId != viewer.id && sender != null) {
            for (String uuid : sender.uuids()) {
                if (viewer.blocked.contains(uuid)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Map<String, Object> messageJson(Message message, Account viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uuid", message.uuid);
        json.put("chat_uuid", message.chatUuid);
        json.put("message_type", message.type);
        json.put("is_read", message.readBy.contains(viewer.id));
        json.put("text", message.text);
        json.put("is_archived", 0);
        json.put("date", message.date);
        json.put("date_created", message.dateCreated);
        json.put("sender_id", message.senderUuid);
        Map<String, Object> attachments = new LinkedHashMap<>();
        if (message.attachment != null) {
            Attachment a = message.attachment;
            Map<String, Object> attachment = new LinkedHashMap<>();
            attachment.put("message_uuid", message.uuid);
            attachment.put("attachment_type", a.type);
            attachment.put("filename", a.filename);
            attachment.put("mime", a.mime);
            attachment.put("filesize", a.filesize);
            attachment.put("width", a.width);
            attachment.put("height", a.height);
            attachment.put("longitude", a.longitude);
            attachment.put("latitude", a.latitude);
            attachment.put("length", a.length);
            attachment.put("code", 0);
            attachments.put("0", attachment);
        }
        json.put("attachments", attachments);
        return json;
    }

    /**
     * A recipient as the viewer sees it, or null when the server knows nothing of the uuid. With
     * clientAvatar (syncRecipients) the avatar goes only when the client's copy differs; without
     * it, whenever the user has one.
     */
    private Map<String, Object> recipientJson(String uuid, Account viewer, Map<?, ?> clientAvatar, boolean nullIfUnknown) {
        Account owner = accountByUuid(uuid);
        KnownRecipient known = _directory.get(uuid);
        if (owner == null && known == null && nullIfUnknown) {
            return null;
        }
        String type = uuid.length() > 1 ? uuid.substring(0, 1) : "0";
        String address = known == null ? null : known.address;
        if (owner != null) {
            address = TYPE_USER.equals(type) ? String.valueOf(owner.id) : TYPE_EMAIL.equals(type) ? owner.email : owner.phone;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("address", address);
        json.put("type_id", type);
        json.put("hash", uuid.length() > 2 ? uuid.substring(2) : "");
        json.put("user_id", owner == null ? 0 : owner.id);
        json.put("first_name", owner != null ? owner.firstName : known == null ? null : known.firstName);
        json.put("last_name", owner != null ? owner.lastName : known == null ? null : known.lastName);
        json.put("status", 1);
        json.put("is_blocked", viewer.blocked.contains(uuid));
        if (owner != null && (owner.avatarName != null || owner.avatarTimestamp > 0)) {
            boolean send = true;
            if (clientAvatar != null) {
                long clientTimestamp = Json.asLong(clientAvatar.get("client_avatar_timestamp"), 0);
                Object clientName = clientAvatar.get("client_avatar_name");
                send = clientTimestamp != owner.avatarTimestamp
                        || !String.valueOf(owner.avatarName).equals(String.valueOf(clientName));
            }
            if (send) {
                Map<String, Object> avatar = new LinkedHashMap<>();
                StoredFile file = owner.avatarName == null ? null : _files.get(owner.avatarName);
                avatar.put("name", owner.avatarName == null ? "" : owner.avatarName);
                avatar.put("data", file == null ? null : Base64.getEncoder().encodeToString(file.data));
                avatar.put("timestamp", String.valueOf(owner.avatarTimestamp));
                json.put("avatar", avatar);
            }
        }
        return json;
    }

    // ---------------------------------------------------------------------------------------------
    // Lookups and small helpers

    private Account accountByEmail(String email) {
        for (Account account : _accounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private Account accountByPhone(String phone) {
        for (Account account : _accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account accountByUuid(String uuid) {
        for (Account account : _accounts.values()) {
            if (account.uuids().contains(uuid)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> jsonObjectParam(Form form, String key) throws ApiError {
        String text = form.text(key);
        if (text == null) {
            throw new ApiError(RECIPIENT_SYNTAX_ERROR, key + " is missing");
        }
        try {
            Object json = Json.parse(text);
            if (json instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) json;
                return map;
            }
        } catch (IllegalArgumentException e) {
            // answered below
        }
        throw new ApiError(RECIPIENT_SYNTAX_ERROR, key + " is not a JSON object");
    }

    /** Digits only, as the app cleans numbers; anything but digits, spaces and + ( ) - . is refused. */
    private static String cleanPhone(String phone) throws ApiError {
        if (phone == null) {
            return "";
        }
        if (!phone.matches("[0-9+()\\-. ]*")) {
            throw new ApiError(PHONE_INVALID, "Phone number is invalid");
        }
        return phone.replaceAll("[^0-9]", "");
    }

    private static String trimmed(String text) {
        return text == null ? "" : text.trim();
    }

    private static String stringOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    private static String extension(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.US);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : "";
    }

    static String mimeForName(String name) {
        String ext = extension(name);
        switch (ext) {
            case ".jpg":
            case ".jpeg": return "image/jpeg";
            case ".png": return "image/png";
            case ".m4a": return "audio/mp4";
            default:
                String guessed = URLConnection.guessContentTypeFromName(name == null ? "" : name);
                return guessed == null ? "application/octet-stream" : guessed;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // State

    static final class Account {
        final long id;
        String email;
        String passwordHash;
        String firstName;
        String lastName;
        String phone;
        String avatarName;
        long avatarTimestamp;
        int passwordResetRequests;
        final Map<String, String> devices = new LinkedHashMap<>();
        final Set<String> blocked = new HashSet<>();

        Account(long id, String email, String passwordHash, String firstName, String lastName, String phone) {
            this.id = id;
            this.email = email;
            this.passwordHash = passwordHash;
            this.firstName = firstName;
            this.lastName = lastName;
            this.phone = phone;
        }

        String userUuid() {
            return TYPE_USER + "-" + SimpleCrypto.saltedSHA256(String.valueOf(id));
        }

        /** The recipient uuids that stand for this user: type 1 (user id), 2 (email), 3 (phone). */
        List<String> uuids() {
            List<String> uuids = new ArrayList<>();
            uuids.add(userUuid());
            uuids.add(TYPE_EMAIL + "-" + SimpleCrypto.saltedSHA256(email));
            if (!phone.isEmpty()) {
                uuids.add(TYPE_PHONE + "-" + SimpleCrypto.saltedSHA256(phone));
            }
            return uuids;
        }
    }

    static final class Session {
        final long accountId;
        long expiresAt;

        Session(long accountId, long expiresAt) {
            this.accountId = accountId;
            this.expiresAt = expiresAt;
        }
    }

    static final class KnownRecipient {
        final String uuid;
        final String address;
        String firstName;
        String lastName;

        KnownRecipient(String uuid, String address, String firstName, String lastName) {
            this.uuid = uuid;
            this.address = address;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    static final class Chat {
        final String uuid;
        String name;
        final String type;
        final long createdBy;
        double updated;
        // recipient uuid -> active
        final Map<String, Boolean> participants = new LinkedHashMap<>();

        Chat(String uuid, String name, String type, long createdBy, double created) {
            this.uuid = uuid;
            this.name = name;
            this.type = type;
            this.createdBy = createdBy;
            this.updated = created;
        }
    }

    static final class Message {
        final String uuid;
        final String chatUuid;
        final long senderId;
        final String senderUuid;
        final double date;
        final double dateCreated;
        String type;
        String text;
        Attachment attachment;
        final Set<Long> readBy = new HashSet<>();
        final Set<Long> removedFor = new HashSet<>();

        Message(String uuid, String chatUuid, long senderId, String senderUuid, double date, double dateCreated) {
            this.uuid = uuid;
            this.chatUuid = chatUuid;
            this.senderId = senderId;
            this.senderUuid = senderUuid;
            this.date = date;
            this.dateCreated = dateCreated;
        }
    }

    static final class Attachment {
        final String type;
        String filename;
        String mime;
        long filesize;
        int width;
        int height;
        double longitude;
        double latitude;
        float length;

        Attachment(String type) {
            this.type = type;
        }
    }

    static final class StoredFile {
        final String mime;
        final byte[] data;

        StoredFile(String mime, byte[] data) {
            this.mime = mime;
            this.data = data;
        }
    }

    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Upload {
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Request bodies: multipart/form-data (as mimecraft writes it: "Content-Disposition: name=key",
    // part lengths that may count characters rather than bytes, so parts are cut at the boundary)
    // and application/x-www-form-urlencoded.

    static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String text(String key) {
            return fields.get(key);
        }

        static Form parse(String contentType, byte[] body) {
            Form form = new Form();
            if (contentType == null) {
                throw new IllegalArgumentException("Missing Content-Type");
            }
            String lower = contentType.toLowerCase(Locale.US);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    form.fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
                return form;
            }
            if (!lower.startsWith("multipart/")) {
                throw new IllegalArgumentException("Unsupported Content-Type " + contentType);
            }
            String boundary = headerParams(contentType).get("boundary");
            if (boundary == null || boundary.isEmpty()) {
                throw new IllegalArgumentException("Missing multipart boundary");
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            if (pos < 0) {
                throw new IllegalArgumentException("Multipart body without parts");
            }
            while (true) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start = skipLineEnd(body, start);
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    throw new IllegalArgumentException("Unterminated multipart body");
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                } else if (end >= 1 && body[end - 1] == '\n') {
                    end -= 1;
                }
                form.addPart(Arrays.copyOfRange(body, start, Math.max(start, end)));
                pos = next;
            }
            return form;
        }

        private void addPart(byte[] part) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            int bodyStart = headerEnd + 4;
            if (headerEnd < 0) {
                headerEnd = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                bodyStart = headerEnd + 2;
            }
            if (headerEnd < 0) {
                throw new IllegalArgumentException("Multipart part without headers");
            }
            Map<String, String> headers = new HashMap<>();
            for (String line : new String(part, 0, headerEnd, StandardCharsets.UTF_8).split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            Map<String, String> disposition = headerParams(headers.getOrDefault("content-disposition", ""));
            String name = disposition.get("name");
            if (name == null) {
                throw new IllegalArgumentException("Multipart part without a name");
            }
            byte[] data = Arrays.copyOfRange(part, bodyStart, part.length);
            String filename = disposition.get("filename");
            if (filename != null) {
                files.put(name, new Upload(filename, headers.get("content-type"), data));
            } else {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }

        /** "form-data; name=\"a\"", "name=a; filename=\"b\"", "multipart/form-data; boundary=x" */
        private static Map<String, String> headerParams(String header) {
            Map<String, String> params = new HashMap<>();
            for (String token : header.split(";")) {
                int eq = token.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String value = token.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                params.put(token.substring(0, eq).trim().toLowerCase(Locale.US), value);
            }
            return params;
        }

        private static int skipLineEnd(byte[] body, int pos) {
            if (pos < body.length && body[pos] == '\r') {
                pos++;
            }
            if (pos < body.length && body[pos] == '\n') {
                pos++;
            }
            return pos;
        }

        private static int indexOf(byte[] haystack, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (haystack[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Minimal JSON: objects (LinkedHashMap), arrays (ArrayList), strings, numbers (Long or Double),
    // booleans and null.

    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.pos != text.length()) {
                throw new IllegalArgumentException("Trailing characters in JSON");
            }
            return value;
        }

        static long asLong(Object value, long fallback) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            if (value != null) {
                try {
                    return (long) Double.parseDouble(value.toString().trim());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
            return fallback;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("Unexpected end of JSON");
            }
            char c = text.charAt(pos);
            switch (c) {
                case '{': return object();
                case '[': return array();
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default: return number();
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw new IllegalArgumentException("Expected a key at " + pos);
                }
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect('}');
                    return map;
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect(']');
                    return list;
                }
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    throw new IllegalArgumentException("Unterminated string");
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (pos >= text.length()) {
                    throw new IllegalArgumentException("Unterminated string");
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw new IllegalArgumentException("Bad unicode escape");
                        }
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: throw new IllegalArgumentException("Bad escape \\" + e);
                }
            }
        }

        private Object number() {
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String n = text.substring(start, pos);
            if (n.isEmpty()) {
                throw new IllegalArgumentException("Unexpected character at " + start);
            }
            try {
                if (n.contains(".") || n.contains("e") || n.contains("E")) {
                    return Double.parseDouble(n);
                }
                return Long.parseLong(n);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad number " + n);
            }
        }

        private Object literal(String word, Object value) {
            if (!text.startsWith(word, pos)) {
                throw new IllegalArgumentException("Unexpected token at " + pos);
            }
            pos += word.length();
            return value;
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private char peek() {
            if (pos >= text.length()) {
                throw new IllegalArgumentException("Unexpected end of JSON");
            }
            return text.charAt(pos);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
            }
            pos++;
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof String) {
                quote(sb, (String) value);
            } else if (value instanceof Boolean) {
                sb.append(value);
            } else if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                sb.append(Double.isFinite(d) ? new java.math.BigDecimal(Double.toString(d)).toPlainString() : "0");
            } else if (value instanceof Number) {
                sb.append(((Number) value).longValue());
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(sb, String.valueOf(entry.getKey()));
                    sb.append(':');
                    write(sb, entry.getValue());
                }
                sb.append('}');
            } else if (value instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object item : (Collection<?>) value) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, item);
                }
                sb.append(']');
            } else {
                quote(sb, value.toString());
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
