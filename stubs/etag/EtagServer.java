package etag;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the electronic shelf-label server's integration endpoint, which can't be had here.
 * POST /shopweb/integration checks the batch that Epbetageth sends, prints one line per item as the
 * labels would show it, and answers resultCode "0", or "1" with what is wrong. Nothing else of the
 * server is there. Run: java -cp "target/lib/*" stubs/etag/EtagServer.java PORT
 */
public class EtagServer {
    private final HttpServer server;
    /** The last batch that was accepted, or null. */
    public volatile JSONObject lastBatch;

    private EtagServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/shopweb/integration", this::integration);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static EtagServer start(int port) throws IOException {
        return new EtagServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void integration(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        try {
            JSONObject batch = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            String fault = check(batch);
            if (fault == null) {
                lastBatch = batch;
                JSONArray items = batch.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    System.out.println(item.getString("sku") + " | " + item.getString("itemName") + " | "
                            + item.get("price1") + " | " + item.opt("price2"));
                }
                reply.put("resultCode", "0");
            } else {
                reply.put("resultCode", "1");
                reply.put("message", fault);
            }
        } catch (RuntimeException ex) {
            reply.put("resultCode", "1");
            reply.put("message", ex.getMessage());
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** What is wrong with the batch, or null when it is good. */
    private static String check(JSONObject batch) {
        JSONArray items = batch.getJSONArray("items");
        if (batch.getInt("batchSize") != items.length()) {
            return "batchSize " + batch.getInt("batchSize") + " but " + items.length() + " items";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String prefix = "item " + (i + 1) + ": ";
            for (String key : new String[] {"ean", "sku", "itemName"}) {
                if (!item.has(key)) {
                    return prefix + "no " + key;
                }
            }
            if (!(item.opt("price1") instanceof Number)) {
                return prefix + "price1 is not a number";
            }
            if (item.has("price2")) {
                try {
                    Date from = format.parse(item.optString("promoDateFrom"));
                    Date to = format.parse(item.optString("promoDateTo"));
                    if (from.after(to)) {
                        return prefix + "promoDateFrom is after promoDateTo";
                    }
                } catch (ParseException ex) {
                    return prefix + "promotion dates must be yyyy-MM-dd: " + ex.getMessage();
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        EtagServer etag = start(Integer.parseInt(args[0]));
        System.out.println("shelf-label stand-in on http://127.0.0.1:" + etag.getPort());
    }
}
