package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class Gougao extends BaseActivity{

	public int rxl,ryt;
	public int rxold3,ryold3;
	public int rxold2,ryold2;
	public int rxold,ryold;
	public float rcuxiold;
	public float rcuxiold2;
	public int rtmd;
	public int rtmd2;
	public int rredold,rgreenold,rblueold;
	public int rredold2,rgreenold2,rblueold2;
	
	public static Bitmap bm2,bm6;
	public Bitmap bm1 = null;
	public Canvas c2 = null,c3 = null,c6 = null;
	public Paint paint = null,paint2 = null;
	public float maxwidth = 10;
	private PorterDuffXfermode xfermode;

	
	public int execute(byte origincode,short newx,short newy,byte a,float cuxi,int colors,byte a1,short[] x,short[] y){
		
		try{

		// a is a percentage and the division is integer: a = 50 gives 12750 / 100 = 127.
		paint.setAlpha((int)(255*a/100));
		Path pathnew = new Path();
		
		// Every operation other than the brush drops bm1 and clears the overlay, so a stale backup
		// is never pasted over a changed layer.
		if(origincode==2){//清空
			bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();
    		
		}else if(origincode==16){//模糊1

        	// Empty point lists return 1 before the layers or the history are touched.
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

    		for(int x1 = 0;x1<x.length;x1++){

    			blur(x[x1],y[x1],1,cuxi,a,false);
    			
    		}

		}else if(origincode==17){//模糊2

        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

    		for(int x1 = 0;x1<x.length;x1++){

    			blur(x[x1],y[x1],6,cuxi,a,false);
    			
    		}

		}else if(origincode==3){//调整裁切层透明度

        
			int bitmapsize = bm2.getWidth()*bm2.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm2.getPixels(buf, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
        	
        	for(int x2=0;x2<bm2.getHeight();x2++){
        		for(int x1=0;x1<bm2.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm2.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			// Integer scaling: 200 becomes 250, and 240 would become 300, so it is clamped
        			// to 255.
        			alpha = alpha * 5/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm2.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	// A bitmap built from a pixel array is immutable. The mutable copy is what lets a new
        	// Canvas draw on it.
        	bm2 = Bitmap.createBitmap(buf, bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c2 = new Canvas(bm2);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==4){//调整裁切层透明度

        
			int bitmapsize = bm2.getWidth()*bm2.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm2.getPixels(buf, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
        	
        	for(int x2=0;x2<bm2.getHeight();x2++){
        		for(int x1=0;x1<bm2.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm2.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 3/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm2.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	bm2 = Bitmap.createBitmap(buf, bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c2 = new Canvas(bm2);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==11){//调整当前层透明度
			
			int bitmapsize = bm6.getWidth()*bm6.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm6.getPixels(buf, 0, bm6.getWidth(), 0, 0, bm6.getWidth(), bm6.getHeight());
        	
        	for(int x2=0;x2<bm6.getHeight();x2++){
        		for(int x1=0;x1<bm6.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm6.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 5/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm6.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	bm6 = Bitmap.createBitmap(buf, bm6.getWidth(), bm6.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c6 = new Canvas(bm6);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==12){//调整当前层透明度
			
			int bitmapsize = bm6.getWidth()*bm6.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm6.getPixels(buf, 0, bm6.getWidth(), 0, 0, bm6.getWidth(), bm6.getHeight());
        	
        	for(int x2=0;x2<bm6.getHeight();x2++){
        		for(int x1=0;x1<bm6.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm6.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 3/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm6.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	bm6 = Bitmap.createBitmap(buf, bm6.getWidth(), bm6.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c6 = new Canvas(bm6);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==13){//交换
			
			// Only references are swapped. The canvases are rebuilt so that c2 and c6 draw on
			// their new bitmaps.
			Bitmap bm2old = bm2;
			
			bm2 = bm6;
			bm6 = bm2old;
        	
        	c2 = new Canvas(bm2);
        	c6 = new Canvas(bm6);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==14){//合并切当前层到第二编辑层
			
			float nowbitmap6transparent = 255;
			
			Paint paint6p = new Paint();
			paint6p.setAlpha((int)nowbitmap6transparent);
			
			Rect bitmap2rect = new Rect(0,0,bm2.getWidth(),bm2.getHeight());
			Rect bitmaprect = new Rect(0,0,bm6.getWidth(),bm6.getHeight());
			
			// bm2 is drawn over bm6 at full alpha, with the source and destination rects
			// stretching it to bm6's size.
			c6.drawBitmap(bm2, bitmap2rect, bitmaprect, paint6p);
	    																
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==15){//合并第二编辑层到切
			
			float nowbitmap6transparent = 255;
			
			Paint paint6p = new Paint();
			paint6p.setAlpha((int)nowbitmap6transparent);
			
			Rect bitmap6rect = new Rect(0,0,bm6.getWidth(),bm6.getHeight());
			Rect bitmaprect = new Rect(0,0,bm2.getWidth(),bm2.getHeight());
			
			c2.drawBitmap(bm6, bitmap6rect, bitmaprect, paint6p);
	    																
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==1 || origincode==8){//擦除线条
			
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

        	// The eraser is four times the stroke width. CLEAR makes covered pixels transparent,
        	// and paint keeps this mode until a drawing operation sets SRC again.
        	paint.setStrokeWidth(cuxi*4);
        	
        	PorterDuffXfermode xlk = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        	paint.setXfermode(xlk);
        	
    		short x1old=x[0],y1old=y[0],x2old,y2old;
        	for(int x1=0;x1<x.length;x1++){
        		x2old = x[x1];
        		y2old = y[x1];

                //画线
        		
        		if(origincode == 1){
            		c2.drawLine(x1old, y1old, x2old, y2old, paint);
        		}else{
            		c6.drawLine(x1old, y1old, x2old, y2old, paint);
        		}
        		
        		x1old = x2old;
        		y1old = y2old;

        	}

		}else if(origincode==5||origincode==7){//平滑曲线
			
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

    		//计算贝塞尔曲线 - 设置宽度
        	paint.setStrokeWidth(cuxi);
        	
    		//计算贝塞尔曲线 - 设置颜色
    		paint.setColor(colors);
    		paint.setAlpha((int)(255*a/100));
    		
    		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    		paint.setXfermode(xfermode);

    		// Every history slot starts at the first point, so the earliest curves collapse onto
    		// it; the loop starts at index 1.
    		short x2old2=x[0],y2old2=y[0],x2old=x[0],y2old=y[0],x1old=x[0],y1old=y[0],x3old=x[0],y3old=y[0];
    		float startx,starty,stopx,stopy;
    		pathnew.reset();
    		pathnew.moveTo(x2old, y2old);
    		
        	for(int x1=1;x1<x.length;x1++){
        		
        		x3old = x[x1];
        		y3old = y[x1];

        		pathnew.reset();
        		pathnew.moveTo(x2old, y2old);
        		
        		//控制点
        		startx = x2old + ((x1old - x2old2)/8.0f);
        		starty = y2old + ((y1old - y2old2)/8.0f);

        		stopx = x1old - ((x3old - x2old)/8.0f);
        		stopy = y1old - ((y3old - y2old)/8.0f);

    			pathnew.cubicTo(startx, starty, stopx, stopy, x1old, y1old);
        		
    			// The curve ending at the last point is not drawn here. It is finished after the
    			// loop together with the closing straight piece.
    			if(x1!=x.length-1){
        			//画线
        			if(origincode==5){
        	    		c2.drawPath(pathnew, paint);
            		}else{
        	    		c6.drawPath(pathnew, paint);
            		}
    			}
        		
        		x2old2 = x2old;
        		y2old2 = y2old;
        		x2old = x1old;
        		y2old = y1old;
        		x1old = x3old;
        		y1old = y3old;

        	}
    		
    		// Close the path with a straight line to the final point.
    		pathnew.lineTo(x1old, y1old);
    		if(origincode==5){
    			// When the last three points coincide, the path has no length, so a point is drawn
    			// instead.
    			if(x1old==x2old && x1old==x2old2 && y1old==y2old && y1old==y2old2){
    				c2.drawPoint(x1old, y1old, paint);
    			}else{
    	    		c2.drawPath(pathnew, paint);
    			}
    		}else{
    			if(x1old==x2old && x1old==x2old2 && y1old==y2old && y1old==y2old2){
    				c6.drawPoint(x1old, y1old, paint);
    			}else{
    	    		c6.drawPath(pathnew, paint);
    			}
    		}

		}else if(origincode==0 || origincode==6){//画笔

        	//画笔操作线
			paint.setStrokeWidth(cuxi);

    		paint.setColor(colors);
    		paint.setAlpha((int)(255*a/100));
    		
    		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    		paint.setXfermode(xfermode);
    		
    		paint2.setStyle(Style.FILL);//充满
    		paint2.setStrokeWidth(0);//去之画笔尖为空
    		paint2.setAlpha(255);
    		paint2.setColor(Color.RED);

    		// Work on local copies of the stroke history. The fields are written back only at the
    		// end, so an early return or a thrown exception leaves the history as it was.
    		int rxold3r = rxold3,
				ryold3r = ryold3,
				rxold2r = rxold2,
				ryold2r = ryold2,
				rxoldr = rxold,
				ryoldr = ryold;
    		float rcuxioldr = rcuxiold,
				rcuxiold2r = rcuxiold2;
    		int rtmdr = rtmd,
				rtmd2r = rtmd2,
				rredoldr = rredold,rredold2r = rredold2,
				rblueoldr = rblueold,rblueold2r = rblueold2,
				rgreenoldr = rgreenold,rgreenold2r = rgreenold2;
    		
    		int colorrgreen = (0xff00&colors)>>8;
    		int colorrblue = 0xff&colors;
    		int colorrred = (0xff0000&colors)>>16;

    		float var,startx,starty,stopx,stopy;

    		// Points outside bm2 are ignored before anything is restored or drawn. Both the
    		// history and bm1 stay untouched.
    		if(newx<0)return origincode;
    		if(newx>=bm2.getWidth())return origincode;
    		if(newy<0)return origincode;
    		if(newy>=bm2.getHeight())return origincode;

    		//没有历史点时，以当前点和当前画笔属性初始化
    		if(rxold3r<0 || ryold3r<0 || 
    				rxold2r<0 || ryold2r<0 || 
    				rxoldr<0 || ryoldr<0){
    			
    			rxold3r = newx;
    			ryold3r = newy;
    			rxold2r = newx;
    			ryold2r = newy;
    			rxoldr = newx;
    			ryoldr = newy;
    			rtmdr = a;
    			rtmd2r = a;
    			rredoldr = colorrred;
    			rredold2r = colorrred;
    			rgreenoldr = colorrgreen;
    			rgreenold2r = colorrgreen;
    			rblueoldr = colorrblue;
    			rblueold2r = colorrblue;
    			rcuxioldr = cuxi;
    			rcuxiold2r = cuxi;

    		}

    		// a1 scales how far the control points reach along the neighbouring chord. For a1 =
    		// 10, var = 0.2.
    		var = a1/50.0f;
    		
    		//恢复上次备份的区域
    		if(bm1!=null){
    			
    			int leftnew = rxl;
    			int topnew = ryt;
    			
    			if(rxl<0 || ryt<0)
    				;
    			else{
        			
            		Rect rectnew1 = new Rect(0,0,bm1.getWidth(),bm1.getHeight());
            		Rect rectnew2cu = new Rect(leftnew,topnew,leftnew + bm1.getWidth(),topnew + bm1.getHeight());
            		
            		Paint cub = new Paint();
            		cub.setAlpha(255);

            		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
            		cub.setXfermode(xfermode);

            		if(origincode==0){
                		c2.drawBitmap(bm1, rectnew1, rectnew2cu, cub);
                	}else{
                		c6.drawBitmap(bm1, rectnew1, rectnew2cu, cub);
                	}
    			
    			}
            	
    		}
            
    		while(true){

    			//贝塞尔曲线画笔
    			if(rxold2r==rxoldr && ryold2r==ryoldr){
    				
        			//简洁画笔
                	paint.setStrokeWidth(rcuxioldr);
            		// Force the colour opaque, then apply the stored alpha separately on the next
            		// line.
            		paint.setColor((rredold2r << 16) + (rgreenold2r << 8) + rblueold2r + 0xff000000);
            		paint.setAlpha((int)(255*rtmdr/100));
            		
            		if(origincode==0)
                		c2.drawLine(rxold2r, ryold2r, rxoldr, ryoldr, paint);
                	else
                		c6.drawLine(rxold2r, ryold2r, rxoldr, ryoldr, paint);
    			
            		break;

    			}
    			
        		//控制点
        		startx = rxold2r + (rxoldr - rxold3r)*var;
        		starty = ryold2r + (ryoldr - ryold3r)*var;

        		stopx = rxoldr - (newx - rxold2r)*var;
        		stopy = ryoldr - (newy - ryold2r)*var;

        		//重置线条
        		pathnew.reset();
        		pathnew.moveTo(rxold2r, ryold2r);

    			pathnew.cubicTo(startx, starty, stopx, stopy, rxoldr, ryoldr);

        		//判断条件，若颜色与宽度的变化值太小，忽略计算直接画路径
        		float zhegnget = rcuxioldr-rcuxiold2r;
        		// With width, alpha and colour effectively unchanged, one path is drawn instead of
        		// many short pieces.
        		if(Math.abs(zhegnget)<0.02f && 
        				rtmdr==rtmd2r && 
        				rredoldr==rredold2r && 
        				rgreenoldr==rgreenold2r && 
        				rblueoldr==rblueold2r
        				){
        			
        			//简洁画笔
                	paint.setStrokeWidth(rcuxioldr);
            		paint.setColor((rredold2r << 16) + (rgreenold2r << 8) + rblueold2r + 0xff000000);
            		paint.setAlpha((int)(255*rtmdr/100));
            		
            		if(origincode==0)
                		c2.drawPath(pathnew, paint);
                	else
                		c6.drawPath(pathnew, paint);
            		
            		break;

        		}
        		
                PathMeasure measure2 = new PathMeasure(pathnew, false);
                float pathlong2 = measure2.getLength();
                
        		//分段曲线
        		int x1=5;
        		// One piece per 5 units of curve length, kept between 5 and 25. A length of 60
        		// gives 12 pieces.
        		int x2end= (int)(pathlong2/x1);
        		if(x2end<5)
        			x2end = 5;
        		else if(x2end>25)
        			x2end = 25;
                
        		// A colour change needs finer steps: length / 2, kept between 10 and 100. A length
        		// of 60 gives 30 pieces.
        		if(rredoldr != rredold2r || rgreenoldr != rgreenold2r || rblueoldr != rblueold2r){
            		// The cast comes before the division, so the length is truncated first.
            		x2end= (int)pathlong2/2;

            		if(x2end<10)
            			x2end = 10;
            		else if(x2end>100)
            			x2end = 100;
        		}

        		//分端画笔
        		float[] pos = new float[2],tan = new float[2],
        				pos2 = new float[2],tan2 = new float[2];
        		
        		for (int i = 0; i <= x2end; i++) {
        			
                    measure2.getPosTan(i*pathlong2/x2end, pos, tan);
                    measure2.getPosTan((i+1)*pathlong2/x2end, pos2, tan2);    
                    
                    //画笔尺寸变换
                    paint.setStrokeWidth(rcuxiold2r+(zhegnget*i/x2end));
                    
                    //画笔颜色变换
                    paint.setColor(((rredold2r+(rredoldr-rredold2r)*i/x2end) << 16) | 
                			((rgreenold2r+(rgreenoldr-rgreenold2r)*i/x2end) << 8) | 
                			(rblueold2r+(rblueoldr-rblueold2r)*i/x2end) + 0xff000000);
                    // Integer arithmetic throughout. Interpolating alpha from 0 to 100 over 10
                    // pieces gives 50 * 255 / 100 = 127 at piece 5.
                    paint.setAlpha((rtmd2r+(rtmdr-rtmd2r)*i/x2end)*255/100);
                    
                    if(origincode==0)
                    	c2.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                    else
                    	c6.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
        		}
        		
        		break;

			}
        		
    		while(true){
        		
    			//新点与上一点重合时直接画直线
    			if(rxoldr==newx && ryoldr==newy){
    				
    				// The new point repeats the last one, so the dot drawn here is kept: dropping
    				// the backup stops the next call from erasing it.
    				bm1 = null;
                	paint.setStrokeWidth(cuxi);
            		paint.setColor(colors);
            		paint.setAlpha((int)(255*a/100));
            		
            		if(origincode==0)
                		c2.drawLine(rxoldr, ryoldr, newx, newy, paint);
                	else
                		c6.drawLine(rxoldr, ryoldr, newx, newy, paint);
            		
    				break;
    			}

        		//控制点
        		startx = rxoldr + (newx - rxold2r)*var;
        		starty = ryoldr + (newy - ryold2r)*var;

        		stopx = newx - (newx - rxoldr)*var;
        		stopy = newy - (newy - ryoldr)*var;

        		//重置线条
        		pathnew.reset();
        		pathnew.moveTo(rxoldr, ryoldr);

    			pathnew.cubicTo(startx, starty, stopx, stopy, newx, newy);
    			
                PathMeasure measure2 = new PathMeasure(pathnew, false);
                float pathlong2 = measure2.getLength();
                
        		//分段曲线
        		int x1=5;
        		int x2end= (int)(pathlong2/x1);
        		if(x2end<5)
        			x2end = 5;
        		else if(x2end>25)
        			x2end = 25;
                
        		if(rredoldr != colorrred || rgreenoldr != colorrgreen || rblueoldr != colorrblue){
            		x2end= (int)pathlong2/2;

            		if(x2end<10)
            			x2end = 10;
            		else if(x2end>100)
            			x2end = 100;
        		}

                float[] pos = new float[2],tan = new float[2];
                
        		// These start values assume coordinates lie between 0 and 10000.
        		float x2min=10000,x2max=0,y2min=10000,y2max=0;
        		for (int i = 0; i <= x2end; i++) {
                    measure2.getPosTan(i*pathlong2/x2end, pos, tan);
                    if(x2min>pos[0])
                    	x2min = pos[0];
                    if(x2max<pos[0])
                    	x2max = pos[0];
                    if(y2min>pos[1])
                    	y2min = pos[1];
                    if(y2max<pos[1])
                    	y2max = pos[1];

        		}

        		//整合裁剪图片块
        		int xleft=(int)(x2min-Math.max(Math.ceil(cuxi), Math.abs(x2max-x2min)/3.0f));
        		int ybottom=(int)(y2min-Math.max(Math.ceil(cuxi), Math.abs(y2max-y2min)/3.0f));
        		int xright=(int)(x2max+Math.max(Math.ceil(cuxi), Math.abs(x2max-x2min)/3.0f));
        		int ytop=(int)(y2max+Math.max(Math.ceil(cuxi), Math.abs(y2max-y2min)/3.0f));

        		if(xleft<0)
        			xleft = 0;
        		if(ybottom<0)
        			ybottom = 0;
        		// Clamped against bm2 even when cropping bm6, so both layers must have the same
        		// size.
        		if(xright>=bm2.getWidth())
        			xright = bm2.getWidth()-1;
        		if(ytop>=bm2.getHeight())
        			ytop = bm2.getHeight()-1;
        		
        		int x3=xright-xleft,y3=ytop-ybottom;
        		
        		if(x3<1)x3 = 1;
        		if(y3<1)y3 = 1;
        		
        		//备份新线段所在区域，下次绘制前恢复
    			rxl = xleft;
    			ryt = ybottom;
        		
            	if(origincode==0){
                	// Copy so the backup is a separate mutable bitmap that later drawing on the
                	// layer cannot change.
                	bm1 = Bitmap.createBitmap(bm2, xleft, ybottom, x3, y3).copy(Bitmap.Config.ARGB_8888,true);
            	}else{
                	bm1 = Bitmap.createBitmap(bm6, xleft, ybottom, x3, y3).copy(Bitmap.Config.ARGB_8888,true);
            	}

            	//判断条件，若颜色与宽度的变化值太小，忽略计算直接画路径
        		float zhegnget = cuxi-rcuxioldr;
        		if(Math.abs(zhegnget)<0.02f && 
        				a==rtmdr && 
        				colorrred==rredoldr && 
        				colorrgreen==rgreenoldr && 
        				colorrblue==rblueoldr
        				){
        			
        			//简洁画笔
                	paint.setStrokeWidth(cuxi);
            		paint.setColor(colors);
            		paint.setAlpha((int)(255*a/100));
            		
            		if(origincode==0)
                		c2.drawPath(pathnew, paint);
                	else
                		c6.drawPath(pathnew, paint);
            		
            		break;

        		}

        		//分端画笔
        		for (int i = 0; i < x2end; i++) {
        			
        			//分别取得点信息
        			float[] pos1 = new float[2],pos2 = new float[2];
                    measure2.getPosTan(i*pathlong2/x2end, pos1, tan);
                    measure2.getPosTan((i+1)*pathlong2/x2end, pos2, tan);    
                    
                    //画笔尺寸变换
                    paint.setStrokeWidth(rcuxioldr+(zhegnget*i/x2end));
                    
                    //画笔颜色变换
                    paint.setColor(((rredoldr+(colorrred-rredoldr)*i/x2end) << 16) | 
                			((rgreenoldr+(colorrgreen-rgreenoldr)*i/x2end) << 8) | 
                			(rblueoldr+(colorrblue-rblueoldr)*i/x2end) + 0xff000000);
                    paint.setAlpha((rtmdr+(a-rtmdr)*i/x2end)*255/100);
                    
                    if(origincode==0)
                    	c2.drawLine(pos1[0], pos1[1], pos2[0], pos2[1], paint);
                    else
                    	c6.drawLine(pos1[0], pos1[1], pos2[0], pos2[1], paint);
        		}
        	
        		break;
        		
    		}

    		// The overlay c3 is cleared and gets red dots at the last three points, with radii
    		// capped at maxwidth.
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		c3.drawCircle(rxold2r, ryold2r, Math.min(rcuxiold2r, maxwidth), paint2);
    		c3.drawCircle(rxoldr, ryoldr, Math.min(rcuxioldr, maxwidth), paint2);
    		c3.drawCircle(newx, newy, Math.min(cuxi, maxwidth), paint2);

    		//坐标保存
    		rxold3 = rxold2r;
    		ryold3 = ryold2r;
    		rxold2 = rxoldr;
    		ryold2 = ryoldr;
    		rxold = newx;
    		ryold = newy;
    		
    		rcuxiold2 = rcuxioldr;
    		rcuxiold = cuxi;
    		rtmd2 = rtmdr;
    		rtmd = a;

    		rredold2 = rredoldr;
    		rredold = colorrred;
    		rgreenold2 = rgreenoldr;
    		rgreenold = colorrgreen;
    		rblueold2 = rblueoldr;
    		rblueold = colorrblue;
    		
		}
        	
		}catch (Throwable e2) {
			// Any Throwable, including a failed bitmap allocation, returns -1 instead of
			// origincode.
			return -1;
       
		}
		
		return origincode;

	}


}
