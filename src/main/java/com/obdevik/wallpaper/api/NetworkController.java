/*
 * Sends the app's requests to its backend through Retrofit and reports results either to a
 * per-call listener or through broadcasts. Each public endpoint method checks connectivity through
 * AppController, then enqueues one asynchronous call on the shared ApiInterface proxy. The
 * listener fires only for an HTTP 200 whose body reports success, while failures become broadcasts
 * on the stored context ("hideLoading", "premium", "serviceError" or "reportSeenResponse"). The
 * constructor must run first: it builds the OkHttpClient that adds device headers and retries a
 * timed-out request once, creates the proxy, and registers the object that getInstance returns.
 * Screens learn about failures only through receivers for those actions, since the listener has no
 * error method.
 */
package com.obdevik.wallpaper.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.provider.Settings;

import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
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

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All state is set up eagerly by the constructor, with no lazy initialisation. getInstance hands
 * back whichever instance was constructed last, or null if none has been.
 */
public class NetworkController {

    /**
     * Base URL for every endpoint in ApiInterface. Relative paths there resolve against it. The
     * "wallpaper.api" setting overrides it, so a run can point the app at another server.
     */
    public static final String API = System.getProperty("wallpaper.api", "https://backend.example");
    /**
     * Public so other code can send requests with the same headers, timeout retry, logging and
     * 12-second timeouts. A new client is assigned each time initBasicClient runs.
     */
    public OkHttpClient genericClient;
    /**
     * Written only by the constructor, never by getInstance, so it stays null until the first
     * NetworkController is built, and each later construction replaces it.
     */
    private static NetworkController mInstance;
    /**
     * Supplies the debuggable flag and string resources, sends every broadcast, and is read inside
     * the interceptor, so it is held for as long as this object lives.
     */
    private Context mContext;
    /**
     * Bound to genericClient and the Gson converter. It is created at most once per instance
     * because of the null check in initBasicClient.
     */
    private Retrofit retrofit;
    /**
     * Proxy generated by Retrofit from ApiInterface; each endpoint method below calls exactly one
     * of its methods to get a Call.
     */
    private ApiInterface apiInterface;


    /**
     * mInstance is assigned before the client is built, so getInstance already returns this object
     * while initBasicClient runs. The context must be non-null because initBasicClient reads its
     * application info at once.
     */
    public NetworkController(Context aContext) {
        mContext = aContext;
        mInstance = this;
        initBasicClient();
    }

    /**
     * Only reads the field and never creates an instance, so callers get null until a
     * NetworkController has been constructed.
     */
    public static synchronized NetworkController getInstance() {
        return mInstance;
    }


    /**
     * Called only on the success path, with the whole Retrofit response as a raw type, so the
     * caller takes body() and casts it to the endpoint's response type, for example
     * SettingsResponse after getSettings. Retrofit on Android delivers enqueue callbacks on the
     * main thread by default, so the listener may update views directly.
     */
    public interface OnSuccessListener {
        public void OnSusccess(retrofit2.Response aResponse);
    }

