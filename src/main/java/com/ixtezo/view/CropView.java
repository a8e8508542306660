/*
 * A crop editor view. It draws a bitmap through one transform matrix, showing the part inside a
 * centered frame at full brightness and the rest dimmed. One- and two-finger gestures pan and zoom
 * the image by adding small transforms onto that matrix, and rotateToRightAngle turns it in
 * quarter steps about the frame's center. The frame's size comes from the view width and the
 * static ratio, and getCrop draws the framed region into a new bitmap of a requested width using
 * the same matrix. setBitmap and size changes both reset the matrix so the whole bitmap fits in
 * the frame.
 */
package com.ixtezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {
    private static final int FRAME_COLOR = Color.parseColor("#eeeeee");
    private static final int IN_FRAME_BACKGROUND_COLOR = Color.parseColor("black");
    private static final int OUT_OF_FRAME_BACKGROUND_COLOR = Color.parseColor("#222222");
    /**
     * Frame height divided by frame width. It is read only in onSizeChanged, so a change takes
     * effect at the next size change.
     */
    public static float ratio = 1;

    private Paint framePaint;
    private Paint outOfFramePaint;

    private Bitmap bitmap;
    private RectF frameRectF;
    private RectF srcRectF;
    private Matrix matrix;
    private Matrix tmpMatrix;
    private boolean isCropping;

    /**
     * The right angles in increasing order from -PI to PI, with the wrapped neighbour added at
     * each end so indexes i-1 and i+1 are valid for every i the rotation loop visits.
     */
    final double[] rightAngles = new double[]{
            Math.PI / 2,
            -Math.PI,
            -Math.PI / 2,
            0,
            Math.PI / 2,
            Math.PI,
            -Math.PI / 2,
    };

    /**
     * Scratch buffer for Matrix.getValues, shared by rotation and touch handling.
     */
    final float[] matrixValues = new float[9];

    /**
     * Pointer coordinates stored as x0, y0, x1, y1: lastPoly holds the previous event and newPoly
     * the current one. With one finger only the first pair is used.
     */
    private float[] lastPoly;
    private float[] newPoly;

    /**
     * Set when the tracked pointers change, so the next move only resets lastPoly as the new
     * starting point instead of applying a jump.
     */
    private boolean isInvalid;
    private int primaryId;
    private int secondaryId;
    private int pointCount;

    /**
     * Midpoint of the two fingers when the second one touched down, and where the current move
     * step maps that point.
     */
    private final float[] srcTouchCenter = new float[2];
    private final float[] dstTouchCenter = new float[2];

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);

        lastPoly = new float[4];
        newPoly = new float[4];

        frameRectF = new RectF();
        srcRectF = new RectF();
        // Placeholder so onDraw and getCrop have a bitmap before setBitmap is called.
        bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        matrix = new Matrix();
        tmpMatrix = new Matrix();
        isCropping = false;
        outOfFramePaint = new Paint();
        // Halves the red, green and blue channels and keeps alpha, which dims the image outside
        // the frame.
        outOfFramePaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(
                new float[]{
                        .5f, 0, 0, 0, 0,
                        0, .5f, 0, 0, 0,
                        0, 0, .5f, 0, 0,
                        0, 0, 0, 1, 0
                }
        )));

        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(FRAME_COLOR);
        framePaint.setStrokeWidth(4);
        framePaint.setStrokeCap(Paint.Cap.SQUARE);
        framePaint.setStrokeJoin(Paint.Join.MITER);
        framePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // onSizeChanged is called before first onDraw.
        int width = getWidth();
        int height = getHeight();
        int frameWidth = (int) (width * 0.9);
        // Example: a 1000 px wide view gives a 900 px wide frame; with ratio 0.5 the frame is 450
        // px tall, centered both ways.
        int frameHeight = (int) (frameWidth * ratio);
        frameRectF.set(
                width / 2 - frameWidth / 2,
                height / 2 - frameHeight / 2,
                width / 2 + frameWidth / 2,
                height / 2 + frameHeight / 2
        );
        resetMatrix();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        srcRectF.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        resetMatrix();
    }

    private void resetMatrix() {
        // Posted so it runs after the current layout pass. CENTER scales the bitmap to fit
        // entirely inside the frame, keeping its aspect ratio, and centers it. Any pan, zoom or
        // rotation is discarded.
        post(() -> {
            matrix.setRectToRect(srcRectF, frameRectF, Matrix.ScaleToFit.CENTER);
            invalidate();
        });
    }

    public Bitmap getCrop(int length) {
        if (length <= 0) {
            throw new IllegalArgumentException("length <= 0");
        }
        // The output height keeps the frame's proportions: a 900 x 450 frame with length 600 gives
        // a 600 x 300 bitmap.
        int realLength = (int) (frameRectF.height() * length / frameRectF.width());
        Bitmap result = Bitmap.createBitmap(
                length,
                realLength,
                Bitmap.Config.ARGB_8888
        );
        Matrix matrix = new Matrix();
        matrix.setRectToRect(
                frameRectF,
                new RectF(0, 0, length, realLength),
                Matrix.ScaleToFit.CENTER
        );
        // The combined matrix first maps bitmap pixels to view coordinates, then maps the frame
        // onto the output bitmap, so the output shows exactly what is inside the frame.
        matrix.preConcat(this.matrix);
        Canvas canvas = new Canvas(result);
        // Parts of the frame the image does not cover come out black, as they do on screen.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(
                bitmap,
                matrix,
                new Paint(Paint.FILTER_BITMAP_FLAG)
        );
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in two clipped passes: inside the frame at full brightness on black, then outside
        // it through the dimming paint on dark grey. The frame outline is drawn last, on top.
        canvas.save();
        canvas.clipRect(frameRectF);
        canvas.drawColor(IN_FRAME_BACKGROUND_COLOR);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
        canvas.save();
        canvas.clipRect(frameRectF, Region.Op.DIFFERENCE);
        canvas.drawColor(OUT_OF_FRAME_BACKGROUND_COLOR);
        canvas.drawBitmap(bitmap, matrix, outOfFramePaint);
        canvas.restore();
        canvas.drawRect(frameRectF, framePaint);
    }

    public void rotateToRightAngle(boolean isRight) {
        // ignored while a touch gesture is in progress
        if (isCropping) {
            return;
        }
        // When the matrix holds only scale and rotation, values 0 and 1 are s*cos and -s*sin. So
        // this gives the rotation angle in radians, within -PI..PI, and the uniform scale s.
        matrix.getValues(matrixValues);
        double tan = Math.atan2(-matrixValues[1], matrixValues[0]);
        double sc = Math.sqrt(Math.pow(matrixValues[0], 2) + Math.pow(matrixValues[1], 2));

        double t = 0f;
        // Within 0.005 of a right angle, step a quarter turn to the next entry (isRight) or the
        // previous one. Strictly between two right angles, snap to the upper or the lower one.
        // Example: an angle of 0.3 gives PI/2 if isRight, else 0. An angle of PI with isRight
        // gives -PI/2, the same as 3PI/2. Positive angles turn clockwise on screen.
        for (int i = 1; i < rightAngles.length - 1; i++) {
            if (Math.abs(tan - rightAngles[i]) < .005) {
                t = isRight ? rightAngles[i + 1] : rightAngles[i - 1];
                break;
            } else if (rightAngles[i] < tan && tan < rightAngles[i + 1]) {
                t = isRight ? rightAngles[i + 1] : rightAngles[i];
                break;
            }
        }

        // Finds the bitmap point now under the frame center and rebuilds the matrix as scale plus
        // the new angle. It then translates so that point lands on the frame center again.
        float[] center = new float[]{frameRectF.centerX(), frameRectF.centerY()};
        matrix.invert(tmpMatrix);
        tmpMatrix.mapPoints(center);
        matrix.setScale((float) sc, (float) sc);
        matrix.postRotate((float) (t / Math.PI * 180));
        matrix.mapPoints(center);
        matrix.postTranslate(
                frameRectF.centerX() - center[0],
                frameRectF.centerY() - center[1]
        );
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN /*0*/:
                // Blocks rotateToRightAngle until ACTION_UP or ACTION_CANCEL.
                isCropping = true;
                // The first finger becomes the primary pointer; its position starts the one-finger
                // pan.
                primaryId = event.getPointerId(0);
                lastPoly[0] = event.getX();
                lastPoly[1] = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN /*5*/:
                // The primary's position is refreshed so both points in lastPoly come from the
                // same moment. Only a second finger is tracked; later fingers are ignored until a
                // tracked one lifts.
                lastPoly[0] = event.getX(event.findPointerIndex(primaryId));
                lastPoly[1] = event.getY(event.findPointerIndex(primaryId));
                if (event.getPointerCount() == 2) {
                    secondaryId = event.getPointerId(event.getActionIndex());
                    lastPoly[2] = event.getX(event.getActionIndex());
                    lastPoly[3] = event.getY(event.getActionIndex());
                    srcTouchCenter[0] = (lastPoly[0] + lastPoly[2]) / 2;
                    srcTouchCenter[1] = (lastPoly[1] + lastPoly[3]) / 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE /*2*/:
                newPoly[0] = event.getX(event.findPointerIndex(primaryId));
                newPoly[1] = event.getY(event.findPointerIndex(primaryId));
                if (event.getPointerCount() >= 2) {
                    newPoly[2] = event.getX(event.findPointerIndex(secondaryId));
                    newPoly[3] = event.getY(event.findPointerIndex(secondaryId));
                    pointCount = 2;
                } else {
                    pointCount = 1;
                }
                if (isInvalid) {
                    isInvalid = false;
                } else {
                    // One point pair gives a pure translation. Two pairs give the scale, rotation
                    // and translation that carry the old finger positions onto the new ones.
                    tmpMatrix.setPolyToPoly(lastPoly, 0, newPoly, 0, pointCount);
                    if (pointCount == 2) {
                        tmpMatrix.mapPoints(dstTouchCenter, srcTouchCenter);
                        tmpMatrix.getValues(matrixValues);
                        float scale = (float) Math.sqrt(
                                Math.pow(matrixValues[0], 2) +
                                        Math.pow(matrixValues[1], 2)
                        );
                        // Replaces the fitted transform with a uniform scale about srcTouchCenter
                        // plus the shift of that point. This keeps the scale and the point's
                        // movement but drops any rotation.
                        tmpMatrix.setScale(scale, scale, srcTouchCenter[0], srcTouchCenter[1]);
                        tmpMatrix.postTranslate(
                                dstTouchCenter[0] - srcTouchCenter[0],
                                dstTouchCenter[1] - srcTouchCenter[1]
                        );
                    }
                    // postConcat applies this step after the existing transform, in view
                    // coordinates.
                    matrix.postConcat(tmpMatrix);
                    invalidate();
                }
                // Copied because newPoly is reused. Sharing the array would make the next step map
                // the points onto themselves.
                lastPoly = newPoly.clone();
                return true;
            case MotionEvent.ACTION_POINTER_UP /*6*/:
                // The lifting pointer is still counted here. If it was tracked, the other tracked
                // pointer becomes primary, and any untracked third finger becomes secondary;
                // otherwise secondaryId is -1.
                int curId = event.getPointerId(event.getActionIndex());
                if (curId == primaryId || curId == secondaryId) {
                    int newPrimary = curId == primaryId ? secondaryId : primaryId;
                    int newSecondary = -1;
                    if (event.getPointerCount() >= 3) {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int id = event.getPointerId(i);
                            if (id != primaryId && id != secondaryId) {
                                newSecondary = id;
                                break;
                            }
                        }
                    }
                    primaryId = newPrimary;
                    secondaryId = newSecondary;
                    isInvalid = true;
                }
                return true;
            case MotionEvent.ACTION_UP /*1*/:
            case MotionEvent.ACTION_CANCEL /*3*/:
                isCropping = false;
                return true;
            // Returning true for every action keeps this view receiving the whole gesture.
            default:
                return true;
        }
    }
}
