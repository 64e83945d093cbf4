/*
 * Screen where the user types a feedback message and an optional mail address, then sends them
 * with the app's package name. onCreate logs a show event, inflates the layout and calls
 * setupViews, which wires the toolbar, title and send button. It then finds the inputs and dims
 * the send button until the message is non-empty. Sending logs an event, passes the text to
 * FeedbackUtils, thanks the user and closes the screen.
 */
package com.lantarix.meegasdk.core.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.util.CommonUtils;
import com.lantarix.meegasdk.core.util.FeedbackUtils;

public class FeedbackActivity extends BaseActivity {
    private View sendButton;
    private EditText messageInput;
    private EditText mailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogDog.createEvent("feedback_show").send();

        // 布局
        this.setContentView(R.layout.activity_feedback);
        // setupViews must run before the setAlpha below, because it assigns sendButton. The click
        // listener reads the inputs only when tapped, which is after they are found.
        this.setupViews();

        messageInput = findViewById(R.id.message);
        mailInput = findViewById(R.id.mail);

        // Send button is dimmed until a message is entered
        sendButton.setAlpha(0.5f);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dimming is visual only: the button stays clickable, and the click handler
                // rejects an empty message.
                if (messageInput.getText().length() != 0)
                    sendButton.setAlpha(1.0f);
                else
                    sendButton.setAlpha(0.5f);
            }
        });
    }

    @Override
    protected final void setupViews() {
        toolbar = findViewById(R.id.toolBar);
        // Where the status bar is translucent, the toolbar is padded by the status bar height so
        // its content sits below the bar.
        if (CommonUtils.supportsTranslucentStatusBar()) {
            // Translucent status bar
            toolbar.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        }
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Title Text
        titleView = findViewById(R.id.title);
        titleView.setText("Feedback");

        // Send button
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = messageInput.getText().toString();
                String mail = mailInput.getText().toString();

                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(FeedbackActivity.this, "Please input your message below.", Toast.LENGTH_SHORT).show();
                } else {
                    LogDog.createEvent("feedback_message_send").send();
                    // Mail may be an empty string; only the message is required.
                    FeedbackUtils.sendFeedback(message, mail, GlobalConfig.getContext().getPackageName());
                    Toast.makeText(FeedbackActivity.this, "We have received your message, thanks for your kind feedback.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                this.onBackPressed();// 返回上一页
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
