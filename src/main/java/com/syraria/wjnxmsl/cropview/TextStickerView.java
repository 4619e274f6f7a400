/*
 * Displays a picture scaled to fit the view and lets the user place one text sticker on it by
 * dragging it, resizing and rotating it from a corner handle, or deleting it from the opposite
 * corner. The picture comes in through setPicturePath, the text through setText, and getCropBitmap
 * draws the text into a copy of the scaled picture. onTouchEvent picks a mode on press and changes
 * the shared geometry fields (centerX/centerY, textBox, handleRect, textSize, rotation) on move.
 * onDraw rebuilds the box and handle from those fields whenever resetState has nulled them.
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

import app.picker.widget.util.DensityUtils;
import com.xy.camera.jianshe.R;

public class TextStickerView extends View {
    /**
     * 主要设计比较两个按钮 一个删除 一个缩放旋转
     * ① 创建画笔 和贴纸
     * ② 绘制贴纸 绘制文本框 绘制删除按钮和缩放旋转按钮
     * ③ 操作缩放旋转按钮 自由缩放文本框 记录跟旋转角度 根据角度旋转画布绘制文本
     * ④ 操作删除按钮 删除贴纸
     * ⑤ 操作文本框 重新设置中心位置 实现拖动
     */
    // 画笔
    public Paint fillPaint;
    public Paint borderPaint;
    public Paint textPaint;
    //边距
    public int padding;
    // 图片操作区域大小
    public int controlSize;
    // 文字初始大小
    public int textSize;
    // 删除按钮区域
    public Rect deleteRect;
    //缩放按钮区域
    public Rect handleRect;
    //缩放按钮半径
    public int handleRadius = 0;
    //旋转角度
    public int rotation = 0;
    // 是否执行删除操作
    private static final int TOUCH_MODE_DELELTE = 2;
    // 是否执行缩放操作
    private static final int TOUCH_MODE_ZOOM = 1;
    //文本框拖动
    private static final int TOUCH_MODE_DRAG = 3;

    /**
     * 0 means the press hit no control, so moves are ignored; otherwise it holds one of the
     * TOUCH_MODE_ constants chosen on ACTION_DOWN.
     */
    public int touchMode = 0;

    public Bitmap deleteBitmap, rotateBitmap;

    /**
     * Text frame in view coordinates before rotation, kept centred on centerX/centerY; onDraw
     * recreates it when it is null.
     */
    public RectF textBox;

    /**
     * Frame at the start of a zoom gesture; moves replace textBox with new RectF objects rather
     * than changing it, so this keeps the frame as it was at press.
     */
    public RectF startRect;

    // 开始缩放时文本框的半对角线长度
    public double startDistance = 0;

    public int startTextSize; // 开始缩放时文字的大小

    public String text = "";
    /**
     * Sticker centre in view pixels, the pivot for rotation and zoom; setPicturePath sets it only
     * while both are still 0.
     */
    public int centerX, centerY;

    /**
     * Edges of the centred scaled picture inside the view, in view pixels.
     */
    public int imageTop, imageBottom, imageLeft, imageRight;



    public Bitmap scaledBitmap;

    public int viewWidth, viewHeight;
    public Bitmap sourceBitmap;
    // 按下时的坐标
    public int downX, downY;

    public final void initView() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#f5f5f5"));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10dp margin kept on each side of the picture when it is fitted to the view.
        padding = (int) DensityUtils.dpToPx(getContext(), 10);
        controlSize = (int) DensityUtils.dpToPx(getContext(), 50);
        // Initial text size is half of the 50dp control size, i.e. 25dp; resetState restores the
        // same pair.
        textSize = controlSize / 2;
        handleRadius = (int) DensityUtils.dpToPx(getContext(), 10);
        // 删除按钮图标
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_delete);
        // 缩放旋转按钮图标
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_rotate);
    }

    /**
     * Remembered so setText can reapply the colour last chosen through setTextColor.
     */
    public String textColor = "#ffffff";

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Needs a picture already loaded by setPicturePath. The result has the scaled picture's size,
     * not the source file's size.
     */
    public Bitmap getCropBitmap() {
        Bitmap result = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas mCacheCanvas = new Canvas(result);
        mCacheCanvas.save();
        // Subtracting the picture's offset in the view turns the sticker centre from view pixels
        // into picture pixels.
        int startTextPaddingLeft = viewWidth / 2 - scaledBitmap.getWidth() / 2;
        int startTextPaddingTop = viewHeight / 2 - scaledBitmap.getHeight() / 2;
        mCacheCanvas.rotate(rotation, centerX - startTextPaddingLeft, centerY - startTextPaddingTop);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Puts the visual middle of the glyphs on the centre line: with top=-30 and bottom=8 the
        // baseline is the centre plus 11.
        int baseLineY = (int) (centerY - startTextPaddingTop - top / 2 - bottom / 2);
        mCacheCanvas.drawText(text, centerX - startTextPaddingLeft, baseLineY, textPaint);
        mCacheCanvas.restore();
        return result;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //没有内容不进行绘制
        if (scaledBitmap == null) return;
        // The picture is centred in the view at the size setPicturePath computed.
        canvas.drawBitmap(scaledBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight / 2 - scaledBitmap.getHeight() / 2, fillPaint);
        // With no text, nothing else is drawn and handleRect stays null, so onTouchEvent ignores
        // presses.
        if (text == null || text.isEmpty()) return;
        canvas.save();
        //根据旋转角度 旋转画布 在绘制文本
        canvas.rotate(rotation, centerX, centerY);
        textPaint.setTextSize(textSize);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        textBounds.height();
        //1.绘制一个带边框背景
        if (textBox == null) {
            // The first frame is 25dp wider than the text on each side and controlSize tall,
            // centred on the sticker centre.
            textBox = new RectF(centerX - textWidth / 2 - DensityUtils.dpToPx(getContext(), 25), centerY - controlSize / 2, centerX + textWidth / 2 + DensityUtils.dpToPx(getContext(), 25), centerY + controlSize / 2);
        }
        canvas.drawRoundRect(textBox, DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPx(getContext(), 4), borderPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Same vertical centring as in getCropBitmap, around the frame centre.
        int baseLineY = (int) (textBox.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, textBox.centerX(), baseLineY, textPaint);
        canvas.restore();
        //旋转缩放
        Rect src = new Rect(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
        // The first handle is a 20dp square centred on the frame's bottom-right corner; during
        // zoom it follows the finger.
        if (handleRect == null) {
            handleRect = new Rect((int) (textBox.right - DensityUtils.dpToPx(getContext(), 10)), (int) (textBox.bottom - DensityUtils.dpToPx(getContext(), 10)),
                    (int) (textBox.right + DensityUtils.dpToPx(getContext(), 10)), (int) (textBox.bottom + DensityUtils.dpToPx(getContext(), 10)));
        }
        canvas.drawBitmap(rotateBitmap, src, handleRect, fillPaint);

        float v1 = textBox.right / 2 - textBox.left / 2;
        float v2 = textBox.bottom / 2 - textBox.top / 2;
        double sqrt = Math.sqrt(v1 * v1 + v2 * v2);
        //绘制图片删除功能
        Rect deleteSrc = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        // The delete icon is placed by reflecting the handle centre through the sticker centre, so
        // it stays diagonally opposite the handle as it rotates.
        int dstCenterX = mirrorX(textBox, handleRect);
        int dstCenterY = mirrorY(textBox, handleRect);

        deleteRect = new Rect(dstCenterX - (int) DensityUtils.dpToPx(getContext(), 10), dstCenterY - (int) DensityUtils.dpToPx(getContext(), 10),
                dstCenterX + (int) DensityUtils.dpToPx(getContext(), 10), dstCenterY + (int) DensityUtils.dpToPx(getContext(), 10));
        canvas.drawBitmap(deleteBitmap, deleteSrc, deleteRect, fillPaint);
        //遮罩 /保证文字只能在图片范围内偏移或旋转
        Rect topShade = new Rect(0, 0, viewWidth, viewHeight / 2 - scaledBitmap.getHeight() / 2);
        Rect leftShade = new Rect(0, 0, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight);
        Rect rightShade = new Rect(viewWidth / 2 + scaledBitmap.getWidth() / 2, 0, viewWidth, viewHeight);
        Rect bottomShade = new Rect(0, viewHeight / 2 + scaledBitmap.getHeight() / 2, viewWidth, viewHeight);
        canvas.drawRect(topShade, fillPaint);
        canvas.drawRect(leftShade, fillPaint);
        canvas.drawRect(rightShade, fillPaint);
        canvas.drawRect(bottomShade, fillPaint);

    }


    /**
     * Both branches give 2*centerX - (rect.left + 10dp), i.e. the point reflection of a 20dp-wide
     * handle's centre. For example, centerX 300, left 390 and 10dp = 30px give a handle centre of
     * 420 and a result of 180.
     */
    public final int mirrorX(RectF rectF, Rect rect) {
        int dstCenterX;
        if (rect.left > centerX) {
            dstCenterX = (int) (centerX - (rect.left + DensityUtils.dpToPx(getContext(), 10) - centerX));
        } else {
            dstCenterX = (int) (centerX + (centerX - DensityUtils.dpToPx(getContext(), 10) - rect.left));
        }
        return dstCenterX;
    }

    /**
     * Vertical counterpart of mirrorX: both branches give 2*centerY - (rect.top + 10dp).
     */
    public final int mirrorY(RectF rectF, Rect rect) {
        int dstCenterY;
        if (rect.top > centerY) {
            dstCenterY = (int) (centerY - (rect.top + DensityUtils.dpToPx(getContext(), 10) - centerY));
        } else {
            dstCenterY = (int) (centerY + (centerY - rect.top - DensityUtils.dpToPx(getContext(), 10)));
        }
        return dstCenterY;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored for the centring maths in onDraw, getCropBitmap and
        // setPicturePath.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int dragTouchX = (int) x;
        int dragTouchY = (int) y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Controls exist only after onDraw has drawn text, so any earlier press falls
                // through without choosing a mode.
                if (handleRect != null && textBox != null) {
                    //记录手指按下的位置
                    downX = (int) x;
                    downY = (int) y;
                    touchMode = 0;
                    // Hit tests add a 20-pixel margin around each icon. The handle is tested
                    // first, so it wins where it overlaps the delete icon.
                    if (dragTouchX > handleRect.left - 20 && dragTouchX < handleRect.right + 20 && dragTouchY > handleRect.top - 20 && dragTouchY < handleRect.bottom + 20) {
                        touchMode = TOUCH_MODE_ZOOM;
                        float v1 = textBox.right / 2 - textBox.left / 2;
                        float v2 = textBox.bottom / 2 - textBox.top / 2;
                        startDistance = Math.sqrt(v1 * v1 + v2 * v2);
                        // Stores the half-diagonal, frame and text size at press; later moves
                        // scale all of them by the finger's distance from the centre.
                        startRect = textBox;
                        startTextSize = textSize;
                        return true;
                    }
                    // Deleting clears the text and nulls the geometry. The sticker centre is kept,
                    // so the next text appears at the same place.
                    if (downX > deleteRect.left - 20 && downX < deleteRect.right + 20 && downY > deleteRect.top - 20 && downY < deleteRect.bottom + 20) {
                        touchMode = TOUCH_MODE_DELELTE;
                        //置空贴纸内容 ,并重新初始化贴纸
                        text = "";
                        resetState();
                        invalidate();
                        return true;
                    }
                    // The drag test uses the unrotated frame extents around the sticker centre.
                    // Presses inside the band but outside the frame still consume the event
                    // without choosing a mode.
                    if (downY > textBox.top && downY < textBox.bottom) {
                        if (downX > centerX - (textBox.right - textBox.left) / 2 && downX < centerX + (textBox.right - textBox.left) / 2) {
                            //手指在贴纸区域
                            touchMode = TOUCH_MODE_DRAG;
                        }
                        return true;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_DRAG) {
                    int moveTouchX = (int) event.getX();
                    int moveTouchY = (int) event.getY();

                    // 计算移动偏移
                    int deltaX = moveTouchX - downX;
                    int deltaY = moveTouchY - downY;
                    // The anchor moves to each new point, so every move applies only the step
                    // since the last event.
                    downX = moveTouchX;
                    downY = moveTouchY;

                    centerX = centerX + deltaX;
                    centerY = centerY + deltaY;


                    //textBox 对所有点进行位移
                    textBox = new RectF(textBox.left + deltaX, textBox.top + deltaY, textBox.right + deltaX, textBox.bottom + deltaY);
                    //handleRect 对所有点进行位移,偏移(deltaX, deltaY)
                    handleRect = new Rect(handleRect.left + deltaX, handleRect.top + deltaY, handleRect.right + deltaX, handleRect.bottom + deltaY);

                    //重绘
                    invalidate();
                }else if (touchMode == TOUCH_MODE_ZOOM) {
                    //x,y是操作角点的坐标
                    int cornerX = (int) event.getX();
                    // For a zoom with start half-width 100 and half-height 50, startDistance is
                    // about 111.8. A finger 223.6 away doubles both halves to 200 and 100 and
                    // doubles the text size.
                    int cornerY = (int) event.getY();

                    //计算出角点和文本中心点的距离
                    double b = Math.sqrt((cornerX - centerX) * (cornerX - centerX) + (cornerY - centerY) * (cornerY - centerY));
                    //计算出文本框矩形的右下角和中心点的宽高
                    int newHalfWidth = (int) (b * (startRect.right - centerX) / startDistance);
                    int newHalfHeight = (int) (b * (startRect.bottom - centerY) / startDistance);

                    //计算旋转角度
                    int save = (int) computeAngle(centerX + newHalfWidth, centerY + newHalfHeight, cornerX, cornerY);


                    // 重新计算文本大小,按比例缩放
                    int newTextSize = (int) (b * startTextSize / startDistance);

                    //保证文本大小,不能小于8dp
                    if (newTextSize < DensityUtils.dpToPx(getContext(), 8)) {
                        // Below 8dp, the whole move is ignored, so size, handle and angle keep
                        // their last values.
                        return true;
                    }

                    textSize = newTextSize;
                    // The handle is recentred on the finger with handleRadius, which is also 10dp,
                    // keeping mirrorX/mirrorY consistent.
                    handleRect = new Rect(cornerX - handleRadius, cornerY - handleRadius, cornerX + handleRadius, cornerY + handleRadius);
                    textBox = new RectF(centerX - newHalfWidth, centerY - newHalfHeight, centerX + newHalfWidth, centerY + newHalfHeight);
                    // computeAngle only returns 0 to 180 degrees. A finger above the new frame or
                    // to its right makes the angle negative, turning the canvas counter-clockwise.
                    if (cornerY < textBox.top || cornerX > textBox.right) {
                        rotation = -save;
                    } else {
                        rotation = save;
                    }

                    Log.e("123:", "degrees:" + rotation);
                    // 重绘界面
                    invalidate();
                }
                break;

        }
        return true;
    }

    /**
     * Restores default size and angle and nulls the frame and handle so onDraw rebuilds them
     * around the current centre.
     */
    public final void resetState() {
        controlSize = (int) DensityUtils.dpToPx(getContext(), 50);
        textSize = controlSize / 2;
        textBox = null;
        handleRect = null;
        rotation = 0;
    }

    /**
     * On success this replaces the displayed picture and triggers a redraw.
     */
    public void setPicturePath(String extractedPath) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);

        sourceBitmap = BitmapFactory.decodeFile(extractedPath);
        if (sourceBitmap == null) {
            return;
        }
        // 尚未测量时等布局完成后再缩放
        if (viewWidth == 0 || viewHeight == 0) {
            // Until the view is measured, the call is reposted to the message queue, and the file
            // is decoded again on the retry.
            post(() -> setPicturePath(extractedPath));
            return;
        }
        int sourceBitmapWidth = sourceBitmap.getWidth();
        int sourceBitmapHeight = sourceBitmap.getHeight();
        // Fits the picture inside the padded view while keeping its aspect ratio. For example, a
        // 4000x3000 image in a 1080x1920 view with 30px padding takes min(1020/4000, 1860/3000) =
        // 0.255 and becomes 1020x765.
        double scale = Math.min(1.0 * (viewWidth - padding * 2) / sourceBitmapWidth, 1.0 * (viewHeight - padding * 2) / sourceBitmapHeight);
        int scaleWidth = (int) (sourceBitmapWidth * scale);
        int scaleHeight = (int) (sourceBitmapHeight * scale);
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaleWidth, scaleHeight, true).copy(Bitmap.Config.ARGB_8888, true);
        imageTop = viewHeight / 2 - scaledBitmap.getHeight() / 2;
        imageBottom = viewHeight / 2 + scaledBitmap.getHeight() / 2;
        imageLeft = viewWidth / 2 - scaledBitmap.getWidth() / 2;
        imageRight = viewWidth / 2 + scaledBitmap.getWidth() / 2;
        // Only the first picture centres the sticker; later loads keep the current position.
        if (centerX == 0 && centerY == 0) {
            centerX = imageLeft + (imageRight - imageLeft) / 2;
            centerY = imageTop + (imageBottom - imageTop) / 2;
        }
        invalidate();
    }

    //以中心点为顶点, 两个点之间的夹角
    public final double computeAngle(double srcx,double srcy,double destx,double desty){
        // c, b and a are the sides of the triangle formed by the centre, the source point and the
        // destination point.
        double c = Math.hypot(centerX -srcx, centerY - srcy);
        Log.e("TAG", "c == "+ c);
        double b  = Math.hypot(centerX -destx, centerY - desty);
        Log.e("TAG", "b == "+ b);
        double a  = Math.hypot(destx - srcx, desty - srcy);
        Log.e("TAG", "a == "+ a);
        // Law of cosines for the angle at the centre. The ratio is clamped because rounding can
        // push it just outside [-1, 1], where acos returns NaN.
        double cosA =  (c * c + b * b - a * a)/(2 * b *c);
        Log.e("TAG", "cos == "+ cosA);
        if (cosA >= 1)
            cosA = 1;
        if (cosA <= -1)
            cosA = -1;
        double radian = Math.acos(cosA);
        return Math.toDegrees(radian);
    }

    /**
     * Applies the remembered colour, then resets size, angle and frame while keeping the sticker
     * centre.
     */
    public void setText(String text) {
        textPaint.setColor(Color.parseColor(textColor));
        this.text = text;
        resetState();
        invalidate();
    }

    /**
     * Parsed first, so an unparseable string throws before textColor is stored.
     */
    public void setTextColor(String colorRes) {
        textPaint.setColor(Color.parseColor(colorRes));
        textColor = colorRes;
        invalidate();
    }

    public void setEditType(int editType) {

    }
}
