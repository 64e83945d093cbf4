/*
 * Main screen of the night filter. It first restores each saved setting into its switch, seek bar,
 * colour swatch or time label, then writes every user change back to preferences. A flip of the
 * on/off switch goes out as a broadcast to Receiver. Dim, strength and colour go straight to
 * MaskService while it runs, and the auto-switch and time settings reschedule alarms. A broadcast
 * whose action is this class's name turns the switch off. Launches without either extra are sent
 * to the guide or start screen before any of this is set up.
 */
package com.lantarix.meenight.ui;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.ui.BaseActivity;
import com.lantarix.meegasdk.core.ui.MoreActivity;
import com.lantarix.meegasdk.core.ui.RateActivity;
import com.lantarix.meegasdk.core.ui.dialog.LikeDialog;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.R;
import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.util.AlarmUtils;
import com.lantarix.meenight.util.NotificationUtils;

import java.util.Locale;

/**
 * The launcher and the main screen, the one place the filter's settings are written.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Parallel arrays: the swatch at index i stands for the colour resource at the same index, so
     * both must keep the same length and order. The colour's resource id is the value saved under
     * filter_color.
     */
    private static final int[] FILTER_VIEWS = {R.id.filter_one, R.id.filter_two, R.id.filter_three};
    private static final int[] FILTER_COLORS = {R.color.filter_one, R.color.filter_two, R.color.filter_three};

    private CompoundButton filterSwitch;
    private CompoundButton autoSwitch;
    private CompoundButton notificationSwitch;
    private CompoundButton startUpSwitch;
    private SeekBar dimSeekBar;
    private TextView startTimeText;
    private TextView endTimeText;

    /**
     * Event 2: the filter went off; event 1: the mask could not be shown.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the switch off runs onCheckedChanged, and if the service already reports it
            // is not running, the guard there sends no stop broadcast.
            filterSwitch.setChecked(false);
            if (intent.getIntExtra("event_id", 0) == 1) {
                Toast.makeText(MainActivity.this, R.string.toast_request_overlay_permission, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean plainLaunch = !getIntent().hasExtra("extra_start_mask") && !getIntent().hasExtra("extra_source");
        // first_run defaults to true, so a fresh install goes to the guide whatever the extras.
        // After that, a launch without extra_start_mask or extra_source while the mask is off goes
        // to the start screen. The main screen stays only when an extra is present or the mask is
        // running.
        if (PreferenceUtils.getBoolean("first_run", true)) {
            startActivity(new Intent(this, GuideActivity.class));
            // Returning right after finish skips setContentView and every field assignment, so
            // filterSwitch stays null. onResume and onDestroy test for exactly this case.
            finish();
            return;
        } else if (plainLaunch && !MaskService.getRunning()) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        // The counter rises only on launches that reach the main screen, not on redirects.
        PreferenceUtils.incrementInt("pref_launch_time");
        RateActivity.showRateIfEligible(GlobalConfig.getLaunchTime());

        filterSwitch = (CompoundButton) findViewById(R.id.switch_filter);
        autoSwitch = (CompoundButton) findViewById(R.id.switch_auto);
        notificationSwitch = (CompoundButton) findViewById(R.id.switch_notification);
        startUpSwitch = (CompoundButton) findViewById(R.id.switch_start_up);
        dimSeekBar = (SeekBar) findViewById(R.id.seek_dim);
        SeekBar filterSeekBar = (SeekBar) findViewById(R.id.seek_filter);
        startTimeText = (TextView) findViewById(R.id.text_start_time);
        endTimeText = (TextView) findViewById(R.id.text_end_time);

        // Defaults when nothing is saved: dim 50, strength 80, auto switch off, notification on,
        // start-up off, colour filter_two.
        dimSeekBar.setProgress(PreferenceUtils.getInt("dim", 50));
        filterSeekBar.setProgress(PreferenceUtils.getInt("eyecare", 80));
        autoSwitch.setChecked(PreferenceUtils.getBoolean("auto_switch", false));
        notificationSwitch.setChecked(PreferenceUtils.getBoolean("show_notification", true));
        startUpSwitch.setChecked(PreferenceUtils.getBoolean("turn_on_when_start_up", false));
        showTimes();
        selectFilter(PreferenceUtils.getInt("filter_color", R.color.filter_two));

        // Listeners are attached only after every saved value is in its view, so restoring state
        // writes no preferences, reschedules no alarms and sends no broadcasts.
        for (CompoundButton button : new CompoundButton[]{filterSwitch, autoSwitch, notificationSwitch, startUpSwitch}) {
            button.setOnCheckedChangeListener(this);
        }
        dimSeekBar.setOnSeekBarChangeListener(this);
        filterSeekBar.setOnSeekBarChangeListener(this);
        for (int id : FILTER_VIEWS) {
            findViewById(id).setOnClickListener(this);
        }
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_like).setOnClickListener(this);

        registerReceiver(eventReceiver, new IntentFilter(MainActivity.class.getCanonicalName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (filterSwitch != null) {
            // The listener is already attached, so this fires onCheckedChanged, but the guard
            // there sees no difference from the running state and sends nothing.
            filterSwitch.setChecked(MaskService.getRunning());
            // Consumed once, so coming back to this screen does not turn the filter on again.
            if (getIntent().getBooleanExtra("extra_start_mask", false)) {
                getIntent().removeExtra("extra_start_mask");
                // If the mask is not running, this change passes the guard and broadcasts a start
                // with source_main_switch.
                filterSwitch.setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // filterSwitch is non-null only when onCreate got past the redirects, which is also the
        // only path that registered the receiver. Unregistering a receiver that was never
        // registered would throw.
        if (filterSwitch != null) {
            unregisterReceiver(eventReceiver);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button == filterSwitch) {
            // Only a change from the running state is sent, not the switch following the mask.
            if (isChecked != MaskService.getRunning()) {
                Intent intent = new Intent(this, Receiver.class);
                intent.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
                intent.putExtra("action", isChecked ? "start" : "stop");
                intent.putExtra("source", "source_main_switch");
                sendBroadcast(intent);
            }
        } else if (button == autoSwitch) {
            // The flag is stored first, so it is already saved when the alarm helpers, which take
            // no arguments, run.
            PreferenceUtils.putBoolean("auto_switch", isChecked);
            AlarmUtils.rescheduleAutoSwitch();
            AlarmUtils.scheduleNightNotification();
        } else if (button == notificationSwitch) {
            PreferenceUtils.putBoolean("show_notification", isChecked);
            if (isChecked) {
                NotificationUtils.updateNotification();
            } else {
                NotificationUtils.cancelNotification();
            }
        } else if (button == startUpSwitch) {
            PreferenceUtils.putBoolean("turn_on_when_start_up", isChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than dimSeekBar counts as the strength bar, stored as eyecare. fromUser is
        // ignored, so changes made from code are saved too. The value is stored before updateMask,
        // which reads it back from preferences.
        PreferenceUtils.putInt(seekBar == dimSeekBar ? "dim" : "eyecare", progress);
        updateMask();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_one:
            case R.id.filter_two:
            case R.id.filter_three:
                // Finds the index of the tapped swatch and saves its paired colour. For example,
                // tapping filter_three saves R.color.filter_three and selects only that swatch,
                // before updateMask reads the new value.
                for (int i = 0; i < FILTER_VIEWS.length; i++) {
                    if (FILTER_VIEWS[i] == v.getId()) {
                        PreferenceUtils.putInt("filter_color", FILTER_COLORS[i]);
                        selectFilter(FILTER_COLORS[i]);
                    }
                }
                updateMask();
                break;
            case R.id.text_start_time:
                pickTime("start_hour", "start_minutes", 20);
                break;
            case R.id.text_end_time:
                pickTime("end_hour", "end_minutes", 8);
                break;
            case R.id.btn_more:
                startActivity(new Intent(this, MoreActivity.class));
                break;
            case R.id.btn_like:
                new LikeDialog(this, GlobalConfig.getToken()).show();
                break;
            default:
                break;
        }
    }

    /**
     * Selects the swatch whose colour equals colorRes and clears the rest, so a saved value that
     * matches no entry leaves none selected.
     */
    private void selectFilter(int colorRes) {
        for (int i = 0; i < FILTER_VIEWS.length; i++) {
            findViewById(FILTER_VIEWS[i]).setSelected(FILTER_COLORS[i] == colorRes);
        }
    }

    private void pickTime(final String hourKey, final String minutesKey, int defaultHour) {
        // Opens on the saved time, or defaultHour:00, in 24-hour mode. On confirm, both parts are
        // saved, the labels redrawn and the auto switch rescheduled. The defaults passed from
        // onClick must stay equal to those in showTimes.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                PreferenceUtils.putInt(hourKey, hourOfDay);
                PreferenceUtils.putInt(minutesKey, minute);
                showTimes();
                AlarmUtils.rescheduleAutoSwitch();
            }
        }, PreferenceUtils.getInt(hourKey, defaultHour), PreferenceUtils.getInt(minutesKey, 0), true).show();
    }

    private void showTimes() {
        // Zero-padded labels: for example, hour 8 and minute 5 give 08:05. Locale.US keeps the
        // digits ASCII whatever the device locale.
        startTimeText.setText(String.format(Locale.US, "%02d:%02d",
                PreferenceUtils.getInt("start_hour", 20), PreferenceUtils.getInt("start_minutes", 0)));
        endTimeText.setText(String.format(Locale.US, "%02d:%02d",
                PreferenceUtils.getInt("end_hour", 8), PreferenceUtils.getInt("end_minutes", 0)));
    }

    /**
     * While the filter is on, the saved values go to the mask at once.
     */
    private void updateMask() {
        if (MaskService.getRunning()) {
            // Sends all three current values, not only the changed one, each read with the same
            // defaults as onCreate.
            Intent intent = new Intent(this, MaskService.class);
            intent.putExtra("action", "update");
            intent.putExtra("dim", PreferenceUtils.getInt("dim", 50));
            intent.putExtra("filter", PreferenceUtils.getInt("eyecare", 80));
            intent.putExtra("filter_color", PreferenceUtils.getInt("filter_color", R.color.filter_two));
            startService(intent);
        }
    }
}
