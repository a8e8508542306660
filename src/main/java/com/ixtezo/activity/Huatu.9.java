package com.ixtezo.activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.ixtezo.view.SwitchButton;

public class Huatu extends BaseActivity implements IOpenApiListener {

    /**
     * Static, so the value is shared by every instance and outlives the activity. When true, ui()
     * swaps the cankao and finish icons.
     */
    public static boolean shitu = false;
    public ImageButton qiandao3;
    private ImageView imageview,imageview2,imageview3,imageviewall;
    /**
     * Set by ui() to the height left for the drawing views after every toolbar row.
     */
    public int imgheight;
    /**
     * Indices 0-27 are the first palette block and 28-55 the second. The free/member split is 0-9
     * and 28-37.
     */
    public ImageButton[] colorbutton = new ImageButton[56];
    public  ImageButton redo,undo,clear;
    public  ImageButton back,cankao,finish,find,numplus,tutorial;
    public SeekBar bbar,rbar,gbar;
    public TextView nongdutext;
    public ImageButton palette;
    public ImageButton[] history = new ImageButton[5];
    public TextView historytxt;
    public ImageButton star;
    public ImageButton quseguan,tsms,xiangpica;
    public ImageButton bottomarrow;
    public SeekBar sizebar;
    public RadioGroup radiogroup;
    public LinearLayout sekuaiquyu,zidingyiquyu,hbmsquyu;
    public ImageButton[] sekuai = new ImageButton[9];
    public RadioButton checkyuantu,checktusegao,checkwcquyu;
    public ImageButton music,jindutiao,colorzdy;
    public ImageButton intro,inform;

    public SwitchButton switch_sample;
    /**
     * Read only at the start of ui() to set the switch's initial state.
     */
    public boolean sampleshow=false;
    private ImageView imageviewsample;
    public View achor;

