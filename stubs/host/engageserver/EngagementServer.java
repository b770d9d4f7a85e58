// Stand-in for the engagement SDK's server (its API is not reachable here): a small HTTP server on
// 127.0.0.1 (a free port) that keeps what the app sends (events, event and attribute names, user
// attributes, push tokens and permission, campaign actions, study answers, page captures, flag
// updates) and answers from that state and from the config file it is started with; it also serves
// the files the config names (images, fonts, video, audio: GET /files/NAME). Its paths are
// read from network.ApiService, so app and server share them. start(FILE) sets the System
// property "engageserver.url" to its base URL.
package engageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import network.ApiService;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.http.POST;

public class EngagementServer {
    private static EngagementServer current;

    /** The config file: sdkKey (the key it accepts), config (the init config), campaigns (flowId or studyId -> data, journeyId -> its flow ids in order; "${engageserver.url}" in them and in config stands for this server), widgetUpdates (eventName -> the widgets an upload of that event updates), failEventUploads (how many event uploads to refuse), files (NAME -> local path served at files/NAME). */
    public final JSONObject file;
    public final String url;
    public final List<JSONObject> events = new ArrayList<>(), eventUploads = new ArrayList<>(), actions = new ArrayList<>(),
            answers = new ArrayList<>(), fetches = new ArrayList<>(), pages = new ArrayList<>(), flagUpdates = new ArrayList<>();
    /** The names of the served files, in the order they were fetched (also those not found). */
    public final List<String> fileFetches = new ArrayList<>();
    public final Map<String, JSONObject> registeredEvents = new LinkedHashMap<>();
    public final List<String> registeredAttributes = new ArrayList<>(), removedCaptureUsers = new ArrayList<>();
    /** User attributes by user (ref-id, else device-id), merged from the $identify events. */
    public final Map<String, JSONObject> users = new HashMap<>();
    /** Push token and permission by user. */
    public final Map<String, String> pushTokens = new HashMap<>(), permissions = new HashMap<>();
    /** Widgets updated by uploaded events, by user, then by widgetId; later inits serve them. */
    public final Map<String, Map<String, JSONObject>> updatedWidgets = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public int inits, patchedInits, refusedInits, failEventUploads;
    private final Map<String, String> routes = new HashMap<>();

    public static void start(String args) throws Exception {
        current = new EngagementServer(new JSONObject(new String(Files.readAllBytes(Paths.get(args.trim())), StandardCharsets.UTF_8)));
    }

    public static EngagementServer current() {
        return current;
    }

