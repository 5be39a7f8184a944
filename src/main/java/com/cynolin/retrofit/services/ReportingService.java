/*
 * Posts a JSON body to the confirmation-code endpoint and returns the reply as a raw JsonObject.
 */
package com.cynolin.retrofit.services;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface ReportingService {
    /**
     * The content type is fixed by this header; the caller supplies only the JSON body.
     */
    @POST("confirmation-code")
    @Headers("Content-Type: application/json")
    Observable<JsonObject> confirmRegistrationCode(@Body JsonObject confirmRegistrationCode);
}
