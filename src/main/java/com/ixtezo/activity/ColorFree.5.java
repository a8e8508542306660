package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.structure.DrawAction;
import java.io.File;
import java.util.ArrayList;

// 涂色页面类，处理用户的的绘画。
public class ColorFree extends BaseActivity implements IOpenApiListener {
	private ImageView imageview;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageviewall;
	public static Bitmap bm;
	public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
	public int totalquyu = 10;//涂色区域数
	public int ywcquyu = 0;
	public int ywcquyuold = 0;
	public int ywc = 0;
	public int hbjs = 0;//历史图像记录编号
	public int hbjsmax = 0;
	public LinearLayout sekuaiquyu;
	public LinearLayout zidingyiquyu;

	public LinearLayout hbmsquyu;
	public Bitmap bmundo;

	public ImageButton[] colorbutton = new ImageButton[56];
	public ImageButton[] sekuai = new ImageButton[9];
	public int color = 1;//当前用户选择的颜色，从1到56，32为自定义颜色。
	public int nongdu = 5;//当前浓度
	/**
	 * Indexed by color - 1, one remembered shade (1 to 9) per colour.
	 */
	public int[] colormemory=new int[56];// 每种颜色记忆的浓度。
	private ColorPickerDialogFragment fragment;
	public SeekBar rbar;
	public SeekBar gbar;
	public SeekBar bbar;
	public ImageButton music;

	public ImageButton palette;
	public ImageButton colorzdy;//自定义颜色

	public ImageButton quseguan;
	public boolean qusebj = false;//取色开关
	public boolean[] ywcarray = null;
	public boolean hisselect = false;

	public ImageButton find;
	public ImageButton clear;
	public int imgheight;
	public static int timeuse;//绘画用时
	public static int bishu = 0;//笔数,
	public int bishuold = 0;//用于临时计算笔数的数据
	public float py_x;//图像平移量
	public float py_y;//图像平移量
	public ArrayList<Integer> colorlist = new ArrayList<Integer>();//使用过的颜色列表。

	public int colornum = 0;//本次被设置的颜色数目

	public int fengeint = 0;//撤销分割线标志
	public int undoflag = 0;//撤销标志

	public String dir0;

	public boolean yinxiao = true;//音效开关
	public boolean fenxiangbj = false;//分享图片显示标志
	public Canvas c2 = null;//绘制到bm上的画布。

	public int fenxiangstep = 0;//分享步骤
	/**
	 * Region flags: 0 is left alone by clearpro, any positive value is reset to 1 on clear.
	 */
	public short[]  fenqufinish = new short[1000];//区域完成标志

	public ImageButton undo;
	public ImageButton redo;
	public ArrayList<DrawAction> redoPath = new ArrayList<DrawAction>();
	public static int picnum = 101;//图片的编号
	public TextView fenqulimittext;
	public float scale = 0.2f;//默认缩放比例
	public float lscale = 1.0f;//放大倍数

	public long timecoutstart = 0;

