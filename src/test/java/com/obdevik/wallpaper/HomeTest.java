/*
 * Drives MainActivity's home screen under Robolectric against the test backend and checks what it
 * renders: the category list, the header, the paged promo strip, a stacked category page and
 * pull-to-refresh. Each test builds its own activity and then waits on the views or on the
 * requests the backend has recorded, because content arrives only after setup returns. The checks
 * rely on request order: the first homepage or category request comes from startup, and later ones
 * come from the action under test.
 */
package com.obdevik.wallpaper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.fragment.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsPromoPagesOfThreeAndCategoryRowsAndRefreshes() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView categories = main.findViewById(R.id.categoriesRV);
        // The adapter is set and rows are laid out only after the homepage answer is handled, so
        // the counts below are read only once both conditions hold.
        waitFor(() -> categories.getAdapter() != null && categories.getChildCount() > 0);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Editor's picks", ((TextView) main.findViewById(R.id.headerTV)).getText().toString());
        // Seven promo pictures make two full pages; the seventh is left out.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.promoVP)).getAdapter().getCount());
        View row = categories.getChildAt(0);
        assertEquals("Nature", ((TextView) row.findViewById(R.id.categoryHeaderTV)).getText().toString());
        assertEquals("(+12)", ((TextView) row.findViewById(R.id.categoryCountTV)).getText().toString());
        assertEquals(4, ((LinearLayout) row.findViewById(R.id.categoryImagesLL)).getChildCount());
        // Rebound rows show their own thumbnails only.
        categories.getAdapter().notifyDataSetChanged();
        // Every row has just been bound again; after the layout pass ends, the first row must
        // still hold four thumbnails, not eight.
        waitFor(() -> !categories.isLayoutRequested());
        assertEquals(4, ((LinearLayout) categories.getChildAt(0).findViewById(R.id.categoryImagesLL)).getChildCount());
        ViewPager promo = main.findViewById(R.id.promoVP);
        // Tags of the pictures shown before the refresh, compared against the pictures shown after
        // it.
        List<Object> shownBefore = promoPictures(promo);

        SwipeRefreshLayout swipe = main.findViewById(R.id.mainSwipeRL);
        // SwipeRefreshLayout has no public way to fire its refresh listener, so the private
        // mListener field is read by reflection and called directly in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Two homepage requests mean the startup load plus the refresh, and the stopped spinner
        // shows that the second answer has been handled.
        waitFor(() -> backend.received("/services/wallpaper/homepage/").size() == 2 && !swipe.isRefreshing());
        // The promo pages are built anew from the new answer.
        waitFor(() -> promo.getChildCount() == 2 && Collections.disjoint(shownBefore, promoPictures(promo)));
    }

    /** The pictures that the promo pages show. */
    private static List<Object> promoPictures(ViewPager promo) {
        List<Object> pictures = new ArrayList<>();
        // Only pages currently attached as ViewPager children are read, and each page carries its
        // picture's tag on categoyIV.
        for (int i = 0; i < promo.getChildCount(); i++) {
            pictures.add(promo.getChildAt(i).findViewById(R.id.categoyIV).getTag());
        }
        return pictures;
    }

    @Test
    public void categoryRowStacksItsPagedGridAndBackRemovesIt() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView categories = main.findViewById(R.id.categoriesRV);
        // The adapter can still be null on early polls, so the scroll is retried inside the
        // condition until position 1 has a view holder.
        waitFor(() -> {
            if (categories.getAdapter() != null) {
                categories.scrollToPosition(1);
            }
            return categories.findViewHolderForAdapterPosition(1) != null;
        });
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.categoryRL).performClick();
        waitFor(() -> category(main) != null && category(main).getView() != null);
        View page = category(main).getView();
        assertEquals("Cities", ((TextView) page.findViewById(R.id.headerTV)).getText().toString());
        // Scrolling the items list must cause a second category request, whose body carries
        // category id 2 and a last_id of 14.
        scrollUntil((RecyclerView) page.findViewById(R.id.itemsRV), 10);
        assertEquals(2, backend.received("/services/wallpaper/category/").get(1).get("id").getAsInt());
        assertEquals(14, backend.received("/services/wallpaper/category/").get(1).get("last_id").getAsInt());

        // Back must remove the stacked CategoryFragment without finishing the activity.
        main.onBackPressed();
        waitFor(() -> category(main) == null);
        assertFalse(main.isFinishing());
    }

    /**
     * Looks the category page up by a tag equal to CategoryFragment's simple class name, and
     * returns null once the page is removed.
     */
    private static Fragment category(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(CategoryFragment.class.getSimpleName());
    }
}
