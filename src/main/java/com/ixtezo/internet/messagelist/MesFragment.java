/*
 * Shows one kind of the user's messages as a paged list and turns taps on a message into dialogs,
 * replies and navigation. The kind comes from the "type" argument. initData asks HttpServer for
 * one page of message numbers and categories and refills the lists that back MesRvAdapter, while a
 * bottom popup of page numbers picks the page. Tapping a row opens messageShow, whose AlertDialog
 * buttons depend on the title, category and attachment kind. Friend and mentor replies go through
 * HttpServer; user-page lookups and question follow-ups run on MyThread, which reports result
 * codes to myHandler, and the sendload and tzuidload flags mark requests in flight.
 */
package com.ixtezo.internet.messagelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Detail;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.Userpage;
import com.ixtezo.adapter.PagePopRvAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.internet.messagelist.adapters.MesRvAdapter;
import com.ixtezo.internet.messagelist.beans.MesDataBean;
import com.ixtezo.internet.messagelist.beans.MesListBean;
import com.ixtezo.rongcloud.RongCouldApi;
import com.ixtezo.rongcloud.SimpleUserInfoProvider;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class MesFragment extends Fragment implements MesRvAdapter.OnItemClickListener {


    /**
     * Key under which newInstance stores the message kind; onCreate reads it back into mType, and
     * initData sends mType as the "kind" request parameter.
     */
    public static final String ARG_TYPE = "type";

    /**
     * Captured in onCreateView from getContext, so it is null until the view exists; dialogs,
     * toasts, intents and both adapters use it.
     */
    protected Context context;
    /**
     * Stays null when the fragment was built without an arguments bundle, and initData then puts
     * null as the "kind" value.
     */
    private String mType;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.mes_rv)
    RecyclerView mesRv;
    /**
     * Created in initview around the numbers and kinds lists themselves, so it only shows new rows
     * after those lists change in place and notifyDataSetChanged is called.
     */
    private MesRvAdapter mesRvAdapter;
    Unbinder unbinder;
    @BindView(R.id.tv_page)
    TextView tvPage;
    /**
     * One-based page number sent to the server; the popup adapter works in zero-based positions,
     * hence the page - 1 and position + 1 conversions in initPop.
     */
    private int page;
    /**
     * Number of pages, rounded up from the server's total count by initData; for example a count
     * of 250 with length 100 gives 3.
     */
    private int pageSum;
    /**
     * Page size sent as "length" and used as the divisor for pageSum; initview fixes it at 100.
     */
    private int length;
    /**
     * Message numbers of the current page, owned here and shared by reference with MesRvAdapter,
     * so initData refills it in place instead of assigning a new list.
     */
    private ArrayList<Integer> numbers;
    /**
     * Page labels "1" to pageSum shown by pagePopRvAdapter; created in initPop and refilled in
     * place by initData.
     */
    private ArrayList<String> pageList;
    /**
     * Page-picker popup built by initPop and shown by onViewClicked; its dismiss listener restores
     * the window alpha.
     */
    public PopupWindow window;
    private PagePopRvAdapter pagePopRvAdapter;
    @BindView(R.id.main_ll)
    FrameLayout mainLl;
    boolean isSuccess = false;
    /**
     * Categories of the current page, kept index-aligned with numbers because both are cleared and
     * filled together.
     */
    private ArrayList<Integer> kinds;
    /**
     * Time of the last accepted avatar tap; tzuidpage ignores taps that come less than 1000 ms
     * after it.
     */
    public long timepicclick = 0;
    /**
     * Set to 1 when a user-page lookup starts, and set back to 0 by myHandler on codes 243 and
     * 244.
     */
    public int tzuidload = 0;
    /**
     * Start time of the latest user-page lookup; the shown code writes it in tzuidpage and the
     * neutral-button handlers of messageShow.
     */
    public long tzuidtime = System.currentTimeMillis();
    /**
     * Static, so one value is shared by every instance; set to true after a friend or mentor
     * request is accepted.
     */
    public static boolean jieshoubj = false;
    /**
     * Loading dialog shown during a user-page lookup; tzuidpage cancels any earlier one before
     * replacing it, and myHandler cancels it when the result arrives.
     */
    public ZLoadingDialog dialog = null;
    /**
     * Set to 1 with sendtime when a reply or follow-up is sent, and reset to 0 when a result
     * reaches myHandler or the accept callbacks.
     */
    public int sendload = 0;
    public long sendtime = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * MyThread results are processed there. Each handled code shows a message, clears the matching
     * in-flight flag and, after a change to requests, reloads the list.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 245 is any failed send: the failure toast appears and sendload clears so
            // another send can start.
            if (msg.what == 245) {
                App.getInstance().inform_toast(context, "发送失败");
                sendload = 0;
            } else if (msg.what == 246) {
                App.getInstance().inform_toast(context, "发送成功！");
                sendload = 0;
            }else if (msg.what == 247) {
                App.getInstance().inform(context, "接收成功！在主页‘我’栏徒弟列表中已经可见~");
                sendload = 0;
                MesFragment.jieshoubj = true;
                initData();
            }else if (msg.what == 248) {
                App.getInstance().inform_toast(context, "发送成功！");
                sendload = 0;
                initData();
            }else if (msg.what == 249) {
                App.getInstance().inform( context, "接收失败！每天只能接收5个徒弟哦");
                sendload = 0;
            }else if (msg.what == 250) {
                App.getInstance().inform( context, "接收成功！在主页‘我’栏好友列表中已经可见~");
                sendload = 0;
                MesFragment.jieshoubj = true;
                initData();
            }else if(msg.what==243){
                if(dialog!=null){
                    dialog.cancel();
                }
                context.startActivity(new Intent(context, Userpage.class));
                tzuidload=0;
            }else if(msg.what==244){
                if(dialog!=null){
                    dialog.cancel();
                }
                App.getInstance().inform(context, "跳转失败!");
                tzuidload=0;
            }
        }
    };

    /**
     * The fragment manager recreates fragments through this constructor, so arguments must go
     * through newInstance and not through constructor parameters.
     */
    public MesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.fragment_mes, container, false);
        context = getContext();
        // Binds the @BindView fields to this view; the Unbinder is kept so onDestroyView can
        // release them.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was constructed directly, in which case mType
        // keeps its null default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(ARG_TYPE);
            Log.i("mType",  "onAttach: "+mType);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views bound there are available to initview.
        initview();


    }

    private void initview() {
        // Every new view starts again at page 1 with pages of 100 messages.
        page = 1;
        length = 100;
        numbers = new ArrayList<>();
        kinds = new ArrayList<>();
        // The request's callback fills pageList and notifies pagePopRvAdapter, both of which
        // initPop creates.
        initData();
        initPop();
        mesRv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same list objects that initData later clears and refills.
        mesRvAdapter = new MesRvAdapter(context, numbers, kinds);
        mesRv.setAdapter(mesRvAdapter);
        mesRvAdapter.setOnItemClickListener(this);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // The spinner is cleared as soon as the request is issued, not when its result
                // arrives.
                swiperefreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the token, uid, kind, page and length parameters and asks HttpServer for one page. A
     * non-empty result sets pageSum, rebuilds the page labels, updates the "page/pageSum" label
     * and replaces the rows; a null or empty result only hides the label. Any exception thrown
     * while handling the result, a failed cast included, is caught and ignored, leaving the list
     * unchanged.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", Index.uid);
        params.put("kind", mType);
        params.put("page", page + "");
        params.put("length", length + "");
        HttpServer.getMesList(params, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                try {
                    MesListBean mesListBean = (MesListBean) result;
                    if (mesListBean != null && !mesListBean.getNumber().isEmpty()) {
                        // Jumps back to the first row so a new page starts at its top.
                        mesRv.scrollToPosition(0);
                        int count = mesListBean.getCount();
                        // Rounds up. Count 200 with length 100 gives 200 % 100 == 0, so 2 pages;
                        // count 201 gives 201 / 100 + 1 = 3.
                        if (count % length == 0) {
                            pageSum = count / length;
                        } else {
                            pageSum = count / length + 1;
                        }
                        // With a count of 0 no labels are rebuilt and the page label keeps its
                        // previous state.
                        if (pageSum > 0) {
                            // Both branches end with pageList holding "1" to pageSum; the clear
                            // only matters when labels already exist, and the adapter is notified
                            // after each added label.
                            if (!pageList.isEmpty()) {
                                pageList.clear();
                                for (int i = 0; i < pageSum; i++) {
                                    pageList.add(i + 1 + "");
                                    pagePopRvAdapter.notifyDataSetChanged();
                                }
                            } else {
                                for (int i = 0; i < pageSum; i++) {
                                    pageList.add(i + 1 + "");
                                    pagePopRvAdapter.notifyDataSetChanged();
                                }
                            }
                            tvPage.setVisibility(View.VISIBLE);
                            tvPage.setText(page + "/" + pageSum);
                        }
                        // numbers and kinds are cleared and filled together so a row's number and
                        // category stay at the same index; both branches finish with the same
                        // contents.
                        if (numbers.size() > 0) {
                            numbers.clear();
                            kinds.clear();
                            numbers.addAll(mesListBean.getNumber());
                            kinds.addAll(mesListBean.getCategory());
                            mesRvAdapter.notifyDataSetChanged();
                        } else {
                            numbers.addAll(mesListBean.getNumber());
                            kinds.addAll(mesListBean.getCategory());
                            mesRvAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null response or an empty page hides the page label and leaves the
                        // rows on screen.
                        tvPage.setVisibility(View.GONE);
                    }
                } catch (Throwable throwable) {

                }

            }
        });
    }

    /**
     * Stores type under ARG_TYPE in the arguments bundle, so it survives recreation and reaches
     * onCreate.
     */
    public static MesFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        MesFragment instance = new MesFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Shows the page picker at the bottom of mainLl and dims the activity window to 0.6 alpha;
     * nothing happens before initPop has built the window.
     */
    @OnClick(2131298401)
    public void onViewClicked() {
        if (window != null) {
            window.showAtLocation(mainLl, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.6f);
        }
    }

    /**
     * 初始化分页选择弹窗
     */
    private void initPop() {
        // Created here, before the adapter that displays it; initData fills it later.
        pageList = new ArrayList<>();
        View popView = LayoutInflater.from(context).inflate(R.layout.page_pop_layout, null);
        window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView pageRv = popView.findViewById(R.id.page_pop_rv);
        // Page numbers are laid out six to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        pageRv.setLayoutManager(gridLayoutManager);
        // The adapter is told page - 1 as the highlighted position, which is 0 right after
        // initview.
        pagePopRvAdapter = new PagePopRvAdapter(context, pageList, page - 1);
        pageRv.setAdapter(pagePopRvAdapter);
        // Scrolls the grid so the cell for the current page is in view.
        MoveToPosition(gridLayoutManager, pageRv, page - 1);
        pagePopRvAdapter.setOnItemClickListener(new PagePopRvAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Only non-negative positions are handled.
                if (position >= 0) {
                    // Choosing the current page only closes the popup without reloading.
                    if (page == position + 1) {
                        window.dismiss();
                        backgroundAlpha(1f);
                    } else {
                        // page is updated before initData because initData reads it for the "page"
                        // parameter; picking position 2 requests page 3 and highlights cell 2.
                        page = position + 1;
                        initData();
                        pagePopRvAdapter.setPosition(position);
                        pagePopRvAdapter.notifyDataSetChanged();
                        window.dismiss();
                        backgroundAlpha(1f);
                    }
                }
            }
        });
        // Tapping outside the popup dismisses it, and the dismiss listener then restores full
        // window brightness.
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 滚动到指定位置
     */
    public static void MoveToPosition(GridLayoutManager manager, RecyclerView recyclerView, int n) {
        // Scrolls grid cell n into view. A cell at or before the first visible one, or past the
        // last, is reached with scrollToPosition; a visible cell is moved to the top by scrolling
        // by its child view's top offset. For example, with cells 6 to 17 visible and n = 10,
        // child index 4 is used and the list scrolls by that child's top.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
        }
    }

    /**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's window, which dims everything behind the popup;
        // getActivity must be non-null, so the fragment has to be attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Dispatches row taps by view id: the avatar opens the sender's user page through tzuidpage,
     * and the name area marks an unread message read before opening it in messageShow. Taps on
     * other views are ignored.
     */
    @Override
    public void onClick(View view, MesRvAdapter.ViewName viewName, MesDataBean mesDataBean) {
        switch (view.getId()) {
            case R.id.tx:
                tzuidpage(mesDataBean.getUid());
                break;
            case R.id.namelinear:
                // Only messages with read == 0 send a read request, so opening a read message
                // leaves the unread counter alone.
                if(mesDataBean.getRead()==0){
                 haveread(mesDataBean.getNumber(),mesDataBean.getMposition());
                }
                messageShow(mesDataBean.getNumber(),mesDataBean.getTitle(),mesDataBean.getContent(),mesDataBean.getAttachKind(),mesDataBean.getAttachUid(),mesDataBean.getAttachNumber(),mesDataBean.getCategory());
                break;
        }
    }
    /**
     * Forwards to ReadMes with the message number and its row position.
     */
    public void haveread(int number,int p){
        ReadMes(number,p);
    }

    /**
     * Tells the server the message is read. On any non-null response the shared unread counter
     * Index.xiaoxiweidunum drops by one and the adapter updates the row at position; the return
     * code is not checked, and a null response changes nothing.
     */
    private void ReadMes(int mNumber,int position) {
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", Index.uid);
        params.put("number", mNumber + "");
        HttpServer.readMes(params, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean resultBean = (ResultBean) result;
                    if (resultBean == null) {
                        return;
                    }

                    Index.xiaoxiweidunum--;
                    mesRvAdapter.updateTitle(position);

                } catch (Throwable throwable) {

                }
            }
        });
    }
    /**
     * Opens the user page for to_uid through a MyThread lookup with kind 1406 and a loading
     * dialog. Taps within 1000 ms of the last accepted one are dropped; Math.abs also drops them
     * if the clock moved backwards. For example, after a tap at 5000 ms, a tap at 5600 is ignored
     * and one at 6100 is accepted.
     */
    public void tzuidpage(String to_uid){
        if(Math.abs(System.currentTimeMillis() - timepicclick)<1000){
            return;
        }
        timepicclick=System.currentTimeMillis();
        // Only ids of length 28 or 32 start a lookup; any other id is ignored, although the tap
        // still counts for the 1000 ms window.
        if(to_uid.length()==28||to_uid.length()==32){
            new MesFragment.MyThread(2,1406,to_uid).start();
            tzuidtime=System.currentTimeMillis();
            tzuidload=1;
            // Any dialog still shown is cancelled before a new one is assigned, so only one
            // loading dialog stays referenced.
            if(dialog!=null){
                dialog.cancel();
            }
            dialog=App.getInstance().dialogshow(context,dialog,"正在加载~~<（￣▽￣）>");
        }
    }

    /**
     * Builds a dialog showing content and picks its buttons from the title and category: a "问题回复"
     * (question reply) title offers a follow-up question, while category 5 friend and mentor
     * requests offer accept and reject; any other message gets a single ok button. A neutral
     * button is then added from contentkind to open the linked work, the guestbook or the home
     * page.
     */
    public void messageShow(int number,String title,String content,int contentkind,String picid,int picnum,int category){
        AlertDialog.Builder builder0 = new AlertDialog.Builder(context)
                .setTitle("消息")
                .setIcon(R.drawable.logosmall)
                .setMessage(content);

        // A question reply gets ok plus a "继续询问" (ask again) button that opens a second dialog
        // with a text field.
        if(title.contains("问题回复")){
            final EditText input = new EditText(context);
            AlertDialog.Builder builder1=new AlertDialog.Builder(context)
                    .setTitle("询问内容")
                    .setIcon(R.drawable.logosmall)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String mycontent= input.getText().toString();
                            // An empty follow-up sends nothing; otherwise the typed text and the
                            // earlier answer go to the server as one string through a kind 1076
                            // MyThread, whose result arrives as code 245 or 246.
                            if(!mycontent.equals("")){
                                new MesFragment.MyThread(2,1076,mycontent+"        回答:"+content).start();
                                sendtime=System.currentTimeMillis();
                                sendload=1;
                            }
                        }
                    });
            builder1.setView(input);
            builder0.setTitle("问题回复")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("继续询问", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder1.show();
                        }
                    });
        }else if(category==5){
            // Within category 5, a "拜师申请" (mentor request) title gets accept and reject buttons
            // only when picid has length 28 or 32 and content lacks "已失效" (expired); any other
            // mentor request gets only ok.
            if(title.contains("拜师申请")){
                if((picid.length()==28||picid.length()==32)&&(!content.contains("已失效"))){
                    //拜师申请
                    final String[] items = {"你好，我暂不接受拜师哦", "你好，我最近比较忙，抱歉啊", "你好，我已经有徒弟了，暂不接受新徒弟", "你好，我的水平也一般，当不了师傅啊"};
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    builder2.setTitle("回复内容").setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String told = items[which];
                            try {
                                // Sets the private mShowing field, looked up on the dialog's
                                // superclass, to true by reflection; if the field is not found the
                                // exception is printed and the rejection is still sent.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                        "mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 0 rejects the request with the chosen text; number identifies
                            // the message being answered.
                            mentorAccept(picid,told,0,number);
                            sendtime=System.currentTimeMillis();
                            sendload=1;
                            // Records the choice with MobclickAgent under the "shituchuli" event.
                            Map<String, String> event = new HashMap<>();
                            event.put("kind", "jujue");
                            MobclickAgent.onEvent(context, "shituchuli",event);
                        }
                    }).setIcon(R.drawable.logosmall);
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });


                    // The positive button is the reject path and opens the refusal list instead of
                    // sending at once.
                    builder0.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder2.show();
                        }
                    });
                    builder0.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Accepting sends status 1 with empty keywords; mentorAccept's
                            // callback then reloads the list and raises jieshoubj.
                            mentorAccept(picid,"",1,number);
                            sendtime=System.currentTimeMillis();
                            sendload=1;
                            Map<String, String> event = new HashMap<>();
                            event.put("kind", "jieshou ");
                            MobclickAgent.onEvent(context, "shituchuli",event);
                        }
                    });

                }else {
                    builder0.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
            }else if(title.contains("好友申请")&&(!title.contains("失败"))){
                if((picid.length()==28||picid.length()==32)&&(!content.contains("已失效"))){
                    //好友申请
                    final String[] items = {"你好，我暂不接受好友哦", "你好，我最近比较忙，抱歉啊"};
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    builder2.setTitle("回复内容").setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String told = items[which];
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                        "mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sends the friend rejection with the chosen text and records it under
                            // the "friendchuli" event.
                            friendAccept(picid,told,0,number);
                            sendtime=System.currentTimeMillis();
                            sendload=1;
                            Map<String, String> event = new HashMap<>();
                            event.put("kind", "jujue");
                            MobclickAgent.onEvent(context, "friendchuli",event);
                        }
                    }).setIcon(R.drawable.logosmall);
                    builder2.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });


                    builder0.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder2.show();
                        }
                    });
                    builder0.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Accepting a friend request sends status 1 with empty keywords.
                            friendAccept(picid,"",1,number);
                            sendtime=System.currentTimeMillis();
                            sendload=1;
                            Map<String, String> event = new HashMap<>();
                            event.put("kind", "jieshou");
                            MobclickAgent.onEvent(context, "friendchuli",event);
                        }
                    });

                }else {
                    builder0.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
            }else {
                builder0.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }
        }else{
            builder0.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }

        // Kinds 1 to 5 link to a work or post and need picnum > 0. Kind 5 is labelled "查看动态" (view
        // post) and the others "查看作品" (view work).
        if(contentkind>=1&&contentkind<=5){
            if(picnum>0){
                builder0.setNeutralButton(contentkind==5?"查看动态":"查看作品", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(context, Detail.class);
                        Bundle bundle = new Bundle();
                        // Kind 4 is passed to Detail as 0 and kind 5 as 4, while kinds 1 to 3 pass
                        // through unchanged, so a message of kind 5 opens Detail with contentkind
                        // 4.
                        int contentkinds=contentkind;
                        if(contentkind==4){
                            contentkinds=0;
                        }else if(contentkind==5){
                            contentkinds=4;
                        }
                        bundle.putInt("contentkind", contentkinds);
                        bundle.putInt("picnum", picnum);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }else if(contentkind==6){
            if(picid.length()==28||picid.length()==32){
                builder0.setNeutralButton("查看留言板", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // mode is set before the lookup starts, so Userpage opens in guestbook
                        // mode when code 243 arrives.
                        Userpage.mode=1;
                        new MesFragment.MyThread(2,1406,picid).start();
                        tzuidtime=System.currentTimeMillis();
                        tzuidload=1;
                        dialog=App.getInstance().dialogshow(context,dialog,"正在加载~~<（￣▽￣）>");
                    }
                });
            }
        }else if(contentkind==7){
            if(picid.length()==28||picid.length()==32){
                builder0.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Userpage.mode=0;
                        new MesFragment.MyThread(2,1406,picid).start();
                        tzuidtime=System.currentTimeMillis();
                        tzuidload=1;
                        dialog=App.getInstance().dialogshow(context,dialog,"正在加载~~<（￣▽￣）>");
                    }
                });
            }
        }
        // Shown after every branch has added its buttons, so each message gets at least one
        // button.
        builder0.show();
    }

    /**
     * 好友申请
     * @param kind
     * 1 接收
     * 0 拒绝
     *
     */

    private void friendAccept(String uid,String keywords,int kind,int mNumber) {
        // uidtarget is the requester, keywords holds the refusal text (empty on accept), status is
        // 1 to accept or 0 to reject, and number is the message being answered.
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", Index.uid);
        params.put("uidtarget",uid);
        params.put("keywords", keywords);
        params.put("status", kind + "");
        params.put("number",mNumber + "");
        HttpServer.friendAccept(params, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                ResultBean resultBean = (ResultBean) result;
                if (resultBean == null) {
                    return;
                }
                try {
                    // Only VERIFY_ERR_SUCCESS counts as success. On success with kind 1 (accept),
                    // jieshoubj is raised. Either kind then clears sendload and reloads the list
                    // so the handled request updates. A null result returns without clearing
                    // sendload, and any other code only shows the failure toast.
                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        if (kind == 1) {
                            App.getInstance().inform( context, "接收成功！在主页‘我’栏好友列表中已经可见~");
                            sendload = 0;
                            MesFragment.jieshoubj = true;
                            initData();
                        } else {
                            App.getInstance().inform_toast(context, "发送成功！");
                            sendload = 0;
                            initData();
                        }

                    } else {
                        App.getInstance().inform_toast(context, "发送失败");

                    }
                } catch (Throwable throwable) {

                }
            }
        });
    }
    /**
     * 师徒申请
     * @param kind
     * 1 接收
     * 0 拒绝
     *
     */

    private void mentorAccept(String uid,String keywords,int kind,int mNumber) {
        // The same parameters as friendAccept, sent to the mentor endpoint instead.
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", Index.uid);
        params.put("uidtarget",uid);
        params.put("keywords", keywords);
        params.put("status", kind + "");
        params.put("number",mNumber + "");
        HttpServer.mentorAccept(params, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                ResultBean resultBean = (ResultBean) result;
                if (resultBean == null) {
                    return;
                }
                try {
                    // Same rules as friendAccept: VERIFY_ERR_SUCCESS is the only success code, an accept raises
                    // jieshoubj, and a null result leaves sendload set.
                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        if (kind == 1) {
                            App.getInstance().inform(context, "接收成功！在主页‘我’栏徒弟列表中已经可见~");
                            sendload = 0;
                            MesFragment.jieshoubj = true;
                            initData();
                        } else {
                            App.getInstance().inform_toast( context, "发送成功！");
                            sendload = 0;
                            initData();
                        }

                    } else {
                        App.getInstance().inform_toast(context, "发送失败");

                    }
                } catch (Throwable throwable) {

                }
            }
        });
    }
    /**
     * 打开私聊，未连接时先初始化聊天功能
     */
    public void onConversationClick(final String uid_other,final Context context) {
        // Nothing happens while App.rongflag is false.
        if (!App.rongflag) {
            return;
        }
        // Once connected, the user info is fetched on a background thread and the private chat is
        // started on the UI thread with that user's name.
        if (App.rongconnectflag) {
            try {
                new Thread(() -> {
                    UserInfo userinfo = SimpleUserInfoProvider.getUserInfoStatic(uid_other);
                    getActivity().runOnUiThread(() -> {
                        RongIM.getInstance().startPrivateChat(context, uid_other, userinfo.getName());
                    });
                }).start();
            } catch (Throwable throwable) {

            }
        } else {
            // When not connected and chat is enabled, onConnectClick with kind 2 connects first
            // and calls back here on success; when chat is disabled, a notice points to the
            // private-message switch in settings.
            if (App.getInstance().chatOpen) {
                onConnectClick(context,2,uid_other);
            }else{
                App.getInstance().inform(context, "您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。");
            }
        }
    }
    /**
     * Connects RongIM with RongCouldApi.token on a background thread. Nothing happens unless
     * APP_KEY and APP_SECRET are each longer than 4 characters and App.rongflag is set. The user
     * must be logged in (loginbj 2) with a uid of length 28 or 32, otherwise rongconnectflag is
     * cleared and an "account info wrong, chat setup failed" toast appears.
     */
    public void onConnectClick(final Context context,int kind,final String uid_other) {
        if (RongCouldApi.APP_KEY.length() > 4&&RongCouldApi.APP_SECRET.length()>4) {
            if (!App.rongflag) {
                return;
            }

            if (Index.loginbj == 2 &&(Index.uid.length() == 28 || Index.uid.length() == 32)){
                String uid=Index.uid;
                new Thread(() -> {

                    String mtoken=RongCouldApi.token;
                    try {
                        // The callbacks keep App.rongconnectflag in step with the outcome; a kind
                        // 2 success reopens the conversation through onConversationClick, which
                        // now takes its connected path.
                        RongIM.connect(mtoken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                App.rongconnectflag = false;
                            }

                            @Override
                            public void onSuccess(String userId) {
                                App.rongconnectflag = true;
                                if (kind == 2) {
                                    onConversationClick(uid_other,context);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                App.rongconnectflag = false;
                            }
                        });
                    } catch (Throwable throwable) {
                        App.rongconnectflag = false;
                    }
                }).start();
            } else {
                App.rongconnectflag = false;
                App.getInstance().inform_toast(context, "账号信息有误，聊天功能初始化失败！");
            }
        }
    }

    /**
     * Background worker for one server request. Kind 1406 is a user-page lookup through
     * App.netgetuserpage; every other kind opens a socket to Constants.domain on port 51700, runs
     * App.netpublic, then for ckind 2 writes Index.id, kind and a kind-specific payload and
     * usually reads an int reply, where 21 means success. Results go to myHandler as Message
     * codes.
     */
    class MyThread extends Thread {

        /**
         * ckind is passed to App.netpublic and selects whether the ckind 2 protocol below runs;
         * kind selects the request.
         */
        int ckind = 1;
        int kind = 0;


        /**
         * Payload slots whose meaning depends on kind; each constructor fills only the ones its
         * request writes.
         */
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;

        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";

        /**
         * Number of connection retries already made, carried into the replacement thread on each
         * retry.
         */
        int relinkcout = 0;//重连次数

        Bitmap beiyongbm;

        /**
         * Each constructor sets ckind and kind plus a subset of payload fields; the others keep
         * their defaults of 0, "" or null.
         */
        public MyThread(int ckind, int kind) {
            super();
            this.ckind = ckind;
            this.kind = kind;
        }

        public MyThread(int ckind, int kind, int beiyong) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        /**
         * Takes every field so a retry can rebuild the same request with a higher relinkcout.
         */
        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, String beiyongstr) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, String beiyongstr, int beiyong3, int beiyong4) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public MyThread(int ckind, int kind, String beiyongstr) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, String beiyongstr, String beiyongstr2) {
            super();
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        @Override
        public void run() {
            // The user-page lookup does not use the socket below; it runs on this worker thread
            // and returns as soon as the result code is posted, 21 giving 243 and anything else
            // 244.
            if(kind==1406){
                String str=beiyongstr;
                int m=App.getInstance().netgetuserpage(str);
                if(m==21){
                    Message msg=new Message();
                    msg.what=243;
                    myHandler.sendMessage(msg);
                }else{
                    Message msg=new Message();
                    msg.what=244;
                    myHandler.sendMessage(msg);
                }
                return;
            }
            Socket s = new Socket();
            try {
                // The connect timeout grows with each retry: 500, 1000, 1500, 2000 and 2500 ms for
                // relinkcout 0 to 4, then 8000 ms once relinkcout reaches 5.
                if (relinkcout < 5) {
                    s.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                } else {
                    s.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable throwable) {

                try {
                    // A failed connect with fewer than 5 retries starts a new thread with
                    // relinkcout + 1 and ends this one. At relinkcout 5 the failure falls through,
                    // the stream calls below throw, and the outer catch closes the socket.
                    if (relinkcout < 5) {
                        relinkcout += 1;
                        new MesFragment.MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        s.close();
                        return;
                    }
                } catch (Throwable throwable1) {

                }
            }

            try {
                DataOutputStream dos = new DataOutputStream(s.getOutputStream());
                DataInputStream dis = new DataInputStream(s.getInputStream());
                // The common exchange in App.netpublic runs before anything kind-specific; the
                // writes that follow must match the order in which the server reads them.
                App.getInstance().netpublic(s, dis, dos, ckind);


                if (ckind == 2) {
                    // writeInt sends 4 big-endian bytes, and writeUTF sends a 2-byte length
                    // followed by modified UTF-8.
                    dos.writeInt(Index.id);
                    dos.writeInt(kind);
                    if(kind==1406){
                        String str=beiyongstr;
                        int m=App.getInstance().netgetuserpage(str);
                        if(m==21){
                            Message msg=new Message();
                            msg.what=243;
                            myHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=244;
                            myHandler.sendMessage(msg);
                        }
                    }else if (kind == 1176) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                    } else if (kind==1076){
                        dos.writeUTF(beiyongstr);
                        if(!Index.uid.equals("")&&Index.loginbj==2){
                            dos.writeUTF(Index.uid);
                        }else{
                            dos.writeUTF("未登录");
                        }
                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            msg.what = 246;
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 245;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind==1430){
                        dos.writeUTF(Index.uid);
                        dos.writeUTF(beiyongstr);
                        dos.writeUTF(beiyongstr2);
                        dos.writeUTF(beiyongstr3);
                        dos.writeInt(beiyong);
                        dos.flush();

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            msg.what = 4;
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 5;
                            myHandler.sendMessage(msg);
                        }

                    }else if (kind==1602){
                        dos.writeUTF(Index.uid);
                        dos.flush();

                    } else if (kind==1542||kind==1567||kind==1840){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                        dos.writeUTF(beiyongstr);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            if(kind==1542){
                                msg.what = 247;
                            }else if(kind==1567){
                                msg.what = 250;
                            }else if(kind==1840){
                                msg.what = 248;
                            }

                            myHandler.sendMessage(msg);
                        }else if(kind==1542&&m == 22){
                            Message msg = new Message();
                            msg.what = 249;
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 245;
                            myHandler.sendMessage(msg);
                        }

                    }else if (kind==1543||kind==1568||kind==1841){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                        dos.writeUTF(beiyongstr);
                        dos.writeUTF(beiyongstr2);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            msg.what = 248;
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 245;
                            myHandler.sendMessage(msg);
                        }
                    }else if (kind == 1489) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            if (beiyong == 0) {
                                msg.what = 612;
                            } else {
                                msg.what = 613;
                            }
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 614;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1890) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            if (beiyong == 0) {
                                msg.what = 642;
                            } else {
                                msg.what = 641;
                            }
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 643;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1853) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            if (beiyong == 0) {
                                msg.what = 638;
                            } else {
                                msg.what = 639;
                            }
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 640;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1559) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            if (beiyong == 2) {
                                msg.what = 621;
                            } else {
                                msg.what = 622;
                            }
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 623;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind==1696){

                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);

                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            if(beiyong==0){
                                msg.what = 631;
                            }else {
                                msg.what = 632;
                            }
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 614;
                            myHandler.sendMessage(msg);
                        }

                    }else if (kind==1854){

                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                        dos.writeInt(beiyong2);
                        dos.writeUTF(beiyongstr);
                        dos.flush();
                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            msg.what = 4;
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 5;
                            myHandler.sendMessage(msg);
                        }
                    }else if (kind==1855){

                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                        dos.writeUTF(beiyongstr);
                        dos.writeUTF(beiyongstr2);
                        dos.flush();
                        int m=dis.readInt();
                        if (m == 21) {
                            Message msg = new Message();
                            msg.what = 4;
                            myHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 5;
                            myHandler.sendMessage(msg);
                        }
                    }
                    else if(kind==1649) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                    }
                    // Sends whatever is still buffered, which is needed for the kinds above that
                    // never flush themselves.
                    dos.flush();
                }
                // The socket is closed after the exchange; on any error the catch closes it as
                // well, and no result is posted for that error.
                s.close();
            } catch (Throwable throwable) {
                try {
                    s.close();
                } catch (Throwable throwable1) {

                }
            }
        }
    }
}
