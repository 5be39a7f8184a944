/*
 * Fetches a remote JSON app configuration and exposes single settings from its client_controls
 * object as RxJava Observables. The private getJson Observable sends a Volley GET, emits the
 * response and narrows it to the controls object. Each public method maps that object to one
 * value, so every subscription sends a fresh request. The two ordering methods share one placement
 * rule: codes with a valid 1-based position in the JSON are ranked by it, and codes missing from
 * it or out of range are appended in their default order. The SMS check reads a second URL through
 * its own request and gives false on any failure.
 */
package com.cynolin.utils;

import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.cynolin.utils.logs.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

public class AppSettingsJson {

    private static final String TAG = "AppSettingsJson";

    private static final String URL = "http://config.example/appclients/android/app_config/data.json";
    private static final String SMS_SECURITY_URL = "http://config.example/appclients/check_sms_without_origin/data.json";

    private static final String INCOMING_CALLS = "call_native";
    private static final String OFFERWALLS_ORDER = "offerwall_order";
    private static final String PRODUCTS_ORDER = "product_sort";
    private static final String CONTROLS = "client_controls";
    private static final String SMS_SECURITY = "block_sms_new_users";

    /**
     * Turns Volley's success and error callbacks into a cold Observable that emits at most one
     * JSON object per subscription. A missing client_controls key is rethrown, so subscribers get
     * onError rather than an empty stream.
     */
    private static Observable<JSONObject> getJson() {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // Create the Volley Json request to retrieve the app config
                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.GET,
                        URL,
                        response -> {
                            // The whole response is emitted once and the stream completes, so
                            // downstream maps run a single time per request.
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        },
                        error -> {
                            Log.e(TAG, "[getJson] error while retrieving Json : " + error.getLocalizedMessage());
                            subscriber.onError(error);
                            subscriber.onCompleted();
                        }
                );
                // Start it
                VolleyHelper.getRequestQueue().add(request);
            }
        }).map(jsonObject -> {
            Log.d(TAG, "[getJson] json : " + jsonObject);
            try {

                // getJSONObject throws when the key is absent or not an object;
                // Exceptions.propagate wraps the checked JSONException so it can leave the lambda
                // and reach onError.
                JSONObject controls = jsonObject.getJSONObject(CONTROLS);

                return controls;
            } catch (JSONException e) {
                Log.e(TAG, "[getJson] can't get controls : " + e.getLocalizedMessage());
                throw Exceptions.propagate(e);
            }
        });
    }

    /**
     * Emits true only when call_native is exactly 1, so 0, 2 or -1 all give false. A missing or
     * non-numeric key ends the stream with an error instead.
     */
    public static Observable<Boolean> getTurnOnIncomingCallsThroughUpptalk () {
        Log.d(TAG, "[getTurnOnIncomingCallsThroughUpptalk]");
        return getJson().map(jsonObject -> {
            try {
                int turnItOn = jsonObject.getInt(INCOMING_CALLS);

                return turnItOn;
            } catch (JSONException e) {
                Log.e(TAG, "[getTurnOnIncomingCallsThroughUpptalk] can't get incoming calls : " + e.getLocalizedMessage());
                throw Exceptions.propagate(e);
            }
        }).map(turnItOn -> {
            Log.d(TAG, "[getTurnOnIncomingCallsThroughUpptalk] turn it on ? " + (turnItOn == 1));
            return (turnItOn == 1);
        });
    }

    /**
     * Unlike the offerwall method, a missing product_sort object or an unreadable value emits null
     * rather than an error, so subscribers must handle a null list. Example: defaults [A, B, C]
     * with order {A: 2, C: 1} gives tmp [C, A, null] and B is unplaced, so the result is [C, A,
     * B].
     */
    public static Observable<List<String>> getOrderProducts(List<String> defaultCodes) {
        Log.d(TAG, "[getOrderInventory] default products : " + defaultCodes);
        return getJson().map(jsonObject -> {
            try {

                JSONObject productSort = jsonObject.getJSONObject(PRODUCTS_ORDER);

                return productSort;
            } catch (JSONException e) {
                Log.e(TAG, "[getOrderInventory] can't get oferwalls : " + e.getLocalizedMessage());
                return null;
            }
        }).map(order -> {
            if (order == null) {
                return null;
            }
            try {

                // tmp has one slot per default code, and JSON positions index it from 1.
                int count = defaultCodes.size();
                String[] tmp = new String[count];
                ArrayList<String> notInJson = new ArrayList<>();
                //iterate on the default sorted list of products codes
                for (String code : defaultCodes) {
                    if(!order.has(code)) {
                        notInJson.add(code);
                        continue;
                    }
                    //get the new position of the current element
                   int value = (int)order.get(code);
                   // Valid positions are 1 to count, so a value equal to count still fits in the
                   // last slot. A negative or larger value sends the code to the tail. A value of
                   // 0 passes this check.
                   if(value < 0 || value > tmp.length) {
                       notInJson.add(code);
                       continue;
                   }
                   // A position of 0 drops the code from the result entirely, because it is
                   // neither placed nor added to notInJson. If two codes share a position, the
                   // later one overwrites the earlier one, and the earlier code is lost.
                   if(value != 0){
                       tmp[value - 1] = code;
                   }
                }

                ArrayList<String> orderListCodes = new ArrayList<>();
                // Compacting skips empty slots, so gaps in the JSON positions, such as 1 and 3
                // with no 2, leave no holes in the list.
                for(String code : tmp){
                    if(!TextUtils.isEmpty(code)){
                        orderListCodes.add(code);
                    }
                }
                Log.d(TAG, "[getOrderInventory] not in json : " + notInJson);
                // Unranked codes follow the ranked ones in their original default order.
                orderListCodes.addAll(notInJson);
                Log.d(TAG, "[getOrderInventory] final order : " + orderListCodes);

                return orderListCodes;
            } catch (JSONException e) {
                Log.e(TAG, "[getOrderInventory] can't read order : " + e.getLocalizedMessage());
                return null;
            }
        });
    }

    /**
     * Picks the order object for the country, or the ROW fallback, then applies the same placement
     * rule as getOrderProducts. Here any JSON error ends the stream with onError instead of
     * emitting null.
     */
    public static Observable<List<String>> getOrderOfOfferwalls(String currentCountryCode, String[] defaultOfferOrder) {
        Log.d(TAG, "[getOrderOfOfferwalls]");
        return getJson().map(jsonObject -> {
            try {

                JSONObject offerwallOrders = jsonObject.getJSONObject(OFFERWALLS_ORDER);

                return offerwallOrders;
            } catch (JSONException e) {
                Log.e(TAG, "[getOrderOfOfferwalls] can't get oferwalls : " + e.getLocalizedMessage());
                throw Exceptions.propagate(e);
            }
        }).map(offerwallOrders -> {
            try {
                JSONObject offerwallOrder;
                // Keys are tried in a fixed order. For "Fr" the code checks "fr", then "FR", then
                // "ROW", then "row". If none exists, getJSONObject throws and the error
                // propagates.
                if (offerwallOrders.has(currentCountryCode.toLowerCase())) {
                    offerwallOrder = offerwallOrders.getJSONObject(currentCountryCode.toLowerCase());
                } else if (offerwallOrders.has(currentCountryCode.toUpperCase())) {
                    offerwallOrder = offerwallOrders.getJSONObject(currentCountryCode.toUpperCase());
                } else {
                    if (offerwallOrders.has("ROW")) {
                        offerwallOrder = offerwallOrders.getJSONObject("ROW");
                    } else {
                        offerwallOrder = offerwallOrders.getJSONObject("row");
                    }
                }
                return offerwallOrder;
            } catch (JSONException e) {
                Log.e(TAG, "[getOrderOfferwalls] can't read order : " + e.getLocalizedMessage());
                throw Exceptions.propagate(e);
            }
        }).map(order -> {
            try {
                String[] tmp = new String[defaultOfferOrder.length];
                ArrayList<String> notInJson = new ArrayList<>();
                for (String offerwall : defaultOfferOrder) {
                    if(!order.has(offerwall)) {
                        notInJson.add(offerwall);
                        continue;
                    }
                    int value = (int)order.get(offerwall);
                    // Same 1-based range rule as for products. A value of 0 drops the offerwall,
                    // and duplicate positions keep only the last one.
                    if(value < 0 || value > tmp.length) {
                        notInJson.add(offerwall);
                        continue;
                    }
                    if(value != 0){
                        tmp[value - 1] = offerwall;
                    }
                }
                ArrayList<String> orderListOf = new ArrayList<>();
                for(String offerwall : tmp){
                    if(!TextUtils.isEmpty(offerwall)){
                        orderListOf.add(offerwall);
                    }
                }
                orderListOf.addAll(notInJson);
                return orderListOf;
            } catch (JSONException e) {
                Log.e(TAG, "[getOrderOfferwalls] can't read order : " + e.getLocalizedMessage());
                throw Exceptions.propagate(e);
            }
        });
    }

    /**
     * Emits true only for a successful response whose client_controls holds a nonzero
     * block_sms_new_users. A non-success status, unreadable body or missing key all give false, so
     * this stream does not end in a parsing error. subscribeOn runs the request and the body read
     * on a new thread.
     */
    public static Observable<Boolean> getSMSAllowed() {
        return OK.get(SMS_SECURITY_URL)
                .subscribeOn(Schedulers.newThread())
                .map(response -> {
                        if (!response.isSuccessful()) {
                            try {
                                // The body is never read on this path, so it is closed explicitly
                                // to release the connection. A failure to close is only logged and
                                // does not change the false result.
                                response.body().close();
                            } catch (Exception e) {
                                Log.e(TAG, "Error closing response body", e);
                            }
                            return false;
                        }

                        try {

                            JSONObject json = new JSONObject(response.body().string());
                            JSONObject controls = json.optJSONObject(CONTROLS);
                            // optJSONObject and optInt return null and 0 instead of throwing, so a
                            // missing object or key resolves to false.
                            return controls != null && controls.optInt(SMS_SECURITY, 0) != 0;

                        } catch (Exception e) {
                            Log.e(TAG, "Error parsing response or invalid response", e);
                            return false;
                        }

                });

    }


}
