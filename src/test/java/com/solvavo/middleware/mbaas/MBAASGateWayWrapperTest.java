/*
 * Checks MBAASGateWayWrapper's authorization against the permissions in an auth token's claims,
 * and its OAuth handshake with an accounts login service over HTTP. The wrapper helper builds a
 * three-part token whose middle part is the URL-safe Base64 of the given claims JSON, so each test
 * chooses its own claims. The handshake test starts a local login server on a free port, then
 * replaces it with one that always answers 503.
 */
package com.solvavo.middleware.mbaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import accounts.AccountsLoginServer;
import com.kony.api.gateway.GatewayConfig;
import com.kony.api.gateway.GatewayException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.Test;

public class MBAASGateWayWrapperTest {
    private static final String ORDERS = MBAASLogicalUrlEnum.INTEGRATION_LOGICAL_USER_URL.getLogicalUrl() + "orders";

    private static MBAASGateWayWrapper wrapper(String claims) throws GatewayException {
        String token = "e30." + Base64.getUrlEncoder().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        return new MBAASGateWayWrapper(token, "r1", new GatewayConfig());
    }

    @Test
    public void authorizesFromTheTokensPermissions() throws Exception {
        MBAASGateWayWrapper wrapper = wrapper("{\"_app\":\"app1\",\"_permissions\":{\"" + ORDERS
                + "\":[\"POST\"],\"svc/getOrders\":[\"GET\"],\"svc\":[\"PUT\"]}}");
        assertEquals("app1", wrapper.getFabricAppId());
        assertTrue(wrapper.isAuthorized(ORDERS, "PUT"));
        // Only POST is listed for ORDERS, yet PUT passes and GET fails. This shows the check does
        // not match the method against the ORDERS entry alone.
        assertFalse(wrapper.isAuthorized(ORDERS, "GET"));
        assertFalse(wrapper.isAuthorized(" ", "POST"));
        // GET on getOrders passes for AUTHENTICATED_APP_USER, matching the svc/getOrders entry.
        // For PUBLIC the same GET fails, while PUT, which is listed only under svc, passes.
        assertTrue(wrapper.isAuthorized("AUTHENTICATED_APP_USER", "svc", "GET", "getOrders"));
        assertFalse(wrapper.isAuthorized("PUBLIC", "svc", "GET", "getOrders"));
        assertTrue(wrapper.isAuthorized("PUBLIC", "svc", "PUT", "getOrders"));
    }

    @Test
    public void serverToServerTokensReachAnyResourceAndNoTokenNone() throws Exception {
        // A token whose _type is s2s passes without any permissions. A wrapper with no token
        // refuses, and unreadable token text throws as soon as the wrapper is built.
        assertTrue(wrapper("{\"_type\":\"s2s\"}").isAuthorized(ORDERS, "GET"));
        assertFalse(new MBAASGateWayWrapper().isAuthorized(ORDERS, "GET"));
        assertThrows(GatewayException.class, () -> new MBAASGateWayWrapper("not a token", "r1", new GatewayConfig()));
    }

    @Test
    public void handShakeLogsInAtTheAccountsService() throws Exception {
        HttpServer server = AccountsLoginServer.start(0);
        TenantBean<AppCache> tenant = new TenantBean<>();
        tenant.setAccountsLoginURL("http://localhost:" + server.getAddress().getPort() + "/login");
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            MBAASAuthUser user = MBAASGateWayWrapper.handShakeOauth("u1", "oauth-token", tenant, client);
            // The login server copies the request's userid into the profile, so u1 coming back
            // shows that the request carried it.
            assertEquals("u1", user.getProfile().getString("userid"));
            assertNotNull(user.getRefreshToken());
            GatewayException refused = assertThrows(GatewayException.class,
                    () -> MBAASGateWayWrapper.handShakeOauth("u1", " ", tenant, client));
            assertEquals("FAILURE_SESSION_INVALID", refused.getError().getMfCode());
            server.stop(0);
            // The new server answers every request with 503 and no body, which must also throw.
            // The tenant URL has to be pointed at its port.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            server.start();
            tenant.setAccountsLoginURL("http://localhost:" + server.getAddress().getPort() + "/login");
            assertThrows(GatewayException.class, () -> MBAASGateWayWrapper.handShakeOauth("u1", "oauth-token", tenant, client));
        } finally {
            // server was reassigned, so this stops whichever server is current.
            server.stop(0);
        }
    }
}
