/*
 * Pages through a fixed list of intro images in a ViewPager. Each page is an IntroFragment that
 * reports taps back to this activity through onClick. The current pager index decides whether a
 * tap advances or ends the tutorial.
 */
package com.ixnevan.applockscreen.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.activity.GalleryActivity;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.fragment.IntroFragment;

/**
 * First-run intro: one image a page; a tap moves to the next page, and a tap on the last one
 * marks the intro as seen and opens the gallery.
 */
public class TutorialActivity extends AppCompatActivity implements IntroFragment.onClickListener {
    /**
     * The order and length of this array set both the page order and the adapter's count.
     */
    private static final int[] PAGES = {R.drawable.tutorial01, R.drawable.tutorial02, R.drawable.tutorial03};

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        pager = findViewById(R.id.tutorial_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The activity is passed as each page's click listener, so a tap on any page
                // reaches onClick below.
                return IntroFragment.newInstance(PAGES[position], TutorialActivity.this);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
    }

    @Override
    public void onClick() {
        // With three pages, taps on index 0 and 1 move to 1 and 2, and a tap on index 2 takes the
        // else branch.
        if (pager.getCurrentItem() < PAGES.length - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            // The seen flag is written before the gallery is started.
            LockDataManager.getInstance(this).putIntro(true);
            startActivity(new Intent(this, GalleryActivity.class));
            // Finishing removes the tutorial from the back stack, so Back from the gallery does
            // not return to it.
            finish();
        }
    }
}
