/*
 * Fetches a currency conversion as raw JSON, with the pair and the compact flag sent as query
 * parameters.
 */
package com.cynolin.retrofit.services;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CurrencyService {

    @GET("convert")
    Observable<JsonObject> getCurrency(
            @Query("q") String pair,
            @Query("compact") String compact);

}
