/*
 * An Android view that loads a picture from a file path, scales it to fit the view with a margin
 * of one handle radius on each side, centres it, and overlays a crop rectangle with a draggable
 * handle at the middle of each edge. setPicturePath reads viewWidth and viewHeight, so it must run
 * after onMeasure has set them. It fixes the image bounds and starts the crop rectangle at those
 * same bounds. A touch-down picks one edge, later moves shift only that edge inside the image
 * bounds, and getCropBitmap or getCrop9Bitmap cut the chosen area out of the scaled bitmap.
 */
package com.bramerel.editor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.picker.widget.util.DensityUtils;

public class CropImageView extends View {
    public Bitmap originalBitmap, scaledBitmap, cropBitmap;
    public ArrayList<Bitmap> crop9Bitmaps;
    public Paint borderPaint, handlePaint, linePaint;
    public int handleRadius;
    /**
     * Crop rectangle in view pixel coordinates, shared by drawing, touch handling and both
     * cropping methods.
     */
    public int cropLeft, cropTop, cropRight, cropBottom;
    /**
     * Bounds of the drawn image in view coordinates, set by setPicturePath; subtracting imageLeft
     * and imageTop turns a crop coordinate into a pixel position in scaledBitmap.
     */
    public int imageLeft, imageTop, imageRight, imageBottom;
    public int viewWidth, viewHeight;

