package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

@SuppressWarnings({ "deprecation", "static-access" })
public class Gougao extends BaseActivity{

	public static int actionjs;
	public  static  Bitmap bm2,bm4,bm6;
	public static boolean gougaoactive;                  //检测是否处于活动状态
	public static int timeuse;
	
	// This list is static, so it is shared across instances; redo appends to it, and the info
	// dialog counts its size.
	public static ArrayList<DrawAction> action=new ArrayList<DrawAction>();
	
	private ImageView imageview2,imageview3,imageview4,imageview5,imageview6;
	//底部工具栏控件
	public ImageButton redo;
	public ImageView toolbox;
	public ImageButton undo;
	public Bitmap bm3=null,bm5=null;
	public Canvas c2=null,c6=null;
	
	public int tmd=100,imagebj=1,imagebjnow=1;
	public  int fenqujs=0,fenqujsmax=0,pinghuadu=10;
	public float cuxi=1;
	public  int fenqubj=0,hbjd=0;
	
	public String dir0="";
	public boolean visiable_xgc=true,visiable_ssc=true,colormode=true;
	public ArrayList<DrawAction> savePath=new ArrayList<DrawAction>();
	public ArrayList<DrawAction> deletePath=new ArrayList<DrawAction>();
	public int colorint=0xff000000;

