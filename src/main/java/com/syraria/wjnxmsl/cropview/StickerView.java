/*
 * Shows a picture from a file, scaled to fit inside the padding and centered, with sticker bitmaps
 * from the stickers list drawn over it, each rotated about its own center. The selected sticker
 * gets a rounded border plus rotate and delete handles. setPicturePath must run first to fill
 * canvasBitmap, which both drawing and getCropBitmap need. On ACTION_DOWN, onTouchEvent chooses a
 * touchMode by testing the selected sticker's handles and rectangle. On ACTION_MOVE it builds a
 * fresh ImageItem and puts it at selectedIndex. getCropBitmap repeats the sticker drawing onto a
 * copy of the scaled picture, shifting view coordinates into picture coordinates.
 */
package com.syraria.wjnxmsl.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import app.picker.widget.model.ImageItem;
import app.picker.widget.util.DensityUtils;
import com.xy.camera.jianshe.R;

public class StickerView extends View {

    // Flages
    // 0 = background and nothing;
    // 1 = extend;
    // 2 = delete;
    // 3 = move;
    public int touchRadius = 0;
    /**
     * Set only on ACTION_DOWN and read on ACTION_MOVE. ACTION_UP leaves it as it is, so it holds
     * until the next down event.
     */
    public int touchMode = 0;
    /**
     * Position of the last ACTION_DOWN. Move mode measures its offset from here, not from the
     * previous move event.
     */
    public int downX, downY;

    /**
     * Spec sizes recorded by onMeasure. They stay zero until the first measure, which is why
     * setPicturePath defers itself.
     */
    public int viewWidth;
    public int viewHeight;

    public Paint backgroundPaint;
    public Paint borderPaint;

    /**
     * sourceBitmap is the decoded file at full size. canvasBitmap is its scaled, mutable copy,
     * drawn centered in the view.
     */
    public Bitmap sourceBitmap;
    public Bitmap canvasBitmap;

    /**
     * Drawn in list order, so later entries appear on top. Which sticker is selected lives in each
     * item's select flag.
     */
    public ArrayList<ImageItem> stickers = new ArrayList<>();
    /**
     * Keeps pointing at the sticker picked on ACTION_DOWN even after moves replace that entry in
     * the list. Each move is therefore computed from the sticker as it was at the down event.
     */
    public ImageItem selectedItem;
    /**
     * Taken from indexOf on ACTION_DOWN. It is -1 before any such event and whenever selectedItem
     * is not in the list.
     */
    public int selectedIndex = -1;

    /**
     * Margin, in pixels, kept on every side when the picture is scaled to the view.
     */
    public int padding;

