// Stand-in for the app's API server: answers the SDK's requests on loopback from the data files in
// stubs/server/data and keeps what it receives (users, push tokens, events, logouts).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API server on 127.0.0.1. POST /api/{id} answers the SDK's requests (contract 3 of the brief),
 * POST /api/event records an app event, GET /media/{file} serves placeholder media, and
 * GET /_state gives what the server has received as JSON.
 * <p>
 * Data files are read from the directory in system property "server.data" (default
 * stubs/server/data) on every request, with "{server}" replaced by "http://" + the Host header.
 * What it receives is kept in memory and appended, one JSON object a line, to server-state.json in
 * the directory in system property "server.state" (default target).
 * <p>
 * {@link #start(int)} starts one server per port in this JVM. Another class loader in the same JVM
 * (e.g. a second Robolectric sandbox) that starts the same port gets an instance that reads the
 * running server's state through GET /_state.
 */
public final class ApiServer
{
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<Integer, ApiServer> RUNNING = new HashMap<>();

    private final int port;
    private final File dataDir;
    private final File stateFile;
    private HttpServer http;
    private ExecutorService executor;

    // what the server has received: uuid -> user id, user id -> push token, events, logged-out users
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int lastUserNumber = 1000;

    private ApiServer(int port)
    {
        this.port = port;
        this.dataDir = new File(System.getProperty("server.data", "stubs/server/data"));
        this.stateFile = new File(System.getProperty("server.state", "target"), "server-state.json");
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already started for that port. */
    public static synchronized ApiServer start(int port)
    {
        ApiServer server = RUNNING.get(port);
        if (server != null)
            return server;
        server = new ApiServer(port);
        try
        {
            server.bind();
        }
        catch (BindException exception)
        {
            // the port is taken: by this server started from another class loader, or by something else
            if (server.fetchState() == null)
                throw new IllegalStateException("port " + port + " is in use", exception);
        }
        catch (IOException exception)
        {
            throw new IllegalStateException(exception);
        }
        RUNNING.put(port, server);
        return server;
    }

    /** Runs the server in this process until it is killed: args[0] is the port (default 8089). */
    public static void main(String[] args)
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("API server stand-in on http://127.0.0.1:" + port + "/");
    }

    private void bind() throws IOException
    {
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), this.port), 0);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server-" + this.port);
            thread.setDaemon(true);
            return thread;
        });
        this.http.setExecutor(this.executor);
        this.http.createContext("/api/", this::handleApi);
        this.http.createContext("/media/", this::handleMedia);
        this.http.createContext("/_state", this::handleState);
        this.http.start();
    }

    /** Stops the server if this instance runs it. */
    public void stop()
    {
        synchronized (ApiServer.class)
        {
            RUNNING.remove(this.port);
        }
        if (this.http != null)
        {
            this.http.stop(0);
            this.executor.shutdownNow();
            this.http = null;
        }
    }

    public int getPort()
    {
        return this.port;
    }

    /** The base address the app uses, e.g. "http://127.0.0.1:8089/". */
    public String getUrl()
    {
        return "http://127.0.0.1:" + this.port + "/";
    }

    /** Registered users: uuid -> user id. */
    public Map<String, String> getUsers()
    {
        if (this.http == null)
            return GSON.fromJson(fetchState().get("users"), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        synchronized (this)
        {
            return new LinkedHashMap<>(this.users);
        }
    }

    /** Push tokens (request 2): user id -> token. */
    public Map<String, String> getTokens()
    {
        if (this.http == null)
            return GSON.fromJson(fetchState().get("tokens"), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        synchronized (this)
        {
            return new LinkedHashMap<>(this.tokens);
        }
    }

    /** App events in arrival order, each with every field sent ("event", the map's keys, api_key, user_id, device_type). */
    public List<Map<String, String>> getEvents()
    {
        return fieldList("events", this.events);
    }

    /** User ids of the logouts (104 with action=logout), in arrival order. */
    public List<String> getLogouts()
    {
        if (this.http == null)
            return GSON.fromJson(fetchState().get("logouts"), new TypeToken<ArrayList<String>>() {}.getType());
        synchronized (this)
        {
            return new ArrayList<>(this.logouts);
        }
    }

    /** Every POST /api/{id} in arrival order: its form fields plus "request" = the id. */
    public List<Map<String, String>> getRequests()
    {
        return fieldList("requests", this.requests);
    }

    private List<Map<String, String>> fieldList(String name, List<Map<String, String>> list)
    {
        if (this.http == null)
            return GSON.fromJson(fetchState().get(name), new TypeToken<ArrayList<LinkedHashMap<String, String>>>() {}.getType());
        synchronized (this)
        {
            return new ArrayList<>(list);
        }
    }

    private synchronized JsonObject state()
    {
        JsonObject state = new JsonObject();
        state.add("users", GSON.toJsonTree(this.users));
        state.add("tokens", GSON.toJsonTree(this.tokens));
        state.add("events", GSON.toJsonTree(this.events));
        state.add("logouts", GSON.toJsonTree(this.logouts));
        state.add("requests", GSON.toJsonTree(this.requests));
        return state;
    }

    /** The state of the server running on this port, or null when none answers. */
    private JsonObject fetchState()
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl() + "_state").openConnection();
            try (InputStream in = connection.getInputStream())
            {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        catch (IOException | RuntimeException exception)
        {
            return null;
        }
    }

    // ---- HTTP handlers

    private void handleState(HttpExchange exchange) throws IOException
    {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(state()).getBytes(StandardCharsets.UTF_8));
    }

    private void handleMedia(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        File file = new File(new File(this.dataDir, "media"), name);
        if (!exchange.getRequestMethod().equals("GET") || name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile())
        {
            sendJson(exchange, 404, error("no media " + name));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void handleApi(HttpExchange exchange) throws IOException
    {
        try
        {
            String request = exchange.getRequestURI().getPath().substring("/api/".length());
            if (!exchange.getRequestMethod().equals("POST"))
            {
                sendJson(exchange, 405, error("POST only"));
                return;
            }
            Map<String, String> form = parseForm(readBody(exchange));
            Map<String, String> logged = new LinkedHashMap<>();
            logged.put("request", request);
            logged.putAll(form);
            synchronized (this)
            {
                this.requests.add(logged);
            }
            String server = "http://" + (exchange.getRequestHeaders().getFirst("Host") != null
                    ? exchange.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + this.port);
            answer(exchange, request, form, server);
        }
        catch (RuntimeException | IOException exception)
        {
            sendJson(exchange, 500, error(String.valueOf(exception)));
        }
    }

    private void answer(HttpExchange exchange, String request, Map<String, String> form, String server) throws IOException
    {
        switch (request)
        {
            case "event":
                record("event", form);
                synchronized (this)
                {
                    this.events.add(form);
                }
                sendJson(exchange, 200, response("200"));
                return;
            case "104":
                if ("logout".equals(form.get("action")))
                {
                    String userId = value(form, "user_id");
                    synchronized (this)
                    {
                        this.logouts.add(userId);
                    }
                    record("logout", Map.of("user_id", userId));
                    sendJson(exchange, 200, response("200"));
                    return;
                }
                String uuid = value(form, "uuid");
                if (uuid.isEmpty())
                {
                    sendJson(exchange, 400, error("uuid is missing"));
                    return;
                }
                String userId;
                boolean created = false;
                synchronized (this)
                {
                    userId = this.users.get(uuid);
                    if (userId == null)
                    {
                        userId = String.valueOf(++this.lastUserNumber);
                        this.users.put(uuid, userId);
                        created = true;
                    }
                }
                if (created)
                    record("user", Map.of("uuid", uuid, "user_id", userId));
                JsonObject registered = response(created ? "200" : "201");
                registered.addProperty("user_id", userId);
                sendJson(exchange, 200, registered);
                return;
            case "6":
                JsonObject config = data("config.json", server).getAsJsonObject();
                config.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                sendJson(exchange, 200, config);
                return;
            case "2":
                String token = value(form, "gcm_regid");
                if (token.isEmpty())
                {
                    sendJson(exchange, 400, error("gcm_regid is missing"));
                    return;
                }
                String tokenUser = value(form, "user_id");
                synchronized (this)
                {
                    this.tokens.put(tokenUser, token);
                }
                record("token", Map.of("user_id", tokenUser, "token", token));
                sendJson(exchange, 200, response("200"));
                return;
            case "201":
                JsonObject channels = new JsonObject();
                channels.add("list", data("channels.json", server));
                sendJson(exchange, 200, channels);
                return;
            case "202":
                programPage(exchange, form, server);
                return;
            case "203":
            case "221":
                JsonObject program = program(value(form, "program_id"), server);
                if (program == null)
                {
                    sendJson(exchange, 404, error("no program " + value(form, "program_id")));
                    return;
                }
                sendJson(exchange, 200, request.equals("203") ? contentItem(program) : programUrl(program));
                return;
            case "211":
                JsonArray notifications = data("notifications.json", server).getAsJsonArray();
                JsonObject list = new JsonObject();
                list.addProperty("unread", notifications.size());
                list.add("list", notifications);
                sendJson(exchange, 200, list);
                return;
            default:
                sendJson(exchange, 404, error("unknown request " + request));
        }
    }

    /** 202: the page of the programs whose channel_id is in folder_ids (all when absent). */
    private void programPage(HttpExchange exchange, Map<String, String> form, String server) throws IOException
    {
        int limit;
        int page;
        try
        {
            limit = Integer.parseInt(form.getOrDefault("limit", "15"));
            page = Integer.parseInt(form.getOrDefault("page", "0"));
        }
        catch (NumberFormatException exception)
        {
            sendJson(exchange, 400, error("limit and page must be numbers"));
            return;
        }
        if (limit <= 0 || page < 0)
        {
            sendJson(exchange, 400, error("limit must be positive and page not negative"));
            return;
        }
        Set<String> channelIds = null;
        if (form.containsKey("folder_ids"))
        {
            channelIds = new HashSet<>();
            for (String id : form.get("folder_ids").split(","))
            {
                if (!id.trim().isEmpty())
                    channelIds.add(id.trim());
            }
        }
        JsonArray matching = new JsonArray();
        for (JsonElement element : data("programs.json", server).getAsJsonArray())
        {
            JsonObject program = element.getAsJsonObject();
            if (channelIds == null || channelIds.contains(string(program, "channel_id")))
            {
                // the list item carries the program's own fields; url and the content item are other requests
                program.remove("url");
                program.remove("audio_tracks");
                program.remove("interact_actions");
                matching.add(program);
            }
        }
        JsonArray list = new JsonArray();
        long first = (long) page * limit;
        for (long i = first; i < matching.size() && i < first + limit; i++)
            list.add(matching.get((int) i));
        JsonObject answer = new JsonObject();
        answer.addProperty("count", matching.size());
        answer.addProperty("next_page", page + 1);
        answer.add("list", list);
        sendJson(exchange, 200, answer);
    }

    /** 203: the program's content item. */
    private static JsonObject contentItem(JsonObject program)
    {
        JsonObject item = new JsonObject();
        for (String field : Arrays.asList("id", "name", "content_type", "content_url"))
        {
            if (program.has(field))
                item.add(field, program.get(field));
        }
        item.add("audio_tracks", program.has("audio_tracks") ? program.get("audio_tracks") : new JsonArray());
        item.add("interact_actions", program.has("interact_actions") ? program.get("interact_actions") : new JsonArray());
        return item;
    }

    /** 221: the program's url, a web address or a description text. */
    private static JsonObject programUrl(JsonObject program)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", string(program, "url"));
        return answer;
    }

    private JsonObject program(String programId, String server) throws IOException
    {
        for (JsonElement element : data("programs.json", server).getAsJsonArray())
        {
            if (programId.equals(string(element.getAsJsonObject(), "id")))
                return element.getAsJsonObject();
        }
        return null;
    }

    // ---- helpers

    private JsonElement data(String name, String server) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(this.dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{server}", server));
    }

    private static String string(JsonObject object, String field)
    {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String value(Map<String, String> form, String key)
    {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static JsonObject response(String code)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        return answer;
    }

    private static JsonObject error(String message)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    /** Appends one received item to the state file. */
    private synchronized void record(String type, Map<String, String> fields)
    {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("type", type);
        line.put("time", System.currentTimeMillis());
        line.putAll(fields);
        this.stateFile.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new FileWriter(this.stateFile, StandardCharsets.UTF_8, true))
        {
            writer.write(GSON.toJson(line) + "\n");
        }
        catch (IOException exception)
        {
            System.err.println("API server: cannot write " + this.stateFile + ": " + exception);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException
    {
        try (InputStream in = exchange.getRequestBody())
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parseForm(String body)
    {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&"))
        {
            if (pair.isEmpty())
                continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException
    {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
