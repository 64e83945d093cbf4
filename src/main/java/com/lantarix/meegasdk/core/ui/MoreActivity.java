package com.lantarix.meegasdk.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.ui.fragment.MoreFragment;

public class MoreActivity extends BaseActivity {
    private Fragment moreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_more);

        //titleBar
        this.setupViews();
        this.setToolbarTitle(R.string.more);
        this.enableBackButton();

        // A new fragment is created on every onCreate.
        moreFragment = new MoreFragment();
        // Shown at once, so the lazy fragment loads as soon as its view is there.
        moreFragment.setUserVisibleHint(true);

        // Runs on every onCreate, including recreation, and replaces whatever fragment the
        // container holds.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, moreFragment).commit();
    }
}
