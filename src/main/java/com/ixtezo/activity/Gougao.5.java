package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Replays drawing operations on the undo-side layers bm2undo and bm6undo. Stroke history is kept
 * in the r…undo fields between calls.
 */
public class Gougao extends BaseActivity {
	public int rblueold2undo;
	public int rblueoldundo;
	public float rcuxiold2undo;
	public float rcuxioldundo;
	public int rgreenold2undo;
	public int rgreenoldundo;
	public int rredold2undo;
	public int rredoldundo;
	public int rtmd2undo;
	public int rtmdundo;
	public int rxlundo;
	public int rxold2undo;
	public int rxold3undo;
	public int rxoldundo;
	public int ryold2undo;
	public int ryold3undo;
	public int ryoldundo;
	public int rytundo;
	private PorterDuffXfermode xfermode;
	public Bitmap bm1undo = null;
	public Bitmap bm2undo = null;
	public Bitmap bm6undo = null;
	public Canvas c2undo = null;
	public Canvas c6undo = null;
	public Paint paint = null;
	public Paint paintundo = null;

	/**
	 * 在撤销用的画布上重放一步操作
	 * @param b //操作方式 byte  0-轻刷(bm2undo),6-轻刷(bm6undo),1-擦除(bm2undo),8-擦除(bm6undo),2-全擦除,3-增强，4-减弱，5-轻刷坐标组(bm2undo)，7-轻刷坐标组(bm6undo)，11-整张增强，12-整张减弱，13-反向，14-覆盖，15-覆盖后叠加，16、17-模糊
	 * @param x //short X轴坐标
	 * @param y //short Y轴坐标
	 * @param alpha //byte 透明度(百分比)
	 * @param size //float 画笔大小
	 * @param color //int 画笔颜色
	 * @param smooth //byte 笔触流畅度
	 * @param xs //short[]X轴坐标组
	 * @param ys //short[]Y轴坐标组
	 * @return 操作方式；坐标组为空时返回1，出错时返回-1
	 */
	public int executeundo(byte b,short x,short y,byte alpha,float size,int color,byte smooth,short[] xs,short[] ys) {
		try {
			// Alpha arrives as a percentage. For example, 50 becomes 127.
			paintundo.setAlpha(alpha * 255 / 100);
			Path path = new Path();
			// Every whole-layer operation drops the saved stroke tail bm1undo, so a later light
			// stroke does not paste an old region over the new result.
			if (b == 2) {//全擦除
				bm1undo = null;roldclearundo();
			}else if (b == 16) {//模糊
				// An empty or missing coordinate group returns 1 without touching any layer.
				if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
					return 1;//直接退出
				}
				bm1undo = null;roldclearundo();
				for (int i=0;i<xs.length;i++) {
					blurundo(xs[i],ys[i],1,size,alpha);
				}
			} else if (b == 17) {//模糊
				if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
					return 1;//直接退出
				}
				bm1undo = null;roldclearundo();
				for (int i=0;i<xs.length;i++) {
					blurundo(xs[i],ys[i],6,size,alpha);
				}
			} else if (b == 3) {//增强
				int []pixs2 = new int[bm2undo.getWidth()*bm2undo.getHeight()];
				bm2undo.getPixels(pixs2,0,bm2undo.getWidth(),0,0,bm2undo.getWidth(),bm2undo.getHeight());
				for (int i=0;i<bm2undo.getHeight();i++) {
					for (int j=0;j<bm2undo.getWidth();j++) {
						// Despite its name, redOld holds the alpha byte (bits 24-31). Only alpha
						// is scaled and RGB is kept. For example, 200 becomes 250, and 220 is
						// clamped to 255.
						int redOld = (pixs2[i*bm2undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*5/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm2undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm2undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm2undo = Bitmap.createBitmap(pixs2,bm2undo.getWidth(),bm2undo.getHeight(),Bitmap.Config.ARGB_8888);
				// Canvas needs a mutable bitmap, and a bitmap built from a pixel array is
				// immutable. That is why each rebuilt layer is copied and gets a new canvas.
				bm2undo = bm2undo.copy(Bitmap.Config.ARGB_8888,true);
				c2undo = new Canvas(bm2undo);
				bm1undo = null;roldclearundo();
			}  else if (b == 4) {//减弱
				int []pixs2 = new int[bm2undo.getWidth()*bm2undo.getHeight()];
				bm2undo.getPixels(pixs2,0,bm2undo.getWidth(),0,0,bm2undo.getWidth(),bm2undo.getHeight());
				for (int i=0;i<bm2undo.getHeight();i++) {
					for (int j=0;j<bm2undo.getWidth();j++) {
						int redOld = (pixs2[i*bm2undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*3/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm2undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm2undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm2undo = Bitmap.createBitmap(pixs2,bm2undo.getWidth(),bm2undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm2undo = bm2undo.copy(Bitmap.Config.ARGB_8888,true);
				c2undo = new Canvas(bm2undo);
				bm1undo = null;roldclearundo();
			} else if (b == 11) {//整张增强
				int []pixs2 = new int[bm6undo.getWidth()*bm6undo.getHeight()];
				bm6undo.getPixels(pixs2,0,bm6undo.getWidth(),0,0,bm6undo.getWidth(),bm6undo.getHeight());
				for (int i=0;i<bm6undo.getHeight();i++) {
					for (int j=0;j<bm6undo.getWidth();j++) {
						int redOld = (pixs2[i*bm6undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*5/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm6undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm6undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm6undo = Bitmap.createBitmap(pixs2,bm6undo.getWidth(),bm6undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm6undo = bm6undo.copy(Bitmap.Config.ARGB_8888,true);
				c6undo = new Canvas(bm6undo);
				bm1undo = null;roldclearundo();
			}  else if (b == 12) {//整张减弱
				int []pixs2 = new int[bm6undo.getWidth()*bm6undo.getHeight()];
				bm6undo.getPixels(pixs2,0,bm6undo.getWidth(),0,0,bm6undo.getWidth(),bm6undo.getHeight());
				for (int i=0;i<bm6undo.getHeight();i++) {
					for (int j=0;j<bm6undo.getWidth();j++) {
						int redOld = (pixs2[i*bm6undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*3/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm6undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm6undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm6undo = Bitmap.createBitmap(pixs2,bm6undo.getWidth(),bm6undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm6undo = bm6undo.copy(Bitmap.Config.ARGB_8888,true);
				c6undo = new Canvas(bm6undo);
				bm1undo = null;roldclearundo();
			} else if (b == 13) {//反向
				Bitmap bitmapTemp;
				// After the bitmaps are swapped, both canvases are rebuilt so each one draws into
				// the bitmap with its own name.
				bitmapTemp = bm2undo;bm2undo = bm6undo;bm6undo = bitmapTemp;
				c2undo = new Canvas(bm2undo);
				c6undo = new Canvas(bm6undo);
				bm1undo = null;roldclearundo();
			} else if (b == 14) {//覆盖
				Paint pa = new Paint();pa.setAlpha(255);
				Rect dist = new Rect(0,0,bm2undo.getWidth(),bm2undo.getHeight());
				Rect drawRect = new Rect(0,0,bm6undo.getWidth(),bm6undo.getHeight());
				// bm2undo is stretched to fill all of bm6undo.
				c6undo.drawBitmap(bm2undo,dist,drawRect,pa);//由bm2undo覆盖到bm6undo
				bm1undo = null;roldclearundo();
			} else if (b == 15) {//覆盖后叠加
				Paint pa = new Paint();pa.setAlpha(255);
				Rect dist = new Rect(0,0,bm6undo.getWidth(),bm6undo.getHeight());
				Rect drawRect = new Rect(0,0,bm2undo.getWidth(),bm2undo.getHeight());
				c2undo.drawBitmap(bm6undo,dist,drawRect,pa);//由bm6undo覆盖到bm2undo
				bm1undo = null;roldclearundo();
			} else if (b == 1 || b == 8) {//擦除
                if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
                    return 1;//直接退出
                }
				bm1undo = null;roldclearundo();
				// Erasing uses a stroke four times the brush size, and CLEAR makes the covered
				// pixels transparent. The first segment runs from xs[0] to itself.
				paintundo.setStrokeWidth(size*4);
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
				paintundo.setXfermode(xfermode);
				int x4 = xs[0];
				int y4 = ys[0];
				for (int i=0;i<xs.length;i++) {
					int x3 = xs[i];
					int y3 = ys[i];//之后的坐标
					if (b == 1) {
						c2undo.drawLine(x4,y4,x3,y3,paintundo);
					} else {
						c6undo.drawLine(x4,y4,x3,y3,paintundo);
					}
					x4 = x3;y4 = y3;
				}
			} else if (b == 5 || b == 7) {//轻刷坐标组，只有一个点时直接显示成点
                if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
                    return 1;//直接退出
                }
				bm1undo = null;roldclearundo();
				paintundo.setStrokeWidth(size);
				paintundo.setColor(color);
				paintundo.setAlpha(alpha * 255 / 100);
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
				paintundo.setXfermode(xfermode);
				//每段从(x5,y5)画到(x4,y4)，(xOld,yOld)为之前的坐标，(x3,y3)为之后的坐标
				int xOld = xs[0],yOld = ys[0],x5 = xs[0],y5 = ys[0],x4 = xs[0],y4 = ys[0];
				path.reset();path.moveTo(x5,y5);
				// Each cubic uses control points offset by 1/8 of the neighbouring chords. The
				// last segment is not drawn inside the loop. It is finished with lineTo and drawn
				// once below.
				for (int i=1;i<xs.length;i++) {
					int x3 = xs[i];
					int y3 = ys[i];//之后的坐标
					path.reset();path.moveTo(x5,y5);
					path.cubicTo(x5+(x4-xOld)/8f,y5+(y4-yOld)/8f,x4-(x3-x5)/8f,y4-(y3-y5)/8f,x4,y4);
					if (i!=xs.length-1) {
						if (b == 5) {
							c2undo.drawPath(path,paintundo);
						} else {
							c6undo.drawPath(path,paintundo);
						}
					}
					xOld = x5;yOld = y5;
					x5 = x4;y5 = y4;
					x4 = x3;y4 = y3;
				}
				path.lineTo(x4,y4);
				if (b == 5) {
					// With a single point, or all points identical, the path has no length, so a
					// point is drawn instead.
					if (x4==x5&&x4==xOld&&y4==y5&&y4==yOld) {//起始和结束相同
						c2undo.drawPoint(x4,y4,paintundo);
					} else {
						c2undo.drawPath(path,paintundo);
					}
				} else {
					if (x4==x5&&x4==xOld&&y4==y5&&y4==yOld) {//起始和结束相同
						c6undo.drawPoint(x4,y4,paintundo);
					} else {
						c6undo.drawPath(path,paintundo);
					}
				}
			} else if (b == 0 || b == 6) {//轻刷，(x3,y3)、(x2,y2)、(xOld,yOld)为之前的坐标，(x,y)为当前坐标
				paintundo.setStrokeWidth(size);
				paintundo.setColor(color);
				paintundo.setAlpha(alpha * 255 / 100);
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
				paintundo.setXfermode(xfermode);
				int x3 = rxold3undo,y3 = ryold3undo,x2 = rxold2undo,y2 = ryold2undo,xOld = rxoldundo,yOld = ryoldundo;
				float widthOld = rcuxioldundo,widthOld2 = rcuxiold2undo;
				int alphaOld = rtmdundo,alphaOld2 = rtmd2undo;
				int redOld = rredoldundo,redOld2 = rredold2undo;
				int blueOld = rblueoldundo,blueOld2 = rblueold2undo;
				int greenOld = rgreenoldundo,greenOld2 = rgreenold2undo;
				int blue = color&0xff,green = (color&0xff00)>>8,red = (color&0xff0000)>>16;
				// A point outside the bitmap is ignored and the history is left untouched, so the
				// next valid point continues from the last stored one.
				if (x<0||x>=bm2undo.getWidth()||y<0||y>=bm2undo.getHeight()) {
					return b;
				}
				// A negative stored coordinate means there is no previous point. The whole history
				// is seeded from the current point, so the first segment has zero length.
				if (xOld<0||yOld<0||x2<0||y2<0||x3<0||y3<0) {//之前的坐标无效时都取当前点
					xOld=x;yOld=y;x2=x;y2=y;x3=x;y3=y;
					widthOld=size;widthOld2=size;alphaOld=alpha;alphaOld2=alpha;
					redOld=red;redOld2=red;greenOld=green;greenOld2=green;blueOld=blue;blueOld2=blue;
				}
				// smooth scales the control-point offsets. For example, 25 gives 0.5 of the
				// neighbouring chord and 50 gives the full chord.
				float scale = smooth/50f;
				// The previous segment was drawn before the next point was known. Its saved
				// background is pasted back here, and the segment is then redrawn below with the
				// real following point as its tangent. This restore must come before any new
				// drawing.
				if (bm1undo != null && rxlundo >= 0 && rytundo >= 0) {//先还原上次保存的区域
					Rect dist = new Rect(0,0,bm1undo.getWidth(),bm1undo.getHeight());
					int undoTailX = rxlundo;int undoTailY = rytundo;
					if (undoTailX >= 0 && undoTailY >= 0) {
						Rect drawRect = new Rect(undoTailX,undoTailY,undoTailX+bm1undo.getWidth(),undoTailY+bm1undo.getHeight());
						Paint pa = new Paint();pa.setAlpha(255);
						pa.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						if (b == 0) {
							c2undo.drawBitmap(bm1undo,dist,drawRect,pa);
						} else {
							c6undo.drawBitmap(bm1undo,dist,drawRect,pa);
						}
					}
				}
				//重画上一段
				if (x2==xOld&&y2==yOld) {
					paintundo.setStrokeWidth(widthOld);
					// Subtracting 16777216 is the same as adding 0xFF000000, which forces the
					// colour fully opaque before setAlpha applies the real alpha. For example, red
					// 255, green 0, blue 0 gives 0xFFFF0000.
					paintundo.setColor((redOld2 << 16) + (greenOld2 << 8) + blueOld2 - 16777216);
					paintundo.setAlpha(alphaOld*255/100);
					if (b == 0) {
						c2undo.drawLine(x2,y2,xOld,yOld,paintundo);
					} else {
						c6undo.drawLine(x2,y2,xOld,yOld,paintundo);
					}
				} else {
					path.reset();path.moveTo(x2,y2);
					path.cubicTo(x2+(xOld-x3)*scale,y2+(yOld-y3)*scale,xOld-(x-x2)*scale,yOld-(y-y2)*scale,xOld,yOld);
					float widthSpace = widthOld - widthOld2;//宽度增量
					if (Math.abs(widthSpace) < 0.02f && alphaOld == alphaOld2 && redOld == redOld2 && greenOld == greenOld2 && blueOld == blueOld2){
						paintundo.setStrokeWidth(widthOld);
						paintundo.setColor((redOld2 << 16) + (greenOld2 << 8) + blueOld2 - 16777216);
						paintundo.setAlpha(alphaOld*255/100);
						if (b == 0) {
							c2undo.drawPath(path,paintundo);
						} else {
							c6undo.drawPath(path,paintundo);
						}
					} else {//宽度、透明度或颜色有变化时分段渐变
						PathMeasure pathMeasure = new PathMeasure(path,false);
						float length = pathMeasure.getLength();
						int len = (int)length;
						// The number of gradient steps is length/5, clamped to 5..25. A colour
						// change needs finer steps, so it uses length/2 clamped to 10..100. For
						// example, length 80 gives 16 steps, or 40 when the colour changes.
						int n = len/5;
						if (n<5) {
							n = 5;
						} else if (n>25) {
							n = 25;
						}
						if (redOld != redOld2 || greenOld != greenOld2 || blueOld != blueOld2) {//颜色不一样时
							n = len/2;
							if (n<10) {
								n = 10;
							} else if (n>100) {
								n = 100;
							}
						}
						float tany[] = new float[2];
						float startPic[] = new float[2];//某点的坐标
						float endPic[]= new float[2];
						for (int i=0;i<=n;i++) {
							pathMeasure.getPosTan(length*i/n,startPic,tany);//得到某点的坐标
							pathMeasure.getPosTan((i+1)*length/n,endPic,tany);
							// Width, colour and alpha ramp from the older point's values to the
							// newer ones along the segment. For example, widths 4 to 8 over 8
							// steps go 4, 4.5, … 7.5.
							paintundo.setStrokeWidth(widthOld2+i*widthSpace/n);
							paintundo.setColor((((redOld-redOld2)*i/n+redOld2) << 16) + (((greenOld-greenOld2)*i/n+greenOld2) << 8) + (blueOld2+(blueOld-blueOld2)*i/n) - 16777216);
							paintundo.setAlpha((alphaOld2+(alphaOld-alphaOld2)*i/n)*255/100);
							if (b == 0) {
								c2undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							} else {
								c6undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							}
						}
					}
				}
				//画当前段，并保存其覆盖的区域以便下次还原
				if(x==xOld&&y==yOld){
					bm1undo=null;
					paintundo.setStrokeWidth(size);
					paintundo.setColor(color);
					paintundo.setAlpha(alpha * 255 / 100);
					if (b == 0) {
						c2undo.drawLine(xOld,yOld,x,y,paintundo);
					} else {
						c6undo.drawLine(xOld,yOld,x,y,paintundo);
					}
				}else{
					float x3Real = xOld+(x-x2)*scale;
					float y3Real = yOld+(y-y2)*scale;
					float xOldReal = x-(x-xOld)*scale;
					float yOldReal = y-(y-yOld)*scale;
					path.reset();path.moveTo(xOld,yOld);
					path.cubicTo(x3Real,y3Real,xOldReal,yOldReal,x,y);
					PathMeasure pathMeasure = new PathMeasure(path,false);
					float length = pathMeasure.getLength();
					int len = (int)length;
					int n = len/5;
					if (n<5) {
						n = 5;
					} else if (n>25) {
						n = 25;
					}
					if (redOld != red || greenOld != green || blueOld != blue) {//不一样时
						n = len/2;
						if (n<10) {
							n = 10;
						} else if (n>100) {
							n = 100;
						}
					}
					float cord[] = new float[2];//某点的坐标
					float tany[] = new float[2];
					float maxX = 0;float minX = 10000;
					float maxY = 0;float minY = 10000;
					for (int i=0;i<=n;i++) {
						pathMeasure.getPosTan(i*length/n,cord,tany);//得到某点的坐标
						if(cord[0]<minX)
							minX = cord[0];
						if(cord[0]>maxX)
							maxX = cord[0];
						if(cord[1]<minY)
							minY = cord[1];
						if(cord[1]>maxY)
							maxY = cord[1];
					}
					double dou1 = Math.ceil(size);
					// The margin is the larger of the brush size and a third of the curve's
					// extent. For example, x spanning 100..160 with size 4 gives a margin of 20,
					// so left is 80 and right is 180. The result is then clamped to the bitmap.
					int left = (int)(minX-Math.max(dou1,Math.abs(maxX-minX)/3f));
					int top = (int)(minY-Math.max(dou1,Math.abs(maxY-minY)/3f));
					int right = (int)(maxX+Math.max(dou1,Math.abs(maxX-minX)/3f));
					int bottom = (int)(maxY+Math.max(dou1,Math.abs(maxY-minY)/3f));
					if (left<0) {
						left = 0;
					}
					if (top<0) {
						top = 0;
					}
					if (right>=bm2undo.getWidth()) {
						right = bm2undo.getWidth()-1;
					}
					if (bottom>=bm2undo.getHeight()) {
						bottom = bm2undo.getHeight()-1;
					}
					int tw = right-left;
					int th = bottom-top;
					// Width and height are kept at least 1 so createBitmap never gets an empty
					// region.
					if (tw <1) {
						tw = 1;
					}
					if (th<1) {
						th = 1;
					}
					rxlundo = left;
					rytundo = top;
					if (b == 0) {
						// The region is captured before the current segment is drawn, so the next
						// call can paste it back and erase this provisional segment. The copy
						// makes the saved region a separate mutable bitmap.
						bm1undo = Bitmap.createBitmap(bm2undo,left,top,tw,th);bm1undo = bm1undo.copy(Bitmap.Config.ARGB_8888,true);
					} else {
						bm1undo = Bitmap.createBitmap(bm6undo,left,top,tw,th);bm1undo = bm1undo.copy(Bitmap.Config.ARGB_8888,true);
					}
					float widthSpace = size - widthOld;//宽度增量
					if (Math.abs(widthSpace) < 0.02f && alpha == alphaOld && red == redOld && green == greenOld && blue == blueOld){
						paintundo.setStrokeWidth(size);
						paintundo.setColor(color);
						paintundo.setAlpha(alpha * 255 / 100);
						if (b == 0) {
							c2undo.drawPath(path,paintundo);
						} else {
							c6undo.drawPath(path,paintundo);
						}
					}else {
						for (int i=0;i<n;i++) {
							float startPic[] = new float[2];//某点的坐标
							float endPic[]= new float[2];
							pathMeasure.getPosTan(length*i/n,startPic,tany);//得到某点的坐标  
							pathMeasure.getPosTan((i+1)*length/n,endPic,tany);  
							paintundo.setStrokeWidth(widthOld+i*widthSpace/n);
							paintundo.setColor(((redOld+(red-redOld)*i/n) << 16) + ((greenOld+(green-greenOld)*i/n) << 8) + (blueOld+(blue-blueOld)*i/n) - 16777216);
							paintundo.setAlpha((alphaOld+(alpha-alphaOld)*i/n)*255/100);
							if (b == 0) {
								c2undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							} else {
								c6undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							}
						}
					}
				}
				// History shifts by one point, so the next call sees the three points before it,
				// along with the matching widths, alphas and colours.
				rxold3undo = x2;ryold3undo = y2;rxold2undo = xOld;ryold2undo = yOld;rxoldundo = x;ryoldundo = y;
				rcuxioldundo = size;rcuxiold2undo = widthOld;rtmdundo = alpha;rtmd2undo = alphaOld;
				rredoldundo = red;rredold2undo = redOld;rgreenoldundo = green;rgreenold2undo = greenOld;rblueoldundo = blue;rblueold2undo = blueOld;
			}
		} catch (Throwable ex) {
			b=-1;
		}
		return b;
	}
}
