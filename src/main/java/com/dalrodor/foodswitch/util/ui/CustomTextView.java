package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView drawn in the app's Lato regular font (asset path in R.string.lato_regular_text). The
 * Roboto variants extend it, so one layout id can be read as either class.
 */
public class CustomTextView extends TextView {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, context.getString(R.string.lato_regular_text));
    }

    CustomTextView(Context context, AttributeSet attrs, String fontAsset) {
        super(context, attrs);
        setTypeface(typeface(context, fontAsset));
    }

    /**
     * Loads a font from assets once and reuses it for every later view.
     */
    static Typeface typeface(Context context, String fontAsset) {
        Typeface typeface = TYPEFACES.get(fontAsset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAsset);
            TYPEFACES.put(fontAsset, typeface);
        }
        return typeface;
    }
}