	public void colorpublic() {//选择颜色后的界面刷新
		hisselect = false;
		historyhide();
		clear.setVisibility(View.GONE);
		music.setVisibility(View.GONE);
		fenqulimittext.setVisibility(View.GONE);
		// Colours 1 to 10 and 34 to 38 fall through to the shared goutuse marker; every other
		// index has its own highlighted image.
		if (color == 11) {
			colorbutton[color-1].setImageResource(R.drawable.color11j);

		}
		else if (color == 12) {
			colorbutton[color-1].setImageResource(R.drawable.color12j);

		}
		else if (color == 13) {
			colorbutton[color-1].setImageResource(R.drawable.color13j);

		}
		else if (color == 14) {
			colorbutton[color-1].setImageResource(R.drawable.color14j);

		}
		else if (color == 15) {
			colorbutton[color-1].setImageResource(R.drawable.color15j);

		}
		else if (color == 16) {
			colorbutton[color-1].setImageResource(R.drawable.color16j);

		}
		else if (color == 17) {
			colorbutton[color-1].setImageResource(R.drawable.color17j);

		}
		else if (color == 18) {
			colorbutton[color-1].setImageResource(R.drawable.color18j);

		}
		else if (color == 19) {
			colorbutton[color-1].setImageResource(R.drawable.color19j);

		}
		else if (color == 20) {
			colorbutton[color-1].setImageResource(R.drawable.color20j);

		}
		else if (color == 21) {
			colorbutton[color-1].setImageResource(R.drawable.color21j);

		}
		else if (color == 22) {
			colorbutton[color-1].setImageResource(R.drawable.color22j);

		}
		else if (color == 23) {
			colorbutton[color-1].setImageResource(R.drawable.color23j);

		}
		else if (color == 24) {
			colorbutton[color-1].setImageResource(R.drawable.color24j);

		}
		else if (color == 25) {
			colorbutton[color-1].setImageResource(R.drawable.color25j);

		}
		else if (color == 26) {
			colorbutton[color-1].setImageResource(R.drawable.color26j);

		}
		else if (color == 27) {
			colorbutton[color-1].setImageResource(R.drawable.color27j);

		}
		else if (color == 28) {
			colorbutton[color-1].setImageResource(R.drawable.color28j);

		}
		else if (color == 29) {
			colorbutton[color-1].setImageResource(R.drawable.color29j);

		}
		else if (color == 30) {
			colorbutton[color-1].setImageResource(R.drawable.color30j);

		}
		else if (color == 31) {
			colorbutton[color-1].setImageResource(R.drawable.color31j);

		}
		else if (color == 32) {
			colorbutton[color-1].setImageResource(R.drawable.colorzidingyij);

		}
		else if (color == 33) {
			colorbutton[color-1].setImageResource(R.drawable.color33j);

		}
		else if (color == 39) {
			colorbutton[color-1].setImageResource(R.drawable.color39j);

		}
		else if (color == 40) {
			colorbutton[color-1].setImageResource(R.drawable.color40j);

		}
		else if (color == 41) {
			colorbutton[color-1].setImageResource(R.drawable.color41j);

		}
		else if (color == 42) {
			colorbutton[color-1].setImageResource(R.drawable.color42j);

		}
		else if (color == 43) {
			colorbutton[color-1].setImageResource(R.drawable.color43j);

		}
		else if (color == 44) {
			colorbutton[color-1].setImageResource(R.drawable.color44j);

		}
		else if (color == 45) {
			colorbutton[color-1].setImageResource(R.drawable.color45j);

		}
		else if (color == 46) {
			colorbutton[color-1].setImageResource(R.drawable.color46j);

		}
		else if (color == 47) {
			colorbutton[color-1].setImageResource(R.drawable.color47j);

		}
		else if (color == 48) {
			colorbutton[color-1].setImageResource(R.drawable.color48j);

		}
		else if (color == 49) {
			colorbutton[color-1].setImageResource(R.drawable.color49j);

		}
		else if (color == 50) {
			colorbutton[color-1].setImageResource(R.drawable.color50j);

		}
		else if (color == 51) {
			colorbutton[color-1].setImageResource(R.drawable.color51j);

		}
		else if (color == 52) {
			colorbutton[color-1].setImageResource(R.drawable.color52j);

		}
		else if (color == 53) {
			colorbutton[color-1].setImageResource(R.drawable.color53j);

		}
		else if (color == 54) {
			colorbutton[color - 1].setImageResource(R.drawable.color54j);

		}		else if (color == 55) {
			colorbutton[color - 1].setImageResource(R.drawable.color55j);


		} else if (color == 56) {
			colorbutton[color - 1].setImageResource(R.drawable.color56j);

		}

		else {
			colorbutton[color-1].setImageResource(R.drawable.goutuse);
		}

		if (color == 32) {
			sekuaiquyu.setVisibility(View.INVISIBLE);
			zidingyiquyu.setVisibility(View.VISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			// In custom mode rbar gives value (0 to 100, divided to 0 to 1), gbar gives hue in
			// degrees, and bbar gives saturation (0 to 100, divided to 0 to 1).
			float[] hsv = new float[3];
			hsv[2] = (float) rbar.getProgress() / 100;
			hsv[0] = (float) gbar.getProgress();
			hsv[1] = (float) bbar.getProgress() / 100;
			int select = Color.HSVToColor(hsv);
			colorzdy.setBackgroundColor(select);

		} else {
			sekuaiquyu.setVisibility(View.VISIBLE);
			zidingyiquyu.setVisibility(View.INVISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			sekuaicolor();
			// The marker must be hidden while nongdu still names the old shade, then shown for the
			// restored one. sekuai is indexed by nongdu - 1, so colormemory[color - 1] must hold 1
			// to 9 here.
			sanjiaohide();
			nongdu = colormemory[color - 1];
			sanjiaoshow();
		}
		xpcancel();
		blurcancel();
		qusecancel();
	}

	public void find(View view) {
		if (ywc < totalquyu) {//还有未完成的区域
			int x0 = bm.getWidth() / 2;
			int y0 = bm.getHeight() / 2;
			// Rings grow from the centre until they reach every edge: for a 200×100 bitmap,
			// x0=100, y0=50, size=max(101,51)=101, so the last ring spans columns 0 to 200 and
			// out-of-range cells are skipped.
			int size = Math.max(bm.getWidth() / 2+1, bm.getHeight() / 2+1);
			// x and y start at the centre, so if no unfinished cell is found the view still
			// centres on the middle of the picture.
			int x = x0;
			int y = y0;
			for (int s = 0; s < size; s++) {
				boolean bj = false;
				int c1 = x0 - s;
				int c2 = x0 + s;
				int r1 = y0 - s;
				int r2 = y0 + s;
				if (r1 >= 0 && r1 < bm.getHeight()) {
					for (int c = c1; c <= c2; c++) {
						if (c >= 0 && c < bm.getWidth()) {
							// ywcarray is row-major, one entry per bitmap pixel: index = x + y *
							// width. Each ring is scanned top edge, bottom edge, left edge, then
							// right edge, and the first unfinished cell wins.
							if (!ywcarray[c + r1 * bm.getWidth()]) {//按正方形寻找区域
								bj = true;
								x = c;
								y = r1;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
				if (r2 >= 0 && r2 < bm.getHeight()) {
					for (int c = c1; c <= c2; c++) {
						if (c >= 0 && c < bm.getWidth()) {
							if (!ywcarray[r2 * bm.getWidth() + c]) {
								bj = true;
								x = c;
								y = r2;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
				if (c1 >= 0 && c1 < bm.getWidth()) {
					for (int r = r1; r <= r2; r++) {
						if (r >= 0 && r < bm.getHeight()) {
							if (!ywcarray[r * bm.getWidth() + c1]) {
								bj = true;
								x = c1;
								y = r;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
				if (c2 >= 0 && c2 < bm.getWidth()) {
					for (int r = r1; r <= r2; r++) {
						if (r >= 0 && r < bm.getHeight()) {
							if (!ywcarray[r * bm.getWidth() + c2]) {
								bj = true;
								x = c2;
								y = r;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
			}

			if (x >= 0 && y >= 0 && x < bm.getWidth() && y < bm.getHeight()) {
				gotoposition(x, y, 6.0f);
				App.getInstance().inform_toast(this, "定位未完成区域");
			}
		} else {
			App.getInstance().inform_toast(this, "已经完成了哦");
		}
	}

	public void gotoposition(int i, int j, float scale2) {//根据位置设置缩放比例
		Matrix matrix = new Matrix();
		this.lscale = scale2;
		// Total scale is scale * scale2, so pixel (i, j) lands at the view centre. With scale 0.2,
		// scale2 6 and i=500, the pixel sits 600 screen pixels right of the origin and py_x =
		// width/2 - 600.
		py_x = width / 2- i * scale * scale2;
		py_y = imgheight / 2 - j * scale * scale2;
		// Scale first, then translate, so py_x and py_y are in screen pixels, not bitmap pixels.
		matrix.postScale(scale * scale2, scale * scale2);
		matrix.postTranslate(py_x, py_y);
		imageview.setImageMatrix(matrix);
		imageview2.setImageMatrix(matrix);
		imageview3.setImageMatrix(matrix);
	}

	public void color(View view) {//颜色选择
		int temcolor=0;
		if (view.getId() == R.id.color32) {
			if (color != 32) {
				// Leaving a palette colour for custom mode passes the current shade's packed RGB
				// as separate channels. For example, 0x12AB34 gives 18, 171 and 52.
				findcolor((App.getInstance().yanseint[color-1][nongdu-1]&0xFF0000)>>16,(App.getInstance().yanseint[color-1][nongdu-1]&0xFF00)>>8,App.getInstance().yanseint[color-1][nongdu-1]&0xFF);
			} else {
				// Pressing the custom button a second time is what actually switches into custom
				// mode.
				colorxiaochu();
				temcolor = 32;
				color = temcolor;
				colorpublic();
			}

		} else if (view.getId() == R.id.color33) {
			// Button 33 opens hbset instead of selecting a colour.
			hbset();

		} else {
			switch (view.getId()) {
				case R.id.color1:
					temcolor = 1;
					break;
				case R.id.color2:
					temcolor = 2;
					break;
				case R.id.color3:
					temcolor = 3;
					break;
				case R.id.color4:
					temcolor = 4;
					break;
				case R.id.color5:
					temcolor = 5;
					break;
				case R.id.color6:
					temcolor = 6;
					break;
				case R.id.color7:
					temcolor = 7;
					break;
				case R.id.color8:
					temcolor = 8;
					break;
				case R.id.color9:
					temcolor = 9;
					break;
				case R.id.color10:
					temcolor = 10;
					break;
				case R.id.color11:
					temcolor = 11;
					break;
				case R.id.color12:
					temcolor = 12;
					break;
				case R.id.color13:
					temcolor = 13;
					break;
				case R.id.color14:
					temcolor = 14;
					break;
				case R.id.color15:
					temcolor = 15;
					break;
				case R.id.color16:
					temcolor = 16;
					break;
				case R.id.color17:
					temcolor = 17;
					break;
				case R.id.color18:
					temcolor = 18;
					break;
				case R.id.color19:
					temcolor = 19;
					break;
				case R.id.color20:
					temcolor = 20;
					break;
				case R.id.color21:
					temcolor = 21;
					break;
				case R.id.color22:
					temcolor = 22;
					break;
				case R.id.color23:
					temcolor = 23;
					break;
				case R.id.color24:
					temcolor = 24;
					break;
				case R.id.color25:
					temcolor = 25;
					break;
				case R.id.color26:
					temcolor = 26;
					break;
				case R.id.color27:
					temcolor = 27;
					break;
				case R.id.color28:
					temcolor = 28;
					break;
				case R.id.color29:
					temcolor = 29;
					break;
				case R.id.color30:
					temcolor = 30;
					break;
				case R.id.color31:
					temcolor = 31;
					break;
				case R.id.color32:
					temcolor = 32;
					break;
				case R.id.color33:
					temcolor = 33;
					break;
				case R.id.color34:
					temcolor = 34;
					break;
				case R.id.color35:
					temcolor = 35;
					break;
				case R.id.color36:
					temcolor = 36;
					break;
				case R.id.color37:
					temcolor = 37;
					break;
				case R.id.color38:
					temcolor = 38;
					break;
				case R.id.color39:
					temcolor = 39;
					break;
				case R.id.color40:
					temcolor = 40;
					break;
				case R.id.color41:
					temcolor = 41;
					break;
				case R.id.color42:
					temcolor = 42;
					break;
				case R.id.color43:
					temcolor = 43;
					break;
				case R.id.color44:
					temcolor = 44;
					break;
				case R.id.color45:
					temcolor = 45;
					break;
				case R.id.color46:
					temcolor = 46;
					break;
				case R.id.color47:
					temcolor = 47;
					break;
				case R.id.color48:
					temcolor = 48;
					break;
				case R.id.color49:
					temcolor = 49;
					break;
				case R.id.color50:
					temcolor = 50;
					break;
				case R.id.color51:
					temcolor = 51;
					break;
				case R.id.color52:
					temcolor = 52;
					break;
				case R.id.color53:
					temcolor = 53;
					break;
				case R.id.color54:
					temcolor = 54;
					break;
				case R.id.color55:
					temcolor = 55;
					break;
				case R.id.color56:
					temcolor = 56;
					break;
				default:
					// Unknown ids keep the current colour.
					temcolor = color;
					break;
			}
			// Colours 11 to 28 and 39 to 56 are premium. Everything else is free for all users.
			boolean s = (temcolor > 10 && temcolor <= 28) || (temcolor > 38);
			// Member check: huiyuan > 0, loginbj == 2 and a uid of length 28 or 32. colorxiaochu
			// runs while color still holds the old index.
			if ((Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) || s == false) {
				colorxiaochu();
				color = temcolor;
				colorpublic();

			} else {
				if (App.getInstance().free) {//限时免费
					if (App.getInstance().free && App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
						App.getInstance().inform(this, App.getInstance().freemessage);// 免费会员提示信息显示一次
						// The directory named after freeversion marks that the free-period message
						// has been shown.
						File sd2 = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
						sd2.mkdirs();
						App.getInstance().freeinform = false;
					}
					colorxiaochu();
					color = temcolor;
					colorpublic();
					colorunlock(true);
				} else {
					imageviewall.setBackgroundColor(Color.BLACK);
					Bitmap bmTemp = BitmapFactory.decodeStream(getResources()
							.openRawResource(R.drawable.juanzeng));
					App.getInstance().zoompicture(ColorFree.this, bmTemp,
							imageviewall, true);
					// Shows the juanzeng image full screen; fenxiangstep 2 with fenxiangbj set
					// marks that overlay as showing.
					fenxiangstep = 2;
					fenxiangbj = true;
					App.getInstance().inform_toast(this, "高级颜色需要会员解锁哦");
				}

			}
		}
	}

	public void sanjiaohide() {
		sekuai[nongdu - 1].setImageBitmap(null);
	}

	public void sanjiaoshow() {
		qusecancel();
		sekuai[nongdu - 1].setImageResource(R.drawable.goutuse);
	}

	public void sekuai(View view) {
		sanjiaohide();
		switch (view.getId()) {
			case R.id.sekuai1:
				nongdu = 1;
				break;
			case R.id.sekuai2:
				nongdu = 2;
				break;
			case R.id.sekuai3:
				nongdu = 3;
				break;
			case R.id.sekuai4:
				nongdu = 4;
				break;
			case R.id.sekuai5:
				nongdu = 5;
				break;
			case R.id.sekuai6:
				nongdu = 6;
				break;
			case R.id.sekuai7:
				nongdu = 7;
				break;
			case R.id.sekuai8:
				nongdu = 8;
				break;
			case R.id.sekuai9:
				nongdu = 9;
				break;
		}
		if (color <= 56) {
			colormemory[color - 1] = nongdu;
		}
		sanjiaoshow();

	}

	public void palette(View view) {
		// Same member check as for premium colours, but shifunum > 0 also unlocks the palette.
		if ((Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) || Index.shifunum > 0) {
			synchronized (this) {
				if (fragment != null) {
					try {
						float[] hsv = new float[3];
						hsv[2] = (float) rbar.getProgress() / 100;
						hsv[0] = (float) gbar.getProgress();
						hsv[1] = (float) bbar.getProgress() / 100;
						int select = Color.HSVToColor(hsv);
						// The picker opens on the current custom colour built from the three bars.
						// Any failure is swallowed and nothing opens.
						fragment.show(getSupportFragmentManager(), "", select);//显示颜色选择器
					} catch (Throwable t) {

					}
				}

			}
		} else {
			if (App.getInstance().free) {//限时免费
				if (App.getInstance().free && App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
					App.getInstance().inform(this, App.getInstance().freemessage);// 免费会员提示信息显示一次
					File sd2 = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
					sd2.mkdirs();
					App.getInstance().freeinform = false;
				}
				synchronized (this) {
					if (fragment != null) {
						try {
							float[] hsv = new float[3];
							hsv[2] = (float) rbar.getProgress() / 100;
							hsv[0] = (float) gbar.getProgress();
							hsv[1] = (float) bbar.getProgress() / 100;
							int select = Color.HSVToColor(hsv);
							fragment.show(getSupportFragmentManager(), "", select);//显示颜色选择器
						} catch (Throwable t) {

						}
					}
					// colorunlock(true) runs even when fragment is null.
					colorunlock(true);
				}
			} else {
				try {
					imageviewall.setBackgroundColor(Color.BLACK);
					Bitmap bmTemp = BitmapFactory.decodeStream(getResources()
							.openRawResource(R.drawable.juanzeng));
					App.getInstance().zoompicture(ColorFree.this, bmTemp,
							imageviewall, true);
					fenxiangstep = 2;
					fenxiangbj = true;
				} catch (Throwable t) {

				}
				App.getInstance().inform_toast(this, "调色板功能需要开通会员才能使用哦");
			}

		}

	}

	public void quseguan(View view) {//吸管按钮
		if (!qusebj) {
			quseguan.setImageResource(R.drawable.quseguanjnew);
			qusebj = true;
			// Turning the eyedropper on cancels the xp and blur modes; turning it off cancels
			// nothing.
			xpcancel();
			blurcancel();
			App.getInstance().inform_toast(this, "点击取色");

		} else {
			quseguan.setImageResource(R.drawable.quseguannew);
			qusebj = false;

		}

	}


	public void hbclear() {//只保留最近的历史图像记录
		File hbfile = new File(Index.getSDPath() + "//piccache/" + picnum + "/hb1/");
		if (hbfile.exists()) {
			File[] ef = hbfile.listFiles();
			for (int i = 0; i < ef.length; i++) {
				String name = ef[i].getName();
				boolean ch = false;
				// Keeps only snapshots data(hbjs-100) through data(hbjs), at most 101 files. With
				// hbjs=150, data50 to data150 survive. Any other file name in the folder is
				// deleted.
				for (int j = hbjs - 100; j <= hbjs; j++) {
					if (name.equals("data" + j)) {
						ch = true;
						break;
					}
				}
				if (ch == false) {
					ef[i].delete();
				}
			}
		}

	}

	public void clearpro() {//清空操作
		qusecancel();
		xpcancel();
		blurcancel();
		// 0xfff6f8f4 is the blank canvas colour; every pixel is reset to it and marked unfinished.
		bm.eraseColor(0xfff6f8f4);
		for (int i = 0; i < bm.getHeight(); i++) {
			for (int j = 0; j < bm.getWidth(); j++) {
				this.ywcarray[i * bm.getWidth() + j] = false;
			}
		}
		ywc = 0;
		timeuse = 0;
		timecoutstart = System.currentTimeMillis();
		File timeu = new File(dir0 + "usetime");//使用用时文件
		App.getInstance().deleteDir(timeu);
		bishu = 0;
		bishuold = 0;
		File bishum = new File(dir0 + "bishu");//使用笔数文件
		App.getInstance().deleteDir(bishum);
		// The usetime, bishu and color files are deleted along with their in-memory counters.
		File bishut = new File(dir0 + "color");//颜色记录文件
		App.getInstance().deleteDir(bishut);

		colornum = 0;
		colorlist = new ArrayList<Integer>();
		File sd = new File(dir0 + "/hb1");
		hbjsmax = 0;
		// hbjs is reset before the save so the blank image is stored as data0 and history restarts
		// with one entry. The folder is deleted and recreated first so older snapshots cannot
		// survive. A failed save is ignored.
		hbjs = 0;
		App.getInstance().deleteDir(sd);
		sd.mkdirs();
		try {
			App.getInstance().saveImagetosd(bm,
					"//piccache/" + picnum + "/hb1/", "data" + hbjs);
		} catch (Exception e) {
		}

		File file = new File(dir0 + "/record.txt");
		App.getInstance().deleteDir(file);

		// action is static and shared across instances, so it is replaced here rather than cleared
		// per activity.
		action = new ArrayList<DrawAction>();
		redoPath=new ArrayList<DrawAction>();
		fengeint = 0;
		undoflag = 0;
		bmundo = null;
		ywcquyu= 0;
		ywcquyuold = 0;
		// c2 is rebound to bm so later strokes draw on the erased bitmap.
		c2 = new Canvas(bm);
		// Regions with a flag above 0 drop back to 1; entries that are 0 stay 0.
		for (int i = 0; i < fenqufinish.length; i++) {
			if (fenqufinish[i] > 0) {
				fenqufinish[i] = 1;
			}
		}

		undo.setImageResource(R.drawable.undog_xml);
		redo.setImageResource(R.drawable.redog_xml);
		// Redraws first, then updates the progress bar from the reset counts.
		tusegao(null);//刷新画面和进度
		jindutiaogengxin();

	}

	public void music(View view) {
		yinxiao = !yinxiao;
		if (!yinxiao) {
			App.getInstance().inform_toast(ColorFree.this, "音效关闭");
			music.setImageResource(R.drawable.audiokuoliegrey);
			// The sound setting persists under "soundopenfree".
			App.getInstance().sp.put(this, "soundopenfree", false);
		} else {
			music.setImageResource(R.drawable.audiokuolie);
			App.getInstance().inform_toast(ColorFree.this, "音效打开");
			App.getInstance().sp.put(this, "soundopenfree", true);
		}
	}

}
