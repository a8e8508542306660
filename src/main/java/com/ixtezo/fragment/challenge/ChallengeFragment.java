/*
 * Shows one list of challenges, filled by a single server request made each time the view is
 * created. The kind argument picks the request: the two fixed tab titles go to their own
 * endpoints, and any other value is sent as a category. A reply replaces the whole list; a null
 * reply, or one without data, leaves the previous rows.
 */
package com.ixtezo.fragment.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.adapter.challenge.ChallengeAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.challenge.ChallengeBean;

import java.util.ArrayList;

/**
 * One tab of ChallengeSearchFragment: the recommended, the newest, or one kind's challenges ("11" colourings, "10" line-arts).
 */
public class ChallengeFragment extends Fragment {
    /**
     * A field, so the adapter and the callback share one list, and the list outlives a recreated
     * view.
     */
    private ArrayList<ChallengeBean.DataBean> challengeList = new ArrayList<>();

    /**
     * The kind must be set through this factory, because onCreateView reads it without a null
     * check.
     */
    public static ChallengeFragment newInstance(String kind) {
        ChallengeFragment fragment = new ChallengeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kind", kind);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ChallengeAdapter challengeAdapter = new ChallengeAdapter(getContext(), challengeList);
        recyclerView.setAdapter(challengeAdapter);
        ICallBack callBack = new ICallBack() {
            @Override
            public <T> void callback(T type) {
                ChallengeBean bean = (ChallengeBean) type;
                if (bean != null && bean.getData() != null) {
                    // The list is cleared before the new data is added, so a repeated reply
                    // replaces the rows rather than duplicating them.
                    challengeList.clear();
                    challengeList.addAll(bean.getData());
                    challengeAdapter.notifyDataSetChanged();
                }
            }
        };
        String kind = getArguments().getString("kind");
        if (kind.equals("推荐")) {
            HttpServer.challengeRecommend(callBack);
        } else if (kind.equals("最新")) {
            HttpServer.challengeRecent(callBack);
        } else {
            HttpServer.challengeRategory(kind, callBack);
        }
        return recyclerView;
    }
}
