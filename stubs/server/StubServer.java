// Stands in for the company's field-service server: a small in-memory replacement answering the routes the
// app calls (utils/Url.java) on 127.0.0.1. Run from the project root: java stubs/server/StubServer.java
// [port] [data file] (port 6001 and stubs/server/demo.properties by default).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final String[] USER_FIELDS = {"id", "loginId", "userName", "phone", "email", "employeeType", "department"};
    static final byte[] APK = "placeholder apk of the stub server\n".getBytes(StandardCharsets.UTF_8);

    static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> settings = new LinkedHashMap<>();
    static final List<Map<String, Object>> modules = new ArrayList<>();
    static final Map<String, String> messages = new LinkedHashMap<>();
    static final Set<String> unread = new LinkedHashSet<>();
    static final List<String> receipts = new ArrayList<>();
    static final Map<String, String> version = new LinkedHashMap<>();
    static String todo;
    static final Map<String, StoredFile> files = new HashMap<>();
    static final Map<String, List<String>> owners = new HashMap<>();
    static final List<String> positions = new ArrayList<>();
    static final List<String> feedback = new ArrayList<>();
    static final List<StoredFile> logs = new ArrayList<>();
    static final SecureRandom random = new SecureRandom();
    static int nextFileId = 1;

    static class StoredFile {
        String id;
        String name;
        byte[] bytes;
        String uploader;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    static class Request {
        String method;
        String path;
        byte[] body;
        Map<String, String> params = new HashMap<>();
        List<StoredFile> parts = new ArrayList<>();
        String token;

        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6001;
        load(args.length > 1 ? args[1] : "stubs/server/demo.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port + " (login " + users.keySet() + ")");
    }

    static void load(String dataFile) throws IOException {
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        Map<String, String> user = new LinkedHashMap<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("user.")) {
                user.put(key.substring(5), p.getProperty(key));
            } else if (key.startsWith("sett.")) {
                settings.put(key.substring(5), p.getProperty(key));
            } else if (key.startsWith("version.")) {
                version.put(key.substring(8), p.getProperty(key));
            }
        }
        users.put(user.get("loginId"), user);
        for (int n = 1; p.getProperty("module." + n + ".name") != null; n++) {
            List<Map<String, Object>> apps = new ArrayList<>();
            for (String app : p.getProperty("module." + n + ".apps", "").split(";")) {
                String[] nameAndUrl = app.split("\\|");
                apps.add(map("appName", nameAndUrl[0], "appUrl", nameAndUrl[1]));
            }
            modules.add(map("moduleName", p.getProperty("module." + n + ".name"), "apps", apps));
        }
        for (int n = 1; p.getProperty("message." + n + ".title") != null; n++) {
            messages.put(String.valueOf(n), p.getProperty("message." + n + ".title"));
            if ("1".equals(p.getProperty("message." + n + ".unread"))) {
                unread.add(String.valueOf(n));
            }
        }
        todo = p.getProperty("todo", "0");
    }

    static void serve(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String outcome;
        try {
            read(exchange, r);
            if (r.path.startsWith("/files/")) {
                outcome = sendFile(exchange, r.path.substring(7));
            } else if (r.path.startsWith("/h5/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(r.path).getBytes(StandardCharsets.UTF_8));
                outcome = "page";
            } else {
                Map<String, Object> answer = api(r);
                send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
                outcome = "status " + answer.get("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            outcome = "error " + e;
        }
        System.out.println(LocalTime.now().withNano(0) + " " + r.method + " " + exchange.getRequestURI() + " -> " + outcome);
    }

    static void read(HttpExchange exchange, Request r) throws IOException {
        r.body = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type, r);
        }
        r.token = exchange.getRequestHeaders().getFirst("accessToken");
        if (r.token == null) {
            r.token = r.params.get("accessToken");
        }
    }

    static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(String type, Request r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String delimiter = "\r\n--" + boundary;
        // Latin-1 keeps one char per byte, so indexes in the text are indexes in the body (shifted by the "\r\n")
        String text = "\r\n" + new String(r.body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = headersEnd < 0 ? -1 : text.indexOf(delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(text.substring(start, headersEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(r.body, headersEnd + 2, next - 2);
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                r.params.put(attribute(headers, "name"), new String(content, StandardCharsets.UTF_8));
            } else {
                r.parts.add(new StoredFile(fileName, content));
            }
            pos = next;
        }
    }

    static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static Map<String, Object> api(Request r) {
        if (r.path.equals("/api/uc/login")) {
            Map<String, String> user = users.get(r.param("username"));
            if (user == null || !user.get("password").equals(r.param("password"))) {
                return answer("500", "用户名或密码错误");
            }
            String token = newToken();
            tokens.put(token, user.get("loginId"));
            return ok("record", map("accessToken", token));
        }
        String loginId = r.token == null ? null : tokens.get(r.token);
        if (loginId == null) {
            return answer("401", "登录已失效");
        }
        Map<String, String> user = users.get(loginId);
        switch (r.path) {
            case "/api/uc/user/getUserInfo":
                Map<String, Object> record = new LinkedHashMap<>();
                for (String field : USER_FIELDS) {
                    record.put(field, user.get(field));
                }
                return ok("record", record);
            case "/api/uc/mobile/sett":
                return ok("record", settings);
            case "/api/uc/user/getAuthModuleAndApps":
                return ok("records", modules);
            case "/api/uc/msg/noReadCount":
                return ok("record", String.valueOf(unread.size()));
            case "/api/uc/mobile/getTodoTaskNumber":
                return ok("record", todo);
            case "/api/uc/mobile/heartbeat":
                return ok(null, null);
            case "/api/logout":
                tokens.remove(r.token);
                return ok(null, null);
            case "/api/uc/mobile/modifyPassword":
                if (!user.get("password").equals(r.param("oldPassword"))) {
                    return answer("500", "原密码错误");
                }
                user.put("password", r.param("newPassword"));
                return ok(null, null);
            case "/api/uc/mobile/modifyUserInfo":
                if (!r.param("modifyKey").equals("phone") && !r.param("modifyKey").equals("email")) {
                    return answer("500", "不支持修改该项");
                }
                user.put(r.param("modifyKey"), r.param("modifyValue"));
                return ok(null, null);
            case "/api/uc/mobile/feedback":
                if (r.param("content").trim().isEmpty()) {
                    return answer("500", "反馈内容不能为空");
                }
                feedback.add(loginId + ": " + r.param("content"));
                return ok(null, null);
            case "/api/uc/mobile/uploadLogs":
                for (StoredFile log : r.parts) {
                    log.uploader = loginId;
                    logs.add(log);
                }
                return ok(null, null);
            case "/api/uc/mobile/getNewVersion":
                return ok("record", version);
            case "/api/file/upload/uploadArray":
                List<Map<String, Object>> records = new ArrayList<>();
                for (StoredFile file : r.parts) {
                    file.id = String.valueOf(nextFileId++);
                    file.uploader = loginId;
                    files.put(file.id, file);
                    records.add(map("id", file.id, "fileName", file.name, "url", "/files/" + file.id));
                }
                return ok("records", records);
            case "/api/file/upload/commitToStore":
            case "/api/file/upload/replaceToStore":
                return bind(r, r.path.endsWith("replaceToStore"));
            case "/api/uc/user/profilePhoto":
                List<String> avatar = owners.get("user/avatar/" + user.get("id"));
                return ok("record", avatar == null || avatar.isEmpty() ? ""
                        : Base64.getEncoder().encodeToString(files.get(avatar.get(avatar.size() - 1)).bytes));
            case "/api/uc/staff/recordGps":
                positions.add(loginId + " " + new String(r.body, StandardCharsets.UTF_8));
                return ok(null, null);
            case "/api/uc/msg/read":
                if (!messages.containsKey(r.param("ids"))) {
                    return answer("500", "消息不存在");
                }
                unread.remove(r.param("ids"));
                return ok(null, null);
            case "/api/uc/msg/receipt":
                receipts.add(loginId + " " + r.param("id") + " " + r.param("receiptNo"));
                return ok(null, null);
            default:
                return answer("404", "接口不存在");
        }
    }

    static Map<String, Object> bind(Request r, boolean replace) {
        List<String> ids = new ArrayList<>();
        for (String id : r.param("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                if (!files.containsKey(id.trim())) {
                    return answer("500", "文件不存在");
                }
                ids.add(id.trim());
            }
        }
        String owner = r.param("ownerObject") + "/" + r.param("ownerType") + "/" + r.param("ownerId");
        if (replace || !owners.containsKey(owner)) {
            owners.put(owner, ids);
        } else {
            owners.get(owner).addAll(ids);
        }
        return ok(null, null);
    }

    static String sendFile(HttpExchange exchange, String id) throws IOException {
        if (id.equals("apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", APK);
            return "apk";
        }
        StoredFile file = files.get(id);
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return "404";
        }
        String type = URLConnection.guessContentTypeFromName(file.name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, file.bytes);
        return "file " + file.name;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String page(String path) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>H5</title></head>\n<body>\n"
                + "<p>页面：" + path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "<span id=\"hash\"></span></p>\n"
                + "<button onclick=\"call(function () { window.android.getAccessToken('onToken'); })\">获取令牌</button>\n"
                + "<button onclick=\"call(function () { window.android.openScan('onScan'); })\">扫码</button>\n"
                + "<button onclick=\"call(function () { window.android.takePhoto('1','1','task','photo','1','onPhoto'); })\">拍照</button>\n"
                + "<pre id=\"out\"></pre>\n<ul>" + messageItems() + "</ul>\n<script>\n"
                + "document.getElementById('hash').textContent = location.hash;\n"
                + "function show(name, value) { document.getElementById('out').textContent += name + ': ' + value + '\\n'; }\n"
                + "function call(f) { try { f(); } catch (e) { show('error', e); } }\n"
                + "function onToken(token) { show('onToken', token); }\n"
                + "function onScan(code) { show('onScan', code); }\n"
                + "function onPhoto(json) { show('onPhoto', json); }\n"
                + "</script>\n</body></html>\n";
    }

    static String messageItems() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> m : messages.entrySet()) {
            sb.append("<li>").append(m.getKey()).append(' ').append(m.getValue())
                    .append(unread.contains(m.getKey()) ? "（未读）" : "（已读）").append("</li>");
        }
        return sb.toString();
    }

    static String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static Map<String, Object> answer(String status, String message) {
        return map("status", status, "message", message);
    }

    static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> answer = answer("200", "成功");
        if (key != null) {
            answer.put(key, value);
        }
        return answer;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String json(Object value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : value.toString().toCharArray()) {
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }
}
