package com.tellanex.videocutter.ringtonmaker.Activity.api;

import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Builds the Retrofit instance against SplashActivity.serverUrl. Every response passes through
     * the interceptor, which reads its body before Gson parses it.
     */
    public static Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // The body is read from a clone of the buffer, so the response returned here still
                // carries its full body for the converter.
                readResponseBody(response);
                return response;
            }
        });
        OkHttpClient client = builder.build();


        Retrofit.Builder retroBuilder = new Retrofit.Builder();
        retroBuilder.baseUrl(SplashActivity.serverUrl);
        retroBuilder.addConverterFactory(GsonConverterFactory.create());
        retroBuilder.client(client);
        return retroBuilder.build();
    }

    /**
     * Decodes the whole body with the Content-Type charset, or with UTF-8 when the header is
     * absent or names no charset. A failure while buffering the body is thrown, not decoded.
     */
    public static String readResponseBody(Response response) throws IOException {

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        try {
            // buffer the whole body so it can be read without consuming it
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");

        MediaType contentType = responseBody.contentType();

        if (contentType != null) {
            charset = contentType.charset(Charset.forName("UTF-8"));
        }

        if (charset == null) {
            return " ";
        }

        return buffer.clone().readString(charset);
    }

}
