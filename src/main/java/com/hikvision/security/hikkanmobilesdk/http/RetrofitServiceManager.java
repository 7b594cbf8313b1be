/*
 * Builds one Retrofit instance for the process and hands out service proxies from it. The
 * constructor sets up an OkHttp client with 30-second timeouts and TLS settings from
 * SSLSocketClient. When Hikkan_Config.showLog is set, it also adds a logging interceptor, then
 * Gson conversion and RxJava call adaptation. The base URL and the log switch are read only at
 * that moment, so both must be set before the first getInstance call.
 */
package com.hikvision.security.hikkanmobilesdk.http;

import android.util.Log;

import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_Config;
import com.hikvision.security.hikkanmobilesdk.model.Hikkan_HttpCache;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitServiceManager {

    private static final String TAG = "RetrofitServiceManager";
    //配置OkHttp
    private static final int DEFAULT_TIME_OUT = 30;//超时时间 30s
    private static final int DEFAULT_READ_TIME_OUT = 30;
    //Retrofit
    private Retrofit mRetrofit;

    /**
     * The JVM initializes this holder class on the first access to INSTANCE, so the manager is
     * built lazily and only once.
     */
    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RetrofitServiceManager() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        if (Hikkan_Config.showLog) {
            builder.addInterceptor(createHttpLoggingInterceptor());
        }

        Retrofit.Builder  retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(builder.build());
        //添加Gson转换器
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // Retrofit rejects a null base URL, so Hikkan_HttpCache.httpUrl must be filled in before
        // this runs.
        retrofitBuilder.baseUrl(Hikkan_HttpCache.getInstance().httpUrl);
        mRetrofit = retrofitBuilder.build();
    }

    /**
     * Each call returns a new proxy that shares the same client and converters.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    public static Interceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e(TAG, "Retrofit:" + message);
            }
        });
        // BODY level logs headers and full bodies of every request and response, at error priority
        // through Log.e.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }
}
