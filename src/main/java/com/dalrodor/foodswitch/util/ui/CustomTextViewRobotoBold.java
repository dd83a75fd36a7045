/*
 * Text view variant that passes the Roboto bold asset path up to CustomTextView, whose static
 * cache loads each font path once.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomTextView drawn in fonts/roboto_bold.ttf.
 */
public class CustomTextViewRobotoBold extends CustomTextView {

    public CustomTextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/roboto_bold.ttf");
    }
}
