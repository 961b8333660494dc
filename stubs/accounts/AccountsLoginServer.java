/*
 * Stand-in for the accounts login service, which cannot be had here: a small HTTP server on the
 * loopback address. For a non-blank "whoami" it answers a login reply built from the request, with
 * an unsigned JWT as the claims token; otherwise it refuses with a plain error text.
 * Start it with the port as the only argument.
 */
package accounts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public final class AccountsLoginServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Accounts login stand-in listening on http://localhost:" + server.getAddress().getPort() + "/login");
    }

    /** Starts the server on the given port, or on a free one for port 0. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountsLoginServer::login);
        server.start();
        return server;
    }

    private static void login(HttpExchange exchange) throws IOException {
        JSONObject request = new JSONObject(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String userId = request.optString("userid");
        int status = 401;
        String reply = "Login refused: no whoami token";
        if (StringUtils.isNotBlank(request.optString("whoami"))) {
            long exp = System.currentTimeMillis() / 1000 + 3600;
            String claims = new JSONObject().put("sub", userId).put("exp", exp).toString();
            String claimsToken = encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".";
            status = 200;
            reply = new JSONObject().put("profile", new JSONObject().put("userid", userId))
                    .put("refresh_token", UUID.randomUUID().toString())
                    .put("claims_token", new JSONObject().put("value", claimsToken).put("exp", exp)).toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private AccountsLoginServer() {
    }
}
