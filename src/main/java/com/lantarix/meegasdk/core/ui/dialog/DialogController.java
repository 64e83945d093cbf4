/*
 * Binds the views of the dialog_meega layout for a MeegaDialog and fills its title, custom-content
 * and three button slots on request. initViews must run first, because it sets the content view
 * and caches every panel and child view that the setters write to; MeegaDialog's private
 * constructor calls it right after creating the controller. Each setter makes its panel (and
 * button) visible as it fills it, so a slot that is never set keeps the visibility the layout
 * gives it. Button clicks reach callers through MeegaDialog.OnClickListener, which receives the
 * owning dialog.
 */
package com.lantarix.meegasdk.core.ui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarix.meegasdk.core.R;

public class DialogController {

    /**
     * Owning dialog, handed to every button listener so the listener can dismiss it.
     */
    private MeegaDialog dialog;
    /**
     * Window the views are looked up in; it must be the dialog's own window so the content set in
     * initViews is found there.
     */
    private Window window;

    private ViewGroup customPanel;
    private ViewGroup titlePanel;
    private ViewGroup buttonPanel;

    private ImageView titleIcon;
    private TextView titleMessage;

    private TextView positiveButton;
    private TextView neutralButton;
    private TextView negativeButton;

    public DialogController(MeegaDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public final void initViews() {
        // The layout has to be set before the lookups below, otherwise findViewById finds nothing
        // and the setters would fail on null views.
        dialog.setContentView(R.layout.dialog_meega);
        customPanel = (ViewGroup) window.findViewById(R.id.customPanel);
        titlePanel = (ViewGroup) window.findViewById(R.id.titlePanel);
        buttonPanel = (ViewGroup) window.findViewById(R.id.buttonPanel);

        // Title and button children are searched inside their panels, so their ids only need to be
        // unique within each panel.
        titleIcon = (ImageView) titlePanel.findViewById(R.id.titleIcon);
        titleMessage = (TextView) titlePanel.findViewById(R.id.titleMessage);

        positiveButton = (TextView) buttonPanel.findViewById(R.id.positiveButton);
        neutralButton = (TextView) buttonPanel.findViewById(R.id.neutralButton);
        negativeButton = (TextView) buttonPanel.findViewById(R.id.negativeButton);
    }

    public final void setCustomView(View view) {
        customPanel.setVisibility(View.VISIBLE);
        // Replaces any earlier custom view, so calling this twice keeps only the last view.
        customPanel.removeAllViews();
        customPanel.addView(view);
    }

    public final void setTitle(Drawable icon, String text) {
        titlePanel.setVisibility(View.VISIBLE);
        // The icon is set as the view's background rather than as its image source.
        titleIcon.setBackgroundDrawable(icon);
        titleMessage.setText(text);
    }

    public final void setPositiveButton(Drawable icon, String text, final MeegaDialog.OnClickListener listener) {
        buttonPanel.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);

        // The icon takes the left compound slot at its intrinsic size; a null icon leaves the
        // button text-only.
        positiveButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the dialog, not the clicked view, and the dialog is not
                // dismissed here, so each listener decides whether to close it.
                listener.onClick(dialog);
            }
        });
    }

    /**
     * Same steps as the positive button, applied to the neutral button.
     */
    public final void setNeutralButton(Drawable icon, String text, final MeegaDialog.OnClickListener listener) {
        buttonPanel.setVisibility(View.VISIBLE);
        neutralButton.setVisibility(View.VISIBLE);

        neutralButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        neutralButton.setText(text);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog);
            }
        });
    }

    /**
     * Same steps as the positive button, applied to the negative button.
     */
    public final void setNegativeButton(Drawable icon, String text, final MeegaDialog.OnClickListener listener) {
        buttonPanel.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);

        negativeButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog);
            }
        });
    }
}
