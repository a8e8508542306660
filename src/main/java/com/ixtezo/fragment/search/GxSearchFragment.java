/*
 * Searches line-art entries by keyword and shows the results in a paged vertical list, with a
 * loading animation under the list. A submitted query starts an HTTP GET on a background thread
 * through httpget, which parses the JSON "result" array into App.getInstance().bhlist[61] and
 * sends a message to myHandler. The handler copies those ids into recyclenumber and calls
 * recycleviewloadxiangao to load or reload the PagedList from PagingViewModelXiangao, or shows a
 * "not found" notice. loadbegin and loadfinish send messages that show or hide the loading view
 * and resize the list, and the scroll listener calls loadbegin when scrolling stops at the bottom
 * before the last id.
 */
package com.ixtezo.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelXiangao;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterXiangao;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

public class GxSearchFragment extends Fragment {
    /**
     * Set in onCreateView, so it refers to the fragment whose view was created most recently.
     */
    private static GxSearchFragment instance;
    public static GxSearchFragment getinstance(){
        return instance;
    }
    @BindView(R.id.searchView)
    SearchView searchView;
    Unbinder unbinder;
    protected Context context;
    @BindView(R.id.recyclerViewXiangao)
    RecyclerView recyclerViewXiangao;
    @BindView(R.id.Kawaii_LoadingView)
    Kawaii_LoadingView Kawaii_LoadingView;
    /**
     * Holds the ids from the latest search; the scroll listener uses its length as the item count,
     * so until the first results arrive that count is 300.
     */
    public int[] recyclenumber = new int[300];
    public static final int recyclenumber_length=300;
    public ZLoadingDialog dialog=null;
    /**
     * width and height are copied from App in setSearchView and used by recycleviewlayout to size
     * the list.
     */
    public int width ; //可用宽度
    public int height ; //可用高度
    public PagingViewModelXiangao pagingViewModelXiangao;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gx_search, container, false); //加载定义的布局文件
        context = getContext();
        unbinder = ButterKnife.bind(this, view);//绑定
        instance=this;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setSearchView();
    }

    private void setSearchView() {

        width= App.getInstance().width;
        height=App.getInstance().height;

        // Every slot starts at -1, so no real id is present before a search fills the array.
        this.recyclenumber = new int[300];
        for (int i = 0; i < this.recyclenumber.length; i++) {
            this.recyclenumber[i] = -1;
        }

        searchView.setSubmitButtonEnabled(true);
        //设置该SearchView显示搜索按钮
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        searchView.setQueryHint("输入要搜索的线稿关键词");
        //搜索设置
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //搜索
                find(query);
                // Returning false lets SearchView go on with its default submit handling after
                // find has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return true;
            }
        });
        //设置搜索框字体大小
        SearchView.SearchAutoComplete mSearchEditText = searchView.findViewById(R.id.search_src_text);
        mSearchEditText.setTextColor(getResources().getColor(R.color.dark));
        mSearchEditText.setHintTextColor(getResources().getColor(R.color.lightgrey));
        mSearchEditText.setTextSize(16);


    }

    private void find(String query) {

        //先将键盘关闭
        searchView.clearFocus();

        //进一步去查
        if (query.equals("")) {
            App.getInstance().inform_toast(context, "内容不能为空");
        }else if (query.length()>20){
            App.getInstance().inform_toast(context,"不能超过20个字符");
        } else {
            // An open dialog is cancelled before a new one is shown, so quick repeated submits do
            // not stack dialogs.
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(context, dialog, "正在搜索~~<（￣▽￣）>");
            // httpget.start() is an ordinary method, so the request runs on the inner new thread,
            // off the main thread; its results come back only through myHandler.
            new Thread(() -> new httpget(0, 2003, query).start()).start();
            MobclickAgent.onEvent(context, "findxiangao");
        }
    }

    /**
     * Created when the fragment is constructed, so messages are handled on that thread, which lets
     * httpget's worker thread update views by sending messages here.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message code picks one action: 280 loads stored results, 282 reports no hits,
            // 823 hides the loading view and 824 shows it.
            if (msg.what == 280) { //搜索图片
                if (dialog != null) {
                    dialog.cancel();
                }
                // recyclerViewXiangao is checked because unbind sets it to null, and a reply can
                // arrive after the view has been destroyed.
                if (App.getInstance().bhlist[61] != null && App.getInstance().bhlist[61].length > 0 && recyclerViewXiangao != null) {
                    // The array is resized to the result count; for example 12 ids give length 12,
                    // so the scroll listener reports the end once position 11 is visible.
                    recyclenumber = new int[App.getInstance().bhlist[61].length];
                    for (int i = 0; i < recyclenumber.length; i++) {
                        recyclenumber[i] = App.getInstance().bhlist[61][i];
                    }
                    recycleviewloadxiangao();//加载到recycleview
                }
            } else if (msg.what == 282) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(context, "没有找到");
            } else if (msg.what == 823) {
                // The list is resized only when the loading view was visible, so a repeated finish
                // message does not lay it out again.
                if (Kawaii_LoadingView.getVisibility() == View.VISIBLE) {
                    recycleviewlayout(false);
                    Kawaii_LoadingView.setVisibility(View.GONE);
                }
                Kawaii_LoadingView.stopMoving();
            } else if (msg.what == 824) {
                if (Kawaii_LoadingView.getVisibility() != View.VISIBLE) {
                    recycleviewlayout(true);
                }
                Kawaii_LoadingView.setVisibility(View.VISIBLE);
                Kawaii_LoadingView.startMoving();
                // Scrolls up by the same 30dp that recycleviewlayout(true) takes off the list's
                // height, so the last rows stay in view above the loading view.
                recyclemove(30);

                //底部过渡
            }

        }
    };
    /**
     * The first call on each view builds the adapter and scroll listener. Later calls reuse them
     * and invalidate the data source so the paged list reloads for the new ids.
     */
    public void recycleviewloadxiangao() {

        if (pagingViewModelXiangao == null || recyclerViewXiangao.getAdapter() == null) {
            // True when the view model already exists but the adapter is missing, which happens
            // once the view has been recreated; the new observer then needs an invalidate to get
            // data for the current ids.
            boolean reused = pagingViewModelXiangao != null;
            SimplePagedListAdapterXiangao pagelistadapter = new SimplePagedListAdapterXiangao();
            // Scoped to this fragment, not its view, so the same view model survives view
            // recreation.
            pagingViewModelXiangao = ViewModelProviders.of(this).get(PagingViewModelXiangao.class);
            // Each PagedList from the view model is submitted to the adapter while this fragment's
            // view lifecycle is active.
            pagingViewModelXiangao.livePagedList.observe(getViewLifecycleOwner(), (Observer<PagedList>) pagelistadapter::submitList);
            if (reused) {
                pagingViewModelXiangao.invalidate();
            }

            recyclerViewXiangao.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerViewXiangao.setAdapter(pagelistadapter);
            recycleviewlayout(false);
            Kawaii_LoadingView.stopMoving();
            Kawaii_LoadingView.setVisibility(View.GONE);
            // Added only on the first call for this view so the listener is registered once.
            recyclerViewXiangao.addOnScrollListener(listenner);
        } else {
            SimplePagedListAdapterXiangao pagelistadapter = (SimplePagedListAdapterXiangao) recyclerViewXiangao.getAdapter();
            // The empty list is submitted first so the old rows vanish while the data source
            // rebuilds.
            pagelistadapter.submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of(this).get(PagingViewModelXiangao.class).invalidate();
            recycleviewlayout(false);
            Kawaii_LoadingView.stopMoving();
            Kawaii_LoadingView.setVisibility(View.GONE);
        }

    }
    /**
     * Sends a message rather than changing views directly, so this can be called from any thread;
     * loadfinish works the same way.
     */
    public void loadbegin() {
        Message msg = new Message();
        msg.what = 824;
        myHandler.sendMessage(msg);
    }

    public void loadfinish() {
        Message msg = new Message();
        msg.what = 823;
        myHandler.sendMessage(msg);
    }
    /**
     * Acts only when scrolling stops and Index.isVisBottom reports the bottom; with 12 ids, a last
     * visible position of 8 starts loading, while position 11 shows the end-of-list toast.
     */
    RecyclerView.OnScrollListener listenner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (Index.isVisBottom(recyclerView)) {
                    // The cast holds because recycleviewloadxiangao sets a LinearLayoutManager
                    // before adding this listener.
                    LinearLayoutManager gridLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //获取最后一个可见的itemPosition
                    int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                    if (lastItemPosition < recyclenumber.length - 1) {
                        loadbegin();//底部过渡
                    } else {
                        Log.e("recycleviewtoast", "1");
                        App.getInstance().inform_toast(context, "已经到底了");
                    }
                }
            }

        }
    };
    public void recyclemove(float dp) {
        // Posted so the scroll runs after the layout change that recycleviewlayout has just
        // requested.
        recyclerViewXiangao.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewXiangao.scrollBy(0, App.getInstance().dp2px(null, dp));
            }
        });

    }
    /**
     * Takes 40dp twice off the available height, and 30dp more while loading; if 40dp is 120px and
     * 30dp is 90px, a height of 1920px becomes 1680px, or 1590px while loading.
     */
    public void recycleviewlayout(boolean loading) {
        ViewGroup.LayoutParams layoutParams= recyclerViewXiangao.getLayoutParams();
        layoutParams.width= width;
        layoutParams.height=height-App.getInstance().dp2px(context,40);
        layoutParams.height-=App.getInstance().dp2px(context,40);
        if (loading){
            layoutParams.height-=App.getInstance().dp2px(null,30);
        }

        recyclerViewXiangao.setLayoutParams(layoutParams);
    }
    /**
     * Holds the request type and keyword for a single request; kind 2003 builds the keyword search
     * URL and parses its reply.
     */
    class httpget {//向服务器请求参数的类和方法
        int picnum = 0;
        int kind = 0;
        String beiyongstr = "";

        public httpget(int picnum, int kind, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public boolean start() {
            URL url = null;
            HttpURLConnection con = null;
            DataInputStream input = null;
            try {
                if (kind == 2003) {
                    // The keyword is URL-encoded as UTF-8 so spaces and non-ASCII characters
                    // survive in the query string.
                    String key = URLEncoder.encode(beiyongstr, "utf-8");
                    url = new URL("http://" + Constants.domain + ":51701/func/tusegao/search?&keywords=" + key);
                }

                con = (HttpURLConnection) url.openConnection();
                // A 5-second connect or read timeout throws and ends in the catch below.
                con.setConnectTimeout(5000);//设置连接超时
                con.setReadTimeout(5000);
                con.setRequestMethod("GET");//设置请求方法为get
                input = new DataInputStream(con.getInputStream());
                if (kind == 2003) {
                    byte[] buffer = App.getInstance().getByInputStream(input);
                    String text = new String(buffer, "UTF-8");
                    JSONObject json = new JSONObject(text);
                    JSONArray jsonarr = null;
                    jsonarr = json.getJSONArray("result");
                    int length = jsonarr.length();
                    // One or more ids are stored and followed by message 280; an empty array sends
                    // message 282 so the dialog closes with a notice.
                    if (length >= 1) {
                        // A new array sized to this reply replaces the shared slot before the
                        // handler reads it, so earlier results are never mixed in.
                        App.getInstance().bhlist[61] = new int[length];
                        for (int i = 0; i < length; i++) {
                            // A non-Integer entry throws here and ends in the catch, which closes
                            // the dialog and reports the failure.
                            App.getInstance().bhlist[61][i] = (Integer) jsonarr.get(i);
                        }
                        Message msg = new Message();
                        msg.what = 280;
                        myHandler.sendMessage(msg);
                    } else if (length == 0) {
                        Message msg = new Message();
                        msg.what = 282;
                        myHandler.sendMessage(msg);
                    }
                }

                input.close();  //关闭数据流
                con.disconnect();  //断开连接
                return true;
            } catch (Throwable e) {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                if (con != null) {
                    con.disconnect();
                }
                myHandler.post(() -> {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    App.getInstance().inform_toast(context, "搜索失败");
                });
                return false;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, which is why the handler checks recyclerViewXiangao
        // for null.
        unbinder.unbind();
    }
}
