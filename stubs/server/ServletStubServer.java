/*
 * Stand-in for the maker's servlet server, which can't be had: a small server with JDK classes only
 * that answers what the app calls, on 127.0.0.1 at the port of src/main/assets/PortConfig.properties.
 * Each answer is computed from the request and from what it is given at start:
 *
 *   java stubs/server/ServletStubServer.java APK_FILE PACKAGE LATEST_VERSION FORCE(0|1) UPDATE_LOG [PACKAGE ...]
 *
 * UpgradeScriptServlet (pageName, version, type): the newer APK of that package, its log and force flag.
 * AisApkServlet (verNo): the APK URL when the first package given has a newer version.
 * ApkAmountServlet (packageName, version, deviceNo, mac): counts the reports of each package,
 * answers Base64 of {"code":...,"des":...}. GET /APK_FILE's name: the APK's bytes.
 * Run it from the project's folder; it prints a line for each request it answers.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ServletStubServer {
    private static final Map<String, String[]> latest = new LinkedHashMap<>();
    private static final Map<String, Integer> reports = new HashMap<>();
    private static Path apk;

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/PortConfig.properties")) {
            config.load(in);
        }
        int port = URI.create(config.getProperty("REGIST_SERVER_URL_FRONT")).getPort();
        apk = Paths.get(args[0]);
        for (int i = 1; i + 3 < args.length; i += 4) {
            latest.put(args[i], new String[]{args[i + 1], args[i + 2], args[i + 3]});
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/UpgradeScriptServlet", ex -> {
            Map<String, String> form = form(ex);
            String[] app = latest.get(form.get("pageName"));
            String version = form.get("version");
            if (isEmpty(version)) {
                reply(ex, "verNo is null");
            } else if (app == null) {
                reply(ex, "scriptid object is not!");
            } else if (compareVersions(version, app[0]) >= 0) {
                reply(ex, "script is new!");
            } else {
                reply(ex, apkUrl(ex) + ";" + app[2] + ";" + app[1]);
            }
        });
        server.createContext("/AisApkServlet", ex -> {
            String version = form(ex).get("verNo");
            if (isEmpty(version)) {
                reply(ex, "verNo is null");
            } else if (compareVersions(version, latest.values().iterator().next()[0]) >= 0) {
                reply(ex, "script is new!");
            } else {
                reply(ex, apkUrl(ex));
            }
        });
        server.createContext("/ApkAmountServlet", ex -> {
            Map<String, String> form = form(ex);
            String packageName = form.get("packageName");
            String code;
            String des;
            if (isEmpty(packageName) || isEmpty(form.get("version")) || isEmpty(form.get("deviceNo"))
                    || isEmpty(form.get("mac"))) {
                code = "001";
                des = "param err";
            } else if (!latest.containsKey(packageName)) {
                code = "002";
                des = "apk not exist";
            } else {
                code = "000";
                des = String.valueOf(reports.merge(packageName, 1, Integer::sum));
            }
            String json = "{\"code\":\"" + code + "\",\"des\":\"" + des + "\"}";
            System.out.print(" " + json);
            reply(ex, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        });
        server.createContext("/" + apk.getFileName(), ex -> {
            byte[] bytes = Files.readAllBytes(apk);
            System.out.println("GET " + ex.getRequestURI() + " -> " + bytes.length + " bytes");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("listening on http://127.0.0.1:" + port + "/");
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        System.out.print(ex.getRequestURI() + " " + form);
        return form;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        System.out.println(" -> " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String apkUrl(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + apk.getFileName();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // 1.10 is newer than 1.9: dotted parts compare as numbers, a missing part counts as 0
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        return i < parts.length ? Long.parseLong("0" + parts[i].replaceAll("\\D", "")) : 0;
    }
}
