/*
 * Retrofit interface for the temporary storage service. profile and acquire are GET requests with
 * nid, token and channel id as query parameters. acquire also passes a category, extension and
 * file name. putObject posts a multipart form to the absolute address that acquire returned.
 */
package com.beltador.oss;

import com.beltador.oss.ret.AcquireResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface OssApi {

    @GET("/v1/tempstorage/profile")
    Call<Map<String, Object>> profile(@Query("nid") String nid,
                                      @Query("token") String token,
                                      @Query("channelid") String channelid);

    @GET("/v1/tempstorage/acquire")
    Call<AcquireResult> acquire(@Query("nid") String nid,
                                @Query("token") String token,
                                @Query("channelid") String channelid,
                                @Query("category") String category,
                                @Query("ext") String fileExtension,
                                @Query("filename") String filename
    );

    /**
     * Each entry of params becomes its own form field, and file is sent as an extra part alongside
     * them.
     */
    @Multipart
    @POST
    Call<String> putObject(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);
}
