package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;

public class Huatu extends BaseActivity implements IOpenApiListener{

	public int imgheight;
	
	private ImageView imageview;
	private ImageView imageview2;
	private ImageView imageview3;
	
	public static Bitmap bm;
	
	public int totalquyu=10;
	/**
	 * This is static, so finished-region flags are shared by every instance in the process. It has
	 * 1000 slots, one for each three-digit region id.
	 */
	public static boolean[] finishquyu=new boolean[1000];
	public int ywc=0;
	
	
	public ImageButton[] colorbutton=new ImageButton[56];
	public ImageButton colorzdy;
	public LinearLayout hbmsquyu;
	public LinearLayout sekuaiquyu;
	public ImageButton[] sekuai=new ImageButton[9];
	
	public int imagebj=1;
	public int color=1;//选中的颜色
	public int nongdu=5;//选中颜色的深浅值
	public SeekBar gbar,bbar,rbar;
	public LinearLayout zidingyiquyu;
	public ImageButton xiangpica;
	public ImageButton tsms;
	public ImageButton quseguan;
	public ImageButton finish;
	
	public int[] colormemory=new int[56];
	
	public ImageButton music;

	public ImageButton find;
	
	public void quse(int xx,int yy){
		// Pick mode ends before the layer check, so it is left even when the pick is refused.
		qusebj=false;
		quseguan.setImageResource(R.drawable.quseguannew);
		if(imagebj==1){
			int pv = bm.getPixel(xx, yy);
			// The alpha channel is dropped; only RGB is passed on.
			int p2026red=(pv&(0xFF<<16))>>16;
			int p2026green=(pv&(0xFF<<8))>>8;
			int p2026blue=pv&0xFF;
			
			findcolor(p2026red, p2026green,p2026blue);
			App.getInstance().inform_toast(this, "取色成功");
		}else if(imagebj==2){
			quseorigin(xx, yy);
		}else{
			App.getInstance().inform_toast(this, "不能提取该图层的颜色");
		}
	}
	public void qusecancel(){
		qusebj=false;
		quseguan.setImageResource(R.drawable.quseguannew);
	}
	public boolean qusebj=false;
	
	
	
