/*
 * Runs a three-page onboarding pager and then opens MainActivity. The pages are TutorialFragment
 * instances built by index, while the header, description and button sit outside the pager and are
 * switched by the page-change listener. The button moves forward one page at a time until the last
 * page, where it starts MainActivity and finishes this activity so back does not return to the
 * tutorial.
 */
package com.obdevik.wallpaper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.ui.fragment.TutorialFragment;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends AppCompatActivity
{
    private ViewPager mainViewPager;
    private CircleIndicator pageIndicator;
    private TextView headerTV, descTV, nextTV;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        initViews();
    }

    private void initViews()
    {
        headerTV = findViewById(R.id.headerTV);
        descTV = findViewById(R.id.descTV);
        nextTV = findViewById(R.id.nextTV);
        nextTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 2 is the last index of the three pages from getCount, so these two values must
                // change together.
                if (mainViewPager.getCurrentItem() < 2)
                {
                    mainViewPager.setCurrentItem(mainViewPager.getCurrentItem() + 1);
                } else
                {
                    startMainActivity();
                }
            }
        });

        mainViewPager = findViewById(R.id.mainViewPager);
        pageIndicator = findViewById(R.id.pageIndicator);

        TutorialPagedAdapter tutorialPagedAdapter = new TutorialPagedAdapter(getSupportFragmentManager
                ());
        mainViewPager.setAdapter(tutorialPagedAdapter);
        // The indicator dots follow the pager once it has its adapter.
        pageIndicator.setViewPager(mainViewPager);

        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // onPageSelected does not fire for the first page shown, so page 0's texts come
                // from the layout until the user swipes back to it. Pages 0 and 2 use INVISIBLE,
                // so the description keeps its space and the layout does not shift.
                switch (position)
                {
                    case 0:
                        nextTV.setText(R.string.BTN_SKIP);
                        headerTV.setText(R.string.ONBOARDING_PAGE_1_TITLE);
                        descTV.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        nextTV.setText(R.string.BTN_SKIP);
                        headerTV.setText(R.string.ONBOARDING_PAGE_2_TITLE);
                        descTV.setText(R.string.ONBOARDING_PAGE_2_MESSAGE);
                        descTV.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // On the last page the button reads BTN_START, matching the click handler,
                        // which starts MainActivity there.
                        nextTV.setText(R.string.BTN_START);
                        headerTV.setText(R.string.ONBOARDING_PAGE_3_TITLE);
                        descTV.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void startMainActivity()
    {
        // finish() follows, so MainActivity replaces this screen in the back stack.
        startActivity(new Intent(TutorialActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Fragments are created on demand from their position; getCount sets the page count that the
     * button handler's limit depends on.
     */
    private class TutorialPagedAdapter extends FragmentPagerAdapter
    {
        public TutorialPagedAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return TutorialFragment.newInstance(position);
        }

        @Override
        public int getCount()
        {
            return 3;
        }
    }
}
