package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageButton;

/**
 * Drawing activity that replays stroke commands onto two layers: baseLayerCopy through
 * baseCopyCanvas and colorBitmap through canvasE. Any branch that replaces one of these bitmaps
 * also rebuilds its canvas, so each pair stays bound.
 */
@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity{
	public Paint fillPaint=null;
	public Canvas canvasE=null;
	public Bitmap colorBitmap=null,baseLayerCopy=null,tempBitmap2=null;
	public Canvas baseCopyCanvas=null;
	/**
	 * Top-left of tempBitmap2 in layer coordinates; only meaningful while tempBitmap2 is non-null.
	 */
	public int bitmapOffsetX,bitmapOffsetY;
	public ImageButton bendToolButton;
	public int alpha, lastAlpha2;
	public int colorRed, colorBlue, colorGreen;
	public int lastColorRed, lastColorBlue, lastColorGreen;
	/**
	 * Point history for the live stroke (colorID 0/6): lastX3,lastY2 is the point two calls back,
	 * lastX2,lastY1 the previous one, and lastX1,lastStartY2 the latest. A negative value means
	 * there is no history, and the next point seeds all three.
	 */
	public int lastX1,lastY1,lastX2,lastY2,lastX3,lastStartY2;
	/**
	 * Width, percent alpha and colour are kept the same way. savedO, alpha and colorRed/Green/Blue
	 * belong to the latest point; lastStrokeWidth, lastAlpha2 and lastColor* belong to the one
	 * before it.
	 */
	public float lastStrokeWidth;
	public float savedO;
	// 按colorID执行一次绘制操作：参数点为空时返回1，出错返回-1，否则返回colorID
	public int drawStroke2(byte colorID, short X, short Y,byte anInt1,float aFloat2,int anInt2,byte anInt3,short[] shorts1,short[] shorts2) {
		// Any Throwable, including running out of memory in the bitmap copies, returns -1. Fields
		// already changed before the failure stay changed.
		try{
		// anInt1 is a percentage, so 50 gives alpha 127.
		fillPaint.setAlpha(anInt1*255/100);
		Path colorPath=new Path();
			if(colorID==2){
				// Every branch except 0/6 drops the saved patch and calls resetDrawParams, so a
				// live stroke never continues across another command.
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==18||colorID==19){ if(shorts1==null||shorts2==null||shorts1.length==0||shorts2.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				Paint p1 = new Paint();
				p1.setStyle(Paint.Style.FILL);
				p1.setColor(anInt2);
				p1.setAlpha(anInt1*255/100);
				Path path=new Path();
				path.setFillType(Path.FillType.EVEN_ODD);
				path.reset();
				short prevX = shorts1[0];
				short prevY = shorts2[0];
				path.moveTo(prevX, prevY);
				// Each interior point becomes a quadratic control point, and the curve ends at the
				// midpoint to the next point. The loop stops before the last point, which is
				// joined with a straight line. Even-odd fill leaves holes where the outline
				// overlaps itself.
				for(int i = 1; i < shorts1.length-1; i++){
					short curX = shorts1[i];
					short curY = shorts2[i];
					path.quadTo(prevX, prevY, (prevX + curX) / 2, (prevY + curY) / 2);
					prevX = curX;
					prevY = curY;
				}
					path.lineTo(shorts1[shorts1.length-1], shorts2[shorts2.length-1]);
					path.close();
					if(colorID==18) baseCopyCanvas.drawPath(path, p1);else canvasE.drawPath(path, p1);
			}else if(colorID==16){ if(shorts1==null||shorts2==null||shorts1.length==0||shorts2.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				// shorts2 must hold at least as many entries as shorts1.
				for(int i=0;i<shorts1.length;i++) drawSoftBrush(shorts1[i],shorts2[i],1,aFloat2,anInt1);
			}else if(colorID==17){ if(shorts1==null||shorts2==null||shorts1.length==0||shorts2.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				for(int i=0;i<shorts1.length;i++) drawSoftBrush(shorts1[i],shorts2[i],6,aFloat2,anInt1);
			}else if(colorID==3){
				int []pixels=new int[baseLayerCopy.getWidth()*baseLayerCopy.getHeight()];
				baseLayerCopy.getPixels(pixels,0,baseLayerCopy.getWidth(),0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				for(int i=0;i<baseLayerCopy.getHeight();i++){
					for(int j=0;j<baseLayerCopy.getWidth();j++){
						// The top byte is read as 0..255. For example, alpha 200 becomes 250,
						// while 220 would give 275 and is clamped to 255.
						int alpha=(pixels[j+i*baseLayerCopy.getWidth()]>>24&0xff)*5/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*baseLayerCopy.getWidth()]=pixels[j+i*baseLayerCopy.getWidth()]&0xffffff|alpha<<24;
					}
				}
				// createBitmap from a pixel array is immutable, hence the mutable copy. The canvas
				// must be rebuilt because the old one still draws into the replaced bitmap.
				baseLayerCopy = Bitmap.createBitmap(
						pixels,
						baseLayerCopy.getWidth(),
						baseLayerCopy.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCopyCanvas = new Canvas(baseLayerCopy);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==4){
				int []pixels=new int[baseLayerCopy.getWidth()*baseLayerCopy.getHeight()];
				baseLayerCopy.getPixels(pixels,0,baseLayerCopy.getWidth(),0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				for(int i=0;i<baseLayerCopy.getHeight();i++){
					for(int j=0;j<baseLayerCopy.getWidth();j++){
						// Alpha 200 becomes 150; the clamp never fires for this factor.
						int alpha=(pixels[j+i*baseLayerCopy.getWidth()]>>24&0xff)*3/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*baseLayerCopy.getWidth()]=pixels[j+i*baseLayerCopy.getWidth()]&0xffffff|alpha<<24;
					}
				}
				baseLayerCopy = Bitmap.createBitmap(
						pixels,
						baseLayerCopy.getWidth(),
						baseLayerCopy.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCopyCanvas = new Canvas(baseLayerCopy);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==11){
				int []pixels=new int[colorBitmap.getWidth()*colorBitmap.getHeight()];
				colorBitmap.getPixels(pixels,0,colorBitmap.getWidth(),0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				for(int i=0;i<colorBitmap.getHeight();i++){
					for(int j=0;j<colorBitmap.getWidth();j++){
						int alpha=(pixels[j+i*colorBitmap.getWidth()]>>24&0xff)*5/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*colorBitmap.getWidth()]=pixels[j+i*colorBitmap.getWidth()]&0xffffff|alpha<<24;
					}
				}
				colorBitmap = Bitmap.createBitmap(
						pixels,
						colorBitmap.getWidth(),
						colorBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				canvasE = new Canvas(colorBitmap);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==12){
				int []pixels=new int[colorBitmap.getWidth()*colorBitmap.getHeight()];
				colorBitmap.getPixels(pixels,0,colorBitmap.getWidth(),0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				for(int i=0;i<colorBitmap.getHeight();i++){
					for(int j=0;j<colorBitmap.getWidth();j++){
						int alpha=(pixels[j+i*colorBitmap.getWidth()]>>24&0xff)*3/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*colorBitmap.getWidth()]=pixels[j+i*colorBitmap.getWidth()]&0xffffff|alpha<<24;
					}
				}
				colorBitmap = Bitmap.createBitmap(
						pixels,
						colorBitmap.getWidth(),
						colorBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				canvasE = new Canvas(colorBitmap);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==13){
				// Swapping the bitmaps alone would leave each canvas drawing into the other layer,
				// so both canvases are recreated.
				Bitmap temp=baseLayerCopy;
				baseLayerCopy=colorBitmap;
				colorBitmap=temp;
				baseCopyCanvas = new Canvas(baseLayerCopy);
				canvasE = new Canvas(colorBitmap);
				tempBitmap2 = null;
				resetDrawParams();
				//交换数据
			}else if(colorID==14){
				//colorBitmap同步为baseLayerCopy
				Paint pt=new Paint();
				pt.setAlpha(255);
				// The rects scale the source if the two layers differ in size.
				Rect src=new Rect(0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				Rect dst=new Rect(0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				canvasE.drawBitmap(baseLayerCopy,src,dst,pt);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==15){
				//baseLayerCopy同步为colorBitmap
				Paint pt=new Paint();
				pt.setAlpha(255);
				Rect src=new Rect(0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				Rect dst=new Rect(0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				baseCopyCanvas.drawBitmap(colorBitmap,src,dst,pt);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==1||colorID==8){ if(shorts1==null||shorts2==null||shorts1.length==0||shorts2.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				// The eraser uses four times the given width, and CLEAR ignores colour. The first
				// pass draws a zero-length line at the first point. CLEAR stays on fillPaint until
				// a branch sets SRC.
				fillPaint.setStrokeWidth(aFloat2*4.0f);
				PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
				fillPaint.setXfermode(mode);
				short oldX=shorts1[0];
				short oldY=shorts2[0];
				short newX;
				short newY;
				for(int i=0;i<shorts1.length;i++) {
					newX = shorts1[i];
					newY = shorts2[i];
					(colorID==1?baseCopyCanvas:canvasE).drawLine(oldX, oldY, newX, newY, fillPaint);
					oldX = newX;
					oldY = newY;
				}
			}else if(colorID==5||colorID==7){ if(shorts1==null||shorts2==null||shorts1.length==0||shorts2.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				fillPaint.setStrokeWidth(aFloat2);
				fillPaint.setColor(anInt2);
				fillPaint.setAlpha(anInt1*255/100);
				PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.SRC);
				fillPaint.setXfermode(mode);
				// Sliding window: x0 is the previous point, x1 and x2 are the ends of the segment
				// being built, and x3 is the new point. Control points use 1/8 of the neighbouring
				// chords, so the first iteration yields an empty segment.
				float x0=shorts1[0],x1=shorts1[0],x2=shorts1[0];
				float y0=shorts2[0],y1=shorts2[0],y2=shorts2[0];
				colorPath.reset();
				colorPath.moveTo(x1,y1);
				for(int i=1;i<shorts1.length;i++) {
					float x3 = shorts1[i];
					float y3 = shorts2[i];
					float currentX1=x1;
					float currentX2=x2;
					float currentY1=y1;
					float currentY2=y2;
					colorPath.reset();
					colorPath.moveTo(currentX1,currentY1);
					colorPath.cubicTo(currentX1+(currentX2-x0)/8,
							currentY1+(currentY2-y0)/8,
							currentX2-(x3-currentX1)/8,
							currentY2-(y3-currentY1)/8,currentX2,currentY2);
					// The segment built on the final iteration is not drawn here. It gets the last
					// point appended as a straight line and is drawn once below.
					if(i!=shorts1.length-1) (colorID==5?baseCopyCanvas:canvasE).drawPath(colorPath, fillPaint);
					x0=x1;
					y0=y1;
					x1=x2;
					y1=y2;
					x2=x3;
					y2=y3;
				}
				colorPath.lineTo(x2,y2);
				if(colorID==5) {
					// When the last three points coincide, including a single input point, a dot
					// is drawn instead of an empty path.
					if (x2 != x1 || x2 != x0 || y2 != y1 || y2 != y0)
						baseCopyCanvas.drawPath(colorPath, fillPaint);
					else
						baseCopyCanvas.drawPoint(x2, y2, fillPaint);
				}else{
					if (x2 != x1 || x2 != x0 || y2 != y1 || y2 != y0)
						canvasE.drawPath(colorPath, fillPaint);
					else
						canvasE.drawPoint(x2, y2, fillPaint);
				}
			}else if(colorID==0||colorID==6){
				fillPaint.setStrokeWidth(aFloat2);
				fillPaint.setColor(anInt2);
				fillPaint.setAlpha(anInt1*255/100);
				PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.SRC);
				fillPaint.setXfermode(mode);
				int m1=lastX3,m2=lastY2,m3=lastX2,m4=lastY1,l1=lastX1,l2=lastStartY2;
				float o=savedO,o2=lastStrokeWidth;
				int trans1=alpha,trans2=lastAlpha2;
				int r1=colorRed,r2=lastColorRed,b1=colorBlue,b2=lastColorBlue;
				int g1=colorGreen,g2=lastColorGreen;
				// anInt2 is ARGB: y1 is blue, y2 green and y3 red.
				int y1=anInt2&0xff;
				int y2=(anInt2&0xff00)>>8;
				int y3=(anInt2&0xff0000)>>16;
				// Points outside baseLayerCopy draw nothing and leave the history unchanged.
				if (X>=0&&X<baseLayerCopy.getWidth()&&Y>=0&&Y<baseLayerCopy.getHeight()){
					if(!(l1>=0&&l2>=0&&m3>=0&&m4>=0&&m1>=0&&m2>=0)){
							m1=m3=l1=X;
							m2=m4=l2=Y;
							o2=o=aFloat2;
							trans1=trans2=anInt1;
							r1=r2=y3;
							g1=g2=y2;
							b1=b2=y1;
					}
					// The segment from start (m3,m4) to control (l1,l2) was drawn provisionally on
					// the last call. It is redrawn now that X,Y fixes its end tangent, with m1,m2
					// giving the start tangent.
					float startX2=m3,startY2=m4;
					float controlX1=l1,controlY1=l2;
					// Tension: anInt3 of 25 gives 0.5.
					float an=anInt3;
					an=an/50;
					// First restore the pixels saved under the provisional segment. SRC replaces
					// alpha instead of blending it.
					if(tempBitmap2!=null&&bitmapOffsetX>=0&&bitmapOffsetY>=0) {
						Rect src=new Rect(0,0,tempBitmap2.getWidth(),tempBitmap2.getHeight());
						int x=bitmapOffsetX;
						int y=bitmapOffsetY;
						if(x>=0&&y>=0) {
							Rect dst = new Rect(x, y, tempBitmap2.getWidth()+x, tempBitmap2.getHeight()+y);
							Paint pt = new Paint();
							pt.setAlpha(255);
							pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							(colorID == 0 ? baseCopyCanvas : canvasE).drawBitmap(tempBitmap2, src, dst, pt);
						}
					}
					if(m3==l1&&m4==l2){ //drawLine不能用那个path
						fillPaint.setStrokeWidth(o);
						// Shift binds looser than +. Subtracting 16777216 sets the alpha byte to
						// 0xFF, and setAlpha then overrides it.
						fillPaint.setColor((r2<<16)+(g2<<8)+b2-16777216);
						fillPaint.setAlpha(255*trans1/100);
						(colorID==0?baseCopyCanvas:canvasE).drawLine(startX2,startY2,controlX1,controlY1,fillPaint);
					} else {
					colorPath.reset();
					colorPath.moveTo(startX2,startY2);
					colorPath.cubicTo(startX2+(controlX1-m1)*an,startY2+(controlY1-m2)*an,
							controlX1-(X-m3)*an,controlY1-(Y-m4)*an,
							controlX1,controlY1);
					// With uniform width (within 0.02), alpha and colour, the path is drawn once.
					// Otherwise pieces interpolate from the start point's values (o2, trans2, r2)
					// to the latest point's (o, trans1, r1).
					if(Math.abs(o-o2)<0.02f&&trans1==trans2&&r1==r2&&g1==g2&&b1==b2){
						fillPaint.setStrokeWidth(o);
						fillPaint.setColor((r2<<16)+(g2<<8)+b2-16777216);
						fillPaint.setAlpha(255*trans1/100);
						(colorID==0?baseCopyCanvas:canvasE).drawPath(colorPath,fillPaint);
					} else {
						PathMeasure measure = new PathMeasure(colorPath, false);// 创建PathMeasure
						float length = measure.getLength();
						// A length of 60 gives 12 pieces, or 30 when the colour changes.
						int segment = (int) length / 5;
						if(segment<5) segment=5;else if(segment>25) segment=25;
						if(r1!=r2||g1!=g2||b1!=b2){//颜色不同渐变色阶增加
							segment=(int) length / 2;
							if(segment<10) segment=10;else if(segment>100) segment=100;
						}
						float[] pos = new float[2];
						float[] tan = new float[2];
						// 按段取路径上的点并画出来
						for (int i = 0; i <= segment; i++) {
							// 获取当前位置
							measure.getPosTan(length * i / segment, pos, tan);
							float mx = pos[0], my = pos[1];
							// On the last pass the distance passes the end. PathMeasure pins it to
							// the length, so the last pass draws a dot with the end values.
							measure.getPosTan(length * (i + 1) / segment, pos, tan);
							float mx1 = pos[0], my1 = pos[1];
							fillPaint.setStrokeWidth(o2+i*(o-o2)/segment);
							fillPaint.setColor(((r1-r2)*i/segment+r2<<16)+
								((g1-g2)*i/segment+g2<<8)+
								(b2+(b1-b2)*i/segment)-16777216);
							fillPaint.setAlpha(255*(trans2+(trans1-trans2)*i/segment)/100);
							if(colorID==0) baseCopyCanvas.drawLine(mx,my,mx1,my1,fillPaint); else
							canvasE.drawLine(mx,my,mx1,my1,fillPaint);
						}
					}
					}
					// A repeated point draws a dot and drops the patch, so the next call has
					// nothing to restore.
					if(l1==X&&l2==Y){
						tempBitmap2=null;
						fillPaint.setStrokeWidth(aFloat2);
						fillPaint.setColor(anInt2);
						fillPaint.setAlpha(anInt1*255/100);
						(colorID==0?baseCopyCanvas:canvasE).drawLine(controlX1,controlY1,X,Y,fillPaint);
					} else {
						float x3 = X;
						float y30 = Y;
						// The new end has no following point yet, so its tangent looks back only
						// to l1.
						float currentX1 = controlX1 + (x3 - m3) * an;
						float currentX2 = x3 - (x3 - l1) * an;
						float currentY1 = controlY1 + (y30 - m4) * an;
						float currentY2 = y30 - (y30 - l2) * an;
						colorPath.reset();
						colorPath.moveTo(controlX1, controlY1);
						colorPath.cubicTo(currentX1, currentY1,
							currentX2, currentY2, x3, y30);
						PathMeasure measure = new PathMeasure(colorPath, false);// 创建PathMeasure
						float length = measure.getLength();
						int segment = (int) length / 5;
						if(segment<5) segment=5;else if(segment>25) segment=25;
						if(r1!=y3||g1!=y2||b1!=y1){//颜色不同渐变色阶增加
							segment=(int) length / 2;
							if(segment<10) segment=10;else if(segment>100) segment=100;
						}
						float pos[]=new float[2];
						float tan[]=new float[2];
						// 计算新段的包围盒
						float minX=10000,minY=10000,maxX=0,maxY=0;
						for (int i = 0; i <= segment; i++) {
							measure.getPosTan(i * length / segment, pos, tan);
							if(minX>pos[0]) minX=pos[0];
							if(maxX<pos[0]) maxX=pos[0];
							if(minY>pos[1]) minY=pos[1];
							if(maxY<pos[1]) maxY=pos[1];
						}
						// 保存新段下方的区域，下次调用时先用它还原
						int left=(int)(minX-Math.max(Math.ceil(aFloat2),Math.abs(maxX-minX)/3f));
						int top=(int)(minY-Math.max(Math.ceil(aFloat2),Math.abs(maxY-minY)/3f));
						int right=(int)(maxX+Math.max(Math.ceil(aFloat2),Math.abs(maxX-minX)/3f));
						int bottom=(int)(maxY+Math.max(Math.ceil(aFloat2),Math.abs(maxY-minY)/3f));
						if(left<0) left=0;
						if(top<0) top=0;
						if(right>=baseLayerCopy.getWidth()) right=baseLayerCopy.getWidth()-1;
						if(bottom>=baseLayerCopy.getHeight()) bottom=baseLayerCopy.getHeight()-1;
						int w=right-left;
						int h=bottom-top;
						if(w<1) w=1;
						if(h<1) h=1;
						bitmapOffsetX=left;
						bitmapOffsetY=top;
						// This must be captured before the provisional piece is drawn, and from
						// the layer its canvas targets. Otherwise the patch would contain the
						// stroke itself.
						tempBitmap2=Bitmap.createBitmap(colorID==0?baseLayerCopy:colorBitmap,left,top,w,h).copy(Bitmap.Config.ARGB_8888,true);
						// Interpolation here runs from the latest point's values to the current
						// arguments. i stops below segment, so no end dot is drawn.
						if(Math.abs(aFloat2-o)<0.02f&&anInt1==trans1&&y3==r1&&y2==g1&&y1==b1){
							fillPaint.setStrokeWidth(aFloat2);
							fillPaint.setColor(anInt2);
							fillPaint.setAlpha(anInt1*255/100);
							(colorID==0?baseCopyCanvas:canvasE).drawPath(colorPath,fillPaint);
						} else {
							// 按段取路径上的点并画出来
							for (int i = 0; i < segment; i++) {
								// 获取当前位置
								measure.getPosTan(length * i / segment, pos, tan);
								float mx = pos[0], my = pos[1];
								measure.getPosTan(length * (i + 1) / segment, pos, tan);
								float mx1 = pos[0], my1 = pos[1];
								fillPaint.setStrokeWidth(o+i*(aFloat2-o)/segment);
								fillPaint.setColor(((y3-r1)*i/segment+r1<<16)+
									((y2-g1)*i/segment+g1<<8)+
									(b1+(y1-b1)*i/segment)-16777216);
								fillPaint.setAlpha(255*(trans1+(anInt1-trans1)*i/segment)/100);
								if(colorID==0) baseCopyCanvas.drawLine(mx,my,mx1,my1,fillPaint); else
									canvasE.drawLine(mx,my,mx1,my1,fillPaint);
							}
						}
					}
					// Shift the history by one point; widths, alphas and colours shift the same
					// way.
					lastX3 = m3;
					lastY2 = m4;
					lastX2 = l1;
					lastY1 = l2;
					lastX1 = X;
					lastStartY2 =Y;
					savedO =aFloat2;
					lastStrokeWidth =o;
					alpha=anInt1;
					lastAlpha2=trans1;
					colorRed=y3;
					lastColorRed=r1;
					colorBlue=y1;
					lastColorBlue=b1;
					colorGreen=y2;
					lastColorGreen=g1;

				}
			}
	}catch(Throwable t){
		return -1;
	}
		return colorID;
	}
}
