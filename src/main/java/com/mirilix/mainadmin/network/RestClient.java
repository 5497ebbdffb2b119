package com.mirilix.mainadmin.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the API services: JSON through Gson, calls as RxJava observables, the API key in a header. */
public class RestClient {
    // Every service shares this client's connection pool and threads; each adds only its key.
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static <S> S createService(Class<S> serviceClass, String baseUrl, String apiKey) {
        OkHttpClient client = CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("key", apiKey).build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
