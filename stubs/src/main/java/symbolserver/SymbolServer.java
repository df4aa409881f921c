// Stand-in for the symbol upload server that 001_UploadTool posts its zips to.
// It takes a multipart/form-data POST (appkey, version, type, file, optional mapping), stores the
// files under <folder>/<appkey>/<version>/ and answers success, or 400 when appkey, version or
// file is missing. Start: java -cp stubs/target/stubs-1.0.jar symbolserver.SymbolServer PORT FOLDER
package symbolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SymbolServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: SymbolServer PORT FOLDER");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("symbol server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/upload, storing in " + new File(args[1]).getAbsolutePath());
    }

    /** Starts the server on the port (0: any free one) and returns it. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } catch (Exception e) {
                answer(exchange, 500, false, e.toString());
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, false, "POST a multipart/form-data upload");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/form-data") || !m.find()) {
            answer(exchange, 400, false, "expected multipart/form-data");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parse(readAll(exchange.getRequestBody()), ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1),
                fields, fileNames, files);
        for (String need : new String[] {"appkey", "version"}) {
            if (fields.get(need) == null || fields.get(need).isEmpty()) {
                answer(exchange, 400, false, "missing " + need);
                return;
            }
        }
        if (!files.containsKey("file")) {
            answer(exchange, 400, false, "missing file");
            return;
        }
        File dir = new File(new File(folder, safe(fields.get("appkey"))), safe(fields.get("version")));
        dir.mkdirs();
        StringBuilder stored = new StringBuilder();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            String name = safe(new File(fileNames.get(e.getKey())).getName());
            Files.write(new File(dir, name).toPath(), e.getValue());
            stored.append(stored.length() == 0 ? "" : ", ").append(name);
        }
        answer(exchange, 200, true, "stored " + stored + " for appkey " + fields.get("appkey")
                + " version " + fields.get("version") + " type " + fields.get("type"));
    }

    /** Splits the body at the boundary; text parts go to fields, parts with a filename to files. */
    private static void parse(byte[] body, byte[] boundary, Map<String, String> fields,
            Map<String, String> fileNames, Map<String, byte[]> files) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // drop the CRLF before the boundary
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
                if (fileName.find()) {
                    fileNames.put(name.group(1), fileName.group(1));
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, boolean success, String message)
            throws IOException {
        byte[] body = ("{\"success\":" + success + ",\"message\":\"" + message.replace("\"", "'") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code + " " + message);
    }
}
