/*
 * Shows a vertical list of picture numbers that snaps one item at a time. The "type" argument set
 * by newInstance is read in onCreate and decides which HttpServer call fills the list. Its
 * callback appends the numbers to the list shared with the adapter and refreshes it. A scroll
 * listener shows a toast once the last item is on screen. onCreate must run before initview,
 * because initData reads mType.
 */
package com.ixtezo.fragment.xinshang;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.shouquanpic.PicRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.shouquanpic.PicNumBean;

import java.util.ArrayList;

public class XinShangFragment extends Fragment {

    /**
     * The argument key under which newInstance stores the type. Fragment arguments are restored
     * when the fragment is recreated.
     */
    public static final String ARG_TYPE = "type";
    Unbinder unbinder;
    @BindView(R.id.xinshang_rv)
    RecyclerView xinshangRv;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xin_shang, container, false);
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    /**
     * "0" selects getPicNumWeigou; any other value selects getAllPicNum.
     */
    private String mType;
    public Context context;
    /**
     * The same list instance is handed to PicRvAdapter, so items added here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<Integer> picnumList;
    private PicRvAdapter picRvAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            mType = arguments.getString(ARG_TYPE);
            Log.i("mType", "onAttach: " + mType);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();

    }

    private void initview() {
        picnumList = new ArrayList<>();
        initData();

        xinshangRv.setLayoutManager(new LinearLayoutManager(context));
        // PagerSnapHelper makes each fling settle on a single item, like pages.
        PagerSnapHelper pagerHelper = new PagerSnapHelper();
        pagerHelper.attachToRecyclerView(xinshangRv);
        picRvAdapter = new PicRvAdapter(context, picnumList);
        xinshangRv.setAdapter(picRvAdapter);
        xinshangRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager mlayoutManage = (LinearLayoutManager) xinshangRv.getLayoutManager();
                    // A last visible position one less than the item count means the final item is
                    // on screen; for example, with 5 items, position 4 gives 5 == 5 and the toast
                    // is shown.
                    if (mlayoutManage.findLastVisibleItemPosition() + 1 == picRvAdapter.getItemCount()) {
                        App.getInstance().inform_toast(context,"这一组已经播放完毕了，退出重进可以重新加载~");

                    }
                }

            }
        });


    }
    /**
     * Both callbacks do the same thing. A null result or an empty picnum list leaves the list
     * unchanged, and any exception in the callback is swallowed, so bad data only means no new
     * items.
     */
    private void initData(){
        if (mType.equals("0")) {
            HttpServer.getPicNumWeigou(new ICallBack() {
                @Override
                public <T> void callback(T data) {
                    try {
                        PicNumBean picNumBean= (PicNumBean) data;
                        if (picNumBean==null){
                            return;
                        }
                        if (picNumBean != null&&!picNumBean.getPicnum().isEmpty()) {
                            picnumList.addAll(picNumBean.getPicnum());
                            picRvAdapter.notifyDataSetChanged();
                        }

                    } catch (Throwable e) {
                    }
                }
            });
        } else {
            HttpServer.getAllPicNum(new ICallBack() {
                @Override
                public <T> void callback(T data) {
                    try {
                        PicNumBean picNumBean= (PicNumBean) data;
                        if (picNumBean==null){
                            return;
                        }
                        if (picNumBean != null&&!picNumBean.getPicnum().isEmpty()) {
                            picnumList.addAll(picNumBean.getPicnum());
                            picRvAdapter.notifyDataSetChanged();
                        }

                    } catch (Throwable e) {
                    }
                }
            });
        }
    }
    /**
     * The type is stored in the arguments rather than in a field, so onCreate can read it back
     * after recreation.
     */
    public static XinShangFragment newInstance(String type) {
        XinShangFragment fragment = new XinShangFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets xinshangRv to null.
        unbinder.unbind();
    }
}
