/*
 * Shows one page of saved items as a four-column grid, filled from the list that setPages supplies
 * before the view is created.
 */
package com.ixtezo.msg.save;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtezo.R;

import java.util.List;

public class SavePageFragment extends Fragment {
    private List<Save> pages;

    /**
     * Must be called before onCreateView; SavePagerAdapter passes a subList view of its current
     * list here, and the grid adapter receives it as is.
     */
    public void setPages(List<Save> pages) {
        this.pages = pages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_bqmm_save_page, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Fixed size tells RecyclerView that item changes don't resize the grid itself, so the
        // parent is not re-laid out.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        SaveGridAdapter adapter = new SaveGridAdapter(pages);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
