/*
 * Lists the comment ids the server returns for one kind and picnum, and posts new comments or
 * replies to them from a bottom sheet. onActivityCreated copies the arguments into the static
 * fields and starts the first load. initData builds the query, and its callback replaces the
 * contents of numList, which the adapter shows. Both send buttons check the same three gates in
 * order: Index.loginbj together with Index.uid, then a phone number of at least eight characters,
 * then non-blank text. A post that succeeds reloads this list and DaoxuFragment's list.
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
import com.ixtezo.internet.comment.adapter.MyCommentRvAdapter;
import com.ixtezo.internet.detailpiccomment.adapters.CommentRvAdapter;
import com.ixtezo.internet.detailpiccomment.beans.CommentNumBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the comment ids for one picture in a list and posts new comments or replies through a
 * bottom sheet. Its state is static so the static initData can reload the list from here, from the
 * publish callbacks and from DaoxuFragment; each instance points it back at its own page in onStart,
 * so a comment page opened on top of another leaves it to that page only until the user comes back.
 */
public class ZhengxuFragment extends Fragment implements CommentRvAdapter.OnItemClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView. onDestroyView calls unbind, after which the three
     * bound view fields are null.
     */
    Unbinder unbinder;
    @BindView(R.id.zhengxu_comment_rv)
    RecyclerView zhengxuCommentRv;
    @BindView(R.id.zhengxu_do_comment)
    TextView zhengxuDoComment;
    @BindView(R.id.blank)
    public ImageButton blank;
    private BottomSheetDialog bottomDialog;
    /**
     * Holds the application context, so the static field keeps no reference to an activity. Toasts
     * in the static initData callback and in the publish callbacks use it.
     */
    protected static Context context;
    /**
     * Numeric strings read from the arguments. initData and both send handlers pass them to
     * Integer.parseInt, which throws on null or on text that is not digits.
     */
    public static String kind, picnum;
    /**
     * Comment ids shown by the list. After initRv, initData only changes the contents of this list
     * and never assigns a new one.
     */
    public static ArrayList<Integer> numList;
    private static MyCommentRvAdapter commentRvAdapter;
    /**
     * Sent as uidtarget only in the case where kind is 3 and picnum is 0.
     */
    private static String uidauthor;
    /** This page's own list, which onStart puts back into numList. */
    private ArrayList<Integer> pageNumList;

    public ZhengxuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zhengxu, container, false);
        context = getContext().getApplicationContext();
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRv();
    }

    private void initRv() {
        // The arguments must carry mykind, mypicnum and myuid. A missing bundle throws here, and a
        // missing kind or picnum makes the parse in initData throw.
        Bundle bundle = getArguments();
        kind = bundle.getString("mykind");
        picnum = bundle.getString("mypicnum");
        uidauthor = bundle.getString("myuid");
        Log.i("initRvmykind", "initRv: " + kind + "》》》》》" + picnum + "》》》》》" + uidauthor);
        // initData is called before numList is assigned below. Its response handler reads numList
        // and commentRvAdapter at the moment it runs, not at the moment initData is called.
        initData();
        numList = new ArrayList<>();
        // Keeps this page's own list, so onStart can put it back after another instance has
        // replaced the static numList.
        pageNumList = numList;
        //设置布局管理器
        zhengxuCommentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The empty-string concatenation turns a null kind or picnum into the text "null" instead
        // of passing null.
        commentRvAdapter = new MyCommentRvAdapter(getContext(), "" + kind, "" + picnum, numList, Index.uid, App.token, uidauthor);
        zhengxuCommentRv.setAdapter(commentRvAdapter);
        commentRvAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        kind = bundle.getString("mykind");
        picnum = bundle.getString("mypicnum");
        uidauthor = bundle.getString("myuid");
        // Restores every static field to this page's values, so later calls to initData and sends
        // from this page again target this page's comments.
        numList = pageNumList;
        // The adapter is taken back from this page's RecyclerView, which still holds the one
        // created in initRv.
        commentRvAdapter = (MyCommentRvAdapter) zhengxuCommentRv.getAdapter();
        context = getContext().getApplicationContext();
    }

    public static void initData() {
        //获取图片评论数据
        Map<String, String> params = new HashMap<>();
        // Example: kind "3" with picnum "0" takes this branch and adds uidtarget. Kind "3" with
        // picnum "5" takes the else branch, which has the same keys minus uidtarget.
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            params.put("kind", kind);
            params.put("picnum", picnum);
            params.put("uidtarget", uidauthor);
            params.put("status", "1");
            // Asks for up to 1000 ids in a single request. The list is not loaded in pages.
            params.put("length", "1000");
        } else {
            params.put("kind", kind);
            params.put("picnum", picnum);
            params.put("status", "1");
            params.put("length", "1000");
        }

        HttpServer.getCommentNum(params, new ICallBack() {
            @Override
            public <T> void callback(T backBean) {
                // Any failure in handling the response, such as a wrong bean type or a null number
                // list, is logged and the list stays unchanged.
                try {
                    CommentNumBean commentNumBean = (CommentNumBean) backBean;
                    if (commentNumBean == null) {
                        return;
                    }
                    List<Integer> beanList = commentNumBean.getNumber();
                    // An empty result shows a toast but does not return. The code below still
                    // runs, so the displayed list is cleared.
                    if (beanList.isEmpty()) {
                        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
                            Toast.makeText(context, "还没有留言哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "还没有评论哦", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Both branches end the same way: numList holds exactly the response ids.
                    // Example: with [5, 7] showing and [5, 7, 9] returned, the list is cleared and
                    // refilled to [5, 7, 9]. If commentRvAdapter is null after onDestroyView, the
                    // exception is logged by the catch below.
                    if (numList.size() > 0) {
                        numList.clear();
                        numList.addAll(beanList);
                        commentRvAdapter.notifyDataSetChanged();
                    } else {
                        numList.addAll(beanList);
                        commentRvAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable t) {
                    Log.e("ZhengxuFragment", "initData: ", t);
                }
            }
        });
    }

    @OnClick(R.id.zhengxu_do_comment)
    public void onViewClicked() {
        showCommentDialog();
    }

    private void showCommentDialog() {
        // A new dialog is built on each tap and stored in the same field that showReplyDialog
        // uses. The send handler dismisses whichever dialog that field holds when send is tapped.
        bottomDialog = new BottomSheetDialog(getContext());
        //加载布局
        View commentView = LayoutInflater.from(getContext()).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final ImageButton bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        bottomDialog.setContentView(commentView);

        //弹出高度设为布局测量高度
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        // A MeasureSpec of 0 means UNSPECIFIED with size 0, so the view measures to its natural
        // height. That height becomes the peek height, and the sheet first opens showing the whole
        // layout.
        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        //评论框发送监听
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending goes ahead only when Index.loginbj equals 2 and Index.uid is non-empty.
                // Any other state calls App.logininform instead.
                if (Index.loginbj == 2 && !Index.uid.equals("")) {
                    // A phone number shorter than eight characters leads to the bind prompt below,
                    // and nothing is sent.
                    if (Index.phonenumber.length() >= 8) {
                        // Text that is empty or only whitespace shows a toast and leaves the sheet
                        // open so the user can edit.
                        if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                            // The sheet closes before the request is made, so a later failure is
                            // reported only by a toast.
                            bottomDialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
                                params.put("kind", "" + kind);
                                params.put("picnum", "" + picnum);
                                // The untrimmed text is sent. Trimming is used only for the
                                // emptiness check above.
                                params.put("keywords", commentText.getText().toString());
                                params.put("uid", Index.uid);
                                params.put("token", App.token);
                                params.put("uidtarget", uidauthor);
                            } else {
                                params.put("kind", "" + kind);
                                params.put("picnum", "" + picnum);
                                params.put("keywords", commentText.getText().toString());
                                params.put("uid", Index.uid);
                                params.put("token", App.token);
                            }

                            HttpServer.publishComment(params, new ICallBack() {
                                @Override
                                public <T> void callback(T backBean) {
                                    try {
                                        ResultBean resultBean = (ResultBean) backBean;
                                        if (resultBean == null) {
                                            return;
                                        }
                                        // Only VERIFY_ERR_SUCCESS counts as success. Both this
                                        // fragment's list and DaoxuFragment's list are then
                                        // reloaded so that both show the new comment.
                                        if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                                            initData();
                                            DaoxuFragment.initData();
                                            App.getInstance().inform_toast(context, "评论成功");
                                            MobclickAgent.onEvent(context, "comment");
                                        } else {
                                            App.getInstance().inform_toast(context, "评论失败 检查网络");
                                        }
                                    } catch (Throwable t) {
                                        Log.e("ZhengxuFragment", "publishComment: ", t);
                                    }
                                }
                            });
                        } else {
                            App.getInstance().inform_toast(context, "评论内容不能为空");
                        }
                    } else {
                        // Prompts the user to bind a phone number. Nothing is posted from this
                        // path.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("提示")
                                .setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
                                .setIcon(R.drawable.logosmall);

                        // The positive button has an empty handler, so it only closes the dialog,
                        // as AlertDialog buttons do by default.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }
                        );
                        builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), PhoneActivity.class);
                                        // Opens PhoneActivity with request code 222 and plays the
                                        // zoom transition right after the start.
                                        startActivityForResult(intent, 222);
                                        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    }
                                }
                        );
                        builder.show();
                    }
                } else {
                    App.getInstance().logininform("", getContext(), getActivity());
                }
            }
        });
        bottomDialog.show();
    }

    @Override
    public void click(int pos, String myuid) {
        showReplyDialog(pos, myuid);
    }

    private void showReplyDialog(final int pos, final String myuid) {
        bottomDialog = new BottomSheetDialog(getContext());
        //加载布局
        View commentView = LayoutInflater.from(getContext()).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final ImageButton bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        // Unlike the comment sheet, no peek height is set here, so the sheet opens at
        // BottomSheetBehavior's default peek height.
        commentText.setHint("回复 " + myuid + " 的评论:");
        bottomDialog.setContentView(commentView);

        //评论框发送监听
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Index.loginbj == 2 && !Index.uid.equals("")) {
                    if (Index.phonenumber.length() >= 8) {
                        if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                            bottomDialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
                                params.put("kind", "" + kind);
                                params.put("picnum", "" + picnum);
                                params.put("keywords", commentText.getText().toString());
                                // beiyong carries the id of the comment being replied to. It is
                                // read from numList when send is tapped, so pos must still be a
                                // valid index into the list at that moment.
                                params.put("beiyong", "" + String.valueOf(numList.get(pos)));
                                params.put("uid", Index.uid);
                                params.put("token", App.token);
                                params.put("uidtarget", uidauthor);
                            } else {
                                params.put("kind", "" + kind);
                                params.put("picnum", "" + picnum);
                                params.put("keywords", commentText.getText().toString());
                                params.put("beiyong", "" + String.valueOf(numList.get(pos)));
                                params.put("uid", Index.uid);
                                params.put("token", App.token);
                            }
                            // On success this handler reloads both lists, the same as a new
                            // comment does, but it logs no analytics event.
                            HttpServer.publishComment(params, new ICallBack() {
                                @Override
                                public <T> void callback(T backBean) {
                                    try {
                                        ResultBean resultBean = (ResultBean) backBean;
                                        if (resultBean == null) {
                                            return;
                                        }
                                        if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                                            initData();
                                            DaoxuFragment.initData();
                                            App.getInstance().inform_toast(context, "回复成功");
                                        } else {
                                            App.getInstance().inform_toast(context, "回复失败 检查网络");
                                        }
                                    } catch (Throwable t) {
                                        Log.e("ZhengxuFragment", "reply: ", t);
                                    }
                                }
                            });
                        } else {
                            App.getInstance().inform_toast(context, "回复内容不能为空");
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("提示")
                                .setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
                                .setIcon(R.drawable.logosmall);

                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }
                        );
                        builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), PhoneActivity.class);
                                        startActivityForResult(intent, 222);
                                        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    }
                                }
                        );
                        builder.show();
                    }
                } else {
                    App.getInstance().logininform("", getContext(), getActivity());
                }
            }
        });
        bottomDialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static adapter only if it is still this page's adapter, so another open page
        // keeps its own. The comparison must run before unbind, which sets zhengxuCommentRv to
        // null.
        if (commentRvAdapter == zhengxuCommentRv.getAdapter()) {
            commentRvAdapter = null;
        }
        unbinder.unbind();
    }
}
