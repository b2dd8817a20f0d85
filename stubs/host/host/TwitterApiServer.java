/*
 * Runs an HTTP server on the loopback address, and start points twitter4j at it through system
 * properties. handle answers each request under one lock, issues numbered tokens and records
 * statuses in posts. Unlike Twitter, it checks no OAuth signature.
 */
package host;

import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for Twitter's API server, which can't be had here: a small working replacement on 127.0.0.1 for the
 * OAuth 1.0a sign-in (request token, authorize, access token) and the status update, with or without media.
 */
public final class TwitterApiServer {
    private static final String[] KEYS = {"restBaseURL", "oauth.requestTokenURL", "oauth.authorizationURL",
            "oauth.accessTokenURL"};
    private static final String[] PATHS = {"1.1/", "oauth/request_token", "oauth/authorize", "oauth/access_token"};
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** A status the server took: its text and whether an image came with it. */
    public static final class Post {
        public final String text;
        public final boolean withMedia;

        Post(String text, boolean withMedia) {
            this.text = text;
            this.withMedia = withMedia;
        }
    }

    /** The statuses posted, in order. */
    public final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
    private final Map<String, String> callbacks = new HashMap<>();
    private final Map<String, String> verifiers = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final HttpServer server;
    private int issued;
    private boolean refuseNext;

    private TwitterApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points twitter4j at it through its system properties (twitter4j.restBaseURL, …). */
    public static TwitterApiServer start() throws IOException {
        TwitterApiServer api = new TwitterApiServer();
        String base = "http://127.0.0.1:" + api.server.getAddress().getPort() + "/";
        for (int i = 0; i < KEYS.length; i++) {
            System.setProperty("twitter4j." + KEYS[i], base + PATHS[i]);
        }
        return api;
    }

    /** Stops the server and clears the properties. */
    public void stop() {
        for (String key : KEYS) {
            System.clearProperty("twitter4j." + key);
        }
        server.stop(0);
    }

    /** The next status update is refused with 403 and Twitter's error JSON. */
    public synchronized void refuseNextPost() {
        refuseNext = true;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        String token = p.get("oauth_token");
        if (path.equals("/oauth/request_token")) {
            String requestToken = "request-" + ++issued;
            callbacks.put(requestToken, p.get("oauth_callback"));
            reply(ex, 200, "oauth_token=" + requestToken + "&oauth_token_secret=s" + issued
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
            // The user allows the app: back to its callback with a verifier for this token.
            verifiers.put(token, "verifier-" + ++issued);
            // Unlike Twitter, which shows a consent page, authorize redirects at once to the
            // callback that was registered with the request token.
            ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token
                    + "&oauth_verifier=" + verifiers.get(token));
            reply(ex, 302, "");
        } else if (path.equals("/oauth/access_token") && p.get("oauth_verifier") != null
                && p.get("oauth_verifier").equals(verifiers.get(token))) {
            verifiers.remove(token);
            callbacks.remove(token);
            String accessToken = "access-" + ++issued;
            accessTokens.add(accessToken);
            // Every access token gets the same fixed user id 1, where Twitter returns the account
            // that signed in.
            reply(ex, 200, "oauth_token=" + accessToken + "&oauth_token_secret=s" + issued
                    + "&user_id=1&screen_name=kajita");
        } else if (path.startsWith("/1.1/statuses/update") && accessTokens.contains(token)) {
            // Twitter refuses a duplicate status with 403 and code 187. Here that happens only
            // after refuseNextPost, whatever the text.
            if (refuseNext) {
                refuseNext = false;
                reply(ex, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
                return;
            }
            String media = p.get("media[]");
            posts.add(new Post(p.get("status"), media != null && !media.isEmpty()));
            // The status id is the count of posts so far, and created_at is a fixed value.
            reply(ex, 200, "{\"id\":" + posts.size() + ",\"text\":" + new JsonPrimitive(p.get("status"))
                    + ",\"created_at\":\"Mon Jan 01 00:00:00 +0000 2018\",\"user\":{\"id\":1,\"screen_name\":\"kajita\"}}");
        } else {
            reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    /** The request's parameters: query, OAuth header, and a form or multipart body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(p, ex.getRequestURI().getRawQuery(), "&");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            form(p, auth.replaceFirst("^OAuth ", "").replace("\"", ""), ",\\s*");
        }
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            form(p, body, "&");
            return p;
        }
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                String value = part.substring(head + 4).replaceFirst("\r\n$", "");
                p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return p;
    }

    private static void form(Map<String, String> p, String text, String separator) {
        if (text == null) {
            return;
        }
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
