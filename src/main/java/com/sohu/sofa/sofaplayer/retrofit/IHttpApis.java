/*
 * Retrofit interface declaring three HTTP calls, implemented by the client that RetrofitManager
 * builds on Constants.sApiDomain. getSvData returns a plain Call, while the two Observable methods
 * rely on the RxJava2 call adapter that RetrofitManager registers.
 */
package com.sohu.sofa.sofaplayer.retrofit;

import com.sohu.sofa.sofaplayer.bean.SVRequestItem;
import com.sohu.sofa.sofaplayer.retrofit.results.FeedResult;
import com.sohu.sofa.sofaplayer.retrofit.results.FreeDataResult;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IHttpApis {
    /**
     * An absolute url argument replaces the base domain, a relative one resolves against it, and
     * the four query parameters are appended.
     */
    @GET
    Call<SVRequestItem> getSvData(@Url String url, @Query("plat") String plat,
                                  @Query("sver") String sver,
                                  @Query("site") int site,
                                  @Query("ssl") int ssl);

    @GET
    Observable<FreeDataResult> fetchFreeDataUrl(@Url String url);

    @FormUrlEncoded
    @POST(HttpConstants.Path_feed)
    Observable<FeedResult> fetchFeed(
            @Field("cursor") int cursor);
}
