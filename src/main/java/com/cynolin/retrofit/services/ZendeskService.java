/*
 * Ticket calls: reading ticket fields, creating and updating tickets, and uploading files. Every
 * call takes the Authorization header from the caller, and each response is returned as a raw
 * JsonObject.
 */
package com.cynolin.retrofit.services;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ZendeskService {

    @GET("ticket_fields.json")
    Observable<JsonObject> getTicketFields(
            @Header("Authorization") String Authorization);

    @POST("tickets.json")
    Observable<JsonObject> postNewTicket(
            @Header("Authorization") String Authorization,
            @Body JsonObject ticket);

    /**
     * The caller supplies the Content-Type header value along with the ticket id in the path.
     */
    @PUT("tickets/{ticketID}.json")
    Observable<JsonObject> updateTicketWithFile(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String applicationJson,
            @Path("ticketID") String ticketID,
            @Body JsonObject body);

    /**
     * The file goes as a single multipart part, while its name travels as a query parameter.
     */
    @Multipart
    @POST("uploads.json")
    Observable<JsonObject> uploadFile(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String text,
            @Part MultipartBody.Part file,
            @Query("filename") String filename);

    /**
     * Same request as uploadFile, plus an extra token query parameter.
     */
    @Multipart
    @POST("uploads.json")
    Observable<JsonObject> uploadFileWithToken(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String text,
            @Part MultipartBody.Part file,
            @Query("filename") String filename,
            @Query("token") String token);
}
