/*
 * Shows a three-column RecyclerView grid for the property section. onCreateView inflates the
 * layout and lets ButterKnife fill the RecyclerView field. initData then installs the grid layout
 * manager and a Nua adapter, and passes the adapter an hva built from this fragment. propertyIds
 * is a fixed list of 21 ids, reachable through the static getter. onDestroyView releases the
 * binding, so the field is null until the view is created again.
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

import com.bytedance.bdtracker.Nua;
import com.bytedance.bdtracker.hva;
import com.ixtezo.R;

/**
 * 道具fragment
 */

public class PropertyFragment extends Fragment{

    public RecyclerView propertyFragmentRv;
    public Unbinder unbinder;

    public int[] propertyIds={
            1,42,49,10,35,43,33,40,39,34,38,70,41,44,36,37,48,50,51,69,27
    };

    public static int[] getPropertyIds(PropertyFragment fragment) {
        return fragment.propertyIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property,container,false);
        // Binding must precede initData, which dereferences propertyFragmentRv.
        unbinder = ButterKnife.bind(this,view);

        initData();
        return view;
    }

    public final void initData() {
        propertyFragmentRv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        Nua adapter=new Nua(getActivity());
        propertyFragmentRv.setAdapter(adapter);
        adapter.a(new hva(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
