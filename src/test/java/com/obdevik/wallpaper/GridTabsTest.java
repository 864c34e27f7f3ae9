/*
 * Opens each grid tab of MainActivity against the test backend and checks, from the request bodies
 * the backend recorded, how the app pages. The latest and from-you tabs page by last_id, and the
 * popular tab by last_total_times with exclude_ids. The latest and popular tests also check that
 * no request follows the last page.
 */
package com.obdevik.wallpaper;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.fragment.FragmentLastAdded;
import com.obdevik.wallpaper.ui.fragment.HomeFragment;
import com.obdevik.wallpaper.ui.fragment.MostPopularFragment;
import com.obdevik.wallpaper.ui.fragment.SentByUserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GridTabsTest extends AppTest {

    /** The last page answered a zero cursor: scrolling again asks for nothing more. */
    private void assertNoMorePages(RecyclerView grid, String path) throws Exception {
        // Counts the requests first, so any new request would show up as a difference at the end.
        int pages = backend.received(path).size();
        // Scrolling to the top and then back to the end gives the scroll listener a fresh approach
        // to the end of the list.
        grid.scrollToPosition(0);
        waitFor(() -> true);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // Runs the looper for 200 ms of fake time, waits 200 ms of real time for any network
        // reply, then runs whatever that reply posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged count means the scroll back to the end asked the backend for nothing.
        assertEquals(pages, backend.received(path).size());
    }

    @Test
    public void latestPagesByLastIdUntilZero() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openTab(main, R.id.lastAddedRL, FragmentLastAdded.class);
        // Switching tabs hides the home fragment rather than removing it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()).isHidden());
        scrollUntil(grid, 30);
        List<JsonObject> sent = backend.received("/services/wallpaper/last_added/");
        assertEquals(4, sent.size());
        // The first page starts from 0; later requests carry the cursor the previous reply
        // returned, 22 for the second and 4 for the fourth.
        assertEquals(0, sent.get(0).get("last_id").getAsInt());
        assertEquals(22, sent.get(1).get("last_id").getAsInt());
        assertEquals(4, sent.get(3).get("last_id").getAsInt());
        // The header sits two levels above the grid in the fragment's view.
        assertEquals("Latest", ((TextView) ((android.view.View) grid.getParent().getParent()).findViewById(R.id.headerTV)).getText().toString());
        assertNoMorePages(grid, "/services/wallpaper/last_added/");
    }

    @Test
    public void popularPagesByTotalTimesAndExcludedIds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openTab(main, R.id.popularRL, MostPopularFragment.class);
        scrollUntil(grid, 30);
        List<JsonObject> sent = backend.received("/services/wallpaper/most_popular/");
        assertEquals(4, sent.size());
        assertEquals(0, sent.get(0).get("last_total_times").getAsInt());
        assertEquals(37, sent.get(1).get("last_total_times").getAsInt());
        // exclude_ids is sent as a string, "28" here, alongside the totals cursor of 37.
        assertEquals("28", sent.get(1).get("exclude_ids").getAsString());
        assertNoMorePages(grid, "/services/wallpaper/most_popular/");
    }

    @Test
    public void fromYouPagesSentPictures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openTab(main, R.id.fromYouRL, SentByUserFragment.class);
        // 10 pictures come in 2 requests; this tab has no end-of-paging check.
        scrollUntil(grid, 10);
        List<JsonObject> sent = backend.received("/services/wallpaper/sent_by_users/");
        assertEquals(2, sent.size());
        assertEquals(6, sent.get(1).get("last_id").getAsInt());
    }
}
