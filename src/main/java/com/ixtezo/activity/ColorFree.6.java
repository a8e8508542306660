package com.ixtezo.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.app.hubert.guide.core.Controller;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.tool.ImageBlur;
import java.io.InputStream;

public class ColorFree extends BaseActivity implements IOpenApiListener {
    private ImageView imageview;
    public static Bitmap bm;
    public ImageButton clear;
    public ImageButton tutorial;
    public TextView fenqulimittext;
    public SeekBar rbar;
    public SeekBar gbar;
    public SeekBar bbar;
    public int totalquyu = 10;
    public int ywcquyu = 0;
    public int ywcquyuold = 0;
    public int ywc = 0;
    public ImageButton jindutiao;
    public int soundfinishall=0;
    public int ywcold=-1;
    public boolean colorfreeactive=false;
    public ImageButton[] history = new ImageButton[5];
    public int color = 1;
    public int[] colorhistory_r = new int[5];
    public int[] colorhistory_g = new int[5];
    public int[] colorhistory_b = new int[5];
    public SoundPool soundPool;
    public int[] fengedata = null;
    public boolean hisselect=false;
    public boolean finishnotice=false;
    public boolean yinxiao = true;
    public boolean fenqulimit=true;

    /**
     * When the lock is on, painting is held inside one region, and the label turns pink.
     */
    public void fenqulimit(View v){
        fenqulimit=!fenqulimit;
        if(!fenqulimit){
            App.getInstance().inform_toast(this,"分区锁定关闭(涂抹不会限制在单个分区内)");
            fenqulimittext.setTextColor(0xFF36475C);
        }else{
            fenqulimittext.setTextColor(0xFFFA7296);
            App.getInstance().inform_toast(this,"分区锁定打开");
        }
    }



