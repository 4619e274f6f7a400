/*
 * Stand-in for the two cloud image-processing services the app calls, which can't be reached from here:
 * Volcengine "visual" (visual.volcengineapi.com, client app/picker/widget/dialog/VolcImageApiClient.java,
 * pointed here with the system property app.host.volc = host()) and Baidu image-process (aip.baidubce.com,
 * host 3 of app/api/service/ApiHosts.kt, pointed here with app.host.3 = baseUrl()).
 * A small HTTPS server on 127.0.0.1 (JDK com.sun.net.httpserver, Gson, javax.imageio), with a certificate for
 * 127.0.0.1 made by the JDK's keytool, which the JVM is set to trust (javax.net.ssl.trustStore) as a device
 * trusts the real services'. What those AI services do
 * can't be rebuilt: each answer is a plain transform of the picture received (a filter per action, a short
 * MJPEG AVI video made from the picture, scores computed from its pixels), in the response shapes the
 * clients read. Volcengine requests must be signed with the account's access key (system property
 * ny.key.ak, default test-ak, the one the com.ny.key stand-in hands out); unsigned requests, other keys,
 * missing parameters, pictures that don't decode and unknown actions are refused.
 * Run: java [-Dny.key.ak=...] stubs.server.ImageServer [port] (default 8322).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntUnaryOperator;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ImageServer {
    public static final String BAIDU_PREFIX = "/rest/2.0/image-process/v1/";

    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private final Gson gson = new Gson();
    private final AtomicLong logIds = new AtomicLong(1000);
    private final Map<String, String> lastData = new ConcurrentHashMap<>();
    private final Map<String, Integer> served = new ConcurrentHashMap<>();
    private final String accessKey = System.getProperty("ny.key.ak", "test-ak");
    private final HttpsServer server;
    private static SSLContext tls;

    private ImageServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
    }

    public static ImageServer start(int port) {
        try {
            return new ImageServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start ImageServer on port " + port, e);
        }
    }

    /** One key and self-signed certificate for 127.0.0.1 a JVM, which the JVM's clients are set to trust. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            Path store = Files.createTempDirectory("imageserver").resolve("tls.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            try {
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "imageserver", "-keyalg", "RSA",
                        "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "30",
                        "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "changeit")
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) throw new IOException("keytool could not make the certificate");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keys.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "changeit".toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", store.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return tls;
    }

    public int port() { return server.getAddress().getPort(); }

    /** Value for app.host.volc (the Volcengine client builds https://host/?Action=...). */
    public String host() { return "127.0.0.1:" + port(); }

    /** Value for app.host.3 (the Baidu host of ApiHosts). */
    public String baseUrl() { return "https://" + host() + "/"; }

    public void stop() { server.stop(0); }

    /** JSON of the data last answered for an action (Volcengine Action or Baidu method), or null. */
    public String lastData(String action) { return lastData.get(action); }

    /** How many requests of an action were answered with a result. */
    public int served(String action) { return served.getOrDefault(action, 0); }

    public static void main(String[] args) {
        ImageServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8322);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("ImageServer (stand-in for the image APIs) at " + s.baseUrl()
                + "  -Dapp.host.volc=" + s.host() + " -Dapp.host.3=" + s.baseUrl());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith(BAIDU_PREFIX)) {
                baidu(ex, path.substring(BAIDU_PREFIX.length()), fields(type, body));
            } else {
                volc(ex, type, body);
            }
        } catch (RuntimeException e) {
            send(ex, 500, gson.toJson(Map.of("code", 50500, "message", "Internal Error: " + e)));
        } finally {
            ex.close();
        }
    }

    private void volc(HttpExchange ex, String type, byte[] body) throws IOException {
        String action = parseQuery(ex.getRequestURI().getRawQuery()).getOrDefault("Action", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Only the Authorization prefix carrying the access key and the presence of the X-Date
            // and X-Content-Sha256 headers are checked here; the HMAC-SHA256 signature itself is
            // never recomputed or compared. The real Volcengine service verifies the signature
            // over the request and refuses a mismatch.
            if (auth == null || !auth.startsWith("HMAC-SHA256 Credential=" + accessKey + "/")
                    || ex.getRequestHeaders().getFirst("X-Date") == null
                    || ex.getRequestHeaders().getFirst("X-Content-Sha256") == null) {
                throw new Refusal(50400, "Access Denied: unsigned request or unknown access key");
            }
            Map<String, String> f;
            if (type != null && type.startsWith("application/json")) {
                JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                f = new HashMap<>();
                JsonArray images = o.getAsJsonArray("binary_data_base64");
                if (images != null && images.size() > 0) f.put("image_base64", images.get(0).getAsString());
                if (o.has("target_age")) f.put("target_age", o.get("target_age").getAsString());
            } else {
                f = fields(type, body);
            }
            Object data = volcAction(action, f);
            answer.put("code", 10000);
            answer.put("message", "Success");
            answer.put("data", data);
            lastData.put(action, gson.toJson(data));
            served.merge(action, 1, Integer::sum);
        } catch (Refusal e) {
            answer.put("code", e.code);
            answer.put("message", e.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", 50205);
            answer.put("message", "Invalid Request: " + e.getMessage());
        }
        answer.put("request_id", Long.toString(logIds.incrementAndGet()));
        send(ex, 200, gson.toJson(answer));
    }

    private Object volcAction(String action, Map<String, String> f) throws Refusal, IOException {
        switch (action) {
            case "JPCartoon": return Map.of("image", png(posterize(picture(f, "image_base64"), param(f, "cartoon_type"))));
            case "ImageStyleConversion":
            case "PotraitEffect": return Map.of("image", png(posterize(picture(f, "image_base64"), param(f, "type"))));
            case "ConvertPhoto": return Map.of("image", png(stretch(picture(f, "image_base64"))));
            case "FacePretty": return Map.of("image", png(brighten(picture(f, "image_base64"))));
            case "HairStyle": return Map.of("image", png(tint(picture(f, "image_base64"), param(f, "hair_type"))));
            case "FaceSwap": return Map.of("image", png(blend(picture(f, "image_base64"), picture(f, "template_base64"))));
            case "StretchRecovery": return Map.of("image", png(square(picture(f, "image_base64"))));
            case "HumanSegment": return Map.of("foreground_image", png(cutOut(picture(f, "image_base64"))));
            case "AllAgeGeneration": {
                BufferedImage p = picture(f, "image_base64");
                int age;
                try {
                    age = Integer.parseInt(param(f, "target_age"));
                } catch (NumberFormatException e) {
                    throw new Refusal(50205, "Invalid target_age");
                }
                return Map.of("binary_data_base64", List.of(png(age >= 40 ? sepia(p) : brighten(p))));
            }
            case "OverResolutionV2": {
                BufferedImage p = picture(f, "image_base64");
                return Map.of("binary_data_base64", List.of(png(scale(p, p.getWidth() * 2, p.getHeight() * 2))));
            }
            case "ImageScoreV2": return scores(picture(f, "image_base64"));
            case "ImageAnimation":
            case "DollyZoom":
            case "ImageFlow": return Map.of("video", video(picture(f, "image_base64"), action));
            default: throw new Refusal(50000, "Unknown Action: " + action);
        }
    }

    private void baidu(HttpExchange ex, String method, Map<String, String> f) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("log_id", logIds.incrementAndGet());
        try {
            // The access_token query parameter is never read, so a request with any token or none
            // is answered. Baidu's real image-process API requires a valid token and returns an
            // error code without one.
            BufferedImage p = picture(f, "image");
            BufferedImage out;
            switch (method) {
                case "selfie_anime": out = posterize(p, "anime"); break;
                case "image_quality_enhance": out = scale(p, p.getWidth() * 2, p.getHeight() * 2); break;
                case "dehaze": out = stretch(p); break;
                case "colourize": out = sepia(p); break;
                case "style_trans": out = posterize(p, param(f, "option")); break;
                default: throw new Refusal(3, "Unsupported openapi method");
            }
            answer.put("image", png(out));
            lastData.put(method, gson.toJson(answer));
            served.merge(method, 1, Integer::sum);
        } catch (Refusal e) {
            answer.put("error_code", e.code);
            answer.put("error_msg", e.getMessage());
        }
        send(ex, 200, gson.toJson(answer));
    }

    // ---- the transforms ----

    /** Fewer colour levels and a colour cast, both taken from the style name, so each style looks different. */
    private static BufferedImage posterize(BufferedImage p, String style) {
        int h = style.hashCode();
        int levels = 2 + Math.floorMod(h, 5);
        int[] cast = {Math.floorMod(h >> 3, 41) - 20, Math.floorMod(h >> 9, 41) - 20, Math.floorMod(h >> 15, 41) - 20};
        return perChannel(p, (c, v) -> clamp(Math.round(v * (levels - 1) / 255f) * 255 / (levels - 1) + cast[c]));
    }

    /** Stretches each channel to the full 0..255 range. */
    private static BufferedImage stretch(BufferedImage p) {
        int[] min = {255, 255, 255};
        int[] max = {0, 0, 0};
        for (int argb : pixels(p)) {
            for (int c = 0; c < 3; c++) {
                int v = channel(argb, c);
                min[c] = Math.min(min[c], v);
                max[c] = Math.max(max[c], v);
            }
        }
        return perChannel(p, (c, v) -> max[c] == min[c] ? v : (v - min[c]) * 255 / (max[c] - min[c]));
    }

    private static BufferedImage brighten(BufferedImage p) {
        return perChannel(p, (c, v) -> clamp(v * 6 / 5 + 10));
    }

    private static BufferedImage sepia(BufferedImage p) {
        return map(p, argb -> {
            int r = channel(argb, 0), g = channel(argb, 1), b = channel(argb, 2);
            return rgb(argb >>> 24, clamp((r * 393 + g * 769 + b * 189) / 1000),
                    clamp((r * 349 + g * 686 + b * 168) / 1000), clamp((r * 272 + g * 534 + b * 131) / 1000));
        });
    }

    /** A 30% wash of a colour taken from the hair type. */
    private static BufferedImage tint(BufferedImage p, String hairType) {
        int h = hairType.hashCode() * 0x9E3779B1;
        int[] colour = {(h >>> 24) & 0xff, (h >>> 16) & 0xff, (h >>> 8) & 0xff};
        return perChannel(p, (c, v) -> (v * 7 + colour[c] * 3) / 10);
    }

    /** Half the picture, half the template scaled to the picture. */
    private static BufferedImage blend(BufferedImage p, BufferedImage template) {
        int[] t = pixels(scale(template, p.getWidth(), p.getHeight()));
        int[] src = pixels(p);
        BufferedImage out = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < src.length; i++) {
            src[i] = rgb(255, (channel(src[i], 0) + channel(t[i], 0)) / 2, (channel(src[i], 1) + channel(t[i], 1)) / 2,
                    (channel(src[i], 2) + channel(t[i], 2)) / 2);
        }
        out.setRGB(0, 0, p.getWidth(), p.getHeight(), src, 0, p.getWidth());
        return out;
    }

    private static BufferedImage square(BufferedImage p) {
        int side = Math.max(p.getWidth(), p.getHeight());
        return scale(p, side, side);
    }

    /** Pixels close to the top-left (background) colour become transparent. */
    private static BufferedImage cutOut(BufferedImage p) {
        int background = p.getRGB(0, 0);
        return map(p, argb -> {
            int d = 0;
            for (int c = 0; c < 3; c++) d += Math.abs(channel(argb, c) - channel(background, c));
            return d < 48 ? argb & 0x00ffffff : argb;
        });
    }

    /** Luma: mean brightness; detail: Laplacian spread; aesthetics: contrast; face: share of skin-toned pixels. */
    private static Map<String, Object> scores(BufferedImage p) {
        int w = p.getWidth(), h = p.getHeight();
        int[] px = pixels(p);
        double[] y = new double[px.length];
        double sum = 0, skin = 0;
        for (int i = 0; i < px.length; i++) {
            int r = channel(px[i], 0), g = channel(px[i], 1), b = channel(px[i], 2);
            y[i] = 0.299 * r + 0.587 * g + 0.114 * b;
            sum += y[i];
            if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) skin++;
        }
        double mean = sum / px.length, variance = 0, laplace = 0;
        for (double v : y) variance += (v - mean) * (v - mean);
        int inner = 0;
        for (int j = 1; j < h - 1; j++) {
            for (int i = 1; i < w - 1; i++) {
                int k = j * w + i;
                double l = 4 * y[k] - y[k - 1] - y[k + 1] - y[k - w] - y[k + w];
                laplace += l * l;
                inner++;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("score_detail", Math.min(10, Math.sqrt(laplace / Math.max(1, inner)) / 10));
        out.put("score_aesthetics_v2", Math.min(10, Math.sqrt(variance / px.length) / 12.8));
        out.put("score_luma", mean / 255 * 10);
        out.put("score_face", skin / px.length * 10);
        return out;
    }

    /** Twelve frames of the picture: pulsing brightness, zooming in, or flowing sideways; as an MJPEG AVI. */
    private static String video(BufferedImage p, String action) throws IOException {
        float shrink = Math.min(1f, 320f / Math.max(p.getWidth(), p.getHeight()));
        int w = Math.max(2, Math.round(p.getWidth() * shrink) & ~1), h = Math.max(2, Math.round(p.getHeight() * shrink) & ~1);
        BufferedImage small = scale(p, w, h);
        List<byte[]> frames = new ArrayList<>();
        for (int n = 0; n < 12; n++) {
            BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (action.equals("DollyZoom")) {
                int dx = w * n / 48, dy = h * n / 48;
                g.drawImage(small, 0, 0, w, h, dx, dy, w - dx, h - dy, null);
            } else if (action.equals("ImageFlow")) {
                int dx = w * n / 12;
                g.drawImage(small, -dx, 0, null);
                g.drawImage(small, w - dx, 0, null);
            } else {
                int step = n < 6 ? n : 12 - n;
                g.drawImage(perChannel(small, (c, v) -> clamp(v + step * 8)), 0, 0, null);
            }
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(frame, "jpg", jpeg);
            frames.add(jpeg.toByteArray());
        }
        return Base64.getEncoder().encodeToString(avi(frames, w, h, 10));
    }

    /** A RIFF AVI file with one MJPG video stream and an index. */
    private static byte[] avi(List<byte[]> frames, int w, int h, int fps) {
        int movi = 4;
        for (byte[] f : frames) movi += 8 + f.length + (f.length & 1);
        int hdrl = 4 + (8 + 56) + 8 + 4 + (8 + 56) + (8 + 40);
        int size = 4 + 8 + hdrl + 8 + movi + 8 + 16 * frames.size();
        ByteBuffer b = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(b, "RIFF").putInt(size);
        fourcc(b, "AVI ");
        fourcc(b, "LIST").putInt(hdrl);
        fourcc(b, "hdrl");
        fourcc(b, "avih").putInt(56).putInt(1000000 / fps).putInt(0).putInt(0).putInt(0x10).putInt(frames.size())
                .putInt(0).putInt(1).putInt(w * h * 3).putInt(w).putInt(h).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(b, "LIST").putInt(4 + (8 + 56) + (8 + 40));
        fourcc(b, "strl");
        fourcc(fourcc(b, "strh").putInt(56), "vids");
        fourcc(b, "MJPG").putInt(0).putInt(0).putInt(0).putInt(1).putInt(fps).putInt(0).putInt(frames.size())
                .putInt(w * h * 3).putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0)
                .putShort((short) w).putShort((short) h);
        fourcc(b, "strf").putInt(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24);
        fourcc(b, "MJPG").putInt(w * h * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(b, "LIST").putInt(movi);
        fourcc(b, "movi");
        List<int[]> index = new ArrayList<>();
        int offset = 4;
        for (byte[] f : frames) {
            index.add(new int[]{offset, f.length});
            fourcc(b, "00dc").putInt(f.length).put(f);
            if ((f.length & 1) == 1) b.put((byte) 0);
            offset += 8 + f.length + (f.length & 1);
        }
        fourcc(b, "idx1").putInt(16 * frames.size());
        for (int[] e : index) fourcc(b, "00dc").putInt(0x10).putInt(e[0]).putInt(e[1]);
        return b.array();
    }

    // ---- pictures and pixels ----

    private static BufferedImage picture(Map<String, String> f, String key) throws Refusal {
        String text = param(f, key);
        BufferedImage read;
        try {
            read = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text)));
        } catch (IllegalArgumentException | IOException e) {
            read = null;
        }
        if (read == null) throw new Refusal(50207, "Image Decode Error: " + key);
        BufferedImage p = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = p.createGraphics();
        g.drawImage(read, 0, 0, null);
        g.dispose();
        return p;
    }

    private static String param(Map<String, String> f, String key) throws Refusal {
        String v = f.get(key);
        if (v == null || v.isEmpty()) throw new Refusal(50205, "Missing Parameter: " + key);
        return v;
    }

    private static String png(BufferedImage p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(p, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static BufferedImage scale(BufferedImage p, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(p, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    private interface ChannelOperator {
        int apply(int channel, int value);
    }

    private static BufferedImage perChannel(BufferedImage p, ChannelOperator op) {
        return map(p, argb -> rgb(argb >>> 24, op.apply(0, channel(argb, 0)), op.apply(1, channel(argb, 1)),
                op.apply(2, channel(argb, 2))));
    }

    private static BufferedImage map(BufferedImage p, IntUnaryOperator op) {
        int[] px = pixels(p);
        for (int i = 0; i < px.length; i++) px[i] = op.applyAsInt(px[i]);
        BufferedImage out = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, p.getWidth(), p.getHeight(), px, 0, p.getWidth());
        return out;
    }

    private static int[] pixels(BufferedImage p) {
        return p.getRGB(0, 0, p.getWidth(), p.getHeight(), null, 0, p.getWidth());
    }

    private static int channel(int argb, int c) { return (argb >> (16 - 8 * c)) & 0xff; }

    private static int rgb(int a, int r, int g, int b) { return (a << 24) | (r << 16) | (g << 8) | b; }

    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }

    private static ByteBuffer fourcc(ByteBuffer b, String code) {
        return b.put(code.getBytes(StandardCharsets.US_ASCII));
    }

    // ---- requests ----

    /** Fields of a form, or of a multipart body whose parts may be JSON strings (Retrofit's @PartMap with Gson). */
    private Map<String, String> fields(String type, byte[] body) {
        if (type == null || !type.startsWith("multipart/")) {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        Map<String, String> out = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = new String(part.substring(split + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            out.put(key, value.startsWith("\"") ? gson.fromJson(value, String.class) : value);
        }
        return out;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
