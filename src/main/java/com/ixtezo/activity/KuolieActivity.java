/*
 * Lists three kinds of listings in tabs (kinds 1 to 3) and lets a signed-in user start, top,
 * reword or end their own listing in the selected kind. The click handler qdz reads currentTab,
 * which the tab listener keeps in step with the pager, and calls the matching request method. Each
 * request method checks the login fields of Index and then reads that kind's bit of
 * Index.listingFlags to choose between the apply dialogs and the operations menu. The dialog
 * buttons lead to four server calls that post token, uid and kind. applyRequest sets the kind's
 * flag bit and exitKuolie clears it, so the next tap takes the other flow. A successful reply
 * calls DataChange on the fragment for that kind, so initView must have assigned the fragment
 * fields first.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.kuolie.adapter.KuolieFragAdapter;
import com.ixtezo.internet.kuolie.fragments.DaizouFragment;
import com.ixtezo.internet.kuolie.fragments.ShifuFragment;
import com.ixtezo.internet.kuolie.fragments.TutuFragment;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads login and listing state from static fields of Index and App. It registers itself with App
 * in onCreate and unregisters in onDestroy.
 */
public class KuolieActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before that, so initView must run after
     * binding.
     */
    @BindView(R.id.kuolie_tab)
    public TabLayout kuolieTab;
    /**
     * Holds the three kind fragments as pages, where the page index is kind minus 1.
     */
    @BindView(R.id.kuolie_vp)
    public ViewPager kuolieVp;

    /**
     * Refreshed through DataChange after any successful server call for kind 1. initView replaces
     * this instance with the one the fragment manager already holds, if there is one.
     */
    public DaizouFragment daizouFragment;
    /**
     * Kind 2 counterpart of daizouFragment, refreshed and restored the same way.
     */
    public ShifuFragment shifuFragment;
    /**
     * Kind 3 counterpart of daizouFragment, refreshed and restored the same way.
     */
    public TutuFragment tutuFragment;

    /**
     * Indexed by tab position, so position 0 is kind 1. Its three entries match the three
     * fragments added in initView.
     */
    public String[] tabTitles = new String[]{"求带走","求师傅", "求徒徒"};

    /**
     * Holds the kind of the selected tab, from 1 to 3. It is set to 1 when the first tab view is
     * built and to position plus 1 on each later selection. qdz ignores any other value, such as
     * the initial 0.
     */
    public int currentTab;

    /**
     * Click handler for a back control. overridePendingTransition must come straight after finish
     * for the exit animation to replace the default one.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Posts token, uid and kind to the top endpoint. Reply code 0 refreshes only the fragment for
     * this kind; 1 hands the activity to App.login; 2 shows a retry toast. Any other code, or a
     * kind outside 1 to 3, changes nothing.
     */
    public final void loadTop(int kind){
        // Every server call in this class starts with the same body: token and uid identify the
        // user, and kind selects the list as a decimal string, so 2 is sent as "2".
        Map<String, String> postBody = new HashMap<>();
        postBody.put("token", App.token);
        postBody.put("uid", Index.uid);
        postBody.put("kind", kind + "");
        // The call is asynchronous, so loadTop returns at once and the callback below handles the
        // reply later.
        HttpServer.kuolieTop(postBody, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for a non-success HTTP status, so such a reply is
                // dropped with no message and no refresh.
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    // getString throws JSONException when code is absent, and that exception is
                    // caught below. A numeric code is turned into its string form, so a reply of 0
                    // still matches "0".
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)){
                        // Only the fragment of this kind is refreshed. Topping does not change
                        // Index.listingFlags, because the listing already exists.
                        switch (kind){
                            case 1:
                                daizouFragment.DataChange();
                                break;
                            case 2:
                                shifuFragment.DataChange();
                                break;
                            case 3:
                                tutuFragment.DataChange();
                                break;
                            default:
                                break;
                        }
                    }else if ("1".equals(code)){
                        App.getInstance().login(KuolieActivity.this, KuolieActivity.this);
                    }else if ("2".equals(code)){
                        // Code 2 changes no state; it only asks the user to try again later.
                        Toast.makeText(KuolieActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing code is only printed to the log. The user sees
                    // no message, and no fragment is refreshed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, such as having no connection, arrive here instead of in
                // onResponse, and they only show a network toast.
                Toast.makeText(KuolieActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the custom view for one tab from R.layout.tablayout and sets the title for that
     * position. Inflating with a null parent drops the layout parameters of the layout root.
     * Position 0 is styled as selected (16sp, pink) and sets currentTab to 1, because the listener
     * registered later in initView is not told about the tab that was already selected.
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView textView = tabView.findViewById(R.id.tab_tv);
        textView.setText(tabTitles[position]);
        if (position==0){
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(this, R.color.pink));
            currentTab = 1;
        }
        return tabView;
    }

    /**
     * Entry for the shifu tab, kind 2. Needs Index.loginbj equal to 2 and an Index.uid of 28 or 32
     * characters, otherwise Login opens. Then bit 1 of Index.listingFlags decides the flow: clear leads to
     * the apply dialogs, set leads to the operations menu.
     */
    public void requestShifu(final int kind){
        // All three request methods use this login gate: Index.loginbj must be exactly 2, and the
        // uid must be 28 or 32 characters long. For example, a 30-character uid opens Login even
        // when loginbj is 2.
        if (Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
            // Bit 1 test. For example listingFlags = 5 (binary 101): 5/2 = 2 and 2%2 = 0, so this tab offers
            // applying, while kinds 1 and 3 get the menu.
            if (Index.listingFlags/2%2==0){
                // Applying is offered only when Index.accountStatus is positive; otherwise control passes to
                // App.showRequirementTip and no dialog is built.
                if (Index.accountStatus>0){
                    // All builders for the apply flow are made here, but only noticeBuilder is
                    // shown at first. Its confirm button shows the input dialog, and that dialog's
                    // send button passes the typed text and this kind to applyRequest.
                    final EditText inputServer = new EditText(this);
                    AlertDialog.Builder mInputBuilder = new AlertDialog.Builder(this);
                    mInputBuilder.setTitle("输入请求语").setView(inputServer).setIcon(R.drawable.logosmall);
                    mInputBuilder.setPositiveButton("发送申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            applyRequest(inputServer.getText().toString(),kind);
                        }
                    });
                    // An empty listener still lets the button dismiss the dialog, since
                    // AlertDialog buttons dismiss by default.
                    mInputBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(this);
                    // The cost figure is App.applyCost as read when this dialog is built.
                    noticeBuilder.setTitle("求师傅带走说明").setMessage("发起求师傅带走申请后，将在列表中展现24小时(或排序降到600名之后)，当成功拜师时，展现将结束，如未成功拜师，展现期结束后可以重新发起。\r\n每次发起消耗"+App.applyCost+"个糖果。").setIcon(R.drawable.logosmall);
                    noticeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mInputBuilder is captured by this listener, and each call to show
                            // builds a new dialog from it.
                            mInputBuilder.show();
                        }
                    });
                    // Opens Sugarput instead of continuing. The notice closes, and no apply
                    // request is sent.
                    noticeBuilder.setNeutralButton("赚糖果", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent earnIntent = new Intent(KuolieActivity.this, Sugarput.class);
                            startActivity(earnIntent);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    });
                    noticeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    noticeBuilder.show();
                }else {
                    App.getInstance().showRequirementTip(this);
                }
            }else {
                // Confirmation for moving the listing to the top, costing App.topCost. It is shown only
                // from item 0 of the menu below.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("置顶").setMessage("消耗"+App.topCost+"个糖果，将您的排序刷新到第一个！（并且重新开始24小时计时）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the top request for kind 2. The flag bit stays as it is, so later
                        // taps still open this menu.
                        loadTop(kind);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // Opens Sugarput from the top confirmation, and no top request is sent.
                builder.setNeutralButton("赚糖果", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentSugarput = new Intent(KuolieActivity.this, Sugarput.class);
                        startActivity(intentSugarput);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                });
                // Operations menu for a listing the flags mark as active. The index of the tapped
                // row becomes which in the listener below, so the order of items must stay in step
                // with the branches for 0, 1 and 2.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                final String [] items = {"置顶", "修改文字", "结束展示"};
                b.setTitle("操作").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0) {
                            builder.show();
                        }else if (which==1){
                            // The reword dialog is rebuilt on every tap, so its text field always
                            // starts empty. Confirming sends the text to changeRequest, which
                            // leaves the flag bit unchanged.
                            final AlertDialog.Builder inputAlter = new AlertDialog.Builder(KuolieActivity.this);
                            final EditText text = new EditText(KuolieActivity.this);
                            inputAlter.setTitle("请输入修改后的求徒语").setView(text);
                            inputAlter.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeRequest(text.getText().toString(), kind);
                                }
                            });
                            inputAlter.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            inputAlter.show();
                        }else if (which==2){
                            // Ending the listing needs a second confirmation. Only the positive
                            // button calls exitKuolie, which clears bit 1 on success, so the shifu
                            // tab goes back to the apply flow.
                            AlertDialog.Builder warnBuilder = new AlertDialog.Builder(KuolieActivity.this);
                            warnBuilder.setTitle("警告").setMessage("结束展示表示将放弃这次展示机会，确认要这样操作吗？").setIcon(R.drawable.logosmall);
                            warnBuilder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitKuolie(kind);
                                }
                            });
                            warnBuilder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            warnBuilder.show();
                        }
                    }
                });

                b.show();
            }
        }else {
            // Runs instead of any dialog when the login gate fails. Login is started for a result
            // through openLogin.
            openLogin("您尚未登录，请先登录哦", this, this);
        }

    }

    /**
     * Entry for the daizou tab, kind 1. Same login gate, Index.accountStatus check and dialog chain as
     * requestShifu, but it tests bit 0 of Index.listingFlags.
     */
    public void requestDaizou(final int kind){
        // Same login gate as requestShifu.
        if (Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
            // Bit 0 test. For example listingFlags = 6 (binary 110): 6%2 = 0, so applying is offered here.
            if (Index.listingFlags%2==0){
                if (Index.accountStatus>0){
                    // Same chain as requestShifu: the notice first, then the input dialog, then
                    // applyRequest with kind 1.
                    final EditText inputServer = new EditText(this);
                    AlertDialog.Builder mInputBuilder = new AlertDialog.Builder(this);
                    mInputBuilder.setTitle("输入请求语").setView(inputServer).setIcon(R.drawable.logosmall);
                    mInputBuilder.setPositiveButton("发送申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            applyRequest(inputServer.getText().toString(),kind);
                        }
                    });
                    mInputBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(this);
                    noticeBuilder.setTitle("求好友带走说明").setMessage("发出求好友带走申请后，将在列表中展现24小时(或排序降到600名之后)，展现期结束后可以重新发起。\r\n每次发起消耗"+App.applyCost+"个糖果。").setIcon(R.drawable.logosmall);
                    noticeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInputBuilder.show();
                        }
                    });
                    noticeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // The order of the setter calls does not matter, because AlertDialog places
                    // the positive, negative and neutral buttons by their role.
                    noticeBuilder.setNeutralButton("赚糖果", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent earnIntent = new Intent(KuolieActivity.this, Sugarput.class);
                            startActivity(earnIntent);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    });
                    noticeBuilder.show();
                }else {
                    App.getInstance().showRequirementTip(this);
                }
            }else {
                // Menu path for kind 1. It is built exactly as in requestShifu, apart from the
                // kind captured by the listeners.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("置顶").setMessage("消耗"+App.topCost+"个糖果，将您的排序刷新到第一个！（并且重新开始24小时计时）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadTop(kind);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("赚糖果", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentSugarput = new Intent(KuolieActivity.this, Sugarput.class);
                        startActivity(intentSugarput);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                });
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                final String [] items = {"置顶", "修改文字", "结束展示"};
                b.setTitle("操作").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0) {
                            builder.show();
                        }else if (which==1){
                            final AlertDialog.Builder inputAlter = new AlertDialog.Builder(KuolieActivity.this);
                            final EditText text = new EditText(KuolieActivity.this);
                            inputAlter.setTitle("请输入修改后的求徒语").setView(text);
                            inputAlter.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes kind 1 here, so a successful change refreshes only
                                    // daizouFragment.
                                    changeRequest(text.getText().toString(), kind);
                                }
                            });
                            inputAlter.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            inputAlter.show();
                        }else if (which==2){
                            AlertDialog.Builder warnBuilder = new AlertDialog.Builder(KuolieActivity.this);
                            warnBuilder.setTitle("警告").setMessage("结束展示表示将放弃这次展示机会，确认要这样操作吗？").setIcon(R.drawable.logosmall);
                            warnBuilder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success this clears bit 0 of Index.listingFlags, so the
                                    // daizou tab goes back to the apply flow.
                                    exitKuolie(kind);
                                }
                            });
                            warnBuilder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            warnBuilder.show();
                        }
                    }
                });

                b.show();
            }
        }else {
            openLogin("您尚未登录，请先登录哦", this, this);
        }
    }

    /**
     * Entry for the tutu tab, kind 3. It tests bit 2 of Index.listingFlags, and applying has a stricter gate
     * than the other two kinds.
     */
    public void requestTutu(final int kind){
        // Same login gate as the other two kinds.
        if (Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
            // Bit 2 test. listingFlags = 3 gives 3/4 = 0, so applying is offered; listingFlags = 4 gives 1, so the
            // menu is shown.
            if (Index.listingFlags/4%2==0){
                // All must hold: Index.qdnum at least 3, Index.accountStatus positive, and Index.fensinum or Index.friendjs at
                // least 10. Failing any one shows the requirement message below instead of calling
                // App.showRequirementTip.
                if (Index.qdnum>=3&&Index.accountStatus>0&&(Index.fensinum>=10||Index.friendjs>=10)){
                    // Once the stricter gate passes, this kind uses the same chain of notice,
                    // input dialog and applyRequest, with kind 3.
                    final EditText inputServer = new EditText(this);
                    AlertDialog.Builder mInputBuilder = new AlertDialog.Builder(this);
                    mInputBuilder.setTitle("输入请求语").setView(inputServer).setIcon(R.drawable.logosmall);
                    mInputBuilder.setPositiveButton("发送申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            applyRequest(inputServer.getText().toString(),kind);
                        }
                    });
                    mInputBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(this);
                    noticeBuilder.setTitle("求徒徒说明").setMessage("发起求徒徒申请后，将在列表中展现24小时(或排序降到600名之后)，当有您接收任何徒弟时，展现将结束，如未接收任何徒弟，展现期结束后可以重新发起。\r\n每次发起消耗"+App.applyCost+"个糖果。").setIcon(R.drawable.logosmall);
                    noticeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInputBuilder.show();
                        }
                    });
                    noticeBuilder.setNeutralButton("赚糖果", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent earnIntent = new Intent(KuolieActivity.this, Sugarput.class);
                            startActivity(earnIntent);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    });
                    noticeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    noticeBuilder.show();
                }else {
                    // Shows this kind's own fixed message through App.showTip instead of
                    // App.showRequirementTip.
                    App.getInstance().showTip(this, "需要连续签到3天以上、拥有10个以上粉丝或好友才能求徒徒");
                }
            }else {
                // Menu path for kind 3. It is built as in requestShifu, so topping, rewording and
                // ending all send kind 3.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("置顶").setMessage("消耗"+App.topCost+"个糖果，将您的排序刷新到第一个！（并且重新开始24小时计时）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadTop(kind);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("赚糖果", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentSugarput = new Intent(KuolieActivity.this, Sugarput.class);
                        startActivity(intentSugarput);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                });
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                final String [] items = {"置顶", "修改文字", "结束展示"};
                b.setTitle("操作").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0) {
                            builder.show();
                        }else if (which==1){
                            final AlertDialog.Builder inputAlter = new AlertDialog.Builder(KuolieActivity.this);
                            final EditText text = new EditText(KuolieActivity.this);
                            inputAlter.setTitle("请输入修改后的求徒语").setView(text);
                            inputAlter.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeRequest(text.getText().toString(), kind);
                                }
                            });
                            inputAlter.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            inputAlter.show();
                        }else if (which==2){
                            AlertDialog.Builder warnBuilder = new AlertDialog.Builder(KuolieActivity.this);
                            warnBuilder.setTitle("警告").setMessage("结束展示表示将放弃这次展示机会，确认要这样操作吗？").setIcon(R.drawable.logosmall);
                            warnBuilder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success this clears bit 2 of Index.listingFlags. For
                                    // example, a value of 4 becomes 0, and the tutu tab offers
                                    // applying again.
                                    exitKuolie(kind);
                                }
                            });
                            warnBuilder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            warnBuilder.show();
                        }
                    }
                });

                b.show();
            }
        }else {
            openLogin("您尚未登录，请先登录哦", this, this);
        }
    }

    /**
     * Creates or recovers the three kind fragments, gives them to the pager in kind order and
     * styles the tabs. It must run after ButterKnife.bind, because it reads kuolieVp and
     * kuolieTab.
     */
    public final void initView(){
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        daizouFragment = new DaizouFragment();
        shifuFragment = new ShifuFragment();
        tutuFragment = new TutuFragment();
        // After a configuration change or a process restore, the fragment manager already holds
        // the earlier fragments. Taking those over keeps the fields pointing at the instances the
        // manager holds, so DataChange reaches them and not the new ones made above.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof DaizouFragment) {
                daizouFragment = (DaizouFragment) restored;
            } else if (restored instanceof ShifuFragment) {
                shifuFragment = (ShifuFragment) restored;
            } else if (restored instanceof TutuFragment) {
                tutuFragment = (TutuFragment) restored;
            }
        }
        // The order of the list fixes page positions 0, 1 and 2 as kinds 1, 2 and 3. This matches
        // tabTitles and the position plus 1 rule in onTabSelected.
        fragmentList.add(daizouFragment);
        fragmentList.add(shifuFragment);
        fragmentList.add(tutuFragment);
        KuolieFragAdapter adapter = new KuolieFragAdapter(getSupportFragmentManager(),fragmentList);
        kuolieVp.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's pages, so the custom views below
        // can only be set after this call.
        kuolieTab.setupWithViewPager(kuolieVp);
        // Hides the indicator, so the selected tab is shown only by the size and color of its
        // text.
        kuolieTab.setSelectedTabIndicatorHeight(0);
        for (int i = 0;i<fragmentList.size();i++){
            TabLayout.Tab tab = kuolieTab.getTabAt(i);
            tab.setCustomView(createTabView(i));
        }
        // Registered after the custom views exist, because both callbacks read tab_tv from the
        // tab's custom view.
        kuolieTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tab_tv);
                // For example, tapping the third tab gives position 2, so currentTab becomes 3 and
                // qdz calls requestTutu.
                currentTab = tab.getPosition()+1;
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(KuolieActivity.this, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tab_tv);
                // Sets the tab back to 14sp gray. Together with onTabSelected, this leaves just
                // one tab pink at a time.
                textView.setTextSize(14.0f);
                textView.setTextColor(ContextCompat.getColor(KuolieActivity.this, R.color.font_gray));
            }

            // Reselecting the current tab changes nothing, and currentTab is already correct.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the default background drawable from the window's decor view.
        getWindow().getDecorView().setBackground(null);

        // adjustForDevice runs only when App's screenHeight is exactly 1917.
        if (App.getInstance().screenHeight==1917){
            App.getInstance().adjustForDevice(this);
        }

        // App.ensureInit runs before this activity is registered with App and before the views are
        // set up.
        App.ensureInit();
        App.getInstance().addActivity(this);

        // The content view must be set before ButterKnife.bind looks up kuolie_tab and kuolie_vp
        // in it, and binding must come before initView uses those fields.
        setContentView(R.layout.activity_kuolie);
        ButterKnife.bind(this);

        initView();
        // Records an analytics event each time this activity is created.
        MobclickAgent.onEvent(App.getInstance(), "MessageList");
    }

    @Override
    public void onDestroy() {
        // Unregisters from App before the framework tears the activity down, which undoes
        // addActivity from onCreate.
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
        // App.foregroundCount goes up once per onResume and down here, and never drops below zero.
        if (App.foregroundCount>0) {
            App.foregroundCount -= 1;
        }
    }

    @Override
    public void onResume() {
        // App.ensureInit runs before App is told that this activity resumed, and before
        // super.onResume.
        App.ensureInit();
        App.getInstance().onActivityResumed(this);
        super.onResume();
        MobclickAgent.onResume(this);
        // Counted once per resume, and undone by onPause.
        App.foregroundCount+=1;
    }

    /**
     * 求带走/求师傅/求徒徒的求带按钮点击
     * @param view 控件
     */
    public void qdz(View view){
        // currentTab equals the kind each request method expects, so tab 1 passes kind 1 to
        // requestDaizou, tab 2 passes kind 2 to requestShifu, and so on. Any other value does
        // nothing.
        if (currentTab==1){
            requestDaizou(1);
            Log.i("MainActivity", "qdz: "+currentTab);
        }else if (currentTab==2){
            requestShifu(2);
            Log.i("MainActivity", "qdz: "+currentTab);
        }else if (currentTab==3){
            requestTutu(3);
            Log.i("MainActivity", "qdz: "+currentTab);
        }
    }

    /**
     * Ends this kind's display. Replies are handled as in loadTop: 0 clears the kind's bit of
     * Index.listingFlags and refreshes the matching fragment, 1 goes to App.login, 2 shows a retry toast, and other codes are ignored.
     */
    public final void exitKuolie(int kind){
        Map<String, String> postBody = new HashMap<>();
        postBody.put("token", App.token);
        postBody.put("uid", Index.uid);
        postBody.put("kind", kind + "");
        HttpServer.kuolieExit(postBody, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)){
                        // For example, kind 2 gives 1 << 1 = 2, so a listingFlags of 7 becomes 5,
                        // and the next tap on the shifu tab offers applying again.
                        Index.listingFlags &= ~(1 << (kind - 1));
                        switch (kind){
                            case 1:
                                daizouFragment.DataChange();
                                break;
                            case 2:
                                shifuFragment.DataChange();
                                break;
                            case 3:
                                tutuFragment.DataChange();
                                break;
                            default:
                                break;
                        }
                    }else if ("1".equals(code)){
                        App.getInstance().login(KuolieActivity.this, KuolieActivity.this);
                    }else if ("2".equals(code)){
                        Toast.makeText(KuolieActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(KuolieActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts Login for a result with request code 54, then applies the zoom-in transition straight
     * away.
     */
    public void openLogin(String tip, Context context, Activity activity) {
        Intent loginIntent = new Intent(KuolieActivity.this, Login.class);
        startActivityForResult(loginIntent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Sends the typed text as keywords. Replies are handled as in loadTop, plus code 3 for text
     * the server rejects; 0 also sets the kind's bit of Index.listingFlags.
     */
    public final void applyRequest(String text, final int kind){
        Map<String, String> postBody = new HashMap<>();
        postBody.put("token", App.token);
        postBody.put("uid", Index.uid);
        postBody.put("kind", kind + "");
        postBody.put("keywords", text);
        HttpServer.kuolieApply(postBody, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)){
                        // For example, kind 3 gives 1 << 2 = 4, so a listingFlags of 1 becomes 5,
                        // and requestTutu now shows the operations menu.
                        Index.listingFlags |= 1 << (kind - 1);
                        switch (kind){
                            case 1:
                                daizouFragment.DataChange();
                                break;
                            case 2:
                                shifuFragment.DataChange();
                                break;
                            case 3:
                                tutuFragment.DataChange();
                                break;
                                default:
                                    break;
                        }
                    }else if ("1".equals(code)){
                        App.getInstance().login(KuolieActivity.this, KuolieActivity.this);
                    }else if ("2".equals(code)){
                        Toast.makeText(KuolieActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
                    }else if ("3".equals(code)){
                        Toast.makeText(KuolieActivity.this, "无效的信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(KuolieActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends replacement text for this kind's listing. Replies are handled as in applyRequest,
     * including code 3 for rejected text, but Index.listingFlags stays unchanged.
     */
    public final void changeRequest(String text, final int kind){
        Map<String, String> postBody = new HashMap<>();
        postBody.put("token", App.token);
        postBody.put("uid", Index.uid);
        postBody.put("kind", kind + "");
        // The text is sent as typed, with no trimming or length check here.
        postBody.put("keywords", text);
        HttpServer.kuolieChange(postBody, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)){
                        switch (kind){
                            case 1:
                                daizouFragment.DataChange();
                                break;
                            case 2:
                                shifuFragment.DataChange();
                                break;
                            case 3:
                                tutuFragment.DataChange();
                                break;
                            default:
                                break;
                        }
                    }else if ("1".equals(code)){
                        App.getInstance().login(KuolieActivity.this, KuolieActivity.this);
                    }else if ("2".equals(code)){
                        Toast.makeText(KuolieActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
                    }else if ("3".equals(code)){
                        // Code 3 shows the same invalid-text toast as applyRequest.
                        Toast.makeText(KuolieActivity.this, "无效的信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // As in the other calls, a failed transport only shows the network toast and
                // refreshes nothing.
                Toast.makeText(KuolieActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
