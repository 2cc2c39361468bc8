/*
 * Retrofit turns each method into an HTTP call: GETs fill a path segment from the argument, and
 * POSTs send the argument as the request body. Results come as RxJava Single values, or for the
 * terms as a Completable that signals only completion or error.
 */
package eu.wellevex.sdklite.video.contract.api.rest;

import eu.wellevex.sdklite.video.contract.dto.domain.IDType;
import eu.wellevex.sdklite.video.contract.dto.rest.response.ErrorReported;
import eu.wellevex.sdklite.video.contract.dto.rest.response.SdkSettings;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.ClientTerms;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * REST side of the video identification service, relative to {@code Environment.restURL}.
 */
public interface EidApi {

    /**
     * @param type "videoid" or "videoscan" (VideoDestination's settings prefixes)
     */
    @GET("api/sdk/settings/{type}")
    Single<SdkSettings> getSdkSettings(@Path("type") String type);

    /**
     * The int fills the path directly; for example, 3 requests api/idtypes/3.
     */
    @GET("api/idtypes/{id}")
    Single<IDType> getVideoIDType(@Path("id") int id);

    @POST("api/terms")
    Completable sendClientTerms(@Body ClientTerms clientTerms);

    /**
     * The three error reports send the same ErrorReported body to different paths and return the
     * raw ResponseBody, which the caller must close.
     */
    @POST("api/videoid/error")
    Single<ResponseBody> reportVideoIdError(@Body ErrorReported errorReported);

    @POST("api/videoscan/error")
    Single<ResponseBody> reportVideoScanError(@Body ErrorReported errorReported);

    @POST("api/smileid/error")
    Single<ResponseBody> reportSmileIdError(@Body ErrorReported errorReported);
}
