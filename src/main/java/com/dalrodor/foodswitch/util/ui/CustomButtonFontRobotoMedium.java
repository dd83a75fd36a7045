/*
 * Button variant that passes the fixed Roboto medium asset path to CustomButton, which loads the
 * typeface through CustomTextView's shared cache.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomButton drawn in fonts/roboto_medium.ttf.
 */
public class CustomButtonFontRobotoMedium extends CustomButton {

    public CustomButtonFontRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/roboto_medium.ttf");
    }
}
