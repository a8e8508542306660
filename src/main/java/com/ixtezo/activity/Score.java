/*
 * Shows the user's points breakdown and handles the in-app rating reward. onCreate reads each
 * count from the launch extras and then calls reset, which fills every label and icon from those
 * fields. Tapping the rating button opens a dialog. Confirming it sets rateflag and opens the
 * store. On the next onResume, that flag grants the one-time reward, saves the rating and redraws.
 * The back key first closes the image view if it is showing, and only then leaves the screen.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class Score extends BaseActivity {
    @BindView(R.id.jf_go_haoping)
    Button jfGoHaoping;
    @BindView(R.id.icon_shbrdgz)
    ImageView iconGuanzhu;
    @BindView(R.id.icon_rate)
    ImageView iconRate;
    @BindView(R.id.icon_shdz)
    ImageView iconZan;
    @BindView(R.id.icon_ktxgrx)
    ImageView iconRuxuan;
    @BindView(R.id.jf_sum)
    TextView jfSum;
    @BindView(R.id.jf_today)
    TextView jfToday;
    @BindView(R.id.jf_go_qiandao)
    Button jfGoQiandao;
    @BindView(R.id.jf_zan)
    TextView jfZan;
    @BindView(R.id.jf_guanzhu)
    TextView jfGuanzhu;
    @BindView(R.id.jf_ruxuan)
    TextView jfRuxuan;
    @BindView(R.id.jf_today_title)
    TextView jfTodayTitle;
    @BindView(R.id.jf_qiandao)
    TextView jfQiandao;
    @BindView(R.id.jf_tuse)
    TextView jfTuse;
    /**
     * These are the initial values. onCreate overwrites all of them except today from the extras,
     * and Bundle.getInt gives 0 for any key that is absent.
     */
    private int sum = 11139;
    private int today = 103;
    private int qiandaoday = 30;
    private int yiqiandao = 5680;
    private int zan = 5680;
    private int guanzhu = 560000;
    private int ruxuan = 5680;
    private int friend = 5680;
    /**
     * Controls whether the rating button reads as done. It is set from the extras, and again in
     * onResume after the user returns from the store.
     */
    private boolean rate = false;
    private int tuseexp = 0;
    public ImageView imageview;
    /**
     * Set to 1 when the user confirms the rating dialog. The next onResume reads it and clears it,
     * so the reward runs once per trip to the store.
     */
    public int rateflag = 0;
    public int tzbj2 = 0;
    public Bitmap bmresult = null;

    /**
     * The image view has no binding, so it is looked up here and hidden. onKeyDown and onDestroy
     * dereference it, so this must run in onCreate.
     */
    public void ui() {
        imageview = findViewById(R.id.imageview);
        imageview.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Must follow setContentView so the views exist, and must precede reset, which writes to
        // them.
        ButterKnife.bind(this);
        ui();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sum = bundle.getInt("exp");
            yiqiandao = bundle.getInt("exp_login");
            qiandaoday = bundle.getInt("day_login");
            zan = bundle.getInt("like");
            guanzhu = bundle.getInt("follow");
            ruxuan = bundle.getInt("rxxg");
            rate = bundle.getBoolean("rate");
            tuseexp = bundle.getInt("tuseexp");
            friend = bundle.getInt("invite");
        } else {
            App.getInstance().inform_toast(this, "加载出错");
            finish();
        }
        reset();
        //数据分析-积分
        MobclickAgent.onEvent(PaperWall.getinstance(), "Score");
    }

    /**
     * Rewrites every label and icon from the current fields. It runs after the extras load and
     * again after a rating, and calling it twice just redraws.
     */
    public void reset() {
        jfSum.setText(sum + "");
        jfToday.setText("" + today);
        // The today count, its title and the check-in button are always hidden.
        jfToday.setVisibility(View.GONE);
        jfTodayTitle.setVisibility(View.GONE);
        jfQiandao.setText("连续第" + qiandaoday + "天/已获" + yiqiandao + "积分");
        // Image-use points are shown up to a cap of 300000. For example, tuseexp 250000 prints
        // 250000, while 400000 prints the fixed capped text.
        if(tuseexp<300000) {
            jfTuse.setText("根据每张星级100-500积分/已获" + tuseexp + "积分");
        }else{
            jfTuse.setText("根据每张星级100-500积分/已获300000积分，已达上限");
        }

        {//赞赏积分
            // Like points use three tiers: 10 per like up to 10000, 5 per like up to 100000, then
            // 2 per like. For example, zan 20000 gives 100000 + 10000*5 = 150000 with div 5, and
            // zan 200000 gives 550000 + 100000*2 = 750000 with div 2. The tiers agree at the
            // boundaries 10000 and 100000.
            int jf = 0;
            int div = 5;
            if (zan <= 10000) {
                jf = zan * 10;
                div = 10;
            } else if (zan <= 100000) {
                jf = 100000 + (zan - 10000) * 5;
            } else {
                jf = 100000 + 450000 + (zan - 100000) * 2;
                div = 2;
            }
            jfZan.setText("每次" + div + "积分/已获" + jf + "积分");
        }
        // Follow points cap at 30000 follows, which is 3000000 at 100 each. Below the cap the
        // product is shown, so 250 follows prints 25000.
        if (guanzhu >= 30000) {
            jfGuanzhu.setText("每次100积分/已获3000000积分，已达上限");
        } else {
            jfGuanzhu.setText("每次100积分/已获" + guanzhu * 100 + "积分");
        }
        jfRuxuan.setText("每次2000积分/已获" + ruxuan * 2000 + "积分");
        // The rate flag picks the button text and which of the two rating icons is shown.
        if (rate) {
            jfGoHaoping.setText("已好评");
            iconRate.setImageResource(R.drawable.yyschp);
        } else {
            jfGoHaoping.setText("去好评");
            iconRate.setImageResource(R.drawable.yyschpg);
        }
        // Each achievement icon switches to its other drawable once its count is above zero.
        if (ruxuan > 0) iconRuxuan.setImageResource(R.drawable.ktxgrx);
        else iconRuxuan.setImageResource(R.drawable.ktxgrxg);
        if (guanzhu > 0) iconGuanzhu.setImageResource(R.drawable.shbrdgz);
        else iconGuanzhu.setImageResource(R.drawable.shbrgzg);
        if (zan > 0) iconZan.setImageResource(R.drawable.shbrdz);
        else iconZan.setImageResource(R.drawable.shbrdzg);
        jfGoQiandao.setVisibility(View.GONE);
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // A visible image view is closed first, and the back press is consumed without
            // leaving. Its bitmap is dropped so it no longer holds the image.
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
                imageview.setImageBitmap(null);
                return true;
            }
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The reward runs only on the resume that follows confirming the dialog. Clearing rateflag
        // first stops a later resume from repeating it.
        if (rateflag == 1) {
            rateflag = 0;
            // The 10000 points go to the shared Index totals only if no rating was recorded
            // before, and then the level and title are recomputed. lv is clamped to the title list
            // length, so a level past the end of the list takes the last title.
            if (!App.rate) {
                Index.exp += 10000;
                Index.level = App.getInstance().exptolevel(Index.exp);
                int lv = Math.min(Index.level, App.getInstance().chenghaolist.length);
                Index.chenghao = App.getInstance().chenghaolist[lv - 1];
                App.getInstance().inform(this, "评分成功", "非常感谢您的五星好评！恭喜您获得10000积分奖励！");
            } else {
                App.getInstance().inform(this, "评分成功", "非常感谢您的五星好评！");
            }
            // Records the rating in memory, in stored preferences and in this screen's field, then
            // redraws so the button shows it as done.
            App.rate = true;
            App.getInstance().sp.put(this, "rate", true);
            rate = true;
            reset();
        }
    }

    @OnClick({R.id.jf_go_haoping, R.id.jf_go_qiandao})
    public void onViewClicked(View view) {
        // Both bound buttons arrive here, but only the rating button does anything.
        int id = view.getId();
        if (id == R.id.jf_go_haoping) {
            informrate("跳转到应用商店，打一个五星好评吧~~");
        }

    }

    /**
     * 提示五星好评
     *
     * @param content 要提示的内容
     */
    public void informrate(String content) {
        // The positive button sets rateflag before opening the store, and onResume checks it when
        // the user comes back. The negative button only closes the dialog.
        new AlertDialog.Builder(this).setTitle("五星好评")
                .setIcon(R.drawable.logosmall)
                .setMessage(content)
                .setPositiveButton("去打好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateflag = 1;
                        App.getInstance().tzmarket();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public void more(View v) {
        final String[] items = {"等级说明", "积分说明"};
        new AlertDialog.Builder(this).setTitle("说明")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen item reaches FaqActivity through its static kind field, not
                        // through the intent: 1 for the first item, 2 for the second. Both use
                        // request code 7.
                        if (which == 0) {
                            FaqActivity.kind = 1;
                            Intent intent = new Intent();
                            intent.setClass(Score.this, FaqActivity.class);
                            startActivityForResult(intent, 7);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } else {
                            FaqActivity.kind = 2;
                            Intent intent = new Intent();
                            intent.setClass(Score.this, FaqActivity.class);
                            startActivityForResult(intent, 7);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }


    /**
     * 友盟分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including code 7 from the FAQ screen, is passed to the share SDK so it can
        // handle its own callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the bitmap references and releases the share SDK before the base class tears down.
        imageview.setImageBitmap(null);
        bmresult = null;
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
