/*
 * Runs a user search by keyword and shows the matching user ids in a paged list. A submitted query
 * is checked, a loading dialog is shown, and an HTTP GET runs on a new thread. That thread stores
 * the returned ids in recyclenumberuid and reports back to myHandler with message 825 (users
 * found) or 826 (none), or posts a failure runnable. Message 825 builds or resets the
 * RecyclerView. At the bottom of the list the scroll listener sends 824, which shows a loader
 * under the list, and loadfinish sends 823 to hide it. recyclenumberuid is written by the network
 * thread and read by the scroll listener.
 */
package com.ixtezo.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ixtezo.pagingviewmodel.PagingViewModelSearchList;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterSearchList;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

public class UserSearchFragment extends Fragment {
    /**
     * Starting size of recyclenumberuid before any search. The scroll listener compares against
     * the array's length, so this also bounds it until a search replaces the array.
     */
    public static final int recyclenumber_length = 300;
    /**
     * Set on every onCreateView, so getinstance returns the fragment whose view was created most
     * recently.
     */
    private static UserSearchFragment instance;
    protected Context context;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.recyclerViewuid)
    RecyclerView recyclerViewuid;
    @BindView(R.id.Kawaii_LoadingView)
    Kawaii_LoadingView Kawaii_LoadingView;
    public PagingViewModelSearchList pagingViewModeluid;
    public ZLoadingDialog dialog = null;
    /**
     * User ids from the last search that returned at least one id. Its length is the bound the
     * scroll listener uses to decide between loading more and the end-of-list toast.
     */
    public String[] recyclenumberuid = new String[recyclenumber_length];
    /**
     * width and height are copied from App in setSearchView and used only by recycleviewlayout to
     * size the list.
     */
    public int width;
    public int height;
    Unbinder unbinder;

    public static UserSearchFragment getinstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_search, container, false);
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        instance = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSearchView();

    }

    /**
     * Must run after binding, because it touches searchView. It also resets the id array to 300
     * empty strings, so reopening the view drops earlier results.
     */
    private void setSearchView() {
        width = App.getInstance().width;
        height = App.getInstance().height;

        recyclenumberuid = new String[recyclenumber_length];
        //初始化为空字符串
        for (int i = 0; i < recyclenumberuid.length; i++) {
            recyclenumberuid[i] = "";
        }

        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        searchView.setQueryHint("搜索用户昵称或者漫芽号");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false afterwards leaves the SearchView free to do its own submit
                // handling. The change handler returns true, so typing alone never triggers a
                // search.
                find(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        //搜索框文字颜色与大小
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.dark));
        textView.setHintTextColor(getResources().getColor(R.color.lightgrey));
        textView.setTextSize(16);
    }

    /**
     * Rejects an empty query and any query longer than 20 characters with a toast. For example,
     * "abc" is searched, while a 21-character string is rejected.
     */
    private void find(String s) {
        searchView.clearFocus(); //设置输入框隐藏
        String t = s;
        if (t.equals("")) {
            App.getInstance().inform_toast(context, "内容不能为空");
        } else if (t.length() > 20) {
            App.getInstance().inform_toast(context, "不能超过20个字符");
        } else {
            //每一次点击都会重新更新
            if (dialog != null) dialog.cancel();
            // The earlier dialog is cancelled first, so repeated submits leave one dialog, and the
            // field keeps the new one for the handler to close.
            dialog = App.getInstance().dialogshow(context, dialog, "正在搜索~~<（￣▽￣）>");
            int picnum = 0;
            // 2070 is the only kind for which httpget.start builds a URL. picnum is passed along
            // but start does not read it.
            int kind = 2070;
            String finalT = t;
            // httpget is not a Thread, so its start() runs the blocking request on this new thread
            // rather than on the UI thread.
            new Thread(() -> {
                httpget hh = new httpget(picnum, kind, finalT);
                hh.start();
            }).start();
        }
    }


    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The view may have been unbound by the time 825 arrives. recyclerViewuid is then null
            // and only the dialog is closed.
            if (msg.what == 825) {
                //搜索到用户，加载列表
                if (dialog != null) {
                    dialog.cancel();
                }
                if (recyclerViewuid != null) {
                    recycleviewloaduid();
                }
            } else if (msg.what == 826) {//没有搜索到用户
                App.getInstance().inform_toast(context, "暂无用户哦");
                if (dialog != null) {
                    dialog.cancel();
                }
            } else if (msg.what == 823) {
                if (Kawaii_LoadingView.getVisibility() == View.VISIBLE) {
                    //关闭底部的加载组件
                    recycleviewlayout(false);
                    Kawaii_LoadingView.setVisibility(View.GONE);
                }
                Kawaii_LoadingView.stopMoving();
            } else if (msg.what == 824) {
                // 824 comes from loadbegin. The list is shortened only on the first 824 while the
                // loader is hidden, so repeated 824s do not shrink it again, and each one scrolls
                // the content 30 dp further.
                if (Kawaii_LoadingView.getVisibility() != View.VISIBLE) {
                    //为底部的加载组件留出位置
                    recycleviewlayout(true);
                }
                Kawaii_LoadingView.setVisibility(View.VISIBLE);
                Kawaii_LoadingView.startMoving();
                recyclemove(30);
            }
        }
    };

    /**
     * 用户搜索请求
     * @param kind 请求种类，2070 为按关键词搜索用户
     */
    class httpget {
        int picnum = 0;
        int kind = 0;
        /**
         * The search keyword. The two-argument constructor leaves it empty.
         */
        String beiyongstr = "";

        public httpget(int picnum, int kind) {
            this.picnum = picnum;
            this.kind = kind;
        }

        public httpget(int picnum, int kind, String str) {
            this.picnum = picnum;
            this.kind = kind;
            beiyongstr = str;
        }

        /**
         * Returns false on any Throwable (timeout, I/O, bad JSON, cast), and in that case the
         * searching dialog is closed and a toast is shown through myHandler.
         */
        public boolean start() {
            URL url = null;
            HttpURLConnection connection = null;
            DataInputStream in = null;
            try {
                if (kind == 2070) {
                    // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII text
                    // survive in the query string; for example, "a b" becomes "a+b".
                    String str = URLEncoder.encode(beiyongstr, "utf-8");
                    url = new URL("http://" + Constants.domain + ":51701/func/search/user?keywords=" + str);
                }
                connection = (HttpURLConnection) url.openConnection();//准备向这个地址发送请求
                // A connect or read that exceeds 5000 ms throws, and the catch below turns that
                // into the failure toast.
                connection.setConnectTimeout(5000);//设置超时时间
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");//设置请求方式，也就是get方法
                //开始获取请求内容
                in = new DataInputStream(connection.getInputStream());
                if (kind == 2070) {
                    // The whole body is read, decoded as UTF-8 and parsed as an object that must
                    // hold a "uid" array. A missing key or a non-string element throws and takes
                    // the failure path.
                    byte[] byt = App.getInstance().getByInputStream(in);
                    String picnuminformation = new String(byt, "UTF-8");//接收到服务器返回的内容
                    JSONObject obj = new JSONObject(picnuminformation);
                    JSONArray arr = obj.getJSONArray("uid");
                    int length = arr.length();
                    if (length >= 1) {
                        // The array is resized to the result count; for example, 3 ids give length
                        // 3, so the scroll listener treats position 2 as the last row.
                        recyclenumberuid = new String[length];
                        for (int i = 0; i < recyclenumberuid.length; i++) {
                            recyclenumberuid[i] = (String) arr.get(i);
                        }
                        //设置完成请求状态
                        Message msg = new Message();
                        msg.what = 825;
                        myHandler.sendMessage(msg);
                    } else if (length == 0) {
                        Message msg = new Message();
                        msg.what = 826;
                        myHandler.sendMessage(msg);
                    }
                }
                return true;
            } catch (Throwable e) {
                // The cleanup is posted so that the dialog and the toast run on the handler's
                // thread, not on the network thread.
                myHandler.post(() -> {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    App.getInstance().inform_toast(context, "搜索失败");
                });
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * On the first call it creates the adapter and the fragment-scoped view model, and wires the
     * observer, layout manager and scroll listener. Later calls clear the shown rows and ask the
     * view model to invalidate, so the list is rebuilt from the new search.
     */
    public void recycleviewloaduid() {
        if (pagingViewModeluid == null) {//第一次加载初始化
            final SimplePagedListAdapterSearchList adapter = new SimplePagedListAdapterSearchList();
            pagingViewModeluid = ViewModelProviders.of(this).get(PagingViewModelSearchList.class);//第一次绑定的数据源
            // The fragment itself is the lifecycle owner, so this observer outlives a recreated
            // view. That is why the else branch removes the old observers before it observes
            // again.
            pagingViewModeluid.livePagedList.observe(this, (Observer<PagedList>) adapter::submitList);
            recyclerViewuid.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerViewuid.setAdapter(adapter);
            recycleviewlayout(false);
            //使底部加载组件停止并隐藏
            Kawaii_LoadingView.stopMoving();
            Kawaii_LoadingView.setVisibility(View.GONE);
            recyclerViewuid.addOnScrollListener(listenneruid);
        } else {//如果不是第一次加载,适用于清空数据以后的调用
            SimplePagedListAdapterSearchList adapter2 = (SimplePagedListAdapterSearchList) recyclerViewuid.getAdapter();
            // After the view is recreated, the new RecyclerView has no adapter. A fresh one is
            // attached, together with the observer, layout manager and scroll listener.
            if (adapter2 == null) {//视图重建后需要重新绑定适配器
                adapter2 = new SimplePagedListAdapterSearchList();
                pagingViewModeluid.livePagedList.removeObservers(this);
                pagingViewModeluid.livePagedList.observe(this, (Observer<PagedList>) adapter2::submitList);
                recyclerViewuid.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                recyclerViewuid.setAdapter(adapter2);
                recyclerViewuid.addOnScrollListener(listenneruid);
            }
            adapter2.submitList(EmptyPagedList.getInstance());//先绑定空列表
            // ViewModelProviders.of(this) with the same class returns the instance already held in
            // pagingViewModeluid.
            PagingViewModelSearchList pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelSearchList.class);
            pagingViewModel.invalidate();//使数据源失效，重新加载数据
            recycleviewlayout(false);//最后提示最下方是否在加载的提示也要处理设置
            Kawaii_LoadingView.stopMoving();
            Kawaii_LoadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null. myHandler checks recyclerViewuid for null for
        // this reason.
        unbinder.unbind();
    }


    /**
     * 加载更多
     **/
    RecyclerView.OnScrollListener listenneruid = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (Index.isVisBottom(recyclerView)) {//当滑动到最下方的时候，判断是否再次加载
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // If no item is visible this returns -1, which is less than length - 1, so
                    // loading begins.
                    int LastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // For example, with 3 ids and row 2 visible, 2 < 2 is false and the end toast
                    // is shown. With row 1 visible, loadbegin runs.
                    if (LastVisiblePosition < (recyclenumberuid.length - 1)) {
                        loadbegin();
                    } else {
                        App.getInstance().inform_toast(context, "已经到底了");
                    }
                }
            }
        }
    };

    /**
     * loadbegin and loadfinish only send messages, so they can be called from any thread; the view
     * work runs in myHandler.
     */
    public void loadbegin() {
        Message msg = new Message();
        msg.what = 824;
        myHandler.sendMessage(msg);
    }
    public void loadfinish(){
        Message msg = new Message();
        msg.what = 823;
        myHandler.sendMessage(msg);
    }
    /**
     * The height is the stored height minus 40 dp twice, minus 30 dp more while the bottom loader
     * is shown. For example, if dp2px turns 40 into 80 px and 30 into 60 px, a height of 2000
     * gives 1840, or 1780 with the loader.
     */
    public void recycleviewlayout(boolean bottomload) {//设置时需要bottomload以及width
        ViewGroup.LayoutParams params = recyclerViewuid.getLayoutParams();
        params.width = width;
        params.height = height - App.getInstance().dp2px(context,40);
        params.height = params.height - App.getInstance().dp2px(context,40);
        if (bottomload) {//再次加载时
            params.height = params.height - App.getInstance().dp2px(null,30);//再减去底部加载圆的高
        }
        recyclerViewuid.setLayoutParams(params);
    }
    /**
     * howfar is in dp and is converted to px. The scroll is posted so that it runs after the
     * current message, including any layout change just requested.
     */
    public void recyclemove(float howfar){
        recyclerViewuid.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewuid.scrollBy(0, App.getInstance().dp2px(null,howfar));
            }
        });
    }
}
