package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.structure.DrawAction;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class Gougao extends BaseActivity{

	public int imgheight;
	public static boolean gougaoactive;
	public static int totalquyu=10;
	public float pwidth;
	public float pheight;
	public static Bitmap bm = null;// 原始底图
	public Bitmap bm1 = null;
	public Canvas c3 = null;
	public Bitmap bm3 = null;
	public static Bitmap bm2 = null;
	public Bitmap bm1undo = null;
	private ImageView imageview;
	private  ImageView imageview2;
	private ImageView imageview3;
	public float scale = (float) 0.2;
	public float scale1;
	public float lscale = 1;
	public float py_x1,py_y1,py_x,py_y;
	public int ckb = 1;// 长宽比较标志，1宽贴边，2长贴边
	public Bitmap bm2undo = null;
	public Canvas c2undo = null;
	public static Bitmap bm6 = null;
	private ImageView imageview5;
	public Bitmap bm6undo = null;
	public Canvas c6undo = null;
	public Matrix matrixstart= new Matrix();

	
	public boolean firstbj=true;
	public String dir0 = "";
	public String dir1 = "";
	public boolean gxms =true;
	@BindView(R.id.gx_miaodian)  ImageButton gxMiaodian;
	public ImageButton tumomode;
	@BindView(R.id.gx_mohu)  ImageButton gxMohu;
	public ImageButton xiangpica;
	public ImageButton wcxt;
	public ImageButton palette;
	public boolean tmms =false;
	public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
	public ArrayList<DrawAction> savePath = new ArrayList<DrawAction>();
	public ArrayList<DrawAction> deletePath = new ArrayList<DrawAction>();
	public int resetflag = 0;
	public long timepicclick = 0;
	private ColorPickerDialogFragment fragment;
	public static int actionjs;
	private ImageView imageview4;
	public ImageButton quseguan;
	private ImageView imageview6;
	@BindView(R.id.seekbar_cuxi_module) LinearLayout seekbarCuxiModule;//画笔粗细调节模块
	@BindView(R.id.seekbar_nongdu_module) LinearLayout seekbarNongduModule;
	@BindView(R.id.seekbar_wanqu_module) LinearLayout seekbarWanquModule;
	@BindView(R.id.seekbar_touming_module) LinearLayout seekbarToumingModule;//透明调节模块


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			if (GougaoResult.homebj) {
				exit();
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// 替换原图
			Uri uri = intent.getData();
			Bitmap bitmap = App.getInstance().setPic(uri, 3000, 3000);
			// Pixel-count checks run on the image already capped at 3000×3000 by setPic; images
			// over 2,000,000 pixels get fixed arguments.
			if (bitmap.getHeight() * bitmap.getWidth() > 2000000) {
				bitmap = App.getInstance().imageZoom(bitmap, 1000, 1400);
			} else if (bitmap.getHeight() * bitmap.getWidth() > 1100000) {
				// Worked example: a 1,600,000-pixel image gives (1,600,000 + 2,200,000) / 3 =
				// 1,266,666, so the first argument is 1266. Across this branch (1,100,001 to
				// 2,000,000 pixels) that argument runs from about 1100 to 1400.
				int size = (bitmap.getHeight() * bitmap.getWidth() + 2200000) / 3;
				bitmap = App.getInstance().imageZoom(bitmap, size / 1000, 1000);
			}
			// This check runs after scaling, so it judges the final size; 200×200 is exactly
			// 40,000 pixels.
			if (bitmap.getHeight() * bitmap.getWidth() < 40000) {
				App.getInstance().inform(this, "所选图片尺寸过低，请选择像素大于4万（200×200）的图片~~");
				return;
			}
			// With identical dimensions the strokes and regions still line up, so only the base
			// image is swapped and saved.
			if (bitmap.getHeight() == bm.getHeight() && bitmap.getWidth() == bm.getWidth()) {
				bm = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				imageview.setImageBitmap(bm);
				try {
					App.getInstance().saveImagetosd(bm, dir1, "data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Compared by total pixel count, not per axis, so a taller but narrower image can
				// still count as larger.
				int canvasSize = bm.getHeight() * bm.getWidth();
				// bmc is final so the dialog listeners can read it after this method returns.
				final Bitmap bmc = bitmap;
				if (bitmap.getHeight() * bitmap.getWidth() > canvasSize) {
					new AlertDialog.Builder(this).setTitle("尺寸变更").setIcon(R.drawable.logosmall)
							.setMessage("所选新原图尺寸:" + bitmap.getWidth() + "×" + bitmap.getHeight()
									+ "大于当前画布尺寸，请选择处理方式\r\n1.压缩新原图：将新原图压缩到当前画布尺寸，勾线与分区不变:\r\n2.扩展画布:将画布扩展到新原图尺寸，勾线拉伸放大，分区清零，勾线过程记录清零，操作后不可恢复，请慎用！")
							.setNegativeButton("压缩新原图", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the base image is resized to the current canvas; bm2
									// and bm6 keep their size, so strokes and regions stay valid.
									bm = App.getInstance().zoomImage(bmc, bm.getWidth(), bm.getHeight());
									imageview.setImageBitmap(bm);
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
									} catch (Exception e) {
										e.printStackTrace();
									}
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("kind", "yasuoyuantu");
									MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNeutralButton("扩展画布", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Resizing the canvas invalidates the saved region data
									// (data4), the action list and c.txt, so all of them are reset
									// together.
									bm = bmc.copy(Bitmap.Config.ARGB_8888, true);
									bm2 = App.getInstance().zoomImage(bm2, bmc.getWidth(), bmc.getHeight());
									bm6 = App.getInstance().zoomImage(bm6, bmc.getWidth(), bmc.getHeight());
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
										App.getInstance().saveImagetosd(bm2, dir1, "data2");
										App.getInstance().saveImagetosd(bm6, dir1, "data6");
										File file = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/", "data4");
										App.getInstance().deleteDir(file);
										initial();
										action = new ArrayList<DrawAction>();
										File cFile = new File(dir0 + "/c.txt");
										App.getInstance().deleteDir(cFile);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("kind", "kuozhanhuoba");
										MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
				} else {
					new AlertDialog.Builder(this).setTitle("尺寸变更").setIcon(R.drawable.logosmall)
							.setMessage("所选新原图尺寸:" + bitmap.getWidth() + "×" + bitmap.getHeight()
									+ "小于当前画布尺寸，请选择处理方式\r\n扩展新原图：将新原图扩展到当前画布尺寸，勾线与分区不变:\r\n收缩画布:将画布收缩到新原图尺寸，勾线尺寸缩小，分区清零，勾线过程记录清零，操作后不可恢复，请慎用！")
							.setNeutralButton("扩展新原图", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bm = App.getInstance().zoomImage(bmc, bm.getWidth(), bm.getHeight());
									imageview.setImageBitmap(bm);
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
									} catch (Exception e) {
										e.printStackTrace();
									}
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("kind", "kuozhanyuantu");
									MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNegativeButton("收缩画布", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bm = bmc.copy(Bitmap.Config.ARGB_8888, true);
									bm2 = App.getInstance().zoomImage(bm2, bmc.getWidth(), bmc.getHeight());
									bm6 = App.getInstance().zoomImage(bm6, bmc.getWidth(), bmc.getHeight());
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
										App.getInstance().saveImagetosd(bm2, dir1, "data2");
										App.getInstance().saveImagetosd(bm6, dir1, "data6");
										File file = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/", "data4");
										App.getInstance().deleteDir(file);
										initial();
										action = new ArrayList<DrawAction>();
										File cFile = new File(dir0 + "/c.txt");
										App.getInstance().deleteDir(cFile);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("kind", "yasuohuabu");
										MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
				}
			}
		}
	}

	// 试涂
	public void cankao() {
		// Taps within one second of the previous one are ignored, which stops a double tap from
		// starting two activities.
		if (System.currentTimeMillis() - timepicclick < 1000) {
			return;
		}
		timepicclick = System.currentTimeMillis();
		if (firstbj) {
			App.getInstance().inform(this, gougaoactive, "尚未分区，分区后才能试涂哦~~");
			return;
		}
		// Trial colouring needs at least 2 and at most 500 regions.
		if (totalquyu <= 1) {
			App.getInstance().inform(this, gougaoactive, "分区数需要大于1！");
			return;
		}
		if (totalquyu > 500) {
			App.getInstance().inform(this, gougaoactive, "区块数大于500,无法试涂,请简化区块");
			return;
		}
		Huatu.shitu = true;
		// actionjs counts the action files already on disk (a negative result is treated as 0)
		// plus the actions still in memory.
		actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
		if (actionjs < 0) {
			actionjs = 0;
		}
		if (action != null) {
			actionjs += action.size();
		}
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = App.getInstance().dialogshow(this, dialog, "正在拼命生成中");
		resetflag = 2;
		startActivityForResult(new Intent(this, Huatu.class), 1);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	// 重置
	public void reset() {
		// If the last action is kind 0 or 6, that stroke is closed with endline first, so the
		// playback saved next includes it.
		if (action != null && action.size() > 0) {
			if (action.get(action.size() - 1).kind == 0) {
				endline((byte)2);
			}
			else if (action.get(action.size() - 1).kind == 6) {
				endline((byte)2);
			}
		}
		saveplayback();
		// bm2 and bm6 are copied after the playback save, so the undo baselines match what was
		// just recorded.
		bm2undo = bm2.copy(Bitmap.Config.ARGB_8888, true);
		c2undo = new Canvas(bm2undo);
		bm6undo = bm6.copy(Bitmap.Config.ARGB_8888, true);
		c6undo = new Canvas(bm6undo);

		savePath = new ArrayList<DrawAction>();
		deletePath = new ArrayList<DrawAction>();
		bm1undo = null;
		roldclearundo();
		undoredo();	
		}

	// 完成提交
	public void finishSubmit() {
		if (System.currentTimeMillis() - timepicclick < 1000) {
			return;
		}
		timepicclick = System.currentTimeMillis();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提交").setIcon(R.drawable.logosmall).setMessage("提交后撤销功能将重置，确定提交吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// resetflag is set before reset() runs, so reset sees the value 2.
				resetflag = 2;
				reset();

				Intent intent=new Intent(Gougao.this, GougaoResult.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Ends the current stroke: it clears the overlay, records a marker in the undo path and the
	 * action list, and drops the redo history.
	 */
	public void endline(byte kind) {
		{
			bm1 = null;
			c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			imageview3.setImageBitmap(bm3);
			roldclear();
			savePath.add(new DrawAction(kind,(short)0, (short)0, (byte) 0, 0, 0, (byte)0, null,
					null));
			deletePath.clear();
			// The -1 coordinates mark the end of a stroke rather than a drawn point.
			action.add(new DrawAction(kind, (short)-1, (short)-1, (byte) 100, 10, 0, (byte)10, null, null));
			// Once 70 undo entries build up, the data is written out through savedata.
			if(savePath.size()>=70){
				savedata();
			}
			undoredo();	
		
		}
		// The change directory is created the first time; after that only its modification time is
		// updated.
		File cFile=new File(dir0 +"change");
		if(!cFile.exists()){
			cFile.mkdirs();
		}
		else{
			cFile.setLastModified(System.currentTimeMillis());
		}

	}


	public void tumomode(View view) {
		gxMiaodian.setImageResource(R.drawable.gx_maodian);
		tumomode.setImageResource(R.drawable.gx_pen2);
		gxMohu.setImageResource(R.drawable.gx_mohu);
		xiangpica.setImageResource(R.drawable.gx_xiangpi);
		quseguan.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.VISIBLE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.GONE);
		seekbarToumingModule.setVisibility(View.GONE);
		wcxt.setVisibility(View.GONE);
		gxmodecancel();
		xpcancel();
		blurcancel();
		qusecancel();
		// Leaving line mode closes any open line before switching to brush mode.
		if(gxms==true){
			endline((byte)2);
		}
		tmms=true;
		gxms=false;
		tumomode.setImageResource(R.drawable.gx_pen2);
	}


	private void matrixset() {//居中matrix设置
		Matrix m = new Matrix();
		// The ratio is integer arithmetic and truncates, then it is compared as a double. Example:
		// a 1000×1400 image gives 71; a 1080×1600 view gives 67.5. Since 71 ≥ 67.5, the width
		// fills the view: scale 1.08, pheight 1512, py_y 44.
		double ratio = bm.getWidth()*100/bm.getHeight();
		if(ratio>=this.width*100.0/imgheight){
			scale = ((float)this.width)/((float)bm.getWidth());
			float nscale = scale;
			ckb = 1;
			pheight = bm.getHeight()*nscale;
			py_x = 0;
			py_y = (imgheight - pheight)/2;
		}
		else{
			scale = (float) imgheight / ((float) bm.getHeight());
			float nscale = scale;
			ckb = 2;
			pwidth = bm.getWidth()*nscale;
			py_x = (this.width - pwidth)/2;
			py_y = 0 ;
		}
		m.postScale(scale, scale);
		m.postTranslate(py_x, py_y);
		// All six layers share one matrix, so they stay aligned; matrixstart keeps it as the
		// baseline for later zooming.
		imageview.setImageMatrix(m);
		imageview2.setImageMatrix(m);
		imageview3.setImageMatrix(m);
		 imageview4.setImageMatrix(m);
		 imageview5.setImageMatrix(m);
		 imageview6.setImageMatrix(m);
		 matrixstart.set(m);
		 scale1 = scale;
		 py_x1=py_x;
		 py_y1=py_y;
		 lscale =1;

	}

	public int colorint=Color.BLACK;

	public void palette(View v) {
		synchronized (this) {
			if (this.fragment != null) {

				try {
					// The picker is shown only once the fragment exists, and it opens with the
					// current colour.
					fragment.show(getSupportFragmentManager(), "color",colorint);
					App.getInstance().delay(100);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * An explicit stack is used instead of recursion, so large areas cannot overflow the call
	 * stack. It is always empty when fillColor returns.
	 */
	private Stack<Point> mStacks = new Stack<Point>();

	// 扫描线种子填充
	private void fillColor(int[] pixels, int w, int h, int sourcePixel,
						   int destPixel, int x, int y) {
		mStacks.push(new Point(x, y));
		while (!mStacks.isEmpty()) {
			Point pop = mStacks.pop();
			// The left pass starts at pop.x and the right pass at pop.x + 1, so the seed pixel is
			// counted once. Example: pop.x = 10, leftCount = 3, rightCount = 2 gives left = 8 and
			// right = 12.
			int leftCount = fillLineLeft(pixels, sourcePixel, w, h, destPixel, pop.x, pop.y);
			int left = pop.x - leftCount + 1;
			int rightCount = fillLineRight(pixels, sourcePixel, w, h, destPixel, pop.x + 1, pop.y);
			int right = pop.x + rightCount;
			if (pop.y - 1 >= 0) {
				findSeedInNewLine(pixels, sourcePixel, w, h, pop.y - 1, left, right);
			}
			if (pop.y + 1 < h) {
				findSeedInNewLine(pixels, sourcePixel, w, h, pop.y + 1, left, right);
			}
		}
	}

	// 在相邻行中寻找新的种子点，每段连续可填充区间压入一个
	private void findSeedInNewLine(int[] pixels, int sourcePixel, int w, int h,
								   int y, int left, int right) {
		int rowStart = y * w;
		// The scan reaches one pixel beyond each end of the span, clamped to the row, so regions
		// that touch the span diagonally are found too.
		int start = (left > 0 ? left - 1 : left) + rowStart;
		int hasSeed = 0;
		// Scanning runs right to left and pushes one seed per run of matching pixels, taken at
		// that run's rightmost pixel. A non-matching pixel ends the run.
		for (int index = rowStart + (right < w - 1 ? right + 1 : right); index >= start; index--) {
			if (judgelt(sourcePixel, pixels[index])) {
				if (hasSeed == 0) {
					int seedX = index % w;
					mStacks.push(new Point(seedX, y));
					hasSeed = 1;
				}
			} else {
				hasSeed = 0;
			}
		}
	}
}
