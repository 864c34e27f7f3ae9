/*
 * Describes the backend API for Retrofit. Each method binds a request type to a server path and
 * yields a Call that the caller executes or enqueues once. Most endpoints are POSTs whose body
 * object is serialized by whatever converter is configured where Retrofit is built. Because every
 * path begins with a slash, Retrofit resolves it from the host root of the base URL. Several
 * listing endpoints (last added, category, sent by users) share LastAddedResponse.
 */
package com.obdevik.wallpaper.api;

import com.obdevik.wallpaper.api.request.BasePagingRequest;
import com.obdevik.wallpaper.api.request.BaseRequest;
import com.obdevik.wallpaper.api.request.DoCommentRequest;
import com.obdevik.wallpaper.api.request.DownloadReportRequest;
import com.obdevik.wallpaper.api.request.GetCategoryRequest;
import com.obdevik.wallpaper.api.request.MostPopularImagesRequest;
import com.obdevik.wallpaper.api.request.NewTicketRequest;
import com.obdevik.wallpaper.api.request.SaveTokenRequest;
import com.obdevik.wallpaper.api.request.SubscBuyRequest;
import com.obdevik.wallpaper.api.request.TicketDetailRequest;
import com.obdevik.wallpaper.api.response.BaseResponse;
import com.obdevik.wallpaper.api.response.DoCommentResponse;
import com.obdevik.wallpaper.api.response.GetTicketListResponse;
import com.obdevik.wallpaper.api.response.HomePageResponse;
import com.obdevik.wallpaper.api.response.LastAddedResponse;
import com.obdevik.wallpaper.api.response.MostPopularImagesResponse;
import com.obdevik.wallpaper.api.response.NewTicketResponse;
import com.obdevik.wallpaper.api.response.ReportSeenResponse;
import com.obdevik.wallpaper.api.response.SettingsResponse;
import com.obdevik.wallpaper.api.response.SubsPackageResponse;
import com.obdevik.wallpaper.api.response.TicketDetailResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {
    @POST("/services/wallpaper/homepage/")
    Call<HomePageResponse> getHomePage(@Body BaseRequest request);

    @POST("/services/wallpaper/last_added/")
    Call<LastAddedResponse> getLastAdded(@Body BasePagingRequest request);

    @POST("/services/wallpaper/category/")
    Call<LastAddedResponse> getCategory(@Body GetCategoryRequest request);


    @POST("/services/wallpaper/most_popular/")
    Call<MostPopularImagesResponse> getMostPopular(@Body MostPopularImagesRequest request);

    @POST("/services/wallpaper/sent_by_users/")
    Call<LastAddedResponse> getSentByUser(@Body BasePagingRequest request);

    /**
     * Ticket endpoints: comment, detail and create each take their own request type, while the
     * list call takes a plain BaseRequest.
     */
    @POST("/user/ticket/do_comment/")
    Call<DoCommentResponse> doComment(@Body DoCommentRequest request);


    @POST("/user/ticket/list")
    Call<GetTicketListResponse> getTicketList(@Body BaseRequest request);


    @POST("/user/ticket/detail/")
    Call<TicketDetailResponse> getTicketDetail(@Body TicketDetailRequest request);

    @POST("/user/ticket/create")
    Call<NewTicketResponse> createNewTicket(@Body NewTicketRequest request);


    @POST("/user/save_token//")
    Call<BaseResponse> saveToken(@Body SaveTokenRequest request);

    @POST("/other/settings/")
    Call<SettingsResponse> getSettings(@Body BaseRequest request);

    @POST("/services/wallpaper/report_download/")
    Call<BaseResponse> reportDownload(@Body DownloadReportRequest request);

    /**
     * Shares DownloadReportRequest with reportDownload but returns a ReportSeenResponse instead of
     * a BaseResponse.
     */
    @POST("/services/wallpaper/report_seen/")
    Call<ReportSeenResponse> pictureSeen(@Body DownloadReportRequest request);

    @POST("/services/wallpaper/report_rate_us/")
    Call<BaseResponse> reportRateUs(@Body BaseRequest request);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @POST("/buy/subscription/packages/")
    Call<SubsPackageResponse> getSubsPackages(@Body BaseRequest request);

    @POST("/buy/subscription/buy/")
    Call<BaseResponse> subsBuy(@Body SubscBuyRequest request);


}
