/*
 * Shows one kind of user list, chosen by the "type" argument, as a paged XRecyclerView. Pages of
 * up to mylength ids are fetched through HttpServer, and getData appends each page's uids and star
 * flags to two lists that UserListRvAdapter shares by reference. The order of setup matters:
 * onCreate reads the type, and onCreateView binds the views and registers with EventBus.
 * Registration delivers any sticky String event, which sets uidtarget. onActivityCreated then
 * resets paging and calls initview, which starts the first load. Load-more requests continue from
 * the offset held in mynumber.
 */
package com.ixtezo.internet.userlist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.adapter.PagePopRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.userlist.adapters.UserListRvAdapter;
import com.ixtezo.internet.userlist.beans.UserListUidBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserlistFragment extends Fragment implements XRecyclerView.LoadingListener{

    public static final String ARG_TYPE = "type";
    public PopupWindow window;
    private String mType;
    /**
     * Page size requested from the server; set to 200 in onActivityCreated.
     */
    private int mylength;
    /**
     * Offset of the next page, equal to the total number of ids received since the last reset.
     */
    private int mynumber;
    /**
     * Load modes passed through initData to getData; only REFRESH_LOAD changes behaviour there, by
     * clearing the lists first.
     */
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String MORE_LOAD = "MoreLoad";
    /**
     * True while the last page came back full, so onLoadMore should request another page.
     */
    private boolean haveMore;
    /**
     * uidList and starList are parallel by index: starList.get(i) is the star flag for
     * uidList.get(i). Both are handed to the adapter, so they must only be changed together.
     */
    private ArrayList<String> uidList;
    private ArrayList<Boolean> starList;
    /**
     * Whose list is shown; set only by the sticky EventBus event and sent with the follow, fans,
     * mentor and pupil requests.
     */
    private String uidtarget;
    private int page;
    private int pageSum;
    private ArrayList<String> pageList;
    private PagePopRvAdapter pagePopRvAdapter;
    private UserListRvAdapter userListRvAdapter;
    protected Context context;
    Unbinder unbinder;
    @BindView(R.id.userlist_rv)
    XRecyclerView userlistRv;
    @BindView(R.id.main_ll)
    FrameLayout mainLl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userlist, container, false);
        context=getContext();
        unbinder= ButterKnife.bind(this,view);
        // Registering here lets a sticky String event posted earlier set uidtarget before
        // onActivityCreated triggers the first request.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(ARG_TYPE);
            Log.i("mType", "onAttach: " + mType);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every new view starts paging from offset 0 with pages of 200.
        mynumber=0;
        mylength=200;
        initview();
    }

    private void initview() {
        uidList=new ArrayList<>();
        starList=new ArrayList<>();
        initData(FIRST_LOAD,mynumber,mylength);
        userlistRv.setPullRefreshEnabled(false);
        userlistRv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives uidtarget as it stands now; later events change only the fragment's
        // field.
        userListRvAdapter = new UserListRvAdapter(context,uidList,starList,mType,uidtarget);
        userlistRv.setAdapter(userListRvAdapter);
        userlistRv.setLoadingListener(this);
    }

    // mType selects the list: 1 follows, 2 fans, 3 friends, 4 mentors, 5 pupils, 9 blacklist
    private void initData(final String type, int start, int length) {
        // A type outside 1, 2, 3, 4, 5 and 9 sends no request, so the list stays empty.
        if (mType.equals("1")) {
            HttpServer.getFollowlist(Index.uid, uidtarget,start,length, new ICallBack() {
                @Override
                public <T> void callback(final T data) {
                    getData((UserListUidBean) data,type);
                }
            });
        } else if (mType.equals("2")) {
            HttpServer.getFanslist(Index.uid, uidtarget,start,length, new ICallBack() {
                @Override
                public <T> void callback(final T data) {
                    getData((UserListUidBean) data,type);
                }
            });
        } else if (mType.equals("3")) {
            // The friends and blacklist requests send App.token where the others send uidtarget.
            HttpServer.getFriendlist(Index.uid, App.token,start,length, new ICallBack() {
                @Override
                public <T> void callback(final T data) {
                    getData((UserListUidBean) data,type);
                }
            });
        } else if (mType.equals("4")) {
            HttpServer.getMentorlist(Index.uid,uidtarget,start,length,new ICallBack() {
                @Override
                public <T> void callback(final T data) {
                    getData((UserListUidBean) data ,type);
                }
            });
        } else if (mType.equals("5")) {
            HttpServer.getPupillist(Index.uid,uidtarget,start,length, new ICallBack() {
                @Override
                public <T> void callback(final T data) {
                    getData((UserListUidBean) data ,type);
                }
            });
        } else if (mType.equals("9")) {
            HttpServer.getBlacklist(Index.uid, App.token,start,length, new ICallBack() {
                @Override
                public <T> void callback(final T data) {
                    getData((UserListUidBean) data,type);
                }
            });
        }
    }

    /**
     * Applies one page of results: it optionally clears the lists, updates haveMore and the
     * offset, appends the ids and flags, and ends the XRecyclerView loading states.
     */
    private void getData(final UserListUidBean userListUidBean, final String type) {
        if (userListUidBean == null) return ;
        try {
            if (userListUidBean != null && !userListUidBean.getUid().isEmpty()) {
                // A refresh replaces the list rather than appending to it, so old rows are dropped
                // before the new page is added.
                if(type.equals(REFRESH_LOAD)){
                    if(uidList.size()>0) {
                        uidList.clear();
                        starList.clear();
                    }
                }
                // A short page marks the end. For example, with mylength 200 a first page of 200
                // sets haveMore and mynumber 200. A next page of 50 clears haveMore and makes
                // mynumber 250.
                if (userListUidBean.getNumber()<mylength){
                    haveMore=false;
                    userlistRv.loadMoreComplete();
                }else{
                    haveMore=true;
                }
                mynumber=userListUidBean.getNumber()+mynumber;
                uidList.addAll(userListUidBean.getUid());
                starList.addAll(userListUidBean.getStar());
                userListRvAdapter.notifyDataSetChanged();
                userlistRv.loadMoreComplete();
                userlistRv.refreshComplete();
            } else {
                userlistRv.loadMoreComplete();
                userlistRv.refreshComplete();
            }
        } catch (Throwable e) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        Log.d("fragmentgetuid>>>>>", "onMessageEvent: "+event+"------------app.uid>>>>>"+Index.uid);
        uidtarget=event;
    }

    /**
     * Stores the list type as a fragment argument so that onCreate can read it back.
     */
    public static UserlistFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        UserlistFragment fragment = new UserlistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the registration in onCreateView, so events only arrive while the view
        // exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from offset 0, and getData clears the old rows when the page
        // arrives.
        mynumber=0;
        initData(REFRESH_LOAD,0,mylength);
    }

    @Override
    public void onLoadMore() {
        // Once a short page has been seen, load-more only ends the indicator and sends no request.
        if(haveMore) {
            initData(MORE_LOAD,mynumber,mylength);
        }else{
            userlistRv.loadMoreComplete();
        }
    }
}
