/*
 * Shows one Picture at full size and lets the user set it as the device wallpaper. The Picture
 * arrives through the argument bundle from newInstance and is read in onCreate, which runs before
 * onCreateView uses it. A "live" picture is loaded as a GIF with Glide, and any other type is
 * loaded with Picasso. Opening the view reports the picture as seen. Tapping download first
 * reports the download, and the report's success callback starts SaveFileToDiskTask, which writes
 * the full image to the cache directory, hands it to WallpaperManager and posts to
 * wallPaperChangedHandler so the success dialog appears on the main thread.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.ApiInterface;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.request.DownloadReportRequest;
import com.obdevik.wallpaper.ui.activity.MainActivity;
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

public class ImageDetailFragment extends Fragment {

  /**
   * Set from the "picture" argument in onCreate. Later methods read it without a null check, so
   * the fragment expects to be created through newInstance.
   */
  private Picture currentPicture;
  private ImageView detailIV;
  /**
   * The root view is kept so the task's onPreExecute and onPostExecute can show and hide loadingLL
   * after onCreateView has returned.
   */
  private View mView;

  public ImageDetailFragment() {
  }

  /**
   * Stores the Picture as a Serializable under "picture", the key onCreate reads back. The
   * framework keeps arguments when it re-creates the fragment.
   */
  public static ImageDetailFragment newInstance(Picture picture) {
    ImageDetailFragment fragment = new ImageDetailFragment();
    Bundle args = new Bundle();
    args.putSerializable("picture", picture);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      currentPicture = (Picture) getArguments().getSerializable("picture");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_image_detail, container, false);

    mView.findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ((MainActivity) getActivity()).onBackPressed();
      }
    });

    mView.findViewById(R.id.fullScreenIV).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        makeImageFullScreen();
      }
    });

    mView.findViewById(R.id.downloadIV).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        OnDownloadImageClicked(currentPicture);
      }
    });

    detailIV = mView.findViewById(R.id.detailIV);

    // The type string picks the loader: "live" pictures use the video location, decoded as a GIF
    // by Glide, and every other type uses the full image through Picasso. equals is called on
    // getType, so the type must not be null.
    if (currentPicture.getType().equals("live")) {
      Glide.with(getActivity())
          .load(currentPicture.getLive_video_location())
          .asGif()
          .into(detailIV);
    } else {
      Picasso.with(getActivity()).
          load(currentPicture.getFull_image())
          .into(detailIV);
    }

    // Runs on each view creation. Its success callback ignores the response.
    seenPicture();

    return mView;
  }

  /**
   * Shows the activity's loading UI, then sends a download report for the picture's id. The file
   * is fetched only from the report's success callback. The parameter shadows the field of the
   * same name, and the click listener passes that field.
   */
  public void OnDownloadImageClicked(Picture currentPicture) {
    ((MainActivity) getActivity()).showLoading(getActivity());

    DownloadReportRequest reportRequest = new DownloadReportRequest();
    reportRequest.setId(currentPicture.getId());

    AppController.getInstance().getNetworkController().reportDownload(reportRequest, new NetworkController.OnSuccessListener() {
      @Override public void OnSusccess(Response response) {
        // The fragment may have left its activity before the report was answered.
        if (getActivity() == null) {
          return;
        }
        ((MainActivity) getActivity()).hideLoading(getActivity());

        // Started after hideLoading, so the activity's loading UI is replaced by the fragment's
        // own loadingLL, which onPreExecute shows.
        new SaveFileToDiskTask().execute();
      }
    });
  }

  /**
   * Reuses DownloadReportRequest as the body of the seen report, carrying only the picture id.
   */
  private void seenPicture() {
    DownloadReportRequest request = new DownloadReportRequest();
    request.setId(currentPicture.getId());
    AppController.getInstance()
        .getNetworkController()
        .pictureSeen(request, new NetworkController.OnSuccessListener() {
          @Override public void OnSusccess(Response response) {
          }
        });
  }

  private void makeImageFullScreen() {
    ((MainActivity) getActivity()).onFullScreenCliked(detailIV, currentPicture);
  }

  /**
   * Bound to the main looper because doInBackground runs on a worker thread and cannot build a
   * dialog. Every message, whatever its content, shows the success dialog.
   */
  Handler wallPaperChangedHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      showSuccessDialog();
      super.handleMessage(msg);
    }
  };

  /**
   * Uses getActivity as the dialog context, so it relies on the fragment still being attached when
   * the handler message arrives.
   */
  private void showSuccessDialog() {
    new AlertDialog.Builder(getActivity()).setMessage("Duvar kağıdınız başarı ile ayarlandı")
        .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show();
  }

  public class SaveFileToDiskTask extends AsyncTask<Void, Void, Boolean> {

    @Override protected void onPreExecute() {
      mView.findViewById(R.id.loadingLL).setVisibility(View.VISIBLE);
      super.onPreExecute();
    }

    // Runs off the main thread; the loading view is hidden in onPostExecute.
    @Override protected Boolean doInBackground(Void... voids) {
      // Set true only once the image is fully written. It goes back to false if setting the
      // wallpaper throws, and it stays false if any earlier step throws IOException.
      boolean isSucces = false;

      try {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://wallpaper-api.example")
            .build();

        ApiInterface retrofitInterface = retrofit.create(ApiInterface.class);

        // execute runs the call synchronously, which is allowed here because doInBackground runs
        // off the main thread.
        Call<ResponseBody> request = retrofitInterface.downloadFile(currentPicture.getFull_image());

        Response<ResponseBody> response = request.execute();
        ResponseBody body = response.body();
        // Retrofit gives a null body for an error status. That case becomes an IOException
        // carrying the HTTP code, so the outer catch returns false.
        if (body == null) {
          throw new IOException("HTTP " + response.code());
        }

        int count;
        byte data[] = new byte[1024 * 4];
        long fileSize = body.contentLength();

        InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);

        // Each download gets a new file in the app cache directory, named by the current time in
        // milliseconds plus ".jpg".
        File outputFile =
            new File(FacebookSdk.getApplicationContext().getCacheDir() + "/" + String.valueOf(
                System.currentTimeMillis()) + ".jpg");

        File mediaStorage =
            new File(FacebookSdk.getApplicationContext().getCacheDir().getPath());

        if (!mediaStorage.exists()) {
          mediaStorage.mkdirs();
        }

        OutputStream output = new FileOutputStream(outputFile);

        long total = 0;
        long startTime = System.currentTimeMillis();
        try {
          // Copies in 4 KB chunks from a stream buffered at 8 KB, until read returns -1 at end of
          // stream.
          while ((count = bis.read(data)) != -1) {

            total += count;
            double megabytes = total / Math.pow(1024, 2);
            megabytes = Math.round(megabytes);
            int progress = (int) ((total * 100) / fileSize);

            long currentTime = System.currentTimeMillis() - startTime;

            output.write(data, 0, count);
          }

          output.flush();
        } finally {
          // The finally block closes both streams even when a read or write throws, before the
          // exception reaches the outer catch.
          output.close();
          bis.close();
        }
        // An IOException while setting the wallpaper is caught below and turns the result false.
        isSucces = true;

        WallpaperManager myWallpaperManager =
            WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
        try {

          // Reads the cached file back so WallpaperManager receives the complete image. The stream
          // is closed in finally whether setStream succeeds or throws.
          FileInputStream fs = new FileInputStream(outputFile);

          try {
            myWallpaperManager.setStream(fs);
          } finally {
            fs.close();
          }
          // Posted only after setStream returns, so the success dialog follows a completed
          // wallpaper change.
          wallPaperChangedHandler.obtainMessage().sendToTarget();
        } catch (IOException ex) {

          ex.printStackTrace();
          isSucces = false;
        }
      } catch (java.io.IOException e) {
        isSucces = false;
      }

      return isSucces;
    }

    /**
     * The loading view is hidden whatever the outcome; a failed save shows the general error.
     */
    @Override protected void onPostExecute(Boolean success) {
      mView.findViewById(R.id.loadingLL).setVisibility(View.GONE);
      // A true result needs no action here because doInBackground already triggered the success
      // dialog through the handler.
      if (success) {
      } else if (getActivity() != null) {
        ((MainActivity) getActivity()).showErrorDialog(getString(R.string.ALERT_GENERAL_ERROR));
      }
      super.onPostExecute(success);
    }
  }
}
