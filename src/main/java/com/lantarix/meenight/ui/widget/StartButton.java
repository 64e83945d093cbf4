/*
 * A TouchScaleButton that uses a bold condensed Roboto font loaded from the app's assets.
 */
package com.lantarix.meenight.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lantarix.meegasdk.core.widget.TouchScaleButton;

public class StartButton extends TouchScaleButton {

  public StartButton(Context context) {
    this(context, null);
  }

  public StartButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StartButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Each instance loads the font from the asset path, so that file must exist in assets.
    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf"));
  }
}
