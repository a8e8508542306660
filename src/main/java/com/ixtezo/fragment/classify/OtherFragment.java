/*
 * Shows the Category5 entries of the classify response in a three-column grid and reports which
 * one is tapped. ButterKnife fills the RecyclerView field in onCreateView before initView runs.
 * initView creates list5, starts the request and sets an OtherRvAdapter on the grid. The callback
 * appends the response's Category5 entries to list5 and redraws the adapter. A tap sends that
 * entry's name and id in a Bundle over the default EventBus, and onDestroyView releases the
 * binding.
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
import com.ixtezo.adapter.OtherRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.ClassifyBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OtherFragment extends Fragment {
    Unbinder unbinder;
    /**
     * The field is not private because the binding class writes it directly.
     */
    @BindView(R.id.otherfragment_rv)
    RecyclerView otherfragmentRv;
    private OtherRvAdapter otherRvAdapter;
    private ArrayList<ClassifyBean.Category5Bean> list5;
    private int[] kinds2=new int[]{2,3,12,13,14,20,67,16,81,82,8,61,11,9,23,63,4,77,
            72,26,32,5,46,53,18,19,78,79,80,45,24,57,6,58,60,7,55};
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }
    /**
     * list5 must be in place before initData starts, since the callback appends to it; the
     * callback also calls the adapter assigned below.
     */
    private void initView() {
        list5 = new ArrayList<>();
        initData();
        // Three spans per row, so 37 entries need 13 rows, the last holding one.
        otherfragmentRv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        otherRvAdapter = new OtherRvAdapter(getActivity(), list5);
        otherfragmentRv.setAdapter(otherRvAdapter);
        otherRvAdapter.setOnItemClickListener(new OtherRvAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The click is ignored while no entries have been loaded.
                if (!list5.isEmpty()) {
                    String name = list5.get(position).getName();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    // The entry's id travels under "number", next to its name under "name".
                    bundle.putInt("number",list5.get(position).getId());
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
                    // An empty Category5 list leaves the grid untouched.
                    if (beanData != null && !beanData.getCategory5().isEmpty()) {
                        list5.addAll(beanData.getCategory5());
                        otherRvAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                    // Any Throwable, including a failed cast of data, is logged here instead of
                    // crashing.
                    Log.e("OtherFragment", "Failed to read classify data", throwable);
                }
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls otherfragmentRv; calling it a second time throws IllegalStateException from
        // the binding.
        unbinder.unbind();
    }
}
