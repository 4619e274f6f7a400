/*
 * A View that decodes an image file, scales it to fit inside the view less a padding on each side,
 * and centres it. Finger drags are drawn as stroke segments onto a transparent mask bitmap the
 * same size as the scaled image. onDraw paints the scaled image, then the mask over it at the same
 * offset, then fills the margins around the image with the background colour. setPicturePath must
 * succeed before anything is drawn or traced, and getCropBitmap merges the mask into the scaled
 * image.
 */
package com.syraria.wjnxmsl.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.picker.widget.util.DensityUtils;

public class CropImageView extends View {

    // 裁剪区域的画笔
    public Paint strokePaint;

    public int viewWidth;

    public int viewHeight;

    /**
     * Pixels kept free on each side when scaling, set to 10dp in initPaints.
     */
    public int padding;

    public String strokeColor = "#ffffff";



    // 原图
    public Bitmap sourceBitmap;

    // 缩放的临时图，用来显示在画布上
    public Bitmap scaledBitmap;

    // 用于裁剪图片的 bitmap 区域
    public Bitmap maskBitmap;
    public Paint backgroundPaint;

    /**
     * Previous touch point in view coordinates; each move draws from here to the new point.
     */
    public int lastX;
    public int lastY;

    /**
     * Draws into maskBitmap; it stays null until setPicturePath finishes, so onDraw draws nothing
     * before then.
     */
    public Canvas maskCanvas;


    /**
     * Holds only the latest drag segment, in scaled-bitmap coordinates, not the whole trace.
     */
    public Path cropPath;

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

    /**
     * Call only after setPicturePath has built scaledBitmap. It draws the mask onto scaledBitmap
     * itself, which must be mutable, so the displayed image changes too.
     */
    public Bitmap getCropBitmap() {

        Canvas localCanvas = new Canvas(this.scaledBitmap);

        // 把蒙版绘制到缩放图上
        localCanvas.drawBitmap(this.maskBitmap, 0, 0, this.backgroundPaint);
        return this.scaledBitmap;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.scaledBitmap == null || maskCanvas == null) {
            return;
        }
        if (this.cropPath == null) {
            this.cropPath = new Path();
        }

        // Each redraw adds the latest segment to the mask; strokes build up in maskBitmap because
        // it is never cleared.
        maskCanvas.drawPath(this.cropPath, this.strokePaint);


        // The offset centres the image, e.g. view width 1080 and image width 1020 give a left edge
        // of 540 - 510 = 30.
        canvas.drawBitmap(this.scaledBitmap, this.viewWidth / 2 - this.scaledBitmap.getWidth() / 2, this.viewHeight / 2 - this.scaledBitmap.getHeight() / 2, this.backgroundPaint);
        canvas.drawBitmap(this.maskBitmap, this.viewWidth / 2 - this.scaledBitmap.getWidth() / 2, this.viewHeight / 2 - this.scaledBitmap.getHeight() / 2, this.backgroundPaint);


        // The four bands cover the top, left, right and bottom margins outside the image, painted
        // in the background colour.
        Rect rect1 = new Rect(0, 0, this.viewWidth, this.viewHeight / 2 - this.scaledBitmap.getHeight() / 2);
        Rect rect2 = new Rect(0, 0, this.viewWidth / 2 - this.scaledBitmap.getWidth() / 2, this.viewHeight);
        Rect rect3 = new Rect(this.viewWidth / 2 + this.scaledBitmap.getWidth() / 2, 0, this.viewWidth, this.viewHeight);
        Rect rect4 = new Rect(0, this.viewHeight / 2 + this.scaledBitmap.getHeight() / 2, this.viewWidth, this.viewHeight);
        canvas.drawRect(rect1, this.backgroundPaint);
        canvas.drawRect(rect2, this.backgroundPaint);
        canvas.drawRect(rect3, this.backgroundPaint);
        canvas.drawRect(rect4, this.backgroundPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        // Returning true for every action keeps this view receiving the MOVE events that follow a
        // DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // 还没有设置图片
                if (this.scaledBitmap == null) {
                    break;
                }
                // Each move uses a fresh path holding one segment, and onDraw stamps it onto the
                // mask. Subtracting the image's left and top offsets maps view coordinates to
                // bitmap coordinates, so a touch at the image's corner maps to (0,0).
                this.cropPath = new Path();
                //把坐标映射到缩放图的坐标
                this.cropPath.moveTo(lastX - (this.viewWidth / 2 - this.scaledBitmap.getWidth() / 2), lastY - (this.viewHeight / 2 - this.scaledBitmap.getHeight() / 2));
                this.cropPath.lineTo(currentX - (this.viewWidth / 2 - this.scaledBitmap.getWidth() / 2), currentY - (this.viewHeight / 2 - this.scaledBitmap.getHeight() / 2));
                lastX = currentX;
                lastY = currentY;
                invalidate();
                break;
        }
        return true;
    }

    public void setPicturePath(String imgPath) {

        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);
        // 第一步 ， 生成原图的bitmap
        this.sourceBitmap = BitmapFactory.decodeFile(imgPath);
        if (this.sourceBitmap == null) {
            return;
        }
        // 尚未测量时等布局完成后再缩放
        if (this.viewWidth == 0 || this.viewHeight == 0) {
            post(() -> setPicturePath(imgPath));
            return;
        }

        int w = this.sourceBitmap.getWidth();
        int h = this.sourceBitmap.getHeight();

        // The scale fits both sides, e.g. view 1080x1920 with 30px padding and a 2000x1000 image
        // gives min(1020/2000, 1860/1000) = 0.51, so 1020x510.
        double scale = Math.min((this.viewWidth - 2 * this.padding) * 1.0D / w, (this.viewHeight - 2 * this.padding) * 1.0D / h);

        Bitmap tempBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, (int) (scale * w), (int) (scale * h), true);

        // The copy is mutable ARGB_8888 because getCropBitmap draws onto it through a Canvas.
        this.scaledBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);

        int bitmapLeft = (this.viewWidth / 2 - this.scaledBitmap.getWidth() / 2);
        int bitmapTop = (this.viewHeight / 2 - this.scaledBitmap.getHeight() / 2);
        int bitmapRight = (this.viewWidth / 2 + this.scaledBitmap.getWidth() / 2);
        int bitmapBottom = (this.viewHeight / 2 + this.scaledBitmap.getHeight() / 2);

        maskCanvas = new Canvas();

        // A new transparent mask the size of the scaled image, which drops any strokes from an
        // earlier picture.
        maskBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        maskCanvas.setBitmap(maskBitmap);

        invalidate();
    }

    /**
     * The width is in dp, converted to pixels, and applies to segments drawn after the call.
     */
    public void setStrokeWidth(int width) {
        this.strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), width));
    }

    public void setTextColor(String color) {
        this.strokeColor = color;
        // The colour string must be accepted by Color.parseColor; it applies to later strokes
        // only.
        this.strokePaint.setColor(Color.parseColor(color));
    }


    public final void initPaints() {
        //  绘制背景部分
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.parseColor("#f5f5f5"));
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.FILL);

        //   绘制裁剪图像的蒙版区域
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.parseColor(strokeColor));
        this.strokePaint.setStrokeWidth(DensityUtils.dpToPx(this.getContext(), 1));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.MITER);


        this.padding = DensityUtils.dpToPx(this.getContext(), 10);
        DensityUtils.dpToPx(this.getContext(), 10);


    }
}
