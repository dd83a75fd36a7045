/*
 * Text view variant that passes the Roboto regular asset path up to CustomTextView, whose static
 * cache loads each font path once.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomTextView drawn in fonts/roboto_regular.ttf.
 */
public class CustomTextViewRobotoRegular extends CustomTextView {

    public CustomTextViewRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/roboto_regular.ttf");
    }
}
