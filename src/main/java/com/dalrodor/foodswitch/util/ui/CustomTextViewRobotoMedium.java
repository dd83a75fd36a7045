/*
 * Text view variant that passes the Roboto medium asset path up to CustomTextView, whose static
 * cache loads each font path once.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomTextView drawn in fonts/roboto_medium.ttf.
 */
public class CustomTextViewRobotoMedium extends CustomTextView {

    public CustomTextViewRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/roboto_medium.ttf");
    }
}
