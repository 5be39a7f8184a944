package com.cynolin.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit web services. The service interfaces return rx Observables of Gson
 * JsonObjects; callers pick the schedulers with subscribeOn/observeOn.
 */
public class RetrofitUtils {

    private RetrofitUtils() {
    }

    /**
     * A new Retrofit instance is built on every call. baseUrl must end with '/', which Retrofit
     * requires for the relative paths of the service methods.
     */
    public static <S> S createRetrofitService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