	public void xpcancel(){
		xpbj=false;
		xiangpica.setImageResource(R.drawable.xpcnew);
		tsms.setImageResource(R.drawable.tsmsj);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 58) {
			// Unlocking needs huiyuan above zero and a uid of length 28 or 32; any other result
			// leaves colours locked.
			if(Index.huiyuan>0&&(Index.uid.length()==28||Index.uid.length()==32)){
				colorunlock(true);
				App.getInstance().inform_toast(this, "高级颜色和调色板已解锁~~");

			}
		}else if (requestCode == 48) {
			Message msg2=new Message();
			msg2.what=168;
			myHandler.sendMessage(msg2);
		} else if (requestCode == 2) {
		} else {
			// Any other request code closes this screen only when Result.homebj is set.
			if (Result.homebj) {
				finish();
				overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			}
		}
	}
	





	//颜色功能
	
	public void sekuaicolor(){
		// color must lie in 1..56, because it indexes rows color-1 of yanseint, colorbutton and
		// colormemory.
		if(color<=56){
			for(int i=0;i<9;i++){
				sekuai[i].setBackgroundColor(App.getInstance().yanseint[color-1][i]);
			}
		}
	}
	
	public void colorxiaochu(){
		
		if(color==11){
			colorbutton[color-1].setImageResource(R.drawable.color11);
		}else if(color==12){
			colorbutton[color-1].setImageResource(R.drawable.color12);
		}else if(color==13){
			colorbutton[color-1].setImageResource(R.drawable.color13);
		}else if(color==14){
			colorbutton[color-1].setImageResource(R.drawable.color14);
		}else if(color==15){
			colorbutton[color-1].setImageResource(R.drawable.color15);
		}else if(color==16){
			colorbutton[color-1].setImageResource(R.drawable.color16);
		}else if(color==17){
			colorbutton[color-1].setImageResource(R.drawable.color17);
		}else if(color==18){
			colorbutton[color-1].setImageResource(R.drawable.color18);
		}else if(color==19){
			colorbutton[color-1].setImageResource(R.drawable.color19);
		}else if(color==20){
			colorbutton[color-1].setImageResource(R.drawable.color20);
		}else if(color==21){
			colorbutton[color-1].setImageResource(R.drawable.color21);
		}else if(color==22){
			colorbutton[color-1].setImageResource(R.drawable.color22);
		}else if(color==23){
			colorbutton[color-1].setImageResource(R.drawable.color23);
		}else if(color==24){
			colorbutton[color-1].setImageResource(R.drawable.color24);
		}else if(color==25){
			colorbutton[color-1].setImageResource(R.drawable.color25);
		}else if(color==26){
			colorbutton[color-1].setImageResource(R.drawable.color26);
		}else if(color==27){
			colorbutton[color-1].setImageResource(R.drawable.color27);
		}else if(color==28){
			colorbutton[color-1].setImageResource(R.drawable.color28);
		}else if(color==29){
			colorbutton[color-1].setImageResource(R.drawable.color29);
		}else if(color==30){
			colorbutton[color-1].setImageResource(R.drawable.color30);
		}else if(color==31){
			colorbutton[color-1].setImageResource(R.drawable.color31);
		}else if(color==32){
			colorbutton[color-1].setImageResource(R.drawable.colorzidingyi);
		}else if(color==33){
			colorbutton[color-1].setImageResource(R.drawable.color33);
		}
		
		else if(color==39){
			colorbutton[color-1].setImageResource(R.drawable.color39);
		}else if(color==40){
			colorbutton[color-1].setImageResource(R.drawable.color40);
		}else if(color==41){
			colorbutton[color-1].setImageResource(R.drawable.color41);
		}else if(color==42){
			colorbutton[color-1].setImageResource(R.drawable.color42);
		}else if(color==43){
			colorbutton[color-1].setImageResource(R.drawable.color43);
		}else if(color==44){
			colorbutton[color-1].setImageResource(R.drawable.color44);
		}else if(color==45){
			colorbutton[color-1].setImageResource(R.drawable.color45);
		}else if(color==46){
			colorbutton[color-1].setImageResource(R.drawable.color46);
		}else if(color==47){
			colorbutton[color-1].setImageResource(R.drawable.color47);
		}else if(color==48){
			colorbutton[color-1].setImageResource(R.drawable.color48);
		}else if(color==49){
			colorbutton[color-1].setImageResource(R.drawable.color49);
		}else if(color==50){
			colorbutton[color-1].setImageResource(R.drawable.color50);
		}else if(color==51){
			colorbutton[color-1].setImageResource(R.drawable.color51);
		}else if(color==52){
			colorbutton[color-1].setImageResource(R.drawable.color52);
		}else if(color==53){
			colorbutton[color-1].setImageResource(R.drawable.color53);
		}else if(color==54){
			colorbutton[color-1].setImageResource(R.drawable.color54);
		}else if(color==55){
			colorbutton[color-1].setImageResource(R.drawable.color55);
		}else if(color==56){
			colorbutton[color-1].setImageResource(R.drawable.color56);
		}
		else{
			// Colours with no icon of their own (1..10 and 34..38) lose their image when
			// deselected.
			colorbutton[color-1].setImageBitmap(null);
		}
		setbj=false;
		// Button 33 gets its plain icon again after every deselect, whichever colour was selected.
		colorbutton[32].setImageResource(R.drawable.color33);
	}
	public void colorpublic(){
		
		qusecancel();
		
		hisselect=false;
		historyhide();
		
		
		
		music.setVisibility(View.GONE);
		
		
		if(color==11){
			colorbutton[color-1].setImageResource(R.drawable.color11j);
		}else if(color==12){
			colorbutton[color-1].setImageResource(R.drawable.color12j);
		}else if(color==13){
			colorbutton[color-1].setImageResource(R.drawable.color13j);
		}else if(color==14){
			colorbutton[color-1].setImageResource(R.drawable.color14j);
		}else if(color==15){
			colorbutton[color-1].setImageResource(R.drawable.color15j);
		}else if(color==16){
			colorbutton[color-1].setImageResource(R.drawable.color16j);
		}else if(color==17){
			colorbutton[color-1].setImageResource(R.drawable.color17j);
		}else if(color==18){
			colorbutton[color-1].setImageResource(R.drawable.color18j);
		}else if(color==19){
			colorbutton[color-1].setImageResource(R.drawable.color19j);
		}else if(color==20){
			colorbutton[color-1].setImageResource(R.drawable.color20j);
		}else if(color==21){
			colorbutton[color-1].setImageResource(R.drawable.color21j);
		}else if(color==22){
			colorbutton[color-1].setImageResource(R.drawable.color22j);
		}else if(color==23){
			colorbutton[color-1].setImageResource(R.drawable.color23j);
		}else if(color==24){
			colorbutton[color-1].setImageResource(R.drawable.color24j);
		}else if(color==25){
			colorbutton[color-1].setImageResource(R.drawable.color25j);
		}else if(color==26){
			colorbutton[color-1].setImageResource(R.drawable.color26j);
		}else if(color==27){
			colorbutton[color-1].setImageResource(R.drawable.color27j);
		}else if(color==28){
			colorbutton[color-1].setImageResource(R.drawable.color28j);
		}else if(color==29){
			colorbutton[color-1].setImageResource(R.drawable.color29j);
		}else if(color==30){
			colorbutton[color-1].setImageResource(R.drawable.color30j);
		}else if(color==31){
			colorbutton[color-1].setImageResource(R.drawable.color31j);
		}else if(color==32){
			colorbutton[color-1].setImageResource(R.drawable.colorzidingyij);
		}else if(color==33){
			colorbutton[color-1].setImageResource(R.drawable.color33j);
		}
		
		else if(color==39){
			colorbutton[color-1].setImageResource(R.drawable.color39j);
		}else if(color==40){
			colorbutton[color-1].setImageResource(R.drawable.color40j);
		}else if(color==41){
			colorbutton[color-1].setImageResource(R.drawable.color41j);
		}else if(color==42){
			colorbutton[color-1].setImageResource(R.drawable.color42j);
		}else if(color==43){
			colorbutton[color-1].setImageResource(R.drawable.color43j);
		}else if(color==44){
			colorbutton[color-1].setImageResource(R.drawable.color44j);
		}else if(color==45){
			colorbutton[color-1].setImageResource(R.drawable.color45j);
		}else if(color==46){
			colorbutton[color-1].setImageResource(R.drawable.color46j);
		}else if(color==47){
			colorbutton[color-1].setImageResource(R.drawable.color47j);
		}else if(color==48){
			colorbutton[color-1].setImageResource(R.drawable.color48j);
		}else if(color==49){
			colorbutton[color-1].setImageResource(R.drawable.color49j);
		}else if(color==50){
			colorbutton[color-1].setImageResource(R.drawable.color50j);
		}else if(color==51){
			colorbutton[color-1].setImageResource(R.drawable.color51j);
		}else if(color==52){
			colorbutton[color-1].setImageResource(R.drawable.color52j);
		}else if(color==53){
			colorbutton[color-1].setImageResource(R.drawable.color53j);
		}else if(color==54){
			colorbutton[color-1].setImageResource(R.drawable.color54j);
		}else if(color==55){
			colorbutton[color-1].setImageResource(R.drawable.color55j);
		}else if(color==56){
			colorbutton[color-1].setImageResource(R.drawable.color56j);
		}else{
			// Colours with no selected icon of their own show the shared tick image.
			colorbutton[color-1].setImageResource(R.drawable.goutuse);
		}
		
		if(color==32){
			sekuaiquyu.setVisibility(View.INVISIBLE);
			zidingyiquyu.setVisibility(View.VISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			float h=rbar.getProgress()/100f;
			float s=gbar.getProgress();
			float v=bbar.getProgress()/100f;
			// The array is hue, saturation, value. So gbar gives the hue in degrees, bbar/100 the
			// saturation and rbar/100 the value, whatever the local names say. This local color
			// hides the field.
			int color=Color.HSVToColor(new float[]{s, v, h});
			colorzdy.setBackgroundColor(color);
		}else{
			sekuaiquyu.setVisibility(View.VISIBLE);
			zidingyiquyu.setVisibility(View.INVISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			sekuaicolor();
			sanjiaohide();
			// Each palette colour keeps its own shade. It is restored between hide and show so the
			// marker moves from the old shade to the new one.
			nongdu=colormemory[color-1];
			sanjiaoshow();
		}
		
		
		
		
		xpcancel();
	}
	

	public int[] fengedata=null;


	public void find(View view){
		// When every region counts as done, there is nothing to locate.
		if(ywc>=totalquyu){
			App.getInstance().inform_toast(this, "已经完成了哦");
		}else{
			int minx=10000,miny=10000,maxx=-1,maxy=-1;
			int minx2=-1,miny2=-1;
			int cz=-1;
			// Only one region is located per call: the first unfinished region met in the
			// row-by-row scan fixes cz, and later pixels widen the box only when they carry that
			// same id.
			for(int j=0;j<bm.getHeight();j++){
				for(int k=0;k<bm.getWidth();k++){
					int color=fengedata[j*bm.getWidth()+k];
					int r=(color&(0xFF<<16))>>16;
					int g=(color&(0xFF<<8))>>8;
					int b=color&0xFF;
					// Each channel holds one decimal digit of the region id: values 25..224 give
					// 0..9, so the id stays within the 1000 slots of finishquyu. For example r=45,
					// g=65, b=25 gives rr=1, gg=2, bb=0, so the id is 21.
					int rr=(r-25)/20;
					int gg=(g-25)/20;
					int bb=(b-25)/20;
					int czz=bb*100+gg*10+rr;
					//跳过已经做好区域
					if(!finishquyu[czz]){
						//首先判断第一个区域
						if(cz==-1){
							minx=k;
							maxx=k;
							miny=j;
							maxy=j;
							
							// The view is centred on the first pixel found in the region, not on
							// the middle of its bounding box; the box only sets the zoom.
							minx2=k;
							miny2=j;
							cz=czz;
						}else{
							//属于同一区域时扩展边界
							if(czz==cz){
								if(k<minx){
									minx=k;
								}
								if(k>maxx){
									maxx=k;
								}
								if(j<miny){
									miny=j;
								}
								if(j>maxy){
									maxy=j;
								}
							}
						}
					}
				}
			}
			
			// The zoom makes the region's box span about a quarter of the screen. Math.max(1, ...)
			// keeps a one-pixel-wide or one-pixel-tall region from dividing by zero. With width
			// 1080, scale1 0.5 and a box 100 px wide, the width term is 1080/(4*0.5*100)=5.4.
			float ss1=Math.min(width/(4f*scale1*Math.max(1, (maxx-minx))), height/(4f*scale1*Math.max(1, (maxy-miny))));
			
			// The zoom multiplier is clamped to 2..10.
			if(ss1<2){
				ss1=2;
			}else if(ss1>10){
				ss1=10;
			}
			gotoposition((minx2), (miny2), ss1);
		App.getInstance().inform_toast(this, "定位未完成区域");

		}
	}
	public void gotoposition(int x,int y,float ss){
		Matrix m= new Matrix();
		int ww=width;
		lscale=ss;
		// This offset puts pixel (x, y) at the horizontal centre of the screen and the vertical
		// centre of imgheight. With width 1080, x=200 and scale*lscale=1.0, py_x is 540-200=340.
		py_x=ww/2-x*scale*lscale;
		py_y=imgheight/2-y*scale*lscale;
		// Scaling comes before translating, so the offset is in screen pixels; swapping the two
		// would scale the offset as well.
		m.postScale(scale*lscale, scale*lscale);
		m.postTranslate(py_x,py_y );
		// All three layers get the same matrix so they stay aligned.
		imageview.setImageMatrix(m);
		imageview2.setImageMatrix(m);
		imageview3.setImageMatrix(m);

	}

	
	public boolean xpbj=false;
	public boolean setbj=false;
	
	public float py_x;
	public float py_y;
	public float scale=0.2f;
	public float scale1;
	public float lscale=1;

	public boolean hisselect=false;

}
