/*
 * Shows the comment numbers for one picture in a RecyclerView and lets the user post a comment, or
 * reply to one, from a bottom sheet. initRv reads kind, picnum and the author uid from the
 * fragment arguments into static fields, starts initData, then creates the list and adapter;
 * initData fetches the numbers and refills that list when the answer arrives. Posting and replying
 * both require a login and a bound phone number, then send through HttpServer.publishComment and
 * on success reload this page and ZhengxuFragment. onStart restores the static state to this
 * instance, since another instance can overwrite it.
 */
package com.ixtezo.internet.comment.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.PhoneActivity;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.internet.comment.adapter.DaoxuRvAdapter;
import com.ixtezo.internet.detailpiccomment.adapters.CommentRvAdapter;
import com.ixtezo.internet.detailpiccomment.beans.CommentNumBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoxuFragment extends Fragment implements CommentRvAdapter.OnItemClickListener{

    @BindView(R.id.daoxu_comment_rv)
    RecyclerView daoxuCommentRv;

    Unbinder unbinder;

    @BindView(R.id.daoxu_do_comment)
    TextView daoxuDoComment;

    private BottomSheetDialog bottomDialog;

    /**
     * Static so the static initData and the callbacks can read them; they hold whatever the
     * instance that last ran initRv or onStart put there.
     */
    public static String picnum;
    public static String kind;
    private static String uidauthor;
    /**
     * Passed to the adapter in initRv; initData refills this list in place rather than replacing
     * it.
     */
    public static ArrayList<Integer> numList;
    // 本页自己的列表；静态字段被在本页之上打开的另一个评论页改写后，onStart 把它们指回本页
    private ArrayList<Integer> pageNumList;

    /**
     * Static so initData can call notifyDataSetChanged on it; onStart points it back at this
     * page's adapter.
     */
    private static DaoxuRvAdapter daoxuRvAdapter;

    /**
     * Used by the static initData for toasts and by both dialogs.
     */
    protected static Context context;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_daoxu, container, false);
        context = getContext();

        // Fills daoxuCommentRv and daoxuDoComment and hooks the click handler; initRv, run later
        // from onActivityCreated, depends on daoxuCommentRv being set.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化Rv
        initRv();
    }

    private void initRv() {
        // 获取传过来的数据
        Bundle bundl = getArguments();
        // The arguments must be present and hold mykind, mypicnum and myuid, and kind and picnum
        // must parse as integers, or initData throws outside its try block.
        kind = bundl.getString("mykind");
        picnum = bundl.getString("mypicnum");
        uidauthor = bundl.getString("myuid");
        Log.i("initRvmykind", "initRv: " + kind + "》》》》》" + picnum);
        // The callback of initData uses numList and daoxuRvAdapter, which are assigned only below,
        // so the response must arrive after initRv returns.
        initData();
        numList = new ArrayList<>();
        // Kept per instance so onStart can hand the static numList back to this page.
        pageNumList = numList;


        daoxuCommentRv.setLayoutManager(new LinearLayoutManager(context));
        daoxuRvAdapter = new DaoxuRvAdapter(context, kind + "", picnum + "", numList, Index.uid, App.token, uidauthor);
        daoxuCommentRv.setAdapter(daoxuRvAdapter);
        // Row clicks come back to click(), which opens the reply sheet.
        daoxuRvAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the arguments and points every static field back at this instance, because
        // another instance started later would have replaced them; nothing is fetched again here.
        Bundle bundl = getArguments();
        kind = bundl.getString("mykind");
        picnum = bundl.getString("mypicnum");
        uidauthor = bundl.getString("myuid");
        numList = pageNumList;
        // The adapter was set in initRv, which runs in onActivityCreated before onStart.
        daoxuRvAdapter = (DaoxuRvAdapter) daoxuCommentRv.getAdapter();
        context = getContext();
    }

    // 初始化数据，获取所有的评论number
    public static void initData() {
        Map<String, String> param = new HashMap<>();
        // For kind 3 with picnum 0 the request also carries uidtarget set to the author uid; every
        // other pair sends only kind, picnum and the fixed status 0 and length 1000.
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            param.put("kind", kind);
            param.put("picnum", picnum);
            param.put("uidtarget", uidauthor);
            param.put("status", "0");
            param.put("length", "1000");

        } else {
            param.put("kind", kind);
            param.put("picnum", picnum);
            param.put("status", "0");
            param.put("length", "1000");
        }

        HttpServer.getCommentNum(param, new ICallBack() {
            @Override
            public <T> void callback(T o) {
                try {
                    // A result of another type throws here and is caught below.
                    CommentNumBean  bean = (CommentNumBean) o;
                    if (bean == null) {
                        return;
                    }
                    List<Integer> number = bean.getNumber();
                    // 当前的图片暂无评论！   暂无留言哦
                    if (number.isEmpty()) {
                        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
                            Toast.makeText(context, "还没有留言哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "还没有评论哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // 判断当前数据是否被注入
                    if (numList.size() > 0) {
                        numList.clear();
                        numList.addAll(number);
                        daoxuRvAdapter.notifyDataSetChanged();
                    } else {
                        numList.addAll(number);
                        daoxuRvAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable e) {
                    Log.e("DaoxuFragment", "initData: ", e);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clears the static context and adapter only while they still belong to this instance, so
        // destroying an older page does not wipe the state of one opened over it.
        if (context == getContext()) {
            context = null;
            daoxuRvAdapter = null;
        }
    }

    @OnClick(R.id.daoxu_do_comment)
    public void onViewClicked() {
        // 弹出底部弹框，进行评论，下面那个按钮
        showCommentDialog();
    }

    private void showCommentDialog() {
        bottomDialog = new BottomSheetDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.comment_dialog_layout, null);
        EditText commentText = v.findViewById(R.id.dialog_comment_et);
        ImageButton bt = v.findViewById(R.id.dialog_comment_bt);
        bottomDialog.setContentView(v);

        // The sheet's parent exists only after setContentView; measuring with two zero specs,
        // which are UNSPECIFIED, gives the content's natural height, used as the peek height so
        // the whole input row shows when the sheet opens.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) v.getParent());
        v.measure(0,0);
        mDialogBehavior.setPeekHeight(v.getMeasuredHeight());

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Counts as logged in only when loginbj is 2 and uid is non-empty; otherwise the
				// login prompt at the end is shown and nothing is sent.
				if (Index.loginbj == 2 && !Index.uid.equals("")) {
                    // A phone number shorter than 8 characters counts as unbound: the dialog
                    // offers to open PhoneActivity with request code 222, and the comment is not
                    // sent.
                    if (Index.phonenumber.length()<8){
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                        builder.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。").setIcon(R.drawable.logosmall);
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(getActivity(), PhoneActivity.class);
                                startActivityForResult(intent, 222);
                                getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        });
                        builder.show();
                        return;
                    }
                    // Blank or whitespace-only text is refused with a toast; the sheet closes only
                    // once the text passes, and the untrimmed text is what gets sent.
                    if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                        bottomDialog.dismiss();
                        Map<String, String> param = new HashMap<>();
                        // Same kind 3 / picnum 0 split as in initData: only that case adds
                        // uidtarget.
                        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
                            param.put("kind", kind + "");
                            param.put("picnum", picnum + "");
                            param.put("keywords", commentText.getText().toString());
                            param.put("uid", Index.uid);
                            param.put("token", App.token);
                            param.put("uidtarget", uidauthor);
                        } else {
                            param.put("kind", kind + "");
                            param.put("picnum", picnum + "");
                            param.put("keywords", commentText.getText().toString());
                            param.put("uid", Index.uid);
                            param.put("token", App.token);
                        }

                        HttpServer.publishComment(param, new ICallBack() {
                            @Override
                            public <T> void callback(T o) {
                                try {
                                    ResultBean result = (ResultBean) o;
                                    if (result == null) {
                                        return;
                                    }
                                    // On success both this page's list and ZhengxuFragment's list
                                    // are fetched again, so the new comment appears in both.
                                    if (result.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                                        // 评论成功 , 去重新获取数据!
                                        initData();
                                        ZhengxuFragment.initData();
                                        App.getInstance().inform_toast(context, "评论成功");
                                        // Records a "comment" analytics event.
                                        MobclickAgent.onEvent(context, "comment");
                                    } else {
                                        App.getInstance().inform_toast(context, "评论失败 检查网络");
                                    }
                                } catch (Throwable e) {
                                    Log.e("DaoxuFragment", "publishComment: ", e);
                                }
                            }
                        });
                    } else {
                        App.getInstance().inform_toast(context, "评论内容不能为空");
                    }
                } else {
                    App.getInstance().logininform("", getContext(), getActivity());
                }
            }
        });
        bottomDialog.show();
    }

    // 点击Rv进行回复
    @Override
    public void click(int position, String authorname) {
        showReplyDialog(position, authorname);
    }
    /**
     * Same login, phone and blank-text checks as showCommentDialog, but the request also names the
     * comment being answered.
     */
    private void showReplyDialog(int position, String authorname) {

        bottomDialog = new BottomSheetDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.comment_dialog_layout, null);
        EditText commentText = v.findViewById(R.id.dialog_comment_et);
        ImageButton bt = v.findViewById(R.id.dialog_comment_bt);

        // The hint names the author of the clicked row.
        commentText.setHint("回复 " + authorname + " 的评论:");
        bottomDialog.setContentView(v);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if (Index.loginbj == 2 && !Index.uid.equals("")) {
                    if (Index.phonenumber.length()<8){
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                        builder.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。").setIcon(R.drawable.logosmall);
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(getActivity(), PhoneActivity.class);
                                startActivityForResult(intent, 222);
                                getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        });
                        builder.show();
                        return;
                    }

                    if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                        bottomDialog.dismiss();
                        Map<String, String> param = new HashMap<>();
                        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
                            param.put("kind", kind + "");
                            param.put("picnum", picnum + "");
                            param.put("keywords", commentText.getText().toString());
                            // beiyong carries the number of the comment being answered, read from
                            // numList at the clicked position, so that position must still index
                            // the list when the send button is pressed.
                            param.put("beiyong", numList.get(position) + "");
                            param.put("uid", Index.uid);
                            param.put("token", App.token);
                            param.put("uidtarget", uidauthor);

                        } else {
                            param.put("kind", kind + "");
                            param.put("picnum", picnum + "");
                            param.put("keywords", commentText.getText().toString());
                            // 当前评论的number
                            param.put("beiyong", numList.get(position) + "");
                            // 当前用户
                            param.put("uid", Index.uid);
                            param.put("token", App.token);
                        }
                        // 向后台提交评论信息
                        HttpServer.publishComment(param, new ICallBack() {
                            @Override
                            public <T> void callback(T o) {
                                try {
                                    ResultBean result = (ResultBean) o;
                                    if (result == null) {
                                        return;
                                    }
                                    // 回复成功 重新去获取评论信息
                                    if (result.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                                        // A successful reply reloads both comment lists, just like
                                        // a new comment does.
                                        initData();
                                        ZhengxuFragment.initData();
                                        App.getInstance().inform_toast(context, "回复成功");
                                    } else {
                                        App.getInstance().inform_toast(context, "回复失败 检查网络");
                                    }
                                } catch (Throwable e) {
                                    Log.e("DaoxuFragment", "reply: ", e);
                                }
                            }
                        });

                    } else {
                        App.getInstance().inform_toast(context, "回复内容不能为空");
                    }
                } else {
                    App.getInstance().logininform("", getContext(), getActivity());
                }
            }
        });
        bottomDialog.show();
    }


}
