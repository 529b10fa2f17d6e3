/*
 * Lazily builds one Retrofit instance against the server_url string resource, with a callback
 * executor that posts every result to the main looper. create returns typed APIs from this
 * instance, and request sends a raw GET to any URL and returns the body as a string.
 */
package com.jalnoren.network;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.bakery.R;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The app's Retrofit: every API goes to the server of the setting server_url, and every callback
 * runs on the main thread.
 */
public class ApiManager {

    private static ApiManager instance;

    private final Retrofit retrofit;
    private final Service service;

    interface Service {
        @GET
        Call<String> request(@Url String url);
    }

    private ApiManager() {
        final Handler main = new Handler(Looper.getMainLooper());
        // Scalars is added before Gson because Retrofit uses the first converter that accepts a
        // type, so String replies stay raw text instead of being parsed as JSON.
        retrofit = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.server_url))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Because every callback runs on the main thread, callbacks such as
                        // DataManager's can touch views directly.
                        main.post(command);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(Service.class);
    }

    /**
     * Synchronized so that two threads cannot each build their own instance.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public <T> T create(Class<T> api) {
        return retrofit.create(api);
    }

    /**
     * GET of any URL, such as an ad's exposure or click report.
     */
    public Call<String> request(String url) {
        return service.request(url);
    }
}
