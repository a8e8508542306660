package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.util.Util;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ColorFree extends BaseActivity implements IOpenApiListener {

    Map<String, String> resultunifiedorder;

    public float py_x; //当前平移左顶点x
    public float py_y; //当前平移左顶点y
    public float lscale=1.0f;

    private ImageView imageview;
    private ImageView imageview2;
    private ImageView imageview3;
    public ImageButton clear;
    public int imagebj=1;
    public int color=1;
    public int nongdu=5;

    public int rorigin=-1;
    public int gorigin=-1;
    public int borigin=-1;
    public int redold=-1;
    public int greenold=-1;
    public int blueold=-1;
    public SeekBar bbar;
    public SeekBar gbar;
    public SeekBar rbar;
    public int alpha=10;

    public int fengecolor=-1;

    public float scale=0.2f;

    public float py_x1;
    public float py_y1;

    public float scale1;
    public Bitmap bmundo;

    public static int picnum=101;
    public int colornum=0;
    public ImageButton jindutiao;//进度条
    public ImageButton undo;//撤销
    public ImageButton redo;//重做
    /**
     * action, bm and bishu are static, so every ColorFree instance shares them.
     */
    public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
    public static Bitmap bm;//绘图的位图

    public ArrayList<Integer> colorlist=new ArrayList<Integer>();
    public int fengeint=0;
    public boolean xpbj=false;
    public boolean hisselect=false;//记录history用
    public int ywcquyu=0;

    public ImageButton star;
    public ImageButton numplus;

    public SoundPool soundPool;
    public int soundfinishfenqu = 0;

    public View achor;

    public boolean colorfreeactive=false;

    public ImageButton[] history=new ImageButton[5];
    public boolean havetuse[]=null;

    public int[] colorhistory_r=new int[5];
    public int[] colorhistory_g=new int[5];
    public int[] colorhistory_b=new int[5];
    public static int bishu;//笔数

    public Matrix matrixstart=new Matrix();
    public int undoflag=0;
    /**
     * Completion state per region, indexed by the number derived from a region key in ACTION_UP;
     * the code here moves slots between 1 (unfinished) and 2 (finished).
     */
    public short[] fenqufinish=new short[1000];
    public boolean[] ywcarray=null;
    public int dis=20;
    public ArrayList<DrawAction> redoPath=new ArrayList<DrawAction>();

    private final class TouchListener implements View.OnTouchListener {

        /** 模式 */
        private int mode = 0;// 0无操作；1单指；2双指缩放
        private float startDis;
        private PointF startPoint = new PointF();
        private PointF midPoint;
        private Matrix matrix = new Matrix();
        private Matrix  currentMatrix= new Matrix();

        private long starttime;
        private long endtime;
        private float py_x2 = py_x; //当前平移左顶点x
        private float py_y2 = py_y; //当前平移左顶点y
        private float lscale2 = lscale;

        public int firstmovepoint=0;
        public int firstpointx=-1;
        public int firstpointy=-1;
        public boolean havezoom=false;
        public int[] location=new int[2];
        public int xlast=0;
        public int ylast=0;

        public long duration=0;
        public short[] moveposx=new short[10000];
        public short[] moveposy=new short[10000];
        public int moveactionjs=0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN: {
                    mode = 1;
                    duration=System.currentTimeMillis();
                    currentMatrix.set(imageview.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    matrix.set(currentMatrix);
                    // The *2 copies hold the working pan and zoom during a gesture. py_x, py_y and
                    // lscale only take them back when a second finger goes down or at ACTION_UP.
                    py_x2 = py_x; //当前平移左顶点x
                    py_y2 = py_y; //当前平移左顶点y
                    lscale2 = lscale;
                    starttime = System.currentTimeMillis();

                    firstmovepoint=1;
                    float x = event.getX();
                    float y = event.getY();
                    // Screen to bitmap pixel: subtract the pan offset, then divide by the user
                    // zoom and the base fit scale. With py_x 40, lscale 2 and scale1 0.5, a touch
                    // at x 240 maps to (240-40)/2/0.5 = 200.
                    x = (x - py_x) / lscale / scale1;
                    y = (y - py_y) / lscale / scale1;
                    firstpointx=(int)x;
                    firstpointy=(int)y;
                    havezoom=false;
                    imageview.getLocationOnScreen(location);
                    // havetuse must be allocated before the first touch; every entry is cleared at
                    // the start and end of each touch.
                    for (int i=0;i<havetuse.length;i++)
                        havetuse[i]=false;

                    moveactionjs=0;
                    // -100 marks unused slots; only the first moveactionjs entries are copied into
                    // an action.
                    for (int i=0;i<10000;i++)
                    {
                        moveposx[i]=-100;
                        moveposy[i]=-100;
                    }
                    break;
                }
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN: {
                    firstmovepoint=0;
                    startDis = distance(event);
                    // Fingers closer than 10 px do not start a pinch, which also keeps the later
                    // division by startDis away from zero.
                    if( startDis > 10f){
                        mode = 2;
                        havezoom=true;
                        midPoint=mid(event);
                        py_y = py_y2;
                        py_x = py_x2;
                        lscale = lscale2;

                        if(imagebj==1) {
                            imageview2.setImageBitmap(null);
                            imageview2.setVisibility(View.INVISIBLE);
                        }
                        currentMatrix.set(imageview.getImageMatrix());
                    }else{
                        mode = 0;
                    }
                    // A second finger ends any one-finger stroke in progress. Its recorded points
                    // are saved as an action with tap coordinate (-1,-1), and the redo list is
                    // dropped because a new action was added.
                    if(moveactionjs>0) {
                        int xpact=xpbj?1:0;
                        duration=System.currentTimeMillis()-duration;
                        int alph=alpha;
                        int col=(redold<<16)+(greenold<<8)+blueold;
                        int fenqu=fenqulimit?0:1;
                        short movex[]=new short[moveactionjs];
                        short movey[]=new short[moveactionjs];
                        for (int i=0;i<moveactionjs;i++)
                        {
                            movex[i]=moveposx[i];
                            movey[i]=moveposy[i];
                        }
                        DrawAction nowaction=new DrawAction((byte)xpact,(short)-1,(short)-1,(byte)alph,radius,col,(byte)fenqu,movex,movey,(int)(duration));
                        action.add(nowaction);
                        redoPath.clear();
                        moveactionjs=0;

                        new Thread(() -> {
                            App.getInstance().delay(200);
                            Message message=new Message();
                            message.what=110;
                            myHandler.sendMessage(message);
                        }).start();

                    }

                    break;
                }
                // 副点抬起
                case MotionEvent.ACTION_POINTER_UP: {
                    // Lifting either finger of a pinch ends zooming for the rest of this touch.
                    // Moves in mode 0 do nothing until the next ACTION_DOWN.
                    firstmovepoint=0;
                    mode = 0;
                    if(imagebj==1) {
                        imageview2.setImageBitmap(null);
                        imageview2.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // 主点抬起
                case MotionEvent.ACTION_UP: {
                    endtime=System.currentTimeMillis();
                    // Commit this gesture's pan and zoom before any release coordinate below is
                    // mapped with py_x, py_y and lscale.
                    py_y = py_y2;
                    py_x = py_x2;
                    lscale = lscale2;
                    // With imagebj other than 1, a one-finger tap paints nothing. Picking, blur
                    // and erase only show a notice, and picking is also cancelled.
                    if(mode==1 && imagebj!=1)
                    {
                        if(qusebj) {
                            App.getInstance().inform(ColorFree.this,colorfreeactive,"只能提取上色稿中的颜色哦");
                            qusecancel();
                        }
                        else if(blurbj)
                            App.getInstance().inform(ColorFree.this,colorfreeactive,"只能模糊上色稿中的颜色哦");
                        else if(xpbj)
                            App.getInstance().inform(ColorFree.this,colorfreeactive,"只能擦除上色稿中的颜色哦");
                        else if(imagebj==4)
                        {
                            float x = event.getX();
                            float y = event.getY();
                            x = (x - py_x) / lscale / scale1;
                            y = (y - py_y) / lscale / scale1;
                            int xx = (int) x;
                            int yy = (int) y;
                            if (xx < 0 || yy < 0)
                                return true;
                            if (xx >= bm.getWidth() || yy >= bm.getHeight())
                                return true;

                            int changes[]=new int[bm.getWidth()*bm.getHeight()];
                            // In imagebj mode 4, a tap paints every pixel of the tapped region
                            // opaque yellow on imageview2. Tapping the selected region again
                            // clears the overlay and sets fengeint to -1.
                            int newfengeint=fengedata[bm.getWidth()*yy+xx];
                            if(newfengeint!=fengeint)
                            {
                                for(int i1=0;i1<bm.getHeight();i1++)
                                    for(int j1=0;j1<bm.getWidth();j1++)
                                    {
                                        if(fengedata[bm.getWidth()*i1+j1]==newfengeint)
                                            changes[bm.getWidth()*i1+j1]=0xffffff00;
                                        else
                                            changes[bm.getWidth()*i1+j1]=0;
                                    }
                                fengeint=newfengeint;
                            }
                            else
                            {
                                for(int i1=0;i1<bm.getHeight();i1++)
                                    for(int j1=0;j1<bm.getWidth();j1++)
                                    {
                                        changes[bm.getWidth()*i1+j1]=0;
                                    }
                                fengeint=-1;//都透明不选中
                            }
                            Bitmap changes1=Bitmap.createBitmap(changes,bm.getWidth(),bm.getHeight(), Bitmap.Config.ARGB_8888);
                            imageview2.setImageBitmap(changes1);
                            imageview2.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(mode==1) {
                        freexold=-1;
                        freeyold=-1;
                        imageview2.setImageBitmap(null);
                        imageview2.setVisibility(View.INVISIBLE);

                        //是否记录本次操作
                        int xpactcoordinate=0;

                        // Colour picking only happens if no pinch took place during this touch.
                        if(qusebj && havezoom==false)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                x = (x - py_x) / lscale / scale1;
                                y = (y - py_y) / lscale / scale1;
                                int xx = (int) x;
                                int yy = (int) y;
                                if (xx >= 0 && xx < bm.getWidth() && yy >= 0 && yy < bm.getHeight()) {
                                    quse(xx, yy);
                                }

                            }
                        else if(blurbj)
                        {
                            // Blur only runs for a tap released within 400 ms of ACTION_DOWN.
                            // alpha/30 is integer division, so alpha 90 gives strength 3 and
                            // anything under 30 gives 0.
                            if(System.currentTimeMillis()-starttime<400)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                x = (x - py_x) / lscale / scale1;
                                y = (y - py_y) / lscale / scale1;
                                int xx = (int) x;
                                int yy = (int) y;
                                if (xx >= 0 && xx < bm.getWidth() && yy >= 0 && yy < bm.getHeight()) {
                                    bmundo = bm.copy(Bitmap.Config.ARGB_8888, true);
                                    undoflag=0;
                                    undo.setImageResource(R.drawable.undo_xml);
                                    redo.setImageResource(R.drawable.redog_xml);

                                    int alphaint=alpha/30;
                                    boolean changed=blur(xx,yy,radius,alphaint,true,fengedata[bm.getWidth()*yy+xx],fenqulimit);
                                    // The stroke count, the 111 message and the recorded action
                                    // all depend on blur reporting a change.
                                    if(changed)
                                    {
                                        bishu++;
                                        new Thread(() -> {
                                            Message message=new Message();
                                            message.what=111;
                                            message.arg1=xx;
                                            message.arg2=yy;
                                            myHandler.sendMessage(message);
                                        }).start();
                                        xpactcoordinate=1;
                                    }
                                }
                            }
                        }
                        else if(firstmovepoint>=2 && havezoom==false) {
                            float x = event.getX();
                            float y = event.getY();
                            x = (x - py_x) / lscale / scale1;
                            y = (y - py_y) / lscale / scale1;
                            int xx=(int)x;
                            int yy=(int)y;
                            boolean finishfenqu = false;//为true时由动画结束刷新进度条
                            int newfengeint=fengecolor;
                            // Each channel of the region key becomes one decimal digit via
                            // (c-25)/20: red is the units, green the tens and blue the hundreds.
                            // For a key of 0x2D2D2D every channel is 45, giving 1+10+100 = 111. A
                            // channel of 255 gives digit 11, so the sum can reach 1221, past
                            // fenqufinish's 1000 slots, and each use checks the bounds first.
                            int newint=(((newfengeint&0xff0000)>>16)-25)/20+(((newfengeint&0xff00)>>8)-25)/20*10
                                    +((newfengeint&0x0000ff)-25)/20*100;

                            if (xx >= 0 && yy >= 0 && xx < bm.getWidth() && yy < bm.getHeight()) {
                                int rr=redold;
                                int gg=greenold;
                                int bb=blueold;

                                if(freeyold>=0 && freexold>=0)
                                {
                                    paintline(freexold,freeyold,xx,yy,radius,fengecolor,rr,gg,bb,alpha,fenqulimit);
                                }
                                else
                                {
                                    paint(xx, yy, radius, fengecolor,rr,gg,bb,alpha,fenqulimit);
                                }
                                freexold=xx;
                                freeyold=yy;
                                imageview.setImageBitmap(bm);
                                imageview.setVisibility(View.VISIBLE);

                                if(fengecolor==fengedata[bm.getWidth()*yy+xx])
                                {
                                    xlast=xx;
                                    ylast=yy;
                                }

                            }
                            if(xpbj)
                            {

                                boolean notfinish=true;

                                // A region in state 2 counts as finished. Erasing inside it
                                // rescans the region, and as soon as one of its pixels is false in
                                // ywcarray it drops back to state 1 and ywcquyu shrinks by one.
                                if(newint>=0 && newint<fenqufinish.length && fenqufinish[newint]==2)
                                {

                                    notfinish=false;
                                    for(int i2=0;i2<bm.getHeight();i2++)
                                    {
                                        for(int j2=0;j2<bm.getWidth();j2++)
                                        {

                                            if(fengedata[bm.getWidth()*i2+j2]==newfengeint && ywcarray[bm.getWidth()*i2+j2]==false) {
                                                notfinish=true;
                                                break;
                                            }
                                        }
                                        if(notfinish)
                                            break;
                                    }

                                    if(notfinish) {
                                        fenqufinish[newint] = 1;
                                        ywcquyu--;
                                    }

                                }
                            }
                            else
                            {

                                boolean finish=true;

                                // Only a region in state 1 can be promoted. It becomes 2, and
                                // ywcquyu grows by one, when no pixel carrying this region key is
                                // still false in ywcarray. Slots in any other state are left alone
                                // here.
                                if(newint>=0 && newint<fenqufinish.length&& fenqufinish[newint]==1)
                                {

                                    for(int i2=0;i2<bm.getHeight();i2++)
                                    {
                                        for(int j2=0;j2<bm.getWidth();j2++)
                                        {

                                            if(fengedata[bm.getWidth()*i2+j2]==newfengeint && ywcarray[bm.getWidth()*i2+j2]==false) {
                                                finish=false;
                                                break;
                                            }
                                        }
                                        if(!finish)
                                            break;
                                    }

                                    if(finish)
                                    {
                                        fenqufinish[newint]=2;
                                        ywcquyu++;
                                        // The star and plus animations need an on-bitmap start
                                        // point. If xlast or ylast lies off the bitmap, the region
                                        // still counts as finished but the progress bar is
                                        // refreshed directly below.
                                        if(xlast>=0 && ylast>=0 && xlast<bm.getWidth() && ylast<bm.getHeight()) {
                                            finishfenqu=true;
                                            int[] jjs = new int[2];
                                            imageview.getLocationOnScreen(jjs);
                                            int[] achorloc = new int[2];
                                            achor.getLocationOnScreen(achorloc);
                                            // The y coordinates of both the start and the end of
                                            // the star's flight are taken relative to achor's
                                            // position on screen.
                                            jjs[1] = jjs[1] - achorloc[1];
                                            //从这个位置到进度条的动画
                                            float startx = (int) (xlast * scale1 * lscale + py_x + jjs[0] - star.getWidth() / 2);
                                            float starty = (int) (ylast * scale1 * lscale + py_y + jjs[1] - star.getHeight() / 2);
                                            jindutiao.getLocationOnScreen(jjs);
                                            jjs[1] = jjs[1] - achorloc[1];
                                            float nowx = jindutiao.getWidth() * 1056.0f / 1080.0f - star.getWidth() / 2;
                                            float nowy = (int) (jjs[1] + jindutiao.getHeight() / 2 - star.getHeight() / 2);
                                            ObjectAnimator starScaleXAni = ObjectAnimator.ofFloat(star, "translationX", startx, nowx);
                                            ObjectAnimator starScaleYAni = ObjectAnimator.ofFloat(star, "translationY", starty, nowy);
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            animatorSet.play(starScaleXAni).with(starScaleYAni);
                                            // Flight time is 2000 ms per screen height of
                                            // distance, clamped to 600-2000 ms. A 540 px trip on a
                                            // 1920 px high screen gives 562, which is raised to
                                            // 600.
                                            int timeplay = (int) ((Math.sqrt((nowx - startx) * (nowx - startx) + (nowy - starty) * (nowy - starty)) * 2000) / height);
                                            if (timeplay <= 600)
                                                timeplay = 600;
                                            else if (timeplay >= 2000)
                                                timeplay = 2000;
                                            animatorSet.setDuration(timeplay);

                                            animatorSet.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    star.setVisibility(View.INVISIBLE);
                                                    jindutiaogengxin();
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });

                                            //加号动画
                                            float uppy = starty - (height / 16);
                                            ObjectAnimator transYani = ObjectAnimator.ofFloat(numplus, "translationY", starty, uppy);
                                            ObjectAnimator alphaani = ObjectAnimator.ofFloat(numplus, "alpha", 1f, 0.2f);
                                            numplus.setTranslationX(startx);
                                            AnimatorSet animatorSet1 = new AnimatorSet();
                                            animatorSet1.play(transYani).with(alphaani);
                                            animatorSet1.setDuration(1000);

                                            animatorSet1.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    numplus.setVisibility(View.INVISIBLE);

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            animatorSet.start();
                                            animatorSet1.start();
                                            star.setVisibility(View.VISIBLE);
                                            numplus.setVisibility(View.VISIBLE);
                                            App.getInstance().inform_toast(ColorFree.this,"完成一整个分区~~");
                                            // Anything thrown while playing the sound is caught
                                            // and ignored, so the action is still recorded below.
                                            try{
                                            if (yinxiao==true) {
                                                soundPool.play(soundfinishfenqu, 1, 1, 0, 0, 1);
                                            }
                                            }catch (Throwable e){
                                            }
                                        }
                                    }
                                }
                            }

                            if(!finishfenqu) {
                                jindutiaogengxin();
                            }
                            xpactcoordinate=1;
                        }
                        if(xpactcoordinate>0)
                        {
                            float x = event.getX();
                            float y = event.getY();
                            x = (x - py_x) / lscale / scale1;
                            y = (y - py_y) / lscale / scale1;
                            int xx = (int) x;
                            int yy = (int) y;

                            // Action kinds are 0 paint, 1 erase when xpbj is set, and 2 blur. Blur
                            // is stored as a single point without move arrays; paint and erase
                            // carry the recorded points.
                            int op=0;
                            if(blurbj)
                                op=2;
                            else
                                op=xpbj?1:0;
                            // duration was set to a timestamp at ACTION_DOWN; this subtraction
                            // turns it into elapsed milliseconds.
                            duration=System.currentTimeMillis()-duration;
                            int col=(redold<<16)+(greenold<<8)+blueold;
                            int fenqu=fenqulimit?0:1;
                            DrawAction nowaction=null;
                            if(op==0 || op==1)
                            {
                                short movex[]=new short[moveactionjs];
                                short movey[]=new short[moveactionjs];
                                for (int i=0;i<moveactionjs;i++)
                                {
                                    movex[i]=moveposx[i];
                                    movey[i]=moveposy[i];
                                }
                                moveactionjs=0;
                                nowaction=new DrawAction((byte)op,(short)xx,(short)yy,(byte)alpha,radius,col,(byte)fenqu,movex,movey,(int)(duration));
                            }
                            else
                            {
                                nowaction=new DrawAction((byte)op,(short)xx,(short)yy,(byte)alpha,radius,col,(byte)fenqu,null,null);
                            }
                            action.add(nowaction);
                            redoPath.clear();
                            new Thread(() -> {
                                App.getInstance().delay(200);
                                Message message=new Message();
                                message.what=110;
                                myHandler.sendMessage(message);
                            }).start();
                        }
                    }

                    for (int i=0;i<havetuse.length;i++)
                        havetuse[i]=false;
                    firstmovepoint=0;
                    // Below a third of the base size, the view snaps back to matrixstart and the
                    // saved start offsets. Otherwise the matrix is rebuilt from scale*lscale and
                    // the committed offsets, so it always matches py_x, py_y and lscale.
                    if (lscale < 0.33f ) {//缩小过度则复位
                        matrix.set(matrixstart);
                        py_x = py_x1;
                        py_y = py_y1;
                        lscale = 1.0f;
                        lscale2=1.0f;
                    } else {
                        matrix = new Matrix();
                        matrix.postScale(scale * lscale, scale * lscale);
                        matrix.postTranslate(py_x, py_y);
                    }
                    firstmovepoint=0;
                    mode = 0;
                    if(imagebj==1) {
                        imageview2.setImageBitmap(null);
                        imageview2.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if(mode==1)
                    {
                        endtime=System.currentTimeMillis();
                        if(endtime-starttime<100){ //大于100毫秒的才嫩看图
                            return true;
                        }
                        // Painting on move only happens with imagebj 1 while neither picking nor
                        // blur is active.
                        if (imagebj != 1 || qusebj || blurbj)
                            ;
                        else
                        {
                            if(firstmovepoint==1)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                int xx;
                                int yy;
                                // If the touch began on the bitmap, painting starts at that down
                                // point, but only after the finger has moved 10 px on some axis. A
                                // start outside the bitmap uses the current position instead.
                                if (firstpointy >= 0 && firstpointx >= 0 && firstpointx < bm.getWidth() && firstpointy < bm.getHeight()) {
                                    if(Math.abs(x-startPoint.x)<10 && Math.abs(y-startPoint.y)<10)
                                        return true;
                                    xx=firstpointx;
                                    yy=firstpointy;
                                } else {
                                    x = (x - py_x2) / lscale2 / scale1;
                                    y = (y - py_y2) / lscale2 / scale1;
                                    xx=(int)x;
                                    yy=(int)y;
                                    if (xx < 0 || yy < 0)
                                        return true;
                                    if (xx >= bm.getWidth() || yy >= bm.getHeight())
                                        return true;
                                }
                                int newfengecolor=fengedata[bm.getWidth()*yy+xx];


                                    //颜色
                                    int rr=0;
                                    int gg=0;
                                    int bb=0;
                                    // Colours 32 and 33 take HSV from the bars: rbar gives value
                                    // and bbar saturation, both in percent, and gbar gives hue in
                                    // degrees. Other values index the yanseint palette with color
                                    // and nongdu counted from 1.
                                    if(color==32 || color==33)
                                    {
                                        float[] hsv=new float[3];
                                        hsv[2]=rbar.getProgress()/100.0f;
                                        hsv[0]=gbar.getProgress();
                                        hsv[1]=bbar.getProgress()/100.0f;
                                        int c=Color.HSVToColor(hsv);
                                        rr=(c&0xff0000)>>16;
                                        gg=(c&0xff00)>>8;
                                        bb=c&0xff;
                                    }
                                    else {
                                        rr = (App.getInstance().yanseint[color - 1][nongdu - 1] & 0xff0000) >> 16;
                                        gg = (App.getInstance().yanseint[color - 1][nongdu - 1] & 0xff00) >> 8;
                                        bb = App.getInstance().yanseint[color - 1][nongdu - 1] & 0xff;
                                    }
                                    int newint=(rr<<16)+(gg<<8)+bb;
                                    boolean exist=false;
                                    for(int k=0;k<colorlist.size();k++)
                                    {
                                        if(newint==colorlist.get(k))
                                        {
                                            exist=true;
                                            break;
                                        }
                                    }
                                    // A new colour gets a cache folder under
                                    // piccache/<picnum>/color/<rgb as int>. colornum and colorlist
                                    // only grow when that folder did not exist yet, so a colour
                                    // whose folder is already there is not added to colorlist
                                    // here.
                                    if(exist==false)
                                    {
                                        File folder=new File(Index.getSDPath() + "/piccache/" + picnum +"/color/"+newint);
                                        if(!folder.exists())
                                        {
                                            folder.mkdirs();
                                            colornum++;
                                            colorlist.add(newint);
                                        }
                                    }
                                    boolean havesame=false;
                                    // The five history slots run from oldest at 0 to newest at 4.
                                    // A colour already present moves to slot 4 and the slots after
                                    // it shift down by one; a new colour pushes slot 0 out.
                                    for(int ii=4;ii>=0;ii--)
                                    {
                                        if(colorhistory_r[ii]==rr && colorhistory_g[ii]==gg && colorhistory_b[ii]==bb)
                                        {
                                            for(int j=ii;j<4;j++)
                                            {
                                                colorhistory_r[j]=colorhistory_r[j+1];
                                                colorhistory_g[j]=colorhistory_g[j+1];
                                                colorhistory_b[j]=colorhistory_b[j+1];
                                            }
                                            colorhistory_r[4]=rr;
                                            colorhistory_g[4]=gg;
                                            colorhistory_b[4]=bb;
                                            havesame=true;
                                            break;
                                        }
                                    }
                                    int[] tcolors=new int[5];
                                    if(!havesame) {
                                        for (int jj = 0; jj < 4; jj++) {
                                            colorhistory_r[jj] = colorhistory_r[jj + 1];
                                            colorhistory_g[jj] = colorhistory_g[jj + 1];
                                            colorhistory_b[jj] = colorhistory_b[jj + 1];
                                        }
                                        colorhistory_r[4] = rr;
                                        colorhistory_g[4] = gg;
                                        colorhistory_b[4] = bb;
                                    }
                                        for(int z=0;z<5;z++)
                                        {
                                            int r1=colorhistory_r[z];
                                            int g1=colorhistory_g[z];
                                            int b1=colorhistory_b[z];
                                            tcolors[z]=0xff000000+(r1<<16)+(g1<<8)+b1;
                                            history[z].setBackgroundColor(tcolors[z]);
                                        }

                                        if(hisselect) {
                                            historyhide();//颜色显示背景哟
                                            history[4].setImageResource(R.drawable.goubk);
                                        }

                                fengeint=fengedata[bm.getWidth()*yy+xx];
                                // bmundo holds the bitmap as it was before this stroke's first
                                // dab; the undo and redo button images are reset alongside.
                                bmundo = bm.copy(Bitmap.Config.ARGB_8888, true);
                                undoflag=0;
                                undo.setImageResource(R.drawable.undo_xml);
                                redo.setImageResource(R.drawable.redog_xml);
                                // shilidata packs three bytes per pixel: bits 16-23 become
                                // rorigin, bits 8-15 gorigin and the low byte borigin. tusecount
                                // only runs when the region or the chosen colour differs from the
                                // previous stroke's.
                                int alhaex=shilidata[bm.getWidth()*yy+xx];
                                //明暗
                                alhaex=alhaex&0x000000ff;
                                int g=0x0000ff00&shilidata[bm.getWidth()*yy+xx];
                                g=g>>8;
                                int r=0x00ff0000&shilidata[bm.getWidth()*yy+xx];
                                r=r>>16;
                                if(fengecolor!=newfengecolor || rr!=redold || gg!=greenold || bb!=blueold) {
                                    fengecolor=newfengecolor;
                                    redold=rr;
                                    greenold=gg;
                                    blueold=bb;
                                    rorigin=r;
                                    gorigin=g;
                                    borigin=alhaex;
                                    tusecount(rorigin,gorigin,borigin,redold,greenold,blueold);
                                }


                                paint(xx, yy, radius, fengecolor,redold,greenold,blueold,alpha,fenqulimit);
                                freexold=xx;
                                freeyold=yy;
                                // At most 10000 points per stroke are recorded. Later points are
                                // still painted but are not stored in the action.
                                if(moveactionjs<10000)
                                {
                                    moveposx[moveactionjs]=(short)xx;
                                    moveposy[moveactionjs]=(short)yy;
                                    moveactionjs++;
                                }
                                // From here on, ACTION_MOVE draws lines between points, and
                                // ACTION_UP will finish the stroke.
                                firstmovepoint=2;
                                bishu++;

                            }
                            if(firstmovepoint>=2)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                int xx=(int)((x - py_x2) / lscale2 / scale1);
                                int yy=(int)((y - py_y2) / lscale2 / scale1);
                                if (xx < 0 || yy < 0 || xx >= bm.getWidth() || yy >= bm.getHeight())
                                    return true;
                                // Joining from the previous point keeps fast moves from leaving
                                // gaps. freexold and freeyold are reset to -1 at ACTION_UP, so a
                                // new stroke never connects to the last one.
                                if(freeyold>=0 && freexold>=0)
                                {
                                    paintline(freexold,freeyold,xx,yy,radius,fengecolor,redold,greenold,blueold,alpha,fenqulimit);
                                }
                                else
                                {
                                    paint(xx, yy, radius, fengecolor,redold,greenold,blueold,alpha,fenqulimit);
                                }
                                if(moveactionjs<10000)
                                {
                                    moveposx[moveactionjs]=(short)xx;
                                    moveposy[moveactionjs]=(short)yy;
                                    moveactionjs++;
                                }
                                imageview.setImageBitmap(bm);
                                imageview.setVisibility(View.VISIBLE);
                                freexold=xx;
                                freeyold=yy;
                                //跟随手指的颜色提示位置
                                int animy=(int)(y+location[1])+dis;
                                int animx=(int)(x+location[0]);
                                // xlast and ylast only follow points that land inside the stroke's
                                // own region, and the completion star starts from the last such
                                // point.
                                if(fengecolor==fengedata[bm.getWidth()*yy+xx])
                                {
                                    int col=(redold<<16)+(greenold<<8)+blueold;
                                    moveanimation(col,animx,animy,100);
                                    xlast=xx;
                                    ylast=yy;
                                }
                            }
                        }
                    }
                    if (mode == 2) {
                        firstmovepoint=0;
                        float newDist = distance(event);
                        if (newDist > 10f) {
                            // scale is the ratio to the finger distance at ACTION_POINTER_DOWN. It
                            // is applied to lscale and to the matrix saved then, not compounded
                            // per event. startDis is above 10 here because mode 2 is only entered
                            // past that threshold.
                            float scale = newDist / startDis;
                            lscale2 = lscale * scale;
                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            // Scaling about the pinch midpoint keeps the image point under it
                            // fixed. With midPoint.x 500, py_x 100 and scale 2, the new left edge
                            // is 500-(500-100)*2 = -300; the midpoint's drift is then added as a
                            // pan.
                            py_x2 = midPoint.x - (midPoint.x - py_x) * scale;
                            py_y2 = midPoint.y - (midPoint.y - py_y) * scale;

                            // 进行平移
                            PointF midnew=mid(event);
                            float nx=midnew.x-midPoint.x;
                            float ny=midnew.y-midPoint.y;
                            matrix.postTranslate(nx, ny);
                            py_x2 += nx;
                            py_y2 += ny;

                        }
                    }
                    break;
                }

            }

            // 实现重绘
            imageview.setImageMatrix(matrix);
            // The drawing view and both overlays share one matrix, so the overlays stay aligned
            // with the drawing.
            imageview2.setImageMatrix(matrix);
            imageview3.setImageMatrix(matrix);
            // Every event is consumed, as are the ones returned early above.
            return true;
        }

        /**
         * 两点的距离
         */
        private float distance(MotionEvent event) {
            // With fewer than two pointers this returns 0, which both callers treat as below the
            // 10 px threshold.
            if (event.getPointerCount() >= 2) {
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                return (float) Math.sqrt((x * x + y * y));
            }
            return 0;
        }

        /**
         * 两点的中点
         */
        private PointF mid(MotionEvent event) {
            // With a single pointer, that pointer's position stands in for the midpoint.
            if (event.getPointerCount() >= 2) {
                float midX = (event.getX(1) + event.getX(0)) / 2;
                float midY = (event.getY(1) + event.getY(0)) / 2;
                return new PointF(midX, midY);
            }

            return new PointF(event.getX(0), event.getY(0));
        }
    }

    //微信统一下单
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        public String wechatinfo = "";

        public GetPrepayIdTask(String wechatinfo) {
            this.wechatinfo = wechatinfo;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // A non-null result is kept in resultunifiedorder and also handed to myHandler as
            // message -2.
            if (result != null) {
                resultunifiedorder = result;
                Message message = new Message();
                message.what = -2;
                message.obj = result;
                myHandler.sendMessage(message);
            } else {
                App.getInstance().inform(ColorFree.this, "系统出错，支付失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            // An empty wechatinfo skips the request and yields null, which onPostExecute reports
            // as a payment failure.
            if (wechatinfo.length() > 0) {
                byte[] buf = Util.httpPost(url, wechatinfo);
                // The response bytes are decoded with the platform default charset before XML
                // parsing.
                String content = new String(buf);
                return App.getInstance().decodeXml(content);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }
    }

    public int freexold=-1;
    public int freeyold=-1;

    public float radius=20;
    public boolean qusebj=false;

    public int[] fengedata=null;
    public int[] shilidata=null;

    public boolean yinxiao=true;
    public boolean fenqulimit=true;

    public boolean blurbj=false;

}
