/*
 * Account calls: availability and password checks, account creation, caller-id listing and
 * selection, and password recovery or change. Calls that act for a signed-in user take the
 * Authorization header value from the caller as is.
 */
package com.cynolin.retrofit.services;

import com.google.gson.JsonObject;

import hugo.weaving.DebugLog;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {

    @GET("users/available")
    Observable<JsonObject> checkAvailability(
            @Query("username") String username);

    @FormUrlEncoded
    @POST("users/checkpassword")
    Observable<JsonObject> checkPassword(
            @Field("username") String username,
            @Field("password") String password);

    /**
     * The form keys differ from the parameter names: user is sent as "id", password as "pass" and
     * hashMac as "hash".
     */
    @FormUrlEncoded
    @POST("users")
    Observable<JsonObject> createAccount(
            @Field("id") String user,
            @Field("pass") String password,
            @Field("email") String email,
            @Field("platform") String platform,
            @Field("hash") String hashMac);

    @GET("users/{username}/callerids")
    @DebugLog
    Observable<JsonObject> callerIds(
            @Header("Authorization") String Authorization,
            @Path("username") String username);

    /**
     * The new default is sent as the form field "callerid" with a PUT; the target user comes only
     * from the Authorization header.
     */
    @FormUrlEncoded
    @PUT("users/callerids/set_default")
    Observable<JsonObject> setCallerId(
            @Header("Authorization") String Authorization,
            @Field("callerid") String callerId);

    /**
     * encoded = true puts the email into the path exactly as given, so the caller must pass a
     * value that is already URL-encoded.
     */
    @POST("emails/{email}/recover_password")
    Observable<JsonObject> recoverPassword(
            @Path(value = "email", encoded = true) String email);

    @FormUrlEncoded
    @PUT("users/change_password")
    Observable<JsonObject> changePassword(
            @Header("Authorization") String Authorization,
            @Field("new_password") String new_password);
}
