/*
 * Draws a five-cell nutrition traffic light. Each cell has a top part, tinted by its color code,
 * that shows the item name and amount, and a bottom part that shows the percent text. Callers fill
 * three parallel arrays through the setters, where index 0 is energy, 1 fat, 2 saturates, 3 sugars
 * and 4 salt. onMeasure sizes the view and computes vFrame, which onDraw then splits into cells.
 * The setters only write the arrays and do not redraw, so new values appear on the next draw.
 */
package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalrodor.foodswitch.R;

public class TrafficLight extends View {

	/**
	 * Cell color codes stored in colorItem; any other value falls back to the white drawables.
	 */
	public static final int COLOR_WHITE = 0;
	public static final int COLOR_GREEN = 1;
	public static final int COLOR_YELLOW = 2;
	public static final int COLOR_RED = 3;
	/**
	 * Horizontal gap in pixels between adjacent cells; onMeasure reserves four of these gaps out
	 * of the frame width.
	 */
	private static int spBettwenCells = 13;
	/**
	 * Vertical pixel gap between a cell's top part and its bottom part.
	 */
	private static int spPartCell = 1;
	/**
	 * View height as a fraction of its width.
	 */
	private static final float SQUARE_SCALE = 0.28579f;
	/**
	 * Fraction of the frame height taken by each cell's top part.
	 */
	private static final float BOTTOM_SCALE = 0.64352f;
	/**
	 * Each cell takes one fifth of the frame width, so five cells and their gaps span it.
	 */
	private static final float CELL_SCALE = 0.20f;
	/**
	 * Placeholders shown until the setters supply values; index 0 may hold a "kJ_kcal" pair or
	 * "-", as handled in onDraw.
	 */
	private String[] weightItem = new String[] { "? kJ", "? g", "? g", "? g", "? g" };
	private String[] valueItem = new String[] { "? %", "? %", "? %", "<?%", "? %" };
	private int[] colorItem = new int[] { COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, };
	/**
	 * Display density, set in onMeasure and multiplied into every text size and vertical offset in
	 * onDraw.
	 */
	private float scaleText = 1f;
	private RectF vFrame = new RectF();
	private RectF cellFrame = new RectF();
	private Paint vPaint = new Paint();
	private static Context context;
	private Context mContext = null;
	private static String[] itemsName;

	public TrafficLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TrafficLight(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Returns the drawable's own bitmap when it has one; otherwise it renders the drawable at its
	 * intrinsic size into a new ARGB_8888 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		scaleText = displayMetrics.density;

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		// Width is the spec size, but never less than the padding plus the minimum width; the spec
		// mode is not consulted.
		int width = Math.max(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec));
		// Height follows width. For example, a view 1000 px wide with no padding gets
		// (int)(1000*0.28579) = 285 px.
		int height = (int) (paddingTop + width * SQUARE_SCALE + getPaddingBottom());

		// The frame is inset one pixel inside the padding. Its right edge also drops 4*13 = 52 px
		// for the gaps, and its bottom drops spPartCell so the two parts plus their gap fit.
		this.vFrame.set(paddingLeft + 1, paddingTop + 1, width - getPaddingRight() - 1 - 4 * spBettwenCells, height - getPaddingBottom() - 1 - spPartCell);

		vPaint.setAntiAlias(true);
		vPaint.setColor(Color.WHITE);
		vPaint.setTextAlign(Paint.Align.CENTER);
		vPaint.setStrokeWidth(1);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float left = this.vFrame.left;
		Bitmap bitmap = null;

