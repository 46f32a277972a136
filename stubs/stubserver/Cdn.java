/*
 * Stand-in for the app's REST backend and CDN, written for local runs and tests: the CDN half.
 * The cookie refresh endpoint hands out CloudFront-style signed cookies (a policy with an expiry,
 * an HMAC signature with a key made at start, a key pair id); files under <base>/cdn/ are served
 * only to requests that carry valid ones.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Cdn {
    static final String KEY_PAIR_ID = "APKASTUBSERVER0000001";
    private static final long LIFETIME_SECONDS = 24 * 60 * 60;
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[] pairs = {
                "pb", "application/octet-stream", "bin", "application/octet-stream",
                "json", "application/json", "txt", "text/plain; charset=utf-8", "html", "text/html; charset=utf-8",
                "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "webp", "image/webp", "svg", "image/svg+xml",
                "m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t", "mp4", "video/mp4", "m4s", "video/iso.segment",
                "mp3", "audio/mpeg", "aac", "audio/aac", "m4a", "audio/mp4", "pdf", "application/pdf"};
        for (int i = 0; i < pairs.length; i += 2) TYPES.put(pairs[i], pairs[i + 1]);
    }

    private final Path root;
    private final byte[] key = new byte[32];

    Cdn(Path root) {
        this.root = root.toAbsolutePath().normalize();
        new SecureRandom().nextBytes(key);
    }

    /** Adds the three CloudFront-* cookies (path=/, expiring a day ahead) to the reply. */
    Reply withCookies(Reply reply) {
        long expires = Instant.now().getEpochSecond() + LIFETIME_SECONDS;
        String policy = "{\"Statement\":[{\"Resource\":\"*\",\"Condition\":{\"DateLessThan\":{\"AWS:EpochTime\":"
                + expires + "}}}]}";
        String attributes = "; Expires=" + HTTP_DATE.format(Instant.ofEpochSecond(expires)) + "; Path=/; HttpOnly";
        reply.header("Set-Cookie", "CloudFront-Policy=" + encode(policy.getBytes(StandardCharsets.UTF_8)) + attributes);
        reply.header("Set-Cookie", "CloudFront-Signature=" + encode(sign(policy)) + attributes);
        reply.header("Set-Cookie", "CloudFront-Key-Pair-Id=" + KEY_PAIR_ID + attributes);
        return reply;
    }

    /** GET <path>: the file <base>/cdn/<path>; 403 without valid cookies, 404 when missing. */
    Reply serve(Request r) throws IOException {
        if (!hasValidCookies(r.cookies())) {
            throw HttpError.detail(403, "Missing or expired CloudFront cookies; call api/cookierefresh/ first.");
        }
        Path file = root.resolve(r.path).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) throw HttpError.notFound();
        Instant modified = Files.getLastModifiedTime(file).toInstant().truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        String since = r.header("If-Modified-Since");
        if (since != null) {
            try {
                if (!modified.isAfter(ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant())) {
                    return Reply.empty(304).header("Last-Modified", HTTP_DATE.format(modified));
                }
            } catch (DateTimeParseException ignored) {
                // serve the file
            }
        }
        String name = file.getFileName().toString();
        String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = TYPES.containsKey(extension) ? TYPES.get(extension) : "application/octet-stream";
        return new Reply(200, type, null, file).header("Last-Modified", HTTP_DATE.format(modified));
    }

    private boolean hasValidCookies(Map<String, String> cookies) {
        String policy = cookies.get("CloudFront-Policy");
        String signature = cookies.get("CloudFront-Signature");
        if (policy == null || signature == null || !KEY_PAIR_ID.equals(cookies.get("CloudFront-Key-Pair-Id"))) {
            return false;
        }
        try {
            String text = new String(decode(policy), StandardCharsets.UTF_8);
            if (!MessageDigest.isEqual(sign(text), decode(signature))) return false;
            JsonObject condition = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("Statement")
                    .get(0).getAsJsonObject().getAsJsonObject("Condition");
            long expires = condition.getAsJsonObject("DateLessThan").get("AWS:EpochTime").getAsLong();
            return Instant.now().getEpochSecond() < expires;
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException | NullPointerException e) {
            return false;
        }
    }

    private byte[] sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(policy.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 with CloudFront's URL-safe substitutions (+ to -, = to _, / to ~). */
    private static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes).replace('+', '-').replace('=', '_').replace('/', '~');
    }

    private static byte[] decode(String s) {
        return Base64.getDecoder().decode(s.replace('-', '+').replace('_', '=').replace('~', '/'));
    }
}