    EngagementServer(JSONObject file) throws IOException {
        this.file = file;
        failEventUploads = file.optInt("failEventUploads", 0);
        for (Method m : ApiService.class.getMethods()) {
            if (m.getAnnotation(POST.class) != null) routes.put("/" + m.getAnnotation(POST.class).value(), m.getName());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("engageserver.url", url);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        try {
            if (ex.getRequestMethod().equals("PUT") && path.startsWith("/uploads/")) {
                uploads.put(path.substring("/uploads/".length()), raw);
                log(ex, "upload " + raw.length + " bytes");
                reply(ex, 200, new JSONObject());
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                fileFetches.add(name);
                JSONObject files = file.optJSONObject("files");
                String local = files == null ? null : files.optString(name, null);
                log(ex, local == null ? "no such file" : "file " + local);
                byte[] bytes = local == null ? new byte[0] : Files.readAllBytes(Paths.get(local));
                ex.sendResponseHeaders(local == null ? 404 : 200, local == null ? -1 : bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            String method = routes.get(path);
            JSONObject body = raw.length == 0 ? new JSONObject() : new JSONObject(new String(raw, StandardCharsets.UTF_8));
            log(ex, method + " " + body);
            if (method == null) {
                reply(ex, 404, new JSONObject().put("error", "no such path " + path));
            } else if (!file.getString("sdkKey").equals(ex.getRequestHeaders().getFirst("api-key"))) {
                if (method.equals("init")) refusedInits++;
                reply(ex, 401, new JSONObject().put("error", "unknown api-key"));
            } else {
                JSONObject answer = answer(method, body, user(ex));
                if (answer == null) reply(ex, 500, new JSONObject().put("error", "upload refused"));
                else reply(ex, 200, answer);
            }
        } catch (Exception e) {
            reply(ex, 400, error(String.valueOf(e)));
        }
    }

    private JSONObject answer(String method, JSONObject body, String user) throws Exception {
        JSONObject data = new JSONObject();
        switch (method) {
            case "init":
                inits++;
                JSONObject config = config(user);
                if (body.has("oldResponseBody")) {
                    patchedInits++;
                    JSONArray patch = new JSONArray();
                    diff("", new JSONObject(body.getString("oldResponseBody")), config, patch);
                    return new JSONObject().put("data", new JSONObject().put("patchString", patch.toString()));
                }
                return new JSONObject().put("data", config);
            case "sendEvents":
                if (failEventUploads > 0) {
                    failEventUploads--;
                    return null;
                }
                JSONArray list = body.getJSONArray("eventsData"), widgets = new JSONArray();
                eventUploads.add(body);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i).put("user", user);
                    events.add(e);
                    JSONArray tied = file.has("widgetUpdates") ? file.getJSONObject("widgetUpdates").optJSONArray(e.getString("eventName")) : null;
                    for (int w = 0; tied != null && w < tied.length(); w++) {
                        widgets.put(tied.getJSONObject(w));
                        updatedWidgets.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(tied.getJSONObject(w).getString("widgetId"), tied.getJSONObject(w));
                    }
                    if (e.getString("eventName").equals("$identify")) {
                        JSONObject attrs = users.computeIfAbsent(user, k -> new JSONObject());
                        JSONObject props = e.optJSONObject("properties");
                        for (Iterator<String> k = props == null ? new ArrayList<String>().iterator() : props.keys(); k.hasNext(); ) {
                            String key = k.next();
                            attrs.put(key, props.get(key));
                        }
                    }
                }
                return new JSONObject().put("status", "success").put("data", data.put("updatedWidgets", widgets));
            case "registerEventTrigger":
                registeredEvents.put(body.getString("eventName"), body);
                break;
            case "updateAttributes":
                JSONArray names = body.getJSONArray("attributes");
                for (int i = 0; i < names.length(); i++) if (!registeredAttributes.contains(names.getString(i))) registeredAttributes.add(names.getString(i));
                break;
            case "updateFeatureFlags":
                flagUpdates.add(body);
                break;
            case "fetchCampaigns":
                fetches.add(body);
                return new JSONObject().put("data", campaign(body));
            case "sendCampaignAction":
                actions.add(body.put("user", user));
                // The caller reads data.nextFlow: in a journey, after a completing action, the journey's
                // next flow; otherwise the config's entry of the flow the action belongs to.
                JSONArray journey = campaigns().optJSONArray(body.optString("journeyId"));
                for (int i = 0; journey != null && body.optBoolean("isCompleted") && i < journey.length(); i++) {
                    if (journey.getString(i).equals(body.getString("flowId"))) data.putOpt("nextFlow", journeyFlow(body.getString("journeyId"), i + 1));
                }
                JSONArray flows = config(user).optJSONArray("flows");
                for (int i = 0; journey == null && flows != null && i < flows.length(); i++) {
                    if (flows.getJSONObject(i).optString("flowId").equals(body.optString("flowId"))) data.put("nextFlow", flows.getJSONObject(i));
                }
                break;
            case "submitStudyAnswer":
                answers.add(body.put("user", user));
                break;
            case "registerPushToken":
                pushTokens.put(user, body.getString("token"));
                break;
            case "sendPermissionStatus":
                permissions.put(user, String.valueOf(body.get("granted")));
                break;
            case "removePageCaptureUser":
                removedCaptureUsers.add(user);
                break;
            case "requestUploadUrl":
                String key = "page-" + (pages.size() + uploads.size() + 1) + ".png";
                return new JSONObject().put("data", data.put("url", url + "uploads/" + key).put("key", key));
            case "registerPage":
                pages.add(body);
                break;
        }
        return new JSONObject().put("status", "success").put("data", data);
    }

    /** The file's config, with the event and attribute names the app has registered since added and the user's updated widgets in place of those with their widgetId. */
    JSONObject config(String forUser) throws Exception {
        JSONObject config = new JSONObject(file.getJSONObject("config").toString().replace("${engageserver.url}", url));
        Map<String, JSONObject> updated = new LinkedHashMap<>(updatedWidgets.getOrDefault(forUser, new HashMap<>()));
        JSONArray widgets = config.has("widgets") ? config.getJSONArray("widgets") : new JSONArray();
        for (int i = 0; i < widgets.length(); i++) {
            JSONObject w = updated.remove(widgets.getJSONObject(i).optString("widgetId"));
            if (w != null) widgets.put(i, w);
        }
        for (JSONObject w : updated.values()) widgets.put(w);
        if (widgets.length() > 0) config.put("widgets", widgets);
        JSONObject captureUsers = config.optJSONObject("pageCaptureUsers"); // less those who turned page capture off
        for (String user : removedCaptureUsers) if (captureUsers != null) captureUsers.remove(user);
        for (String name : registeredEvents.keySet()) append(config.getJSONArray("events"), name);
        for (String name : registeredAttributes) append(config.getJSONArray("attributes"), name);
        return config;
    }

    private static void append(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) if (array.get(i).equals(value)) return;
        array.put(value);
    }

