/*
 * Runs one shared pixel-canvas activity. It loads the canvas bitmap cached on disk, fits it to the
 * screen, lets the user pan and pinch-zoom, and turns a short tap into a paint, erase or
 * color-pick action on one bitmap pixel. Paints go to the server through HttpTask on worker
 * threads, and results come back as numbered Messages to CanvasHandler, which updates views on the
 * UI thread; for example, it reloads the canvas after a successful paint. The offset, scale and
 * matrix fields are shared by fitImage, zoomAt and TouchListener. The palette state
 * (selectedColor, selectedShade, shadeSelections and the three seek bars) decides the color sent.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.ixtezo.data.Constants;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceType")
public class MultiColor extends BaseActivity
{
    public long startTime = 0;
    /**
     * Identifies the canvas in every server request and names the cache folder
     * Index.getRootPath()/multicolor/<activityNumber>, which holds the data, lock, example and
     * history files; onDestroy deletes that folder.
     */
    public int activityNumber = 0;
    public int picNum=0;
    public int tapCount=0;
    public int people = 0; //参与人数
    public int ratio = 0;
    public int time = 0; //活动时间
    public String extraText = "";
    public String title="";//活动名称
    /**
     * Gate for CanvasHandler, set true in onCreate before any worker thread starts and false in
     * onDestroy, so replies that arrive after teardown are dropped instead of touching recycled
     * bitmaps or views.
     */
    public boolean ready = false;
    //颜色按钮
    public ImageButton[] colorButtons =new ImageButton[56];
    public ImageButton customColorButton; //自定义颜色图标
    public ImageButton eraseButton; //橡皮擦按钮
    public ImageButton pickColorButton; //取色按钮
    public RadioGroup modeGroup;
    public RadioButton mapRadio;
    public RadioButton lockRadio;

    public ImageButton paletteButton; //调色板按钮
    public ImageButton[] shadeButtons=new ImageButton[9]; //深浅标识拾取，指定用第几色阶
    /**
     * 1-based palette color in use, from 1 to 56; the value 32 means the custom HSV color held by
     * the seek bars instead of a colorTable row.
     */
    public int selectedColor=1;
    /**
     * Only set to 1 to 9 by sekuai and shadeSelections, and used as selectedShade-1 into the
     * second dimension of colorTable.
     */
    public int selectedShade = 5;//指定用第几色阶
    /**
     * The three bars store the custom color as HSV: rSeekBar is value 0-100, gSeekBar is hue 0-360
     * and bSeekBar is saturation 0-100, the mapping every reader in this class uses. gSeekBar is
     * hidden but still carries the hue written by setColorFromRgb.
     */
    public SeekBar rSeekBar;
    public SeekBar gSeekBar;
    public SeekBar bSeekBar;
    public ColorPickerDialogFragment colorPicker;
    public ZLoadingDialog dialogHelper=null;
    public ImageView mainImageView;
    public ImageView overlayImageView;
    public ImageView outlineImageView;
    public ImageView allImageView;//全作品图

    /**
     * Loop condition of StatusThread; once onDestroy clears it, the thread leaves its loop after
     * at most one more 200 ms sleep.
     */
    public boolean threadRunning = true;
    public float minScale = (float)0.2; //最小缩放比例，根据载入的时候定比例
    public float scale = 1; //相对minScale的倍率
    public int fitMode = 1;//1宽度占满，2高度占满
    /**
     * Fit-to-canvas matrix saved by fitImage; a gesture that ends with scale below 0.33 restores
     * it together with savedOffsetX and savedOffsetY.
     */
    public Matrix savedMatrix=new Matrix();
    public boolean active = true;
    public String notice = "";
    /**
     * Remembered shade per palette color, indexed by selectedColor-1. onCreate sets every slot to
     * 5 before initViews, because initViews ends in refreshSelection, which copies slot 0 into
     * selectedShade and then indexes shadeButtons with it.
     */
    public int[] shadeSelections=new int[56];
    public int size=3; //单个方格像素大小
    public int dots = 0; //涂鸦点击次数
    public int width=0;
    public int height=0;
    public double zoomLimit=2;
    /**
     * Seconds between paints. The value comes from the intent, is replaced by positive cd values
     * in upload replies and by data replies, and is forced to 1 before a paint when Index.debugbj
     * is set.
     */
    public int cooldownSeconds = 60;


    public LinearLayout sekuaiArea;
    public LinearLayout customArea;
    public int screenWidth;
    public int screenHeight;
    /**
     * Height in pixels given to the three stacked canvas views; initViews derives it from the
     * screen height minus the palette rows, seek bar and margins, and fitImage fits the bitmap
     * into screenWidth by this height.
     */
    public int canvasHeight;
    public Bitmap dataBitmap;
    public Bitmap lockBitmap;
    public Bitmap outlineBitmap;
    public float offsetX; //移动的偏移量
    public float offsetY;
    public float savedOffsetX; //初始位置的偏移量
    public float savedOffsetY; //初始位置的偏移量
    /**
     * Equal to minScale after fitImage; the tap handler divides by it and by scale to turn screen
     * coordinates back into bitmap pixels.
     */
    public float fitScale;
    public float scaledWidth;
    public float scaledHeight;
    @BindView(R.id.hscrol2)
    public HorizontalScrollView hscrol2;//左右滑动控件
    @BindView(R.id.huatuye)
    public TextView huatuye;
    public View anchorView;
    public TextView titleView;
    public Controller guide;

    public ImageButton plusButton;
    public ImageButton starButton;
    public ImageButton bottomArrowButton;

    /**
     * Time of the last accepted paint, compared with System.currentTimeMillis for the cooldown. It
     * is set from a positive lasttime in upload replies, or to the current time by CanvasHandler
     * case 3 while it is still 0.
     */
    public long lastPaintTime=0;
    /**
     * Raised when the example picture is shown; StatusThread waits until allImageView is hidden
     * again, then posts message 10 to start the guide and lowers the flag.
     */
    public boolean pendingHide = false;
    public boolean pickMode = false;
    public boolean eraseMode = false;
    public int displayState=0;//显示类型
    public int viewState = 1; //预览状态，1作图板，2封印图
    /**
     * Built on the UI thread while the activity is constructed, so it runs on the main looper;
     * HttpTask and the download threads post numbered messages here instead of touching views
     * themselves.
     */
    public Handler handler = new CanvasHandler();
    public SeekBar.OnSeekBarChangeListener seekListener = new CustomColorListener();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_multicolor);
        ButterKnife.bind(this);
        if(App.getInstance().screenHeight== 1917) App.getInstance().adjustScreenSize(this);
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        App.ensureInit();
        App.getInstance().addActivity(this);
        for(int k=0;k<56;k++) shadeSelections[k]=5;
        ready=true;
        // initViews looks up and sizes every view and sets canvasHeight, which fitImage needs
        // below; it runs before the extras are read, so titleView already exists when the title
        // text is set.
        initViews();
        try {
            // A null bundle throws into the empty catch, leaving every field at its default;
            // missing keys read as 0, false or null.
            Bundle bu=getIntent().getExtras();
            activityNumber = bu.getInt("number");
            this.title = bu.getString("title");
            people=bu.getInt("people");
            ratio=bu.getInt("ratio");
            this.active=bu.getBoolean("active");
            this.time = bu.getInt("time");
            this.cooldownSeconds = bu.getInt("cd");
            this.size = bu.getInt("size");
            this.picNum=bu.getInt("picnum");
            this.dots=bu.getInt("dots");
            this.width = bu.getInt("width");
            this.height = bu.getInt("height");
            this.notice = bu.getString("notice");
            // When active is false the page still opens and only shows the notice in a dialog.
            if(!this.active)
            {
                App.getInstance().showDialog(this,this.notice);
            }
            titleView.setText(this.title+"  参与人数:"+people);
        }
        catch (Throwable throwable) {

        }
        Log.e("multicolortest","cd:"+cooldownSeconds);
        // The outline layer exists only for picNum of 101 or more and is read from
        // zuixinpic/<picNum>/lunkuodata; otherwise its view is removed from layout and
        // outlineBitmap stays null, which showDataMode checks.
        if(picNum>=101)
        {
            try (FileInputStream outlineStream = new FileInputStream(Index.getRootPath() + "//zuixinpic/" + picNum + "/lunkuodata")) {
                // decodeStream returns null for unreadable data, so copy then throws into the
                // catch; copy gives a mutable ARGB_8888 bitmap.
                outlineBitmap = BitmapFactory.decodeStream(outlineStream).copy(Bitmap.Config.ARGB_8888, true);
                outlineImageView.setImageBitmap(outlineBitmap);
            } catch (Throwable throwable) {
                App.getInstance().showToast(this, "加载出错,退出页面");
            }
        }
        else outlineImageView.setVisibility(View.GONE);
        dataBitmap = null;
        lockBitmap = null;
        // loadData leaves dataBitmap null when the data file is missing or unreadable, so the two
        // null checks below decide whether fitting happens or an error toast shows.
        loadData();
        if(dataBitmap!=null)
        {
            // Example: a 300×200 bitmap with size 3 gives 300/3 = 100 cells on the long side, then
            // (ceil(100)-1)/2 = 49.5; a negative result is clamped to 0.
            zoomLimit=Math.max(dataBitmap.getWidth(),dataBitmap.getHeight())*1.0f/size;
            zoomLimit=(Math.ceil(zoomLimit)-1)/2;
            if(zoomLimit<0)zoomLimit=0;
            fitImage();
        }
        // The listener is created after fitImage, so its starting imageX, imageY and startScale
        // copy the fitted offsets and scale 1.
        mainImageView.setOnTouchListener(new TouchListener());
        if(dataBitmap==null)
        {
            App.getInstance().showToast(this,"数据加载出错，退出页面");
        }
        try {
            colorPicker = new ColorPickerDialogFragment();
            // The picker reports a packed color int; its red, green and blue bytes are split out
            // and stored as the custom color, which also selects button 32.
            colorPicker.setListener(color -> {
                int red = (color >> 16) & 0xFF;
                int green = (color >> 8) & 0xFF;
                int blue = color & 0xFF;
                setColorFromRgb(red, green, blue);
            });
        }
        catch (Throwable throwable){

        }
        threadRunning = true;
        (new StatusThread()).start();
        // The flag directory records that the example has been fetched. downloadExample runs only
        // while the directory is absent, and the directory is created right away, so later visits
        // skip both the example and the guide it triggers through pendingHide.
        File file=new File(Index.getRootPath()+"/flag/multicolor");
        if(!file.exists())
        {
            this.downloadExample();
            file.mkdirs();
        }
        MobclickAgent.onEvent(this,"MultiColor");
    }

    @Override
    public void onDestroy(){
        // Stops StatusThread, recycles the three bitmaps and then clears ready, so any message
        // still queued for CanvasHandler is ignored rather than drawing with recycled bitmaps.
        threadRunning = false;
        if(dataBitmap!=null&&!dataBitmap.isRecycled())
        {
            dataBitmap.recycle();
            dataBitmap=null;
        }
        if(lockBitmap!=null&&!lockBitmap.isRecycled())
        {
            lockBitmap.recycle();
            lockBitmap=null;
        }
        if(outlineBitmap!=null&&!outlineBitmap.isRecycled())
        {
            outlineBitmap.recycle();
            outlineBitmap=null;
        }
        ready =false;
        // Deletes this activity's cache folder, so the data, lock, example and history files are
        // downloaded again on the next visit.
        App.getInstance().deleteDir(new File(Index.getRootPath()+"/multicolor/"+activityNumber));
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes the full-screen picture, which may be the example or a history
            // shot, and only leaves the page when none is shown; hiding it is also what lets
            // StatusThread fire a pending guide.
            if (allImageView.getVisibility() == View.VISIBLE) {
                allImageView.setVisibility(View.GONE);
                allImageView.setImageBitmap(null);
                return true;
            } else {
                exitPage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume(){
        App.ensureInit();
        super.onResume();
        App.getInstance().onActivityResumed(this);
        MobclickAgent.onResume(this);
        // Paired with onPause, which decrements the counter only while it is positive.
        App.resumedCount++;
        if(dataBitmap==null)
        {
            App.getInstance().showToast(this,"数据出错，退出页面");
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        if (App.resumedCount > 0) App.resumedCount--;
    }

    /**
     * Shared exit for the back key and the back button: finish, then play the zoom-out transition.
     */
    public void exitPage(){
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    public void menu(View v)
    {
        // MenuListener switches on these item positions: 0 reloads canvas and data, 1 shows the
        // notice, 2 the info dialog, 3 the guide, 4 the history list and 5 the replay.
        String []menulist={"刷新画布","活动说明","活动数据","操作教程","历史截图","回放视频"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选项").setIcon(R.drawable.logosmall).setItems(menulist, new MenuListener());
        builder.show();
    }

    /**
     * Builds a three-page guide: the first two pages highlight huatuye and the third highlights
     * hscrol2, each with its own layout and the same 500 ms fade in and out. The controller is
     * stored in guide and returned, and callers call show on it.
     */
    public final Controller showGuide()
    {
        Animation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("MultiColor");
        builder.setShowCounts(1);
        GuidePage zoomPage = GuidePage.newInstance();
        zoomPage.addHighLight(huatuye);
        zoomPage.setLayoutRes(R.layout.view_guide_fangsuo, new int[0]);
        zoomPage.setEnterAnimation(enterAnimation);
        zoomPage.setExitAnimation(exitAnimation);
        builder.addGuidePage(zoomPage);
        GuidePage paintPage = GuidePage.newInstance();
        paintPage.addHighLight(huatuye);
        paintPage.setLayoutRes(R.layout.view_guide_tuya, new int[0]);
        paintPage.setEnterAnimation(enterAnimation);
        paintPage.setExitAnimation(exitAnimation);
        builder.addGuidePage(paintPage);
        GuidePage scrollPage = GuidePage.newInstance();
        scrollPage.addHighLight(hscrol2);
        scrollPage.setLayoutRes(R.layout.view_guide_zuoyouhuadong, new int[0]);
        scrollPage.setEnterAnimation(enterAnimation);
        scrollPage.setExitAnimation(exitAnimation);
        builder.addGuidePage(scrollPage);
        guide = builder.build();
        return guide;
    }

    public void initViews() {
        eraseButton = findViewById(R.id.xiangpica);
        pickColorButton=findViewById(R.id.quseguan);
        // The erase and pick buttons share one size. They start at a twelfth of the width by a
        // twentieth of the height, then the longer side shrinks to make a square. Example: a
        // 1080×1920 screen gives 90×96; the ratio 0.94 is below 1, so the height becomes 90.
        ViewGroup.LayoutParams lp=eraseButton.getLayoutParams();
        lp.width=screenWidth/12;
        lp.height=screenHeight/20;
        float aspectRatio = (float) lp.width / (float) lp.height;
        float originalAspectRatio=(float)1000/1000;
        if (aspectRatio >= originalAspectRatio) {
            lp.width=(int)(lp.height*originalAspectRatio);
        } else {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        eraseButton.setLayoutParams(lp);
        eraseButton.setMaxWidth(lp.width);
        eraseButton.setMaxHeight(lp.height);
        pickColorButton.setLayoutParams(lp);
        pickColorButton.setMaxWidth(lp.width);
        pickColorButton.setMaxHeight(lp.height);

        mapRadio = findViewById(R.id.checkzuotuban);
        lockRadio=findViewById(R.id.checkfengyin);
        ViewGroup.LayoutParams radioLp=mapRadio.getLayoutParams();
        // Each radio button takes half of what is left after four button widths and 50 dp, capped
        // at 60 dp.
        radioLp.width=(screenWidth-lp.width*4-App.getInstance().dpToPx(this,50))/2;
        if(radioLp.width>App.getInstance().dpToPx(this,60)) radioLp.width=App.getInstance().dpToPx(this,60);
        radioLp.height=screenHeight/20;
        mapRadio.setLayoutParams(radioLp);
        mapRadio.setMaxWidth(radioLp.width);
        mapRadio.setMaxHeight(radioLp.height);
        lockRadio.setLayoutParams(radioLp);
        lockRadio.setMaxWidth(radioLp.width);
        lockRadio.setMaxHeight(radioLp.height);

        modeGroup = findViewById(R.id.radiobutton);


        anchorView= findViewById(R.id.achor);
        titleView = findViewById(R.id.title);
        colorButtons[0] = findViewById(R.id.color1);
        colorButtons[1] = findViewById(R.id.color2);
        colorButtons[2] = findViewById(R.id.color3);
        colorButtons[3] = findViewById(R.id.color4);
        colorButtons[4] = findViewById(R.id.color5);
        colorButtons[5] = findViewById(R.id.color6);
        colorButtons[6] = findViewById(R.id.color7);
        colorButtons[7] = findViewById(R.id.color8);
        colorButtons[8] = findViewById(R.id.color9);
        colorButtons[9] = findViewById(R.id.color10);
        colorButtons[10] = findViewById(R.id.color11);
        colorButtons[11] = findViewById(R.id.color12);
        colorButtons[12] = findViewById(R.id.color13);
        colorButtons[13] = findViewById(R.id.color14);
        colorButtons[14] = findViewById(R.id.color15);
        colorButtons[15] = findViewById(R.id.color16);
        colorButtons[16] = findViewById(R.id.color17);
        colorButtons[17] = findViewById(R.id.color18);
        colorButtons[18] = findViewById(R.id.color19);
        colorButtons[19] = findViewById(R.id.color20);
        colorButtons[20] = findViewById(R.id.color21);
        colorButtons[21] = findViewById(R.id.color22);
        colorButtons[22] = findViewById(R.id.color23);
        colorButtons[23] = findViewById(R.id.color24);
        colorButtons[24] = findViewById(R.id.color25);
        colorButtons[25] = findViewById(R.id.color26);
        colorButtons[26] = findViewById(R.id.color27);
        colorButtons[27] = findViewById(R.id.color28);
        colorButtons[28] = findViewById(R.id.color29);
        colorButtons[29] = findViewById(R.id.color30);
        colorButtons[30] = findViewById(R.id.color31);
        colorButtons[31] = findViewById(R.id.color32);
        colorButtons[32] = findViewById(R.id.color33);
        colorButtons[33] = findViewById(R.id.color34);
        colorButtons[34] = findViewById(R.id.color35);
        colorButtons[35] = findViewById(R.id.color36);
        colorButtons[36] = findViewById(R.id.color37);
        colorButtons[37] = findViewById(R.id.color38);
        colorButtons[38] = findViewById(R.id.color39);
        colorButtons[39] = findViewById(R.id.color40);
        colorButtons[40] = findViewById(R.id.color41);
        colorButtons[41] = findViewById(R.id.color42);
        colorButtons[42] = findViewById(R.id.color43);
        colorButtons[43] = findViewById(R.id.color44);
        colorButtons[44] = findViewById(R.id.color45);
        colorButtons[45] = findViewById(R.id.color46);
        colorButtons[46] = findViewById(R.id.color47);
        colorButtons[47] = findViewById(R.id.color48);
        colorButtons[48] = findViewById(R.id.color49);
        colorButtons[49] = findViewById(R.id.color50);
        colorButtons[50] = findViewById(R.id.color51);
        colorButtons[51] = findViewById(R.id.color52);
        colorButtons[52] = findViewById(R.id.color53);
        colorButtons[53] = findViewById(R.id.color54);
        colorButtons[54] = findViewById(R.id.color55);
        colorButtons[55] = findViewById(R.id.color56);

        // The palette buttons use the same square clamp, starting from a tenth of the width by 6%
        // of the height. One LayoutParams object is set on buttons 1 to 28, and a second one,
        // given the same size, on buttons 29 to 56.
        lp = colorButtons[0].getLayoutParams();
        lp.width=screenWidth/10;
        lp.height=screenHeight*6/100;
        aspectRatio = (float)lp.width/ (float)lp.height;
        originalAspectRatio=(float)1000/1000;
        if(aspectRatio>=originalAspectRatio)
        {
            lp.width=(int)(lp.height*originalAspectRatio);
        }
        else
        {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        for(int k=0;k<28;k++)
        {
            colorButtons[k].setLayoutParams(lp);
            colorButtons[k].setMaxWidth(lp.width);
            colorButtons[k].setMaxHeight(lp.height);
            // Only buttons 1 to 10, and 33 to 38 below, get a plain background from column 4 of
            // their colorTable row; the others keep their drawables.
            if(k<10)colorButtons[k].setBackgroundColor(App.getInstance().colorTable[k][4]);
        }

        ViewGroup.LayoutParams llpw=colorButtons[28].getLayoutParams();
        llpw.width=lp.width;
        llpw.height=lp.height;
        for(int k=28;k<56;k++)
        {
            colorButtons[k].setLayoutParams(llpw);
            colorButtons[k].setMaxWidth(llpw.width);
            colorButtons[k].setMaxHeight(llpw.height);
            if(k>=32&&k<=37)colorButtons[k].setBackgroundColor(App.getInstance().colorTable[k][4]);
        }


        FrameLayout[] flList=new FrameLayout[56];
        flList[0]= findViewById(R.id.colorframe1);
        flList[1]= findViewById(R.id.colorframe2);
        flList[2]= findViewById(R.id.colorframe3);
        flList[3]= findViewById(R.id.colorframe4);
        flList[4]= findViewById(R.id.colorframe5);
        flList[5]= findViewById(R.id.colorframe6);
        flList[6]= findViewById(R.id.colorframe7);
        flList[7]= findViewById(R.id.colorframe8);
        flList[8]= findViewById(R.id.colorframe9);
        flList[9]= findViewById(R.id.colorframe10);
        flList[10]= findViewById(R.id.colorframe11);
        flList[11]= findViewById(R.id.colorframe12);
        flList[12]= findViewById(R.id.colorframe13);
        flList[13]= findViewById(R.id.colorframe14);
        flList[14]= findViewById(R.id.colorframe15);
        flList[15]= findViewById(R.id.colorframe16);
        flList[16]= findViewById(R.id.colorframe17);
        flList[17]= findViewById(R.id.colorframe18);
        flList[18]= findViewById(R.id.colorframe19);
        flList[19]= findViewById(R.id.colorframe20);
        flList[20]= findViewById(R.id.colorframe21);
        flList[21]= findViewById(R.id.colorframe22);
        flList[22]= findViewById(R.id.colorframe23);
        flList[23]= findViewById(R.id.colorframe24);
        flList[24]= findViewById(R.id.colorframe25);
        flList[25]= findViewById(R.id.colorframe26);
        flList[26]= findViewById(R.id.colorframe27);
        flList[27]= findViewById(R.id.colorframe28);
        flList[28]= findViewById(R.id.colorframe29);
        flList[29]= findViewById(R.id.colorframe30);
        flList[30]= findViewById(R.id.colorframe31);
        flList[31]= findViewById(R.id.colorframe32);
        flList[32]= findViewById(R.id.colorframe33);
        flList[33]= findViewById(R.id.colorframe34);
        flList[34]= findViewById(R.id.colorframe35);
        flList[35]= findViewById(R.id.colorframe36);
        flList[36]= findViewById(R.id.colorframe37);
        flList[37]= findViewById(R.id.colorframe38);
        flList[38]= findViewById(R.id.colorframe39);
        flList[39]= findViewById(R.id.colorframe40);
        flList[40]= findViewById(R.id.colorframe41);
        flList[41]= findViewById(R.id.colorframe42);
        flList[42]= findViewById(R.id.colorframe43);
        flList[43]= findViewById(R.id.colorframe44);
        flList[44]= findViewById(R.id.colorframe45);
        flList[45]= findViewById(R.id.colorframe46);
        flList[46]= findViewById(R.id.colorframe47);
        flList[47]= findViewById(R.id.colorframe48);
        flList[48]= findViewById(R.id.colorframe49);
        flList[49]= findViewById(R.id.colorframe50);
        flList[50]= findViewById(R.id.colorframe51);
        flList[51]= findViewById(R.id.colorframe52);
        flList[52]= findViewById(R.id.colorframe53);
        flList[53]= findViewById(R.id.colorframe54);
        flList[54]= findViewById(R.id.colorframe55);
        flList[55]= findViewById(R.id.colorframe56);
        ViewGroup.LayoutParams frameLp=flList[0].getLayoutParams();
        // Frames in the first row are 2/19 of the screen width and 5 dp taller than a button; the
        // second row's frames are 10 dp taller.
        frameLp.width=screenWidth*2/19;
        frameLp.height=lp.height+App.getInstance().dpToPx(this,5);
        for(int k=0;k<28;k++)
        {
            flList[k].setLayoutParams(frameLp);
        }
        llpw=flList[28].getLayoutParams();
        llpw.width=screenWidth*2/19;
        llpw.height=lp.height+App.getInstance().dpToPx(this,10);
        for(int k=28;k<56;k++)
        {
            flList[k].setLayoutParams(llpw);
        }


        customColorButton = findViewById(R.id.colorzdy);
        lp=customColorButton.getLayoutParams();
        lp.width=screenHeight*5/100;
        lp.height = screenHeight*5/100;
        customColorButton.setLayoutParams(lp);
        customColorButton.setMaxWidth(lp.width);
        customColorButton.setMaxHeight(lp.height);
        paletteButton=findViewById(R.id.palette);
        lp=paletteButton.getLayoutParams();
        lp.width=screenWidth*15/100;
        lp.height = screenHeight*5/100;
        aspectRatio = (float)lp.width/ (float)lp.height;
        originalAspectRatio=(float)1000/1000;
        if(aspectRatio>=originalAspectRatio)
        {
            lp.width=(int)(lp.height*originalAspectRatio);
        }
        else
        {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        paletteButton.setLayoutParams(lp);
        paletteButton.setMaxWidth(lp.width);
        paletteButton.setMaxHeight(lp.height);
        sekuaiArea = findViewById(R.id.sekuaiquyu);
        customArea = findViewById(R.id.zidingyiquyu);
        sekuaiArea.setVisibility(View.VISIBLE);
        customArea.setVisibility(View.INVISIBLE);
        ImageButton rText=findViewById(R.id.redtext);
        ImageButton gText=findViewById(R.id.greentext);
        ImageButton bText=findViewById(R.id.bluetext);

        lp = rText.getLayoutParams();
        lp.width=screenWidth*8/100;
        lp.height = screenHeight*5/100;
        aspectRatio = (float)lp.width/ (float)lp.height;
        originalAspectRatio=(float)300/100;
        if(aspectRatio>=originalAspectRatio)
        {
            lp.width=(int)(lp.height*originalAspectRatio);
        }
        else
        {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        rText.setLayoutParams(lp);
        rText.setMaxWidth(lp.width);
        rText.setMaxHeight(lp.height);
        gText.setLayoutParams(lp);
        gText.setMaxWidth(lp.width);
        gText.setMaxHeight(lp.height);
        bText.setLayoutParams(lp);
        bText.setMaxWidth(lp.width);
        bText.setMaxHeight(lp.height);
        rSeekBar=findViewById(R.id.rbar);
        gSeekBar=findViewById(R.id.gbar);
        bSeekBar=findViewById(R.id.bbar);
        ViewGroup.LayoutParams seekLp=rSeekBar.getLayoutParams();
        // Width left for the seek bars after the palette button, two label widths and the custom
        // swatch; each bar takes half of it minus 1% of the screen width.
        int consumed=screenWidth- paletteButton.getLayoutParams().width-rText.getLayoutParams().width*2-customColorButton.getLayoutParams().width;
        seekLp.width=consumed/2-screenWidth/100;
        seekLp.height=screenHeight*5/100;
        rSeekBar.setLayoutParams(seekLp);
        gSeekBar.setLayoutParams(seekLp);
        bSeekBar.setLayoutParams(seekLp);
        // The initial custom color is HSV(0, 1, 1): value 100/100, hue 0, saturation 100/100,
        // which is pure red.
        rSeekBar.setMax(100);
        gSeekBar.setMax(360);
        bSeekBar.setMax(100);
        rSeekBar.setProgress(100);
        gSeekBar.setProgress(0);
        bSeekBar.setProgress(100);
        rSeekBar.setOnSeekBarChangeListener(seekListener);
        gSeekBar.setOnSeekBarChangeListener(seekListener);
        bSeekBar.setOnSeekBarChangeListener(seekListener);
        gText.setVisibility(View.GONE);
        gSeekBar.setVisibility(View.GONE);//去掉色相

        shadeButtons[0] =findViewById(R.id.sekuai1);
        shadeButtons[1] =findViewById(R.id.sekuai2);
        shadeButtons[2] =findViewById(R.id.sekuai3);
        shadeButtons[3] =findViewById(R.id.sekuai4);
        shadeButtons[4] =findViewById(R.id.sekuai5);
        shadeButtons[5] =findViewById(R.id.sekuai6);
        shadeButtons[6] =findViewById(R.id.sekuai7);
        shadeButtons[7] =findViewById(R.id.sekuai8);
        shadeButtons[8] =findViewById(R.id.sekuai9);
        lp=shadeButtons[0].getLayoutParams();
        lp.width=screenWidth/11;
        lp.height=screenHeight*5/100;
        for(int k=0;k<9;k++)
        {
            shadeButtons[k].setLayoutParams(lp);
            shadeButtons[k].setMaxWidth(lp.width);
            shadeButtons[k].setMaxHeight(lp.height);
        }
        // getThumb needs API 16; any failure while tinting the thumbs is ignored.
        if (Build.VERSION.SDK_INT  >= 16) {
            try {
                rSeekBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                gSeekBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                bSeekBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            } catch (Throwable throwable) {

            }
        }
        plusButton=findViewById(R.id.numplus);
        lp=plusButton.getLayoutParams();
        lp.width=App.getInstance().dpToPx(this,30);
        lp.height=lp.width;
        aspectRatio = (float)lp.width/ (float)lp.height;
        originalAspectRatio=(float)1000/1000;
        if(aspectRatio>=originalAspectRatio)
        {
            lp.width=(int)(lp.height*originalAspectRatio);
        }
        else
        {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        plusButton.setLayoutParams(lp);
        plusButton.setMaxWidth(lp.width);
        plusButton.setMaxHeight(lp.height);
        starButton=findViewById(R.id.star);
        lp=starButton.getLayoutParams();
        lp.width=App.getInstance().dpToPx(this,25);
        lp.height=lp.width;
        aspectRatio = (float)lp.width/ (float)lp.height;
        originalAspectRatio=(float)1000/1000;
        if(aspectRatio>=originalAspectRatio)
        {
            lp.width=(int)(lp.height*originalAspectRatio);
        }
        else
        {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        starButton.setLayoutParams(lp);
        starButton.setMaxWidth(lp.width);
        starButton.setMaxHeight(lp.height);
        starButton.setVisibility(View.INVISIBLE);
        plusButton.setVisibility(View.INVISIBLE);

        bottomArrowButton=findViewById(R.id.bottomarrow);
        lp=bottomArrowButton.getLayoutParams();
        lp.width=screenWidth/8;
        lp.height = screenHeight*6/100;
        aspectRatio = (float)lp.width/ (float)lp.height;
        originalAspectRatio=(float)1000/1000;
        if(aspectRatio>=originalAspectRatio)
        {
            lp.width=(int)(lp.height*originalAspectRatio);
        }
        else
        {
            lp.height=(int)(lp.width/originalAspectRatio);
        }
        bottomArrowButton.setLayoutParams(lp);
        bottomArrowButton.setMaxWidth(lp.width);
        bottomArrowButton.setMaxHeight(lp.height);
        bottomArrowButton.setVisibility(View.INVISIBLE);

        // The canvas gets what remains of the screen after both frame rows, the seek bar row, 50
        // dp and a twentieth of the height.
        canvasHeight=screenHeight- frameLp.height-llpw.height- seekLp.height- App.getInstance().dpToPx(this,50)- screenHeight/20;
        mainImageView=findViewById(R.id.imageview);
        overlayImageView=findViewById(R.id.imageview2);
        outlineImageView=findViewById(R.id.imageview3);
        // One LayoutParams for the data, lock and outline views keeps them stacked at the same
        // size, so the single matrix set in each touch event lines all three up.
        ViewGroup.LayoutParams flp=mainImageView.getLayoutParams();
        flp.width=screenWidth;
        flp.height=canvasHeight;
        mainImageView.setLayoutParams(flp);
        mainImageView.setMaxWidth(flp.width);
        mainImageView.setMaxHeight(flp.height);
        overlayImageView.setLayoutParams(flp);
        overlayImageView.setMaxWidth(flp.width);
        overlayImageView.setMaxHeight(flp.height);
        outlineImageView.setLayoutParams(flp);
        outlineImageView.setMaxWidth(flp.width);
        outlineImageView.setMaxHeight(flp.height);
        overlayImageView.setVisibility(View.GONE);
        // Marks the default color 1 and paints its shade row; eraseMode and pickMode are still
        // false here, so no toast appears.
        refreshSelection();

        allImageView=findViewById(R.id.imageviewall);
        allImageView.setVisibility(View.GONE);
        // Changing the radio group switches between the data canvas and the lock overlay through
        // updateViewMode.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> updateViewMode());
    }

    public void color(View v)
    {
        // Tapping button 32 while another color is active copies that color's current shade into
        // the seek bars through setColorFromRgb, which itself selects 32. Tapping 32 while it is
        // already selected falls through to the switch and simply reselects it.
        if(v.getId()==R.id.color32&&selectedColor!=32)//如果是选中自定义颜色按钮
        {
            // Splits the packed colorTable entry into bytes. Example: 0xFF3366CC gives red 0x33 =
            // 51, green 0x66 = 102 and blue 0xCC = 204.
            int red=(App.getInstance().colorTable[selectedColor-1][selectedShade-1]&0xff0000)>>16;
            int green=(App.getInstance().colorTable[selectedColor-1][selectedShade-1]&0xff00)>>8;
            int blue=App.getInstance().colorTable[selectedColor-1][selectedShade-1]&0xff;
            setColorFromRgb(red,green,blue);
        }
        else {
            int newSelect = selectedColor;
            switch (v.getId()) {
                case R.id.color1:
                    newSelect = 1;
                    break;
                case R.id.color2:
                    newSelect = 2;
                    break;
                case R.id.color3:
                    newSelect = 3;
                    break;
                case R.id.color4:
                    newSelect = 4;
                    break;
                case R.id.color5:
                    newSelect = 5;
                    break;
                case R.id.color6:
                    newSelect = 6;
                    break;
                case R.id.color7:
                    newSelect = 7;
                    break;
                case R.id.color8:
                    newSelect = 8;
                    break;
                case R.id.color9:
                    newSelect = 9;
                    break;
                case R.id.color10:
                    newSelect = 10;
                    break;
                case R.id.color11:
                    newSelect = 11;
                    break;
                case R.id.color12:
                    newSelect = 12;
                    break;
                case R.id.color13:
                    newSelect = 13;
                    break;
                case R.id.color14:
                    newSelect = 14;
                    break;
                case R.id.color15:
                    newSelect = 15;
                    break;
                case R.id.color16:
                    newSelect = 16;
                    break;
                case R.id.color17:
                    newSelect = 17;
                    break;
                case R.id.color18:
                    newSelect = 18;
                    break;
                case R.id.color19:
                    newSelect = 19;
                    break;
                case R.id.color20:
                    newSelect = 20;
                    break;
                case R.id.color21:
                    newSelect = 21;
                    break;
                case R.id.color22:
                    newSelect = 22;
                    break;
                case R.id.color23:
                    newSelect = 23;
                    break;
                case R.id.color24:
                    newSelect = 24;
                    break;
                case R.id.color25:
                    newSelect = 25;
                    break;
                case R.id.color26:
                    newSelect = 26;
                    break;
                case R.id.color27:
                    newSelect = 27;
                    break;
                case R.id.color28:
                    newSelect = 28;
                    break;
                case R.id.color29:
                    newSelect = 29;
                    break;
                case R.id.color30:
                    newSelect = 30;
                    break;
                case R.id.color31:
                    newSelect = 31;
                    break;
                case R.id.color32:
                    newSelect = 32;
                    break;
                case R.id.color33:
                    newSelect = 33;
                    break;
                case R.id.color34:
                    newSelect = 34;
                    break;
                case R.id.color35:
                    newSelect = 35;
                    break;
                case R.id.color36:
                    newSelect = 36;
                    break;
                case R.id.color37:
                    newSelect = 37;
                    break;
                case R.id.color38:
                    newSelect = 38;
                    break;
                case R.id.color39:
                    newSelect = 39;
                    break;
                case R.id.color40:
                    newSelect = 40;
                    break;
                case R.id.color41:
                    newSelect = 41;
                    break;
                case R.id.color42:
                    newSelect = 42;
                    break;
                case R.id.color43:
                    newSelect = 43;
                    break;
                case R.id.color44:
                    newSelect = 44;
                    break;
                case R.id.color45:
                    newSelect = 45;
                    break;
                case R.id.color46:
                    newSelect = 46;
                    break;
                case R.id.color47:
                    newSelect = 47;
                    break;
                case R.id.color48:
                    newSelect = 48;
                    break;
                case R.id.color49:
                    newSelect = 49;
                    break;
                case R.id.color50:
                    newSelect = 50;
                    break;
                case R.id.color51:
                    newSelect = 51;
                    break;
                case R.id.color52:
                    newSelect = 52;
                    break;
                case R.id.color53:
                    newSelect = 53;
                    break;
                case R.id.color54:
                    newSelect = 54;
                    break;
                case R.id.color55:
                    newSelect = 55;
                    break;
                case R.id.color56:
                    newSelect = 56;
                    break;
            }
            // The old button must be cleared while selectedColor still names it, before the new
            // index is stored and marked.
            clearSelection();
            selectedColor = newSelect;
            refreshSelection();
        }
    }

    /**
     * Marks the button of selectedColor with its checked drawable, or with goutuse for buttons
     * without one. It then shows either the custom HSV controls or the shade row, and finally
     * leaves erase and pick modes, with a toast for each one that was on.
     */
    public void refreshSelection()
    {
        if(selectedColor==11)colorButtons[selectedColor-1].setImageResource(R.drawable.color11j);
        else if(selectedColor==12)colorButtons[selectedColor-1].setImageResource(R.drawable.color12j);
        else if(selectedColor==13)colorButtons[selectedColor-1].setImageResource(R.drawable.color13j);
        else if(selectedColor==14)colorButtons[selectedColor-1].setImageResource(R.drawable.color14j);
        else if(selectedColor==15)colorButtons[selectedColor-1].setImageResource(R.drawable.color15j);
        else if(selectedColor==16)colorButtons[selectedColor-1].setImageResource(R.drawable.color16j);
        else if(selectedColor==17)colorButtons[selectedColor-1].setImageResource(R.drawable.color17j);
        else if(selectedColor==18)colorButtons[selectedColor-1].setImageResource(R.drawable.color18j);
        else if(selectedColor==19)colorButtons[selectedColor-1].setImageResource(R.drawable.color19j);
        else if(selectedColor==20)colorButtons[selectedColor-1].setImageResource(R.drawable.color20j);
        else if(selectedColor==21)colorButtons[selectedColor-1].setImageResource(R.drawable.color21j);
        else if(selectedColor==22)colorButtons[selectedColor-1].setImageResource(R.drawable.color22j);
        else if(selectedColor==23)colorButtons[selectedColor-1].setImageResource(R.drawable.color23j);
        else if(selectedColor==24)colorButtons[selectedColor-1].setImageResource(R.drawable.color24j);
        else if(selectedColor==25)colorButtons[selectedColor-1].setImageResource(R.drawable.color25j);
        else if(selectedColor==26)colorButtons[selectedColor-1].setImageResource(R.drawable.color26j);
        else if(selectedColor==27)colorButtons[selectedColor-1].setImageResource(R.drawable.color27j);
        else if(selectedColor==28)colorButtons[selectedColor-1].setImageResource(R.drawable.color28j);
        else if(selectedColor==29)colorButtons[selectedColor-1].setImageResource(R.drawable.color29j);
        else if(selectedColor==30)colorButtons[selectedColor-1].setImageResource(R.drawable.color30j);
        else if(selectedColor==31)colorButtons[selectedColor-1].setImageResource(R.drawable.color31j);
        else if(selectedColor==32)colorButtons[selectedColor-1].setImageResource(R.drawable.colorzidingyij);
        else if(selectedColor==39)colorButtons[selectedColor-1].setImageResource(R.drawable.color39j);
        else if(selectedColor==40)colorButtons[selectedColor-1].setImageResource(R.drawable.color40j);
        else if(selectedColor==41)colorButtons[selectedColor-1].setImageResource(R.drawable.color41j);
        else if(selectedColor==42)colorButtons[selectedColor-1].setImageResource(R.drawable.color42j);
        else if(selectedColor==43)colorButtons[selectedColor-1].setImageResource(R.drawable.color43j);
        else if(selectedColor==44)colorButtons[selectedColor-1].setImageResource(R.drawable.color44j);
        else if(selectedColor==45)colorButtons[selectedColor-1].setImageResource(R.drawable.color45j);
        else if(selectedColor==46)colorButtons[selectedColor-1].setImageResource(R.drawable.color46j);
        else if(selectedColor==47)colorButtons[selectedColor-1].setImageResource(R.drawable.color47j);
        else if(selectedColor==48)colorButtons[selectedColor-1].setImageResource(R.drawable.color48j);
        else if(selectedColor==49)colorButtons[selectedColor-1].setImageResource(R.drawable.color49j);
        else if(selectedColor==50)colorButtons[selectedColor-1].setImageResource(R.drawable.color50j);
        else if(selectedColor==51)colorButtons[selectedColor-1].setImageResource(R.drawable.color51j);
        else if(selectedColor==52)colorButtons[selectedColor-1].setImageResource(R.drawable.color52j);
        else if(selectedColor==53)colorButtons[selectedColor-1].setImageResource(R.drawable.color53j);
        else if(selectedColor==54)colorButtons[selectedColor-1].setImageResource(R.drawable.color54j);
        else if(selectedColor==55)colorButtons[selectedColor-1].setImageResource(R.drawable.color55j);
        else if(selectedColor==56)colorButtons[selectedColor-1].setImageResource(R.drawable.color56j);
        else colorButtons[selectedColor-1].setImageResource(R.drawable.goutuse);
        if(selectedColor==32)//如果是选中自定义颜色按钮
        {
            sekuaiArea.setVisibility(View.INVISIBLE);
            customArea.setVisibility(View.VISIBLE);
            float [] hsvColor=new float[3];
            // Same HSV mapping as elsewhere: rSeekBar/100 is value, gSeekBar is hue in degrees and
            // bSeekBar/100 is saturation.
            hsvColor[2]= (float) rSeekBar.getProgress()/100; //这里是v
            hsvColor[0]= gSeekBar.getProgress();
            hsvColor[1]= (float) bSeekBar.getProgress()/100;//这里是s

            int color= Color.HSVToColor(hsvColor);
            customColorButton.setBackgroundColor(color);
        }
        else
        {
            // clearShade runs while selectedShade still holds the previous color's shade, removing
            // its mark before the new color's remembered shade is loaded and marked.
            sekuaiArea.setVisibility(View.VISIBLE);
            customArea.setVisibility(View.INVISIBLE);
            applyShadeColors();
            clearShade();
            selectedShade = shadeSelections[selectedColor - 1];
            showShadeSelected();
        }
        if(eraseMode)
        {
            eraseMode=false;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolor);
            App.getInstance().showToast(this,"退出橡皮模式");
        }
        if(pickMode)
        {
            pickMode=false;
            pickColorButton.setImageResource(R.drawable.qusemulticolor);
            App.getInstance().showToast(this,"退出取色模式");
        }
    }

    /**
     * Reverses refreshSelection for the current selectedColor: it restores the unchecked drawable,
     * or removes the check image from buttons that draw their color as a background.
     */
    public void clearSelection()
    {
        if(selectedColor==11)colorButtons[selectedColor-1].setImageResource(R.drawable.color11);
        else if(selectedColor==12)colorButtons[selectedColor-1].setImageResource(R.drawable.color12);
        else if(selectedColor==13)colorButtons[selectedColor-1].setImageResource(R.drawable.color13);
        else if(selectedColor==14)colorButtons[selectedColor-1].setImageResource(R.drawable.color14);
        else if(selectedColor==15)colorButtons[selectedColor-1].setImageResource(R.drawable.color15);
        else if(selectedColor==16)colorButtons[selectedColor-1].setImageResource(R.drawable.color16);
        else if(selectedColor==17)colorButtons[selectedColor-1].setImageResource(R.drawable.color17);
        else if(selectedColor==18)colorButtons[selectedColor-1].setImageResource(R.drawable.color18);
        else if(selectedColor==19)colorButtons[selectedColor-1].setImageResource(R.drawable.color19);
        else if(selectedColor==20)colorButtons[selectedColor-1].setImageResource(R.drawable.color20);
        else if(selectedColor==21)colorButtons[selectedColor-1].setImageResource(R.drawable.color21);
        else if(selectedColor==22)colorButtons[selectedColor-1].setImageResource(R.drawable.color22);
        else if(selectedColor==23)colorButtons[selectedColor-1].setImageResource(R.drawable.color23);
        else if(selectedColor==24)colorButtons[selectedColor-1].setImageResource(R.drawable.color24);
        else if(selectedColor==25)colorButtons[selectedColor-1].setImageResource(R.drawable.color25);
        else if(selectedColor==26)colorButtons[selectedColor-1].setImageResource(R.drawable.color26);
        else if(selectedColor==27)colorButtons[selectedColor-1].setImageResource(R.drawable.color27);
        else if(selectedColor==28)colorButtons[selectedColor-1].setImageResource(R.drawable.color28);
        else if(selectedColor==29)colorButtons[selectedColor-1].setImageResource(R.drawable.color29);
        else if(selectedColor==30)colorButtons[selectedColor-1].setImageResource(R.drawable.color30);
        else if(selectedColor==31)colorButtons[selectedColor-1].setImageResource(R.drawable.color31);
        else if(selectedColor==32)colorButtons[selectedColor-1].setImageResource(R.drawable.colorzidingyi);
        else if(selectedColor==39)colorButtons[selectedColor-1].setImageResource(R.drawable.color39);
        else if(selectedColor==40)colorButtons[selectedColor-1].setImageResource(R.drawable.color40);
        else if(selectedColor==41)colorButtons[selectedColor-1].setImageResource(R.drawable.color41);
        else if(selectedColor==42)colorButtons[selectedColor-1].setImageResource(R.drawable.color42);
        else if(selectedColor==43)colorButtons[selectedColor-1].setImageResource(R.drawable.color43);
        else if(selectedColor==44)colorButtons[selectedColor-1].setImageResource(R.drawable.color44);
        else if(selectedColor==45)colorButtons[selectedColor-1].setImageResource(R.drawable.color45);
        else if(selectedColor==46)colorButtons[selectedColor-1].setImageResource(R.drawable.color46);
        else if(selectedColor==47)colorButtons[selectedColor-1].setImageResource(R.drawable.color47);
        else if(selectedColor==48)colorButtons[selectedColor-1].setImageResource(R.drawable.color48);
        else if(selectedColor==49)colorButtons[selectedColor-1].setImageResource(R.drawable.color49);
        else if(selectedColor==50)colorButtons[selectedColor-1].setImageResource(R.drawable.color50);
        else if(selectedColor==51)colorButtons[selectedColor-1].setImageResource(R.drawable.color51);
        else if(selectedColor==52)colorButtons[selectedColor-1].setImageResource(R.drawable.color52);
        else if(selectedColor==53)colorButtons[selectedColor-1].setImageResource(R.drawable.color53);
        else if(selectedColor==54)colorButtons[selectedColor-1].setImageResource(R.drawable.color54);
        else if(selectedColor==55)colorButtons[selectedColor-1].setImageResource(R.drawable.color55);
        else if(selectedColor==56)colorButtons[selectedColor-1].setImageResource(R.drawable.color56);

        else colorButtons[selectedColor-1].setImageBitmap(null);
    }

    /**
     * selectedShade is 1-based, so shade 9 is shadeButtons[8].
     */
    public void clearShade()
    {
        shadeButtons[selectedShade-1].setImageBitmap(null);
    }

    public void showShadeSelected()
    {
        shadeButtons[selectedShade-1].setImageResource(R.drawable.goutuse);
    }

    /**
     * Paints shade button k with colorTable[selectedColor-1][k] for k from 0 to 8.
     */
    public void applyShadeColors()
    {
        if (selectedColor <= 56) {
            for (int k = 0; k < 9; k++) {
                shadeButtons[k].setBackgroundColor(App.getInstance().colorTable[selectedColor - 1][k]);
            }
        }
    }

    /**
     * Removes the previous shade mark, then chooses the tapped shade, remembers it for the current
     * color and marks it; an unknown view id keeps the old shade.
     */
    public void sekuai(View v)
    {
        clearShade();
        switch (v.getId()){
            case R.id.sekuai1:
                selectedShade=1;
                break;
            case R.id.sekuai2:
                selectedShade=2;
                break;
            case R.id.sekuai3:
                selectedShade=3;
                break;
            case R.id.sekuai4:
                selectedShade=4;
                break;
            case R.id.sekuai5:
                selectedShade=5;
                break;
            case R.id.sekuai6:
                selectedShade=6;
                break;
            case R.id.sekuai7:
                selectedShade=7;
                break;
            case R.id.sekuai8:
                selectedShade=8;
                break;
            case R.id.sekuai9:
                selectedShade=9;
                break;
        }
        if(selectedColor<=56) shadeSelections[selectedColor-1]=selectedShade;
        showShadeSelected();
    }

    /**
     * Reads the checked radio id; when neither button is checked, nothing changes.
     */
    public void updateViewMode()
    {
        int checkedId=modeGroup.getCheckedRadioButtonId();
        if(mapRadio.getId()==checkedId) showDataMode();
        else if(lockRadio.getId()==checkedId) showLockMode();
    }

    /**
     * Downloads the example picture on a worker thread and posts message 6 once downloadFile
     * returns. CanvasHandler then shows the picture and sets pendingHide; showPicture only shows a
     * toast if the file cannot be decoded, so the guide still follows.
     */
    public void downloadExample()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Index.getRootPath() + "/multicolor/" + activityNumber);
                if (!file.exists()) {
                    file.mkdirs();
                }
                App.getInstance().downloadFile("http://www.drawapp.example:51709/pic/multicolor/example?number="+activityNumber,Index.getRootPath()+"//multicolor/"+activityNumber+"/example");
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * Looks the 56 color frames up again and, when visible is true, gives frames 11 to 28 and 39
     * to 56 a light grey background; false changes nothing.
     */
    public void applyLockOverlay(boolean visible)
    {
        FrameLayout[] flList=new FrameLayout[56];
        flList[0]= findViewById(R.id.colorframe1);
        flList[1]= findViewById(R.id.colorframe2);
        flList[2]= findViewById(R.id.colorframe3);
        flList[3]= findViewById(R.id.colorframe4);
        flList[4]= findViewById(R.id.colorframe5);
        flList[5]= findViewById(R.id.colorframe6);
        flList[6]= findViewById(R.id.colorframe7);
        flList[7]= findViewById(R.id.colorframe8);
        flList[8]= findViewById(R.id.colorframe9);
        flList[9]= findViewById(R.id.colorframe10);
        flList[10]= findViewById(R.id.colorframe11);
        flList[11]= findViewById(R.id.colorframe12);
        flList[12]= findViewById(R.id.colorframe13);
        flList[13]= findViewById(R.id.colorframe14);
        flList[14]= findViewById(R.id.colorframe15);
        flList[15]= findViewById(R.id.colorframe16);
        flList[16]= findViewById(R.id.colorframe17);
        flList[17]= findViewById(R.id.colorframe18);
        flList[18]= findViewById(R.id.colorframe19);
        flList[19]= findViewById(R.id.colorframe20);
        flList[20]= findViewById(R.id.colorframe21);
        flList[21]= findViewById(R.id.colorframe22);
        flList[22]= findViewById(R.id.colorframe23);
        flList[23]= findViewById(R.id.colorframe24);
        flList[24]= findViewById(R.id.colorframe25);
        flList[25]= findViewById(R.id.colorframe26);
        flList[26]= findViewById(R.id.colorframe27);
        flList[27]= findViewById(R.id.colorframe28);
        flList[28]= findViewById(R.id.colorframe29);
        flList[29]= findViewById(R.id.colorframe30);
        flList[30]= findViewById(R.id.colorframe31);
        flList[31]= findViewById(R.id.colorframe32);
        flList[32]= findViewById(R.id.colorframe33);
        flList[33]= findViewById(R.id.colorframe34);
        flList[34]= findViewById(R.id.colorframe35);
        flList[35]= findViewById(R.id.colorframe36);
        flList[36]= findViewById(R.id.colorframe37);
        flList[37]= findViewById(R.id.colorframe38);
        flList[38]= findViewById(R.id.colorframe39);
        flList[39]= findViewById(R.id.colorframe40);
        flList[40]= findViewById(R.id.colorframe41);
        flList[41]= findViewById(R.id.colorframe42);
        flList[42]= findViewById(R.id.colorframe43);
        flList[43]= findViewById(R.id.colorframe44);
        flList[44]= findViewById(R.id.colorframe45);
        flList[45]= findViewById(R.id.colorframe46);
        flList[46]= findViewById(R.id.colorframe47);
        flList[47]= findViewById(R.id.colorframe48);
        flList[48]= findViewById(R.id.colorframe49);
        flList[49]= findViewById(R.id.colorframe50);
        flList[50]= findViewById(R.id.colorframe51);
        flList[51]= findViewById(R.id.colorframe52);
        flList[52]= findViewById(R.id.colorframe53);
        flList[53]= findViewById(R.id.colorframe54);
        flList[54]= findViewById(R.id.colorframe55);
        flList[55]= findViewById(R.id.colorframe56);
        if(visible)
            for(int k=0;k<56;k++)
            {
                if((k>=10&&k<=27)||k>=38)flList[k].setBackgroundColor(0xfff0f0f0);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 58, the extra colors are marked only when Index.huiyuan is positive and
        // Index.uid has length 28 or 32.
        if (requestCode == 58) {
            if(Index.huiyuan>0&&(Index.uid.length()==28||Index.uid.length()==32))
            {
                applyLockOverlay(true);
                App.getInstance().showToast(this,"高级颜色和调色板已解锁~~");
            }
        }
        else if(requestCode==48)
        {
            // Code 48 posts message 168, which makes CanvasHandler download the canvas again and
            // refit it.
            Message message=new Message();
            message.what=168;
            handler.sendMessage(message);
        }
        else
        {
            // Any other code, including 54 from openLogin, finishes the page only when
            // Result.homebj is set.
            if(Result.homebj) {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
        }
    }

    /**
     * Stores an RGB color as the custom HSV color and selects button 32. Example: RGB(255, 128, 0)
     * gives hue about 30.1, saturation 1 and value 1, so the bars read 100, 30 and 100; the casts
     * truncate, so a round trip can shift a channel slightly.
     */
    public void setColorFromRgb(int r,int g,int b)
    {
        float [] hsv=new float[3];
        Color.RGBToHSV(r,g,b,hsv);
        rSeekBar.setProgress((int)(hsv[2]*100)); //明度范围属于0~100
        gSeekBar.setProgress((int)(hsv[0])); //色相360
        bSeekBar.setProgress((int)(hsv[1]*100)); //饱和100
        clearSelection();
        selectedColor=32;
        refreshSelection();
    }

    public void palette(View v)
    {
        // Seeds the picker with the current custom color; errors while showing it are ignored.
        synchronized (this)
        {
            if(colorPicker!=null) {
                try{
                    float [] hsvColor=new float[3];
                    hsvColor[2]= (float) rSeekBar.getProgress()/100; //这里是v
                    hsvColor[0]= gSeekBar.getProgress();
                    hsvColor[1]= (float) bSeekBar.getProgress()/100;//这里是s
                    int color= Color.HSVToColor(hsvColor);
                    colorPicker.show(getSupportFragmentManager(), "", color);
                }
                catch (Throwable throwable){

                }
            }
        }
    }

    public void quseguan(View v) //取色器开关
    {
        // Erase and pick modes exclude each other: turning on either one first switches the other
        // off and resets its icon.
        if(eraseMode) //退出橡皮模式
        {
            eraseMode=false;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolor);
        }
        if(!pickMode)
        {
            pickMode = true;
            App.getInstance().showToast(this, "点击画布中需要取色的位置");
            pickColorButton.setImageResource(R.drawable.qusemulticolorj);
        }
        else
        {
            pickMode = false;
            App.getInstance().showToast(this,"退出取色模式");
            pickColorButton.setImageResource(R.drawable.qusemulticolor);
        }
    }

    /**
     * Mirror of quseguan: toggles eraseMode after switching pick mode off; while eraseMode is on,
     * a tap sends color -1.
     */
    public void xiangpica(View v) //橡皮开关
    {
        if(pickMode) //退出取色模式
        {
            pickMode=false;
            pickColorButton.setImageResource(R.drawable.qusemulticolor);
        }
        if(!eraseMode)
        {
            eraseMode=true;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolorj);
            App.getInstance().showToast(this,"点击擦除像素点");
        }
        else
        {
            eraseMode = false;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolor);
            App.getInstance().showToast(this,"退出橡皮擦模式");
        }
    }

    /**
     * Downloads the lock image into the fengyin file on a worker thread. It posts 17 if the lock
     * view is active at that moment and 18 otherwise; CanvasHandler loads the file for both, and
     * loadLock decides visibility.
     */
    public void downloadLock()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Index.getRootPath() + "//multicolor/" + activityNumber);
                if (!file.exists()) {
                    file.mkdirs();
                }
                App.getInstance().downloadFile("http://www.drawapp.example:51709/pic/multicolor/lock?number="+activityNumber,Index.getRootPath()+"//multicolor/"+activityNumber+"/fengyin");
                Message message = new Message();
                if(viewState==2)message.what = 17;
                else message.what=18;
                handler.sendMessage(message);

            }
        }).start();

    }

    /**
     * Fetches history shot historyPic into the history file, replacing any earlier one, then posts
     * 16 so CanvasHandler shows it full screen.
     */
    public void downloadHistory(final int historyPic)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Index.getRootPath() + "//multicolor/" + activityNumber);
                if (!file.exists()) {
                    file.mkdirs();
                }
                App.getInstance().downloadFile("http://www.drawapp.example:51709/pic/multicolor/history?number="+activityNumber+"&picnum="+historyPic,Index.getRootPath()+"//multicolor/"+activityNumber+"/history");
                Message message = new Message();
                message.what = 16;
                handler.sendMessage(message);

            }
        }).start();

    }

    /**
     * Started with request code 54, which onActivityResult handles like any code other than 58 or
     * 48.
     */
    public void openLogin()
    {
        Intent intent = new Intent(this, Login.class);
        startActivityForResult(intent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void back(View v){
        exitPage();
    }


    /**
     * Turns touches on the data view into pan, pinch-zoom or tap. During a gesture it works on its
     * own copies (imageX, imageY and startScale) and writes them back to offsetX, offsetY and
     * scale on second-finger down or on release. After every event, the same matrix is applied to
     * all three canvas views.
     */
    private final class TouchListener implements View.OnTouchListener {
        private static final int NONE = 0;
        private static final int PAN = 1;
        private static final int ZOOM = 2;

        private int mode = NONE;
        private PointF downPoint = new PointF();
        private PointF midPoint;
        private float spacing;
        private Matrix matrix = new Matrix();
        private Matrix startMatrix = new Matrix();
        /**
         * Working offset and scale of the current gesture; they start from the fitted state
         * because the listener is built after fitImage.
         */
        private float imageX  = offsetX;
        private float imageY  = offsetY;
        private float startScale=scale;
        private long  downTime,upTime; //第一次按下与抬起的时间
        private int [] screenLocation=new int[2];

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    // Every gesture starts as a pan from the view's current matrix, with the
                    // gesture copies reset from the committed fields.
                    mode = PAN;
                    startMatrix.set(mainImageView.getImageMatrix());
                    downPoint.set(event.getX(), event.getY());
                    float dx=event.getX();
                    float dy=event.getY();
                    matrix.set(startMatrix);
                    imageX  = offsetX;
                    imageY  = offsetY;
                    startScale=scale;
                    downTime=System.currentTimeMillis();
                    mainImageView.getLocationOnScreen(screenLocation);
                    int[] loc = new int[2];
                    anchorView.getLocationOnScreen(loc);
                    break;
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger commits any pan done so far into offsetX and offsetY, then
                    // starts the zoom from the current matrix; fingers closer than 10 px cancel
                    // the gesture.
                    spacing = spacing(event);
                    // 两点距离大于10，判定为缩放模式
                    if (spacing > 10f) {
                        mode = ZOOM;
                        midPoint = midPoint(event);
                        offsetY=imageY;
                        offsetX=imageX;
                        scale=startScale;
                        startMatrix.set(mainImageView.getImageMatrix());
                    }
                    else mode=NONE;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers ends the gesture, so the remaining finger neither
                    // pans nor counts as a tap.
                    mode=NONE;
                    break;
                // 主点抬起
                case MotionEvent.ACTION_UP:
                    // Release commits the gesture's offsets and scale; xm and ym measure how far
                    // the image moved since the gesture began.
                    upTime=System.currentTimeMillis();
                    float xm=Math.abs(imageX-offsetX);
                    float ym=Math.abs(imageY-offsetY);
                    offsetX=imageX;
                    offsetY=imageY;
                    scale=startScale;
                    // A tap is a pan that lasted under 300 ms and moved the image less than 10 px
                    // on each axis.
                    if (mode==PAN&&upTime - downTime<300&&xm<10&&ym<10)
                    {
                        float x=event.getX();
                        float y=event.getY();
                        // Maps the screen point to a bitmap pixel. Example: with offsets (0, 240),
                        // scale 1 and fitScale 3.6, a tap at (540, 600) gives (540/3.6, 360/3.6) =
                        // (150, 100).
                        x=x-offsetX;
                        y=y-offsetY;
                        x=x/scale;
                        y=y/scale;
                        x=x/fitScale;
                        y=y/fitScale;
                        if(dataBitmap==null)
                        {
                            App.getInstance().showToast(MultiColor.this,"手机内存不足，退出页面");
                            return true;
                        }
                        // Taps outside the bitmap cause no action; inside it, pick mode reads the
                        // pixel, and otherwise a paint is attempted.
                        if (x >= 0 && x < dataBitmap.getWidth() && y >= 0 && y < dataBitmap.getHeight()) {
                            if (pickMode) pickColor((int) x, (int) y);
                            else
                            {
                                long currentTime = System.currentTimeMillis();
                                if(Index.debugbj) cooldownSeconds=1;
                                // Painting needs Index.loginbj == 2 and a uid of at least 20
                                // characters; otherwise the login page opens.
                                if (Index.loginbj==2&&Index.uid.length()>=20) {
                                    if (currentTime - lastPaintTime <= cooldownSeconds*1000) {
                                        // Seconds left, rounded up. Example: a 60 s cooldown with
                                        // 45 500 ms since the last paint gives ceil(14 500 / 1000)
                                        // = 15.
                                        int remain = (int) Math.ceil((cooldownSeconds*1000 - (currentTime - lastPaintTime)) / (float) 1000);
                                        App.getInstance().showToast(MultiColor.this, "每" + cooldownSeconds + "秒只能进行一次像素涂鸦哦，还剩" + remain + "秒");
                                    } else {
                                        int cx = (int) x;
                                        int cy = (int) y;
                                        int r,g,b;
                                        // A palette color takes the bytes of its shade entry; the
                                        // custom color is rebuilt from the three bars.
                                        if(selectedColor!=32)//非自定义颜色
                                        {
                                            r=(App.getInstance().colorTable[selectedColor-1][selectedShade-1]&0xff0000)>>16;
                                            g=(App.getInstance().colorTable[selectedColor-1][selectedShade-1]&0xff00)>>8;
                                            b=App.getInstance().colorTable[selectedColor-1][selectedShade-1]&0xff;
                                        }
                                        else {
                                            float [] hsvColor=new float[3];
                                            hsvColor[2]= (float) rSeekBar.getProgress()/100; //这里是v
                                            hsvColor[0]= gSeekBar.getProgress();
                                            hsvColor[1]= (float) bSeekBar.getProgress()/100;//这里是s
                                            int color= Color.HSVToColor(hsvColor);
                                            b=color&0xff;
                                            r=(color&0xff0000)>>16;
                                            g=(color&0xff00)>>8;
                                        }
                                        // Packs the bytes as an opaque signed ARGB int, where
                                        // subtracting 16777216 sets the top byte. Example: r 255,
                                        // g 0, b 0 gives 16711680 - 16777216 = -65536, which is
                                        // 0xFFFF0000.
                                        int color=b+(g<<8)+(r<<16)-16777216;
                                        // Erase sends -1 in place of a color. The request runs on
                                        // its own thread because HttpTask.execute does blocking
                                        // network work; the result arrives later as a
                                        // CanvasHandler message, and lastPaintTime is not changed
                                        // here.
                                        if(eraseMode){//是否橡皮擦模式
                                            new Thread(() -> new HttpTask(activityNumber, 2284, cx, cy, -1).execute()).start();
                                        }
                                        else {
                                            new Thread(() -> new HttpTask(activityNumber, 2284, cx, cy, color).execute()).start();
                                        }
                                        App.getInstance().showToast(MultiColor.this,"正在发送涂鸦指令");
                                    } //有无冷却时间
                                } else {
                                    openLogin();
                                }
                            }
                        }
                    }
                    // Zooming out below a third of the fitted size snaps back to the fitted matrix
                    // and offsets. Otherwise the matrix is rebuilt from minScale*scale and the
                    // committed offsets, so the displayed image matches the fields used for tap
                    // mapping.
                    if(scale<0.33f)
                    {
                        matrix.set(savedMatrix);
                        offsetX=savedOffsetX;
                        offsetY=savedOffsetY;
                        scale=1;
                        startScale=1;
                    }
                    else
                    {
                        matrix=new Matrix();
                        matrix.postScale(minScale*scale,minScale*scale);
                        matrix.postTranslate(offsetX,offsetY);
                    }
                    mode=NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pan moves the start matrix by the finger's travel and tracks the same shift
                    // in imageX and imageY.
                    if (mode == PAN)
                    {
                        upTime=System.currentTimeMillis();
                        dx=event.getX()-downPoint.x;
                        dy=event.getY()-downPoint.y;
                        matrix.set(startMatrix);
                        matrix.postTranslate(dx,dy);
                        imageX=offsetX+dx;
                        imageY=offsetY+dy;
                    }
                    else if (mode == ZOOM) {
                        // Zoom keeps the point under the starting midpoint fixed, with startScale
                        // relative to the scale committed on second-finger down. Example: midpoint
                        // x 500, offsetX 100 and fingers twice as far apart (tScale 2) give imageX
                        // = 500 - 400*2 = -300. The midpoint's drift is then added as a pan.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            float tScale = newDist / spacing;
                            startScale=scale*tScale;
                            matrix.set(startMatrix);
                            matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            imageX=midPoint.x-(midPoint.x-offsetX)*tScale;
                            imageY=midPoint.y-(midPoint.y-offsetY)*tScale;//直接计算xy
                            float ndx=midPoint(event).x-midPoint.x;
                            float ndy=midPoint(event).y-midPoint.y;
                            matrix.postTranslate(ndx,ndy);
                            imageX+=ndx;
                            imageY+=ndy;
                        }
                    }
                    break;
            }

            // Applied after every event type, so the lock and outline layers follow the data view.
            mainImageView.setImageMatrix(matrix);
            overlayImageView.setImageMatrix(matrix);
            outlineImageView.setImageMatrix(matrix);
            return true;
        }

        /**
         * Distance in pixels between the first two pointers.
         */
        private float spacing(MotionEvent event) {
            float x  = event.getX(1) - event.getX(0);
            float y  = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of the first two pointers.
         */
        private PointF midPoint(MotionEvent event) {
            float x  = event.getX(1) + event.getX(0);
            float y  = event.getY(1) + event.getY(0);
            return new PointF(x / 2, y / 2);
        }
    }

    /**
     * Only the data view can be sampled. pickMode is cleared before setColorFromRgb, so the
     * refreshSelection it calls does not also show its exit toast.
     */
    public void pickColor(int x,int y)
    {
        if(viewState==2) App.getInstance().showToast(this,"只能在作图板上取色");
        else {
            pickMode = false;
            int color = dataBitmap.getPixel(x, y);
            int red = (color & 0xff0000) >> 16;
            int green = (color & 0xff00) >> 8;
            int blue = color & 0xff;
            setColorFromRgb(red, green, blue);
            pickColorButton.setImageResource(R.drawable.qusemulticolor);
            App.getInstance().showToast(this, "取色成功");
        }
    }

    public void loadData() {
        try (FileInputStream dataStream = new FileInputStream(Index.getRootPath()+"//multicolor/"+activityNumber+"/data")) {
            // The decoded bitmap is copied to a mutable ARGB_8888 one; on any failure, dataBitmap
            // keeps its previous value and a toast is shown.
            dataBitmap= BitmapFactory.decodeStream(dataStream).copy(Bitmap.Config.ARGB_8888, true);
            mainImageView.setImageBitmap(dataBitmap);
            mainImageView.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
            App.getInstance().showToast(this,"加载出错,退出页面");
        }
    }

    public void loadLock()
    {
        // Loads the cached lock file into lockBitmap and the overlay view, and shows the overlay
        // only while the lock view is active.
        try (FileInputStream lockStream = new FileInputStream(Index.getRootPath()+"//multicolor/"+activityNumber+"/fengyin")) {
            lockBitmap= BitmapFactory.decodeStream(lockStream).copy(Bitmap.Config.ARGB_8888, true);
            overlayImageView.setImageBitmap(lockBitmap);
            if(viewState==2) overlayImageView.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
            App.getInstance().showToast(this,"加载出错,退出页面");
        }
    }

    public void showInfo()
    {
        // Builds the dialog text from the current fields, which data replies of type 2289 may have
        // updated.
        String tip="活动名称:"+title+"\r\n\n当前参加人数:"+people+"人\n\r"
                +"\n画布大小（像素数）:"+width+"×"+height+"\r\n"
                +"\n单个方格像素:"+size+"×"+size+"\r\n"
                +"\n涂鸦点击次数:"+dots+"次";
        App.getInstance().showDialog(this,tip);
    }

    public void showDataMode()
    {
        // Data view: hides the overlay and shows the outline only when one was loaded.
        viewState=1;
        mainImageView.setVisibility(View.VISIBLE);
        if(outlineBitmap!=null) outlineImageView.setVisibility(View.VISIBLE);
        overlayImageView.setVisibility(View.GONE);
    }

    public void showLockMode()
    {
        // Lock view: loads the lock from the cache file if present; otherwise it downloads the
        // lock and loads it when message 17 or 18 arrives. The overlay is shown at once, so it
        // stays empty until then.
        viewState=2;
        if(lockBitmap==null)
        {
            File data=new File(Index.getRootPath()+"/multicolor/"+activityNumber+"/fengyin");
            if(data.exists())
            {
                loadLock();
            }
            else
            {
                downloadLock();
            }
        }
        overlayImageView.setVisibility(View.VISIBLE);
        outlineImageView.setVisibility(View.GONE);
    }

    /**
     * Zooms in about bitmap point (x, y) while keeping that point fixed on screen; requests at or
     * below the current scale, and points outside the bitmap, are ignored. Example: x 100,
     * minScale 3.6 and scale going from 1 to 2 move offsetX by 100*3.6*(1-2) = -360.
     */
    public void zoomAt(int x,int y,float newScale) {
        if(x<=0||y<=0||x>dataBitmap.getWidth()||y>dataBitmap.getHeight()) return;
        Matrix m = new Matrix();
        if (newScale > scale)
        {
            offsetX= offsetX + x * minScale * scale - x * minScale * newScale;
            offsetY= offsetY + y * minScale * scale - y * minScale * newScale;
            scale = newScale;
            m.postScale(minScale * scale, minScale * scale);
            m.postTranslate(offsetX,offsetY);
            mainImageView.setImageMatrix(m);
            outlineImageView.setImageMatrix(m);
        }
    }


    /**
     * Fits the bitmap into screenWidth by canvasHeight and centers it on the other axis, then
     * resets scale to 1 and saves the matrix and offsets for the snap-back. Example: 300×200 into
     * 1080×1200 compares 150 with 90.0, so the width fills: minScale 3.6, height 720, offsetY
     * (1200-720)/2 = 240.
     */
    public final void fitImage() {
        Matrix matrix = new Matrix();
        int vw = screenWidth;
        int vh = canvasHeight;
        int w = dataBitmap.getWidth();
        int h = dataBitmap.getHeight();

        // The left side uses integer division while the right is floating point, so the bitmap's
        // ratio is truncated to a whole percent before the comparison.
        if (w*100 /h >= vw*100.0 /vh) {
            minScale = (float)vw / w;
            fitMode=1;
            scaledHeight=h*minScale;
            offsetX=0;
            offsetY=(vh-scaledHeight)/2;

        } else {
            minScale = (float)vh / h;
            fitMode=2;
            scaledWidth=w*minScale;
            offsetX=(vw-scaledWidth)/2;
            offsetY=0;
        }
        matrix.postScale(minScale,minScale);
        matrix.postTranslate(offsetX,offsetY);
        mainImageView.setImageMatrix(matrix);
        overlayImageView.setImageMatrix(matrix);
        outlineImageView.setImageMatrix(matrix);
        savedMatrix.set(matrix);
        fitScale=minScale;
        savedOffsetX=offsetX;
        savedOffsetY=offsetY;
        scale = 1;
    }



    /**
     * One server request, run synchronously by execute on the caller's thread. requestType picks
     * the endpoint and how the reply is handled, and outcomes reach the UI as CanvasHandler
     * messages.
     */
    public class HttpTask{
        public int number=0;
        public int requestType=0;
        public int posX=0;
        public int posY = 0;
        public int color = 0;
        public int flag = 0;
        public String text = "";
        public String uid = "";
        public String noticeText = "";
        public int tag = 0;



        public HttpTask(int num,int type){
            number = num;
            requestType=type;
        }

        public HttpTask(int num,int type,int x,int y){
            number = num;
            requestType=type;
            posX=x;
            posY=y;
        }

        /**
         * Used for uploads: x and y are the bitmap pixel, and co is the packed color, or -1 for
         * erase.
         */
        public HttpTask(int num,int type,int x,int y,int co){
            number = num;
            requestType=type;
            posX=x;
            posY=y;
            color=co;
        }

        /**
         * Returns true when the reply was handled and false after an error; errors post 1 for
         * uploads and 13 for all other types.
         */
        public boolean execute()
        {
            HttpURLConnection connection = null;
            try {
                String ustring=text;
                text= URLEncoder.encode(text,"utf-8");
                uid=URLEncoder.encode(uid,"utf-8");
                noticeText=URLEncoder.encode(noticeText,"utf-8");
                URL url = null;
                // Type 2284 uploads a paint with Index.uid and App.token, 2285 fetches the canvas
                // image, 2289 its data, 2293 the history list and 2295 the replay; any other type
                // leaves url null and ends in the catch.
                if (requestType == 2284) {
                    url = new URL("http://"+ Constants.domain+":51709/upload/multicolor?number=" + number+"&uid="+ Index.uid+ "&token=" + App.token + "&pos_x=" + posX+"&pos_y="+posY+ "&color="+color);
                } else if (requestType == 2285) {
                    url = new URL("http://"+ Constants.domain+":51709/pic/multicolor?number=" + number);
                }  else if (requestType == 2289) {
                    url = new URL("http://"+ Constants.domain+":51709/data/multicolor?number=" + number);
                }  else if (requestType == 2293) {
                    url = new URL("http://"+ Constants.domain+":51709/list/multicolor/history?number=" + number);
                }  else if (requestType == 2295) {
                    url = new URL("http://"+ Constants.domain+":51709/data/multicolor/video?number=" + number);
                }
                connection = (HttpURLConnection) url.openConnection();
                // Both the connect and the read time out after 15 s.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("GET");
                DataInputStream in = new DataInputStream(connection.getInputStream());

                if (requestType == 2284) {
                    // Upload reply: updates people, and lastPaintTime and cooldownSeconds from
                    // positive values, sets active from the finish field, and posts 11 to refresh
                    // the title. It then posts one result message carrying the pixel in arg1 and
                    // arg2.
                    byte [] res=App.getInstance().readBytes(in);
                    String s=new String(res,"UTF-8");
                    JSONObject json=new JSONObject(s);
                    String status=json.getString("status");
                    int reason=json.getInt("return_code");
                    if(status!=null)
                    {
                        MultiColor.this.people=json.getInt("people");
                        long lasttime=json.getLong("lasttime");
                        if(lasttime>0) lastPaintTime=lasttime;
                        int getCd=json.getInt("cd");
                        Log.e("multicolortest","cd:"+getCd);
                        if(getCd>0) cooldownSeconds=getCd;
                        active=json.getBoolean("finish");
                        Message message = new Message();
                        message.what = 11;
                        handler.sendMessage(message);
                        Message msg=new Message();
                        msg.arg1=posX;
                        msg.arg2=posY;
                        // Result mapping: active false gives 7; return_code 66 gives 3, the
                        // success path that downloads the canvas again; 5 gives 9; 4 gives 2;
                        // anything else gives 1.
                        if(!active)msg.what=7;
                        else if(reason==66)
                        {
                            if(lasttime>0) lastPaintTime=lasttime;
                            msg.what=3;
                        }
                        else if(reason==5)
                        {
                            msg.what=9;
                        }
                        else if(reason==4)
                        {
                            msg.what=2;
                        }
                        else msg.what=1;
                        handler.sendMessage(msg);
                    }
                    else {
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                } else if (requestType == 2289) {
                    // Data reply: overwrites the activity's descriptive fields, including active,
                    // and posts 11 to redraw the title.
                    byte [] res=App.getInstance().readBytes(in);
                    String s=new String(res,"UTF-8");
                    JSONObject json=new JSONObject(s);
                    String status=json.getString("status");
                    int reason=json.getInt("return_code");
                    if(status!=null)
                    {
                        MultiColor.this.title=json.getString("title");
                        MultiColor.this.notice=json.getString("notice");
                        MultiColor.this.cooldownSeconds=json.getInt("cd");
                        MultiColor.this.width=json.getInt("width");
                        MultiColor.this.height=json.getInt("height");
                        MultiColor.this.size=json.getInt("size");
                        MultiColor.this.people=json.getInt("people");
                        MultiColor.this.ratio=json.getInt("ratio");
                        MultiColor.this.dots=json.getInt("dots");
                        MultiColor.this.time=json.getInt("time");
                        MultiColor.this.picNum=json.getInt("picnum");
                        MultiColor.this.active=json.getBoolean("active");
                        Message message = new Message();
                        message.what = 11;
                        handler.sendMessage(message);
                    }
                } else if (requestType == 2295) {
                    // Replay reply: url and updatetime travel in the message bundle to case 12,
                    // which opens the url with ACTION_VIEW.
                    byte [] res=App.getInstance().readBytes(in);
                    String s=new String(res,"UTF-8");
                    JSONObject json=new JSONObject(s);
                    String status=json.getString("status");
                    int reason=json.getInt("return_code");
                    if(status!=null)
                    {
                        String url2=json.getString("url");
                        String updatetime=json.getString("updatetime");
                        Message msg=new Message();
                        msg.what=12;
                        Bundle bundle=new Bundle();
                        bundle.putString("url",url2);
                        bundle.putString("updatetime",updatetime);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    else {
                        Message message=new Message();
                        message.what=13;
                        handler.sendMessage(message);
                    }
                } else if (requestType == 2293) {
                    // History reply: both arrays are joined with the separator _!@!_ and split
                    // again in case 14, where list position k pairs title k with picnum k, so the
                    // arrays must line up. An empty title list posts 15.
                    byte [] res=App.getInstance().readBytes(in);
                    String s=new String(res,"UTF-8");
                    JSONObject json=new JSONObject(s);
                    String status=json.getString("status");
                    int reason=json.getInt("return_code");
                    if(status!=null)
                    {
                        JSONArray ary=null;
                        ary = json.getJSONArray("title");
                        String titles="";
                        for (int k=0; k<ary.length();k++)
                        {
                            if(titles.length()==0) titles=ary.getString(k);
                            else titles+=("_!@!_"+ary.getString(k));
                        }
                        ary = json.getJSONArray("picnum");
                        String pics="";
                        for (int k=0; k<ary.length();k++)
                        {
                            if(pics.length()==0) pics=ary.getString(k);
                            else pics+=("_!@!_"+ary.getString(k));
                        }
                        Message msg=new Message();
                        if(titles.length()==0) msg.what=15;
                        else {
                            Bundle bundle=new Bundle();
                            bundle.putString("title",titles);
                            bundle.putString("picnum",pics);
                            msg.setData(bundle);
                            msg.what=14;
                        }
                        handler.sendMessage(msg);
                    }
                    else {
                        Message message=new Message();
                        message.what=13;
                        handler.sendMessage(message);
                    }
                } else if (requestType == 2285)//大图
                {
                    // Canvas image: the body is streamed in 4096-byte chunks over the data file,
                    // which is closed in finally. The request helper passes (-3, -3), which posts
                    // 5 to reload and refit; the refresh after a paint passes the pixel and posts
                    // 4, which reloads without changing the zoom.
                    byte[] bufferData = new byte[4096];
                    int size = 0;
                    new File(Index.getRootPath()+"//multicolor/"+number+"/").mkdirs();
                    FileOutputStream out = new FileOutputStream (Index.getRootPath()+"//multicolor/"+number+"/data");
                    try {
                        while ((size = in.read(bufferData)) != -1) {
                            out.write(bufferData, 0, size);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                    Message msg=new Message();
                    msg.arg1=posX;
                    msg.arg2=posY;
                    if(posX==-3&&posY==-3) msg.what=5;
                    else  msg.what=4;
                    handler.sendMessage(msg);
                }

                in.close();
                connection.disconnect();

            }
            catch (Throwable th)
            {
                // Any failure, including JSON errors and a null url, is logged by class name and
                // reported as message 1 for uploads or 13 otherwise.
                Log.e("multicolor","httperror:"+th.getClass().getName());
                if (requestType == 2284) {
                    Message message=new Message();
                    message.what=1;
                    handler.sendMessage(message);
                }
                else {
                    Message message=new Message();
                    message.what=13;
                    handler.sendMessage(message);
                }
                return false;
            }
            finally
            {
                // Runs on every path, so the connection is released even when parsing throws.
                if (connection != null) connection.disconnect();
            }

            return true;
        }

    }

    // 定时检查是否需要刷新的线程
    class StatusThread extends Thread {

        /**
         * Polls every 200 ms while threadRunning is true and watches only pendingHide; posting 10
         * hands the guide to the UI thread.
         */
        @Override
        public void run() {
            while (threadRunning) {
                long cur=System.currentTimeMillis();
                // Waits until the user has closed the full-screen example before starting the
                // guide.
                if(pendingHide&&allImageView.getVisibility()==View.GONE)
                {
                    Message msg=new Message();
                    msg.what=10;
                    handler.sendMessage(msg);
                    pendingHide =false;
                }
                App.getInstance().sleep(200);
            }
        }
    }

    private void request(final int type) {
        // Runs an HttpTask of the given type on a new thread; (-3, -3) marks it as tied to no
        // pixel, which for 2285 selects message 5.
        new Thread(() -> new HttpTask(activityNumber, type, -3, -3).execute()).start();
    }

    private void showPicture(String name) {
        // Shows a cached picture from the activity folder full screen; back closes it through
        // onKeyDown.
        Bitmap bm = BitmapFactory.decodeFile(Index.getRootPath() + "//multicolor/" + activityNumber + "/" + name);
        if (bm == null) { App.getInstance().showToast(this, "加载出错"); return; }
        allImageView.setImageBitmap(bm);
        allImageView.setVisibility(View.VISIBLE);
    }

    // 画布消息：涂鸦结果、画布与封印图、历史截图与回放
    private final class CanvasHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Handles the numbered messages on the UI thread; codes without a case are ignored,
            // and so is every message once ready is false.
            if (!ready) return;
            switch (msg.what) {
                case 1: App.getInstance().showToast(MultiColor.this, "涂鸦失败，请检查网络"); break;
                case 2: App.getInstance().showToast(MultiColor.this, "画布数据不匹配，请刷新画布"); break;
                case 3:
                    // Paint accepted: starts the local cooldown if the reply gave no lasttime,
                    // then downloads the canvas again for the painted pixel.
                    if (lastPaintTime == 0) lastPaintTime = System.currentTimeMillis();
                    App.getInstance().showToast(MultiColor.this, "涂鸦成功");
                    new Thread(() -> new HttpTask(activityNumber, 2285, msg.arg1, msg.arg2).execute()).start();
                    break;
                case 4: loadData(); break;
                // Refits only after a full refresh, and only if the reload produced a bitmap.
                case 5: loadData(); if (dataBitmap != null) fitImage(); break;
                case 6: showPicture("example"); pendingHide = true; break;
                case 7: App.getInstance().showDialog(MultiColor.this, "活动已结束\n" + notice); break;
                case 9: App.getInstance().showToast(MultiColor.this, "画布不存在"); break;
                case 10: showGuide().show(); break;
                case 11: titleView.setText(title + "  参与人数:" + people); break;
                case 12:
                    App.getInstance().showToast(MultiColor.this, "回放更新于" + msg.getData().getString("updatetime"));
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(msg.getData().getString("url"))));
                    break;
                case 13: App.getInstance().showToast(MultiColor.this, "获取失败，请检查网络"); break;
                case 14:
                    // Titles and picture numbers share positions, so choosing item k downloads
                    // pics[k].
                    final String[] titles = msg.getData().getString("title").split("_!@!_");
                    final String[] pics = msg.getData().getString("picnum").split("_!@!_");
                    new AlertDialog.Builder(MultiColor.this).setTitle("历史截图")
                            .setItems(titles, (d, k) -> downloadHistory(Integer.parseInt(pics[k]))).show();
                    break;
                case 15: App.getInstance().showToast(MultiColor.this, "暂无历史截图"); break;
                case 16: showPicture("history"); break;
                // Both lock-download codes reload the file; loadLock shows it only in the lock
                // view.
                case 17: case 18: loadLock(); break;
                // Sent after request code 48 returns; it triggers a full refresh of the canvas.
                case 168: request(2285); break;
            }
        }
    }

    // 自定义颜色的明度、色相、饱和度拖动条
    private final class CustomColorListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Recomputes the custom swatch from all three bars on any change, whether by the user
            // or by code, with hsv in hue, saturation, value order.
            float[] hsv = {gSeekBar.getProgress(), bSeekBar.getProgress() / 100f, rSeekBar.getProgress() / 100f};
            customColorButton.setBackgroundColor(Color.HSVToColor(hsv));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    }

    // 选项菜单
    private final class MenuListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            switch (which) {
                // Refresh starts the canvas download and the data request on two threads, and
                // their replies may arrive in either order.
                case 0: request(2285); request(2289); break;
                case 1: App.getInstance().showDialog(MultiColor.this, notice); break;
                case 2: showInfo(); break;
                case 3: showGuide().show(); break;
                case 4: request(2293); break;
                case 5: request(2295); break;
            }
        }
    }
}
