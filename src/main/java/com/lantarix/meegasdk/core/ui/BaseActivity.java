/*
 * Base screen that turns a layout's toolbar into the action bar and gives it a separate title
 * view, and makes the up arrow act like the back key.
 */
package com.lantarix.meegasdk.core.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lantarix.meegasdk.core.R;

public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected TextView titleView;

    /**
     * Makes the layout's toolBar the action bar; its title TextView carries the title, so the
     * action bar's own title is hidden.
     */
    protected void setupViews() {
        toolbar = findViewById(R.id.toolBar);
        titleView = findViewById(R.id.title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Needs setupViews to have run first, because titleView stays null until then.
     */
    protected final void setToolbarTitle(int resId) {
        titleView.setText(resId);
    }

    protected final void enableBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow that enableBackButton shows, so tapping it closes the
        // screen the same way Back does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
