package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtezo.App;
import engine.drawing.history.ActionRecord;
import java.util.ArrayList;

/**
 * Drawing screen with two paintable layers. activeLayer 1 draws with baseCanvas and shows
 * mainBitmap; 6 uses secondCanvas and secondBitmap.
 */
@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {
    public static boolean brushEnabled;
    public static Bitmap mainBitmap;
    public static Bitmap secondBitmap;
    /**
     * The undo, redo and stroke lists are static, so every instance shares them.
     */
    public static ArrayList<ActionRecord> undoStack = new ArrayList<>();
    public static ArrayList<ActionRecord> redoStack = new ArrayList<>();
    public static int pendingCount = 0;
    public static int currentIndex = 0;
    public static ArrayList<ActionRecord> allStrokes = new ArrayList<>();
    public int savedPrevX;
    public Canvas eraserCanvas;
    public int savedPrevY;
    public int savedCurX;
    public ImageButton anchorButton;
    public ImageButton paletteButton;
    public int savedCurY;
    public ImageButton eraserButton2;
    public ImageButton penButton2;
    public int regionLeft;
    public ImageButton blurButton;
    public int regionTop;
    public ImageButton eraserButton;
    public ImageButton lassoButton;
    public float savedCurWidth;
    public ImageButton arrowButton;
    public ImageButton penButton;
    public float savedPrevWidth;
    public int savedCurAlpha;
    public int savedPrevAlpha;
    public int savedCurRed;
    public int savedPrevRed;
    public int savedCurBlue;
    public int savedPrevBlue;
    public float offsetX;
    public float offsetY;
    public int savedCurGreen;
    public float initialOffsetX;
    public float initialOffsetY;
    public int savedPrevGreen;
    public float pixelScale;
    public int screenWidth;
    public int screenHeight;
    public int screenDensityDpi;
    public int savedPrevPrevX;
    public int savedPrevPrevY;
    public long lastTouchTime = 0L;
    public Bitmap baseBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap previewBitmap = null;
    public Bitmap tempBitmap2 = null;
    public Bitmap baseLayerCopy = null;
    public Bitmap colorBitmap = null;
    public Bitmap tempBitmap3 = null;
    public Canvas baseCanvas = null;
    public Canvas overlayCanvas = null;
    public Canvas secondCanvas = null;
    public Canvas baseCopyCanvas = null;
    public Canvas colorCanvas = null;
    public int activeLayer = 1;
    public int currentMode = 1;
    public int lastLayer = 1;
    public float fitScale = 0.2F;
    public float scale = 1.0F;
    public Matrix initialMatrix = new Matrix();
    public Paint strokePaint = null;
    public Paint dotPaint = null;
    public int opacityPercent = 100;
    public boolean eraserActive = false;
    /**
     * Caps the radius of the smooth pen point markers.
     */
    public float dotRadiusLimit = 10.0F;
    public int brushSize = 10;
    public float brushWidth = 1.0F;
    public boolean eyedropperMode = false;
    public boolean blurActive = false;
    public boolean smoothPenMode = false;
    public boolean freeDrawing = true;
    public boolean isPolygonMode = false;
    public boolean firstVisible = true;
    public boolean isColorLayerVisible = true;
    public boolean busy = false;
    public int strokeCounter = 0;
    /**
     * -16777216 is 0xFF000000, opaque black.
     */
    public int brushColor = -16777216;

    /**
     * Handles drawing with each tool, panning and pinch zoom for the canvas views.
     */
    private final class DrawTouchListener implements View.OnTouchListener {
        public int prevBlue;
        public float prevWidth;
        public float curWidth;
        public Canvas fillCanvas;
        public float startDistance;
        public PointF zoomCenter;
        public long downTime;
        public long lastMoveTime;
        public int curAlpha;
        public int prevAlpha;
        public int curRed;
        public int prevRed;
        public int curGreen;
        public int prevGreen;
        public int curBlue;
        public int mode = 0;
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public float translateX;
        public float translateY;
        public int fillX;
        public int fillY;
        public float newScale;
        public int curX;
        public int curY;
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public Path curvePath;
        public Path fillPath;
        public Paint fillPaint;
        public boolean strokeDone;
        /**
         * Point buffer for the current stroke with 10000 slots; ACTION_DOWN sets unused slots to
         * -100. Appends past the end are dropped, and coordinates are narrowed to short.
         */
        public short[] xPoints = new short[10000];
        public short[] yPoints = new short[10000];
        public int pointCount;
        public byte actionType;
        public boolean moved;
        public boolean layerHidden;
        public long strokeTime;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While busy, every touch is consumed and the image matrices are left as they are.
            if (busy) {
                return true;
            }
            // Masking with 0xff drops the pointer index bits, so the pointer actions match for any
            // finger.
            int action = event.getAction() & 0xff;
            if (action == MotionEvent.ACTION_DOWN) {
                strokeTime = System.currentTimeMillis();
                // mode is 0 when idle, 1 for one finger and 2 for a pinch.
                mode = 1;
                // Pan and zoom are tracked from the matrix and offsets at touch-down. translateX/Y
                // and newScale are only committed on release or when a second finger lands.
                savedMatrix.set(getCanvasView(Jianbi.this).getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                matrix.set(savedMatrix);
                translateX = offsetX;
                translateY = offsetY;
                newScale = scale;
                downTime = System.currentTimeMillis();
                // Opacity is a percentage, so 50 gives 50 * 255 / 100 = 127.
                strokePaint.setAlpha(opacityPercent * 255 / 100);
                moved = false;
                actionType = 2;
                // Drawing is refused on a hidden layer
                if (activeLayer == 6 && !isColorLayerVisible) {
                    App.getInstance().showToast(Jianbi.this,
                            "\u4e0a\u8272\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                    layerHidden = true;
                } else if (activeLayer != 1 || firstVisible) {
                    layerHidden = false;
                } else {
                    App.getInstance().showToast(Jianbi.this,
                            "\u7ebf\u7a3f\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                    layerHidden = true;
                }
                if (!layerHidden) {
                    if (blurActive) {
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                    } else if (eraserActive) {
                        downTime = System.currentTimeMillis();
                        // The eraser is four times the brush width, so 5 gives 20. CLEAR makes the
                        // covered pixels transparent, and dotPaint becomes a light gray outline
                        // for the trail.
                        strokePaint.setStrokeWidth(brushWidth * 4.0F);
                        setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        strokePaint.setXfermode(getXfermode(Jianbi.this));
                        dotPaint.setStyle(Paint.Style.STROKE);
                        dotPaint.setColor(-1118482);
                        dotPaint.setAlpha(200);
                        dotPaint.setStrokeWidth(brushWidth * 4.0F);
                        // Screen to bitmap pixel: subtract the pan offset, then divide by the zoom
                        // and by pixelScale. x 300, offsetX 100, scale 2 and pixelScale 0.5 give
                        // (300 - 100) / 2 / 0.5 = 200. The int cast truncates toward zero, so
                        // points just left of or above the bitmap map to 0 rather than -1.
                        curX = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        curY = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        prevX = curX;
                        prevY = curY;
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                        xPoints[pointCount] = (short) curX;
                        yPoints[pointCount] = (short) curY;
                        pointCount++;
                    } else if (isPolygonMode) {
                        fillPaint = new Paint();
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setColor(brushColor);
                        fillPaint.setAlpha(opacityPercent * 255 / 100);
                        fillPath = new Path();
                        // With EVEN_ODD, areas the outline covers twice stay unfilled.
                        fillPath.setFillType(Path.FillType.EVEN_ODD);
                        fillPath.reset();
                        // tempBitmap3 holds the live polygon preview and is cleared for each new
                        // shape.
                        fillCanvas = new Canvas(tempBitmap3);
                        fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        fillX = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        fillY = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        fillPath.moveTo(fillX, fillY);
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                        xPoints[pointCount] = (short) fillX;
                        yPoints[pointCount] = (short) fillY;
                        pointCount++;
                    } else if (smoothPenMode) {
                        // Switching layers finishes the line left open on the other layer
                        if (activeLayer == 1 && lastLayer == 6) {
                            if (undoStack != null && undoStack.size() > 0) {
                                if (undoStack.get(undoStack.size() - 1).type == 6) {
                                    wcxt(null);
                                }
                            }
                            lastLayer = activeLayer;
                        } else if (activeLayer == 6 && lastLayer == 1) {
                            if (undoStack != null && undoStack.size() > 0) {
                                if (undoStack.get(undoStack.size() - 1).type == 0) {
                                    wcxt(null);
                                }
                            }
                            lastLayer = activeLayer;
                        }
                        // Smooth pen continues its open line from the saved* fields instead of
                        // starting at the touch point. The tap's own point is added on ACTION_UP.
                        strokePaint.setStrokeWidth(brushWidth);
                        strokePaint.setColor(brushColor);
                        strokePaint.setAlpha(opacityPercent * 255 / 100);
                        setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        strokePaint.setXfermode(getXfermode(Jianbi.this));
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setStrokeWidth(0.0F);
                        dotPaint.setAlpha(255);
                        dotPaint.setColor(-65536);
                        prevPrevX = savedPrevPrevX;
                        prevPrevY = savedPrevPrevY;
                        prevX = savedPrevX;
                        prevY = savedPrevY;
                        curX = savedCurX;
                        curY = savedCurY;
                        curWidth = savedCurWidth;
                        prevWidth = savedPrevWidth;
                        curAlpha = savedCurAlpha;
                        prevAlpha = savedPrevAlpha;
                        curRed = savedCurRed;
                        prevRed = savedPrevRed;
                        curBlue = savedCurBlue;
                        prevBlue = savedPrevBlue;
                        curGreen = savedCurGreen;
                        prevGreen = savedPrevGreen;
                    } else if (freeDrawing) {
                        downTime = System.currentTimeMillis();
                        strokePaint.setStrokeWidth(brushWidth);
                        strokePaint.setColor(brushColor);
                        strokePaint.setAlpha(opacityPercent * 255 / 100);
                        setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        strokePaint.setXfermode(getXfermode(Jianbi.this));
                        curX = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        curY = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        prevX = curX;
                        prevY = curY;
                        // prevPrev, prev and cur all start at the touch point, so the first curve
                        // segments have zero tangent.
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                        curvePath = new Path();
                        curvePath.reset();
                        curvePath.moveTo(curX, curY);
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                        xPoints[pointCount] = (short) curX;
                        yPoints[pointCount] = (short) curY;
                        pointCount++;
                    }
                }
                strokeDone = false;
                // lastLayer follows every touch-down, whatever the tool, so the layer-switch check
                // in smooth pen mode only sees a switch made since the previous touch.
                lastLayer = activeLayer;
            } else if (action == MotionEvent.ACTION_UP) {
                // lastMoveTime here is the release time, which the smooth pen branch compares with
                // downTime.
                lastMoveTime = System.currentTimeMillis();
                // Commit the pan or pinch tracked in translateX/Y and newScale. These were set
                // from offset and scale on ACTION_DOWN, so a plain tap leaves the view unchanged.
                offsetY = translateY;
                offsetX = translateX;
                scale = newScale;
                // Zoomed out too far: reset the view
                if (scale < 0.2F) {
                    matrix.set(initialMatrix);
                    offsetX = initialOffsetX;
                    offsetY = initialOffsetY;
                    scale = 1.0F;
                    newScale = 1.0F;
                } else {
                    // The matrix is rebuilt from fitScale * scale and the offsets alone, so it
                    // agrees with the offset and scale just committed.
                    matrix = new Matrix();
                    matrix.postScale(fitScale * scale, fitScale * scale);
                    matrix.postTranslate(offsetX, offsetY);
                }
                // A drawing is committed only for a one-finger gesture still in mode 1, or one
                // that already drew on move. After a pinch, mode is 0 and nothing is drawn.
                if (!layerHidden && (mode == 1 || moved)) {
                    if (eyedropperMode) {
                        int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        if (px >= 0 && px < mainBitmap.getWidth() && py >= 0 && py < mainBitmap.getHeight()) {
                            pickColor(px, py);
                        }
                    } else if (blurActive) {
                        // Blur applies one dab per tap shorter than 300 ms. ACTION_MOVE skips
                        // everything while blur is on, so a drag neither blurs nor pans.
                        if (System.currentTimeMillis() - downTime < 300L) {
                            int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                            int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                            if (px >= 0 && px < mainBitmap.getWidth() && py >= 0 && py < mainBitmap.getHeight()) {
                                // Strength is opacityPercent / 10, so 70 gives 7. A false result
                                // ends the event without recording and without reapplying the
                                // matrices.
                                if (!drawBlurredBrush(px, py, activeLayer, brushWidth, opacityPercent / 10, true)) {
                                    return true;
                                }
                                if (pointCount < 10000) {
                                    xPoints[pointCount] = (short) px;
                                    yPoints[pointCount] = (short) py;
                                    pointCount++;
                                }
                                strokeDone = true;
                                // Blur types are set here, and the type mapping below leaves 16
                                // and 17 untouched.
                                if (activeLayer == 1) {
                                    actionType = 16;
                                } else if (activeLayer == 6) {
                                    actionType = 17;
                                }
                            }
                        }
                    } else if (eraserActive) {
                        // On release the eraser closes the stroke with one more segment to the
                        // lift point. It then clears the gray trail and restores dotPaint to the
                        // filled, opaque red (-65536) marker the smooth pen uses.
                        int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        strokeDone = true;
                        if (mode == 1) {
                            ImageView layerView;
                            if (activeLayer == 1) {
                                baseCanvas.drawLine(curX, curY, px, py, strokePaint);
                                getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                layerView = getLineLayerView(Jianbi.this);
                            } else {
                                secondCanvas.drawLine(curX, curY, px, py, strokePaint);
                                getColorLayerView(Jianbi.this).setImageBitmap(secondBitmap);
                                layerView = getColorLayerView(Jianbi.this);
                            }
                            layerView.setVisibility(View.VISIBLE);
                            curX = px;
                            curY = py;
                            if (pointCount < 10000) {
                                xPoints[pointCount] = (short) px;
                                yPoints[pointCount] = (short) py;
                                pointCount++;
                            }
                        }
                        overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setStrokeWidth(0.0F);
                        dotPaint.setAlpha(255);
                        dotPaint.setColor(-65536);
                    } else if (isPolygonMode) {
                        int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        // The polygon closes with a straight edge from the lift point back to its
                        // start.
                        fillPath.lineTo(px, py);
                        fillPath.close();
                        strokeDone = true;
                        if (activeLayer == 1) {
                            // The shape goes onto the layer, and the preview is cleared and hidden
                            // so only one copy shows.
                            baseCanvas.drawPath(fillPath, fillPaint);
                            getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                            getLineLayerView(Jianbi.this).setVisibility(View.VISIBLE);
                            fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            getLinePreviewView(Jianbi.this).setVisibility(View.GONE);
                        } else if (activeLayer == 6) {
                            secondCanvas.drawPath(fillPath, fillPaint);
                            getColorLayerView(Jianbi.this).setImageBitmap(secondBitmap);
                            getColorLayerView(Jianbi.this).setVisibility(View.VISIBLE);
                            fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            getColorPreviewView(Jianbi.this).setVisibility(View.GONE);
                        }
                        if (pointCount < 10000) {
                            xPoints[pointCount] = (short) px;
                            yPoints[pointCount] = (short) py;
                            pointCount++;
                        }
                    } else if (lastMoveTime - downTime < 300L && smoothPenMode) {
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        // Swipe gestures: right redoes, left undoes, vertical ends the line
                        if (App.gestureEnabled) {
                            // Each gesture returns before the point is added and before the image
                            // matrices are reapplied.
                            if (dx > screenWidth / 6) {
                                redo(null);
                                App.getInstance().showGestureTip(Jianbi.this, Jianbi.brushEnabled, "\u53f3\u6ed1\u6062\u590d");
                                return true;
                            }
                        }
                        if (App.gestureEnabled) {
                            if (dx < -screenWidth / 6) {
                                undo(null);
                                App.getInstance().showGestureTip(Jianbi.this, Jianbi.brushEnabled, "\u5de6\u6ed1\u64a4\u9500");
                                return true;
                            }
                        }
                        if (App.gestureEnabled) {
                            if (dy > screenWidth / 6 || dy < -screenWidth / 6) {
                                App.getInstance().showGestureTip(Jianbi.this, Jianbi.brushEnabled, "\u7ed3\u675f\u7ebf\u6761");
                                wcxt(null);
                                return true;
                            }
                        }
                        int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        if (px >= 0 && px < mainBitmap.getWidth() && py >= 0 && py < mainBitmap.getHeight()) {
                            strokeDone = true;
                            int color = brushColor;
                            int blue = color & 0xff;
                            int green = (0xff00 & color) >> 8;
                            int red = (color & 0xff0000) >> 16;
                            // Any negative stored coordinate starts a fresh line. All three points
                            // collapse onto this tap, and the prev and cur width, alpha and color
                            // take the current brush values.
                            if (curX < 0 || curY < 0 || prevX < 0 || prevY < 0 || prevPrevX < 0 || prevPrevY < 0) {
                                curX = px;
                                curY = py;
                                prevX = px;
                                prevY = py;
                                prevPrevX = px;
                                prevPrevY = py;
                                prevRed = red;
                                prevGreen = green;
                                prevBlue = blue;
                                curRed = red;
                                curGreen = green;
                                curBlue = blue;
                                prevWidth = curWidth = brushWidth;
                                prevAlpha = curAlpha = opacityPercent;
                            }
                            // brushSize 10 gives 0.2. A brushSize of 0 puts both control points on
                            // the endpoints, which gives a straight segment.
                            float smoothing = brushSize / 50.0F;
                            // Restore the region covered by the provisional last segment
                            Bitmap backup = tempBitmap;
                            if (backup != null) {
                                Rect source = new Rect(0, 0, backup.getWidth(), tempBitmap.getHeight());
                                int left = regionLeft;
                                int top = regionTop;
                                if (left >= 0 && top >= 0) {
                                    Rect target = new Rect(left, top, tempBitmap.getWidth() + left,
                                            tempBitmap.getHeight() + top);
                                    Paint paint = new Paint();
                                    paint.setAlpha(255);
                                    setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    paint.setXfermode(getXfermode(Jianbi.this));
                                    (activeLayer == 1 ? baseCanvas : secondCanvas)
                                            .drawBitmap(tempBitmap, source, target, paint);
                                }
                            }
                            // Until this tap the segment from prev to cur was only provisional.
                            // Now that the next point is known, it is redrawn with both control
                            // points. A zero-length segment, as at the start of a line, is drawn
                            // as a dot in the previous color.
                            if (prevX == curX && prevY == curY) {
                                strokePaint.setStrokeWidth(curWidth);
                                // Adding -16777216 (0xFF000000) fills the alpha byte and gives an
                                // opaque ARGB color: red 255, green 0, blue 0 becomes 0xFFFF0000.
                                // setAlpha then replaces that alpha with the stored percentage.
                                int segmentColor = (prevRed << 16) + (prevGreen << 8) + prevBlue - 16777216;
                                strokePaint.setColor(segmentColor);
                                strokePaint.setAlpha(curAlpha * 255 / 100);
                                (activeLayer == 1 ? baseCanvas : secondCanvas)
                                        .drawLine(prevX, prevY, curX, curY, strokePaint);
                            } else {
                                curvePath.reset();
                                curvePath.moveTo(prevX, prevY);
                                // Control points follow the neighbouring chords scaled by
                                // smoothing: the first from prevPrev to cur, the second from prev
                                // to px. With smoothing 0.2, prevPrev (80,100), prev (100,100) and
                                // cur (140,100), controlX = 100 + 60 * 0.2 = 112.
                                float controlX = prevX + (curX - prevPrevX) * smoothing;
                                float controlY = prevY + (curY - prevPrevY) * smoothing;
                                curvePath.cubicTo(controlX, controlY, curX - (px - prevX) * smoothing,
                                        curY - (py - prevY) * smoothing, curX, curY);
                                // With width within 0.02 and the same alpha and color, one
                                // drawPath is enough. Otherwise the curve is cut into straight
                                // pieces whose width, alpha and RGB are interpolated linearly from
                                // prev to cur.
                                if (Math.abs(curWidth - prevWidth) < 0.02F && curAlpha == prevAlpha && curRed == prevRed
                                        && curGreen == prevGreen && curBlue == prevBlue) {
                                    strokePaint.setStrokeWidth(curWidth);
                                    int segmentColor = (prevRed << 16) + (prevGreen << 8) + prevBlue - 16777216;
                                    strokePaint.setColor(segmentColor);
                                    strokePaint.setAlpha(curAlpha * 255 / 100);
                                    (activeLayer == 1 ? baseCanvas : secondCanvas).drawPath(curvePath, strokePaint);
                                } else {
                                    // Width, alpha or color changed: draw in short interpolated pieces
                                    PathMeasure measure = new PathMeasure(curvePath, false);
                                    float length = measure.getLength();
                                    int roundedLength = (int) length;
                                    // Piece count is length / 5, kept within 5..25: 80 px gives
                                    // 16. A color change needs finer steps, length / 2 within
                                    // 10..100: 80 px gives 40.
                                    int steps = roundedLength / 5;
                                    if (steps < 5) {
                                        steps = 5;
                                    } else if (steps > 25) {
                                        steps = 25;
                                    }
                                    if (curRed != prevRed || curGreen != prevGreen || curBlue != prevBlue) {
                                        steps = roundedLength / 2;
                                        if (steps < 10) {
                                            steps = 10;
                                        } else if (steps > 100) {
                                            steps = 100;
                                        }
                                    }
                                    float[] tangent = new float[2];
                                    float[] from = new float[2];
                                    float[] to = new float[2];
                                    for (int step = 0; step <= steps; step++) {
                                        measure.getPosTan(length * (float) step / (float) steps, from, tangent);
                                        measure.getPosTan((step + 1) * length / (float) steps, to, tangent);
                                        strokePaint.setStrokeWidth(
                                                prevWidth + (curWidth - prevWidth) * (float) step / (float) steps);
                                        // Integer interpolation truncates toward zero, so
                                        // intermediate channels can lag by one unit. step == steps
                                        // yields exactly the cur value.
                                        int segmentRed = prevRed + (curRed - prevRed) * step / steps;
                                        int segmentGreen = prevGreen + (curGreen - prevGreen) * step / steps;
                                        int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                + (prevBlue + (curBlue - prevBlue) * step / steps) - 16777216;
                                        strokePaint.setColor(segmentColor);
                                        strokePaint.setAlpha((prevAlpha + (curAlpha - prevAlpha) * step / steps) * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        } else {
                                            secondCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        }
                                    }
                                }
                            }
                            // Tapping the same bitmap pixel again adds no provisional segment. The
                            // backup is dropped so the next tap restores nothing, and only a dot
                            // is drawn.
                            if (curX == px && curY == py) {
                                tempBitmap = null;
                                strokePaint.setStrokeWidth(brushWidth);
                                strokePaint.setColor(brushColor);
                                strokePaint.setAlpha(opacityPercent * 255 / 100);
                                (activeLayer == 1 ? baseCanvas : secondCanvas).drawPoint(px, py, strokePaint);
                            } else {
                                // Provisional last segment; its region is backed up so the next point can redraw it
                                float controlX = curX + (px - prevX) * smoothing;
                                float controlY = curY + (py - prevY) * smoothing;
                                float endX = px;
                                float endY = py;
                                curvePath.reset();
                                curvePath.moveTo(curX, curY);
                                curvePath.cubicTo(controlX, controlY, endX - (px - curX) * smoothing,
                                        endY - (py - curY) * smoothing, endX, endY);
                                PathMeasure measure = new PathMeasure(curvePath, false);
                                float length = measure.getLength();
                                int roundedLength = (int) length;
                                int steps = roundedLength / 5;
                                if (steps < 5) {
                                    steps = 5;
                                } else if (steps > 25) {
                                    steps = 25;
                                }
                                if (curRed != red || (curGreen != green || curBlue != blue)) {
                                    steps = roundedLength / 2;
                                    if (steps < 10) {
                                        steps = 10;
                                    } else if (steps > 100) {
                                        steps = 100;
                                    }
                                }
                                float[] position = new float[2];
                                float[] tangent = new float[2];
                                float minX = 10000.0F;
                                float maxX = 0.0F;
                                float minY = 10000.0F;
                                float maxY = 0.0F;
                                // Every step point is sampled, not just the endpoints, so the
                                // bulge of the curve between them is included in the bounds.
                                for (int step = 0; step <= steps; step++) {
                                    measure.getPosTan(step * length / steps, position, tangent);
                                    if (minX > position[0]) {
                                        minX = position[0];
                                    }
                                    if (maxX < position[0]) {
                                        maxX = position[0];
                                    }
                                    if (minY > position[1]) {
                                        minY = position[1];
                                    }
                                    if (maxY < position[1]) {
                                        maxY = position[1];
                                    }
                                }
                                float spanX = maxX - minX;
                                float spanY = maxY - minY;
                                // The backup rectangle is the sampled curve bounds padded on each
                                // side by max(ceil(brushWidth), span / 3), since the stroke width
                                // and the curve's bulge reach past the sampled points. For x from
                                // 100 to 160 with brushWidth 4, pad = max(4, 20) = 20, so the
                                // rectangle spans 80..180.
                                int left = (int) (minX - Math.max(Math.ceil(brushWidth), Math.abs(spanX) / 3.0F));
                                int top = (int) (minY - Math.max(Math.ceil(brushWidth), Math.abs(spanY) / 3.0F));
                                int right = (int) (maxX + Math.max(Math.ceil(brushWidth), Math.abs(spanX) / 3.0F));
                                int bottom = (int) (maxY + Math.max(Math.ceil(brushWidth), Math.abs(spanY) / 3.0F));
                                if (left < 0) {
                                    left = 0;
                                }
                                if (top < 0) {
                                    top = 0;
                                }
                                // Right and bottom are clamped to the last pixel, and the size is
                                // kept at least 1, so createBitmap gets a positive size inside the
                                // layer.
                                int clampedRight = right >= mainBitmap.getWidth() ? mainBitmap.getWidth() - 1 : right;
                                int clampedBottom = bottom >= mainBitmap.getHeight() ? mainBitmap.getHeight() - 1 : bottom;
                                int regionWidth = clampedRight - left;
                                int regionHeight = clampedBottom - top;
                                int backupWidth = regionWidth < 1 ? 1 : regionWidth;
                                int backupHeight = regionHeight < 1 ? 1 : regionHeight;
                                regionLeft = left;
                                regionTop = top;
                                // copy() yields a separate mutable ARGB_8888 bitmap, so drawing
                                // the provisional segment onto the layer afterwards leaves the
                                // backup unchanged.
                                tempBitmap = Bitmap.createBitmap(activeLayer == 1 ? mainBitmap : secondBitmap, left, top,
                                        backupWidth, backupHeight).copy(Bitmap.Config.ARGB_8888, true);
                                // The provisional segment runs from cur to the tap with the
                                // brush's current width, alpha and color. If these differ from
                                // cur's, it is drawn in interpolated pieces like the committed
                                // segment.
                                if (Math.abs(brushWidth - curWidth) < 0.02F && opacityPercent == curAlpha
                                        && red == curRed && (green == curGreen && blue == curBlue)) {
                                    strokePaint.setStrokeWidth(brushWidth);
                                    strokePaint.setColor(brushColor);
                                    strokePaint.setAlpha(opacityPercent * 255 / 100);
                                    (activeLayer == 1 ? baseCanvas : secondCanvas).drawPath(curvePath, strokePaint);
                                } else {
                                    // Here step < steps, so the last piece ends exactly at the
                                    // tap.
                                    for (int step = 0; step < steps; step++) {
                                        float[] from = new float[2];
                                        float[] to = new float[2];
                                        measure.getPosTan(length * (float) step / (float) steps, from, tangent);
                                        measure.getPosTan((step + 1) * length / (float) steps, to, tangent);
                                        strokePaint.setStrokeWidth(
                                                curWidth + (brushWidth - curWidth) * (float) step / (float) steps);
                                        int segmentRed = curRed + (red - curRed) * step / steps;
                                        int segmentGreen = curGreen + (green - curGreen) * step / steps;
                                        int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                + (curBlue + (blue - curBlue) * step / steps) - 16777216;
                                        strokePaint.setColor(segmentColor);
                                        strokePaint.setAlpha(
                                                (curAlpha + (opacityPercent - curAlpha) * step / steps) * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        } else {
                                            secondCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        }
                                    }
                                }
                            }
                            // The overlay marks the three points of the open line. Each radius is
                            // the width capped at dotRadiusLimit, so width 25 gives radius 10.
                            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            overlayCanvas.drawCircle(prevX, prevY, Math.min(prevWidth, dotRadiusLimit), dotPaint);
                            overlayCanvas.drawCircle(curX, curY, Math.min(curWidth, dotRadiusLimit), dotPaint);
                            overlayCanvas.drawCircle(px, py, Math.min(brushWidth, dotRadiusLimit), dotPaint);
                            // Shift the three-point window: prev becomes prevPrev, cur becomes
                            // prev, the tap becomes cur. Width, alpha and color shift the same
                            // way.
                            prevPrevX = prevX;
                            prevPrevY = prevY;
                            prevX = curX;
                            prevY = curY;
                            curX = px;
                            curY = py;
                            prevWidth = curWidth;
                            curWidth = brushWidth;
                            prevAlpha = curAlpha;
                            curAlpha = opacityPercent;
                            prevRed = curRed;
                            curRed = red;
                            prevGreen = curGreen;
                            curGreen = green;
                            prevBlue = curBlue;
                            curBlue = blue;
                            // Mirrored into the activity's saved* fields. ACTION_DOWN in smooth
                            // pen mode reloads the listener's state from them, so they hold the
                            // open line between taps.
                            savedPrevPrevX = prevPrevX;
                            savedPrevPrevY = prevPrevY;
                            savedPrevX = prevX;
                            savedPrevY = prevY;
                            savedCurX = curX;
                            savedCurY = curY;
                            savedCurWidth = curWidth;
                            savedPrevWidth = prevWidth;
                            savedCurAlpha = curAlpha;
                            savedPrevAlpha = prevAlpha;
                            savedCurRed = curRed;
                            savedPrevRed = prevRed;
                            savedCurGreen = curGreen;
                            savedPrevGreen = prevGreen;
                            savedCurBlue = curBlue;
                            savedPrevBlue = prevBlue;
                            ImageView layerView;
                            if (activeLayer == 1) {
                                getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                layerView = getLineLayerView(Jianbi.this);
                                layerView.setVisibility(View.VISIBLE);
                            } else if (activeLayer == 6) {
                                getColorLayerView(Jianbi.this).setImageBitmap(secondBitmap);
                                layerView = getColorLayerView(Jianbi.this);
                                layerView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (freeDrawing) {
                        int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        strokeDone = true;
                        if (mode == 1) {
                            // Free drawing lags one point: the curve from prev to cur is drawn,
                            // then a straight line finishes it at the lift point. Control offsets
                            // are 1/8 of the neighbouring chord, so a 40 px chord gives 5 px.
                            float controlX = prevX + (curX - prevPrevX) / 8.0F;
                            float controlY = (curY - prevPrevY) / 8.0F + prevY;
                            curvePath.reset();
                            curvePath.moveTo(prevX, prevY);
                            curvePath.cubicTo(controlX, controlY, curX - (px - prevX) / 8.0F, curY - (py - prevY) / 8.0F,
                                    curX, curY);
                            float endX = px;
                            float endY = py;
                            curvePath.lineTo(endX, endY);
                            ImageView layerView;
                            if (activeLayer == 1) {
                                // When all three points are equal, so no move was registered, a
                                // single point is drawn.
                                if (px == curX && px == prevX && py == curY && py == prevY) {
                                    baseCanvas.drawPoint(endX, endY, strokePaint);
                                } else {
                                    baseCanvas.drawPath(curvePath, strokePaint);
                                }
                                getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                layerView = getLineLayerView(Jianbi.this);
                            } else {
                                if (px == curX && px == prevX && py == curY && py == prevY) {
                                    secondCanvas.drawPoint(endX, endY, strokePaint);
                                } else {
                                    secondCanvas.drawPath(curvePath, strokePaint);
                                }
                                getColorLayerView(Jianbi.this).setImageBitmap(secondBitmap);
                                layerView = getColorLayerView(Jianbi.this);
                            }
                            layerView.setVisibility(View.VISIBLE);
                            if (pointCount < 10000) {
                                xPoints[pointCount] = (short) px;
                                yPoints[pointCount] = (short) py;
                                pointCount++;
                            }
                        }
                    }
                    if (strokeDone) {
                        strokeCounter++;
                        int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                        int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                        byte currentType = actionType;
                        if (currentType != 16 && currentType != 17) {
                            // Type codes on layer 1 are eraser 1, polygon 18, smooth pen 0 and
                            // free 5. On layer 6 they are eraser 8, polygon 19, smooth pen 6 and
                            // free 7. Other layers keep 2 from ACTION_DOWN.
                            if (activeLayer == 1) {
                                if (eraserActive) {
                                    actionType = 1;
                                } else if (isPolygonMode) {
                                    actionType = 18;
                                } else if (smoothPenMode) {
                                    actionType = 0;
                                } else if (freeDrawing) {
                                    actionType = 5;
                                }
                            } else if (activeLayer == 6) {
                                if (eraserActive) {
                                    actionType = 8;
                                } else if (isPolygonMode) {
                                    actionType = 19;
                                } else if (smoothPenMode) {
                                    actionType = 6;
                                } else if (freeDrawing) {
                                    actionType = 7;
                                }
                            }
                        }
                        // Smooth pen types 0 and 6 keep their overlay dots and backup because the
                        // line stays open across taps. Every other type clears them.
                        if (actionType != 0 && actionType != 6) {
                            tempBitmap = null;
                            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            getOverlayView(Jianbi.this).setImageBitmap(previewBitmap);
                            refreshOverlay();
                        }
                        // strokeTime held the touch-down timestamp; from here on it is the
                        // stroke's duration in ms, stored as int.
                        strokeTime = System.currentTimeMillis() - strokeTime;
                        byte recordType = actionType;
                        ActionRecord record;
                        // Smooth pen and any unlisted type keep only the end point. Path-based
                        // types copy the first pointCount recorded points.
                        if (recordType != 1 && recordType != 5 && recordType != 7 && recordType != 8 && recordType != 16
                                && recordType != 17 && recordType != 18 && recordType != 19) {
                            record = new ActionRecord(recordType, (short) px, (short) py, (byte) opacityPercent,
                                    brushWidth, brushColor, (byte) brushSize, null, null);
                        } else {
                            short[] pathX = new short[pointCount];
                            short[] pathY = new short[pointCount];
                            for (int index = 0; index < pointCount; index++) {
                                pathX[index] = xPoints[index];
                                pathY[index] = yPoints[index];
                            }
                            if (actionType != 16 && actionType != 17) {
                                record = new ActionRecord(actionType, (short) px, (short) py, (byte) opacityPercent,
                                        brushWidth, brushColor, (byte) brushSize, pathX, pathY, (int) strokeTime);
                            } else {
                                // Blur records store opacity in tenths, matching the strength
                                // passed to drawBlurredBrush.
                                record = new ActionRecord(actionType, (short) px, (short) py,
                                        (byte) (opacityPercent / 10), brushWidth, brushColor, (byte) brushSize, pathX,
                                        pathY, (int) strokeTime);
                            }
                        }
                        undoStack.add(record);
                        allStrokes.add(record);
                        // A new action makes the redo chain invalid.
                        redoStack.clear();
                        updateUndoRedoButtons();
                        // Every 200th committed stroke saves a snapshot. Otherwise history is
                        // compacted at 100 undo entries, or above 50 entries once blur records
                        // hold more than 30 points in total. The checks are exclusive, so a
                        // snapshot stroke skips compaction.
                        if (strokeCounter % 200 == 0) {
                            saveHistorySnapshot();
                        } else if (undoStack.size() >= 100) {
                            compactHistory();
                        } else if (undoStack.size() > 50) {
                            // Blur strokes hold many points; compact once they add up
                            int blurPoints = 0;
                            for (int index = 0; index < undoStack.size(); index++) {
                                if ((undoStack.get(index).type == 16 || undoStack.get(index).type == 17)
                                        && undoStack.get(index).xPoints != null) {
                                    blurPoints += undoStack.get(index).xPoints.length;
                                }
                                if (blurPoints > 30) {
                                    compactHistory();
                                    break;
                                }
                            }
                        }
                    }
                    mode = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (mode == 1) {
                    lastMoveTime = System.currentTimeMillis();
                    if (!blurActive) {
                        // Within 300 ms of touch-down, or at any time for eraser, free drawing and
                        // polygon, moves go to the tool. Otherwise, such as smooth pen after 300
                        // ms or a hidden layer, the drag pans.
                        if ((lastMoveTime - downTime < 300L || eraserActive || freeDrawing || isPolygonMode)
                                && !layerHidden) {
                            if (eraserActive && !eyedropperMode) {
                                // Moves in the first 100 ms are ignored, so a quick tap draws
                                // nothing on move. Returning here also skips reapplying the
                                // matrices.
                                if (lastMoveTime - downTime < 100L) {
                                    return true;
                                }
                                strokeDone = true;
                                int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                                int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                                ImageView layerView;
                                if (activeLayer == 1) {
                                    baseCanvas.drawLine(curX, curY, px, py, strokePaint);
                                    getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    layerView = getLineLayerView(Jianbi.this);
                                } else {
                                    secondCanvas.drawLine(curX, curY, px, py, strokePaint);
                                    getColorLayerView(Jianbi.this).setImageBitmap(secondBitmap);
                                    layerView = getColorLayerView(Jianbi.this);
                                }
                                layerView.setVisibility(View.VISIBLE);
                                // The overlay trail shows where the eraser passed.
                                overlayCanvas.drawLine(curX, curY, px, py, dotPaint);
                                curX = px;
                                curY = py;
                                getOverlayView(Jianbi.this).setImageBitmap(previewBitmap);
                                getOverlayView(Jianbi.this).setVisibility(View.VISIBLE);
                                if (pointCount < 10000) {
                                    xPoints[pointCount] = (short) px;
                                    yPoints[pointCount] = (short) py;
                                    pointCount++;
                                }
                                moved = true;
                            } else if (isPolygonMode && !eyedropperMode) {
                                int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                                int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                                // Moves of 4 px or less on both axes are skipped. Each accepted
                                // point becomes a quad control point with the midpoint as end:
                                // last (10,10) and new (20,14) give end (15,12).
                                if (Math.abs(fillX - px) > 4.0F || Math.abs(fillY - py) > 4.0F) {
                                    int lastX = fillX;
                                    int lastY = fillY;
                                    fillPath.quadTo(lastX, lastY, (lastX + px) / 2, (lastY + py) / 2);
                                    fillX = px;
                                    fillY = py;
                                    fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    fillCanvas.drawPath(fillPath, fillPaint);
                                    ImageView previewView;
                                    if (activeLayer == 1) {
                                        getLinePreviewView(Jianbi.this).setImageBitmap(tempBitmap3);
                                        previewView = getLinePreviewView(Jianbi.this);
                                        previewView.setVisibility(View.VISIBLE);
                                    } else if (activeLayer == 6) {
                                        getColorPreviewView(Jianbi.this).setImageBitmap(tempBitmap3);
                                        previewView = getColorPreviewView(Jianbi.this);
                                        previewView.setVisibility(View.VISIBLE);
                                    }
                                    if (pointCount < 10000) {
                                        xPoints[pointCount] = (short) fillX;
                                        yPoints[pointCount] = (short) fillY;
                                        pointCount++;
                                    }
                                    moved = true;
                                }
                            } else if (freeDrawing && !eyedropperMode) {
                                if (lastMoveTime - downTime < 100L) {
                                    return true;
                                }
                                strokeDone = true;
                                int px = (int) ((event.getX() - offsetX) / scale / pixelScale);
                                int py = (int) ((event.getY() - offsetY) / scale / pixelScale);
                                // As on release, the segment drawn ends at cur, one point behind
                                // the finger.
                                float controlX = prevX + (curX - prevPrevX) / 8.0F;
                                float controlY = prevY + (curY - prevPrevY) / 8.0F;
                                curvePath.reset();
                                curvePath.moveTo(prevX, prevY);
                                curvePath.cubicTo(controlX, controlY, curX - (px - prevX) / 8.0F,
                                        curY - (py - prevY) / 8.0F, curX, curY);
                                ImageView layerView;
                                if (activeLayer == 1) {
                                    baseCanvas.drawPath(curvePath, strokePaint);
                                    getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    layerView = getLineLayerView(Jianbi.this);
                                } else {
                                    secondCanvas.drawPath(curvePath, strokePaint);
                                    getColorLayerView(Jianbi.this).setImageBitmap(secondBitmap);
                                    layerView = getColorLayerView(Jianbi.this);
                                }
                                layerView.setVisibility(View.VISIBLE);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = px;
                                curY = py;
                                if (pointCount < 10000) {
                                    xPoints[pointCount] = (short) px;
                                    yPoints[pointCount] = (short) py;
                                    pointCount++;
                                }
                                moved = true;
                            }
                        } else {
                            // Drag pans the canvas
                            float dx = event.getX() - startPoint.x;
                            float dy = event.getY() - startPoint.y;
                            // Pan is relative to the touch-down matrix, so each move replaces the
                            // previous move's offset instead of adding to it.
                            matrix.set(savedMatrix);
                            matrix.postTranslate(dx, dy);
                            translateX = offsetX + dx;
                            translateY = offsetY + dy;
                        }
                    }
                } else if (mode == 2) {
                    float distance = spacing(event);
                    // Spacing of 10 px or less is ignored, so the ratio is never taken from a
                    // near-zero distance.
                    if (distance > 10.0F) {
                        // Zoom keeps zoomCenter fixed on screen: translate = center - (center -
                        // offset) * factor. With offsetX 0, center 200 and factor 2, translateX is
                        // -200. Movement of the finger midpoint is then added as a pan.
                        float factor = distance / startDistance;
                        newScale = scale * factor;
                        matrix.set(savedMatrix);
                        matrix.postScale(factor, factor, zoomCenter.x, zoomCenter.y);
                        translateX = zoomCenter.x - (zoomCenter.x - offsetX) * factor;
                        translateY = zoomCenter.y - (zoomCenter.y - offsetY) * factor;
                        PointF center = midPoint(event);
                        float dx = center.x - zoomCenter.x;
                        float dy = center.y - zoomCenter.y;
                        matrix.postTranslate(dx, dy);
                        translateX += dx;
                        translateY += dy;
                    }
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // The pan so far is committed before a pinch starts, so the pinch builds on it. A
                // second finger within 10 px sets mode 0, which stops both drawing and panning for
                // this gesture.
                startDistance = spacing(event);
                if (startDistance > 10.0F) {
                    mode = 2;
                    zoomCenter = midPoint(event);
                    offsetY = translateY;
                    offsetX = translateX;
                    scale = newScale;
                    savedMatrix.set(getCanvasView(Jianbi.this).getImageMatrix());
                } else {
                    mode = 0;
                }
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // Lifting one finger of a pinch ends it. The remaining finger does not resume
                // drawing or panning.
                mode = 0;
            }
            // All six image views share one matrix so the layers stay aligned.
            getCanvasView(Jianbi.this).setImageMatrix(matrix);
            getLineLayerView(Jianbi.this).setImageMatrix(matrix);
            getLinePreviewView(Jianbi.this).setImageMatrix(matrix);
            getOverlayView(Jianbi.this).setImageMatrix(matrix);
            getColorLayerView(Jianbi.this).setImageMatrix(matrix);
            getColorPreviewView(Jianbi.this).setImageMatrix(matrix);
            return true;
        }
    }
}
