/*
 * Shows one wallpaper picture passed in the launching intent, lets the user open it full screen,
 * and saves it as the device wallpaper. A picture of type "live" is loaded as an animated GIF with
 * Glide; any other type loads its full image with Picasso, and both paths hide the loading view
 * once the image is ready. The download button first reports the download through the shared
 * network controller, and its success callback starts SaveFileToDiskTask. That task writes the
 * full image to the cache directory, sets it as wallpaper and posts to wallPaperChangedHandler,
 * which shows the saved dialog on the main thread. The isAlive and isDownloading flags coordinate
 * the background save with dialogs and the back key.
 */
package com.obdevik.wallpaper.ui.activity;

import android.app.ActivityOptions;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.ApiInterface;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.request.DownloadReportRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ImageDetailActivity extends BaseActivity {
    private TextView headerTV;
    private Picture currentPicture;
    private ImageView detailIV;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true from the first resume
     * until the activity is destroyed; dialogs started from the background save are skipped when
     * it is false.
     */
    private boolean isAlive;
    /**
     * Shared between the UI thread and the save task's callbacks; while true, onBackPressed does
     * nothing.
     */
    private boolean isDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        headerTV = findViewById(R.id.headerTV);
        // The intent must carry a Serializable Picture under "image"; without extras, getExtras()
        // returns null and this line throws.
        currentPicture = (Picture) getIntent().getExtras().getSerializable("image");
        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.fullScreenIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeImageFullScreen();
            }
        });
        findViewById(R.id.downloadIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnDownloadImageClicked(currentPicture);
            }
        });
        detailIV = findViewById(R.id.detailIV);
        // getType() must be non-null here, since equals is called on it; only the exact string
        // "live" takes the GIF path.
        if (currentPicture.getType().equals("live")) {
            Glide.with(ImageDetailActivity.this)
                    .load(currentPicture.getLive_gif_320())
                    .asGif()
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false from both listener methods leaves Glide's normal
                            // handling in place, so the GIF is still set into detailIV.
                            findViewById(R.id.imageLoader).setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(detailIV);
        } else {
            Picasso.with(ImageDetailActivity.this)
                    .load(currentPicture.getFull_image())
                    .into(detailIV, new Callback() {
                        @Override
                        public void onSuccess() {
                            findViewById(R.id.imageLoader).setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        isAlive = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isAlive = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a save runs. isDownloading is set in onPreExecute and cleared in
        // showSuccessDialog and onPostExecute.
        if (!isDownloading) {
            supportFinishAfterTransition();
        }
    }

    /**
     * The report carries only the picture id, and the file save starts only when the network
     * controller calls OnSusccess, so no save begins before the report succeeds.
     */
    public void OnDownloadImageClicked(Picture picture) {
        DownloadReportRequest downloadReportRequest = new DownloadReportRequest();
        downloadReportRequest.setId(picture.getId());
        AppController.getInstance().getNetworkController().reportDownload(downloadReportRequest, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                new SaveFileToDiskTask().execute();
            }
        });
    }

    private void makeImageFullScreen() {
        // From Lollipop on, PreviewActivity opens with a shared-element transition that moves
        // detailIV under the name "image"; older versions start it without animation, and both
        // branches pass the same Picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this, detailIV, "image");
            Intent hotelDetail = new Intent(ImageDetailActivity.this, PreviewActivity.class);
            hotelDetail.putExtra("image", currentPicture);
            startActivity(hotelDetail, options.toBundle());
        } else {
            Intent hotelDetail = new Intent(ImageDetailActivity.this, PreviewActivity.class);
            hotelDetail.putExtra("image", currentPicture);
            startActivity(hotelDetail);
        }
    }

    @Override
    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_image_detail;
    }

    /**
     * Bound to the main looper so that a message sent from doInBackground runs handleMessage on
     * the UI thread, where a dialog can be shown.
     */
    Handler wallPaperChangedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isAlive)
                showSuccessDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * Also clears isDownloading, just as onPostExecute does. Dismissing the dialog raises the
     * stored download count by one. For example, a stored count of 1 becomes 2, which opens the
     * rate dialog unless didFiveStar() is true; a stored count of 2 becomes 3 and opens nothing.
     * The new count is saved after that check.
     */
    private void showSuccessDialog() {
        isDownloading = false;
        new AlertDialog.Builder(this)
                .setMessage((R.string.LBL_SAVED))
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int downloadCount = AppController.getInstance().getDownloadCount();
                        downloadCount++;
                        if (downloadCount == 2 && !AppController.getInstance().didFiveStar()) {
                            showRateDialog();
                        }
                        AppController.getInstance().setDownloadCount(downloadCount);
                    }
                })
                .show();

    }

    public class SaveFileToDiskTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so back is blocked and the loading
            // overlay is visible before any network work starts.
            isDownloading = true;
            findViewById(R.id.loadingLL).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... strings) {
            boolean isSucces;
            try {
                // The file is always fetched from getFull_image(), even for "live" pictures, whose
                // screen shows the GIF; request.execute() is a blocking call, which works here
                // because it runs off the UI thread.
                Retrofit retrofitClient = new Retrofit.Builder()
                        .baseUrl("http://api.example")
                        .build();
                ApiInterface retrofitInterface = retrofitClient.create(ApiInterface.class);
                Call<ResponseBody> request = retrofitInterface.downloadFile(
                        currentPicture.getFull_image());
                Response<ResponseBody> response = request.execute();

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long contentLength = body.contentLength();
                // The body stream is read in 4096-byte chunks through an 8192-byte buffer, and
                // each chunk is written to the file as it arrives, so the whole image is never
                // held in memory.
                InputStream is = new BufferedInputStream(body.byteStream(), 8192);

                File storage = getApplicationContext().getCacheDir();
                storage.mkdirs();
                // The name comes from the current time in milliseconds, so each save creates a new
                // file, such as a .jpg named after that millisecond, in the app's cache directory.
                File file = new File(storage.getPath() + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                OutputStream output = new FileOutputStream(file);
                long startTime = System.currentTimeMillis();

                try {
                    // read returns -1 at the end of the stream; the finally block closes both
                    // streams even when a read or write throws.
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        double progress = Math.round(total / Math.pow(1024, 2));
                        int currentProgress = (int) (total * 100 / contentLength);
                        long currentTime = System.currentTimeMillis() - startTime;
                        output.write(data, 0, count);
                    }
                    output.flush();
                } finally {
                    output.close();
                    is.close();
                }
                // Marks the copy as complete; the wallpaper step below can still reset it to
                // false.
                isSucces = true;
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    FileInputStream httpstream = new FileInputStream(file);
                    try {
                        // setStream reads the saved cache file, not the network stream, which the
                        // finally block above has already closed.
                        myWallpaperManager.setStream(httpstream);
                    } finally {
                        httpstream.close();
                    }
                    // Posted only after setStream returns without an exception, so the saved
                    // dialog appears only when the wallpaper was actually set.
                    wallPaperChangedHandler.obtainMessage().sendToTarget();
                } catch (IOException e) {
                    // The loading view is hidden in onPostExecute on the UI thread
                    e.printStackTrace();
                    isSucces = false;
                }
            } catch (IOException e) {
                // Any IOException from the request, a missing body, the stream or the file write
                // yields false.
                isSucces = false;
            }
            return isSucces;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread and hides the loading overlay whether the save succeeded or
            // not; a failed save shows the general error.
            isDownloading = false;
            findViewById(R.id.loadingLL).setVisibility(View.GONE);
            // On success nothing more happens here, because the handler message posted in
            // doInBackground shows the saved dialog; the error dialog appears only while isAlive
            // is true.
            if (aBoolean) {
            } else if (isAlive) {
                showErrorDialog(getString(R.string.ALERT_GENERAL_ERROR));
            }
            super.onPostExecute(aBoolean);
        }


    }
}
