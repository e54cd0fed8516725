/*
 * Stand-in for the SDK's sign server, for trying purchases on this machine: serves POST
 * /checklogin on 127.0.0.1. For gdtype getpaysign it answers {"code":1,"jsonData":{"sign":...}},
 * the sign being the MD5 of the data fields' values in key order followed by its key; a request
 * it cannot serve gets code 0 and a message. Start: SignServer <port> [key].
 */
package signserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SignServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        start(port, args.length > 1 ? args[1] : "sign-server-key");
        System.out.println("sign server on http://127.0.0.1:" + port + "/checklogin");
    }

    public static HttpServer start(int port, final String key) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/checklogin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), key);
                } catch (Exception e) {
                    answer = "{\"code\":0,\"msg\":" + JSONObject.quote("bad request: " + e) + "}";
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    private static String answer(String form, String key) throws Exception {
        JSONObject data = new JSONObject(formField(form, "data"));
        JSONObject result = new JSONObject().put("code", 0);
        if (!"getpaysign".equals(data.optString("gdtype"))) {
            result.put("msg", "unknown gdtype");
        } else if (!data.has("out_trade_no") || !data.has("total_fee") || !data.has("game_money")) {
            result.put("msg", "out_trade_no, total_fee and game_money are needed");
        } else {
            result.put("code", 1).put("jsonData", new JSONObject().put("sign", sign(data, key)));
        }
        return result.toString();
    }

    /**
     * MD5, in hex, of the values of every field but gdtype, taken in key order, then the key.
     */
    public static String sign(JSONObject data, String key) throws Exception {
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            names.add(it.next());
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (!"gdtype".equals(name)) {
                text.append(data.getString(name));
            }
        }
        text.append(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String formField(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("no " + name + " field");
    }
}
