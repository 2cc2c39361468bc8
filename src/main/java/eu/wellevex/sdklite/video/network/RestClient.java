/*
 * Builds a Retrofit implementation of EidApi once, in the constructor, over an OkHttp client, and
 * the getter hands out that same instance. The OkHttp client optionally swaps in a custom TLS
 * setup and adds fixed headers to every outgoing request through an interceptor.
 */
package eu.wellevex.sdklite.video.network;

import eu.wellevex.sdklite.video.contract.api.rest.EidApi;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private final EidApi eidApi;

    public RestClient(String restURL, String bearer, SSLConfig sslConfig) {
        eidApi = new Retrofit.Builder()
                .baseUrl(restURL.endsWith("/") ? restURL : restURL + "/")
                .client(createRestClient(bearer, sslConfig))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EidApi.class);
    }

    private static OkHttpClient createRestClient(final String bearer, final SSLConfig sslConfig) {
        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // With a null SSLConfig the client keeps OkHttp's default platform trust.
        if (sslConfig != null) {
            okHttpClientBuilder.sslSocketFactory(sslConfig.getSocketFactory(), sslConfig.getTrustManager());
        }

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        okHttpClientBuilder.addInterceptor(loggingInterceptor);

        okHttpClientBuilder.addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            // The bearer string is used as the whole Authorization value, so it must already carry
            // any scheme prefix; null leaves the header out. header() replaces any value already
            // on the request.
            if (bearer != null) {
                builder.header("Authorization", bearer);
            }
            builder.header("Content-TDType", "application/json");
            return chain.proceed(builder.build());
        });

        return okHttpClientBuilder.build();
    }

    public EidApi getEidApi() {
        return eidApi;
    }
}
