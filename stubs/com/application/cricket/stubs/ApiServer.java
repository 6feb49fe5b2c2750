/*
 * Stand-in for the app's API server, which can't be had here. It serves on 127.0.0.1 the three
 * paths the app calls: getVersion answers from the settings given at its start, and the two
 * keepSession paths check the JSESSIONID cookie against the sessions given at its start. Every
 * request is logged to standard output.
 */
package com.application.cricket.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class ApiServer {

    private final HttpServer mServer;
    private final String mAppName;
    private final JSONObject mData;
    private final Set<String> mSessions;

    /**
     * android holds force, version and downloadAppUrl; domains and privateDomains are sent back
     * as they are; sessions are the JSESSIONID values that keepSession accepts.
     */
    public ApiServer(int port, String appName, JSONObject android, JSONArray domains, JSONArray privateDomains, Set<String> sessions) throws IOException, JSONException {
        mAppName = appName;
        mData = new JSONObject().put("android", android).put("domains", domains).put("privateDomains", privateDomains);
        mSessions = sessions;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/mobile/mobileAppService/getVersion", this::getVersion);
        mServer.createContext("/mobile/mobileAppService/keepSession", this::keepSession);
        mServer.createContext("/mobile/api/keepSession", this::keepSession);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void getVersion(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            boolean known = mAppName.equals(new JSONObject(body).optString("appName"));
            JSONObject reply = new JSONObject().put("result", known ? "200" : "404");
            answer(exchange, known ? reply.put("data", mData) : reply);
        } catch (JSONException e) {
            answer(exchange, null);
        }
    }

    private void keepSession(HttpExchange exchange) throws IOException {
        String sessionId = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            if (cookie.trim().startsWith("JSESSIONID=")) {
                sessionId = cookie.trim().substring("JSESSIONID=".length());
            }
        }
        try {
            answer(exchange, new JSONObject().put("result", sessionId != null && mSessions.contains(sessionId) ? "200" : "401"));
        } catch (JSONException e) {
            answer(exchange, null);
        }
    }

    /**
     * A POST gets the reply as a 200; a null reply is a 400, another method a 405.
     */
    private void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        int status = !exchange.getRequestMethod().equals("POST") ? 405 : reply == null ? 400 : 200;
        byte[] body = (status == 200 ? reply.toString() : "").getBytes(StandardCharsets.UTF_8);
        System.out.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status + (status == 200 ? " " + reply : ""));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