    /**
     * 0 means no edge is grabbed; 1 top, 2 bottom, 3 left, 4 right, chosen on touch-down and read
     * on each move.
     */
    public int dragMode = 0;
    public int touchX, touchY;
    /**
     * Only the value 9 changes behaviour, adding the 3x3 grid lines in onDraw.
     */
    public int cropType = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // 将裁剪区域按 3x3 九宫格切分
    public ArrayList<Bitmap> getCrop9Bitmap() {
        // Tile sizes are integer thirds, so leftover pixels on the right and bottom are dropped: a
        // crop width of 100 gives tiles 33 wide at offsets 0, 33 and 66, leaving the last column
        // out. Tiles are added row by row, left to right. Needs scaledBitmap from setPicturePath.
        crop9Bitmaps = new ArrayList<>();
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft, cropTop - imageTop,
                (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap,
                cropLeft - imageLeft + (cropRight - cropLeft) * 1 / 3, cropTop - imageTop,
                (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap,
                cropLeft - imageLeft + (cropRight - cropLeft) * 1 / 3 * 2, cropTop - imageTop,
                (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft,
                cropTop - imageTop + (cropBottom - cropTop) * 1 / 3, (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap,
                cropLeft - imageLeft + (cropRight - cropLeft) * 1 / 3,
                cropTop - imageTop + (cropBottom - cropTop) * 1 / 3, (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap,
                cropLeft - imageLeft + (cropRight - cropLeft) * 1 / 3 * 2,
                cropTop - imageTop + (cropBottom - cropTop) * 1 / 3, (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft,
                cropTop - imageTop + (cropBottom - cropTop) * 1 / 3 * 2, (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap,
                cropLeft - imageLeft + (cropRight - cropLeft) * 1 / 3,
                cropTop - imageTop + (cropBottom - cropTop) * 1 / 3 * 2, (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));
        crop9Bitmaps.add(Bitmap.createBitmap(scaledBitmap,
                cropLeft - imageLeft + (cropRight - cropLeft) * 1 / 3 * 2,
                cropTop - imageTop + (cropBottom - cropTop) * 1 / 3 * 2, (cropRight - cropLeft) * 1 / 3, (cropBottom - cropTop) * 1 / 3));

        return crop9Bitmaps;
    }

    public Bitmap getCropBitmap() {
        // Example: imageLeft 40 and cropLeft 60 give a source x of 20 in scaledBitmap. The field
        // keeps only the latest result, which releaseBitmaps recycles.
        cropBitmap = Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft, cropTop - imageTop,
                cropRight - cropLeft, cropBottom - cropTop);
        return cropBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a picture is loaded. The bitmap is placed with the same centring
        // formula setPicturePath uses for imageLeft and imageTop, so the drawn image lines up with
        // the bounds that limit dragging, as long as the view size has not changed since.
        if (this.scaledBitmap == null) return;
        // 绘制背景图
        canvas.drawBitmap(scaledBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2,
                viewHeight / 2 - scaledBitmap.getHeight() / 2, handlePaint);
        // 绘制边框矩形
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, borderPaint);

        // 绘制控制点
        canvas.drawCircle(cropLeft / 2 + cropRight / 2, cropTop, handleRadius / 2, handlePaint); // 上边中点
        // Each midpoint halves both coordinates before adding, so odd values can land one pixel
        // low: 61/2 + 101/2 gives 80, not 81. Handles are drawn at half of handleRadius.
        canvas.drawCircle(cropRight, cropTop / 2 + cropBottom / 2, handleRadius / 2, handlePaint); // 右边中点
        canvas.drawCircle(cropLeft / 2 + cropRight / 2, cropBottom, handleRadius / 2, handlePaint); // 下边中点
        canvas.drawCircle(cropLeft, cropTop / 2 + cropBottom / 2, handleRadius / 2, handlePaint); // 左边中点

        // The grid splits the crop box into thirds with the same integer steps as getCrop9Bitmap,
        // so the lines match the tile borders.
        if (cropType == 9) {
            // 绘制网格线
            // 第一条竖线
            canvas.drawLine(cropLeft + (cropRight - cropLeft) / 3, cropTop,
                    cropLeft + (cropRight - cropLeft) / 3, cropBottom, linePaint);

            // 第二条竖线
            canvas.drawLine(cropLeft + (cropRight - cropLeft) * 2 / 3, cropTop,
                    cropLeft + (cropRight - cropLeft) * 2 / 3, cropBottom, linePaint);

            // 第一条横线
            canvas.drawLine(cropLeft, cropTop + (cropBottom - cropTop) * 1 / 3, cropRight,
                    cropTop + (cropBottom - cropTop) * 1 / 3, linePaint);

            // 第二条横线
            canvas.drawLine(cropLeft, cropTop + (cropBottom - cropTop) * 2 / 3, cropRight,
                    cropTop + (cropBottom - cropTop) * 2 / 3, linePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come straight from the measure specs and stay 0 until the first measure pass.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are truncated to whole pixels to match the int crop fields.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                // 判断点击位置是否在四周边框
                dragMode = 0;
                // The top and bottom zones are boxes of four handle radii on each axis, centred on
                // the midpoint. The left and right zones are eight radii wide. Tests run top,
                // bottom, left, right, so where zones overlap the earlier edge wins. With
                // handleRadius 30, a touch within 60 px of the top midpoint on both axes grabs the
                // top edge.
                if (touchX > cropLeft / 2 + cropRight / 2 - handleRadius * 2 && touchX < cropLeft / 2 + cropRight / 2 + handleRadius * 2 && touchY > cropTop - handleRadius * 2 && touchY < cropTop + handleRadius * 2) {
                    dragMode = 1; // 拖动上边框

                } else if (touchX > cropLeft / 2 + cropRight / 2 - handleRadius * 2 && touchX < cropLeft / 2 + cropRight / 2 + handleRadius * 2 && touchY > cropBottom - handleRadius * 2 && touchY < cropBottom + handleRadius * 2) {
                    dragMode = 2; // 拖动下边框
                } else if (touchX > cropLeft - handleRadius * 4 && touchX < cropLeft + handleRadius * 4 && touchY > cropTop / 2 + cropBottom / 2 - handleRadius * 2 && touchY < cropTop / 2 + cropBottom / 2 + handleRadius * 2) {
                    dragMode = 3; // 拖动左边框
                } else if (touchX > cropRight - handleRadius * 4 && touchX < cropRight + handleRadius * 4 && touchY > cropTop / 2 + cropBottom / 2 - handleRadius * 2 && touchY < cropTop / 2 + cropBottom / 2 + handleRadius * 2) {
                    dragMode = 4; // 拖动右边框
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (dragMode) {
                    case 1:
                        int yTop = (int) event.getY();
                        // A position outside the range is ignored, not clamped, so a fast drag
                        // past a limit leaves the edge at its last accepted place. The gap of
                        // handleRadius keeps the box from collapsing or flipping.
                        if (yTop >= imageTop && yTop < cropBottom - handleRadius) {
                            cropTop =yTop;
                            invalidate();
                        }
                        break;
                    case 2:
                        int yBottom = (int) event.getY();
                        // The bottom edge may reach imageBottom but must stay more than
                        // handleRadius below cropTop.
                        if (yBottom > cropTop + handleRadius && yBottom <= imageBottom) {
                            cropBottom = yBottom;
                            invalidate();
                        }
                        break;
                    case 3:
                        int xLeft = (int) event.getX();
                        // Same rule as the top edge on the horizontal axis, bounded by imageLeft
                        // and cropRight.
                        if (xLeft >= imageLeft && xLeft < cropRight - handleRadius) {
                            cropLeft =xLeft;
                            invalidate();
                        }
                        break;
                    case 4:
                        int xRight = (int) event.getX();
                        // Same rule as the bottom edge, bounded by cropLeft and imageRight.
                        if (xRight > cropLeft + handleRadius && xRight <= imageRight) {
                            cropRight=xRight;
                            invalidate();
                        }
                        break;
                }
                Log.e("123:", "location:" + dragMode+"===top:"+cropTop+"===bottom:"+cropBottom+"===left:"+cropLeft+"===right:"+cropRight);
                break;
        }

        // Returning true keeps move events coming after the down event, including touches that
        // grab no edge.
        return true;
    }


    public void setCropType(int type) {
        // No redraw is requested, so the grid appears or disappears on the next invalidate.
        this.cropType = type;
    }

    public void setPicturePath(String picturePath) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);

        // 获取缩放后的图片
        originalBitmap = BitmapFactory.decodeFile(picturePath);
        int   originalWidth = originalBitmap.getWidth();
        int   originalHeight = originalBitmap.getHeight();
        // Each scale fits the image into the view minus a handle radius on every side. Example:
        // view 1080x1500, handleRadius 30, image 2000x1000 gives 1020/2000 = 0.51 and 1440/1000 =
        // 1.44. The smaller, 0.51, yields 1020x510. Small images are scaled up the same way.
        double widthScale = (viewWidth - handleRadius * 2) * 1.0 / originalWidth;
        double heightScale = (viewHeight - handleRadius * 2) * 1.0 / originalHeight;

        double scale = Math.min(widthScale, heightScale);
        int   scaleWidth = (int) (originalWidth * scale);
        int   scaleHeight = (int) (originalHeight * scale);
        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaleWidth, scaleHeight, true);

        // The crop box starts as the whole image. Halving the bitmap size before adding makes the
        // span 2*(w/2), so an odd width of 511 spans 510 pixels and stays inside the bitmap for
        // createBitmap.
        cropTop = viewHeight / 2 - scaledBitmap.getHeight() / 2;
        cropBottom = viewHeight / 2 + scaledBitmap.getHeight() / 2;
        cropLeft = viewWidth / 2 - scaledBitmap.getWidth() / 2;
        cropRight = viewWidth / 2 + scaledBitmap.getWidth() / 2;

        // Same values as the initial crop box, kept apart as the fixed limits for dragging and the
        // offsets for cropping.
        imageTop = viewHeight / 2 - scaledBitmap.getHeight() / 2;
        imageBottom = viewHeight / 2 + scaledBitmap.getHeight() / 2;
        imageLeft = viewWidth / 2 - scaledBitmap.getWidth() / 2;
        imageRight = viewWidth / 2 + scaledBitmap.getWidth() / 2;
        invalidate();
    }



    public void releaseBitmaps() {
        // After this scaledBitmap is null, so onDraw draws nothing until setPicturePath runs
        // again.
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (crop9Bitmaps != null) {
            crop9Bitmaps.clear();
            crop9Bitmaps = null;
        }

    }

    /**
     * Called from the constructor; sizes are given in dp and turned into pixels for this display.
     * handleRadius feeds the fit margin, the touch zones and the minimum crop size.
     */
    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#6353FB"));
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setColor(Color.parseColor("#6353FB"));
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        handleRadius = DensityUtils.dpToPx(getContext(), 10);
    }
}
