/*
 * Shows a three-column RecyclerView grid for the cartoon section. onCreateView inflates the layout
 * and lets ButterKnife fill the RecyclerView field. initData then installs the grid layout manager
 * and a Dua adapter, and passes the adapter a dva built from this fragment. cartoonIds is a fixed
 * list of 37 ids, reachable through the static getter. The binding is released in onDestroyView,
 * so the view field holds a view only between these two callbacks.
 */
package com.ixtezo.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.bdtracker.Dua;
import com.bytedance.bdtracker.dva;
import com.ixtezo.R;

/**
 * 漫画fragment
 */

public class CartoonFragment extends Fragment{

    public RecyclerView cartoonfragmentRv;
    public Unbinder unbinder;

    public int[] cartoonIds={
            2,3,12,13,14,20,67,16,81,82,8,61,11,9,23,63,4,77,72,26,32,5,46,53,18,19,78,79,80,45,24,57,6,58,60,7,55
    };

    public static int[] getCartoonIds(CartoonFragment fragment) {
        return fragment.cartoonIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cartoon,container,false);
        // Binding has to come before initData, which dereferences cartoonfragmentRv and would
        // throw on a null field.
        unbinder = ButterKnife.bind(this,view);

        initData();
        return view;
    }

    public final void initData() {
        cartoonfragmentRv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        Dua adapter=new Dua(getActivity());
        cartoonfragmentRv.setAdapter(adapter);
        adapter.a(new dva(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
