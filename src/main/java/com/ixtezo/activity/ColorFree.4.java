package com.ixtezo.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.util.VideoAdUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ColorFree extends BaseActivity implements IOpenApiListener {

    public static int picnum=101;
    public static int bishu=0;
    public static int timeuse=0;
    public static Bitmap bm;
    public static Bitmap bm3;
    public static ArrayList<DrawAction> action=new ArrayList<DrawAction>();
    public String dir0;

    public int totalquyu=10;
    public int totalquyu0=10;
    public int totalquyuorigin=10;
    public int ywcquyu=0;
    public int ywcquyuold=0;
    public int xgsd=100;
    public int js=0;
    public int ywc=0;
    public int hbjs=0;
    public int hbjsmax=0;
    public int ywcold=-1;

    public boolean colorfreeactive=false;
    public ImageButton[] colorbutton=new ImageButton[56];
    public ImageButton[] sekuai=new ImageButton[9];

    public int imagebj=1;
    public int color=1;
    public boolean qusebj=false;
    public int[] fengedata=null;
    public boolean []ywcarray=null;
    public boolean[]havetuse=null;
    public boolean xpbj=false;
    public boolean setbj=false;
    public boolean finishbj=false;
    public long timecoutstart=0;
    public int colornum=0;
    public short []fenqufinish=new short[1000];
    public Canvas c2=null;

    public ArrayList<DrawAction> redoPath=new ArrayList<DrawAction>();
    public ImageButton  undo,redo,quseguan,xiangpica,finish,tsms;

    public void undo(View v){

        qusecancel();
        if(imagebj==1){
            // Undo needs an earlier snapshot file; hbjs points at the current snapshot, and data0
            // is the oldest one.
            if(hbjs>0&&new File(dir0+"/hb1/data"+(hbjs-1)).exists()){
                hbjs--;
                // The stroke count is stored as the name of a single subdirectory. The old one is
                // deleted, then the new value is written with mkdirs.
                App.getInstance().deleteDir(new File(dir0+"bishu"));
                if(bishu>0){
                    bishu-=1;
                }
                new File(dir0+"bishu/"+bishu).mkdirs();

                try {
                    // hbjs was already decremented, so this loads the previous snapshot. A mutable
                    // ARGB_8888 copy is needed because c2 draws on it.
                    bm=BitmapFactory.decodeStream(new FileInputStream(dir0+"/hb1/data"+(hbjs))).copy(Bitmap.Config.ARGB_8888, true);
                    c2=new Canvas(bm);
                    imageview.setImageBitmap(bm);
                    imageview.setVisibility(View.VISIBLE);
                    imageview3.setVisibility(View.VISIBLE);

                    ywc=0;
                    ywcold=0;
                    for(int h=0;h<bm3.getHeight();h++){
                        for(int w=0;w<bm3.getWidth();w++){
                            // A pixel counts as done when it differs from the blank fill colour
                            // 0xFFF6F8F4. ywcarray is indexed by bm3's width, so bm must be at
                            // least as large as bm3.
                            if(bm.getPixel(w, h)!=0xFFF6F8F4){
                                ywc+=1;
                                ywcarray[w+h*bm3.getWidth()]=true;
                            }else{
                                ywcarray[w+h*bm3.getWidth()]=false;
                            }
                        }
                    }  //计算已完成部分
                    ywcquyu=0;
                    ywcquyuold=0;
                    // Clear every region state before the rescan; any leftover 2 would be counted
                    // again below.
                    for(int i=0;i<fenqufinish.length;i++){
                        if(fenqufinish[i]>0){
                            fenqufinish[i]=0;
                        }
                    }
                    int r,g,b;
                    for(int h=0;h<bm3.getHeight();h++){
                        for(int w=0;w<bm3.getWidth();w++){
                            int color1=fengedata[w+h*bm3.getWidth()];
                            int m0=0;
                            int m1=0;
                            int m2=0;
                            r=(color1 & 0x00ff0000) >> 16;
                            g=(color1 & 0x0000ff00) >> 8;
                            b=(color1 & 0x000000ff);
                            m0=(r-25)/20;
                            m1=(g-25)/20;
                            m2=(b-25)/20;
                            int wy=m0+m1*10+m2*100;
                            // Region key from the partition map: each channel maps to (c-25)/20
                            // with integer division, e.g. r=45, g=65, b=25 gives 1 + 2*10 + 0*100
                            // = 21. Keys outside 0..999 are ignored.
                            if(wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==0){//分区1还有未上色的像素，2已全部上色
                                // First pixel seen for a region sets it to 1 (still has an
                                // uncoloured pixel) or 2 (coloured so far). Later pixels can only
                                // move 2 down to 1, never back up, so 2 means every pixel of the
                                // region is coloured.
                                if(!ywcarray[w+h*bm3.getWidth()]){
                                    fenqufinish[wy]=1;
                                }else{
                                    fenqufinish[wy]=2;
                                }
                            }else if (wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==2){
                                if(!ywcarray[w+h*bm3.getWidth()]){
                                    fenqufinish[wy]=1;
                                }
                            }
                        }
                    }
                    // Only fully coloured regions (state 2) count toward ywcquyu.
                    for(int i=0;i<fenqufinish.length;i++){
                        if(fenqufinish[i]==2){
                            ywcquyu++;
                        }
                    }
                    // Clear the per-colour used flags, since the restored picture may not match
                    // them.
                    int len=havetuse.length;
                    for(int i=0;i<len;i++){
                        havetuse[i]=false;
                    }
                    jindutiaogengxin();

                    redo.setImageResource(R.drawable.redo_xml);
                    // Move the newest action onto the redo stack so redo can put it back in the
                    // same order.
                    if(action!=null&&action.size()>=1){
                        DrawAction drawAction;
                        drawAction = action.get(action.size() - 1);
                        redoPath.add(drawAction);
                        action.remove(action.size() - 1);
                    }

                } catch (FileNotFoundException e) {
                }


                }else {
                App.getInstance().inform_toast(ColorFree.this,"不能再撤销了");

            }
            // Grey out the undo button once no earlier snapshot is left.
            if(hbjs<=0){
                undo.setImageResource(R.drawable.undog_xml);

            }
        }
    }

    public void redo(View v){
        if(imagebj==1){
            // Redo is only allowed up to hbjsmax and only when the next snapshot file exists.
            if(hbjs<hbjsmax&&new File(dir0+"/hb1/data"+(hbjs+1)).exists()){
                hbjs++;
                App.getInstance().deleteDir(new File(dir0+"bishu"));
                bishu+=1;
                new File(dir0+"bishu/"+bishu).mkdirs();

                try {
                    if(new File(dir0+"/hb1/data"+(hbjs)).exists()){
                        bm=BitmapFactory.decodeStream(new FileInputStream(dir0+"/hb1/data"+(hbjs))).copy(Bitmap.Config.ARGB_8888, true);
                        c2=new Canvas(bm);
                        imageview.setImageBitmap(bm);
                        imageview.setVisibility(View.VISIBLE);
                        imageview3.setVisibility(View.VISIBLE);

                        ywc=0;
                        ywcold=0;
                        for(int h=0;h<bm3.getHeight();h++){
                            for(int w=0;w<bm3.getWidth();w++){
                                if(bm.getPixel(w, h)!=0xFFF6F8F4){
                                    ywc+=1;
                                    ywcarray[w+h*bm3.getWidth()]=true;
                                }else{
                                    ywcarray[w+h*bm3.getWidth()]=false;
                                }
                            }
                        }  //计算已完成部分
                        ywcquyu=0;
                        ywcquyuold=0;
                        for(int i=0;i<fenqufinish.length;i++){
                            if(fenqufinish[i]>0){
                                fenqufinish[i]=0;
                            }
                        }
                        int r,g,b;
                        for(int h=0;h<bm3.getHeight();h++){
                            for(int w=0;w<bm3.getWidth();w++){
                                int color1=fengedata[w+h*bm3.getWidth()];
                                int m0=0;
                                int m1=0;
                                int m2=0;
                                r=(color1 & 0x00ff0000) >> 16;
                                g=(color1 & 0x0000ff00) >> 8;
                                b=(color1 & 0x000000ff);
                                m0=(r-25)/20;
                                m1=(g-25)/20;
                                m2=(b-25)/20;
                                int wy=m0+m1*10+m2*100;
                                if(wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==0){//分区1还有未上色的像素，2已全部上色
                                    if(!ywcarray[w+h*bm3.getWidth()]){
                                        fenqufinish[wy]=1;
                                    }else{
                                        fenqufinish[wy]=2;
                                    }
                                }else if (wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==2){
                                    if(!ywcarray[w+h*bm3.getWidth()]){
                                        fenqufinish[wy]=1;
                                    }
                                }
                            }
                        }
                        for(int i=0;i<fenqufinish.length;i++){
                            if(fenqufinish[i]==2){
                                ywcquyu++;
                            }
                        }
                        int len=havetuse.length;
                        for(int i=0;i<len;i++){
                            havetuse[i]=false;
                        }
                        jindutiaogengxin();
                        // After a redo there is always an earlier snapshot, so undo is shown as
                        // available again.
                        undo.setImageResource(R.drawable.undo_xml);

                        // Return the last undone action to the action list, mirroring undo.
                        if(redoPath!=null&&redoPath.size()>0){
                            DrawAction drawAction;
                            drawAction = redoPath.get(redoPath.size() - 1);
                            action.add(drawAction);
                            redoPath.remove(redoPath.size() - 1);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }



                // Grey out redo at the newest snapshot.
                if(hbjs>=hbjsmax){
                    redo.setImageResource(R.drawable.redog_xml);
                }
            }else {
                App.getInstance().inform_toast(ColorFree.this,"不能再恢复了");
            }
        }
    }


    public long timepicclick=0;
    private ImageView imageview,imageview3;

    /**
     * Sends the finished picture's stats to Result. If bm is null the page is flagged to close
     * instead.
     */
    public void tzresult(){
        if(bm==null){
            App.getInstance().inform_toast(ColorFree.this,"手机内存不足，退出页面");
            finishbj=true;
            return;
        }
        // Add the time since the last checkpoint and restart it, so a second call does not count
        // the same time twice.
        timeuse+=(System.currentTimeMillis()-timecoutstart);
        timecoutstart=System.currentTimeMillis();
        // timeuse is stored as a directory name, the same way as bishu.
        App.getInstance().deleteDir(new File(dir0+"usetime"));
        new File(dir0+"usetime/"+timeuse).mkdirs();
        Bundle b=new Bundle( );
        b.putInt("mode", 2);
        b.putInt("js",js);
        // The Result keys are shifted: "totalquyu" carries totalquyu0 and "totalquyu0" carries
        // totalquyuorigin.
        b.putInt("totalquyu",totalquyu0);
        b.putInt("totalquyu0",totalquyuorigin);
        b.putInt("picnum",picnum);
        b.putInt("xgsd",xgsd);
        b.putInt("colornum",colornum);
        b.putInt("bishu",bishu);
        b.putLong("timeuse",timeuse);
        Intent intent=new Intent(ColorFree.this,com.ixtezo.activity.Result.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void finish(View v){
        // Ignore taps within 1 s of the previous one. abs() also blocks taps if the clock moved
        // backwards.
        if(Math.abs(System.currentTimeMillis()-timepicclick)<1000){
            return;
        }
        timepicclick=System.currentTimeMillis();
        qusecancel();
        // Integer percent of done pixels; totalquyu must be non-zero. For example, 950 of 1000
        // gives 95, which passes, and 949 gives 94.
        int ywcnow=ywc*100/totalquyu;
        if(ywcnow>=95){
            // A marker directory per picture; once it exists this branch is skipped for that
            // picture.
            File file = new File(Index.getSDPath()+"//freexg/"+Index.picnum);
            if(App.getInstance().inter_tusefinish&&Index.picnum!=19145&& Index.huiyuan==0&&!file.exists()&&App.getInstance().sdkInitFlag&&App.getInstance().isGranted&&App.getInstance().adPermission&&App.getInstance().privatePolicyAgree){
                VideoAdUtil vau = new VideoAdUtil(this, ColorFree.this, "YOUR_AD_SLOT_ID", 1);
                vau.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                    @Override
                    public void adSkip() {
                        tzresult();
                    }
                });
                // Create the marker right away, so the ad branch runs at most once per picture.
                file.mkdirs();
            }else {
                tzresult();
            }
        }else{
            App.getInstance().inform(ColorFree.this,colorfreeactive,"尚未完成，达到95%以上后才能提交哦~~点击<未完成>可查看尚未完成区域");
                }
    }
    public void quse(int x,int y){
        // Ignore touches outside the bitmap; getPixel would throw there.
        if(x<0||x>=bm.getWidth()||y<0||y>=bm.getHeight()){
             return;
         }
        // Leave picker mode before reading the colour, so one tap picks only once.
        qusebj=false;
        quseguan.setImageResource(R.drawable.quseguannew);
        if(imagebj==1){
            int n=bm.getPixel(x, y);
            // Alpha is dropped; findcolor gets RGB only.
            int r=(n & 0x00ff0000) >> 16;
            int g=(n & 0x0000ff00) >> 8;
            int b=(n & 0x000000ff);
            findcolor(r, g, b);
            App.getInstance().inform_toast(ColorFree.this,"取色成功");
        }else{
            App.getInstance().inform_toast(ColorFree.this,"不能提取该图层的颜色");
        }
    }

    public void qusecancel(){
        qusebj=false;
        quseguan.setImageResource(R.drawable.quseguannew);
    }
    public void xpcancel(){
        xpbj=false;
        xiangpica.setImageResource(R.drawable.xpcnew);
        tsms.setImageResource(R.drawable.tsmsj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 58: unlock paid colours only if the user has membership and a uid of 28 or 32
        // characters.
        if(requestCode==58){
            if (Index.huiyuan > 0 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
                colorunlock(true);
                App.getInstance().inform_toast(ColorFree.this, "高级颜色和调色板已解锁~~");
            }
        }else{
            // Request 54: after a successful login, run the submit step again with no view.
            if(requestCode==54&&Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
                finish(null);
            }
        }
        // When Result asked to go home, close this page as well, whatever the request code.
        if( Result.homebj){
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }
    }
    public void sekuaicolor(){
        // color is 1-based and indexes yanseint by color-1, with 9 swatch shades per colour.
        if(color<=56){
            for(int i=0;i<9;i++){
                sekuai[i].setBackgroundColor(App.getInstance().yanseint[color-1][i]);
            }
        }
    }
    /**
     * Restores the normal image on the current colour's button. color must be 1..56, since
     * colorbutton has 56 slots. Colours with no case here get no image.
     */
    public void colorxiaochu(){
        if(color==11){
            colorbutton[color-1].setImageResource(R.drawable.color11);
        }else if(color==12){
            colorbutton[color-1].setImageResource(R.drawable.color12);
        } else if(color==13){
            colorbutton[color-1].setImageResource(R.drawable.color13);
        } else if(color==14){
            colorbutton[color-1].setImageResource(R.drawable.color14);
        } else if(color==15){
            colorbutton[color-1].setImageResource(R.drawable.color15);
        } else if(color==16){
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
            // Button 32 shows the custom-colour image rather than a numbered one.
            colorbutton[color-1].setImageResource(R.drawable.colorzidingyi);
        }else if(color==33){
            colorbutton[color-1].setImageResource(R.drawable.color33);
        }else if(color==39){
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
        }else{
            colorbutton[color-1].setImageBitmap(null);
        }
        setbj=false;
        // Button 33 always gets its own image back, whichever colour was cleared.
        colorbutton[32].setImageResource(R.drawable.color33);
    }
}
