/*
 * Draws the pages of a pdf at the view's width, stacked in unscaled coordinates, then translates
 * by the scroll offsets and scales by the zoom factor. setPdfFile opens the renderer and measures
 * each page's height-to-width ratio. onDraw renders only the pages in view into cached bitmaps and
 * recycles the ones that have left it. Pinch, double tap, drag and fling all end in scrollTo,
 * which clamps the offsets, redraws and reports the page at the middle of the view. Nothing is
 * drawn until setPdfFile succeeds, and detaching closes the renderer.
 */
package com.brivitra.patientengagement.pdfviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.pdfviewer.gesture.DoubleTapListener;
import com.brivitra.patientengagement.pdfviewer.gesture.FlingCallback;
import com.brivitra.patientengagement.pdfviewer.gesture.FlingGestureListener;
import com.brivitra.patientengagement.pdfviewer.gesture.ScaleListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfPageChangeListener;
import com.brivitra.patientengagement.pdfviewer.pdf.PdfFile;

import java.io.IOException;

/**
 * Shows the pages of a pdf one below the other, drawn with the platform's PdfRenderer.
 * The pages fill the view's width; they can be scrolled, flung, pinched and double tapped.
 */
public class PdfView extends View implements FlingCallback, ScaleListener, DoubleTapListener {

    /**
     * The zoom stays between MIN_SCALE and MAX_SCALE, and a double tap switches between MIN_SCALE
     * and DOUBLE_TAP_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    // Space between two pages, in dp
    private static final int PAGE_GAP_DP = 8;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final FlingGestureListener flingListener;
    /**
     * The gap between pages in pixels, fixed when the view is constructed.
     */
    private final int pageGap;

    private IOnPdfLoadListener loadListener;
    private IOnPdfPageChangeListener pageChangeListener;

    /**
     * Null before a pdf is opened, after a failed open and after detaching. onDraw draws nothing
     * while it is null.
     */
    private PdfRenderer renderer;
    // Height of each page divided by its width
    private float[] pageRatios = new float[0];
    // Rendered pages, rendered at renderedWidth pixels wide
    private final SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    /**
     * Zero means no bitmaps are cached. Any other value is the pixel width shared by every bitmap
     * in pageBitmaps.
     */
    private int renderedWidth;

    private float scale = MIN_SCALE;
    /**
     * Both offsets are in scaled pixels, measured from the top-left of the content to the top-left
     * of the view.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Set to -1 so that the first call to updateCurrentPage always reports a page.
     */
    private int currentPage = -1;

    public PdfView(Context context) {
        this(context, null);
    }

