/*
 * Shows one user's gift wall: the id in the "uid" extra selects whose avatar and received gifts
 * are loaded, and a two-column grid lists the gifts, each opening a GiftPopwindow when tapped. The
 * bottom bar is hidden when the wall belongs to the signed-in Index.uid. From this screen a
 * visitor can open the ranking screen, open GiftShopActivity to send a gift, or send candy.
 * Sending candy runs two chained dialogs that check the amount against Index.coin before posting
 * the transfer. A positive "sendgift" reply from the shop reloads the list, and leaving returns
 * sendGift to the caller with result code 89.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.giftwall.GiftWallAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.giftwall.GiftWallBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.other.popupwindow.GiftPopwindow;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.ixtezo.internet.ReturnCode;

public class GiftWallActivity extends AppCompatActivity {

    @BindView(R.id.giftwall_rank)
    ImageButton giftwallRank;
    @BindView(R.id.giftwall_tx)
    ImageView giftwallTx;
    @BindView(R.id.giftwall_rv)
    RecyclerView giftwallRv;
    @BindView(R.id.giftwall_sendgift)
    Button giftwallSendgift;
    @BindView(R.id.giftwall_sendcandy)
    Button giftwallSendcandy;
    @BindView(R.id.giftwall_rl)
    RelativeLayout giftwallRl;
    @BindView(R.id.giftwall_bottom)
    LinearLayout giftwallBottom;
    @BindView(R.id.giftwall_nogift)
    LinearLayout giftwallNogift;

    /**
     * The launching intent is kept so that back can hand the same intent back as the result, with
     * the sendGift flag added.
     */
    private Intent intent;
    /**
     * This is the id of the wall's owner. It stays empty only if reading the extra throws, and it
     * becomes null if the extra is absent, in which case the equals checks against Index.uid are
     * false.
     */
    public String uid0 = "";

    /**
     * This backing list is shared with giftAdapter. It is refilled in place, so the adapter keeps
     * reading the same list object.
     */
    private List<GiftWallBean.DataBean> giftList;
    private GiftWallAdapter giftAdapter;
    private GiftPopwindow giftPopwindow;

    /**
     * This flag becomes true after the shop reports a sent gift, and back returns it to the
     * caller.
     */
    private boolean sendGift;

    /**
     * This holds the candy amount accepted by the amount dialog, which giftCandy reads when the
     * message dialog is confirmed. It is 0 until a valid amount has been entered.
     */
    public int coingift = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_wall);
        ButterKnife.bind(this);
        // A failure while reading the extras is swallowed, which leaves uid0 as the empty string.
        try {
            intent = getIntent();
            uid0 = intent.getStringExtra("uid");
        } catch (Throwable te) {
        }
        // initView uses the bound views, so it must run after ButterKnife.bind.
        initView();
        MobclickAgent.onEvent(this, "giftwall");


    }

    private void initView() {
        sendGift = false;
        if (Index.uid.equals(uid0)) {//自己的礼物墙，隐藏底部栏
            giftwallBottom.setVisibility(View.GONE);
        }
        // The current time is added as a query parameter so each visit requests the avatar again
        // instead of reusing a cached copy. The image is then cropped to a circle.
        Glide.with(this).load("http://www.gallery.example:51701/pic/profile?uid=" + uid0 + "&time=" + System.currentTimeMillis()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(giftwallTx);
        giftList = new ArrayList<>();
        initData();
        // Gifts are laid out two per row.
        giftwallRv.setLayoutManager(new GridLayoutManager(this, 2));
        giftAdapter = new GiftWallAdapter(R.layout.giftwall_rv_item, giftList);
        giftwallRv.setAdapter(giftAdapter);
        // Each tap builds a new GiftPopwindow for the gift at that position.
        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                initPop(position);
            }
        });
    }

    private void initPop(int position) {
        // The popup gets the tapped row's id, name, price and fire value, with "wall" as its mode
        // string. Its close listener dismisses the popup and sets the window background alpha back
        // to fully opaque.
        giftPopwindow = new GiftPopwindow(GiftWallActivity.this, "wall", giftList.get(position).getId(), giftList.get(position).getName(), giftList.get(position).getPrice(), giftList.get(position).getFire(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftPopwindow.dismiss();
                giftPopwindow.backgroundAlpha(GiftWallActivity.this, 1f);
            }
        });
        giftPopwindow.showAtLocation(giftwallRl, Gravity.CENTER, 0, 0);
    }

    private void initData() {
        // Fetches the owner's gifts. The callback replaces the contents of giftList and refreshes
        // the adapter.
        HttpServer.getUserGift(uid0, new ICallBack() {
            @Override
            public <T> void callback(T data) {// 获取礼品墙信息
                // Any exception here, such as a failed cast or a null data list, is swallowed and
                // leaves the screen unchanged.
                try {
                    GiftWallBean resultBean = (GiftWallBean) data;
                    // A null response keeps the current list and the current state of the
                    // empty-state view.
                    if (resultBean == null) {
                        return;
                    }
                    // A non-empty result hides the empty-state layout, and both branches end with
                    // giftList holding exactly the new data. An empty result shows the empty-state
                    // layout but leaves any old entries in the list.
                    if (resultBean != null && !resultBean.getData().isEmpty()) {
                        giftwallNogift.setVisibility(View.GONE);
                        if (giftList.isEmpty()) {
                            giftList.addAll(resultBean.getData());
                            giftAdapter.notifyDataSetChanged();
                        } else {
                            giftList.clear();
                            giftList.addAll(resultBean.getData());
                            giftAdapter.notifyDataSetChanged();
                        }
                    } else {
                        giftwallNogift.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable te) {
                }
            }
        });
    }

    @OnClick({R.id.giftwall_rank, R.id.giftwall_sendgift, R.id.giftwall_sendcandy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.giftwall_rank:
                rank();
                break;
            case R.id.giftwall_sendgift:
                // Request code 85 ties the shop's reply to onActivityResult.
                Intent intent = new Intent(GiftWallActivity.this, GiftShopActivity.class);
                intent.putExtra("uid", uid0);
                startActivityForResult(intent, 85);
                break;
            case R.id.giftwall_sendcandy:
                sendCandy();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the shop's reply with result code 88 is handled. Any other result leaves sendGift
        // unchanged.
        if (requestCode == 85 && resultCode == 88) {
            sendGift = data.getBooleanExtra("sendgift", false);
            if (sendGift) {
                // Reloads the wall so the newly sent gift appears.
                initData();
            }
        }
    }

    private void rank() {
        // Giftphb is started with enter 2, mode 1, kind 1 and the owner's uid. onActivityResult
        // has no branch for request code 30, so that screen's result is ignored.
        Bundle bundle = new Bundle();
        bundle.putInt("enter", 2);
        bundle.putInt("mode", 1);
        bundle.putString("uid", uid0);
        bundle.putInt("kind", 1);
        Intent intent = new Intent(GiftWallActivity.this, Giftphb.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 30);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * @mes:发送糖果翻牌，留言，输入数量
     */
    private void sendCandy() {
        // Continues only when loginbj is 2 and Index.uid is 28 or 32 characters long; otherwise it
        // shows a login prompt and stops. For example, a 28-character id passes and a 20-character
        // id does not.
        if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {

        } else {
            App.getInstance().logininform("需要先登录哦", GiftWallActivity.this, GiftWallActivity.this);
            return;
        }
        // The message dialog is built first but is only shown after an amount passes every check
        // in the amount dialog.
        final EditText message_et = new EditText(this);
        final AlertDialog.Builder message_builder = new AlertDialog.Builder(this);
        message_builder.setTitle("留言一下吧~~").setIcon(R.drawable.logosmall).setView(message_et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String message = message_et.getText().toString();
                // A message over 60 characters keeps the dialog open and shows a notice. A message
                // of up to 60 characters, including an empty one, sends the candy.
                if (message.length() > 60) {
                    try {
                        // Clearing the Dialog superclass field mShowing makes the dismiss that
                        // follows a button click skip, so the dialog stays open for another try.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    App.getInstance().inform(GiftWallActivity.this, "最多只能输入60个字符");
                    return;
                } else {
                    try {
                        // mShowing is set back to true so the dialog closes after a valid message.
                        // This matters when an earlier too-long attempt had cleared it.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends the amount that the amount dialog stored in coingift.
                    giftCandy(coingift, message);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//点击取消，关闭弹窗
                try {
                    // Cancel also restores mShowing, so a dialog held open by an earlier invalid
                    // entry can still close.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // This is the amount dialog, the first one the user sees.
        final EditText et = new EditText(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("赠送糖果").setIcon(R.drawable.logosmall).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = et.getText().toString();
                try {
                    // Empty text, non-numeric text or a value outside int range throws
                    // NumberFormatException and ends in the catch below.
                    int coingiftTemp = Integer.parseInt(input);
                    // Accepted range is 10 to 30000, and the amount plus the 8% fee may not exceed
                    // Index.coin. With coin 1000, an amount of 1000 is refused.
                    if (coingiftTemp >= 10) {
                        if (coingiftTemp > 30000) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            App.getInstance().inform(GiftWallActivity.this, "一次最多只能赠送3万个糖果");
                        } else {
                            // At the upper limit the check is 30000 + 30000 * 8 / 100 = 32400
                            // against Index.coin.
                            if (coingiftTemp + coingiftTemp * 8 / 100 > Index.coin) {
                                try {
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                App.getInstance().inform_toast(GiftWallActivity.this, "糖果数不足，请先充值糖果哦！");
                                return;
                            } else {
                                try {
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only a fully accepted amount is stored. The message dialog then
                                // opens, and this dialog closes.
                                coingift = coingiftTemp;
                                message_builder.show();
                                App.getInstance().inform_toastcenter(GiftWallActivity.this,"可输入0-60个字符的留言~~");
                            }
                        }
                    } else {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        App.getInstance().inform(GiftWallActivity.this, "至少赠送10个糖果哦");
                    }
                } catch (Throwable te) {
                    // Non-numeric input keeps the amount dialog open, as in the other refused
                    // cases.
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        te.printStackTrace();
                    }
                    App.getInstance().inform(GiftWallActivity.this, "请输入数字哦");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//点击取消，关闭弹窗
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sending candy to oneself is refused here, before any dialog appears.
        if (Index.uid.equals(uid0)) {
            App.getInstance().inform(GiftWallActivity.this, "不能自己赠送自己糖果哦");
        } else {
            builder.show();
            App.getInstance().inform_toastcenter(GiftWallActivity.this,"请输入赠送的糖果数量，赠送后对方将收到通知~~(手续费8%糖果)");
        }
    }

    /**
     * @param coingifttemp :赠送糖果数量
     * @param mes          :赠送时留言
     * @mes:赠送糖果
     */
    private void giftCandy(final int coingifttemp, String mes) {
        // The request carries the sender Index.uid with App.token, the target uid0, the amount as
        // decimal text, and the message under "keywords".
        Map<String, String> params = new HashMap<>();
        params.put("uid", Index.uid);
        params.put("token", App.token);
        params.put("uidtarget", uid0);
        params.put("number", coingifttemp + "");
        params.put("keywords", mes);

        HttpServer.tangguoGift(params, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try {
                    // A failed cast or a null result is swallowed without any message to the user.
                    ResultBean resultBean = (ResultBean) data;
                    // VERIFY_ERR_SUCCESS means success and 4 means the daily limit was reached. Any other code is
                    // reported as a generic failure.
                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {//赠送糖果成功
                        App.getInstance().inform(GiftWallActivity.this, "赠送成功！对方已收到消息通知~~");
                        // The local balance is only reduced after the server reports success.
                        // Every other outcome leaves Index.coin unchanged.
                        Index.coin -= coingifttemp;//减去糖果
                        // The 8% fee uses integer division, so it rounds down. 1000 costs 1000 +
                        // 80, while 10 costs 10 + 0. The result is clamped at 0.
                        Index.coin -= coingifttemp * 8 / 100;
                        if (Index.coin < 0) {
                            Index.coin = 0;
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("kind", "gift");
                        // Records the transfer in the analytics event "giftcoin" with kind "gift".
                        MobclickAgent.onEvent(GiftWallActivity.this, "giftcoin", map);
                    } else if (resultBean.getReturn_code() == 4) {//超过次数上限
                        App.getInstance().inform_toast(GiftWallActivity.this, "赠送失败!今日已经赠送糖果超过50次上限");
                    } else {
                        App.getInstance().inform_toast(GiftWallActivity.this, "操作失败请重试");
                    }
                } catch (Throwable te) {
                }
            }
        });
    }

    public void back(View view) {
        // The launching intent goes back with sendGift under "sendGift" and result code 89, and
        // then the exit animation plays.
        intent.putExtra("sendGift", sendGift);
        setResult(89, intent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back so that the result is set the same way as with the
        // on-screen button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
