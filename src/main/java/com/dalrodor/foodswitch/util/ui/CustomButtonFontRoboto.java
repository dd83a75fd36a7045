/*
 * Button variant that passes the fixed Roboto regular asset path to CustomButton, which loads the
 * typeface through CustomTextView's shared cache.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomButton drawn in fonts/roboto_regular.ttf.
 */
public class CustomButtonFontRoboto extends CustomButton {

    public CustomButtonFontRoboto(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/roboto_regular.ttf");
    }
}
