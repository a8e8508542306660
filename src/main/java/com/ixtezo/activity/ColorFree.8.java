package com.ixtezo.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;

/**
 * This is a free colouring screen. Only its view setup is here. It also listens for QQ open-pay
 * callbacks.
 */
public class ColorFree extends BaseActivity implements IOpenApiListener {

    public int imgheight;
    public TextView fenqutext,historytxt,tmdtext,cuxitext,nongdutext,fenqulimittext;
    public ImageButton back,undo,redo,finish,colorzdy,clear,tutorial,jindutiao,qiandao3,numplus,star,music,cankao,bottomarrow;
    public ImageButton palette;
    public RadioButton checktusegao,checkwcquyu,checkfenqu;
    public RadioGroup radiogroup;
    public ImageButton find;
    public LinearLayout sekuaiquyu,zidingyiquyu,hbmsquyu;
    public ImageButton[] sekuai = new ImageButton[9];
    public ImageButton[] history = new ImageButton[5];
    public ImageButton[] colorbutton = new ImageButton[56];
    public SeekBar cuxibar,tmdbar,rbar,gbar,bbar,nongdubar;
    public ImageButton quseguan,tsms,blurbutton,xiangpica;
    private ImageView imageview,imageview2,imageview3,imageviewall;

    public boolean fenqulimit = true;

    /**
     * This default is replaced with 100 when ui() runs.
     */
    public int alpha = 10;
    /**
     * This matches the stroke bar's maximum. ui() sets it to 19 again.
     */
    public int strokewidth = 19;

    public View achor;