    public PdfView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // For example, 8 dp at a density of 2 gives a gap of 16 pixels.
        pageGap = Math.round(PAGE_GAP_DP * context.getResources().getDisplayMetrics().density);
        flingListener = new FlingGestureListener(context, this);
        gestureDetector = new GestureDetector(context, flingListener);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                PdfView.this.onDoubleTap(e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PdfView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Pinching changes the render width on every step, so the pages are rendered once
                // more at the final zoom.
                refresh();
            }
        });
    }

    public void setOnPdfLoadListener(@Nullable IOnPdfLoadListener listener) {
        loadListener = listener;
    }

    public void setOnPdfPageChangeListener(@Nullable IOnPdfPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Opens the pdf and shows its first page; the load listener is told the outcome.
     */
    public void setPdfFile(@NonNull PdfFile pdfFile) {
        // Any earlier pdf is closed and the zoom and scroll are reset before the new file is
        // opened.
        closeRenderer();
        scale = MIN_SCALE;
        offsetX = 0;
        offsetY = 0;
        currentPage = -1;
        try {
            renderer = pdfFile.openRenderer();
            pageRatios = new float[renderer.getPageCount()];
            for (int i = 0; i < pageRatios.length; i++) {
                // try-with-resources closes each page before the next one opens, because
                // PdfRenderer allows only one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The ratio is stored instead of the page size, so the layout follows the
                    // view's width. For example, a 612 by 792 page gives 1.294.
                    pageRatios[i] = page.getHeight() / (float) page.getWidth();
                }
            }
        } catch (IOException | RuntimeException e) {
            // Releases the renderer if it opened, and empties pageRatios, so the view draws
            // nothing.
            closeRenderer();
            if (loadListener != null) {
                loadListener.onError(IOnPdfLoadListener.PdfErrorCode.INVALID_FILE);
            }
            return;
        }
        invalidate();
        if (loadListener != null) {
            loadListener.onLoaded();
        }
        // Runs after onLoaded, so the listener hears of the load before it hears about page 0.
        updateCurrentPage();
    }

    /**
     * Drops the rendered pages and draws them again.
     */
    public void refresh() {
        recycleBitmaps();
        invalidate();
    }

    /**
     * Scrolls so that the given page is at the top of the view.
     * @param pageNumber zero-based index of the page
     */
    public void jumpToPage(int pageNumber) {
        // An index outside the document is ignored.
        if (pageNumber < 0 || pageNumber >= pageRatios.length) {
            return;
        }
        // pageTop is in unscaled pixels, so it is multiplied by scale. Near the end of the
        // document, clamping can stop the page short of the top of the view.
        offsetY = pageTop(pageNumber) * scale;
        clampOffsets();
        invalidate();
        updateCurrentPage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached bitmaps were rendered for the old width. The old offsets may also lie past the
        // new scroll limits.
        recycleBitmaps();
        clampOffsets();
        updateCurrentPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing here frees the renderer and the bitmaps. A view that is attached again shows
        // nothing until setPdfFile is called.
        closeRenderer();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped while a pinch runs,
        // so a drag or fling cannot fight the zoom.
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing, so each frame that a fling requests advances the
        // fling by one step.
        flingListener.advanceFling();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (renderer == null || width == 0) {
            return;
        }
        canvas.save();
        canvas.translate(-offsetX, -offsetY);
        canvas.scale(scale, scale);
        // These are the visible bounds in unscaled coordinates. For example, offsetY 3000, height
        // 1920 and scale 2 give 1500 to 2460.
        float visibleTop = offsetY / scale;
        float visibleBottom = (offsetY + getHeight()) / scale;
        RectF destination = new RectF();
        float top = 0;
        for (int i = 0; i < pageRatios.length; i++) {
            float bottom = top + width * pageRatios[i];
            // A page is drawn if any part of it overlaps the visible band, even a single row of
            // pixels at the edge.
            if (bottom >= visibleTop && top <= visibleBottom) {
                destination.set(0, top, width, bottom);
                Bitmap bitmap = getPageBitmap(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, destination, null);
                }
            } else if (pageBitmaps.get(i) != null) {
                // Pages that have left the view are recycled at once, so memory holds only the
                // visible pages.
                pageBitmaps.get(i).recycle();
                pageBitmaps.remove(i);
            }
            // The top of the next page comes after this page's height plus the gap. The gap is not
            // scaled by the page ratios.
            top = bottom + pageGap;
        }
        canvas.restore();
    }

    @Nullable
    private Bitmap getPageBitmap(int index) {
        // The render width follows the zoom only up to MAX_SCALE / 2. For example, a 1080-pixel
        // view at scale 3 renders pages 2160 pixels wide, and at scale 1.5 renders them 1620 wide.
        int width = Math.round(getWidth() * Math.min(scale, MAX_SCALE / 2));
        if (width != renderedWidth) {
            // A change of width drops every cached page, so all bitmaps in the cache always share
            // one width.
            recycleBitmaps();
            renderedWidth = width;
        }
        Bitmap bitmap = pageBitmaps.get(index);
        if (bitmap == null && width > 0) {
            // The height is at least 1 pixel, because a bitmap cannot be created with zero height.
            int height = Math.max(1, Math.round(width * pageRatios[index]));
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The renderer draws onto the bitmap's existing pixels. Filling them with white first
            // keeps pages that have no background from showing through as transparent.
            bitmap.eraseColor(Color.WHITE);
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            pageBitmaps.put(index, bitmap);
        }
        return bitmap;
    }

    // Top of a page at scale 1, in view pixels
    private float pageTop(int index) {
        float top = 0;
        for (int i = 0; i < index; i++) {
            // This is summed from the first page each time, so the cost grows with the index.
            top += getWidth() * pageRatios[i] + pageGap;
        }
        return top;
    }

    private float contentHeight() {
        // The gap after the last page is left out. For example, two pages of ratio 1.5 in a
        // 1000-pixel view with a 16-pixel gap give 1500 + 16 + 1500 = 3016.
        return pageRatios.length == 0 ? 0 : pageTop(pageRatios.length) - pageGap;
    }

    private void clampOffsets() {
        // At scale 1 the content is exactly the view's width, so maxX is 0 and horizontal
        // scrolling is locked. At scale 2 in a 1000-pixel view, maxX is 1000.
        float maxX = Math.max(0, getWidth() * scale - getWidth());
        float maxY = Math.max(0, contentHeight() * scale - getHeight());
        offsetX = Math.max(0, Math.min(offsetX, maxX));
        offsetY = Math.max(0, Math.min(offsetY, maxY));
    }

    /**
     * The shown page is the one at the middle of the view; the listener hears of each change.
     */
    private void updateCurrentPage() {
        if (pageRatios.length == 0) {
            return;
        }
        // The middle of the view is converted to unscaled coordinates, so it can be compared with
        // pageTop.
        float middle = (offsetY + getHeight() / 2f) / scale;
        int page = 0;
        // The page advances once the next page's top reaches the middle. A middle that falls in a
        // gap still counts as the earlier page.
        while (page < pageRatios.length - 1 && pageTop(page + 1) <= middle) {
            page++;
        }
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.atPage(currentPage, pageRatios.length);
            }
        }
    }

    private void recycleBitmaps() {
        for (int i = 0; i < pageBitmaps.size(); i++) {
            // Each bitmap is recycled before the references are dropped, so its pixel memory is
            // freed without waiting for garbage collection.
            pageBitmaps.valueAt(i).recycle();
        }
        pageBitmaps.clear();
        renderedWidth = 0;
    }

    private void closeRenderer() {
        recycleBitmaps();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        // An empty array makes jumpToPage, updateCurrentPage and contentHeight treat the view as
        // holding no document.
        pageRatios = new float[0];
    }

    private void scrollTo(float x, float y) {
        offsetX = x;
        offsetY = y;
        clampOffsets();
        invalidate();
        updateCurrentPage();
    }

    /*
     * ScaleListener
     */
    @Override
    public void onScale(float amount, float focusX, float focusY) {
        // The content point under the focus stays still. For example, at scale 1 with offsetX 0
        // and focusX 500, an amount of 2 gives scale 2 and offsetX (0 + 500) * 2 - 500 = 500.
        float newScale = Math.max(MIN_SCALE, Math.min(scale * amount, MAX_SCALE));
        float factor = newScale / scale;
        scale = newScale;
        scrollTo((offsetX + focusX) * factor - focusX, (offsetY + focusY) * factor - focusY);
    }

    /*
     * DoubleTapListener
     */
    @Override
    public void onDoubleTap(float focusX, float focusY) {
        // The amount is the target scale divided by the current one, so onScale arrives exactly at
        // the target. For example, at scale 3 the amount is 1/3.
        onScale((scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE) / scale, focusX, focusY);
        refresh();
    }

    /*
     * FlingCallback
     */
    @Override
    public void onFling(float currentX, float currentY, float finalX, float finalY) {
        scrollTo(currentX, currentY);
        // Another frame is requested only while the fling has not reached its final position.
        if (currentX != finalX || currentY != finalY) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onFlingPaused() {
        invalidate();
    }

    @Override
    public void onDrag(float distanceX, float distanceY) {
        // The drag distances are added to the scaled offsets, and scrollTo clamps the result.
        scrollTo(offsetX + distanceX, offsetY + distanceY);
    }

    @Override
    public int getFlingStartX() {
        return Math.round(offsetX);
    }

    @Override
    public int getFlingStartY() {
        return Math.round(offsetY);
    }

    @Override
    public int getFlingMinX() {
        return 0;
    }

    @Override
    public int getFlingMaxX() {
        // This uses the same bounds as clampOffsets, so a fling stops where a drag would.
        return Math.round(Math.max(0, getWidth() * scale - getWidth()));
    }

    @Override
    public int getFlingMinY() {
        return 0;
    }

    @Override
    public int getFlingMaxY() {
        return Math.round(Math.max(0, contentHeight() * scale - getHeight()));
    }
}
