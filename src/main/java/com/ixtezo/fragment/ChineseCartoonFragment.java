/*
 * Shows a three-column RecyclerView grid for the Chinese cartoon section. onCreateView inflates
 * the layout and lets ButterKnife fill the RecyclerView field. initData then installs the grid
 * layout manager and a Fua adapter, and passes the adapter an eva built from this fragment.
 * chineseCartoonIds is a fixed list of 11 ids, reachable through the static getter. onDestroyView
 * releases the binding, leaving the field null until the next onCreateView.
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

import com.bytedance.bdtracker.Fua;
import com.bytedance.bdtracker.eva;
import com.ixtezo.R;

/**
 * 国产漫画fragment
 */

public class ChineseCartoonFragment extends Fragment {

    public RecyclerView chinesecartoonfragmentRv;
    public Unbinder unbinder;

    public int[] chineseCartoonIds={
            54,21,15,65,83,64,31,74,73,75,87
    };

    public static int[] getChineseCartoonIds(ChineseCartoonFragment fragment) {
        return fragment.chineseCartoonIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chinese_cartoon,container,false);
        // Binding must precede initData, which reads chinesecartoonfragmentRv and would fail on a
        // null field.
        unbinder = ButterKnife.bind(this,view);

        initData();
        return view;
    }

    public final void initData() {
        chinesecartoonfragmentRv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        Fua adapter=new Fua(getActivity());
        chinesecartoonfragmentRv.setAdapter(adapter);
        adapter.a(new eva(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