    public Bitmap deleteHandleIcon, rotateHandleIcon;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs after super so that getContext and getResources are ready for the dp conversions
     * and icon decoding.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Requires canvasBitmap to be loaded. Example: a view 1080 wide with a picture 1000 wide gives
     * leftoffset 40, so a sticker edge at view x 540 lands at x 500 in the output.
     */
    public Bitmap getCropBitmap() {

        // Drawing goes onto a copy, so the canvasBitmap on screen never has stickers baked into
        // it.
        Bitmap cropBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(cropBitmap);
        if (stickers != null && !stickers.isEmpty()) {
            Iterator<ImageItem> iterator = stickers.iterator();
            while (iterator.hasNext()) {
                ImageItem placedSticker = iterator.next();
                // save and restore keep each sticker's rotation from carrying over to the next
                // one.
                canvas.save();
                int leftoffset = viewWidth / 2 - canvasBitmap.getWidth() / 2;
                int topoffset = viewHeight / 2 - canvasBitmap.getHeight() / 2;
                // The rotation pivot is shifted by the same offsets as the rectangle, so the
                // sticker turns about the same point it does on screen.
                canvas.rotate(placedSticker.getDegrees(), (placedSticker.getCenterX() - leftoffset), (placedSticker.getCenterY() - topoffset));
                Rect rect = new Rect(0, 0, placedSticker.getBitmap().getWidth(), placedSticker.getBitmap().getHeight());
                RectF rectF = new RectF(placedSticker.getRectF().left - leftoffset, placedSticker.getRectF().top - topoffset,
                        placedSticker.getRectF().right - leftoffset, placedSticker.getRectF().bottom - topoffset);
                // No border or handles are drawn here. Parts of a sticker outside the picture fall
                // off the bitmap's edges.
                canvas.drawBitmap(placedSticker.getBitmap(), rect, rectF, backgroundPaint);
                canvas.restore();
            }
        }
        return cropBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setPicturePath has produced canvasBitmap.
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, viewWidth / 2 - canvasBitmap.getWidth() / 2, viewHeight / 2 - canvasBitmap.getHeight() / 2, backgroundPaint);
            if (stickers != null && !stickers.isEmpty()) {
                Iterator<ImageItem> iterator = stickers.iterator();
                while (iterator.hasNext()) {
                    ImageItem si = iterator.next();
                    canvas.save();
                    canvas.rotate(si.getDegrees(), si.getCenterX(), si.getCenterY());
                    Rect rect = new Rect(0, 0, si.getBitmap().getWidth(), si.getBitmap().getHeight());
                    canvas.drawBitmap(si.getBitmap(), rect, si.getRectF(), backgroundPaint);
                    //绘制选中边框
                    if (si.getSelect()) {
                        // Drawn before restore, so the border turns with the sticker. Corner
                        // radius is 4dp.
                        canvas.drawRoundRect(si.getRectF(), DensityUtils.dpToPx(getContext(), 4), DensityUtils
                                .dpToPx(getContext(), 4), borderPaint);
                    }
                    // Restored before the handles are drawn, so the handles stay upright at view
                    // coordinates.
                    canvas.restore();

                    //绘制删除/旋转按钮
                    if (si.getSelect()) {
                        Rect rotateIconSrc = new Rect(0, 0, rotateHandleIcon.getWidth(), rotateHandleIcon.getHeight());
                        canvas.drawBitmap(rotateHandleIcon, rotateIconSrc, si.getRotateDst(), backgroundPaint);
                        Rect deleteIconSrc = new Rect(0, 0, deleteHandleIcon.getWidth(), deleteHandleIcon.getHeight());
                        // The delete handle goes at the reflection of the rotate handle's center
                        // through the sticker center. Example: center x 500, rotate left 560, 10dp
                        // as 30px gives 500 - (560 + 30 - 500) = 410.
                        int x = reflectX(si, si.getRectF(), si.getRotateDst());
                        int y = reflectY(si, si.getRectF(), si.getRotateDst());
                        Rect deleteHandleDst = new Rect(x - DensityUtils.dpToPx(getContext(),
                                10), y - DensityUtils.dpToPx(getContext(),
                                10), x + DensityUtils.dpToPx(getContext(),
                                10), y + DensityUtils.dpToPx(getContext(),
                                10));
                        // The stored delete rectangle is what the next ACTION_DOWN tests against,
                        // so it reflects the last drawn frame.
                        si.setDeleteDst(deleteHandleDst);
                        canvas.drawBitmap(deleteHandleIcon, deleteIconSrc, deleteHandleDst, backgroundPaint);
                    }
                }

                //用背景色覆盖图片四周的区域，遮住贴纸超出图片的部分
                Rect topRect = new Rect(0, 0, viewWidth, viewHeight / 2 - canvasBitmap.getHeight() / 2);
                Rect leftRect = new Rect(0, 0, viewWidth / 2 - canvasBitmap.getWidth() / 2, viewHeight);
                Rect rightRect = new Rect(viewWidth / 2 + canvasBitmap.getWidth() / 2, 0, viewWidth, viewHeight);
                Rect bottomRect = new Rect(0, viewHeight / 2 + canvasBitmap.getHeight() / 2, viewWidth, viewHeight);
                // These four fills use the background color, hiding whatever stickers draw beyond
                // the picture. They run only when the list has stickers.
                canvas.drawRect(topRect, backgroundPaint);
                canvas.drawRect(leftRect, backgroundPaint);
                canvas.drawRect(rightRect, backgroundPaint);
                canvas.drawRect(bottomRect, backgroundPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the spec sizes rather than the measured dimension chosen by super.onMeasure.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so multi-touch pointer events land in the default branch.
        int action = event.getAction();
        int cx = (int) event.getX();
        int cy = (int) event.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // Returning true even with no stickers keeps the rest of the gesture coming to
                // this view.
                if (stickers == null || stickers.isEmpty()) {
                    return true;
                }
                downX = cx;
                downY = cy;
                // If several stickers are flagged, the last one in list order wins.
                ImageItem previousSticker = null;
                Iterator<ImageItem> iterator = stickers.iterator();
                while (iterator.hasNext()) {
                    ImageItem si = iterator.next();
                    if (si.getSelect()) {
                        previousSticker = si;
                    }
                }
                if (previousSticker != null) {
                    touchMode = 0;
                    ImageItem sticker;
                    // Each handle test allows 20 raw pixels of slack around its rectangle. Rotate
                    // is tested first, so a touch where the handles overlap counts as rotate.
                    if (downX > previousSticker.getRotateDst().left - 20 && downX < previousSticker.getRotateDst()
                            .right + 20 && downY > previousSticker
                            .getRotateDst().top - 20 && downY < previousSticker.getRotateDst().bottom + 20) {
                        touchMode = 1;
                        selectedItem = previousSticker;
                    } else if (downX > previousSticker.getDeleteDst().left - 20 && downX < previousSticker
                            .getDeleteDst().right + 20 && downY > previousSticker
                            .getDeleteDst().top - 20 && downY < previousSticker.getDeleteDst()
                            .bottom + 20) {
                        // Deletes the sticker and selects the new last item, if any. It returns
                        // early, so selectedIndex is not refreshed. Mode 2 has no move branch.
                        touchMode = 2;
                        stickers.remove(previousSticker);
                        if (stickers.size() > 0) {
                            stickers.get(stickers.size() - 1).setSelect(true);
                        }
                        invalidate();
                        return true;
                    } else if (downY > previousSticker.getRectF().top && downY < previousSticker.getRectF()
                            .bottom && downX > previousSticker
                            .getRectF().left && downX < previousSticker.getRectF().right) {
                        touchMode = 3;
                        selectedItem = previousSticker;
                    }
                    // Nothing of the selected sticker was hit, so the first sticker in list order
                    // that contains the point takes the selection. That is the lowest one in
                    // drawing order.
                    if (touchMode == 0) {
                        Iterator<ImageItem> iterator2 = stickers.iterator();
                        while (iterator2.hasNext()) {
                            sticker = iterator2.next();
                            if (downY > sticker.getRectF().top && downY < sticker.getRectF().bottom && downX > sticker.getRectF().left && downX < sticker.getRectF().right) {
                                touchMode = 3;
                                previousSticker.setSelect(false);
                                sticker.setSelect(true);
                                selectedItem = sticker;
                                invalidate();
                                Log.e("123:", "===============:");
                                break;
                            }
                        }
                    }
                    // Needed by ACTION_MOVE, which swaps the list entry at this index.
                    selectedIndex = stickers.indexOf(selectedItem);
                    Log.e("123:", "location:" + touchMode);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Mode 1 scales and rotates together: the finger's distance from the center sets
                // the size, and its angle sets the rotation.
                if (touchMode == 1) {

                    int ex = (int) event.getX();
                    int ey = (int) event.getY();

                    double length = Math.sqrt((ex - selectedItem.getCenterX()) * (ex - selectedItem
                            .getCenterX()) + (ey - selectedItem.getCenterY()) * (ey - selectedItem.getCenterY()));
                    // Half of the rectangle's diagonal, from halved coordinates. Example: left
                    // 100, right 300, top 100, bottom 200 gives sqrt(100² + 50²) ≈ 111.8.
                    double originalLength = Math.sqrt((selectedItem.getRectF().right / 2 - selectedItem.getRectF().left / 2) * (selectedItem.getRectF().right / 2 - selectedItem.getRectF().left / 2) + (selectedItem.getRectF().bottom / 2 - selectedItem
                            .getRectF().top / 2) * (selectedItem.getRectF().bottom / 2 - selectedItem
                            .getRectF().top / 2));

                    // Scales the half-width and half-height by length over originalLength.
                    // Example: center x 200, right 300, length 223.6 over 111.8 gives tempWidth
                    // 200.
                    int tempWidth = (int) ((selectedItem.getRectF().right - selectedItem.getCenterX()) * length / originalLength);
                    int tempHeight = (int) ((selectedItem.getRectF().bottom - selectedItem.getCenterY()) * length / originalLength);
                    // angleAt returns an unsigned angle from 0 to 180 between the scaled corner
                    // and the finger. The check below picks its sign.
                    int degrees = (int) angleAt(selectedItem, selectedItem.getCenterX() + tempWidth, selectedItem.getCenterY() + tempHeight, ex, ey);

                    // After a rotate drag, the rotate handle is recentered on the finger as a box
                    // with half-size touchRadius.
                    Rect newRotateDst = new Rect(ex - touchRadius, ey -
                            touchRadius,
                            ex + touchRadius, ey + touchRadius);
                    RectF newRectF = new RectF(selectedItem.getCenterX() - tempWidth,
                            selectedItem.getCenterY() - tempHeight,
                            selectedItem.getCenterX() + tempWidth, selectedItem
                            .getCenterY() + tempHeight);
                    if (ey < newRectF.top || ex > newRectF.right) {
                        degrees = -degrees;
                    }
                    // A new item replaces the old one instead of the old one being edited, while
                    // selectedItem still holds the down-time item that each move scales from.
                    ImageItem rotatedSticker = new ImageItem();
                    rotatedSticker.setSelect(selectedItem.getSelect());
                    rotatedSticker.setResId(selectedItem.getResId());
                    rotatedSticker.setCenterX(selectedItem.getCenterX());
                    rotatedSticker.setCenterY(selectedItem.getCenterY());
                    rotatedSticker.setDegrees(degrees);
                    rotatedSticker.setBitmap(selectedItem.getBitmap());
                    rotatedSticker.setDeleteDst(selectedItem.getDeleteDst());
                    rotatedSticker.setRotateDst(newRotateDst);
                    rotatedSticker.setRectF(newRectF);
                    // Depends on selectedIndex from the last down event pointing at the selected
                    // sticker.
                    stickers.remove(selectedIndex);
                    stickers.add(selectedIndex, rotatedSticker);

                    Log.e("123:", "degrees:" + degrees);

                    invalidate();
                } else if (touchMode == 3) {
                    // Mode 3 translates the rectangle, the center and the rotate handle by the
                    // total offset since the down event. Rotation and deleteDst are carried over
                    // unchanged.
                    int tempX = (int) event.getX();
                    int tempY = (int) event.getY();
                    int offsetX = tempX - downX;
                    int offsetY = tempY - downY;
                    int centerX = selectedItem.getCenterX() + offsetX;
                    int centerY = selectedItem.getCenterY() + offsetY;
                    RectF newRectF = new RectF(selectedItem.getRectF().left + offsetX,
                            selectedItem.getRectF().top + offsetY,
                            selectedItem.getRectF().right + offsetX, selectedItem
                            .getRectF().bottom + offsetY);
                    Rect newRotateDst = new Rect(selectedItem.getRotateDst().left + offsetX,
                            selectedItem.getRotateDst().top + offsetY,
                            selectedItem.getRotateDst().right + offsetX, selectedItem
                            .getRotateDst().bottom + offsetY);
                    ImageItem sticker = new ImageItem();
                    sticker.setSelect(selectedItem.getSelect());
                    sticker.setResId(selectedItem.getResId());
                    sticker.setCenterX(centerX);
                    sticker.setCenterY(centerY);
                    sticker.setDegrees(selectedItem.getDegrees());
                    sticker.setBitmap(selectedItem.getBitmap());
                    sticker.setDeleteDst(selectedItem.getDeleteDst());
                    sticker.setRotateDst(newRotateDst);
                    sticker.setRectF(newRectF);
                    stickers.remove(selectedIndex);
                    stickers.add(selectedIndex, sticker);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Decodes the file at full size on every call, retries included. If decoding returns null, it
     * returns without changing anything.
     */
    public void setPicturePath(String filePath) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);
        sourceBitmap = BitmapFactory.decodeFile(filePath);
        if (sourceBitmap == null) {
            return;
        }
        // 尚未测量时等布局完成后再缩放
        if (viewWidth == 0 || viewHeight == 0) {
            // Reruns after layout, when onMeasure has set the view size.
            post(() -> setPicturePath(filePath));
            return;
        }
        int sourceW = sourceBitmap.getWidth();
        int sourceH = sourceBitmap.getHeight();

        // Uses the smaller ratio so the picture fits both ways. Example: view 1080x1920, padding
        // 30, source 3000x4000 gives min(0.34, 0.465) = 0.34, so 1020x1360.
        double s = Math.min(((viewWidth - padding * 2) * 1.0) / sourceW, ((viewHeight - padding * 2) * 1.0) /
                sourceH);

        // The ARGB_8888 mutable copy lets getCropBitmap copy it and draw on the result.
        canvasBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceW * s), (int) (sourceH * s), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int imageTop = viewHeight / 2 - canvasBitmap.getHeight() / 2;
        int imageBottom = viewHeight / 2 + canvasBitmap.getHeight() / 2;
        int imageLeft = viewWidth / 2 - canvasBitmap.getWidth() / 2;
        int imageRight = viewWidth / 2 + canvasBitmap.getWidth() / 2;
        invalidate();
    }

    /**
     * Mirrors the rotate handle's horizontal center through the sticker center, taking the
     * handle's half-width as 10dp. The branch picks which side the handle is on.
     */
    public final int reflectX(ImageItem si, RectF rectF, Rect rotateDst) {
        if (rotateDst.left > si.getCenterX()) {
            return si.getCenterX() - (rotateDst.left + DensityUtils.dpToPx(getContext(), 10) - si.getCenterX());
        } else {
            return si.getCenterX() + (si.getCenterX() - DensityUtils.dpToPx(getContext(), 10) - rotateDst.left);
        }
    }

    /**
     * Same as reflectX, but vertical, using the handle's top and the center y.
     */
    public final int reflectY(ImageItem si, RectF rectF, Rect rotateDst) {
        if (rotateDst.top > si.getCenterY()) {
            return si.getCenterY() - (rotateDst.top + DensityUtils.dpToPx(getContext(), 10) - si.getCenterY());
        } else {
            return si.getCenterY() + (si.getCenterY() - rotateDst.top - DensityUtils.dpToPx(getContext(), 10));
        }
    }

    /**
     * backgroundPaint is a light fill used both for the masking rectangles and for drawing
     * bitmaps. borderPaint is a 2dp white stroke for the selection outline.
     */
    public final void init() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#f5f5f5"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        padding = DensityUtils.dpToPx(getContext(), 10);
        // Half-size of the rotate handle box placed under the finger during a rotate drag.
        touchRadius = DensityUtils.dpToPx(getContext(), 10);
        deleteHandleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_delete);
        rotateHandleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_rotate);

    }

    /**
     * 以下为计算旋转角度
     */
    public final double angleAt(ImageItem si, double oX, double oY,
                           double eX, double eY) {
        // Uses the law of cosines on the triangle of center, corner o and finger e. Example:
        // center (0,0), o (100,0), e (0,100) gives sides 100, 100 and 141.4, so cos 0 and 90
        // degrees.
        double cX = si.getCenterX() - oX;
        double cY = si.getCenterY() - oY;
        double lX = si.getCenterX() - eX;
        double lY = si.getCenterY() - eY;
        double hypotC = Math.hypot(cX, cY);
        Log.e("TAG", "c == " + hypotC);
        double hypotL = Math.hypot(lX, lY);
        Log.e("TAG", "b == " + hypotL);

        double hypotEO = Math.hypot(eX - oX, eY - oY);
        Log.e("TAG", "a == " + hypotEO);

        // If the finger sits on the center, hypotL and the numerator are both zero and cosQ is
        // NaN. That gets past the clamps, and the caller's int cast turns it into 0.
        double cosQ = (hypotC * hypotC + hypotL * hypotL - hypotEO * hypotEO) / (2 * hypotL * hypotC);
        Log.e("TAG", "cos == " + cosQ);
        // Clamps floating-point overshoot so acos never gets a value outside -1 to 1.
        if (cosQ >= 1) {
            cosQ = 1;
        }
        if (cosQ <= -1) {
            cosQ = -1;
        }
        return Math.toDegrees(Math.acos(cosQ));
    }
}
