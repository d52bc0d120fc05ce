package com.brivitra.patientengagement.education.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.education.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A horizontal bar segmented with variable colors.
 * Pass in a {@link DataProvider defining what segments should be colored how} to change the appearance.
 * Change the colors of the segments with {@link #setDefaultColor} {@link #setNegativeColor} and {@link #setPositiveColor}
 */
public class CaterpillarView extends View {
    /**
     * Defines the categories of segments of the CaterpillarView
     */
    public enum SegmentType {POSITIVE, NEGATIVE, DEFAULT}

    /**
     * Describes a bar with some predefined segments of different colors
     */
    public interface DataProvider {
        /**
         * How many segments the caterpillar will have
         */
        int getItemCount();

        /**
         * The type of item at an index
         *
         * @param index The index of the segment
         * @return The category of that segment
         */
        SegmentType getSegmentType(int index);
    }

    /**
     * Each index list holds segment positions in ascending order, because refreshData fills them
     * with a single ascending pass; layoutRects depends on that order to find runs.
     */
    private ArrayList<Integer> defaultIndexes = new ArrayList<>();
    private ArrayList<Integer> positiveIndexes = new ArrayList<>();
    private ArrayList<Integer> negativeIndexes = new ArrayList<>();
    /**
     * One rect per run of adjacent segments of the same type, not one per segment. These lists are
     * reused between layouts so rects are not reallocated.
     */
    private ArrayList<RectF> positiveRects = new ArrayList<>();
    private ArrayList<RectF> negativeRects = new ArrayList<>();

    private Paint positivePaint;
    private Paint negativePaint;
    private Paint defaultPaint;

    private DataProvider dataProvider = null;
    private int itemCount = 0;
    /**
     * Half the measured height, so rects get fully rounded ends. It stays 0 until the first
     * onSizeChanged, and layout is skipped while it is 0.
     */
    float cornerRadius;

    public CaterpillarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public CaterpillarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(context, attrs);
    }

    public CaterpillarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CaterpillarView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        refreshData();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultPaint.setColor(defaultColor);
        invalidate();
    }

    public void setNegativeColor(int negativeColor) {
        this.negativePaint.setColor(negativeColor);
        invalidate();
    }

    public void setPositiveColor(int positiveColor) {
        this.positivePaint.setColor(positiveColor);
        invalidate();
    }

    public int getDefaultColor() {
        return defaultPaint.getColor();
    }

    public int getNegativeColor() {
        return negativePaint.getColor();
    }

    public int getPositiveColor() {
        return positivePaint.getColor();
    }

    /**
     * Draw order matters. The background is painted first and the runs are painted over it, so it
     * must be the majority or fallback color. With no data, itemCount is 0 and so is the default
     * list size, so the all-positive branch wins and the bar shows the positive color.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAllPositive()) {
            drawBackground(canvas, positivePaint);
        } else if (isAllDefault()) {
            drawBackground(canvas, defaultPaint);
        } else if (hasDefaultItems()) {
            drawBackground(canvas, defaultPaint);
            drawRects(canvas, positiveRects, positivePaint);
            drawRects(canvas, negativeRects, negativePaint);
        } else {
            drawBackground(canvas, positivePaint);
            drawRects(canvas, negativeRects, negativePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rect bounds depend on width and height, so runs laid out before the view had a size are
        // rebuilt here. cornerRadius must be set first, because layoutRects does nothing while it
        // is 0.
        if (w != oldw || h != oldh) {
            cornerRadius = getMeasuredHeight() / 2f;
            layoutRects(positiveIndexes, positiveRects);
            layoutRects(negativeIndexes, negativeRects);
        }
    }

    private void drawRects(Canvas canvas, ArrayList<RectF> rectsToDraw, Paint paint) {
        for (RectF rect : rectsToDraw) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawBackground(Canvas canvas, Paint backgroundPaint) {
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
    }

    private boolean isAllPositive() {
        return itemCount == positiveIndexes.size();
    }

    private boolean isAllDefault() {
        return itemCount == defaultIndexes.size();
    }

    private boolean hasDefaultItems() {
        return (defaultIndexes.size() != 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // obtainStyledAttributes accepts a null attrs, which happens through the one-argument
        // constructor. The TypedArray must be recycled, hence the finally block.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CaterpillarView, 0, 0);
        positivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        negativePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            int positive = Color.rgb(0, 255, 0);
            int negative = Color.rgb(127, 0, 127);
            int defaultColor = Color.rgb(217, 217, 217);

            positive = typedArray.getColor(R.styleable.CaterpillarView_positive_color, positive);
            negative = typedArray.getColor(R.styleable.CaterpillarView_negative_color, negative);
            defaultColor = typedArray.getColor(R.styleable.CaterpillarView_default_color, defaultColor);

            // The setters call invalidate, which is harmless during construction. The paints must
            // already exist before these calls.
            setPositiveColor(positive);
            setNegativeColor(negative);
            setDefaultColor(defaultColor);
        } finally {
            typedArray.recycle();
        }
        // Clipping to the rounded outline rounds the ends of the square background that
        // drawBackground paints.
        setOutlineProvider(new CaterpillarOutlineProvider(this));
        setClipToOutline(true);
        // Gives layout previews something to show when no provider has been set.
        if (isInEditMode()) initSampleData();
    }

    private void initSampleData() {
        setDataProvider(new SegmentDataProvider(this));
    }

    /**
     * Clearing first means a null provider leaves the view empty instead of stale. Each segment
     * lands in exactly one of the three lists.
     */
    private void refreshData() {
        positiveIndexes.clear();
        negativeIndexes.clear();
        defaultIndexes.clear();
        itemCount = 0;

        if (dataProvider == null) return;
        itemCount = dataProvider.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            SegmentType segmentType = dataProvider.getSegmentType(i);
            // A provider returning null here throws a NullPointerException from the switch.
            switch (segmentType) {
                case POSITIVE:
                    positiveIndexes.add(i);
                    break;
                case NEGATIVE:
                    negativeIndexes.add(i);
                    break;
                case DEFAULT:
                    defaultIndexes.add(i);
                    break;
            }
        }
        layoutRects(positiveIndexes, positiveRects);
        layoutRects(negativeIndexes, negativeRects);
        invalidate();
    }

    /**
     * The grow loop re-reads size() on every pass. Its bound therefore shrinks as items are added,
     * and a single call may add fewer than newSize minus the old size. For example, going from 0
     * to 3 adds only 2 rects.
     */
    private void resizeRects(ArrayList<RectF> arrayList, int newSize) {
        if (arrayList.size() < newSize) {
            for (int i = 0; i < newSize - arrayList.size(); i++) {
                arrayList.add(new RectF());
            }
        } else if (arrayList.size() > newSize) {
            int removeThis = arrayList.size() - newSize;
            for (int i = 0; i < removeThis; i++) {
                // Drop from the end so the rects already laid out at the front are kept
                arrayList.remove(arrayList.size() - 1);
            }
        }
    }

    /**
     * For every item in indexesOfRects, set the size and shape of a RectF in rectsToLayout s.t. they abut each other.
     *
     * @param indexesOfRects The ranges of indices to turn into rects
     * @param rectsToLayout  The rects to hold on to
     */
    private void layoutRects(ArrayList<Integer> indexesOfRects, ArrayList<RectF> rectsToLayout) {
        // Example with 8 items whose positive indexes are [1,2,5,7]. The runs are 1-2, 5-5 and
        // 7-7, so three rects are produced.
        int rectIndex = 0;
        if (indexesOfRects.size() == 0) {
            rectsToLayout.clear();
            return;
        }
        // This returns without touching the list, so rects from an earlier layout may remain until
        // a size is known.
        if (cornerRadius <= 0) {
            //We haven't gotten our height yet. Can't lay out a rect with this height.
            return;
        }

        Iterator<Integer> indexIterator = indexesOfRects.iterator();
        int firstIndex = indexIterator.next();
        int prevIndex = firstIndex;
        while (indexIterator.hasNext()) {
            int index = indexIterator.next();
            // A gap in the indexes closes the current run, and its rect is filled in.
            if (index != prevIndex + 1) { //new rect
                RectF rect = getOrCreateRect(rectsToLayout, rectIndex);
                setRectBounds(rect, firstIndex, prevIndex);
                rectIndex++;
                firstIndex = index;
            }
            prevIndex = index;
        }

        // The last run is never closed inside the loop, so it is written here.
        RectF rect = getOrCreateRect(rectsToLayout, rectIndex);
        setRectBounds(rect, firstIndex, prevIndex);
        rectIndex++;

        // Trims leftover rects from an earlier layout that had more runs.
        resizeRects(rectsToLayout, rectIndex);
    }

    /**
     * Retrieves or creates a {@link RectF} at a given index.
     *
     * @param arrayList Grown to hold a rect at index if it is too short, then the rect at index is returned.
     * @param index     The index at which to create a RectF. All spaces before that index are also made.
     * @return The rect at index
     */
    private RectF getOrCreateRect(ArrayList<RectF> arrayList, int index) {
        // Because of the resizeRects growth quirk, the list can still be shorter than index + 1
        // after this call, and then get throws.
        if (index >= arrayList.size()) resizeRects(arrayList, index + 1);
        return arrayList.get(index);
    }

    /**
     * Sets the left, right, top and bottom of the rect to the dimensions needed to encapsulate all the segments between startIndex
     * and endIndex (end inclusive).
     *
     * @param rect       The rect to set the bounds of
     * @param startIndex The index of the first element to include in this bounding box
     * @param endIndex   The index of the last included segment (inclusive)
     */
    private void setRectBounds(RectF rect, float startIndex, float endIndex) {
        // Each segment spans width / itemCount. For example, with a width of 400 and 8 items each
        // segment is 50 wide, so the run 1-2 covers 50 to 150.
        float height = getMeasuredHeight();
        float width = (float) getMeasuredWidth();
        width /= (float) itemCount;
        rect.set(startIndex * width /*Left*/, 0 /*Top*/, (endIndex + 1) * width/*Right*/, height);
    }
}
