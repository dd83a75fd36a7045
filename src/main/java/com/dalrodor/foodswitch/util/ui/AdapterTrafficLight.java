/*
 * Draws a row of five coloured circles, each with a short text label, on a white rounded panel.
 * Callers set each circle's colour with a COLOR_ code or a raw colour int, and can also set its
 * label. onMeasure derives the panel and circle sizes from the view height, and onDraw lays the
 * circles out centred across the panel. The setters only store values and do not request a redraw.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.crashlytics.android.Crashlytics;

public class AdapterTrafficLight extends View
{

	public final static int COLOR_WHITE = 0;

	public final static int COLOR_GREEN = 1;

	public final static int COLOR_YELLOW = 2;

	public final static int COLOR_RED = 3;

	private static final int CL_RED = Color.rgb(216, 30, 5); // red

	private static final int CL_GREEN = Color.rgb(0, 122, 61); // green

	private static final int CL_YELLOW = Color.rgb(239, 137, 0); // orange

	private static final int CL_WHITE = Color.rgb(127, 127, 127);

	private static final int colorFrame = 0xFFDFDFDF;
	private static final int colorBk = 0xFFF0F0F0;

	private Context mContext = null;

	/**
	 * Drawn colour for each circle; 0 is fully transparent, so a circle stays invisible until its
	 * setter runs.
	 */
	private int[] colorItem = { 0, 0, 0, 0, 0 };

	private RectF vFrame = new RectF();
	private RectF cellFrame = new RectF();

	// Draw object
	private Paint vPaint = new Paint();
	private Paint vTextPaint = new Paint();

	// Draw text
	private final String[] itemsName = { "A", "B", "C", "D", "E" };
	/**
	 * Screen density, set in onMeasure and used to scale the 14-unit label text size.
	 */
	private float scaleText = 1;

	// Dimension
	private float rCircle;
	/**
	 * This field is static, so every instance shares one gap, and the view measured last sets it
	 * for all of them.
	 */
	private static float spBettwenCircle = 2;
	String str_value;

	public AdapterTrafficLight(Context context)
	{
		super(context);
		mContext = context;
	}

	public AdapterTrafficLight(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		scaleText = getContext().getResources().getDisplayMetrics().density;

		int pLeft = getPaddingLeft();
		int pRight = getPaddingRight();
		int pTop = getPaddingTop();
		int pBottom = getPaddingBottom();

		int hPadded = Math.max(getSuggestedMinimumHeight() + pTop, MeasureSpec.getSize(heightMeasureSpec));
		// width follows the fixed aspect ratio of the light bar
		int wPadded = (int) (hPadded / 0.127883f);

		vFrame.set(pLeft, pTop + 1, wPadded - pRight - 1, hPadded - pBottom - 1);
		// The circle diameter is 11.8888% of the frame width and the gap is 3%, so ten radii plus
		// four gaps fill about 71% of the width.
		rCircle = (vFrame.width() * 0.118888f) / 2;
		spBettwenCircle = vFrame.width() * 0.03f;

		vPaint.setAntiAlias(true);
		vPaint.setStrokeWidth(1f);
		setMeasuredDimension(wPadded, hPadded);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		vPaint.setColor(Color.WHITE);
		Typeface typeface = null;
		try
		{
			// The font is loaded on every draw; if loading fails, the error is logged and typeface
			// stays null, which gives the label paint the default typeface.
			typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_condensed_regular.ttf");
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		canvas.drawRoundRect(vFrame, 20, 20, vPaint);

		float cx1;
		// The first centre leaves equal margins on both sides of the row: for a 400 px frame, r ≈
		// 23.78 and the gap is 12, so cx1 = left + (400 - 237.8 - 48) / 2 + 23.78 ≈ left + 80.9.
		cx1 = vFrame.left +
				(vFrame.width() - rCircle * 10 - spBettwenCircle * 4) / 2 + rCircle;

		for (int i = 0; i < 5; i++)
		{
			// cellFrame is symmetric about cx1, so its centerX equals the circle centre; it serves
			// only to place the label horizontally.
			cellFrame.set(cx1 - vFrame.width() * 0.2f, vFrame.centerY(), cx1 + vFrame.width() * 0.2f,
							vFrame.top + vFrame.height() * 12.64352f);

			vPaint.setColor(colorItem[i]);
			vTextPaint.setColor(Color.WHITE);

			// Draw Circle
			canvas.drawCircle(cx1, vFrame.centerY(), rCircle, vPaint);

			// Draw text
			vTextPaint.setTypeface(typeface);
			vTextPaint.setTextSize(14 * scaleText);
			vTextPaint.setTextAlign(Paint.Align.CENTER);
			// The label is centred horizontally on the circle, with its baseline at y = rCircle.
			canvas.drawText(itemsName[i], cellFrame.centerX(), rCircle, vTextPaint);

			// The next centre is one diameter plus one gap to the right.
			cx1 += spBettwenCircle + rCircle * 2;
		}

	}

	public void setColorCircle1(int color)
	{
		colorItem[0] = switchColor(color);
	}

	public void setColorCircle2(int color)
	{
		colorItem[1] = switchColor(color);
	}

	public void setColorCircle3(int color)
	{
		colorItem[2] = switchColor(color);
	}

	public void setColorCircle4(int color)
	{
		colorItem[3] = switchColor(color);
	}

	public void setColorCircle5(int color)
	{
		colorItem[4] = switchColor(color);
	}

	/**
	 * Maps the four COLOR_ codes to their colours; any other int is returned unchanged and drawn
	 * as a colour itself.
	 */
	private int switchColor(int color)
	{
		switch (color)
		{
			case COLOR_RED:
				return CL_RED;
			case COLOR_YELLOW:
				return CL_YELLOW;
			case COLOR_GREEN:
				return CL_GREEN;
			case COLOR_WHITE:
				return CL_WHITE;
			default:
				return color;
		}
	}

	/**
	 * Stores the label for the first circle as given; it shows at the next draw of the view.
	 */
	public void drawText1(String text)
	{
		itemsName[0] = switchText(text);
	}

	public void drawText2(String text)
	{
		itemsName[1] = switchText(text);
	}

	public void drawText3(String text)
	{
		itemsName[2] = switchText(text);
	}

	public void drawText4(String text)
	{
		itemsName[3] = switchText(text);
	}

	public void drawText5(String text)
	{
		itemsName[4] = switchText(text);
	}

	private String switchText(String text)
	{
		switch (text)
		{
			case "A":
				str_value = "A";
				break;
			case "B":
				str_value = "B";
				break;
			case "c":
				str_value = "c";
				break;
			case "d":
				str_value = "d";
				break;

		}
		return text;
	}
}