    /** The first asked-for flow (with its journeyId when asked for in a journey), study, then journey (its first flow), whose data the file has; campaignType NONE when none. */
    JSONObject campaign(JSONObject body) throws Exception {
        for (String kind : new String[]{"flowIds", "journeyFlowIds", "studyIds", "journeyIds"}) {
            JSONArray ids = body.optJSONArray(kind);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject inJourney = ids.optJSONObject(i); // {journeyId, flowId}
                JSONObject c = kind.equals("journeyIds") ? journeyFlow(ids.getString(i), 0) : entry(inJourney != null ? inJourney.getString("flowId") : ids.getString(i));
                if (c == null) continue;
                if (kind.equals("journeyIds")) return new JSONObject().put("campaignType", "JOURNEY").put("journeyData", new JSONObject().put("nextFlow", c));
                return kind.equals("studyIds") ? new JSONObject().put("campaignType", "STUDY").put("studyData", c)
                        : new JSONObject().put("campaignType", "FLOW").put("flowData", inJourney == null ? c : c.put("journeyId", inJourney.getString("journeyId")));
            }
        }
        return new JSONObject().put("campaignType", "NONE");
    }

    /** The file's campaigns: flowId or studyId -> data, journeyId -> its flow ids. */
    private JSONObject campaigns() {
        return file.has("campaigns") ? file.optJSONObject("campaigns") : new JSONObject();
    }

    /** The file's campaigns entry ID, or null. */
    JSONObject entry(String id) throws Exception {
        JSONObject c = campaigns().optJSONObject(id);
        return c == null ? null : new JSONObject(c.toString().replace("${engageserver.url}", url));
    }

    /** The journey's flow at INDEX (its campaigns entry, with the journeyId), or null past the last. */
    JSONObject journeyFlow(String journeyId, int index) throws Exception {
        JSONArray flows = campaigns().optJSONArray(journeyId);
        JSONObject c = flows == null || index >= flows.length() ? null : entry(flows.getString(index));
        return c == null ? null : c.put("journeyId", journeyId);
    }

    /** A JSON Patch (RFC 6902) turning a into b: objects key by key, anything else replaced whole. */
    static void diff(String path, Object a, Object b, JSONArray patch) throws Exception {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a, y = (JSONObject) b;
            for (Iterator<String> k = x.keys(); k.hasNext(); ) {
                String key = k.next();
                String p = path + "/" + key.replace("~", "~0").replace("/", "~1");
                if (!y.has(key)) patch.put(new JSONObject().put("op", "remove").put("path", p));
                else diff(p, x.get(key), y.get(key), patch);
            }
            for (Iterator<String> k = y.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!x.has(key)) patch.put(new JSONObject().put("op", "add").put("path", path + "/" + key.replace("~", "~0").replace("/", "~1")).put("value", y.get(key)));
            }
        } else if (!String.valueOf(a).equals(String.valueOf(b))) {
            patch.put(new JSONObject().put("op", "replace").put("path", path).put("value", b));
        }
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String user(HttpExchange ex) {
        String ref = ex.getRequestHeaders().getFirst("ref-id");
        return ref != null ? ref : ex.getRequestHeaders().getFirst("device-id");
    }

    private static void log(HttpExchange ex, String what) {
        System.out.println("< engagement server: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + what);
    }

    private static void reply(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        if (status != 200 || body.optJSONObject("data") != null && body.optJSONObject("data").has("patchString")) log(ex, "replies " + status + " " + body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
