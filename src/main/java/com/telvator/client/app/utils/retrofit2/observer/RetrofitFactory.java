/*
 * Builds the Retrofit instance that API proxies share: an OkHttp client with 60-second connect,
 * read and write timeouts, Gson for request and response bodies, and RxJava call adapters.
 */
package com.telvator.client.app.utils.retrofit2.observer;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    /**
     * Null until init runs; each later init replaces it, and proxies already created keep using
     * the old one.
     */
    private static Retrofit retrofit;

    public static void init(String baseUrl, Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
