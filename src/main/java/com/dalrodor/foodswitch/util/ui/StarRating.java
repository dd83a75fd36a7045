/*
 * Draws a health-star-rating badge as a custom view: a circle on the left holding a 250-degree
 * gauge split into five 50-degree sectors, the numeric rating and two caption lines, joined to a
 * rounded box on the right that holds a four-column nutrient table and a per-quantity note.
 * onMeasure fixes the height at a third of the width plus vertical padding and stores the circle
 * and box rectangles in fields, which onDraw then reads to lay out everything else. The setters
 * clamp or store the rating and the four value strings and call invalidate, so the next onDraw
 * repaints with them. The scratch rectangles vFrame and vArcOut are reused across drawing steps,
 * so their later uses depend on the order in which onDraw sets them.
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
import android.view.View;

import com.dalrodor.foodswitch.R;

public class StarRating extends View {

    private static final int CL_WHITE = Color.WHITE;
    /**
     * Dark gray, rgb(64, 64, 65), used for outlines, the filled gauge and the value text.
     */
    private static final int CL_BLACK = Color.rgb(58 + 6, 58 + 6, 58 + 7);
    /**
     * Static, so it is shared by every instance; each init overwrites it, and onDraw loads all
     * bitmaps through it.
     */
    private static Resources res = null;
    // Text.
    Typeface fontCondensedBold, fontBold;
    /**
     * Scratch holder: onDraw assigns each decoded drawable to it in turn before resizing.
     */
    Bitmap frameCellDrawable;
    /**
     * Screen density, set in onMeasure; onDraw multiplies dp text sizes by it, e.g. 22 at density
     * 2.0 gives 44 px. It stays 1 until the first measure.
     */
    private float scaleText = 1;
    /**
     * Set in onMeasure, but onDraw overwrites it for the table frame and then for each cell before
     * reading it.
     */
    private RectF vFrame = new RectF();
    private RectF vCircle = new RectF();
    /**
     * Rounded box to the right of the circle; it starts at the circle's horizontal center, so the
     * two shapes overlap.
     */
    private RectF vRectContent = new RectF();
    /**
     * Scratch rectangle: first the white inset of the box, then the gauge circle, which the star
     * placement still reads afterwards.
     */
    private RectF vArcOut = new RectF();

    // Paint.
    private int widthFrameLine = 2;
    private Paint vPaint = new Paint();
    // Content.
    private float healthRating = 5;
    /**
     * Energy, saturated fat, sugars and sodium values, in the same order as the header columns in
     * onDraw; these initializers run after the View constructor has set the context, so getContext
     * works here.
     */
    private String[] valueCell = {getContext()
        .getString(R.string.value_cell_zero), getContext()
        .getString(R.string.value_cell_one), getContext()
        .getString(R.string.value_cell_two), getContext()
        .getString(R.string.value_cell_three)};
    private String valuePer = getContext().getString(R.string.per100) +
                              getContext().getString(R.string.g);
    private Context mContext = null;

    public StarRating(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StarRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StarRating(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, 0);
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is rendered at its intrinsic size
     * into a new ARGB_8888 bitmap, so it needs a positive intrinsic width and height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable's default bounds are empty and it
        // would paint nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Caches the static Resources and loads two typefaces from assets: fontBold for the rating and
     * the values, fontCondensedBold for the captions and headers.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        res = getResources();
        mContext = context;
        fontCondensedBold = Typeface.createFromAsset(mContext.getAssets(),
            "fonts/roboto_condensed_regular.ttf");
        fontBold = Typeface.createFromAsset(mContext.getAssets(),
            "fonts/roboto_regular.ttf");
    }

    /**
     * Width is the larger of the padded minimum and the spec size, whatever the spec mode, and the
     * height is a third of it plus vertical padding. With width 900 and no padding, the height is
     * 300, vCircle spans 2..298 on both axes, and the box runs from x 150 to 898 with a
     * half-height of 296 / 2.325581 ≈ 127.
     */
    @Override protected void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec) {

        // Get Display Metrics
        scaleText = getContext().getResources().getDisplayMetrics().density;

        int w = getPaddingLeft();
        int h = getPaddingTop();
        w = Math.max(
            w + getPaddingRight() + getSuggestedMinimumWidth(),
            MeasureSpec.getSize(widthMeasureSpec));
        h = w / 3 + h + getPaddingBottom();
        vFrame.set(getPaddingLeft(), getPaddingTop(), w
                                                      - getPaddingRight(),
            h - getPaddingBottom());
        // The circle's right and bottom edges both come from the height, which makes it a square
        // inset by the stroke width, so the outline stays inside the view.
        vCircle.set(getPaddingLeft() + widthFrameLine, getPaddingTop()
                                                       + widthFrameLine,
            h - getPaddingBottom()
            - widthFrameLine,
            h - getPaddingBottom()
            - widthFrameLine);
        // Half the box height, equal to 0.43 of the circle height, so the box covers about 86% of
        // it.
        double width = (float) (vCircle.height() / 2.325581);
        vRectContent.set(vCircle.centerX(), vCircle.centerY()
                                            - (float) width, w
                                                             - getPaddingRight()
                                                             - widthFrameLine, vCircle.centerY()
                                                                               + (float) width);

        setMeasuredDimension(w, h);

    }

    /**
     * Paints in layers, so the order matters: outlines first, then white fills over them, then the
     * gauge, texts, table and stars.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw edge
        vPaint.setColor(CL_BLACK);
        vPaint.setStyle(Paint.Style.STROKE);
        vPaint.setStrokeWidth(widthFrameLine);
        vPaint.setAntiAlias(true);
        canvas.drawOval(vCircle, vPaint);
        canvas.drawRoundRect(vRectContent, 5, 5, vPaint);
        // Draw Texts
        vPaint.setTypeface(fontBold);
        // Draw Center
        vPaint.setColor(CL_WHITE);
        vPaint.setStyle(Paint.Style.FILL);
        // The white circle and the white inset box are painted over both black outlines, erasing
        // the part of each outline that lies inside the other shape and leaving one joined
        // contour.
        canvas.drawCircle(vCircle.centerX(), vCircle.centerY(),
            vCircle.width() / 2 - widthFrameLine, vPaint);
        vArcOut.set(
            vRectContent.left + widthFrameLine,
            vRectContent.top + widthFrameLine,
            vRectContent.left + vRectContent.width()
            - widthFrameLine / 2,
            vRectContent.top + vRectContent.height()
            - widthFrameLine / 2);
        canvas.drawRoundRect(vArcOut, 5, 5, vPaint);

        vPaint.setStyle(Paint.Style.STROKE);

        vPaint.setColor(CL_BLACK);
        // Gauge circle at two thirds of the outer diameter; its stroke is about a quarter of the
        // diameter wide.
        vArcOut.set(
            vCircle.centerX() - vCircle.width() / 3,
            vCircle.centerY() - vCircle.height() / 3,
            vCircle.centerX() + vCircle.width() / 3,
            vCircle.centerY() + vCircle.height() / 3);
        // A black ring over 145..395 degrees, then a white ring 4 px thinner and 2 degrees shorter
        // at each end on top, leaves a 2 px black border around an empty track.
        vPaint.setStrokeWidth(vCircle.width() / 4 - 2);
        canvas.drawArc(vArcOut, 145, 250, false, vPaint);
        vPaint.setColor(CL_WHITE);
        vPaint.setStrokeWidth(vCircle.width() / 4 - 6);
        canvas.drawArc(vArcOut, 147, 246, false, vPaint);

        vPaint.setColor(CL_BLACK);
        vPaint.setStrokeWidth(vCircle.width() / 4 - 2);
        // Fills one 50-degree sector per whole star, drawing full sectors 52 degrees wide so that
        // adjacent arcs overlap; the last arc gets 50 times the remaining fraction. For 3.5 the
        // loop draws at 145, 195 and 245 and exits with i = 4, so the final arc starts at 295 with
        // a sweep of 25. For 5 the last sweep is a full 50 ending at 395; for 0 it is 0.
        int i = 1;
        for (; i < healthRating; i++) {
            canvas.drawArc(vArcOut, 145 + (i - 1) * 50, 52, false,
                vPaint);
        }
        // Segnato
        canvas.drawArc(vArcOut, 145 + (i - 1) * 50,
            50 * (healthRating - i + 1), false, vPaint);

        // String mark center
        vPaint.setStrokeWidth(1);
        vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        vPaint.setTextSize(scaleText * 22);
        vPaint.setTextAlign(Paint.Align.CENTER);
        // Float.toString shows 3.5 as "3.5" and 5 as "5.0", centered an eighth of the diameter
        // below the circle's center.
        canvas.drawText(Float.toString(healthRating),
            vCircle.centerX(), vCircle.centerY()
                               + vCircle.width() / 8,
            vPaint);
        // String card header
        vPaint.setTextSize(scaleText * 11);
        vPaint.setTypeface(fontCondensedBold);
        canvas.drawText(getContext().getString(R.string.health_star),
            vCircle.centerX(), vCircle.centerY()
                               + vCircle.width() / 4
                               + vCircle.width() / 24,
            vPaint);
        // Second caption line, w/12 + 1 px below the first.
        canvas.drawText(getContext().getString(R.string.rating),
            vCircle.centerX(), vCircle.centerY()
                               + vCircle.width() / 4
                               + vCircle.width() / 24
                               + vCircle.width() / 12 + 1,
            vPaint);

        // Table value
        float left = vCircle.centerX()
                     + vCircle.width() / 2 + 4;
        // Table frame: from 4 px right of the circle to 10 px inside the box's right edge,
        // starting 10 px into the box and about 75.6% of the box height tall.
        vFrame.set(left, vRectContent.top + 10, vCircle.centerX()
                                                + vRectContent.width() - 10,
            vRectContent.top + vRectContent.height() * 0.755952f);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_rating_cell_frame));
        // Resized to the target size, then drawn into that same rectangle.
        canvas.drawBitmap(getResizedBitmap(frameCellDrawable,
            vFrame.height(), vFrame.width()), null, vFrame, vPaint);

        float fontSizeHeader = scaleText * 11;
        // These hold the whole table frame's size, not one cell's; all later positions split
        // widthCell into quarters.
        float heigthCell = vFrame.height();
        float widthCell = vFrame.width();
        // First header cell: the top 65% of the frame and a quarter of its width, minus small
        // gaps. The other three cells reuse its top, its height and the same resized bitmap,
        // shifted by quarter widths.
        vFrame.set(vFrame.left + 4, vFrame.top + 4, vFrame.left
                                                    + widthCell / 4 - 3, vFrame.top
                                                                         + heigthCell * 0.65f + 4);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_rating_cell_1));
        Bitmap cellBitmap = getResizedBitmap(frameCellDrawable,
            vFrame.height(), vFrame.width());
        canvas.drawBitmap(cellBitmap, null, vFrame, vPaint);
        vFrame.set(left + widthCell / 4 + 3, vFrame.top,
            left + widthCell * 2 / 4 - 4,
            vFrame.top + vFrame.height());
        canvas.drawBitmap(cellBitmap, null, vFrame, vPaint);
        vFrame.set(left + widthCell * 2 / 4 + 3, vFrame.top,
            left + widthCell * 3 / 4 - 5,
            vFrame.top + vFrame.height());
        canvas.drawBitmap(cellBitmap, null, vFrame, vPaint);
        vFrame.set(left + widthCell * 3 / 4 + 3, vFrame.top,
            left + widthCell - 6,
            vFrame.top + vFrame.height());
        canvas.drawBitmap(cellBitmap, null, vFrame, vPaint);

        // texts column
        vPaint.setStrokeWidth(1);
        vPaint.setColor(CL_WHITE);
        vPaint.setTextSize(fontSizeHeader);
        String[] paramCell = {
            getContext().getString(R.string.energy_caps),
            getContext().getString(R.string.sat_fat_caps),
            getContext().getString(R.string.sugars_caps),
            getContext().getString(R.string.sodium_caps)};
        // Text is center-aligned, so x = left + widthCell/8 + column*widthCell/4 is the middle of
        // each quarter column; y is the center of the header cells, which all share vFrame's
        // vertical span.
        for (int column = 0; column < paramCell.length; column++) {
            canvas.drawText(paramCell[column],
                left + widthCell / 8 + column * widthCell / 4,
                vFrame.centerY(), vPaint);
        }
        // value params column.
        vPaint.setColor(CL_BLACK);
        vPaint.setTypeface(fontBold);
        vPaint.setTextSize(scaleText * 9);
        for (int column = 0; column < paramCell.length; column++) {

            if (column == 0) {
                // Energy may take two lines, split at an underscore or at a hyphen right after
                // "kJ": "1200kJ-287kcal" gives "1200kJ" and "287kcal", drawn at 75% and 90% of the
                // frame height. Without a separator the second line is empty.
                String[] valueSplit = valueCell[column].split("_|(?<=kJ)-");
                String part1 = valueSplit[0];
                String part2 = valueSplit.length > 1 ? valueSplit[1] : "";
                canvas.drawText(part1,
                    left + widthCell / 8 + column * widthCell / 4,
                    vFrame.top + heigthCell * 0.75f, vPaint);
                canvas.drawText(part2,
                    left + widthCell / 8 + column * widthCell / 4,
                    vFrame.top + heigthCell * 0.9f, vPaint);
            } else {
                // The other values are single lines at 80% of the frame height, measured from the
                // header cells' top.
                canvas.drawText(valueCell[column],
                    left + widthCell / 8 + column * widthCell / 4,
                    vFrame.top + heigthCell * 0.8f, vPaint);
            }
        }

        float fontSizeSmall = scaleText * 7;
        vPaint.setTextSize(fontSizeSmall);
        // Centered 3 px right of the last column's middle, half a small font size above the box's
        // bottom edge.
        canvas.drawText(valuePer,
            left + widthCell * 7 / 8 + 3,
            vRectContent.top + vRectContent.height()
            - fontSizeSmall / 2, vPaint);
        // Stars placed around the arc
        Bitmap bmpRatePosition = null;
        Matrix matrix = new Matrix();
        // vArcOut still holds the gauge circle from the ring step, so this radius puts the stars
        // on the center line of the gauge stroke.
        float radius = vArcOut.width() / 2 - 1;
        float sectorDegree = 50;
        float angle = (float) Math.toRadians(sectorDegree);
        // A star's side is 70% of a quarter of the circle diameter, slightly narrower than the
        // gauge stroke.
        float dimension = vCircle.width() / 4
                          - (vCircle.width() / 4 * 0.30f);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_1));
        bmpRatePosition = getResizedBitmap(frameCellDrawable,
            dimension, dimension);
        matrix.reset();
        // This moves the bitmap's middle to the origin; the next translation then moves that
        // middle onto the gauge.
        matrix.postTranslate(-bmpRatePosition.getWidth() / 2,
            -bmpRatePosition.getHeight() / 2);
        // Star k uses math angle -(120 + 50k) degrees; since y is subtracted, this equals canvas
        // angle 120 + 50k, the middle of sector k: 170 for star 1 (sector 145..195), up to 370,
        // that is 10, for star 5.
        double angleRotate = Math.toRadians(-(120 + sectorDegree));
        matrix.postTranslate(
            (float) (vArcOut.centerX()
            + radius * Math.cos(angleRotate)),
            (float) (vArcOut.centerY()
            - radius * Math.sin(angleRotate)));
        canvas.drawBitmap(bmpRatePosition, matrix, vPaint);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_2));
        bmpRatePosition = getResizedBitmap(frameCellDrawable,
            dimension, dimension);
        matrix.reset();
        matrix.postTranslate(-bmpRatePosition.getWidth() / 2,
            -bmpRatePosition.getHeight() / 2);
        // Canvas angle 220, the middle of the second sector, 195..245.
        angleRotate = Math.toRadians(-(120 + sectorDegree * 2));
        matrix.postTranslate(
            (float) (vArcOut.centerX()
            + radius * Math.cos(angleRotate)),
            (float) (vArcOut.centerY()
            - radius * Math.sin(angleRotate)));
        canvas.drawBitmap(bmpRatePosition, matrix, vPaint);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_3));
        bmpRatePosition = getResizedBitmap(frameCellDrawable,
            dimension, dimension);
        matrix.reset();
        matrix.postTranslate(-bmpRatePosition.getWidth() / 2,
            -bmpRatePosition.getHeight() / 2);
        // Canvas angle 270, the middle of the third sector, straight above the center.
        angleRotate = Math.toRadians(-(120 + sectorDegree * 3));
        matrix.postTranslate(
            (float) (vArcOut.centerX()
            + radius * Math.cos(angleRotate)),
            (float) (vArcOut.centerY()
            - radius * Math.sin(angleRotate)));
        canvas.drawBitmap(bmpRatePosition, matrix, vPaint);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_4));
        bmpRatePosition = getResizedBitmap(frameCellDrawable,
            dimension, dimension);
        matrix.reset();
        matrix.postTranslate(-bmpRatePosition.getWidth() / 2,
            -bmpRatePosition.getHeight() / 2);
        // Canvas angle 320, the middle of the fourth sector.
        angleRotate = Math.toRadians(-(120 + sectorDegree * 4));
        matrix.postTranslate(
            (float) (vArcOut.centerX()
            + radius * Math.cos(angleRotate)),
            (float) (vArcOut.centerY()
            - radius * Math.sin(angleRotate)));
        canvas.drawBitmap(bmpRatePosition, matrix, vPaint);

        frameCellDrawable = drawableToBitmap(
            res.getDrawable(R.drawable.star_5));
        bmpRatePosition = getResizedBitmap(frameCellDrawable,
            dimension, dimension);
        matrix.reset();
        matrix.postTranslate(-bmpRatePosition.getWidth() / 2,
            -bmpRatePosition.getHeight() / 2);
        // Canvas angle 370, i.e. 10, the middle of the last sector, 345..395.
        angleRotate = Math.toRadians(-(120 + sectorDegree * 5));
        matrix.postTranslate(
            (float) (vArcOut.centerX()
            + radius * Math.cos(angleRotate)),
            (float) (vArcOut.centerY()
            - radius * Math.sin(angleRotate)));
        canvas.drawBitmap(bmpRatePosition, matrix, vPaint);
    }

    /**
     * Clamps to 0..5 so the gauge never sweeps past its 250 degrees; fractions are kept and drawn
     * as a partial sector.
     */
    public void setHealthStar(Float parameterRatingHealth) {
        healthRating = (parameterRatingHealth < 0) ? 0
            : parameterRatingHealth;
        healthRating = (healthRating > 5) ? 5
            : healthRating;
        invalidate();
    }

    /**
     * Each value setter replaces one column's string and schedules a redraw; the view is not
     * re-measured.
     */
    public void setValueSodium(String strSodium) {
        valueCell[3] = strSodium;
        invalidate();
    }

    public void setValueSugars(String strSugars) {
        valueCell[2] = strSugars;
        invalidate();
    }

    public void setValueSatFat(String strSatFat) {
        valueCell[1] = strSatFat;
        invalidate();
    }

    public void setValueEnergy(String strEnergy) {
        valueCell[0] = strEnergy;
        invalidate();
    }

    /**
     * Replaces the note drawn near the bottom of the last column.
     */
    public void setValuePer(String valuePer) {
        this.valuePer = valuePer;
        invalidate();
    }

    /**
     * Scales with filtering to exactly the given size; the parameters come height first, then
     * width, and every caller passes them in that order.
     */
    public Bitmap getResizedBitmap(Bitmap bm, float height, float width) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(width / w, height / h);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, w, h,
            matrix, true);
        return resizedBitmap;
    }
}