    /**
     * Looks up and sizes every control from the width and height fields, then derives imgheight.
     * The content view must already be set so that findViewById finds these views. The reads of
     * width and height must come after those fields hold the screen size.
     */
    public void ui(){

        switch_sample = findViewById(R.id.switch_sample);
        if(sampleshow){
            switch_sample.openSwitch();
        }else{
            switch_sample.closeSwitch();
        }

        achor = findViewById(R.id.achor);
        back = findViewById(R.id.back);
        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
        cankao = findViewById(R.id.cankao);
        finish = findViewById(R.id.finish);


        // Each button below is fitted to a fixed width:height ratio by shrinking whichever side is
        // too long. On a 1080x1920 screen the back button starts at 133x153; 133/153 is under 1.5,
        // so the height drops to 88.
        ViewGroup.LayoutParams params = back.getLayoutParams();
        params.width = width * 2 / 14-width/50;
        params.height = height * 8 / 100;
        if((float) params.width/params.height>=1.5f){
            params.width = (int)(params.height*1.5f);
        }else{
            params.height = (int) (params.width / 1.5f);
        }

        back.setLayoutParams(params);
        back.setMaxWidth(params.width);
        back.setMaxHeight(params.height);

        ViewGroup.LayoutParams undoParams = undo.getLayoutParams();
        // With a 1080x1920 screen this gives 221x153; the ratio is under 2.2, so the height
        // becomes 100.
        undoParams.width = width * 3 / 14-width*1/100;
        undoParams.height = height * 8 / 100;
        if((float) undoParams.width/undoParams.height>=2.2f){
            undoParams.width = (int)(undoParams.height*2.2f);
        }else{
            undoParams.height = (int) (undoParams.width / 2.2f);
        }

        undo.setLayoutParams(undoParams);
        undo.setMaxWidth(undoParams.width);
        undo.setMaxHeight(undoParams.height);

        // Undo, redo, cankao and finish all hold the same LayoutParams object. Editing its fields
        // later resizes all four at their next layout.
        redo.setLayoutParams(undoParams);
        redo.setMaxWidth(undoParams.width);
        redo.setMaxHeight(undoParams.height);

        cankao.setLayoutParams(undoParams);
        cankao.setMaxWidth(undoParams.width);
        cankao.setMaxHeight(undoParams.height);

        finish.setLayoutParams(undoParams);
        finish.setMaxWidth(undoParams.width);
        finish.setMaxHeight(undoParams.height);
        if(shitu){
            cankao.setImageResource(R.drawable.fabunew2_xml);
            finish.setImageResource(R.drawable.tougao2_xml);
        }

        clear = findViewById(R.id.clear);
        tutorial = findViewById(R.id.tutorial);
        find = findViewById(R.id.find);

        ViewGroup.LayoutParams clearParams = clear.getLayoutParams();
        // Clear, tutorial and find share this square LayoutParams object. At 1080x1920 the size is
        // 90 px, since width/12 is smaller than height/20.
        clearParams.width = width/12;
        clearParams.height = height/20;
        if((float) clearParams.width/clearParams.height>=1f){
            clearParams.width = (int)(clearParams.height*1f);
        }else{
            clearParams.height = (int) (clearParams.width / 1f);
        }

        clear.setLayoutParams(clearParams);
        clear.setMaxWidth(clearParams.width);
        clear.setMaxHeight(clearParams.height);

        tutorial.setLayoutParams(clearParams);
        tutorial.setMaxWidth(clearParams.width);
        tutorial.setMaxHeight(clearParams.height);

        find.setLayoutParams(clearParams);
        find.setMaxWidth(clearParams.width);
        find.setMaxHeight(clearParams.height);

        checkyuantu = findViewById(R.id.checkyuantu);
        checktusegao = findViewById(R.id.checktusegao);
        checkwcquyu = findViewById(R.id.checkwcquyu);

        ViewGroup.LayoutParams checkParams = checkyuantu.getLayoutParams();
        // Whatever width is left after the three square buttons and 100 dp is split between two
        // check buttons, capped at 60 dp. At 1080 px and 3 px per dp, (1080 - 270 - 300) / 2 =
        // 255, which is capped to 180.
        checkParams.width = (width - clearParams.width * 3-App.getInstance().dp2px(this,100)) / 2  ;
        if(checkParams.width>App.getInstance().dp2px(this,60)){
            checkParams.width = App.getInstance().dp2px(this,60);
        }
        checkParams.height = height / 20;

        checkyuantu.setLayoutParams(checkParams);
        checkyuantu.setMaxWidth(checkParams.width);
        checkyuantu.setMaxHeight(checkParams.height);
        checktusegao.setLayoutParams(checkParams);
        checktusegao.setMaxWidth(checkParams.width);
        checktusegao.setMaxHeight(checkParams.height);
        checkwcquyu.setLayoutParams(checkParams);
        checkwcquyu.setMaxWidth(checkParams.width);
        checkwcquyu.setMaxHeight(checkParams.height);

        radiogroup = findViewById(R.id.radiobutton);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                change();
            }
        });
        // The listener is installed first, so this call already runs change() once during ui().
        // Whatever change() reads must be set up before this point.
        checktusegao.setChecked(true);

        // It is hidden, but it still shares checkParams with the two visible check buttons.
        checkyuantu.setVisibility(View.GONE);

        music = findViewById(R.id.music);
        ViewGroup.LayoutParams musicParams = music.getLayoutParams();
        musicParams.width = width / 12;
        musicParams.height = height * 4 / 100;
        if((float) musicParams.width/musicParams.height>=1f){
            musicParams.width = (int)(musicParams.height*1f);
        }else{
            musicParams.height = (int) (musicParams.width / 1f);
        }
        // Both branches above already give a square, so this keeps the button square either way.
        musicParams.height = (int) (musicParams.width / 1f);
        music.setLayoutParams(musicParams);
        music.setMaxWidth(musicParams.width);
        music.setMaxHeight(musicParams.height);
        // The music button is still sized because sizebar's width subtracts musicParams.width,
        // even though the button is never shown.
        music.setVisibility(View.GONE);   // no music

        jindutiao = findViewById(R.id.jindutiao);
        ViewGroup.LayoutParams jinduParams = jindutiao.getLayoutParams();
        jinduParams.width = width;
        // The progress strip spans the full width at a 68:5 ratio, so 1080 px wide gives 79 px
        // high.
        jinduParams.height = jinduParams.width * 5 / 68;
        jindutiao.setLayoutParams(jinduParams);
        jindutiao.setMaxWidth(jinduParams.width);
        jindutiao.setMaxHeight(jinduParams.height);

        colorbutton[0] = findViewById(R.id.color1);
        colorbutton[1] = findViewById(R.id.color2);
        colorbutton[2] = findViewById(R.id.color3);
        colorbutton[3] = findViewById(R.id.color4);
        colorbutton[4] = findViewById(R.id.color5);
        colorbutton[5] = findViewById(R.id.color6);
        colorbutton[6] = findViewById(R.id.color7);
        colorbutton[7] = findViewById(R.id.color8);
        colorbutton[8] = findViewById(R.id.color9);
        colorbutton[9] = findViewById(R.id.color10);
        colorbutton[10] = findViewById(R.id.color11);
        colorbutton[11] = findViewById(R.id.color12);
        colorbutton[12] = findViewById(R.id.color13);
        colorbutton[13] = findViewById(R.id.color14);
        colorbutton[14] = findViewById(R.id.color15);
        colorbutton[15] = findViewById(R.id.color16);
        colorbutton[16] = findViewById(R.id.color17);
        colorbutton[17] = findViewById(R.id.color18);
        colorbutton[18] = findViewById(R.id.color19);
        colorbutton[19] = findViewById(R.id.color20);
        colorbutton[20] = findViewById(R.id.color21);
        colorbutton[21] = findViewById(R.id.color22);
        colorbutton[22] = findViewById(R.id.color23);
        colorbutton[23] = findViewById(R.id.color24);
        colorbutton[24] = findViewById(R.id.color25);
        colorbutton[25] = findViewById(R.id.color26);
        colorbutton[26] = findViewById(R.id.color27);
        colorbutton[27] = findViewById(R.id.color28);

        colorbutton[28] = findViewById(R.id.color29);
        colorbutton[29] = findViewById(R.id.color30);
        colorbutton[30] = findViewById(R.id.color31);
        colorbutton[31] = findViewById(R.id.color32);
        colorbutton[32] = findViewById(R.id.color33);
        colorbutton[33] = findViewById(R.id.color34);
        colorbutton[34] = findViewById(R.id.color35);
        colorbutton[35] = findViewById(R.id.color36);
        colorbutton[36] = findViewById(R.id.color37);
        colorbutton[37] = findViewById(R.id.color38);
        colorbutton[38] = findViewById(R.id.color39);
        colorbutton[39] = findViewById(R.id.color40);
        colorbutton[40] = findViewById(R.id.color41);
        colorbutton[41] = findViewById(R.id.color42);
        colorbutton[42] = findViewById(R.id.color43);
        colorbutton[43] = findViewById(R.id.color44);
        colorbutton[44] = findViewById(R.id.color45);
        colorbutton[45] = findViewById(R.id.color46);
        colorbutton[46] = findViewById(R.id.color47);
        colorbutton[47] = findViewById(R.id.color48);
        colorbutton[48] = findViewById(R.id.color49);
        colorbutton[49] = findViewById(R.id.color50);
        colorbutton[50] = findViewById(R.id.color51);
        colorbutton[51] = findViewById(R.id.color52);
        colorbutton[52] = findViewById(R.id.color53);
        colorbutton[53] = findViewById(R.id.color54);
        colorbutton[54] = findViewById(R.id.color55);
        colorbutton[55] = findViewById(R.id.color56);

        // Colour buttons are square. At 1080x1920, width/10 = 108 is smaller than 6% of the height
        // (115), so 108 is used.
        ViewGroup.LayoutParams params1 = colorbutton[0].getLayoutParams();
        params1.width = width / 10;
        params1.height = height * 6 / 100;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }

        // Buttons 0-27 form the first palette block. Only the first ten get their colour here,
        // from column 4 of yanseint.
        for(int i = 0;i<28;i++){
            colorbutton[i].setLayoutParams(params1);
            colorbutton[i].setMaxWidth(params1.width);
            colorbutton[i].setMaxHeight(params1.height);
            if(i<10){
                colorbutton[i].setBackgroundColor(App.getInstance().yanseint[i][4]);
            }

        }

        // Obtained from button 28 and copied from params1, so the second block has its own
        // LayoutParams object with the same size.
        ViewGroup.LayoutParams params3 = colorbutton[28].getLayoutParams();
        params3.width = params1.width;
        params3.height = params1.height;
        for(int i = 28;i<56;i++){
            colorbutton[i].setLayoutParams(params3);
            colorbutton[i].setMaxWidth(params3.width);
            colorbutton[i].setMaxHeight(params3.height);
            // In the second block only buttons 33-37 are coloured here. This needs yanseint to
            // have at least 38 rows.
            if(i>=33 && i<=37){
                colorbutton[i].setBackgroundColor(App.getInstance().yanseint[i][4]);
            }

        }


        // Frame i wraps colour button i, so this array must keep the same 56-entry order as
        // colorbutton.
        FrameLayout[] colorframe = {findViewById(R.id.colorframe1),findViewById(R.id.colorframe2),findViewById(R.id.colorframe3),
                findViewById(R.id.colorframe4),findViewById(R.id.colorframe5),findViewById(R.id.colorframe6),findViewById(R.id.colorframe7),
                findViewById(R.id.colorframe8),findViewById(R.id.colorframe9),findViewById(R.id.colorframe10),findViewById(R.id.colorframe11),
                findViewById(R.id.colorframe12),findViewById(R.id.colorframe13),findViewById(R.id.colorframe14),findViewById(R.id.colorframe15),
                findViewById(R.id.colorframe16),findViewById(R.id.colorframe17),findViewById(R.id.colorframe18),findViewById(R.id.colorframe19),
                findViewById(R.id.colorframe20),findViewById(R.id.colorframe21),findViewById(R.id.colorframe22),findViewById(R.id.colorframe23),
                findViewById(R.id.colorframe24),findViewById(R.id.colorframe25),findViewById(R.id.colorframe26),findViewById(R.id.colorframe27),
                findViewById(R.id.colorframe28),findViewById(R.id.colorframe29),findViewById(R.id.colorframe30),findViewById(R.id.colorframe31),
                findViewById(R.id.colorframe32),findViewById(R.id.colorframe33),findViewById(R.id.colorframe34),findViewById(R.id.colorframe35),
                findViewById(R.id.colorframe36),findViewById(R.id.colorframe37),findViewById(R.id.colorframe38),findViewById(R.id.colorframe39),
                findViewById(R.id.colorframe40),findViewById(R.id.colorframe41),findViewById(R.id.colorframe42),findViewById(R.id.colorframe43),
                findViewById(R.id.colorframe44),findViewById(R.id.colorframe45),findViewById(R.id.colorframe46),findViewById(R.id.colorframe47),
                findViewById(R.id.colorframe48),findViewById(R.id.colorframe49),findViewById(R.id.colorframe50),findViewById(R.id.colorframe51),
                findViewById(R.id.colorframe52),findViewById(R.id.colorframe53),findViewById(R.id.colorframe54),findViewById(R.id.colorframe55),
                findViewById(R.id.colorframe56),};

        ViewGroup.LayoutParams params2 = colorframe[0].getLayoutParams();
        // At 1080 px wide each frame is 113 px wide. Its height is the 108-px colour button plus 5
        // dp.
        params2.width = width*2/19;
        params2.height = params1.height+App.getInstance().dp2px(this,5);

        // colours beyond the free ones are greyed out unless a logged-in member
        for(int i = 0;i<28;i++){
            colorframe[i].setLayoutParams(params2);
            // For members the empty branch leaves the frame background from the layout unchanged.
            // For everyone else, frames 10-27 are painted grey.
            if(Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28||Index.uid.length()==32)  ){
            }else{
                if(i>=10){
                    colorframe[i].setBackgroundColor(0xffb0b0b0);
                }
            }
        }

        ViewGroup.LayoutParams params4 = colorframe[28].getLayoutParams();
        params4.width = width*2/19;
        // The second block's frames add 10 dp instead of 5, which makes this row taller. imgheight
        // below depends on that.
        params4.height = params1.height+App.getInstance().dp2px(this,10);

        int huise=0xffb0b0b0;
        for(int i = 28;i<56;i++){
            colorframe[i].setLayoutParams(params4);
            if(Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28||Index.uid.length()==32)   ){
            }else{
                // In the second block, frames 38-55 are greyed for non-members, matching the 10-27
                // cut-off of the first block.
                if(i>=38){
                    colorframe[i].setBackgroundColor(huise);
                }
            }
        }

        colorzdy = findViewById(R.id.colorzdy);
        // This only reassigns the variable. The 28 buttons keep the object they were given.
        params1 = colorzdy.getLayoutParams();
        params1.width = height * 5 / 100;
        params1.height = height * 5 / 100;
        colorzdy.setLayoutParams(params1);
        colorzdy.setMaxWidth(params1.width);
        colorzdy.setMaxHeight(params1.height);

        palette = findViewById(R.id.palette);
        ViewGroup.LayoutParams paletteParams = palette.getLayoutParams();
        paletteParams.width = width * 15 / 100;
        paletteParams.height = height * 5 / 100;
        if((float) paletteParams.width/paletteParams.height>=1f){
            paletteParams.width = (int)(paletteParams.height*1f);
        }else{
            paletteParams.height = (int) (paletteParams.width / 1f);
        }
        palette.setLayoutParams(paletteParams);
        palette.setMaxWidth(paletteParams.width);
        palette.setMaxHeight(paletteParams.height);

        sekuaiquyu = findViewById(R.id.sekuaiquyu);
        zidingyiquyu = findViewById(R.id.zidingyiquyu);
        hbmsquyu = findViewById(R.id.hbmsquyu);
        // INVISIBLE keeps the two hidden areas' layout space, unlike GONE.
        sekuaiquyu.setVisibility(View.VISIBLE);
        zidingyiquyu.setVisibility(View.INVISIBLE);
        hbmsquyu.setVisibility(View.INVISIBLE);

        nongdutext = findViewById(R.id.nongdutext);
        rbar = findViewById(R.id.rbar);
        gbar = findViewById(R.id.gbar);
        bbar = findViewById(R.id.bbar);

        ViewGroup.LayoutParams barParams = rbar.getLayoutParams();
        // The three bars share one row with the palette button, the 5%-of-height custom-colour
        // button and 72 dp of fixed space. Each bar gets half of what remains, minus 1% of the
        // width.
        barParams.width = (width - paletteParams.width - App.getInstance().dp2px(this, 105-33) - height * 5 / 100) / 2 - width / 100;
        barParams.height = height * 5 / 100;
        rbar.setLayoutParams(barParams);
        gbar.setLayoutParams(barParams);
        bbar.setLayoutParams(barParams);
        // rbar and bbar range 0-100 and start at 100. gbar ranges 0-360, starts at 0 and is
        // hidden. All three report to the same seekListener.
        rbar.setMax(100);
        gbar.setMax(360);
        bbar.setMax(100);
        rbar.setProgress(100);
        gbar.setProgress(0);
        bbar.setProgress(100);
        rbar.setOnSeekBarChangeListener(seekListener);
        gbar.setOnSeekBarChangeListener(seekListener);
        bbar.setOnSeekBarChangeListener(seekListener);
        gbar.setVisibility(View.GONE);

        sekuai[0] = findViewById(R.id.sekuai1);
        sekuai[1] = findViewById(R.id.sekuai2);
        sekuai[2] = findViewById(R.id.sekuai3);
        sekuai[3] = findViewById(R.id.sekuai4);
        sekuai[4] = findViewById(R.id.sekuai5);
        sekuai[5] = findViewById(R.id.sekuai6);
        sekuai[6] = findViewById(R.id.sekuai7);
        sekuai[7] = findViewById(R.id.sekuai8);
        sekuai[8] = findViewById(R.id.sekuai9);

        params1=sekuai[0].getLayoutParams();
        params1.width = width / 11;
        params1.height = height * 5 / 100;
        for(int i=0;i<9;i++){
            sekuai[i].setLayoutParams(params1);
            sekuai[i].setMaxWidth(params1.width);
            sekuai[i].setMaxHeight(params1.height);
        }

        quseguan = findViewById(R.id.quseguan);
        tsms = findViewById(R.id.tsms);
        xiangpica = findViewById(R.id.xiangpica);
        historytxt = findViewById(R.id.history);
        history[0] = findViewById(R.id.history1);
        history[1] = findViewById(R.id.history2);
        history[2] = findViewById(R.id.history3);
        history[3] = findViewById(R.id.history4);
        history[4] = findViewById(R.id.history5);

        // quseguan, tsms and xiangpica share one square LayoutParams object.
        ViewGroup.LayoutParams toolParams = quseguan.getLayoutParams();
        toolParams.width = width / 9;
        toolParams.height = height * 7 / 100;
        if((float) toolParams.width/toolParams.height>=1f){
            toolParams.width = (int)(toolParams.height*1f);
        }else{
            toolParams.height = (int) (toolParams.width / 1f);
        }

        quseguan.setLayoutParams(toolParams);
        quseguan.setMaxWidth(toolParams.width);
        quseguan.setMaxHeight(toolParams.height);

        tsms.setLayoutParams(toolParams);
        tsms.setMaxWidth(toolParams.width);
        tsms.setMaxHeight(toolParams.height);

        xiangpica.setLayoutParams(toolParams);
        xiangpica.setMaxWidth(toolParams.width);
        xiangpica.setMaxHeight(toolParams.height);

        ViewGroup.LayoutParams historyParams = historytxt.getLayoutParams();
        historyParams.width = width / 10;
        historyParams.height = height * 7 / 100;
        if((float) historyParams.width/historyParams.height>=1f){
            historyParams.width = (int)(historyParams.height*1f);
        }else{
            historyParams.height = (int) (historyParams.width / 1f);
        }

        ViewGroup.LayoutParams params5 = history[0].getLayoutParams();
        params5.width = historyParams.width;
        params5.height = historyParams.height;
        historytxt.setLayoutParams(historyParams);
        historytxt.setMaxWidth(historyParams.width);
        historytxt.setMaxHeight(historyParams.height);

        // The history buttons use the same LayoutParams object as historytxt rather than params5.
        for(int i = 0;i<5;i++){
            history[i].setLayoutParams(historyParams);
            history[i].setMaxWidth(historyParams.width);
            history[i].setMaxHeight(historyParams.height);
        }

        sizebar = findViewById(R.id.sizebar);
        params1 = sizebar.getLayoutParams();
        // This subtracts the hidden music button's width; on a 1080-px screen that is 90 px.
        params1.width = width - musicParams.width - App.getInstance().dp2px(this, 135-45);
        params1.height = height * 5 / 100;
        sizebar.setLayoutParams(params1);
        // The brush size range is 0-20, and it starts at the largest value.
        sizebar.setMax(20);
        sizebar.setProgress(20);
        sizebar.setOnSeekBarChangeListener(seekListener);

        // SeekBar.getThumb() exists only from API 16. Any failure while tinting is swallowed,
        // since it only changes the thumb colour.
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                sizebar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                rbar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                gbar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                bbar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            }catch (Throwable e){

            }
        }

        numplus = findViewById(R.id.numplus);
        params1 = numplus.getLayoutParams();
        params1.width = App.getInstance().dp2px(this, 30);
        params1.height = params1.width;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }
        numplus.setLayoutParams(params1);
        numplus.setMaxWidth(params1.width);
        numplus.setMaxHeight(params1.height);

        star = findViewById(R.id.star);
        params1 = star.getLayoutParams();
        params1.width = App.getInstance().dp2px(this, 25);
        params1.height = params1.width;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }
        star.setLayoutParams(params1);
        star.setMaxWidth(params1.width);
        star.setMaxHeight(params1.height);
        star.setVisibility(View.INVISIBLE);
        numplus.setVisibility(View.INVISIBLE);

        bottomarrow = findViewById(R.id.bottomarrow);
        params1 = bottomarrow.getLayoutParams();
        params1.width = width / 8;
        params1.height = height * 6 / 100;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }
        bottomarrow.setLayoutParams(params1);
        bottomarrow.setMaxWidth(params1.width);
        bottomarrow.setMaxHeight(params1.height);
        bottomarrow.setVisibility(View.INVISIBLE);

        setGuidePage().show();
        // height left for the drawing area after all toolbar rows
        imgheight = height - params2.height - params4.height - barParams.height - toolParams.height
                - jinduParams.height - Math.max(undoParams.height, params.height)
                - Math.max(checkParams.height, clearParams.height) - App.getInstance().dp2px(this,6);

        // Non-members with the banner enabled lose a further 45 dp of drawing height. On the
        // example screen this is 135 px, leaving 1015.
        if(Index.huiyuan==0 && App.getInstance().tusebanneradshow){
            imgheight = imgheight - App.getInstance().dp2px(this,45);
        }

        imageview = findViewById(R.id.imageview);
        imageview2 = findViewById(R.id.imageview2);
        imageview3 = findViewById(R.id.imageview3);
        imageviewsample = findViewById(R.id.imageviewsample);

        // All three image views share this one LayoutParams object: full width, imgheight high.
        params1 = imageview.getLayoutParams();
        params1.width = width;
        params1.height = imgheight;
        imageview.setLayoutParams(params1);
        imageview.setMaxWidth(params1.width);
        imageview.setMaxHeight(params1.height);

        imageview2.setLayoutParams(params1);
        imageview2.setMaxWidth(params1.width);
        imageview2.setMaxHeight(params1.height);

        imageview3.setLayoutParams(params1);
        imageview3.setMaxWidth(params1.width);
        imageview3.setMaxHeight(params1.height);

        imageview2.setVisibility(View.INVISIBLE);

        qiandao3 = findViewById(R.id.qiandao3);
        params1 = qiandao3.getLayoutParams();
        params1.width = width;
        params1.height = height * 95 / 100;
        // Fits the view to a fixed width:height ratio within 95% of the screen height. At
        // 1080x1824 the width is reduced to 1015.
        if((float) params1.width/params1.height>=0.5568815f){
            params1.width = (int)(params1.height*0.5568815f);
        }else{
            params1.height = (int) (params1.width / 0.5568815f);
        }
        qiandao3.setLayoutParams(params1);
        qiandao3.setMaxWidth(params1.width);
        qiandao3.setMaxHeight(params1.height);
        // The view starts empty and hidden.
        qiandao3.setImageBitmap(null);
        qiandao3.setVisibility(View.INVISIBLE);

        colorpublic();

        imageviewall = findViewById(R.id.imageviewall);
        imageviewall.setVisibility(View.GONE);
        intro = findViewById(R.id.intro);
        inform = findViewById(R.id.inform);
        inform.setVisibility(View.GONE);
        intro.setVisibility(View.GONE);


    }

}
