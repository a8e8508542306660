/*
 * Shows a three-column RecyclerView grid for the game section. onCreateView inflates the layout
 * and lets ButterKnife fill the RecyclerView field. initData then installs the grid layout manager
 * and a Hua adapter, and passes the adapter an fva built from this fragment. gameIds is a fixed
 * list of 12 ids, reachable through the static getter. onDestroyView releases the binding again.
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

import com.bytedance.bdtracker.Hua;
import com.bytedance.bdtracker.fva;
import com.ixtezo.R;

/**
 * 游戏fragment
 */

public class GameFragment extends Fragment{

    public RecyclerView gamefragmentRv;
    public Unbinder unbinder;

    public int[] gameIds={
            17,52,66,84,25,47,22,71,30,59,85,86
    };

    public static int[] getGameIds(GameFragment fragment) {
        return fragment.gameIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game,container,false);
        // Has to run before initData, which dereferences gamefragmentRv.
        unbinder = ButterKnife.bind(this,view);

        initData();
        return view;
    }

    public final void initData() {
        gamefragmentRv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        Hua adapter=new Hua(getActivity());
        gamefragmentRv.setAdapter(adapter);
        adapter.a(new fva(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
