/*
 * Makes Retrofit service proxies from RetrofitFactory's shared instance, so RetrofitFactory.init
 * must run before create.
 */
package com.telvator.client.app.utils.retrofit2.observer;

public class ApiFactory {
    private static final ApiFactory factory = new ApiFactory();

    public static ApiFactory getFactory() {
        return factory;
    }

    public <T> T create(Class<T> service) {
        return RetrofitFactory.getRetrofit().create(service);
    }
}
