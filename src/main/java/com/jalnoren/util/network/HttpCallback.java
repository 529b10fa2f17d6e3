/*
 * Turns Retrofit's two callbacks into onSuccess and a single onFailure that carries a string.
 */
package com.jalnoren.util.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A retrofit2 Callback whose onSuccess and onFailure run on the main thread (ApiManager's callback
 * executor). A call that was cancelled reports nothing.
 */
public abstract class HttpCallback<T> implements Callback<T> {

    protected abstract void onSuccess(Call<T> call, Response<T> response);

    protected abstract void onFailure(String errorMsg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 4xx or 5xx answer, or a 2xx one with no body, reaches onFailure as text such as "HTTP
        // 404", so onSuccess can rely on a body.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response);
        } else {
            onFailure("HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            onFailure(String.valueOf(t.getMessage()));
        }
    }
}
