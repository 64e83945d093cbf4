/*
 * Start page that shows how long protection has been counted so far. It asks for the overlay
 * permission when needsOverlayPermission() says it is needed and the permission is not yet held.
 * Its turn-on button opens MainActivity with extra_start_mask set, then finishes with a fade.
 */
package com.lantarix.meenight.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.ui.BaseActivity;
import com.lantarix.meenight.R;
import com.lantarix.meenight.util.CommonUtils;
import com.lantarix.meenight.util.PermissionUtils;
import com.lantarix.meenight.util.ProtectTimeUtils;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    private View timeLayout;
    private View clickText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_turn_on).setOnClickListener(this);
        timeLayout = findViewById(R.id.layout_time);
        clickText = findViewById(R.id.text_click);
        timeText = (TextView) findViewById(R.id.text_time);

        long protectTime = ProtectTimeUtils.getProtectTime();
        // A total under one minute shows the tap prompt instead of a time.
        if (protectTime / 1000 / 60 == 0) {
            timeLayout.setVisibility(View.GONE);
            clickText.setVisibility(View.VISIBLE);
        } else {
            // Minutes are the remainder within the hour, and hours have no cap. For example,
            // 5,400,000 ms is 90 minutes and gives "1h30m", while exactly 3,600,000 ms gives "1h"
            // because a zero minute part is left out.
            int minute = (int) (protectTime / 1000 / 60) % 60;
            int hour = (int) (protectTime / 1000 / 60 / 60);
            String text = "";
            if (minute > 0) {
                text += minute + "m";
            }
            if (hour > 0) {
                text = hour + "h" + text;
            }
            timeText.setText(text);
        }
        LogDog.createEvent("start_page_show").send();
        if (CommonUtils.needsOverlayPermission()) {
            if (!PermissionUtils.hasOverlayPermission()) {
                // Any exception while opening the overlay settings is caught and ignored, so the
                // page still shows; the toast appears only after the settings screen was started.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1001);
                    Toast.makeText(this, R.string.toast_request_overlay_permission,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_turn_on:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("extra_start_mask", true);
                startActivity(intent);
                finish();
                // Called right after finish so that the fade pair replaces the default transition.
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                LogDog.createEvent("start_btn_turn_on_click").send();
                break;
            default:
                break;
        }
    }
}
