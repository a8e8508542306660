/*
 * Lets the user position a bitmap under a fixed crop rectangle, then renders the framed region to
 * a new bitmap. imageMatrix maps bitmap pixels to view pixels. It is reset to fit the whole image
 * inside cropRect whenever the view size or the bitmap changes. After that, drag and pinch
 * gestures in onTouchEvent and quarter-turn steps in rotateStep edit it in place. onDraw shows the
 * image at full brightness inside cropRect and dimmed outside it, and getCroppedBitmap reuses
 * imageMatrix to render only the framed part.
 */
package com.ixtezo.func;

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
    private static final int borderColor = Color.parseColor("#eeeeee");
    private static final int outsideColor = Color.parseColor("black");
    private static final int overlayColor = Color.parseColor("#222222");
    /**
     * Height-to-width ratio of the crop box, shared by every instance and read on each size
     * change: 1 gives a square, and 1.5 gives a box half again as tall as it is wide.
     */
    public static float aspectRatio = 1f;

    private RectF cropRect;
    private RectF imageRect;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Matrix imageMatrix;
    /**
     * Holds the per-event gesture delta in onTouchEvent and serves as scratch space for the
     * inverse in rotateStep.
     */
    private Matrix gestureMatrix;
    private Bitmap bitmap;
    private boolean touching;
    // Rotation steps used by rotateStep; the ends repeat so neighbours exist for every inner entry
    final double[] snapAngles = {Math.PI / 2, -Math.PI, -Math.PI / 2, 0, Math.PI / 2, Math.PI, -Math.PI / 2};
    final float[] matrixValues = new float[9];
    /**
     * Coordinates as x0, y0, x1, y1 of the primary and secondary pointer; after each move the
     * current set becomes the next start set, so each move applies only its own delta.
     */
    private float[] startPoints;
    private float[] currentPoints;
    /**
     * Set when the tracked pointer pair changes, so the first move after that only re-baselines
     * startPoints instead of jumping by the distance between different fingers.
     */
    private boolean skipNextMove;
    private final float[] midPoint = new float[2], movedMidPoint = new float[2];
    private int primaryPointerId, secondaryPointerId, pointerCount;

    private void scheduleMatrixUpdate() {
        // Deferred to the view's message queue; the fit uses whatever cropRect and imageRect hold
        // when it runs, and it discards any gesture or rotation applied so far.
        post(this::updateImageMatrix);
    }

    private void updateImageMatrix() {
        // CENTER scales uniformly so the whole bitmap fits inside cropRect and is centred: a 2000
        // × 1000 image in a 900 × 900 box becomes 900 × 450, with bands above and below.
        imageMatrix.setRectToRect(imageRect, cropRect, Matrix.ScaleToFit.CENTER);
    }

    public Bitmap getCroppedBitmap(int length) {
        if (length <= 0) throw new IllegalArgumentException("length <= 0");
        // The output keeps the crop box's proportions: length 1000 with a 900 × 1200 box gives
        // 1000 × 1333 after truncation.
        int height = (int) (length * cropRect.height() / cropRect.width());
        Bitmap dstBitmap = Bitmap.createBitmap(length, height, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setRectToRect(cropRect, new RectF(0, 0, length, height), Matrix.ScaleToFit.CENTER);
        // preConcat makes imageMatrix apply first, so bitmap pixels go to view space and then from
        // the crop box to the output.
        m.preConcat(imageMatrix);
        Canvas canvas = new Canvas(dstBitmap);
        // Areas the image does not cover come out black, as inside the crop box on screen.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dstBitmap;
    }

    public void rotateStep(boolean clockwise) {
        if (touching) return;
        imageMatrix.getValues(matrixValues);
        // For uniform scale s and rotation θ, MSCALE_X is s·cosθ and MSKEW_X is −s·sinθ, so this
        // recovers θ in −π..π and the next line recovers s.
        double angle = Math.atan2(-matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]);
        double scale = Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2) + Math.pow(matrixValues[Matrix.MSKEW_X], 2));
        double targetAngle = 0;
        // Only inner indices are tested, so i−1 and i+1 stay in range. An angle within 0.005 rad
        // of a step moves a full step; one between steps snaps to the nearer step on the requested
        // side. So 0 turns to π/2 clockwise or to −π/2 otherwise, and 0.3 goes to π/2 or back to
        // 0.
        for (int i = 1; i < snapAngles.length - 1; i++) {
            if (Math.abs(angle - snapAngles[i]) < 0.005) {
                targetAngle = clockwise ? snapAngles[i + 1] : snapAngles[i - 1];
                break;
            } else if (snapAngles[i] < angle && angle < snapAngles[i + 1]) {
                targetAngle = clockwise ? snapAngles[i + 1] : snapAngles[i];
                break;
            }
        }
        // Finds the bitmap point now under the crop centre so it can be pinned there after the
        // rebuild.
        float[] rotationCenter = new float[]{cropRect.centerX(), cropRect.centerY()};
        imageMatrix.invert(gestureMatrix);
        gestureMatrix.mapPoints(rotationCenter);
        // Rebuilds from the scale and the target angle only, discarding translation; a positive
        // angle turns clockwise on screen because y points down.
        imageMatrix.setScale((float) scale, (float) scale);
        imageMatrix.postRotate((float) (targetAngle / Math.PI * 180));
        imageMatrix.mapPoints(rotationCenter);
        // Shifts the image so the pinned bitmap point lands back on the crop centre.
        imageMatrix.postTranslate(cropRect.centerX() - rotationCenter[0], cropRect.centerY() - rotationCenter[1]);
        invalidate();
    }

    public CropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        cropRect = new RectF();
        imageRect = new RectF();
        imageMatrix = new Matrix();
        gestureMatrix = new Matrix();

        // Placeholder so that onDraw and getCroppedBitmap have a bitmap before setBitmap is
        // called.
        bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        bitmapPaint = new Paint();
        // Halves red, green and blue and keeps alpha, which dims the image outside the crop box.
        bitmapPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0.5f, 0, 0, 0,
                0, 0, 0.5f, 0, 0,
                0, 0, 0, 1, 0
        })));

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(4);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint.setStrokeJoin(Paint.Join.MITER);
        borderPaint.setAntiAlias(true);

        touching = false;
        startPoints = new float[4];
        currentPoints = new float[4];
        skipNextMove = false;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Inside the box: a black backdrop, then the image undimmed.
        canvas.clipRect(cropRect);
        canvas.drawColor(outsideColor);
        canvas.drawBitmap(bitmap, imageMatrix, null);
        canvas.restore();
        canvas.save();
        // Outside the box: a dark grey backdrop, then the image through the dimming filter; the
        // border is drawn last, over both.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(overlayColor);
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        canvas.restore();
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int cropWidth = (int) (0.9 * viewWidth);
        // A 1000 × 1600 view with ratio 1 gives a 900 × 900 box from (50, 350) to (950, 1250).
        int cropHeight = (int) (aspectRatio * cropWidth);
        cropRect.set(viewWidth / 2 - cropWidth / 2, viewHeight / 2 - cropHeight / 2,
                viewWidth / 2 + cropWidth / 2, viewHeight / 2 + cropHeight / 2);
        scheduleMatrixUpdate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Blocks rotateStep until ACTION_UP or ACTION_CANCEL.
                touching = true;
                primaryPointerId = event.getPointerId(0);
                startPoints[0] = event.getX();
                startPoints[1] = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The primary's start is refreshed so the next move measures both pointers from
                // the same instant.
                startPoints[0] = event.getX(event.findPointerIndex(primaryPointerId));
                startPoints[1] = event.getY(event.findPointerIndex(primaryPointerId));
                // Only the second finger becomes secondary, and a third finger leaves the tracked
                // pair unchanged. midPoint is fixed here and serves as the pinch centre on every
                // later two-finger move.
                if (event.getPointerCount() == 2) {
                    secondaryPointerId = event.getPointerId(event.getActionIndex());
                    startPoints[2] = event.getX(event.getActionIndex());
                    startPoints[3] = event.getY(event.getActionIndex());
                    midPoint[0] = (startPoints[0] + startPoints[2]) / 2;
                    midPoint[1] = (startPoints[1] + startPoints[3]) / 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int droppedPointerId = event.getPointerId(event.getActionIndex());
                if (droppedPointerId == primaryPointerId || droppedPointerId == secondaryPointerId) {
                    // The surviving tracked pointer becomes primary, and the secondary becomes an
                    // untracked third pointer if one is down, or -1 otherwise.
                    int remainingPointerId = droppedPointerId == primaryPointerId ? secondaryPointerId : primaryPointerId;
                    int nextPointerId = -1;
                    // Pick a pointer that is neither of the two tracked ones as the new secondary
                    if (event.getPointerCount() >= 3) {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int pointerId = event.getPointerId(i);
                            if (pointerId != primaryPointerId && pointerId != secondaryPointerId) {
                                nextPointerId = pointerId;
                                break;
                            }
                        }
                    }
                    primaryPointerId = remainingPointerId;
                    secondaryPointerId = nextPointerId;
                    skipNextMove = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex maps the stable pointer ids to this event's indices, which
                // shift as fingers go up and down.
                currentPoints[0] = event.getX(event.findPointerIndex(primaryPointerId));
                currentPoints[1] = event.getY(event.findPointerIndex(primaryPointerId));
                if (event.getPointerCount() >= 2) {
                    currentPoints[2] = event.getX(event.findPointerIndex(secondaryPointerId));
                    currentPoints[3] = event.getY(event.findPointerIndex(secondaryPointerId));
                    pointerCount = 2;
                } else pointerCount = 1;
                if (skipNextMove)
                    skipNextMove = false;
                else {
                    // With one point the delta is a pure translation; with two it is scale,
                    // rotation and translation fitted to both fingers.
                    gestureMatrix.setPolyToPoly(startPoints, 0, currentPoints, 0, pointerCount);
                    if (pointerCount == 2) {
                        // Keep only uniform scale and translation, dropping rotation
                        gestureMatrix.mapPoints(movedMidPoint, midPoint);
                        gestureMatrix.getValues(matrixValues);
                        // This is the length of the first column, which is the uniform scale:
                        // fingers 100 px apart moving to 200 px apart give 2.
                        float scale = (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2) + Math.pow(matrixValues[Matrix.MSKEW_X], 2));
                        gestureMatrix.setScale(scale, scale, midPoint[0], midPoint[1]);
                        gestureMatrix.postTranslate(movedMidPoint[0] - midPoint[0], movedMidPoint[1] - midPoint[1]);
                    }
                    // postConcat applies the delta in view coordinates, on top of everything
                    // applied so far.
                    imageMatrix.postConcat(gestureMatrix);
                    invalidate();
                }
                startPoints = currentPoints.clone();

                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // imageRect is the bitmap in its own pixels; the posted fit replaces any earlier
        // positioning.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        scheduleMatrixUpdate();
    }

}