    /**
     * Blends a blurred, rounded copy of the area around (x,y) back into bm with a soft edge.
     * Returns false when bm is null or no patch of half-size 1 or more fits. With restrain, only
     * pixels whose fengedata entry equals groupindex change, so fengedata must then be non-null
     * and as large as bm.
     */
    public boolean blur(int x, int y, double dis, float rds, boolean showit, int groupindex, boolean restrain){
        if(bm==null){
            return false;
        }
        if(rds<0.5f){
            rds=0.5f;
        }else if(rds>4){
            rds=4;
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The half-size is 1.5 times dis, shrunk so the square x±bit, y±bit stays inside bm.
        // Example: dis=6 gives bit=9, but at x=4 it becomes 4.
        int bit = (int)Math.max(1,(3*dis)/2);
        if(x-bit<0){
            bit=x;
        }
        if(y-bit<0){
            bit=y;
        }
        if(x+bit>=bm.getWidth()){
            bit=bm.getWidth()-x-1;
        }
        if(y+bit>=bm.getHeight()){
            bit=bm.getHeight()-y-1;
        }
        // Also catches points on the border or outside bm, where bit ends at 0 or below.
        if(bit<1){
            return false;
        }
        Bitmap bit1 = Bitmap.createBitmap(bm,x-bit,y-bit,bit*2+1,bit*2+1);
        Bitmap bitb = bit1.copy(Bitmap.Config.ARGB_8888,true);
        Bitmap bitb2=null;
        if(ImageBlur.rs!=null){
            try{
                bitb2 = ImageBlur.blur(bitb,rds);
            }catch (Throwable rs){
                bitb2 = App.getInstance().blurByGauss(bitb,(int)rds,false);
                ImageBlur.rs=null;
            }
        }else{
            bitb2 = App.getInstance().blurByGauss(bitb,3,false);
        }
        bitb2 = App.getInstance().makeRoundCorner2(bitb2,bit);
        for(int i=0;i<bitb2.getHeight();i++){
            for(int j=0;j<bitb2.getWidth();j++){
                int ux=x-bit+j;
                int uy=y-bit+i;
                if(!restrain||fengedata[uy*bm.getWidth()+ux]==groupindex){
                    int color = bitb2.getPixel(j,i);
                    int ycolor = bm.getPixel(ux,uy);
                    int b = color&0xff;
                    int g = (color&0xff00)>>8;
                    int r = (color&0xff0000)>>16;
                    int a = (color>>24)&0xff;
                    // c is the distance from the patch centre. Alpha stays full up to bit/2
                    // (integer division), falls linearly to 0 at bit, and is 0 beyond. Example:
                    // bit=10 and c=7.5 halve the alpha.
                    double c = Math.sqrt((bit-i)*(bit-i)+(bit-j)*(bit-j));
                    if(c<=bit/2){//全过
                    }else if(c<bit){
                        a=(int)(a*(bit-c)*2/bit);
                    }else{
                        a=0;
                    }
                    if(a>255){
                        a=255;
                    }else if(a<0){
                        a=0;
                    }

                    int b2 = ycolor&0xff;
                    int g2 = (ycolor&0xff00)>>8;
                    int r2 = (ycolor&0xff0000)>>16;

                    // Each channel is mixed as old*(255-a)+new*a over 255. The written pixel is
                    // always opaque.
                    b2=(b2*(255-a)+b*a)/255;
                    if(b2<0){
                        b2=0;
                    }else if(b2>255){
                        b2=255;
                    }
                    g2=(g2*(255-a)+g*a)/255;
                    if(g2<0){
                        g2=0;
                    }else if(g2>255){
                        g2=255;
                    }
                    r2=(r2*(255-a)+r*a)/255;
                    if(r2<0){
                        r2=0;
                    }else if(r2>255){
                        r2=255;
                    }
                    int a2=0xff;
                    ycolor=(a2<<24)+(r2<<16)+(g2<<8)+b2;
                    bm.setPixel(ux,uy,ycolor);
                }
            }
        }
        if(showit) {
            imageview.setImageBitmap(bm);
            imageview.setVisibility(View.VISIBLE);
        }
        return true;

    }
    public void clear(View v){
        if(!colorfreeactive){
            return;
        }
        // Clearing runs only after two confirmations. In the first dialog, clear is the negative
        // button; in the second, it is the positive one.
        new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("确定要清空画布吗？清空后不可撤销哦")
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(ColorFree.this).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("再次确认要清空画布吗？清空后不可撤销哦")
                                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearpro();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private Controller guide1;
    public void tutorial(View v){
        guide1.resetLabel();
        setGuidePage().show();
    }

    /**
     * rbar takes the value as 0..100, gbar the hue in degrees 0..360, and bbar the saturation as
     * 0..100.
     */
    public void findcolor(int r,int g,int b){
        float[] hsv=new float[3];
        Color.RGBToHSV(r,g,b,hsv);
        rbar.setProgress((int)(hsv[2]*100));
        gbar.setProgress((int)(hsv[0]));
        bbar.setProgress((int)(hsv[1]*100));
        colorxiaochu();
        color=32;
        colorpublic();
    }
    public void historyhide(){
        for(int i=0;i<5;i++){
            history[i].setImageResource(R.drawable.historybk);
        }
    }

    public void history(View v){
        qusecancel();
        // Any id other than history2..history5 selects slot 0.
        int index=0;
        switch (v.getId()){
            case R.id.history2:
                index=1;
                break;
            case R.id.history3:
                index=2;
                break;
            case R.id.history4:
                index=3;
                break;
            case R.id.history5:
                index=4;
                break;
        }
        findcolor(colorhistory_r[index],colorhistory_g[index],colorhistory_b[index]);

        // Only the chosen slot shows the check mark; all slots are reset first.
        historyhide();
        hisselect=true;
        history[index].setImageResource(R.drawable.goubk);
    }


    /**
     * Redraws only when ywc or ywcquyu changed. ywcold starts at -1, so the first call always
     * draws. totalquyu must not be 0.
     */
    public void jindutiaogengxin() {
        if(ywc==ywcold&&ywcquyu==ywcquyuold){
            return;
        }
        InputStream ins;
        if (ywc >= totalquyu) {
            ins = getResources().openRawResource(R.drawable.jindutiao2_2);
            // finishnotice makes the message, sound and animation happen once. Sound errors are
            // ignored.
            if(!finishnotice) {
                if (App.getInstance().newbj) {
                    App.getInstance().inform(this,"已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                } else {
                    App.getInstance().inform_toast(this,"已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                }
                finishnotice=true;
                try {
                    if(yinxiao)
                    soundPool.play(soundfinishall,1,1,0,0,1);
                }catch (Throwable rs){}
                moveanimationbig(1000);
            }
        } else {
            ins = getResources().openRawResource(R.drawable.jindutiao2_1);
        }
        Bitmap bit = BitmapFactory.decodeStream(ins);
        bit = bit.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bit);
        Paint paint = new Paint();
        paint.setAlpha(255);
        // Whole percent, truncated: 3 of 10 gives 30.
        int baifen = ywc*100/totalquyu;
        String str = "已完成 " + baifen + "%";
        Bitmap bit2 = App.getInstance().wenzibitmap(str,0xFFFE779C,0);
        Rect rect2 = new Rect(0,0,bit2.getWidth(),bit2.getHeight());
        // The text is scaled to 57 px high, or to 185 px wide if that is exceeded, keeping its
        // aspect. A 400x100 text bitmap becomes 185x46, centred on y=40.
        int width2 = bit2.getWidth()*57/bit2.getHeight();
        int height2 = 57;
        if(width2>185){
            width2=185;
            height2= bit2.getHeight()*185/bit2.getWidth();
        }
        Rect rect3 = new Rect(5,40-height2/2,5+width2,40+height2/2);
        canvas.drawBitmap(bit2, rect2, rect3, paint);
        bit2 = App.getInstance().wenzibitmap(""+ywcquyu,0xFFFE779C,0);
        rect2 = new Rect(0,0,bit2.getWidth(),bit2.getHeight());
        width2 = bit2.getWidth()*57/bit2.getHeight();
        height2 = 57;
        if(width2>60){
            width2=60;
            height2=bit2.getHeight()*60/bit2.getWidth();
        }
        // The region count is right-aligned to x=1025 and is at most 60 px wide.
        rect3 = new Rect(1025-width2,40-height2/2,1025,40+height2/2);
        canvas.drawBitmap(bit2, rect2, rect3, paint);

        // The fill is drawn only before completion. It takes the same fraction of the progress
        // image: 800 px at 3 of 10 gives 240, placed from x=196.
        if (ywc < totalquyu) {
            InputStream ins2 = getResources().openRawResource(R.drawable.progress2);
            Bitmap bit3 = BitmapFactory.decodeStream(ins2);
            bit3 = bit3.copy(Bitmap.Config.ARGB_8888, true);
            int width = bit3.getWidth() * ywc/totalquyu;
            rect2 = new Rect(0, 0, width, bit3.getHeight());
            rect3 = new Rect(196, 19, 196 + width, 61);
            canvas.drawBitmap(bit3, rect2, rect3, paint);
        }
        jindutiao.setImageBitmap(bit);
        if(bit2!=null&&!bit2.isRecycled()){
            bit2.recycle();
        }
        ywcold=ywc;
        ywcquyuold=ywcquyu;
    }
    /**
     * Nothing is drawn unless both endpoints lie inside bm.
     */
    public void paintline(int x1,int y1,int x2,int y2,double r,int x0min,int x0max,int y0min,int y0max,int nikou,boolean showit){
        if(x1<0||x1>=bm.getWidth()||y1<0||y1>=bm.getHeight()||x2<0||x2>=bm.getWidth()||y2<0||y2>=bm.getHeight()){
            return;
        }
        int a = y2-y1;
        int b = x2-x1;
        double c = Math.sqrt(a*a+b*b);
        // About ten stamps per radius of length, but never more than one per pixel. Length 50
        // gives 26 stamps with r=20, and 50 stamps with r=10.
        int tmp = (int)Math.min(c,(int)(Math.ceil(c*10/r))+1);
        // A segment shorter than 2 pixels gets one stamp at the start point.
        if(tmp<=1){
            paint(x1,y1,r,x0min,x0max,y0min,y0max,nikou,showit);
        }else{
            // Stamps are spaced evenly from the start point to the end point, both included.
            for(int i=0;i<tmp;i++){
                paint(x1+Math.round((i*b)*1.0f/(tmp-1)),y1+Math.round((i*a)*1.0f/(tmp-1)),r,x0min,x0max,y0min,y0max,nikou,showit);

            }
        }
    }

    public void tusecount(int r ,int g,int b,int r2,int g2,int b2){
        int r3=r,b3=b,g3=g;
        int[] rank1= new int[3];
        int[] rank2= new int[3];
        int[] rgb1 = new int[]{r, g, b};
        int[] rgb2 = new int[]{r2, g2, b2};
        boolean finded=false;
        for(int i=0;i<9;i++){
            // A target equal to one of the first nine entries of yanse2[0] is copied channel for
            // channel, with no reordering.
            if(r2==App.getInstance().yanse2[0][i][0]&&g2==App.getInstance().yanse2[0][i][1]&&b2==App.getInstance().yanse2[0][i][2]){
                finded=true;
                break;
            }
        }
        if(!finded){
            if(r>=g&&r>=b){
                if(g>=b){
                    rank1[0]=0;rank1[1]=1;rank1[2]=2;
                }else{
                    rank1[0]=0;rank1[1]=2;rank1[2]=1;
                }
            }else if(g>=r&&g>=b){
                if(r>=b){
                    rank1[0]=1;rank1[1]=0;rank1[2]=2;
                }else{
                    rank1[0]=2;rank1[1]=0;rank1[2]=1;
                }
            }else if(b>=r&&b>=g){
                if(r>=g){
                    rank1[0]=1;rank1[1]=2;rank1[2]=0;
                }else{
                    rank1[0]=2;rank1[1]=1;rank1[2]=0;
                }
            }
            if(r2>=g2&&r2>=b2){
                if(g2>=b2){
                    rank2[0]=0;rank2[1]=1;rank2[2]=2;
                }else{
                    rank2[0]=0;rank2[1]=2;rank2[2]=1;
                }
            }else if(g2>=r2&&g2>=b2){
                if(r2>=b2){
                    rank2[0]=1;rank2[1]=0;rank2[2]=2;
                }else{
                    rank2[0]=2;rank2[1]=0;rank2[2]=1;
                }
            }else if(b2>=r2&&b2>=g2){
                if(r2>=g2){
                    rank2[0]=1;rank2[1]=2;rank2[2]=0;
                }else{
                    rank2[0]=2;rank2[1]=1;rank2[2]=0;
                }
            }
            // For each rank from 0 to 2, the source channel of that rank takes the target value of
            // the same rank, so the order of the channels by brightness carries over. Example:
            // source (200,50,100) and target (30,180,90) give rgb1 (180,30,90).
            for(int i=0;i<=2;i++){
                for(int i0=0;i0<=2;i0++){
                    if(rank1[i0]==i){
                        for(int j=0;j<=2;j++){
                            if(rank1[i0]==rank2[j]){
                                // When both positions hold the same target value and this channel
                                // is still unmapped, it keeps its own value and rank2 entries i0
                                // and j are swapped. yinshe is not reset on entry, so this test
                                // also sees values left by earlier calls.
                                if(rgb2[i0]==rgb2[j]&&yinshe[i0]==-1){
                                    rgb1[i0]=rgb2[i0];
                                    yinshe[i0]=i0;
                                    int way = rank2[i0];
                                    rank2[i0]=rank2[j];
                                    rank2[j]=way;
                                }else{
                                    rgb1[i0] = rgb2[j];
                                    yinshe[j]=i0;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // Any mapping still outside 0..2 falls back to 0.
            for(int i=0;i<=2;i++){
                if(yinshe[i]<0||yinshe[i]>2){
                    yinshe[i]=0;
                }
            }
        }else{
            yinshe[0]=0;yinshe[1]=1;yinshe[2]=2;
            rgb1[0] = r2;
            rgb1[1] = g2;
            rgb1[2] = b2;
        }
        // Builds a 256-entry table per channel that sends the source level to its new value in
        // rgb1. Example for red with r=100 and rgb1[0]=150: level 50 maps to 100 by the same
        // offset, and level 200 maps to 150+100*105/155=217, so 255 still reaches 255.
        for(int i=0;i<256;i++){
            // A source level of 0 cannot be a divisor, so the ramp runs linearly from the new
            // value at 0 up to 255.
            if(r==0){
                r3 = rgb1[0]+((255-rgb1[0])*i)/255;
            }else if(i<=r){
                // Below the source level, shift by a fixed offset when the new value is at least
                // as large (integer ratio); otherwise scale so level 0 maps to 0.
                if(rgb1[0]/r>=1){
                    r3 = rgb1[0]-(r-i);
                }else{
                    r3 = rgb1[0]*i/r;
                }
            }else{
                // Above the source level, compress to reach 255 at 255 when there is less
                // headroom; otherwise shift by the fixed offset. 255-r is never 0 here, because
                // i>r means r<255.
                if((255-rgb1[0])/(255-r)<1){
                    r3 = rgb1[0]+((i-r)*(255-rgb1[0]))/(255-r);
                }else{
                    r3 = rgb1[0]+(i-r);
                }
            }
            r3 = r3>255?255:r3<0?0:r3;
            rresult[i] = r3;

            // Green and blue follow the same rules as red.
            if(g==0){
                g3 = rgb1[1]+((255-rgb1[1])*i)/255;
            }else if(i<=g){
                if(rgb1[1]/g>=1){
                    g3 = rgb1[1]-(g-i);
                }else{
                    g3 = rgb1[1]*i/g;
                }
            }else{
                if((255-rgb1[1])/(255-g)<1){
                    g3 = rgb1[1]+((i-g)*(255-rgb1[1]))/(255-g);
                }else{
                    g3 = rgb1[1]+(i-g);
                }
            }
            g3 = g3>255?255:g3<0?0:g3;
            gresult[i] = g3;

            if(b==0){
                b3 = rgb1[2]+((255-rgb1[2])*i)/255;
            }else if(i<=b){
                if(rgb1[2]/b>=1){
                    b3 = rgb1[2]-(b-i);
                }else{
                    b3 = rgb1[2]*i/b;
                }
            }else{
                if((255-rgb1[2])/(255-b)<1){
                    b3 = rgb1[2]+((i-b)*(255-rgb1[2]))/(255-b);
                }else{
                    b3 = rgb1[2]+(i-b);
                }
            }
            b3 = b3>255?255:b3<0?0:b3;
            bresult[i] = b3;

        }
    }

    int[] rresult=new int[256];
    int[] gresult=new int[256];
    int[] bresult=new int[256];
    public int[] yinshe = new int[]{-1,-1,-1};
}