    /**
     * ui() binds and sizes every control from the screen width and height fields. It expects the
     * content view to be set already, because each lookup is cast and used without a null check.
     */
    public void ui() {

        // The guide page is shown before any view lookup, so it appears while the screen is still
        // being sized.
        setGuidePage().show();

        achor = findViewById(R.id.achor);

        back= (ImageButton)findViewById(R.id.back);
        undo = (ImageButton)findViewById(R.id.undo) ;
        redo = (ImageButton)findViewById(R.id.redo) ;
        cankao = (ImageButton)findViewById(R.id.cankao) ;
        finish = (ImageButton)findViewById(R.id.finish) ;
        ViewGroup.LayoutParams paramsback = back.getLayoutParams();
        paramsback.width = width *2/ 14-width/50;
        paramsback.height = height *5/ 100;
        // This fits the button to a 1.5:1 box by shrinking whichever side overshoots. At 1080x1920
        // the width is 154-21=133 and the height 96. The ratio 1.385 is below 1.5, so the height
        // becomes 133/1.5=88.
        if ((float) paramsback.width / paramsback.height >= 1.5F) {
            paramsback.width = (int) (paramsback.height * 1.5F);
        } else {
            paramsback.height = (int) (paramsback.width / 1.5F);
        }
        back.setLayoutParams(paramsback);
        back.setMaxWidth(paramsback.width);
        back.setMaxHeight(paramsback.height);
        ViewGroup.LayoutParams paramscankao = cankao.getLayoutParams();
        paramscankao.width = width *3/ 14-width/100;
        paramscankao.height =height *5/ 100;
        // This is the same fit at 2.2:1. At 1080x1920 the width is 231-10=221 and the height 96.
        // The ratio 2.30 is at least 2.2, so the width becomes 96*2.2=211.
        if ((float) paramscankao.width / paramscankao.height >= 2.2F) {
            paramscankao.width = (int) (paramscankao.height * 2.2F);
        } else {
            paramscankao.height = (int) (paramscankao.width / 2.2F);
        }
        // One params object is handed to undo, redo, cankao and finish. A later change to
        // paramscankao alters all four views.
        undo.setLayoutParams(paramscankao);
        undo.setMaxWidth(paramscankao.width);
        undo.setMaxHeight(paramscankao.height);
        redo.setLayoutParams(paramscankao);
        redo.setMaxWidth(paramscankao.width);
        redo.setMaxHeight(paramscankao.height);
        cankao.setLayoutParams(paramscankao);
        cankao.setMaxWidth(paramscankao.width);
        cankao.setMaxHeight(paramscankao.height);
        finish.setLayoutParams(paramscankao);
        finish.setMaxWidth(paramscankao.width);
        finish.setMaxHeight(paramscankao.height);
        fenqutext = (TextView)findViewById(R.id.fenqutext);
        fenqutext.setVisibility(View.GONE);
        cuxitext = (TextView)findViewById(R.id.cuxitext);
        tmdtext = (TextView)findViewById(R.id.tmdtext) ;

        tutorial = (ImageButton)findViewById(R.id.tutorial) ;
        find= (ImageButton)findViewById(R.id.find) ;
        ViewGroup.LayoutParams paramsfind = find.getLayoutParams();
        paramsfind.width =width/12;
        paramsfind.height = height/20;
        // A ratio of 1.0 makes the button square, with the shorter side as its edge. At 1080x1920
        // that gives 90x90.
        if ((float) paramsfind.width / paramsfind.height >= 1.0F) {
            paramsfind.width = (int) (paramsfind.height * 1.0F);
        } else {
            paramsfind.height = (int) (paramsfind.width / 1.0F);
        }
        // tutorial and find share paramsfind, so resizing one resizes both.
        tutorial.setLayoutParams(paramsfind);
        tutorial.setMaxWidth(paramsfind.width);
        tutorial.setMaxHeight(paramsfind.height);
        find.setLayoutParams(paramsfind);
        find.setMaxWidth(paramsfind.width);
        find.setMaxHeight(paramsfind.height);
        checktusegao =(RadioButton)findViewById(R.id.checktusegao);
        checkwcquyu =(RadioButton)findViewById(R.id.checkwcquyu);
        checkfenqu =(RadioButton)findViewById(R.id.checkfenqu);
        ViewGroup.LayoutParams paramsradio = checktusegao.getLayoutParams();
        // The three radio buttons split the width left over after four find-sized buttons and 50dp
        // of margins. Each is capped at 60dp, so wide screens do not stretch them.
        paramsradio.width =(width-paramsfind.width*4-App.getInstance().dp2px(this,50))/3;
        if (paramsradio.width>App.getInstance().dp2px(this,60))paramsradio.width = App.getInstance().dp2px(this,60);
        paramsradio.height = height/20;

        checktusegao.setLayoutParams(paramsradio);
        checktusegao.setMaxWidth(paramsradio.width);
        checktusegao.setMaxHeight(paramsradio.height);
        checkwcquyu.setLayoutParams(paramsradio);
        checkwcquyu.setMaxWidth(paramsradio.width);
        checkwcquyu.setMaxHeight(paramsradio.height);
        checkfenqu.setLayoutParams(paramsradio);
        checkfenqu.setMaxWidth(paramsradio.width);
        checkfenqu.setMaxHeight(paramsradio.height);
        radiogroup = (RadioGroup)findViewById(R.id.radiobutton);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                change();
            }
        });
        // The change listener is attached before this call, so checking here reaches change()
        // whenever it alters the selection.
        checktusegao.setChecked(true);
        cuxibar = (SeekBar) findViewById(R.id.cuxibar);
        ViewGroup.LayoutParams paramscuxi = cuxibar.getLayoutParams();
        // Each of the stroke and opacity bars gets half of the width that remains after two 45dp
        // labels and 2dp.
        paramscuxi.width = (width -App.getInstance().dp2px(this, 45)*2-App.getInstance().dp2px(this, 2))/2;
        paramscuxi.height =height/20;
        cuxibar.setLayoutParams(paramscuxi);
        cuxibar.setMax(19);
        cuxibar.setProgress(19);
        // The field is set directly to match the bar, replacing the default of 19 declared above.
        strokewidth = 19;
        cuxibar.setOnSeekBarChangeListener(seekListener2);
        // The listener is called by hand with a null SeekBar and progress 0, so that the starting
        // state set above is applied once. It therefore has to cope with a null bar argument.
        seekListener2.onProgressChanged(null, 0,false);


        tmdbar = (SeekBar) findViewById(R.id.tmdbar);
        ViewGroup.LayoutParams paramstmd = tmdbar.getLayoutParams();
        paramstmd.width = (width-App.getInstance().dp2px(this, 45)*2-App.getInstance().dp2px(this, 2))/2;
        paramstmd.height =height/20;
        tmdbar.setLayoutParams(paramstmd);
        tmdbar.setMax(100);
        tmdbar.setProgress(100);
        // This replaces the field default of 10, so the opacity starts at the bar's maximum of
        // 100.
        alpha = 100;
        tmdbar.setOnSeekBarChangeListener(seekListener3);
        // This is the same manual call as for the stroke bar. seekListener3 also sees a null
        // SeekBar and progress 0 here.
        seekListener3.onProgressChanged(null, 0,false);


        jindutiao = (ImageButton) findViewById(R.id.jindutiao) ;
        ViewGroup.LayoutParams paramsjindu = jindutiao.getLayoutParams();
        paramsjindu.width =width;
        // The progress strip keeps a 68:5 shape at full screen width. For a width of 1080 it is 79
        // high.
        paramsjindu.height = paramsjindu.width*5/68;
        jindutiao.setLayoutParams(paramsjindu);
        jindutiao.setMaxWidth(paramsjindu.width);
        jindutiao.setMaxHeight(paramsjindu.height);

        colorbutton[0] = (ImageButton) findViewById(R.id.color1);
        colorbutton[1]  = (ImageButton) findViewById(R.id.color2);
        colorbutton[2]   = (ImageButton) findViewById(R.id.color3);
        colorbutton[3]   = (ImageButton) findViewById(R.id.color4);
        colorbutton[4]   = (ImageButton) findViewById(R.id.color5);
        colorbutton[5]  = (ImageButton) findViewById(R.id.color6);
        colorbutton[6]   = (ImageButton) findViewById(R.id.color7);
        colorbutton[7]  = (ImageButton) findViewById(R.id.color8);
        colorbutton[8]  = (ImageButton) findViewById(R.id.color9);
        colorbutton[9]  = (ImageButton) findViewById(R.id.color10);
        colorbutton[10]  = (ImageButton) findViewById(R.id.color11);
        colorbutton[11]  = (ImageButton) findViewById(R.id.color12);
        colorbutton[12]  = (ImageButton) findViewById(R.id.color13);
        colorbutton[13]  = (ImageButton) findViewById(R.id.color14);
        colorbutton[14]  = (ImageButton) findViewById(R.id.color15);
        colorbutton[15]  = (ImageButton) findViewById(R.id.color16);
        colorbutton[16]  = (ImageButton) findViewById(R.id.color17);
        colorbutton[17]  = (ImageButton) findViewById(R.id.color18);
        colorbutton[18]  = (ImageButton) findViewById(R.id.color19);
        colorbutton[19]  = (ImageButton) findViewById(R.id.color20);
        colorbutton[20]  = (ImageButton) findViewById(R.id.color21);
        colorbutton[21]  = (ImageButton) findViewById(R.id.color22);
        colorbutton[22]  = (ImageButton) findViewById(R.id.color23);
        colorbutton[23]  = (ImageButton) findViewById(R.id.color24);
        colorbutton[24]  = (ImageButton) findViewById(R.id.color25);
        colorbutton[25]  = (ImageButton) findViewById(R.id.color26);
        colorbutton[26] = (ImageButton) findViewById(R.id.color27);
        colorbutton[27] = (ImageButton) findViewById(R.id.color28);
        colorbutton[28] = (ImageButton) findViewById(R.id.color29);
        colorbutton[29] = (ImageButton) findViewById(R.id.color30);
        colorbutton[30] = (ImageButton) findViewById(R.id.color31);
        colorbutton[31] = (ImageButton) findViewById(R.id.color32);
        colorbutton[32] = (ImageButton) findViewById(R.id.color33);
        colorbutton[33] = (ImageButton) findViewById(R.id.color34);
        colorbutton[34] = (ImageButton) findViewById(R.id.color35);
        colorbutton[35] = (ImageButton) findViewById(R.id.color36);
        colorbutton[36] = (ImageButton) findViewById(R.id.color37);
        colorbutton[37] = (ImageButton) findViewById(R.id.color38);
        colorbutton[38] = (ImageButton) findViewById(R.id.color39);
        colorbutton[39] = (ImageButton) findViewById(R.id.color40);
        colorbutton[40] = (ImageButton) findViewById(R.id.color41);
        colorbutton[41] = (ImageButton) findViewById(R.id.color42);
        colorbutton[42] = (ImageButton) findViewById(R.id.color43);
        colorbutton[43] = (ImageButton) findViewById(R.id.color44);
        colorbutton[44] = (ImageButton) findViewById(R.id.color45);
        colorbutton[45] = (ImageButton) findViewById(R.id.color46);
        colorbutton[46] = (ImageButton) findViewById(R.id.color47);
        colorbutton[47] = (ImageButton) findViewById(R.id.color48);
        colorbutton[48] = (ImageButton) findViewById(R.id.color49);
        colorbutton[49] = (ImageButton) findViewById(R.id.color50);
        colorbutton[50] = (ImageButton) findViewById(R.id.color51);
        colorbutton[51] = (ImageButton) findViewById(R.id.color52);
        colorbutton[52] = (ImageButton) findViewById(R.id.color53);
        colorbutton[53] = (ImageButton) findViewById(R.id.color54);
        colorbutton[54] = (ImageButton) findViewById(R.id.color55);
        colorbutton[55] = (ImageButton) findViewById(R.id.color56);


        ViewGroup.LayoutParams paramscolor = colorbutton[0].getLayoutParams();
        // Swatches are square at 5.5% of the screen height, which is 105px for a height of 1920.
        paramscolor.width = (int) height*55/ 1000;
        paramscolor.height = (int) height*55/ 1000;
        for (int i=0;i<28;i++){
            colorbutton[i].setLayoutParams(paramscolor);
            colorbutton[i].setMaxWidth(paramscolor.width);
            colorbutton[i].setMaxHeight(paramscolor.height);
            // Only swatches 0..9 take a colour from yanseint here. The rest keep the background
            // set by the layout. yanseint needs at least five columns per row.
            if (i<10)colorbutton[i].setBackgroundColor(App.getInstance().yanseint[i][4]);
        }


        // The second swatch row keeps its own params object but copies the first row's size, so
        // both rows match.
        ViewGroup.LayoutParams paramscolor2 = colorbutton[28].getLayoutParams();
        paramscolor2.width = paramscolor.width;
        paramscolor2.height = paramscolor.height;
        for (int i=28;i<56;i++){
            colorbutton[i].setLayoutParams(paramscolor2);
            colorbutton[i].setMaxWidth(paramscolor2.width);
            colorbutton[i].setMaxHeight(paramscolor2.height);
            // In the second row only swatches 33..37 are coloured, so yanseint needs at least 38
            // rows.
            if (i>=33&&i<=37)colorbutton[i].setBackgroundColor( App.getInstance().yanseint[i][4]);
        }

        // The frames are held only locally. They are sized and tinted once and are not reachable
        // after ui() returns.
        FrameLayout[] illfire = new FrameLayout[56];

        illfire[0]  = (FrameLayout) findViewById(R.id.colorframe1);
        illfire[1]   = (FrameLayout) findViewById(R.id.colorframe2);
        illfire[2]   = (FrameLayout) findViewById(R.id.colorframe3);
        illfire[3]   = (FrameLayout) findViewById(R.id.colorframe4);
        illfire[4]   = (FrameLayout) findViewById(R.id.colorframe5);
        illfire[5]   = (FrameLayout) findViewById(R.id.colorframe6);
        illfire[6]   = (FrameLayout) findViewById(R.id.colorframe7);
        illfire[7]   = (FrameLayout) findViewById(R.id.colorframe8);
        illfire[8]   = (FrameLayout) findViewById(R.id.colorframe9);
        illfire[9]   = (FrameLayout) findViewById(R.id.colorframe10);
        illfire[10] = (FrameLayout) findViewById(R.id.colorframe11);
        illfire[11] = (FrameLayout) findViewById(R.id.colorframe12);
        illfire[12] = (FrameLayout) findViewById(R.id.colorframe13);
        illfire[13] = (FrameLayout) findViewById(R.id.colorframe14);
        illfire[14] = (FrameLayout) findViewById(R.id.colorframe15);
        illfire[15] = (FrameLayout) findViewById(R.id.colorframe16);
        illfire[16] = (FrameLayout) findViewById(R.id.colorframe17);
        illfire[17] = (FrameLayout) findViewById(R.id.colorframe18);
        illfire[18] = (FrameLayout) findViewById(R.id.colorframe19);
        illfire[19] = (FrameLayout) findViewById(R.id.colorframe20);
        illfire[20] = (FrameLayout) findViewById(R.id.colorframe21);
        illfire[21] = (FrameLayout) findViewById(R.id.colorframe22);
        illfire[22] = (FrameLayout) findViewById(R.id.colorframe23);
        illfire[23] = (FrameLayout) findViewById(R.id.colorframe24);
        illfire[24] = (FrameLayout) findViewById(R.id.colorframe25);
        illfire[25] = (FrameLayout) findViewById(R.id.colorframe26);
        illfire[26] = (FrameLayout) findViewById(R.id.colorframe27);
        illfire[27] = (FrameLayout) findViewById(R.id.colorframe28);
        illfire[28] = (FrameLayout) findViewById(R.id.colorframe29);
        illfire[29] = (FrameLayout) findViewById(R.id.colorframe30);
        illfire[30] = (FrameLayout) findViewById(R.id.colorframe31);
        illfire[31] = (FrameLayout) findViewById(R.id.colorframe32);
        illfire[32] = (FrameLayout) findViewById(R.id.colorframe33);
        illfire[33] = (FrameLayout) findViewById(R.id.colorframe34);
        illfire[34] = (FrameLayout) findViewById(R.id.colorframe35);
        illfire[35] = (FrameLayout) findViewById(R.id.colorframe36);
        illfire[36] = (FrameLayout) findViewById(R.id.colorframe37);
        illfire[37] = (FrameLayout) findViewById(R.id.colorframe38);
        illfire[38] = (FrameLayout) findViewById(R.id.colorframe39);
        illfire[39] = (FrameLayout) findViewById(R.id.colorframe40);
        illfire[40] = (FrameLayout) findViewById(R.id.colorframe41);
        illfire[41] = (FrameLayout) findViewById(R.id.colorframe42);
        illfire[42] = (FrameLayout) findViewById(R.id.colorframe43);
        illfire[43] = (FrameLayout) findViewById(R.id.colorframe44);
        illfire[44] = (FrameLayout) findViewById(R.id.colorframe45);
        illfire[45] = (FrameLayout) findViewById(R.id.colorframe46);
        illfire[46] = (FrameLayout) findViewById(R.id.colorframe47);
        illfire[47] = (FrameLayout) findViewById(R.id.colorframe48);
        illfire[48] = (FrameLayout) findViewById(R.id.colorframe49);
        illfire[49] = (FrameLayout) findViewById(R.id.colorframe50);
        illfire[50] = (FrameLayout) findViewById(R.id.colorframe51);
        illfire[51] = (FrameLayout) findViewById(R.id.colorframe52);
        illfire[52] = (FrameLayout) findViewById(R.id.colorframe53);
        illfire[53] = (FrameLayout) findViewById(R.id.colorframe54);
        illfire[54] = (FrameLayout) findViewById(R.id.colorframe55);
        illfire[55] = (FrameLayout) findViewById(R.id.colorframe56);
        ViewGroup.LayoutParams paramscolorone = illfire[0].getLayoutParams();

        // Each frame is 2dp wider and 4dp taller than its swatch, which leaves a visible margin
        // around it. Its height feeds the canvas sum below.
        paramscolorone.width =  (paramscolor.height+App.getInstance().dp2px(this,2));
        paramscolorone.height = (paramscolor.height+App.getInstance().dp2px(this,4));
        for (int i =0;i<28;i++){
            illfire[i].setLayoutParams(paramscolorone);
            // Java binds && tighter than ||, so this reads (huiyuan<=0 && shifunum<=0) ||
            // loginbj!=2 || uid length is neither 28 nor 32. If any part is true, frames 13..27
            // turn grey. Index.uid has to be non-null here or ui() throws.
            if (Index.huiyuan<=0&&Index.shifunum<=0||Index.loginbj!=2
                    ||(Index.uid.length()!=28&&Index.uid.length()!=32))if (i>=13)  illfire[i].setBackgroundColor(Color.rgb(176, 176, 176));
        }

        // The second row uses a separate params object. Both heights are subtracted from the
        // canvas, so the two rows are stacked.
        ViewGroup.LayoutParams paramscolorone2 = illfire[28].getLayoutParams();

         paramscolorone2.width =  (paramscolor.height+App.getInstance().dp2px(this,2));
        paramscolorone2.height = (paramscolor.height+App.getInstance().dp2px(this,4));
        for (int i =28;i<56;i++){
            illfire[i].setLayoutParams(paramscolorone2);
            // This is the same test as for the first row, applied to frames 41..55, which are the
            // 14th and later frames of the second row.
            if (Index.huiyuan<=0&&Index.shifunum<=0||Index.loginbj!=2
                    ||(Index.uid.length()!=28&&Index.uid.length()!=32))if (i>=41) illfire[i].setBackgroundColor(Color.rgb(176, 176, 176));
        }



        colorzdy = (ImageButton) findViewById(R.id.colorzdy);
        ViewGroup.LayoutParams paramszdy = colorzdy.getLayoutParams();
        paramszdy.width = (int) height*5/100;
        paramszdy.height = height*5/100;
        colorzdy.setLayoutParams(paramszdy);
        colorzdy.setMaxWidth(paramszdy.width);
        colorzdy.setMaxHeight(paramszdy.height);

        palette = (ImageButton) findViewById(R.id.palette);
        ViewGroup.LayoutParams paramspalette = palette.getLayoutParams();
        paramspalette.width =width*15/100;
        paramspalette.height = height*5/100;
        if ((float) paramspalette.width / paramspalette.height >= 1F) {
            paramspalette.width = (int) (paramspalette.height * 1F);
        } else {
            paramspalette.height = (int) (paramspalette.width / 1F);
        }
        palette.setLayoutParams(paramspalette);
        palette.setMaxWidth(paramspalette.width);
        palette.setMaxHeight(paramspalette.height);

        sekuaiquyu = (LinearLayout) findViewById(R.id.sekuaiquyu) ;
        zidingyiquyu = (LinearLayout) findViewById(R.id.zidingyiquyu) ;
        hbmsquyu = (LinearLayout) findViewById(R.id.hbmsquyu) ;
        // Only the swatch area starts visible. The other two areas are INVISIBLE rather than GONE,
        // so they keep their space.
        sekuaiquyu.setVisibility(View.VISIBLE);
        zidingyiquyu.setVisibility(View.INVISIBLE);
        hbmsquyu.setVisibility(View.INVISIBLE);
        rbar = (SeekBar) findViewById(R.id.rbar) ;
        gbar = (SeekBar) findViewById(R.id.gbar) ;
        bbar = (SeekBar) findViewById(R.id.bbar) ;
        ViewGroup.LayoutParams paramsbar = rbar.getLayoutParams();
        // The colour bars take half the width left after the palette button, 72dp, and a square of
        // 5% of the height, minus 1% of the width.
        paramsbar.width =(width-paramspalette.width-App.getInstance().dp2px(this,72)-height*5/100) /2-width/100;
        paramsbar.height = height*5/100;
        rbar.setLayoutParams(paramsbar);
        gbar.setLayoutParams(paramsbar);
        bbar.setLayoutParams(paramsbar);
        // The middle bar runs 0..360 and the outer two 0..100. It starts at 0, while the others
        // start at their maximum.
        rbar.setMax(100);
        gbar.setMax(360);
        bbar.setMax(100);
        rbar.setProgress(100);
        gbar.setProgress(0);
        bbar.setProgress(100);
        rbar.setOnSeekBarChangeListener(seekListener);
        gbar.setOnSeekBarChangeListener(seekListener);
        bbar.setOnSeekBarChangeListener(seekListener);
        // The middle bar is removed from layout. The other two keep their places in the row.
        gbar.setVisibility(View.GONE);
        int currentapiVersion= Build.VERSION.SDK_INT;

        sekuai[0]  = (ImageButton) findViewById(R.id.sekuai1);
        // seekListener also receives nongdubar below, so it is shared by four bars.
        sekuai[1]  = (ImageButton) findViewById(R.id.sekuai2);
        sekuai[2]   = (ImageButton) findViewById(R.id.sekuai3);
        sekuai[3]   = (ImageButton) findViewById(R.id.sekuai4);
        sekuai[4]   = (ImageButton) findViewById(R.id.sekuai5);
        sekuai[5]  = (ImageButton) findViewById(R.id.sekuai6);
        sekuai[6]   = (ImageButton) findViewById(R.id.sekuai7);
        sekuai[7]  = (ImageButton) findViewById(R.id.sekuai8);
        sekuai[8]  = (ImageButton) findViewById(R.id.sekuai9);
        ViewGroup.LayoutParams paramssekuai = sekuai[0].getLayoutParams();
        paramssekuai.width =height*5/100;
        paramssekuai.height = height*5/100;
        for (int i=0;i<9;i++){
            sekuai[i].setLayoutParams(paramssekuai);

            sekuai[i].setMaxWidth(paramssekuai.width);
            sekuai[i].setMaxHeight(paramssekuai.height);
    }

        quseguan = (ImageButton) findViewById(R.id.quseguan);
        tsms = (ImageButton) findViewById(R.id.tsms);
        blurbutton = (ImageButton) findViewById(R.id.blurbutton);
        xiangpica = (ImageButton) findViewById(R.id.xiangpica);
        historytxt = (TextView) findViewById(R.id.history) ;
        history[0]  = (ImageButton) findViewById(R.id.history1);
        history[1]   = (ImageButton) findViewById(R.id.history2);
        history[2]   = (ImageButton) findViewById(R.id.history3);
        history[3]  = (ImageButton) findViewById(R.id.history4);
        history[4]  = (ImageButton) findViewById(R.id.history5);
        ViewGroup.LayoutParams paramsquseguan = quseguan.getLayoutParams();
        paramsquseguan.width =width/10;
        paramsquseguan.height = height*5/100;
        if ((float) paramsquseguan.width / paramsquseguan.height >= 1.0F) {
            paramsquseguan.width = (int) (paramsquseguan.height * 1.0F);
        } else {
            paramsquseguan.height = (int) (paramsquseguan.width / 1.0F);
        }
        quseguan.setLayoutParams(paramsquseguan);
        quseguan.setMaxWidth(paramsquseguan.width);
        quseguan.setMaxHeight(paramsquseguan.height);
        tsms.setLayoutParams(paramsquseguan);
        tsms.setMaxWidth(paramsquseguan.width);
        tsms.setMaxHeight(paramsquseguan.height);
        xiangpica.setLayoutParams(paramsquseguan);
        xiangpica.setMaxWidth(paramsquseguan.width);
        xiangpica.setMaxHeight(paramsquseguan.height);
        blurbutton.setLayoutParams(paramsquseguan);
        blurbutton.setMaxWidth(paramsquseguan.width);
        blurbutton.setMaxHeight(paramsquseguan.height);

        ViewGroup.LayoutParams paramshistory2 = historytxt.getLayoutParams();
        paramshistory2.width =width/11;
        paramshistory2.height = height*5/100;
        if ((float) paramshistory2.width / paramshistory2.height >= 1.0F) {
            paramshistory2.width = (int) (paramshistory2.height * 1.0F);
        } else {
            paramshistory2.height = (int) (paramshistory2.width / 1.0F);
        }

        ViewGroup.LayoutParams paramshistory = history[0].getLayoutParams();
        paramshistory.width =paramshistory2.width;
        paramshistory.height = paramshistory2.height;
        historytxt.setLayoutParams(paramshistory2);
        historytxt.setMaxWidth(paramshistory2.width);
        historytxt.setMaxHeight(paramshistory2.height);
        for (int i=0;i<5;i++){
            // The history buttons and historytxt all share paramshistory2. history[0]'s own params
            // are filled above but are not the ones set here.
            history[i].setLayoutParams(paramshistory2);
            history[i].setMaxWidth(paramshistory2.width);
            history[i].setMaxHeight(paramshistory2.height);
        }

        clear = (ImageButton) findViewById(R.id.clear);
        music = (ImageButton) findViewById(R.id.music);
        fenqulimittext= (TextView)findViewById(R.id.fenqulimit);
        fenqulimittext.setTextColor(Color.rgb(250,114,150));
        ViewGroup.LayoutParams paramsclear = clear.getLayoutParams();
        paramsclear.width =width/12;
        paramsclear.height = (int) (height*4/100);
        if ((float) paramsclear.width / paramsclear.height >= 1.0F) {
            paramsclear.width = (int) (paramsclear.height * 1.0F);
        } else {
            paramsclear.height = (int) (paramsclear.width / 1.0F);
        }
        clear.setLayoutParams(paramsclear);
        clear.setMaxWidth(paramsclear.width);
        clear.setMaxHeight(paramsclear.height);
        // clear is hidden, but its size still counts in the nongdu bar width below.
        clear.setVisibility(View.GONE);
        paramsclear.height = (int) (paramsclear.width / 1.0F);
        music.setLayoutParams(paramsclear);
        music.setMaxWidth(paramsclear.width);
        music.setMaxHeight(paramsclear.height);
        music.setVisibility(View.GONE);
        fenqulimittext.setVisibility(View.GONE);
        nongdutext = (TextView) findViewById(R.id.nongdutext) ;
        nongdubar =(SeekBar) findViewById(R.id.nongdubar);
        ViewGroup.LayoutParams paramsnongdu = nongdubar.getLayoutParams();
        // The nongdu bar fills the row except for two clear-sized buttons and 120dp.
        paramsnongdu.width = width-paramsclear.width*2-App.getInstance().dp2px(this,120);
        paramsnongdu.height = height*4/100;
        nongdubar.setLayoutParams(paramsnongdu);
        // nongdu runs 0..20 and starts full.
        nongdubar.setMax(20);
        nongdubar.setProgress(20);
        nongdubar.setOnSeekBarChangeListener(seekListener);
        numplus  = (ImageButton) findViewById(R.id.numplus);
        ViewGroup.LayoutParams paramsnum = numplus.getLayoutParams();
        paramsnum.width = App.getInstance().dp2px(this, 30);
        paramsnum.height = paramsnum.width;
        if ((float) paramsnum.width / paramsnum.height >= 1F) {
            paramsnum.width = (int) (paramsnum.height * 1F);
        } else {
            paramsnum.height = (int) (paramsnum.width / 1F);
        }
        numplus.setLayoutParams(paramsnum);
        numplus.setMaxWidth(paramsnum.width);
        numplus.setMaxHeight(paramsnum.height);

        star  = (ImageButton) findViewById(R.id.star);
        ViewGroup.LayoutParams paramsstar = star.getLayoutParams();
        paramsstar.width = App.getInstance().dp2px(this, 25);
        paramsstar.height = paramsstar.width;
        if ((float) paramsstar.width / paramsstar.height >= 1F) {
            paramsstar.width = (int) (paramsstar.height * 1F);
        } else {
            paramsstar.height = (int) (paramsstar.width / 1F);
        }
        star.setLayoutParams(paramsstar);
        star.setMaxWidth(paramsstar.width);
        star.setMaxHeight(paramsstar.height);
        // The star and numplus buttons are INVISIBLE, so their 25dp and 30dp still hold space.
        star.setVisibility(View.INVISIBLE);
        numplus.setVisibility(View.INVISIBLE);



        bottomarrow  = (ImageButton) findViewById(R.id.bottomarrow);
        ViewGroup.LayoutParams paramsarrow = bottomarrow.getLayoutParams();
        paramsarrow.width = width / 8;
        paramsarrow.height = height * 6 / 100;
        if ((float) paramsarrow.width / paramsarrow.height >= 1F) {
            paramsarrow.width = (int) (paramsarrow.height * 1F);
        } else {
            paramsarrow.height = (int) (paramsarrow.width / 1F);
        }
        bottomarrow.setLayoutParams(paramsarrow);
        bottomarrow.setMaxWidth(paramsarrow.width);
        bottomarrow.setMaxHeight(paramsarrow.height);
        bottomarrow.setVisibility(View.INVISIBLE);

        // The canvas gets whatever screen height is left after every fixed row is taken off. Where
        // two views share a row, only the taller one is subtracted. On a 1080x1920 screen, taking
        // dp2px(4)=12, dp2px(8)=24 and dp2px(12)=36, the parts are: swatch frames 117+117, colour
        // bars 96, tool row 96, progress strip 79, top row max(96,88), radio row max(96,90) and
        // stroke row max(36,96). Together with 24 these sum to 817, which leaves 1103.
        imgheight=height-paramscolorone.height-paramscolorone2.height-paramsbar.height
                -paramsquseguan.height-paramsjindu.height-Math.max(paramscankao.height,paramsback.height)
                -Math.max(paramsradio.height,paramsfind.height)-Math.max(App.getInstance().dp2px(this,12),paramscuxi.height)
                  -App.getInstance().dp2px(this,8);
        // The canvas loses another 45dp only when both conditions hold, so the banner space is not
        // double counted in the rows above.
        if (Index.huiyuan==0&&App.getInstance().tusefreebanneradshow) imgheight -= App.getInstance().dp2px(this,45);
        imageview =(ImageView)findViewById(R.id.imageview);
        imageview2 =(ImageView)findViewById(R.id.imageview2);
        imageview3 =(ImageView)findViewById(R.id.imageview3);
        ViewGroup.LayoutParams paramsimageview = imageview.getLayoutParams();
        paramsimageview.width =width;
        paramsimageview.height = imgheight;
        imageview.setLayoutParams(paramsimageview);
        imageview.setMaxWidth(paramsimageview.width);
        imageview.setMaxHeight(paramsimageview.height);
        imageview2.setLayoutParams(paramsimageview);
        imageview2.setMaxWidth(paramsimageview.width);
        imageview2.setMaxHeight(paramsimageview.height);
        imageview3.setLayoutParams(paramsimageview);
        imageview3.setMaxWidth(paramsimageview.width);
        imageview3.setMaxHeight(paramsimageview.height);

        qiandao3  = (ImageButton) findViewById(R.id.qiandao3);
        ViewGroup.LayoutParams paramsqiandao = qiandao3.getLayoutParams();
        paramsqiandao.width = width;
        paramsqiandao.height = height*95/100;
        // This fits the image inside the full width and 95% of the height at a fixed width:height
        // of 0.5568815. At 1080x1920 the box is 1080x1824 with a ratio of 0.592, so the width
        // drops to 1015.
        if ((float) paramsqiandao.width / paramsqiandao.height >= 0.5568815F) {
            paramsqiandao.width = (int) (paramsqiandao.height * 0.5568815F);
        } else {
            paramsqiandao.height = (int) (paramsqiandao.width / 0.5568815F);
        }
        qiandao3.setLayoutParams(paramsqiandao);
        qiandao3.setMaxWidth(paramsqiandao.width);
        qiandao3.setMaxHeight(paramsqiandao.height);
        // The image is cleared and hidden. It has no bitmap until something shows it later.
        qiandao3.setImageBitmap(null);
        qiandao3.setVisibility(View.INVISIBLE);

        // This runs only after every button above is bound and sized.
        colorpublic();

        imageviewall =(ImageView)findViewById(R.id.imageviewall);
        // It is removed from layout, so it takes no part in the canvas height.
        imageviewall.setVisibility(View.GONE);

    }
}
