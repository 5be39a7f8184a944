/*
 * Targets subscription purchases addressed by package name, subscription id and purchase token,
 * all substituted into the path. Only the read call takes an access token, as a query parameter;
 * the four action calls are POSTs whose verb follows a colon after the token.
 */
package com.cynolin.retrofit.services;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SubscriptionsService {

    @GET("{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}")
    Observable<JSONObject> getSubscription(
            @Path("packageName") String packageName,
            @Path("subscriptionId") String subscriptionId,
            @Path("token") String token,
            @Query("access_token") String accessToken);

    @POST("{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:cancel")
    Observable<JSONObject> cancelSubscription(
            @Path("packageName") String packageName,
            @Path("subscriptionId") String subscriptionId,
            @Path("token") String token);

    /**
     * Unlike its siblings, this path starts with "/", so Retrofit resolves it against the host
     * root instead of appending it to the base URL's path.
     */
    @POST("/{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:defer")
    Observable<JSONObject> deferSubscription(
            @Path("packageName") String packageName,
            @Path("subscriptionId") String subscriptionId,
            @Path("token") String token);

    @POST("{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:refund")
    Observable<JSONObject> refundSubscription(
            @Path("packageName") String packageName,
            @Path("subscriptionId") String subscriptionId,
            @Path("token") String token);

    @POST("{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:revoke")
    Observable<JSONObject> revokeSubscription(
            @Path("packageName") String packageName,
            @Path("subscriptionId") String subscriptionId,
            @Path("token") String token);
}
