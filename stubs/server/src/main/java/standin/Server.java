// Stands in for the app's PHP backend（应用后台的替身）: HTTP/HTTPS 收发、解析请求体（表单或 multipart）、静态文件（带 Range）。
package standin;

import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    static final String JSON = "application/json; charset=utf-8";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Backend b = new Backend();
        HttpHandler h = ex -> {
            try {
                serve(b, ex);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                ex.close();
            }
        };
        String host = System.getProperty("standin.host", "127.0.0.1");
        String ks = System.getProperty("standin.keystore");
        if (ks != null) {
            char[] pw = System.getProperty("standin.storepass", "changeit").toCharArray();
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                k.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("standin.https", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            start(https, h);
        }
        // http 最后启动：它一应答，https 也已就绪
        start(HttpServer.create(new InetSocketAddress(host, Integer.getInteger("standin.http", 80)), 0), h);
        System.out.println("standin ready");
    }

    static void start(HttpServer s, HttpHandler h) {
        s.createContext("/", h);
        s.setExecutor(Executors.newFixedThreadPool(4));
        s.start();
    }

    static void serve(Backend b, HttpExchange ex) throws Exception {
        // 用原始请求行：URI 会把 "//data/..." 里的 data 当成主机名
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "/");
        Map<String, String> form = new HashMap<>();
        if (path.equals("/app.php") && !(ex instanceof HttpsExchange)) {
            // 接口只走 TLS：签名报文和账户数据不明文传输
            send(ex, 403, "text/plain; charset=utf-8", "https only".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/app.php")) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            List<byte[]> ups = new ArrayList<>();
            Matcher m = BOUNDARY.matcher(ct);
            if (ct.startsWith("multipart/") && m.find()) multipart(new String(body, StandardCharsets.ISO_8859_1), m.group(1), form, ups);
            else parseForm(new String(body, StandardCharsets.UTF_8), form);
            send(ex, 200, JSON, b.api(form.getOrDefault("requestData", ""), ups));
        } else if (path.startsWith("/standin/")) {
            parseForm(ex.getRequestURI().getRawQuery(), form);
            send(ex, 200, JSON, b.hook(path.substring(9), form));
        } else {
            byte[] f = b.file(URLDecoder.decode(path, StandardCharsets.UTF_8));
            if (f == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int from = 0, to = f.length - 1, code = 200;
            String r = ex.getRequestHeaders().getFirst("Range");
            Headers hs = ex.getResponseHeaders();
            if (r != null && r.startsWith("bytes=") && r.indexOf(',') < 0) {
                String[] p = r.substring(6).trim().split("-", 2);
                if (p[0].isEmpty()) from = Math.max(0, f.length - Integer.parseInt(p[1]));
                else {
                    from = Integer.parseInt(p[0]);
                    if (p.length > 1 && !p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
                }
                if (from > to) {
                    hs.set("Content-Range", "bytes */" + f.length);
                    send(ex, 416, "text/plain", new byte[0]);
                    return;
                }
                code = 206;
                hs.set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
            }
            hs.set("Accept-Ranges", "bytes");
            send(ex, code, type(path), Arrays.copyOfRange(f, from, to + 1));
        }
    }

    static String type(String path) {
        String e = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            default: return path.endsWith("/") ? "text/html; charset=utf-8" : path.contains("mmbiz") ? "image/png" : "application/octet-stream";
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    static void parseForm(String s, Map<String, String> out) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // A pair with no '=' is dropped here, unlike PHP's form parsing, which keeps a bare
            // key with an empty string as its value.
            if (i > 0) out.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // 字节按 ISO-8859-1 一一对应成字符，切分后再还原成字节
    static void multipart(String body, String boundary, Map<String, String> form, List<byte[]> ups) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher m = NAME.matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                if (bytes.length > 0) ups.add(bytes);
            } else form.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
