/*
 * Shows the first-run tutorial as a ViewPager over four prebuilt page views. The last of these, a
 * permission page, is offered only when requiresOverlayPermission() is true, so there are four
 * pages instead of three. Page selection drives one shared TextView: it becomes a start button on
 * page 2 when no permission page follows, or a button that opens the overlay-permission settings
 * on page 3. The three exits (next on page 3, start on page 2, or the return from settings) each
 * open MainActivity with extra_start_mask set, store first_run as false and finish.
 */
package com.lantarix.meenight.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.ui.BaseActivity;
import com.lantarix.meegasdk.core.util.CommonUtils;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.R;
import com.lantarix.meenight.ui.widget.pageindicator.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * Filled once in onCreate; the adapter hands out these same instances rather than inflating a
     * view per page.
     */
    private List<View> guideViews = new ArrayList<>();
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private PageIndicatorView pageIndicator;
    View nextButton;
    TextView permissionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        guideViews.add(getLayoutInflater().inflate(R.layout.guide_first, null));
        guideViews.add(getLayoutInflater().inflate(R.layout.guide_second, null));
        guideViews.add(getLayoutInflater().inflate(R.layout.guide_third, null));
        guideViews.add(getLayoutInflater().inflate(R.layout.guide_fourth, null));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Registered before nextButton and permissionText are looked up below, but it only runs on
        // later page changes, by which time both fields are set.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position < 2) {
                    // Back before the last pages, only the next button shows again.
                    permissionText.setVisibility(View.GONE);
                    // Cancel first so that a fade-out started on page 2 stops before alpha and
                    // visibility are restored.
                    nextButton.animate().cancel();
                    nextButton.setAlpha(1);
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    LogDog.createEvent("tutorial_0_show").send();
                } else if (position == 1) {
                    LogDog.createEvent("tutorial_1_show").send();
                } else if (position == 2) {
                    LogDog.createEvent("tutorial_2_show").send();
                    // 判断是否需要授权
                    if (!CommonUtils.requiresOverlayPermission()) {
                        // Here page 2 is the last page, so the shared text fades in as a start
                        // button, while the next button fades out over 300 ms and is then removed
                        // from layout.
                        permissionText.setVisibility(View.VISIBLE);
                        permissionText.setAlpha(0);
                        permissionText.animate()
                                .alpha(1)
                                .setDuration(500)
                                .start();
                        permissionText.setText(R.string.start);
                        permissionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogDog.createEvent("tutorial_2_btn_start_click").send();
                                // Same exit as the next button on page 3 and the settings return
                                // in onActivityResult.
                                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                                intent.putExtra("extra_start_mask", true);
                                startActivity(intent);
                                PreferenceUtils.putBoolean("first_run", false);

                                GuideActivity.this.finish();
                            }
                        });
                        nextButton.animate().alpha(0).setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        nextButton.setVisibility(View.GONE);
                                    }
                                })
                                .start();
                    } else {
                        // With a permission page still ahead, page 2 keeps the plain next button
                        // and shows no extra text.
                        permissionText.setVisibility(View.GONE);
                    }
                } else if (position == 3) {
                    LogDog.createEvent("tutorial_3_show").send();
                    // Reached only when the adapter has four pages. The text becomes a grant
                    // button that opens the overlay-permission settings for this package with
                    // request code 1001, which onActivityResult handles.
                    permissionText.setVisibility(View.VISIBLE);
                    permissionText.setAlpha(0);
                    permissionText.animate()
                            .alpha(1)
                            .setDuration(500)
                            .start();
                    permissionText.setText(R.string.grant_permission);
                    permissionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogDog.createEvent("tutorial_3_btn_grant_click").send();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 1001);
                        }
                    });
                } else {
                    permissionText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 exists only in the four-page case; every other index just advances one
                // page.
                if (viewPager.getCurrentItem() == 3) {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    intent.putExtra("extra_start_mask", true);
                    startActivity(intent);
                    PreferenceUtils.putBoolean("first_run", false);
                    GuideActivity.this.finish();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        permissionText = (TextView) findViewById(R.id.permission);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicator);
        // The indicator count mirrors the adapter's getCount: 4 with the permission page, 3
        // without it.
        if (CommonUtils.requiresOverlayPermission()) {
            // 需要添加权限页面
            pageIndicator.setCount(4);
        } else {
            pageIndicator.setCount(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, so the guide ends whether or not the permission was granted;
        // the exit is posted on the decor view to run 500 ms later.
        if (requestCode == 1001) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    intent.putExtra("extra_start_mask", true);
                    startActivity(intent);
                    PreferenceUtils.putBoolean("first_run", false);
                    GuideActivity.this.finish();
                }
            }, 500);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Gives every finish the dialog_enter and activity_fadeout pair, including all three exit
        // paths.
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_fadeout);
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position and returns that same view as the page key,
            // which isViewFromObject matches by identity.
            container.addView(guideViews.get(position));
            return guideViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in guideViews and is added again when the page
            // comes back into range.
            container.removeView(guideViews.get(position));
        }

        @Override
        public int getCount() {
            // Computed on each call. Subtracting one from size() drops the fourth view, the
            // permission page.
            return CommonUtils.requiresOverlayPermission() ? guideViews.size() : guideViews.size() - 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


}
