/*
 * Draws a five-star rating bar: a rounded white panel with a dark outline, a fill whose length
 * grows with the rating, and five copies of the star_3 drawable laid over it. onMeasure sets the
 * frame rectangle and the star offset from the view height. onDraw reads those values plus
 * vRating, and setRating clamps the value and asks for a redraw. The star bitmap is decoded and
 * scaled again on every draw, so its size follows the current frame width.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalrodor.foodswitch.R;

public class AdapterStarRating extends View
{

	private static final int colorBk = 0xFFFFFFFF;
	private static final int colorFrame = 0xFF404041;

	/**
	 * Current rating, kept in 0..5 by setRating; a fractional value gives a partial fill.
	 */
	private float vRating = 0;

	private RectF vFrame = new RectF();
	private RectF vRaitingDraw = new RectF();

	// Draw object
	private Paint vPaint = new Paint();

	// rating drawable
	private float spaceBetweenStar = 2f;
	/**
	 * Horizontal offset of the first star from the frame's left edge, set in onMeasure to 3.24% of
	 * the frame width.
	 */
	private float left = 0;
	/**
	 * Inset in pixels between the outline and the fill rectangle.
	 */
	private float space = 4f;

	public AdapterStarRating(Context context)
	{
		super(context);

	}

	public AdapterStarRating(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	/**
	 * Returns a BitmapDrawable's own bitmap; any other drawable is rendered into a new ARGB_8888
	 * bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
											drawable.getIntrinsicHeight(),
											Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int pLeft = getPaddingLeft();
		int pRight = getPaddingRight();
		int pTop = getPaddingTop();
		int pBottom = getPaddingBottom();

		// Height comes from the spec and the width spec is ignored; width is derived from height,
		// e.g. height 100 gives width (int)(100 / 0.2488426) = 401.
		int hPadded = Math.max(getSuggestedMinimumHeight() + pTop, MeasureSpec.getSize(heightMeasureSpec));
		// width follows the fixed aspect ratio of the rating bar
		int wPadded = (int) (hPadded / 0.2488426f);

		// The frame sits 1 px inside the padding on every side, so the 1 px outline stroke is not
		// clipped.
		vFrame.set(pLeft + 1, pTop + 1, wPadded - pRight - 1, hPadded - pBottom - 1);
		left = vFrame.width() * 0.0324f;

		vPaint.setAntiAlias(true);
		vPaint.setStrokeWidth(1f);
		setMeasuredDimension(wPadded, hPadded);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		vRaitingDraw.set(vFrame);

		Drawable d = getResources().getDrawable(R.drawable.star_3);
		Bitmap starDraw = drawableToBitmap(d);
		// Each star is square, sized so that five stars and four 2 px gaps span 93.51% of the
		// frame width; a 400 px frame gives (374.04 - 8) / 5 ≈ 73.2 px.
		starDraw = getResizedBitmap(starDraw, (vRaitingDraw.width() * 0.9351f - spaceBetweenStar *
				4f) / 5f,
									(vRaitingDraw.width() * 0.9351f - spaceBetweenStar * 4f) / 5f);

		vPaint.setColor(colorBk);
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRoundRect(vRaitingDraw, 20, 20, vPaint);

		vPaint.setColor(colorFrame);
		vPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(vRaitingDraw, 20, 20, vPaint);

		// The fill paint keeps colorFrame from the outline step just before. A full rating fills
		// the whole frame, inset by space on each side.
		if (vRating == 5)
		{
			vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			vRaitingDraw.set(vRaitingDraw.left + space, vRaitingDraw.top + space,
								vRaitingDraw.left + vRaitingDraw.width() - space,
								vRaitingDraw.top + vRaitingDraw.height() - space);
			canvas.drawRoundRect(vRaitingDraw, 20 - space * 1.41f, 20 - space * 1.41f, vPaint);
		}
		else if (vRating > 0.1)
		{
			vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The fill ends just past the last star it covers: with 73.2 px stars, left ≈ 13 and
			// rating 2.5, the right edge is frame.left + 13 + 183 + 3 + 4. A rating of 0.1 or less
			// draws no fill.
			vRaitingDraw.set(vRaitingDraw.left + space, vRaitingDraw.top + space,
									vRaitingDraw.left + left + starDraw.getWidth() * vRating +
											(vRating - 1) * spaceBetweenStar + space,
									vRaitingDraw.top + vRaitingDraw.height() - space);

			canvas.drawRoundRect(vRaitingDraw, 20 - space * 1.41f, 20 - space * 1.41f, vPaint);
			// Below 4.9, a plain rectangle covers the last 20 px of the fill, so its right end is
			// square instead of rounded.
			if (vRating < 4.9)
			{
				canvas.drawRect(vRaitingDraw.left + vRaitingDraw.width() - 20, vRaitingDraw.top,
								vRaitingDraw.left + vRaitingDraw.width(), vRaitingDraw.bottom,
								vPaint);
			}

		}

		// Star Rating
		Matrix matrixImg = new Matrix();
		// Stars are centred vertically on the frame; each pass of the loop shifts the matrix right
		// by one star width plus the 2 px gap.
		matrixImg.postTranslate(left + vFrame.left, vFrame.centerY() - starDraw.getHeight() / 2);
		for (int i = 0; i < 5; i++)
		{
			canvas.drawBitmap(starDraw, matrixImg, vPaint);
			matrixImg.postTranslate(starDraw.getWidth() + spaceBetweenStar, 0);
		}

	}

	public void setRating(float rating)
	{
		// Clamps to 0..5, e.g. 7 becomes 5 and -1 becomes 0, then schedules onDraw.
		vRating = rating < 0 ? 0 : rating;
		vRating = vRating > 5 ? 5 : vRating;
		invalidate();
	}

	/**
	 * Scales bm by newWidth / width horizontally and newHeight / height vertically, with
	 * filtering; onDraw passes equal values, so the result is square.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
}
