package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageButton;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {
public static Bitmap mainBitmap;
	public static Bitmap secondBitmap;
	public Bitmap tempBitmap = null;
	public Canvas baseCanvas = null, overlayCanvas = null, secondCanvas = null;
	public Paint strokePaint = null; 	public Paint dotPaint = null; 	public float dotRadiusLimit = 10;
	public ImageButton eraserButton2;
	public int lastPointX, lastPointY, lastStartX, lastStartY, lastEndX, lastEndY;
	//上一次笔画的状态：宽度、透明度以lastXxx为最新值，颜色分量以lastXxxEnd为最新值
	public float lastWidth, lastWidthEnd;
	public int lastAlpha, lastAlphaEnd, lastBlue, lastBlueEnd, lastGreen, lastGreenEnd, lastRed, lastRedEnd;	
	public PorterDuffXfermode xfermode;
	public int cropLeft, cropTop;
	/**
	 * Draws one step for the given tool mode. Returns the mode on success, 1 when a mode that
	 * needs polyX/polyY gets null or empty arrays, and -1 if anything throws. Every mode except 0
	 * and 6 drops tempBitmap, so a provisional segment left by a stroke stays as drawn.
	 */
	public int drawStroke(byte toolMode, short touchX, short touchY, byte opacity, float brushSize, int brushColor, byte brushHardness, short[] polyX, short[] polyY)	{
			try	{
			// Opacity is a percentage: 100 maps to 255, and 50 to 127 after truncation.
			strokePaint.setAlpha((opacity * 255  / 100));
			Path path = new Path();
			// Ends the running stroke: the overlay is wiped and the stroke state is reset.
			if (toolMode == 2)	{
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 18 || toolMode == 19)	{
				if(polyX == null || polyY == null)	return 1;

				if(polyX.length == 0 || polyY.length == 0) return 1;
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);resetBrushParams();
				Paint polyPaint = new Paint();  polyPaint.setStyle(Paint.Style.FILL);
				polyPaint.setColor(brushColor);
				polyPaint.setAlpha((opacity * 255 / 100)); Path polyPath = new Path();
				// With EVEN_ODD, areas the outline crosses over an even number of times stay
				// unfilled.
				polyPath.setFillType(Path.FillType.EVEN_ODD);
				polyPath.reset();
				int firstX = polyX[0], firstY = polyY[0];
				// Midpoint smoothing: each quad ends halfway to the next vertex, using the
				// previous vertex as control. The first quad's control equals its start, so it is
				// straight. Midpoints use integer division, so they truncate.
				polyPath.moveTo(firstX, firstY); for(int i = 1; i < polyX.length - 1; i++)	{
				int ctrlX = polyX[i],  ctrlY = polyY[i];
				int endX = (firstX + ctrlX) / 2,  endY = (firstY + ctrlY) / 2;
				polyPath.quadTo(firstX, firstY, endX, endY); firstX = ctrlX; firstY = ctrlY;
				}
				// The last vertex is joined by a straight line. With a single point nothing gets
				// filled.
				polyPath.lineTo(polyX[polyX.length - 1], polyY[polyY.length - 1]); polyPath.close();
				Canvas targetCanvas = toolMode == 18 ? this.
						baseCanvas : secondCanvas;
				targetCanvas.drawPath(polyPath, polyPaint);
			}	
			else if(toolMode == 16)	{
				if(polyX == null || polyY == null) return 1;

				if(polyX.length == 0 || polyY.length == 0) return 1;
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);resetBrushParams();
					// Each point is stamped on its own; nothing joins neighbouring points.
					for(int i = 0; i < polyX.length; i++)  drawDab(polyX[i], polyY[i], 1, brushSize, opacity, false);
			
			}	
			else if(toolMode == 17)	{
				if(polyX == null || polyY == null) return 1;

				if(polyX.length == 0 || polyY.length == 0) return 1;
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);resetBrushParams();
					for(int i = 0; i < polyX.length; i++)	{
					drawDab(polyX[i], polyY[i], 6, brushSize, opacity, false);
					}	
			}	
			else if (toolMode == 3)	{
				int pix[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(pix,0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),mainBitmap.getHeight());
				//逐个将像素点的alpha值放大为5/4并存回 
				for(int y=0;y<mainBitmap.getHeight();y++)
					for(int x=0;x<mainBitmap.getWidth();x++)
						{
							// Example: alpha 220 × 5/4 = 275 is clamped to 255; in the 3/4 modes,
							// 100 becomes 75. RGB bits are kept.
							int alpha = ((pix[y*mainBitmap.getWidth() + x] >> 24) & 0xFF)* 5/4;
							if(alpha > 255)
								alpha = 255;
							else if(alpha < 0)
								alpha = 0;
							pix[y*mainBitmap.getWidth() + x]=(alpha << 24)|(pix[y*mainBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				// The static field now points to a new bitmap and the canvas is rebuilt on it.
				// Holders of the old Bitmap reference keep the old pixels.
				mainBitmap = Bitmap.createBitmap(pix,mainBitmap.getWidth(), mainBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCanvas = new Canvas(mainBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);	
				resetBrushParams();
			}
			else if (toolMode == 4)	{
				int pix[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(pix,0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),mainBitmap.getHeight());
				//逐个将像素点的alpha值缩小为3/4并存回 
				for(int y=0;y<mainBitmap.getHeight();y++)
					for(int x=0;x<mainBitmap.getWidth();x++)
						{int alpha = ((pix[y*mainBitmap.getWidth() + x] >> 24) & 0xFF)* 3/4;
					if(alpha > 255)
						alpha = 255;
					else if(alpha < 0)
						alpha = 0;
					pix[y*mainBitmap.getWidth() + x]=(alpha << 24)|(pix[y*mainBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				mainBitmap = Bitmap.createBitmap(pix,mainBitmap.getWidth(), mainBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCanvas = new Canvas(mainBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 11)	{
				int pix[] = new int[secondBitmap.getWidth() * secondBitmap.getHeight()];
				secondBitmap.getPixels(pix,0, secondBitmap.getWidth(), 0, 0, secondBitmap.getWidth(),secondBitmap.getHeight());
				//逐个将像素点的alpha值放大为5/4并存回 
				for(int y=0;y<secondBitmap.getHeight();y++)
					for(int x=0;x<secondBitmap.getWidth();x++)
						{
							int alpha = ((pix[y*secondBitmap.getWidth() + x] >> 24) & 0xFF)* 5/4;
							if(alpha > 255)
								alpha = 255;
							else if(alpha < 0)
								alpha = 0;
							pix[y*secondBitmap.getWidth() + x]=(alpha << 24)|(pix[y*secondBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				secondBitmap = Bitmap.createBitmap(pix,secondBitmap.getWidth(), secondBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				secondCanvas = new Canvas(secondBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 12)	{
				int pix[] = new int[secondBitmap.getWidth() * secondBitmap.getHeight()];
				secondBitmap.getPixels(pix,0, secondBitmap.getWidth(), 0, 0, secondBitmap.getWidth(),secondBitmap.getHeight());
				//逐个将像素点的alpha值缩小为3/4并存回 
				for(int y=0;y<secondBitmap.getHeight();y++)
					for(int x=0;x<secondBitmap.getWidth();x++)
						{
							int alpha = ((pix[y*secondBitmap.getWidth() + x] >> 24) & 0xFF)* 3/4;
							if(alpha > 255)
								alpha = 255;
							else if(alpha < 0)
								alpha = 0;
							pix[y*secondBitmap.getWidth() + x]=(alpha << 24)|(pix[y*secondBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				secondBitmap = Bitmap.createBitmap(pix,secondBitmap.getWidth(), secondBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				secondCanvas = new Canvas(secondBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 13)	{
				// Swapping the bitmaps requires rebuilding both canvases; otherwise each canvas
				// would still draw into its old bitmap.
				Bitmap tmpBitmap = mainBitmap;
				mainBitmap = secondBitmap;
				secondBitmap = tmpBitmap;
				baseCanvas = new Canvas(mainBitmap);			secondCanvas = new Canvas(secondBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 14)	{
				//将mainBitmap中的内容缩放绘制到secondBitmap中
				Paint paint=new Paint();
				paint.setAlpha(255);
				Rect src=new Rect(0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
				Rect dst=new Rect(0,0,secondBitmap.getWidth(),secondBitmap.getHeight());
				// Scales the whole of one bitmap to the other's size. The default paint blends
				// over the existing content rather than replacing it.
				secondCanvas.drawBitmap(mainBitmap,src,dst,paint);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 15)	{
				Paint paint=new Paint();
				paint.setAlpha(255);
				Rect src=new Rect(0,0,secondBitmap.getWidth(),secondBitmap.getHeight());
				Rect dst=new Rect(0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
				baseCanvas.drawBitmap(secondBitmap,src,dst,paint);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 0 || toolMode == 6)	{
				strokePaint.setStrokeWidth(brushSize);
				strokePaint.setColor(brushColor);
				strokePaint.setAlpha((opacity  * 255 / 100));
				xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
				strokePaint.setXfermode(xfermode);
				dotPaint.setStyle(Paint.Style.FILL); dotPaint.setStrokeWidth(0);
				dotPaint.setAlpha(255);  	dotPaint.setColor(Color.RED);
				//复制上一次的笔画状态
				int tmpLastPointX = lastPointX, tmpLastPointY = lastPointY, tmpLastStartX = lastStartX, tmpLastStartY = lastStartY, tmpLastEndX = lastEndX;
				int tmpLastEndY = lastEndY;				float tmpLastWidth = lastWidth, tmpLastWidthEnd = lastWidthEnd;
				int tmpLastAlpha = lastAlpha, tmpLastAlphaEnd = lastAlphaEnd;
				int tmpLastRedEnd = lastRedEnd, tmpLastRed = lastRed, tmpLastBlueEnd = lastBlueEnd, tmpLastBlue = lastBlue, tmpLastGreenEnd = lastGreenEnd, tmpLastGreen = lastGreen;
				//取得brushColor的RGB值
				int brushBlue = brushColor & 0x0000FF;
				// Example: 0xFF3366CC gives red 0x33, green 0x66, blue 0xCC.
				int brushGreen = (brushColor & 0x00FF00) >> 8;
				int brushRed = (brushColor & 0xFF0000) >> 16;
				// A touch outside mainBitmap leaves the canvas and the stored state unchanged, and
				// still returns the mode.
				if((touchX >= 0) && (touchX < mainBitmap.getWidth()) && (touchY >= 0)
						&& (touchY < mainBitmap.getHeight()))	{
				// Any negative stored coordinate counts as no previous point. The stroke is then
				// seeded with the touch point and the current width, opacity and colour, so both
				// segments collapse to this point.
				if((tmpLastEndX < 0) || (tmpLastEndY < 0) || (tmpLastStartX < 0) || (tmpLastStartY < 0) || (tmpLastPointX < 0) || (tmpLastPointY < 0)) 
					{  //  设置缺省前值
				 	tmpLastPointX = tmpLastStartX = tmpLastEndX = touchX;  
					tmpLastPointY = tmpLastStartY = tmpLastEndY = touchY; 
					tmpLastWidth =  tmpLastWidthEnd = brushSize;	tmpLastAlpha = tmpLastAlphaEnd = opacity;
					tmpLastRedEnd = tmpLastRed = brushRed;		tmpLastBlueEnd = tmpLastBlue = brushBlue;
					tmpLastGreenEnd = tmpLastGreen = brushGreen;
					}
				float startX = tmpLastStartX, startY = tmpLastStartY,  endX = tmpLastEndX, endY = tmpLastEndY;
				// Hardness scales the tangent length: 0 gives straight chords, 25 gives 0.5, 50
				// gives the full neighbour chord.
				float pointFactor = brushHardness / 50.0f;
				Canvas targetCanvas = toolMode == 0 ? baseCanvas : secondCanvas;
					//用上次保存的区域恢复画布
					if(tempBitmap != null && cropLeft >= 0 && cropTop >= 0)
					{
							// Before the finished segment is drawn, the pixels saved by the
							// previous call are put back. This wipes the provisional end-to-touch
							// curve drawn then, which is this same start-to-end segment; it is now
							// redrawn with control points that know the next touch. SRC makes the
							// saved pixels replace the canvas, alpha included, instead of blending
							// over it.
							Rect srcRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
							if(cropLeft >= 0 && cropTop >= 0)	{
							Rect dstRect = new Rect(cropLeft, cropTop, tempBitmap.getWidth() + cropLeft, tempBitmap.getHeight() + cropTop);
							Paint alphaPaint = new Paint();
							alphaPaint.setAlpha(255);
							xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
							alphaPaint.setXfermode(xfermode);
							targetCanvas.drawBitmap(tempBitmap, srcRect, dstRect, alphaPaint);
							}
					}
					// 起始点连线
					if((tmpLastStartX == tmpLastEndX) && (tmpLastStartY == tmpLastEndY))
					{
						strokePaint.setStrokeWidth(tmpLastWidth);
						// setColor also overwrites alpha, so setAlpha must come after it.
						strokePaint.setColor((tmpLastRed << 16) + (tmpLastGreen << 8) + tmpLastBlue + 0xFF000000);
						strokePaint.setAlpha((tmpLastAlpha * 255 / 100));
						targetCanvas.drawLine(startX, startY, endX, endY, strokePaint);
					}
					else
					{
						path.reset(); 
						path.moveTo(startX, startY);
						// c1 follows the direction from the oldest point to the end, and c2 the
						// direction from the start to the new touch, both scaled by pointFactor.
						// This makes neighbouring segments share tangents at the joins.
						float c1X = startX + (tmpLastEndX - tmpLastPointX) * pointFactor, c1Y = startY + (tmpLastEndY - tmpLastPointY) * pointFactor, c2X = endX - (touchX - tmpLastStartX) * pointFactor, c2Y = endY - (touchY - tmpLastStartY) * pointFactor;
						path.cubicTo(c1X, c1Y, c2X, c2Y, endX, endY);  
						//画起始点连线		
						float widthChange = tmpLastWidth - tmpLastWidthEnd;
						if(Math.abs(widthChange) < 0.02F && (tmpLastAlpha == tmpLastAlphaEnd) && (tmpLastRedEnd == tmpLastRed) && (tmpLastGreenEnd == tmpLastGreen) && (tmpLastBlueEnd == tmpLastBlue))
						{
							strokePaint.setStrokeWidth(tmpLastWidth);
							strokePaint.setColor((tmpLastRed << 16) + (tmpLastGreen << 8) + tmpLastBlue + 0xFF000000);
							strokePaint.setAlpha((tmpLastAlpha * 255 / 100));
							targetCanvas.drawPath(path, strokePaint);
						}
						else
						{
							PathMeasure linePM = new PathMeasure(path, false);
							float lineLen = linePM.getLength();
							int pieceCount = 5, lineLen2 = (int) lineLen;
							if(tmpLastRedEnd != tmpLastRed || tmpLastGreenEnd != tmpLastGreen ||
									tmpLastBlueEnd != tmpLastBlue)		{
							// Colour changes are cut finer than width or opacity changes. Example:
							// a 120 px curve gives 60 pieces when colour changes (clamped 10 to
							// 100), otherwise 24 (clamped 5 to 25).
							pieceCount = lineLen2 / 2;
							if(pieceCount < 10) pieceCount = 10;
							if(pieceCount > 100) pieceCount = 100;
							}
							else	{
							pieceCount = lineLen2 / 5;
							if(pieceCount < 5) pieceCount = 5;
							if(pieceCount > 25) pieceCount = 25;
							}
							float[] linePos0 = new float[2],  linePos1 = new float[2], lineDir0 = new float[2];
							for(int i = 0; i <=  pieceCount; i++)
							{
								// At i == pieceCount, nextPos passes the length; PathMeasure pins
								// it to the end, so the last piece has zero length.
								float currentPos = lineLen * i / pieceCount, nextPos = (i + 1) * lineLen / pieceCount;
								linePM.getPosTan(currentPos, linePos0, lineDir0);
								linePM.getPosTan(nextPos, linePos1, lineDir0);
								// Width and opacity run from the *End value to the newer value,
								// while colour runs from lastXxx to lastXxxEnd, matching how the
								// fields are stored. Integer division truncates each colour step.
								strokePaint.setStrokeWidth(i * widthChange / pieceCount + tmpLastWidthEnd);
								int colorValue = ((tmpLastRed + ((tmpLastRedEnd - tmpLastRed) * i / pieceCount)) << 16) + 
										((tmpLastGreen + ((tmpLastGreenEnd - tmpLastGreen) * i / pieceCount)) << 8) + 
										(tmpLastBlue + ((tmpLastBlueEnd - tmpLastBlue) * i / pieceCount)) + 
										0xFF000000;
								strokePaint.setColor(colorValue);
								strokePaint.setAlpha((((tmpLastAlphaEnd + ((tmpLastAlpha - tmpLastAlphaEnd) * i / pieceCount)) * 255 / 100)));
								if(toolMode == 0)  baseCanvas.drawLine(linePos0[0], linePos0[1], linePos1[0], linePos1[1], strokePaint);
								else secondCanvas.drawLine(linePos0[0], linePos0[1], linePos1[0], linePos1[1], strokePaint);
								}
								}
								}
								// When the touch repeats the last end, no region is saved and
								// tempBitmap is cleared, so the next call restores nothing.
								if((tmpLastEndX == touchX) && (tmpLastEndY == touchY))
								{
								tempBitmap = null;
								strokePaint.setStrokeWidth(brushSize);
								strokePaint.setColor(brushColor);
								strokePaint.setAlpha((opacity  * 255 / 100));
								targetCanvas.drawLine(endX, endY, touchX, touchY, strokePaint);
								}
								else
								{
								float c1X = endX + (touchX - tmpLastStartX) * pointFactor;
								float c1Y = endY + (touchY - tmpLastStartY) * pointFactor;
								float c2X = touchX - (touchX - tmpLastEndX) * pointFactor;
								float c2Y = touchY - (touchY - tmpLastEndY) * pointFactor;
								path.reset();
								path.moveTo(endX, endY);     path.cubicTo(c1X, c1Y, c2X, c2Y, touchX, touchY);
							PathMeasure linePM2 = new PathMeasure(path, false); float
							lineLen2 = linePM2.getLength(); int pieceCount = 5, lineLen3 =
 							(int) lineLen2;
							if(tmpLastRedEnd != brushRed || tmpLastGreenEnd != brushGreen || tmpLastBlueEnd != brushBlue)
							{
							pieceCount = lineLen3 / 2;
							if(pieceCount < 10) pieceCount = 10;
							if(pieceCount > 100) pieceCount = 100;
							}
							else
							{
							pieceCount = lineLen3 / 5;
							if(pieceCount < 5) pieceCount = 5;
							if(pieceCount > 25) pieceCount = 25;
							}
							float[] linePos2 = new float[2],  lineDir2 = new float[2];
							float maxX = 0,maxY = 0,minX = 10000, minY = 10000;
							for(int i = 0; i <=  pieceCount; i++)
							{
							linePM2.getPosTan(i * lineLen2 / pieceCount, linePos2, lineDir2);
							if(minX > linePos2[0]) minX = linePos2[0];
							if(maxX < linePos2[0]) maxX = linePos2[0];
							if(minY > linePos2[1]) minY = linePos2[1];if(maxY < linePos2[1]) maxY = linePos2[1];
							}
							//按笔宽与曲线范围扩展需保存的区域
							double brushCeil = Math.ceil(brushSize);
							// Pads the curve's bounding box by the larger of the rounded-up brush
							// size and a third of the span. Example: x from 100 to 160 with
							// brushSize 4.2 gives padding max(5, 20) = 20, so the saved strip
							// covers 80 to 180.
							int minX2 = (int) (minX - Math.max(brushCeil, Math.abs(maxX - minX) / 3.0F));
							int minY2 = (int) (minY - Math.max(brushCeil, Math.abs(maxY - minY) / 3.0F));
							int maxX2 = (int) (maxX + Math.max(brushCeil, Math.abs(maxX - minX) / 3.0F));
							int maxY2 = (int) (maxY + Math.max(brushCeil, Math.abs(maxY - minY) / 3.0F));

							if(minX2 < 0) minX2 = 0;

							if(minY2 < 0) minY2 = 0;

							if(maxX2 >= mainBitmap.getWidth()) maxX2 = mainBitmap.getWidth() - 1;

							if(maxY2 >= mainBitmap.getHeight()) maxY2 = mainBitmap.getHeight() - 1;
							int bitmapWidth2 = maxX2 - minX2, bitmapHeight2 = maxY2 - minY2;
							if(bitmapWidth2 <= 0) bitmapWidth2 = 1; if(bitmapHeight2 <= 0) bitmapHeight2 = 1;
							//保存新区域的原图，供下次恢复
							cropLeft = minX2; cropTop = minY2;
							// Saves the pixels under the provisional curve, from the bitmap behind
							// targetCanvas, before that curve is drawn, so the next call can erase
							// it by restoring them. The copy keeps them as a separate mutable
							// bitmap.
							tempBitmap = Bitmap.createBitmap(toolMode == 0 ? mainBitmap : secondBitmap, minX2, minY2, bitmapWidth2, bitmapHeight2).copy(Bitmap.Config.ARGB_8888, true);
							//画连接线
							float widthChange = brushSize - tmpLastWidth;
							if(Math.abs(widthChange) < 0.02F && (opacity == tmpLastAlpha) && (brushRed == tmpLastRedEnd) && (brushGreen == tmpLastGreenEnd) && (brushBlue == tmpLastBlueEnd))
								{
									strokePaint.setStrokeWidth(brushSize);
									strokePaint.setColor(brushColor);
									strokePaint.setAlpha((opacity  * 255 / 100));
										targetCanvas.drawPath(path, strokePaint);
								}
								else
							{
								for(int i = 0; i < pieceCount; i++)
								{
									float[] linePos0 = new float[2], linePos1 = new float[2];
									float currentPos = lineLen2 * i / pieceCount, nextPos = 
										(i + 1) * lineLen2 / pieceCount;
									linePM2.getPosTan(currentPos, linePos0, lineDir2);
									linePM2.getPosTan(nextPos, linePos1, lineDir2);
									strokePaint.setStrokeWidth(tmpLastWidth + i * 
											widthChange / pieceCount);
									int colorValue = ((tmpLastRedEnd + ((brushRed - 
											tmpLastRedEnd) * i / pieceCount)) << 16) + 
											((tmpLastGreenEnd + ((brushGreen - 
											tmpLastGreenEnd) * i / pieceCount)) << 8) + 
											(tmpLastBlueEnd + ((brushBlue - 
											tmpLastBlueEnd) * i / pieceCount)) + 
											0xFF000000;
									strokePaint.setColor(colorValue); strokePaint.setAlpha((tmpLastAlpha + 
											((opacity - tmpLastAlpha) * i / pieceCount)) 
											* 255 / 100);
									if(toolMode == 0)	
										baseCanvas.drawLine(linePos0[0], linePos0[1], 
											linePos1[0], linePos1[1], strokePaint);
									else
							secondCanvas.drawLine(linePos0[0], linePos0[1], linePos1[0], linePos1[1],	strokePaint);
									}
								}
							}
						// Red markers at the three window points, with radius capped at
						// dotRadiusLimit.
						overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
						overlayCanvas.drawCircle(startX, startY, Math.min(tmpLastWidthEnd, dotRadiusLimit), dotPaint);
						overlayCanvas.drawCircle(endX, endY, Math.min(tmpLastWidth, dotRadiusLimit), dotPaint);
						overlayCanvas.drawCircle(touchX, touchY, Math.min(brushSize, dotRadiusLimit), dotPaint);
						//更新前次触摸屏的坐标数据
						lastPointX = tmpLastStartX; lastPointY = tmpLastStartY;
						lastStartX = tmpLastEndX; lastStartY = tmpLastEndY;
						lastEndX = touchX;  	lastEndY = touchY;
						lastWidth = brushSize;
						lastWidthEnd = tmpLastWidth;
						lastAlpha = opacity;
						lastAlphaEnd = tmpLastAlpha;
						lastRedEnd = brushRed;
						lastRed = tmpLastRedEnd;
						lastGreenEnd = brushGreen;
						lastGreen = tmpLastGreenEnd;
						lastBlueEnd = brushBlue;
						lastBlue = tmpLastBlueEnd;

				}
			}else if(toolMode == 5 || toolMode == 7)
		{
			if(polyX == null || polyY == null) return 1;
			if(polyX.length == 0 || polyY.length == 0)  return 1;
			tempBitmap = null;
			overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
			resetBrushParams();
			strokePaint.setStrokeWidth(brushSize);
			strokePaint.setColor(brushColor);
			strokePaint.setAlpha((opacity  * 255 / 100));
			xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
			strokePaint.setXfermode(xfermode);   
			Canvas targetCanvas = toolMode == 5 ? baseCanvas : secondCanvas;
			// Sliding window where next lags one behind newX. The first iteration builds a
			// zero-length segment at polyX[0], and the segment built at step i ends at polyX[i-1].
			int lastX = polyX[0], lastY = polyY[0], currentX = polyX[0], currentY = polyY[0], nextX = polyX[0], nextY = polyY[0];
			path.reset(); 				
			path.moveTo(currentX, currentY);
			for(int i = 1; i < polyX.length; i++)
			{
				int newX = polyX[i], newY = polyY[i];
				path.reset();
				path.moveTo(currentX, currentY);
				path.cubicTo(currentX + (nextX - lastX) / 8.0F, (nextY - lastY) / 8.0F + currentY,
						nextX - (newX - currentX) / 8.0F, nextY - (newY - currentY) / 8.0F, nextX, nextY);
				//最后一段与收尾直线一起绘制
				if(i != polyX.length-1) 
					targetCanvas.drawPath(path, strokePaint);
				lastX = currentX;  
				lastY = currentY;
				currentX = nextX;  
				nextX = newX;
				currentY = nextY;
				nextY = newY;
			}
			// The last curve, held back in the loop, gets the straight line to the final point
			// appended and is drawn in one go.
			path.lineTo(nextX, nextY);
			//所有点重合时画一个点
			if(nextX == currentX && nextX == lastX && nextY == currentY && nextY == lastY)	targetCanvas.drawPoint(nextX, nextY, strokePaint);
			else targetCanvas.drawPath(path, strokePaint);
		}
			else if(toolMode == 1 || toolMode == 8)
		{
			if(polyX == null || polyY == null)	return 1;
			if(polyX.length == 0 || polyY.length == 0)	return 1;
			tempBitmap = null;
			overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
			resetBrushParams();
			//以清除模式擦除折线经过的区域
			strokePaint.setStrokeWidth(brushSize * 4.0F);
			// strokePaint keeps CLEAR after this returns. Modes 0/6 and 5/7 set SRC again before
			// drawing with it.
			xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
			strokePaint.setXfermode(xfermode);
			int pointX = polyX[0], pointY = polyY[0];
			for(int i = 0; i < polyX.length; i++)
			{
			int pointX2 = polyX[i], pointY2 = polyY[i];
			Canvas targetCanvas = toolMode == 1 ? baseCanvas : secondCanvas;
			targetCanvas.drawLine(pointX, pointY, pointX2, pointY2, strokePaint);
			pointX = pointX2;   
			pointY = pointY2;
			}
		}
			return toolMode;
			}catch (Throwable e)  {  return -1; }
		}	
}
