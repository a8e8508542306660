/*
 * Shows a pull-to-refresh list of uid strings fetched with request type 1 and shown through a
 * KuolieRvAdapter built for the same type. onCreateView inflates the layout, binds the views and
 * keeps the context. onActivityCreated then runs initRv, which creates the list, starts the first
 * request and attaches the adapter. Every later load, from a swipe or from DataChange, goes
 * through initData, whose callback rewrites the shared uidList and notifies the adapter.
 */
package com.ixtezo.internet.kuolie.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.kuolie.adapter.KuolieRvAdapter;
import com.ixtezo.internet.kuolie.beans.KuolieUidBean;

import java.util.ArrayList;

public class DaizouFragment extends Fragment {

    /**
     * Type code sent both to HttpServer.kuolieUid and to the adapter, so the request and the rows
     * agree on type 1.
     */
    public static final int TYPE_ONE = 1;
    @BindView(R.id.qiudaizou_rv)
    public RecyclerView qiudaizouRv;

    public Context context;
    /**
     * One list object, created in initRv and handed to the adapter; the callback edits it in place
     * and never replaces it.
     */
    public ArrayList<String> uidList;
    public KuolieRvAdapter kuolieRvAdapter;
    public Unbinder unbinder;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;

    /**
     * Starts one request; a response replaces the list only when it has at least one uid: 3 shown
     * rows and a response of 2 give 2 rows, while an empty response keeps the 3.
     */
    private void initData() {
        HttpServer.kuolieUid(TYPE_ONE, new ICallBack() {
            @Override
            public <T> void callback(T response) {
                // Any failure, including a response that is not a KuolieUidBean, is logged and
                // leaves the list unchanged.
                try {
                    KuolieUidBean kuolieUidBean = (KuolieUidBean) response;
                    if (kuolieUidBean == null) {
                        return;
                    }
                    if(!kuolieUidBean.getUid().isEmpty()){
                        if(uidList.size()>0){
                            uidList.clear();
                            uidList.addAll(kuolieUidBean.getUid());
                            kuolieRvAdapter.notifyDataSetChanged();
                        }else {
                            uidList.addAll(kuolieUidBean.getUid());
                            kuolieRvAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable t) {
                    Log.e("DaizouFragment", "kuolieUid callback failed", t);
                }
            }
        });
    }

    private void initRv() {
        // Created before initData runs so the callback has a list to fill.
        uidList = new ArrayList<String>();
        initData();

        qiudaizouRv.setLayoutManager(new LinearLayoutManager(context));
        kuolieRvAdapter = new KuolieRvAdapter(context, uidList, TYPE_ONE);
        qiudaizouRv.setAdapter(kuolieRvAdapter);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // The spinner is cleared as soon as the request is sent, not when its response
                // arrives.
                swiperefreshlayout.setRefreshing(false);
            }
        });



    }
    /**
     * Public hook that reloads the list from outside the fragment by rerunning initData.
     */
    public void DataChange(){
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRv();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daizou, container, false);
        context = this.getContext();
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so the bound view fields are
        // cleared after this.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only hiding stops audio; the null check covers a hint that arrives before initRv has
        // built the adapter.
        if(!isVisibleToUser){
            if(kuolieRvAdapter != null){
                kuolieRvAdapter.stopAudio();
            }
        }
    }
}
