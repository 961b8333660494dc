/*
 * Wraps a gateway built from an auth token and asks it whether a resource path and HTTP method are
 * permitted. It also offers a static login handshake that produces an MBAASAuthUser. The
 * three-argument constructor creates the gateway through GatewayHelper, while the no-argument one
 * leaves gateway and token null until the setters run. Until then, both isAuthorized overloads
 * return false. getFabricAppId and the s2s check read claims from the gateway's claims token, so
 * they need a gateway to be set.
 */
package com.solvavo.middleware.mbaas;

import com.kony.api.auth.common.ResultCode;
import com.kony.api.common.IToken;
import com.kony.api.gateway.Gateway;
import com.kony.api.gateway.GatewayConfig;
import com.kony.api.gateway.GatewayException;
import com.kony.api.gateway.GatewayHelper;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.api.OperationSecurityLevel;
import com.solvavo.middleware.http.HttpMethods;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class MBAASGateWayWrapper {
    private static final Logger LOGGER = Logger.getLogger(MBAASGateWayWrapper.class);
    private Gateway gateway;
    private String authToken;

    public MBAASGateWayWrapper() {
        LOGGER.D().debugLog(Logger.T, "Creating default MBAASGateWayWrapper instance.");
    }

    public MBAASGateWayWrapper(String authToken, String requestId, GatewayConfig gateWayConfig) throws GatewayException {
        LOGGER.D().debugLog(Logger.T, "Creating MBAASGateWayWrapper using auth token, request id and config.");
        this.authToken = authToken;
        gateway = GatewayHelper.createGateway(gateWayConfig, authToken, requestId);
    }

    public IToken getClaimsToken() {
        return gateway.getClaimsToken();
    }

    public Gateway getGateway() {
        return gateway;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Returns the _app claim as a string. It returns null when there is no claims token or the
     * claim is absent.
     */
    public String getFabricAppId() {
        IToken token = getClaimsToken();
        Object appId = (token != null)? token.getClaimsSet().getClaim("_app") : null;
        return (appId != null? appId.toString() : null);
    }

    /**
     * Returns false without calling the gateway when the gateway, token or URL is missing. An s2s
     * token skips the permission check and returns true. IllegalStateException and JSONException
     * from the gateway become false, while GatewayException propagates to the caller.
     */
    public boolean isAuthorized(String logicalUrl, String method) throws GatewayException {
        if (gateway != null && !StringUtils.isBlank(authToken) && !StringUtils.isBlank(logicalUrl)) {
            if (isServerToServerAuth()) {
                LOGGER.D().debugLog(Logger.T, "S2S authentication token received for resource path {}. Returning true.", logicalUrl);
                return true;
            }
            LOGGER.D().debugLog(Logger.T, "Resource path to check authorization: {}", logicalUrl);
            // Only a method that HttpMethods.GET.nameEquals accepts is checked as GET. Any other,
            // such as PUT, is checked as POST.
            final String requestedMethod = HttpMethods.GET.nameEquals(method) ? HttpMethods.GET.name() : HttpMethods.POST.name();
            try {
                return gateway.hasPermission(logicalUrl, requestedMethod);
            } catch (IllegalStateException e) {
                LOGGER.E().errorLog(Logger.T, "IllegalStateException exception occurred while trying to authorize", e);
            }catch (JSONException e) {
                LOGGER.E().errorLog(Logger.T, "JSONException exception occurred while trying to authorize", e);
            }
            return false;
        }
        return false;
    }

    /**
     * For the authenticated-app-user level, the checked path is resourceUrl plus "/" plus
     * resourceName. For example, "services/Orders" and "getOrder" become
     * "services/Orders/getOrder"; other levels check resourceUrl alone. Unlike the other overload,
     * this one has no s2s shortcut and lets every gateway exception propagate.
     */
    public boolean isAuthorized(String securityLevel, String resourceUrl, String requestedMethod, String resourceName) throws GatewayException {
        if (gateway != null && !StringUtils.isBlank(authToken)) {
            StringBuilder resourcePath = new StringBuilder(resourceUrl);
            if (OperationSecurityLevel.isAuthenticatedAppUser(securityLevel)) {
                LOGGER.D().debugLog(Logger.T, "Service security level is authorized app user");
                resourcePath.append("/").append(resourceName);
            }
            LOGGER.D().debugLog(Logger.T, "Resource path to check authorization: {}", resourceName);

            gateway.isIntegrityCheckOrEncryptionRequired();

            return gateway.hasPermission(resourcePath.toString(), requestedMethod);
        }
        return false;
    }

    /**
     * Posts userid and whoami to the tenant's accounts login URL. A reply lacking profile,
     * refresh_token or claims_token, an empty one too, raises FAILURE_SESSION_INVALID.
     */
    public static MBAASAuthUser handShakeOauth(String userId, String oAuthToken, TenantBean<AppCache> tenantBean, CloseableHttpClient httpClient) throws GatewayException, JSONException, ClientProtocolException, IOException {

        HttpPost post = new HttpPost(tenantBean.getAccountsLoginURL());
        post.setProtocolVersion(HttpVersion.HTTP_1_1);
        post.setHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(MBAASTokenEnum.userid.name(), userId);
        jsonObject.put(MBAASTokenEnum.whoami.name(), oAuthToken);
        post.setEntity(new StringEntity(jsonObject.toString()));
        // The reply body is read as UTF-8 whatever its HTTP status, so an error page with no
        // required keys ends up in the user's error field.
        HttpResponse response = httpClient.execute(post, new BasicHttpContext());
        MBAASAuthUser mbaasAuthUser = new MBAASAuthUser(IOUtils.toString(response.getEntity().getContent(), StandardCharsets.UTF_8));

        // error is set whenever parsing was skipped, so any non-null value means the reply lacked
        // the required keys.
        if (mbaasAuthUser.getError() != null) {
           throw  new GatewayException(com.kony.api.gateway.Error.create(ResultCode.FAILURE_SESSION_INVALID.getMessage(),
                    ResultCode.FAILURE_SESSION_INVALID, null, 200, null, null));
        }
        return mbaasAuthUser;
    }

    //PRIVATE methods

    private boolean isServerToServerAuth()
    {
        // True when the claims set type equals "s2s", ignoring case. It is called only after
        // isAuthorized has checked that a gateway exists.
        return "s2s".equalsIgnoreCase(gateway.getClaimsToken().getClaimsSet().getType());
    }

}
