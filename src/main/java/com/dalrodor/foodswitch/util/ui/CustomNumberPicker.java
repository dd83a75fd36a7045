/*
 * Builds a number stepper from three child views: a minus button, an editable number field and a
 * plus button, with the shared value field kept in step with the field's text. A tap on a button
 * moves the value by one within 0..999. A long press repeats the step through a chain of
 * RepetetiveUpdater runs on a Handler until the finger lifts. A TextWatcher parses edits back into
 * value, and setValue sets it from code. Every change made through the buttons or setValue also
 * rewrites the text, which runs the watcher again.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

public class CustomNumberPicker extends LinearLayout
{
    Button increment;
    Button decrement;
    public EditText valueText;
    /**
     * Current number, shared by the buttons, the text watcher and setValue; it starts at 0 once
     * initValueEditText runs.
     */
    public Integer value;

    /**
     * Milliseconds between steps while a button is held, so about 20 steps per second.
     */
    private final long REPEAT_DELAY = 50;
    /**
     * Child size in pixels, used for both the width and the height of each of the three children.
     */
    private final int ELEMENT_HEIGHT = 50;
    private final int ELEMENT_WIDTH = 50;
    private final int MINIMUM = 0;
    private final int MAXIMUM = 999;

    /**
     * Created during construction, so it posts to the looper of the thread that builds the view.
     */
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Set by a long press and cleared on release; RepetetiveUpdater keeps stepping only while one
     * of these flags is true.
     */
    private boolean autoIncrement = false;
    private boolean autoDecrement = false;

    public CustomNumberPicker(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        LayoutParams elementParams =
                new LinearLayout.LayoutParams(ELEMENT_WIDTH, ELEMENT_HEIGHT);

        // The children must exist before the addView calls below; the orientation read next comes
        // from the XML attributes passed to super.
        initDecrementButton(context);
        initValueEditText(context);
        initIncrementButton(context);

        // Vertical puts plus on top and minus at the bottom; horizontal puts minus on the left and
        // plus on the right.
        if (getOrientation() == VERTICAL)
        {
            this.addView(increment, elementParams);
            this.addView(valueText, elementParams);
            this.addView(decrement, elementParams);
        }
        else
        {
            this.addView(decrement, elementParams);
            this.addView(valueText, elementParams);
            this.addView(increment, elementParams);
        }
    }

    private void initIncrementButton(Context context)
    {
        increment = new Button(context);
        increment.setTextSize(25);
        increment.setText("+");

        increment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                increment();
            }
        });

        increment.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                autoIncrement = true;
                // Begins the repeat at once; each run reposts itself every REPEAT_DELAY ms while
                // autoIncrement stays true.
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });

        increment.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Releasing the finger, or a cancelled gesture, stops the repeat started by the
                // long click; the next scheduled RepetetiveUpdater then does nothing.
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && autoIncrement)
                {
                    autoIncrement = false;
                }
                // Returning false lets the button still handle the touch, so its click and
                // long-click listeners keep working.
                return false;
            }
        });
    }

    private void initValueEditText(Context context)
    {
        // Must be set before the watcher first fires, since afterTextChanged unboxes value into
        // oldValue.
        value = 0;
        valueText = new EditText(context);
        valueText.setTextSize(25);

        valueText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable text)
            {
                // Read after every change of the text, whatever keyboard made it. The previous
                // value is kept if the text does not parse, e.g. an empty field after deleting
                // all digits. Typed values are not clamped to 0..999.
                int oldValue = value;
                try
                {
                    value = Integer.parseInt(text.toString());
                }
                catch (NumberFormatException numberFormatException)
                {
                    Crashlytics.logException(numberFormatException);
                    value = oldValue;
                }
            }
        });

        valueText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean isFocused)
            {
                // Selecting all text on focus lets a newly typed number replace the old one.
                if (isFocused)
                {
                    ((EditText) view).selectAll();
                }
            }
        });

        valueText.setGravity(Gravity.CENTER);
        // Runs afterTextChanged once, which parses 0 back into value.
        valueText.setText(value.toString());
        valueText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
    }

    private void initDecrementButton(Context context)
    {
        decrement = new Button(context);
        decrement.setTextSize(25);
        decrement.setText("-");

        decrement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                decrement();
            }
        });

        decrement.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Starts repeating decrements every REPEAT_DELAY ms until ACTION_UP or
                // ACTION_CANCEL clears the flag.
                autoDecrement = true;
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });

        decrement.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && autoDecrement)
                {
                    autoDecrement = false;
                }
                return false;
            }
        });
    }

    public void increment()
    {
        // At 999 nothing happens, so a held plus button keeps polling without changing the value.
        // setText triggers afterTextChanged, which parses the same number back.
        if (value < MAXIMUM)
        {
            value = value + 1;
            valueText.setText(value.toString());
        }
    }

    public void decrement()
    {
        // Mirrors increment: at 0 the value stays where it is.
        if (value > MINIMUM)
        {
            value = value - 1;
            valueText.setText(value.toString());
        }
    }

    public int getValue()
    {
        // Unboxes value; it is never null after construction, because only integer literals and
        // parseInt results are assigned to it.
        return value;
    }

    public void setValue(int newValue)
    {
        // Values above 999 are clamped, e.g. 1200 becomes 999; values below 0 are ignored and
        // leave the current value unchanged, e.g. -3 changes nothing.
        if (newValue > MAXIMUM)
        {
            newValue = MAXIMUM;
        }
        if (newValue >= MINIMUM)
        {
            value = newValue;
            valueText.setText(value.toString());
        }
    }

    /**
     * Each run does one step and posts a fresh instance after REPEAT_DELAY ms; once both flags are
     * false, the next run posts nothing and the chain ends. If both flags were true, increment
     * would win.
     */
    class RepetetiveUpdater implements Runnable
    {
        @Override
        public void run()
        {
            if (autoIncrement)
            {
                increment();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            }
            else if (autoDecrement)
            {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            }
        }
    }
}
