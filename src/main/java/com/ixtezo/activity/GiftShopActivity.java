/*
 * Shows a three-column grid of gifts fetched from the server and lets the user send one to the
 * user whose uid came in the launching intent. initData fills giftList, which the GiftShopAdapter
 * shares, and pads it to a multiple of three. Tapping an item child opens a GiftPopwindow, whose
 * button leads through sengGift's login check, price confirmation and message dialog to giftSend,
 * which posts the purchase. A successful send lowers the cached Index.coin and sets sendgift,
 * which back() returns to the caller with result code 88.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.giftwall.GiftShopAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.giftwall.GiftListBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.other.popupwindow.GiftPopwindow;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftShopActivity extends AppCompatActivity {


    @BindView(R.id.giftshop_rv)
    RecyclerView giftshopRv;
    @BindView(R.id.giftshop_rl)
    RelativeLayout giftshopRl;

    private GiftShopAdapter giftAdapter;
    /**
     * Same list instance the adapter displays, so positions from click callbacks index into it
     * directly and additions need only notifyDataSetChanged.
     */
    private List<GiftListBean.DataBean> giftList;
    private GiftPopwindow giftPopwindow;
    /**
     * Receiving user's uid, read from the launching intent's "uid" extra and sent as uidtarget.
     */
    private String uidtarget;
    /**
     * Launching intent, kept so back() can attach the sendgift extra and return it as the result.
     */
    private Intent intent;
    /**
     * Becomes true after a successful send in this screen and is reported to the caller on exit.
     */
    private boolean sendgift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_shop);
        // Binding must come before initView, which uses giftshopRv.
        ButterKnife.bind(this);
        initView();
        MobclickAgent.onEvent(this, "giftshop");
    }

    private void initView() {
        intent = getIntent();
        uidtarget = intent.getStringExtra("uid");
        sendgift = false;
        giftList = new ArrayList<>();
        initData();
        // Three columns match the padding in initData, which fills the last row.
        giftshopRv.setLayoutManager(new GridLayoutManager(this, 3));
        giftAdapter = new GiftShopAdapter(R.layout.giftshop_rv_item, giftList);
        giftshopRv.setAdapter(giftAdapter);
        // Only item child clicks open the popup; position is the grid index, which includes any
        // padding cells.
        giftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                initPop(position);
            }
        });

    }

    private void initPop(int position) {
        // The popup shows the chosen gift's id, name, price and fire; its click listener closes
        // it, restores full window opacity and starts the send flow for the same position.
        giftPopwindow = new GiftPopwindow(this, "shop", giftList.get(position).getId(), giftList.get(position).getName(), giftList.get(position).getPrice(), giftList.get(position).getFire(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftPopwindow.dismiss();
                giftPopwindow.backgroundAlpha(GiftShopActivity.this, 1f);
                sengGift(position);
            }
        });
        giftPopwindow.showAtLocation(giftshopRl, Gravity.CENTER, 0, 0);
    }

    private void sengGift(int position) {

        // Sending requires Index.loginbj equal to 2 and a uid of length 28 or 32; otherwise the
        // login prompt is shown and nothing is sent.
        if (Index.loginbj != 2 || (Index.uid.length() != 28 && Index.uid.length() != 32)) {
            App.getInstance().logininform("需要先登录哦", GiftShopActivity.this, GiftShopActivity.this);
            return;
        }

        // Confirmation showing the gift's price; with cancelable false only the two buttons close
        // it.
        new AlertDialog.Builder(GiftShopActivity.this)
                .setTitle("确定要花费" + giftList.get(position).getPrice() + "个糖果赠送给他/她吗？")
                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The balance is checked against the locally cached Index.coin only after
                        // the user confirms, e.g. price 50 with coin 30 stops here with a top-up
                        // toast.
                        if (giftList.get(position).getPrice() > Index.coin) {
                            App.getInstance().inform_toast(GiftShopActivity.this, "糖果数不足，请先充值糖果哦！");
                        } else {
                            // Message dialog; the EditText is captured by the listener so the text
                            // can be read on confirm.
                            final EditText inputView = new EditText(GiftShopActivity.this);
                            new AlertDialog.Builder(GiftShopActivity.this)
                                    .setTitle("留言一下吧~~")
                                    .setIcon(R.drawable.logosmall)
                                    .setView(inputView)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String text = inputView.getText().toString();
                                            // More than 60 characters keeps the dialog open so the
                                            // user can shorten the message.
                                            if (text.length() > 60) {
                                                try {
                                                    // Setting Dialog's private mShowing flag to false
                                                    // makes the automatic dismiss after this button
                                                    // click do nothing, so the dialog stays visible.
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);
                                                    field.set(dialog, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                App.getInstance().inform(GiftShopActivity.this,"最多只能输入60个字符");
                                            } else {
                                                try {
                                                    // Restores mShowing to true so this click's dismiss
                                                    // actually closes the dialog, undoing an earlier
                                                    // over-length attempt.
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);
                                                    field.set(dialog, true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Messages of 60 characters or fewer are accepted,
                                                // including an empty one.
                                                giftSend(giftList.get(position).getId(), text, giftList.get(position).getPrice());
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Cancel also restores mShowing so a dialog held
                                                // open by an over-length attempt can close.
                                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    private void giftSend(int giftid, String message, int mPrice) {
        // Request parameters: the gift id goes under number, the message under keywords, and the
        // session token comes from App.
        Map<String, String> map = new HashMap<>();
        map.put("uid", Index.uid);
        map.put("token", App.token);
        map.put("uidtarget", uidtarget);
        map.put("number", giftid + "");
        map.put("keywords", message);
        HttpServer.buyGifts(map, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                ResultBean data = (ResultBean) result;
                // A null result leaves all state unchanged and shows nothing.
                if (data == null) {
                    return;
                }
                // Only return code 66 counts as success; any other code shows the failure toast.
                if (data.getReturn_code() == 66) {
                    MobclickAgent.onEvent(GiftShopActivity.this, "virtualgift");
                    App.getInstance().inform(GiftShopActivity.this, "赠送成功~");
                    // The local balance is lowered by the price passed in, so later balance checks
                    // in sengGift see it without a refetch.
                    Index.coin = Index.coin - mPrice;
                    sendgift = true;
                } else {
                    App.getInstance().inform_toast(GiftShopActivity.this, "赠送失败,请检查网络设置");
                }
            }
        });
    }

    private void initData() {
        HttpServer.getAllGift(new ICallBack() {
            @Override
            public <T> void callback(T result) {
                try {
                    GiftListBean data = (GiftListBean) result;
                    if (data == null) {
                        return;
                    }
                    // A null result or an empty gift list leaves the grid empty.
                    if (data == null || data.getData().isEmpty()) {
                        return;
                    }
                    List<GiftListBean.DataBean> addData = data.getData();
                    // Pads the list so the grid's last row of three is full: 7 gifts give 7 % 3 =
                    // 1, so two filler items are added for 9; 8 gifts get one filler; a multiple
                    // of three gets none.
                    if (addData.size() % 3 == 1) {
                        addData.add(new GiftListBean.DataBean(0, "", data.getData().size() + 1));
                        addData.add(new GiftListBean.DataBean(0, "", data.getData().size() + 2));
                    } else if (addData.size() % 3 == 2) {
                        addData.add(new GiftListBean.DataBean(0, "aaa", data.getData().size() + 1));
                    }
                    // Each item with price 0, fillers included, is marked nogoods; itemtype
                    // records the column as i % 3, so index 4 gets type 1.
                    for (int i = 0; i < addData.size(); i++) {
                        if (addData.get(i).getPrice() == 0) {
                            addData.get(i).setNogoods("nogoods");
                        } else {
                            addData.get(i).setNogoods("");
                        }
                        if (i % 3 == 0) {
                            addData.get(i).setItemtype(0);
                        } else if (i % 3 == 1) {
                            addData.get(i).setItemtype(1);
                        } else if (i % 3 == 2) {
                            addData.get(i).setItemtype(2);
                        }
                    }
                    // Appends to the shared list and refreshes the adapter so the grid shows the
                    // new items.
                    giftList.addAll(addData);
                    giftAdapter.notifyDataSetChanged();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void back(View view) {
        // Reports whether a gift was sent, through the launching intent with result code 88, then
        // plays the slide-out animation.
        intent.putExtra("sendgift", sendgift);
        setResult(88, intent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press goes through back() so the result is set before finishing; returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
