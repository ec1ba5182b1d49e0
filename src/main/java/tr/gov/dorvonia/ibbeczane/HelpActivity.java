/*
 * Shows six help pages in a swipeable ViewPager, with a row of dots and Skip and Next buttons.
 * onCreate reads the first-launch flag from HelpActivityManager; when that flag is false, the
 * activity finishes at once, and it opens MainActivity first if the "first" extra is 11. The
 * page-change listener redraws the dots and relabels the buttons on every page change, whether the
 * user swiped or pressed Next. The adapter inflates each page layout when the pager asks for it.
 * Skip, and Next on the last page, leave the screen by the same rule on the "first" extra.
 */
package tr.gov.dorvonia.ibbeczane;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HelpActivity extends AppCompatActivity
{
    private HelpActivityManager prefManager;

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private Button btnSkip, btnNext;

    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new HelpActivityManager(this);

        if (!prefManager.isFirstTimeLaunch()) {
            extras = getIntent().getExtras();
            // equals(11) compares against a boxed Integer, so MainActivity is opened only when the
            // extra was stored as an int 11; a String "11" or a long 11 closes the screen without
            // opening it.
            if (extras.get("first").equals(11)) {
                Intent intent = new Intent(HelpActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            } else {
                finish();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the pages draw under the status
            // bar, which changeStatusBarColor then makes transparent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        }

        setContentView(R.layout.activity_help);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.activity_help1,
                R.layout.activity_help2,
                R.layout.activity_help3,
                R.layout.activity_help4,
                R.layout.activity_help5,
                R.layout.activity_help6
        };

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        // The adapter is created after layouts is filled because getCount and instantiateItem read
        // that array.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // Registering the listener keeps the dots and the button labels in step with swipes as
        // well as with Next presses.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extras = getIntent().getExtras();
                if (extras.get("first").equals(11)) {
                    Intent intent = new Intent(HelpActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(1);
                // getItem(1) gives the index after the current page. With six layouts, page 4
                // gives 5 and the pager moves on, while page 5 gives 6, which is not below 6, so
                // the screen is left.
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    extras = getIntent().getExtras();
                    if (extras.get("first").equals(11)) {
                        Intent intent = new Intent(HelpActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * The listener is created when the field is initialised, but it reads layouts, btnNext and
     * btnSkip only when a page is selected, by which time onCreate has set them.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // changing the next button text
            if (position == layouts.length - 1) {
                // last page: show the start text
                btnNext.setText(getString(R.string.start));
                // The last page hides Skip, so Next, now labelled as the start button, is the only
                // way on.
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds all dots from scratch on each call. removeAllViews clears the old dots first, so
     * they are not added twice.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        // Both colour arrays are indexed by the current page, so each needs at least six entries.
        // For example, on page 2 every dot takes colorsInactive[2] and then the third dot takes
        // colorsActive[2].
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders as a bullet character, which serves as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // This guard skips the highlight if there are no layouts, since indexing an empty dots
        // array would fail.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        // Returns the current index plus an offset with no bounds check; the caller in btnNext
        // compares the result with layouts.length.
        return viewPager.getCurrentItem() + i;
    }


    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window must draw system bar backgrounds for setStatusBarColor to have any
            // visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * It is an inner class so it can read the activity's layouts array and getSystemService.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);
            // instantiateItem must add the page view to the container itself. It returns that same
            // view as the key, which lets isViewFromObject match by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the exact view that instantiateItem added, so pages that leave the pager's
            // range are detached.
            container.removeView(view);
        }
    }
}
