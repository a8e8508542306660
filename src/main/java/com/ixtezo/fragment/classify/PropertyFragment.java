/*
 * Shows the Category1 entries of the classify response in a three-column grid and passes taps on
 * as events. onCreateView inflates the layout, binds propertyFragmentRv and calls initView.
 * initView builds list1, starts the request and attaches a PropertyRvAdapter over that list. The
 * response callback appends its Category1 entries and refreshes the adapter. A tap posts a Bundle
 * with the entry's name and id on the default EventBus.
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
import com.ixtezo.adapter.PropertyRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.ClassifyBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PropertyFragment extends Fragment {
    Unbinder unbinder;
    /**
     * The binding class assigns this field directly, so it cannot be private; it is null after
     * onDestroyView.
     */
    @BindView(R.id.propertyfragment_rv)
    RecyclerView propertyFragmentRv;
    private PropertyRvAdapter propertyRvAdapter;
    private ArrayList<ClassifyBean.Category1Bean> list1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * The callback writes to list1 and refreshes propertyRvAdapter, so list1 is created first and
     * the adapter right after the request starts.
     */
    private void initView() {
        list1 = new ArrayList<>();
        initData();
        propertyFragmentRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        propertyRvAdapter = new PropertyRvAdapter(getActivity(), list1);
        propertyFragmentRv.setAdapter(propertyRvAdapter);
        propertyRvAdapter.setOnItemClickListener(new PropertyRvAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // No event is sent until entries exist; position then indexes list1.
                if (!list1.isEmpty()) {
                    String name = list1.get(position).getName();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putInt("number",list1.get(position).getId());
                    // Subscribers get the tapped entry as "name" plus its getId() value under
                    // "number".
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
                    // A null response simply returns, leaving the grid empty.
                    if (beanData == null) {
                        return;
                    }
                    if (beanData != null && !beanData.getCategory1().isEmpty()) {
                        list1.addAll(beanData.getCategory1());
                        propertyRvAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                    // Errors from the cast, the getter or the refresh are logged under this tag
                    // instead of crashing.
                    Log.e("PropertyFragment", "Failed to handle classify data", throwable);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