		Resources resources = this.getResources();
		// The number of names, not the size of the value arrays, sets how many cells are drawn.
		itemsName = getResources().getStringArray(R.array.itemsName);
		Typeface mediumLet = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/roboto_condensed_regular.ttf");
		Typeface boldLet = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/roboto_bold.ttf");
		// Names start in the medium face, while the energy amount and the percent switch to bold.
		// The end of each iteration restores medium for the next name.
		vPaint.setTypeface(mediumLet);
		for (int i = 0; i < itemsName.length; i++) {
			bitmap = drawableToBitmap(resources.getDrawable(getCellTopColor(colorItem[i])));

			// With the 1000x285 case, vFrame is 946x282, so each cell is 189.2 px wide and its top
			// part is 181.5 px tall.
			cellFrame.set(left, vFrame.top, left + vFrame.width() * CELL_SCALE, vFrame.top + vFrame.height() * BOTTOM_SCALE);
			// The bitmap is scaled to the cell size, then drawn into cellFrame using the whole
			// source bitmap.
			canvas.drawBitmap(getResizedBitmap(bitmap, cellFrame.height(), cellFrame.width()), null, cellFrame, this.vPaint);

			// draw name of the item
			vPaint.setTextSize(14 * scaleText);
			canvas.drawText(itemsName[i], cellFrame.centerX(), cellFrame.centerY() - 4 * scaleText,
					this.vPaint);

			// Cells after energy show a single weight line in the medium face restored at the end
			// of the previous iteration.
			if (i > 0) {
				vPaint.setTextSize(20 * scaleText);
				canvas.drawText(weightItem[i], cellFrame.centerX(), cellFrame.centerY() + 16 * scaleText,
						this.vPaint);
			} else {

				// A "-" energy value is drawn as is, without splitting.
				if (weightItem[i].equals("-")) {
					
					vPaint.setTypeface(boldLet);
					vPaint.setTextSize(13 * scaleText);
					canvas.drawText(weightItem[i], cellFrame.centerX(),
							cellFrame.centerY() + 16 * scaleText, this.vPaint);
				} else {
					// energy is given as "<kJ>_<kcal>"
					String[] energy = weightItem[i].split("_");

					vPaint.setTextSize(13 * scaleText);
					vPaint.setTypeface(boldLet);
					// For example, "840kJ_200kcal" gives two lines at +11 and +23 dp. A value with
					// no underscore, or a "-1kcal" part, gives only the kJ line at +16.
					if (energy.length < 2 || energy[1].equals("-1kcal")) {
						canvas.drawText(energy[0], cellFrame.centerX(),
								cellFrame.centerY() + 16 * scaleText,
								this.vPaint);
					} else {
						canvas.drawText(energy[0], cellFrame.centerX(),
								cellFrame.centerY() + 11 * scaleText,
								this.vPaint);
						canvas.drawText(energy[1], cellFrame.centerX(),
								cellFrame.centerY() + 23 * scaleText,
								this.vPaint);
					}
				}

			}

			bitmap = drawableToBitmap(resources.getDrawable(getCellBottomColor(colorItem[i])));
			// The bottom part starts spPartCell below the top part and runs to the frame bottom.
			cellFrame.set(left, vFrame.top + spPartCell + vFrame.height() * BOTTOM_SCALE, left + vFrame.width() * CELL_SCALE, vFrame.top + vFrame.height());
			canvas.drawBitmap(getResizedBitmap(bitmap, cellFrame.height(), cellFrame.width()), null, cellFrame, this.vPaint);

			// draw percent of the item
			vPaint.setTextSize(17 * scaleText);
			vPaint.setTypeface(boldLet);
			canvas.drawText(valueItem[i], cellFrame.centerX(), cellFrame.centerY() + 4 * scaleText,
							this.vPaint);
			vPaint.setTypeface(mediumLet);
			// Advance by one cell width plus the gap.
			left += vFrame.width() * CELL_SCALE + spBettwenCells;
		}
	}

	public void setEnergyWeight(String weight) {
		weightItem[0] = weight;
	}

	public void setEnergyValue(String value) {
		valueItem[0] = value;
	}

	public void setEnergyColor(int color) {
		colorItem[0] = color;
	}

	public void setFatWeight(String weight) {
		weightItem[1] = weight;
	}

	public void setFatValue(String value) {
		valueItem[1] = value;
	}

	public void setFatColor(int color) {
		colorItem[1] = color;
	}

	public void setSaturatesWeight(String weight) {
		weightItem[2] = weight;
	}

	public void setSaturatesValue(String value) {
		valueItem[2] = value;
	}

	public void setSaturatesColor(int color) {
		colorItem[2] = color;
	}

	public void setSugarsWeight(String weight) {
		weightItem[3] = weight;
	}

	public void setSugarsValue(String value) {
		valueItem[3] = value;
	}

	public void setSugarsColor(int color) {
		colorItem[3] = color;
	}

	public void setSaltWeight(String weight) {
		weightItem[4] = weight;
	}

	public void setSaltValue(String value) {
		valueItem[4] = value;
	}

	public void setSaltColor(int color) {
		colorItem[4] = color;
	}

	/**
	 * Arguments come height first, then width. The bitmap is scaled with filtering by
	 * newWidth/width and newHeight/height; for example, a 100x50 bitmap scaled to 189.2x181.5 uses
	 * factors 1.892 and 3.63.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	/**
	 * Maps a color code to the bottom-part drawable; unknown codes use white.
	 */
	private int getCellBottomColor(int color) {
		switch (color) {
		case COLOR_WHITE:
			return R.drawable.tl_white_cell_bottom;
		case COLOR_GREEN:
			return R.drawable.tl_green_cell_bottom;
		case COLOR_YELLOW:
			return R.drawable.tl_yellow_cell_bottom;
		case COLOR_RED:
			return R.drawable.tl_red_cell_bottom;
		default:
			return R.drawable.tl_white_cell_bottom;
		}
	}

	/**
	 * Maps a color code to the top-part drawable; unknown codes use white.
	 */
	private int getCellTopColor(int color) {
		switch (color) {
		case COLOR_WHITE:
			return R.drawable.tl_white_cell_top;
		case COLOR_GREEN:
			return R.drawable.tl_green_cell_top;
		case COLOR_YELLOW:
			return R.drawable.tl_yellow_cell_top;
		case COLOR_RED:
			return R.drawable.tl_red_cell_top;
		default:
			return R.drawable.tl_white_cell_top;
		}
	}
}
