/*
 * Shows the Category4 entries of the classify response in a three-column grid and forwards taps as
 * events. onCreateView inflates the layout, binds the RecyclerView and calls initView. initView
 * creates list4, starts the request and installs a GameRvAdapter built over that list. The
 * callback appends the response's entries to list4 and calls notifyDataSetChanged. A click posts a
 * Bundle holding the entry's name and id to the default EventBus.
 */
package com.ixtezo.fragment.classify;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtezo.R;
import com.ixtezo.adapter.GameRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.ClassifyBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GameFragment extends Fragment {
    Unbinder unbinder;
    /**
     * The binding class assigns this field directly, so it must stay non-private.
     */
    @BindView(R.id.gamefragment_rv)
    RecyclerView gamefragmentRv;
    private GameRvAdapter gameRvAdapter;
    private ArrayList<ClassifyBean.Category4Bean> list4;
    private int[] kinds4=new int[]{17,52,66,84,25,47,22,71,30,59,85,86};
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * The list is created first because the request callback adds to it; the adapter the callback
     * refreshes is set further down.
     */
    private void initView() {
        list4 = new ArrayList<>();
        initData();
        gamefragmentRv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        gameRvAdapter = new GameRvAdapter(getActivity(), list4);
        gamefragmentRv.setAdapter(gameRvAdapter);
        gameRvAdapter.setOnItemClickListener(new GameRvAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The guard drops taps until the response has filled list4.
                if (!list4.isEmpty()) {
                    String name = list4.get(position).getName();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putInt("number",list4.get(position).getId());
                    // Whoever subscribes on the default EventBus receives this Bundle with keys
                    // "name" and "number".
                    EventBus.getDefault().post(bundle);
                }
            }
        });
    }

    private void initData() {
        HttpServer.getClassifyData(new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try {

                    ClassifyBean beanData = (ClassifyBean) data;
                    if (beanData == null) {
                        return;
                    }
                    // Entries are appended, not replaced, so a second callback would add
                    // duplicates behind the first batch.
                    if (beanData != null && !beanData.getCategory4().isEmpty()) {
                        list4.addAll(beanData.getCategory4());
                        gameRvAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                    // Failures such as a non-ClassifyBean response are logged under the class's
                    // tag.
                    Log.e("GameFragment", "Failed to load Category4 data", throwable);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view binding is released here, and the RecyclerView field becomes null.
        unbinder.unbind();
    }
}
