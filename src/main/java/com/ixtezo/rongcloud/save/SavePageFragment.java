/*
 * Shows one page of saved items as a four-column grid backed by SaveRecyclerViewAdapter. setSaves
 * must be called before the view is created; otherwise the grid starts empty.
 */
package com.ixtezo.rongcloud.save;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.ArrayList;
import java.util.List;

public class SavePageFragment extends Fragment {

    private List<Save> saves;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_fragment_bqmm_save_page, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        // A null list is replaced with an empty one, so the recycler adapter never receives null.
        recyclerView.setAdapter(new SaveRecyclerViewAdapter(saves != null ? saves : new ArrayList<Save>()));
        return root;
    }

    public void setSaves(List<Save> saves) {
        this.saves = saves;
    }
}