    /**
     * Runs once from the constructor. Interceptors run in the order they are added, so the header
     * interceptor rewrites the request before the logging interceptor sees it, and logged requests
     * show the added headers.
     */
    private void initBasicClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Bodies and headers are logged only in a debuggable build.
        logging.setLevel((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Both timeouts are 12000 ms, that is 12 seconds, and apply to each attempt. Because a
        // timed-out attempt is repeated once, a server that never answers ends in onFailure only
        // after roughly 24 seconds of read time plus connect time.
        genericClient = new OkHttpClient.Builder().connectTimeout(12000, TimeUnit.MILLISECONDS).readTimeout(12000, TimeUnit.MILLISECONDS).addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Header values are read again for every request, so a change of locale,
                // configuration or app version shows up without rebuilding the client. header()
                // replaces any value already set under the same name.
                Request original = chain.request();
                // Country comes from the app resources' configuration, while language comes from
                // the process default Locale, so the two are read from different sources.
                // X-DEVICE-NAME and X-DEVICE-MODEL both carry Build.MODEL, and X-DEVICE-UDID
                // carries the Settings.Secure ANDROID_ID value. AppController.getInstance() must
                // already be set up when any request runs.
                Request request = original.newBuilder()
                        .header("User-Agent", "wallpaper_android")
                        .header("X-DEVICE-NAME", android.os.Build.MODEL)
                        .header("X-DEVICE-COUNTRY", AppController.getInstance().getApplicationContext().getResources().getConfiguration().locale.getCountry())
                        .header("X-APP-VERSION", AppController.getInstance().getappVersion())
                        .header("X-DEVICE-RESOLUTION", AppController.getInstance().getDeviceResulation())
                        .header("X-DEVICE-MODEL", android.os.Build.MODEL)
                        .header("X-DEVICE-GROUP", android.os.Build.DEVICE)
                        .header("X-DEVICE-VERSION", android.os.Build.VERSION.RELEASE)
                        .header("X-PLATFORM", "Android")
                        .header("X-DEVICE-LANGUAGE", Locale.getDefault().getLanguage())
                        .header("X-DEVICE-UDID", Settings.Secure.getString(AppController.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID)).build();
                okhttp3.Response response;
                // A socket timeout is not passed to the caller straight away: the same request is
                // sent once more. Only a timeout on that second attempt broadcasts the general
                // error, then leaves the interceptor as an IOException and reaches the caller's
                // onFailure.
                try {
                    // Only SocketTimeoutException leads to the second attempt. Any other
                    // IOException, such as a refused connection, goes straight up to Retrofit and
                    // on to the endpoint's onFailure.
                    response = chain.proceed(request);
                } catch (SocketTimeoutException ex) {
                    try {
                        // The retry sends the same rewritten request with the same headers. If
                        // this second attempt succeeds, its response is returned as though the
                        // first had not timed out.
                        response = chain.proceed(request);
                    } catch (SocketTimeoutException again) {
                        // A fresh BaseResponse carries the general error text so that handleError
                        // can treat the timeout like a server reply. Which broadcast it produces
                        // depends on the isSuccess and getRedirect values of a new BaseResponse.
                        BaseResponse baseResponse = new BaseResponse();
                        baseResponse.setError_message(mContext.getString(R.string.ALERT_GENERAL_ERROR));
                        // This runs on OkHttp's background thread, before Retrofit's callback;
                        // sendBroadcast may be called from any thread.
                        handleError(baseResponse);
                        // Rethrowing makes Retrofit call the endpoint's onFailure as well, so a
                        // double timeout yields two broadcasts. The first is whatever handleError
                        // sends here. The second is serviceError, or, for the ticket, comment and
                        // rate-us endpoints, the delayed connection-error hideLoading.
                        throw again;
                    }
                }
                // HTTP error statuses are returned here too, since only exceptions take the other
                // path.
                return response;
            }
        }).addInterceptor(logging).build();

        // initBasicClient is only called from the constructor, so on a new instance this check
        // always passes and Retrofit is built here.
        if (retrofit == null) {
            // The Gson converter turns JSON bodies into the response classes declared in
            // ApiInterface.
            retrofit = new Retrofit.Builder()
                    .baseUrl(API)
                    .client(genericClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Nothing is sent here; create only builds the proxy whose methods return unstarted Call
        // objects.
        apiInterface = retrofit.create(ApiInterface.class);
    }


    /*
     * ENDPOINT : settings
     *
     * */
    public void getSettings(BaseRequest aBaseRequest, final OnSuccessListener onSuccessListener) {
        // Every endpoint method starts with this check. When offline, no request is made and the
        // listener is never called, so the only signal is the hideLoading broadcast that
        // handleConnectionError sends half a second later.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            // Creating the Call sends nothing; the request leaves only when enqueue runs.
            Call<SettingsResponse> aCall = apiInterface.getSettings(aBaseRequest);

            // enqueue returns at once. onResponse runs for any HTTP status the server returns, and
            // onFailure runs for exceptions such as I/O errors, including the rethrown second
            // timeout.
            aCall.enqueue(new Callback<SettingsResponse>() {
                @Override
                public void onResponse(Call<SettingsResponse> call, retrofit2.Response<SettingsResponse> response) {
                    // Only status 200 counts as a reply to check. For a non-2xx status such as
                    // 500, Retrofit leaves body() null, so handleError receives null and
                    // broadcasts hideLoading with the general error text. A 2xx status other than
                    // 200 passes a parsed body, which handleError acts on only if it reports
                    // failure.
                    if (response.code() == 200) {

                        SettingsResponse aResponse = response.body();
                        // HTTP 200 is not enough: the body's own success flag decides whether the
                        // listener or handleError is called.
                        if (aResponse.isSuccess()) {
                            // The listener gets the whole Response, and no hideLoading broadcast
                            // is sent on this path.
                            onSuccessListener.OnSusccess(response);
                        } else {
                            // A failed body goes to handleError, which chooses between the premium
                            // broadcast and a hideLoading error message.
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<SettingsResponse> aCall, Throwable aT) {
                    // Network and conversion failures become a serviceError broadcast with no
                    // extras.
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
     * ENDPOINT : save token
     *
     * */
    public void saveToken(SaveTokenRequest aTokenRequest, final OnSuccessListener onSuccessListener) {
        // Same flow as getSettings with a BaseResponse body, so the listener sees only the fields
        // BaseResponse defines. When offline, the token is dropped rather than queued, and this
        // class does not send it later.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<BaseResponse> aCall = apiInterface.saveToken(aTokenRequest);

            aCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    if (response.code() == 200) {

                        BaseResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }

    }


    /*
     * ENDPOINT : home page
     *
     * */
    public void getHomePage(BaseRequest aRequest, final OnSuccessListener onSuccessListener) {
        // Same flow as getSettings, parsing the body as HomePageResponse. A failure of the call
        // itself ends in serviceError, not in a connection-error message.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<HomePageResponse> aCall = apiInterface.getHomePage(aRequest);

            aCall.enqueue(new Callback<HomePageResponse>() {
                @Override
                public void onResponse(Call<HomePageResponse> call, retrofit2.Response<HomePageResponse> response) {
                    if (response.code() == 200) {

                        HomePageResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<HomePageResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
     * ENDPOINT : most popular images
     *
     * */
    public void getMostPopular(MostPopularImagesRequest aRequest, final OnSuccessListener onSuccessListener) {
        // Same flow with MostPopularImagesRequest in and MostPopularImagesResponse out. The
        // request object goes to ApiInterface as given, with no checks here.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<MostPopularImagesResponse> aCall = apiInterface.getMostPopular(aRequest);

            aCall.enqueue(new Callback<MostPopularImagesResponse>() {
                @Override
                public void onResponse(Call<MostPopularImagesResponse> call, retrofit2.Response<MostPopularImagesResponse> response) {
                    if (response.code() == 200) {

                        MostPopularImagesResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<MostPopularImagesResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
     * ENDPOINT : last added images
     *
     * */
    public void getLastAdded(BasePagingRequest aPagingRequest, final OnSuccessListener onSuccessListener) {
        // Same flow. The BasePagingRequest is handed to ApiInterface unchanged, and each page is a
        // separate call.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<LastAddedResponse> aCall = apiInterface.getLastAdded(aPagingRequest);

            aCall.enqueue(new Callback<LastAddedResponse>() {
                @Override
                public void onResponse(Call<LastAddedResponse> call, retrofit2.Response<LastAddedResponse> response) {
                    if (response.code() == 200) {

                        LastAddedResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<LastAddedResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
     * ENDPOINT : sent by you
     *
     * */
    public void getSentByUser(BasePagingRequest aPagingRequest, final OnSuccessListener onSuccessListener) {
        // Shares LastAddedResponse with getLastAdded and getCategory, so one parsing path serves
        // all three lists and a listener can handle their bodies the same way.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<LastAddedResponse> aCall = apiInterface.getSentByUser(aPagingRequest);

            aCall.enqueue(new Callback<LastAddedResponse>() {
                @Override
                public void onResponse(Call<LastAddedResponse> call, retrofit2.Response<LastAddedResponse> response) {
                    if (response.code() == 200) {

                        LastAddedResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<LastAddedResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
 * ENDPOINT : category
 *
 * */
    public void getCategory(GetCategoryRequest aGetCategoryRequest, final OnSuccessListener onSuccessListener) {
        // Same list response as getLastAdded, selected by a GetCategoryRequest instead of a paging
        // request. Call failures follow the serviceError path like the other list calls.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<LastAddedResponse> aCall = apiInterface.getCategory(aGetCategoryRequest);

            aCall.enqueue(new Callback<LastAddedResponse>() {
                @Override
                public void onResponse(Call<LastAddedResponse> call, retrofit2.Response<LastAddedResponse> response) {
                    if (response.code() == 200) {

                        LastAddedResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<LastAddedResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
      * ENDPOINT : app visitor report for download image
      *
      * */
    public void reportDownload(DownloadReportRequest aDownloadReportRequest, final OnSuccessListener onSuccessListener) {
        // Same flow with a DownloadReportRequest and a plain BaseResponse. pictureSeen takes the
        // same request type but parses a different response and routes failed bodies differently.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<BaseResponse> aCall = apiInterface.reportDownload(aDownloadReportRequest);

            aCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    if (response.code() == 200) {

                        BaseResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
     * ENDPOINT : get premium list
     * */
    public void getSubsPackages(BaseRequest aBaseRequest, final OnSuccessListener onSuccessListener) {
        // Same flow, parsing SubsPackageResponse. A failed body whose redirect is "premium"
        // triggers the premium broadcast here, as in the other endpoints that call handleError.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<SubsPackageResponse> aCall = apiInterface.getSubsPackages(aBaseRequest);

            aCall.enqueue(new Callback<SubsPackageResponse>() {
                @Override
                public void onResponse(Call<SubsPackageResponse> call, retrofit2.Response<SubsPackageResponse> response) {
                    if (response.code() == 200) {

                        SubsPackageResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<SubsPackageResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
   * ENDPOINT : app visitor report for seen image
   *
   * */
    public void pictureSeen(DownloadReportRequest aDownloadReportRequest, final OnSuccessListener onSuccessListener) {
        // Differs from the other endpoints in one branch: a 200 reply whose body reports failure
        // goes to handeSeenError instead of handleError, so it never produces hideLoading or
        // premium broadcasts. Non-200 replies and call failures are handled as in getSettings.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<ReportSeenResponse> aCall = apiInterface.pictureSeen(aDownloadReportRequest);

            aCall.enqueue(new Callback<ReportSeenResponse>() {
                @Override
                public void onResponse(Call<ReportSeenResponse> call, retrofit2.Response<ReportSeenResponse> response) {
                    if (response.code() == 200) {

                        // Typing the variable as BaseResponse works because ReportSeenResponse is
                        // also passed to handleError below, which takes a BaseResponse.
                        BaseResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            // Receives the ReportSeenResponse itself rather than a message, so
                            // receivers of reportSeenResponse can read any of its fields.
                            handeSeenError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<ReportSeenResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }

    /**
     * Broadcasts the body under the extra key "response" with action "reportSeenResponse" and
     * shows no error text itself. putExtra accepts an object like this only through its
     * Serializable or Parcelable overloads, so ReportSeenResponse has to remain one of them.
     */
    private void handeSeenError(ReportSeenResponse aResponse) {

        Intent intent = new Intent();
        intent.putExtra("response", aResponse);
        intent.setAction("reportSeenResponse");
        mContext.sendBroadcast(intent);

    }


    /*
         * ENDPOINT :  subscription success report
         *
         * */
    public void subsBuy(SubscBuyRequest aSubscBuyRequest, final OnSuccessListener onSuccessListener) {
        // Same flow with SubscBuyRequest and a BaseResponse body. Success sends no broadcast, so
        // the listener is the only sign that the purchase report was accepted.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<BaseResponse> aCall = apiInterface.subsBuy(aSubscBuyRequest);

            aCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    if (response.code() == 200) {

                        BaseResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> aCall, Throwable aT) {
                    handleRetrofitError(aCall);
                }
            });
        }
    }


    /*
         * ENDPOINT :   create new ticket
         *
         * */
    public void createNewTicket(NewTicketRequest aNewTicketRequest, final OnSuccessListener onSuccessListener) {
        // Same flow as getSettings except for call failures: onFailure uses handleConnectionError,
        // so a timeout or refused connection is shown after 500 ms as a connection error with
        // isConnectionError set, not as serviceError. The ticket list, ticket detail, comment and
        // rate-us calls below do the same.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<NewTicketResponse> aCall = apiInterface.createNewTicket(aNewTicketRequest);

            aCall.enqueue(new Callback<NewTicketResponse>() {
                @Override
                public void onResponse(Call<NewTicketResponse> call, retrofit2.Response<NewTicketResponse> response) {
                    if (response.code() == 200) {

                        NewTicketResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<NewTicketResponse> aCall, Throwable aT) {
                    // Runs on the callback thread, so the Handler in handleConnectionError binds
                    // to that thread's Looper.
                    handleConnectionError();
                }
            });
        }
    }


    /*
            * ENDPOINT :   get ticket list
            *
            * */
    public void getTicketList(BaseRequest aBaseRequest, final OnSuccessListener onSuccessListener) {
        // Same flow, parsing GetTicketListResponse. Failures of the call itself go through
        // handleConnectionError, as in createNewTicket.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<GetTicketListResponse> aCall = apiInterface.getTicketList(aBaseRequest);

            aCall.enqueue(new Callback<GetTicketListResponse>() {
                @Override
                public void onResponse(Call<GetTicketListResponse> call, retrofit2.Response<GetTicketListResponse> response) {
                    if (response.code() == 200) {

                        GetTicketListResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GetTicketListResponse> aCall, Throwable aT) {
                    handleConnectionError();
                }
            });
        }
    }


    /*
        * ENDPOINT :   get ticket detail
        *
        * */
    public void getTicketDetail(TicketDetailRequest aTicketDetailRequest, final OnSuccessListener onSuccessListener) {
        // Same flow with TicketDetailRequest and TicketDetailResponse; call failures again reach
        // receivers as connection errors.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<TicketDetailResponse> aCall = apiInterface.getTicketDetail(aTicketDetailRequest);

            aCall.enqueue(new Callback<TicketDetailResponse>() {
                @Override
                public void onResponse(Call<TicketDetailResponse> call, retrofit2.Response<TicketDetailResponse> response) {
                    if (response.code() == 200) {

                        TicketDetailResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<TicketDetailResponse> aCall, Throwable aT) {
                    handleConnectionError();
                }
            });
        }
    }


    /**
     * Same flow as createNewTicket with DoCommentRequest and DoCommentResponse. HTTP 200 with a
     * success body reaches the listener, failed bodies go to handleError, and call failures go to
     * handleConnectionError.
     */
    public void doComment(DoCommentRequest aDoCommentRequest, final OnSuccessListener onSuccessListener) {
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<DoCommentResponse> aCall = apiInterface.doComment(aDoCommentRequest);

            aCall.enqueue(new Callback<DoCommentResponse>() {
                @Override
                public void onResponse(Call<DoCommentResponse> call, retrofit2.Response<DoCommentResponse> response) {
                    if (response.code() == 200) {

                        DoCommentResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<DoCommentResponse> aCall, Throwable aT) {
                    handleConnectionError();
                }
            });
        }
    }


    /*
         * ENDPOINT :   report rate us
         *
         * */
    public void reportRateUs(BaseRequest aBaseRequest, final OnSuccessListener onSuccessListener) {
        // Same flow with a BaseRequest and BaseResponse. Call failures go through
        // handleConnectionError, as in the ticket and comment calls.
        if (!AppController.getInstance().isNetworkConnected()) {
            handleConnectionError();
        } else {
            Call<BaseResponse> aCall = apiInterface.reportRateUs(aBaseRequest);

            aCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    if (response.code() == 200) {

                        BaseResponse aResponse = response.body();
                        if (aResponse.isSuccess()) {
                            onSuccessListener.OnSusccess(response);
                        } else {
                            handleError(response.body());
                        }
                    } else {
                        handleError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> aCall, Throwable aT) {
                    handleConnectionError();
                }
            });
        }
    }


    /**
     * Handler() with no argument binds to the calling thread's Looper, so this must run on a
     * thread that has one, such as the main thread. The broadcast leaves 500 ms later, and two
     * calls within that time send two broadcasts.
     */
    private void handleConnectionError() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("hideLoading");
                // isConnectionError is set only here, which lets receivers tell this case apart
                // from the hideLoading messages sent by handleError.
                intent.putExtra("isConnectionError", true);
                intent.putExtra("isError", true);
                // The text is a fixed literal rather than a string resource, so the same message
                // is sent whatever the device language.
                intent.putExtra("message", "Lütfen internet bağlantınızı kontrol ediniz!");
                mContext.sendBroadcast(intent);
            }
        }, 500);
    }

    /**
     * Sends serviceError immediately and with no extras. Unlike handleConnectionError and
     * handleError, it passes neither a message nor isError.
     */
    private void handleRetrofitError(Call aCall) {

        Intent intent = new Intent();
        intent.setAction("serviceError");
        mContext.sendBroadcast(intent);
    }

    /**
     * Receives a response body, possibly null, from every endpoint except for a failed pictureSeen
     * body, and from the interceptor after a second timeout. It sends at most one broadcast, and
     * none at all for a body whose success flag is true.
     */
    private void handleError(BaseResponse aResponse) {

        // Null arrives for non-2xx statuses, where Retrofit leaves body() null. This branch sends
        // hideLoading with the general text and no willClose extra.
        if (aResponse == null) {
            Intent intent = new Intent();
            intent.setAction("hideLoading");
            intent.putExtra("isError", true);
            intent.putExtra("message", mContext.getString(R.string.ALERT_GENERAL_ERROR));
            mContext.sendBroadcast(intent);
            return;
        }

        // From the endpoints, a body with success true reaches here only through a 2xx status
        // other than 200, and it is ignored.
        if (!aResponse.isSuccess()) {
            // A "premium" redirect takes priority over any error message. Any other redirect is
            // handled as a plain error, so hideLoading is always sent.
            if (aResponse.getRedirect() != null && aResponse.getRedirect().equals("premium")) {
                Intent premIntent = new Intent();
                premIntent.setAction("premium");
                // The premium action carries no extras, and no hideLoading is sent with it.
                mContext.sendBroadcast(premIntent);
            } else {
                // A null or empty message falls back to the general error text.
                if (aResponse.getError_message() != null && !aResponse.getError_message().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction("hideLoading");
                    intent.putExtra("isError", true);
                    // willClose is put only in this branch, so receivers that read it with a
                    // default see that default in the null and general-error branches.
                    intent.putExtra("willClose", false);
                    intent.putExtra("message", aResponse.getError_message());
                    // Example: a body with success false, redirect null and error_message "Invalid
                    // page" sends hideLoading with isError true, willClose false and that message.
                    mContext.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("hideLoading");
                    intent.putExtra("isError", true);
                    // Reached for a failed body with a null or empty message, for example success
                    // false, redirect "home" and error_message "".
                    intent.putExtra("message", mContext.getString(R.string.ALERT_GENERAL_ERROR));
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }
}
