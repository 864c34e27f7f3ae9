/*
 * Covers the picture flow: taps in the latest-added grid, the detail screen both as an activity
 * and as a fragment inside MainActivity, setting the wallpaper from a download, failed downloads,
 * the subscription route after a refused seen report, and the preview screen. Pictures either come
 * from the backend's grid or are built by the picture helper with URLs on the backend;
 * withMissingImage swaps in a full-image URL that answers 404 so that the error path runs. A
 * download is checked through the dialog text, the count from backend.totalTimes, the system
 * wallpaper held by Robolectric's WallpaperManager shadow and the .jpg files in the cache
 * directory.
 */
package com.obdevik.wallpaper;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.model.SettingsInapp;
import com.obdevik.wallpaper.ui.activity.ImageDetailActivity;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.activity.PreviewActivity;
import com.obdevik.wallpaper.ui.activity.SubscriptionActivity;
import com.obdevik.wallpaper.ui.fragment.FragmentLastAdded;
import com.obdevik.wallpaper.ui.fragment.ImageDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureTest extends AppTest {

    /**
     * Opens the latest-added tab and waits until position 2 has a view holder, so the first three
     * cells can be clicked.
     */
    private RecyclerView latestGrid(MainActivity main) throws Exception {
        RecyclerView grid = openTab(main, R.id.lastAddedRL, FragmentLastAdded.class);
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        return grid;
    }

    /**
     * Builds a picture whose URLs all point at the backend under /img/ and are named from the id;
     * id 29 gives /img/29_full.png, /img/29_320.gif and /img/29_full.gif.
     */
    private Picture picture(int id, String type) {
        Picture picture = new Picture();
        picture.setId(id);
        picture.setType(type);
        picture.setFull_image(backend.getBase() + "/img/" + id + "_full.png");
        picture.setLive_gif_320(backend.getBase() + "/img/" + id + "_320.gif");
        picture.setLive_video_location(backend.getBase() + "/img/" + id + "_full.gif");
        return picture;
    }

    @Test
    public void tapReportsSeenThenDetailShowsThePicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping cell 0 first reports the picture as seen, then starts ImageDetailActivity with
        // the picture in the image extra.
        latestGrid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Cell 0 holds the live picture with id 30.
        assertEquals(30, backend.received("/services/wallpaper/report_seen/").get(0).get("id").getAsInt());
        Picture picture = (Picture) detail.getSerializableExtra("image");
        assertEquals(30, picture.getId());
        assertEquals("live", picture.getType());

        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        // The detail screen counts as loaded once imageLoader is gone.
        waitFor(() -> activity.findViewById(R.id.imageLoader).getVisibility() == View.GONE);
    }

    @Test
    public void refusedSeenReportOpensSubscriptionWithItsInapp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = latestGrid(main);
        // Cell 2's seen report is refused, which opens SubscriptionActivity marked fromReportSeen
        // and carrying the in-app offer from the answer.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent subscription = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
        assertTrue(subscription.getBooleanExtra("fromReportSeen", false));
        SettingsInapp inapp = (SettingsInapp) subscription.getSerializableExtra("inapp");
        assertEquals("Go premium", inapp.getLocalizations().getHeader_text());

        // The offer's header and price must show on a subscription screen built from that intent.
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, subscription).setup().get();
        assertEquals("Go premium", ((TextView) screen.findViewById(R.id.headerTV)).getText().toString());
        assertEquals("$2.99 / month", ((TextView) screen.findViewById(R.id.premiumTV)).getText().toString());

        // With a failure scripted with a message, tapping cell 1 still opens SubscriptionActivity,
        // but without fromReportSeen, and that screen then requests the packages once on its own.
        backend.failNext(200, "some message", null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent plain = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), plain.getComponent().getClassName());
        assertFalse(plain.hasExtra("fromReportSeen"));
        Robolectric.buildActivity(SubscriptionActivity.class, plain).setup();
        waitFor(() -> backend.received("/buy/subscription/packages/").size() == 1);
    }

    @Test
    public void downloadSetsTheWallpaperAndTheSecondOffersRating() throws Exception {
        // Starts the detail activity directly with a built picture, skipping the grid.
        Intent intent = new Intent(app, ImageDetailActivity.class).putExtra("image", picture(29, "image"));
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.downloadIV).performClick();
        waitFor(() -> app.getString(R.string.LBL_SAVED).equals(shownDialogMessage()));
        // After one download the backend reports 25 for picture 29, and the fragment path below
        // expects the same figure.
        assertEquals(25, backend.totalTimes(29));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The saved image is left as a .jpg in the cache directory.
        assertTrue(app.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg")).length > 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the saved dialog is confirmed, no dialog remains and the download count is 1.
        waitFor(() -> shownDialogMessage() == null);
        assertEquals(1, app.getDownloadCount());

        activity.findViewById(R.id.downloadIV).performClick();
        waitFor(() -> app.getString(R.string.LBL_SAVED).equals(shownDialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the second download, which brings the count to 2, opens the rating dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null);
        assertEquals(2, app.getDownloadCount());
    }

    @Test
    public void detailFragmentInMainSetsTheWallpaper() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the detail fragment to MainActivity's container at once, and creating
        // it reports the picture as seen.
        main.getSupportFragmentManager().beginTransaction().add(R.id.mainContainerFL,
                ImageDetailFragment.newInstance(picture(29, "image")), ImageDetailFragment.class.getSimpleName()).commitNow();
        waitFor(() -> backend.received("/services/wallpaper/report_seen/").size() == 1);
        main.getSupportFragmentManager().findFragmentByTag(ImageDetailFragment.class.getSimpleName())
                .getView().findViewById(R.id.downloadIV).performClick();
        // The fragment path shows its own fixed confirmation text, not the LBL_SAVED text the
        // activity shows.
        waitFor(() -> "Duvar kağıdınız başarı ile ayarlandı".equals(shownDialogMessage()));
        assertEquals(25, backend.totalTimes(29));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** A picture whose full image the server no longer has: its download answers 404. */
    private Picture withMissingImage() {
        Picture picture = picture(29, "image");
        picture.setFull_image(backend.getBase() + "/img/999_full.png");
        return picture;
    }

    @Test
    public void failedDownloadShowsAnErrorAndBackStillLeaves() throws Exception {
        Intent intent = new Intent(app, ImageDetailActivity.class).putExtra("image", withMissingImage());
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.downloadIV).performClick();
        waitFor(() -> app.getString(R.string.ALERT_GENERAL_ERROR).equals(shownDialogMessage()));
        // After the failure the loading overlay must be hidden, and back must still finish the
        // activity.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLL).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailFragmentShowsAFailedDownloadAndOutlivesLeaving() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageDetailFragment detail = ImageDetailFragment.newInstance(withMissingImage());
        main.getSupportFragmentManager().beginTransaction().add(R.id.mainContainerFL, detail).commitNow();
        // The first failed download shows the general error, and that dialog is dismissed before
        // the second try.
        detail.getView().findViewById(R.id.downloadIV).performClick();
        waitFor(() -> app.getString(R.string.ALERT_GENERAL_ERROR).equals(shownDialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        // The user leaves before the download report is answered.
        detail.getView().findViewById(R.id.downloadIV).performClick();
        // commitNow removes the fragment at once, while its download report is still waiting for
        // an answer.
        main.getSupportFragmentManager().beginTransaction().remove(detail).commitNow();
        waitFor(() -> backend.received("/services/wallpaper/report_download/").size() == 2);
        // Waits 500 ms more after the second report is received, so its answer is handled after
        // removal; the test passes if nothing throws in that time.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void previewTapsHideBarShowClockHideClockThenClose() {
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("image", picture(29, "image"));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        View picture = preview.findViewById(R.id.detailIV);
        // Three taps on the picture: the first hides the bottom bar and shows the clock, the
        // second hides the clock and the third finishes the activity.
        picture.performClick();
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.bottomLL).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.clockLL).getVisibility());
        picture.performClick();
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.clockLL).getVisibility());
        assertTrue(!preview.isFinishing());
        picture.performClick();
        assertTrue(preview.isFinishing());
    }
}