	public void redo(View view){
		if(imagebj==3){
			//分区模式下从保存的分区数据中恢复下一步
			if(fenqujs<fenqujsmax){
				int next=fenqujs+1;
				try {
					fenqujs=next;
					// fenqujs advances even when this data file is absent, and in that case bm4
					// keeps its previous contents.
					if(new File(dir0+"/hb3/data"+fenqujs).exists()){
						bm4=BitmapFactory.decodeStream(new FileInputStream(dir0+"/hb3/data"+fenqujs)).copy(Bitmap.Config.ARGB_8888, true);
					}
					fenqubj=0;
					hbjd=0;
					// The partition overlay bm5 is cleared before the two refresh calls, so they
					// start from an empty layer.
					new Canvas(bm5).drawColor(0, PorterDuff.Mode.CLEAR);
					haveusegengxin();
					fenqushugengxin();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				imageview5.setImageBitmap(bm5);
				imageview4.setImageBitmap(bm4);
				imageview4.setVisibility(View.VISIBLE);
				imageview5.setVisibility(View.VISIBLE);
				undo.setAlpha(1.0f);
				undo.setEnabled(true);
			}
			// Redo stays disabled while fenqujs equals fenqujsmax.
			if(fenqujs==fenqujsmax){
				redo.setAlpha(0.5f);
				redo.setEnabled(false);
			}
			return;
		}
		// Takes the most recently undone action from deletePath, records it in both savePath and
		// the shared action list, then replays it.
		if(deletePath!=null&&deletePath.size()>0){
			DrawAction redoAction=deletePath.get(deletePath.size()-1);
			savePath.add(redoAction);
			action.add(redoAction);
			deletePath.remove(deletePath.size()-1);
			execute(redoAction.kind,redoAction.x,redoAction.y,redoAction.tmd,redoAction.cuxi,redoAction.colorint,redoAction.pinghuadu,
					redoAction.xpx,redoAction.xpy);
			byte kind=redoAction.kind;
			// Kinds 0, 1, 3, 4, 5, 9, 16 and 18 set imagebjnow to 1, and kinds 6, 7, 8, 10, 11,
			// 12, 17 and 19 set it to 6; any other kind leaves imagebjnow unchanged.
			if(kind!=0&&kind!=1&&kind!=3&&kind!=4&&kind!=5&&kind!=9&&kind!=16&&kind!=18){
				if(kind==6||kind==8||kind==7||kind==11||kind==12||kind==10||kind==17||kind==19){
					imagebjnow=6;
				}
			}else{
				imagebjnow=1;
			}
			visiable();
			undoredo();
			imageview3.setImageBitmap(bm3);
			imageview3.setVisibility(View.VISIBLE);
		}
	}

	public void changehistory(File file){
		try {
			// Loads the line layer from the chosen file and the colour layer from the history6
			// entry with the same name. If either load fails, the catch reports the error and
			// initial() is not reached.
			bm2=BitmapFactory.decodeStream(new FileInputStream(file)).copy(Bitmap.Config.ARGB_8888, true);
			c2=new Canvas(bm2);
			bm6=BitmapFactory.decodeStream(new FileInputStream(new File(dir0+"history6/"+file.getName()))).copy(Bitmap.Config.ARGB_8888, true);
			c6=new Canvas(bm6);
			// The selected pair overwrites the working data2 and data6 files; the record file is
			// copied only when one was saved.
			App.getInstance().copyFile(dir0+"history/"+file.getName(), dir0+"data2");
			App.getInstance().copyFile(dir0+"history6/"+file.getName(), dir0+"data6");
			if(new File(dir0+"historyrecord/"+file.getName()).exists()){
				App.getInstance().copyFile(dir0+"historyrecord/"+file.getName(), dir0+"c.txt");
			}
			if(new File(dir0+"historyaction/"+file.getName()+"/").exists()){
				int filenum=App.getInstance().getfilenum(new File(dir0+"historyaction/"+file.getName()+"/"));
				// The action directory is wiped and recreated as a single subfolder named after
				// the file count of the chosen historyaction folder.
				App.getInstance().deleteDir(new File(dir0+"action/"));
				new File(dir0+"action/"+filenum).mkdirs();
			}
			initial();
			MobclickAgent.onEvent(this, "tihuanxiangao");
		} catch (Exception e) {
			App.getInstance().inform(this, "替换出错!");
		}
	}

	public void toolbox(View view){
		if(gougaoactive){
				// Item positions must stay in step with the case numbers in the switch below.
				final String[] ss={"提交","投稿","作品信息","教程","保存到相册","备份","替换历史线稿","保存历史线稿","浓淡调整","重新选择原图","对调图层"};

				new AlertDialog.Builder(this).setTitle("工具箱").setIcon(R.drawable.logosmall)
				.setItems(ss,
				   new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, final int which) {
				         switch(which){
				         
				         case 0:  finishSubmit();
				              break;
				         case 1:
							  cankao();
				              break;
						case 2: File temp=new File(dir0+"start");
								long filetime=0;
								if(temp.exists()) filetime=temp.lastModified();
								SimpleDateFormat time3;
								String timestart="未知";
								if(filetime>0){
									Date d1=new Date(filetime);
									time3= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");  
									timestart=time3.format(d1); 
								}
								// timeuse is in milliseconds: 125000 shows 2分钟, and 5400000 shows
								// 1小时30分钟.
								String timeuse0=timeuse<3600000?""+timeuse/60000+"分钟":(timeuse/3600000+"小时"+timeuse%3600000/60000+"分钟");
								
								// Total strokes are the file count of the action directory,
								// floored at 0, plus the actions still held in memory.
								actionjs=App.getInstance().getfilenum(new File(dir0+"action/"));
								if(actionjs<0) actionjs=0;
								if(action!=null) actionjs+=action.size();
								new AlertDialog.Builder(Gougao.this).setTitle("作品信息").setIcon(R.drawable.logosmall)
									.setMessage("创建时间:"+timestart
										+"\r\n尺寸:"+bm2.getWidth()+"×"+bm2.getHeight()+"(宽×高)"
										+"\r\n总笔数:"+actionjs
										+"\r\n作画持续时长:"+(timeuse0)
										)
									   .setPositiveButton("ok", new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int whichButton) {
										   }
									   }).show();
								
				              break;
						case 3: question();
								break;
						case 4: savexiangao();
								break;
						case 5:
							backup();
							break;
						case 6: 
							File tempfile = new File(dir0+"history/");
							if(tempfile.exists()){
								//删除没有对应上色层的历史线稿
								for(File f:tempfile.listFiles()){
									if(!(new File(dir0+"history6/"+f.getName()).exists())){
										App.getInstance().deleteDir(f);
									}
								}
								final File[] tempfiles6 = tempfile.listFiles();
								if(tempfiles6.length>0){
									String[] ss1=new String[tempfiles6.length];
									//按修改时间从新到旧排序
									Arrays.sort(tempfiles6, new Comparator<File>() {
									@Override
				                         public int compare(File file0, File file1) {
				                        	 if(file0.lastModified() > file1.lastModified())
				                                {
				                                    return -1;
				                                }
				                         return 1;
				                         }
				                       });
									for(int f=0;f<tempfiles6.length;f++){
										 long filetime0 = tempfiles6[f].lastModified();
										 Date d10=new Date(filetime0);
										 SimpleDateFormat time10= new SimpleDateFormat("MM月dd日HH:mm");  
										 String timestart10=time10.format(d10); 
										 // Numbering counts down, so with three versions the
										 // newest is 版本3 and the oldest 版本1.
										 ss1[f]="版本"+(tempfiles6.length-f)+"  创建时间:"+timestart10;
									}
									new AlertDialog.Builder(Gougao.this).setTitle("请选择历史版本:替换后不可撤销").setIcon(R.drawable.logosmall)
									.setItems(ss1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int file) {
											final File tempfile_select=tempfiles6[file];
											new AlertDialog.Builder(Gougao.this).setTitle("替换暂存").setIcon(R.drawable.logosmall)
											.setMessage("替换之前，是否先将当前画作保存为历史线稿？（防止替换出错无法回到当前状态）")
											.setPositiveButton("是", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													savehistory();
													changehistory(tempfile_select);
												}
											}).setNegativeButton("直接替换", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													changehistory(tempfile_select);
												}
											}).show();
										}
									}).show();
								}else{
									App.getInstance().inform(Gougao.this, "没有可用历史记录!");
								}
							}else{
								App.getInstance().inform(Gougao.this, "没有可用历史记录!");
							}
							break;
						case 7:
							savehistory();
							App.getInstance().inform(Gougao.this, "历史线稿保存成功!");
							break;
						case 8:
							nongdan();
							break;
						case 9:
							{
								Intent intent = new Intent(Intent.ACTION_PICK);
					            intent.setType("image/*");//类型为image
					            // Request code 2 identifies the picked image in the activity
					            // result.
					            startActivityForResult(intent, 2);
								break;
							}
						case 10:
							if(colormode){
								Bitmap bmtemp;
								// Only the references are swapped, so both canvases are rebuilt to
								// draw on the swapped bitmaps.
								bmtemp=bm2;
								bm2=bm6;
								bm6=bmtemp;
								c2=new Canvas(bm2);
								c6=new Canvas(bm6);
								if(visiable_xgc) {imageview2.setImageBitmap(bm2);imageview2.setVisibility(View.VISIBLE);}
								if(visiable_ssc) {imageview6.setImageBitmap(bm6);imageview6.setVisibility(View.VISIBLE);}
								endline((byte)13);
								App.getInstance().inform_toast(Gougao.this, "对调线稿层与上色层");
							}else{
								App.getInstance().inform_toast(Gougao.this, "上色模式下才能操作");
							}
						default:
					    }
				     
				    }
				    
				   }        
				  ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {
					   }
				   }).show();
		}
	}
}
