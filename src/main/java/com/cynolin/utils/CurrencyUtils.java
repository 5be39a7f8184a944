package com.cynolin.utils;

import com.google.gson.JsonObject;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.CurrencyService;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CurrencyUtils {

    private final static String CURRENCY_URL = "http://free.currencyconverterapi.com/api/v3/";
    private final static String TO_DOLLAR = "_USD";

    /**
     * Converts creditsCost using the currencyString_USD rate. The request runs on the io scheduler
     * and the result is delivered on the main thread. For example, "EUR" with 100 credits at a
     * rate of 1.1 gives 110.0.
     */
    public static Observable<Double> getInDollars(String currencyString, long creditsCost){
        CurrencyService currencyService = RetrofitUtils.createRetrofitService(CurrencyService.class,
                CURRENCY_URL);

        return currencyService.getCurrency(currencyString + CurrencyUtils.TO_DOLLAR, "y")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(jsonObject -> getRate(jsonObject, currencyString))
                .map(rate -> creditsCost * rate);
    }

    /**
     * Following the structure of the currency JSONs these has a first key with the currency code:
     * ie: JPY_USD
     * then this key contain a second JSONObject, with the currency rate in a key named: "val".
     * @param jsonObject with current currency rate against dollar.
     * @param currencyCode currency code to convert from.
     * @return currency rate dollar.
     */
    @DebugLog
    private static double getRate(JsonObject jsonObject, String currencyCode) {
        String key1 =  new StringBuilder().append(currencyCode).append(CurrencyUtils.TO_DOLLAR).toString();
        String key2 = "val";
        // Expects {"EUR_USD":{"val":1.1}}. A missing key makes the map step throw, and subscribers
        // receive this as an error.
        return jsonObject.get(key1).getAsJsonObject().get(key2).getAsDouble();
    }
}
