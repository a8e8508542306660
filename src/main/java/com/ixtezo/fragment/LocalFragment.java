/*
 * Lists the entries of one folder as a two-column grid of pictures, each with its last-modified
 * day, and builds that list once when the view is created. The "dir" and "kind" arguments must be
 * set before onCreateView runs. dir must end with a separator, because entry names are appended to
 * it directly. Each row reads the three listener fields when it is bound, so a listener set later
 * only reaches rows bound after that.
 */
package com.ixtezo.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.adapter.localimgs.LocalRvAdapter;
import com.ixtezo.adapter.localimgs.beans.LocalBean;
import com.ixtezo.util.MyUtils;

import java.io.File;
import java.util.ArrayList;

/** The pictures saved under the "dir" argument, two a row; tapping one selects it, its buttons save or delete it. */
public class LocalFragment extends Fragment {
    /**
     * Each stays null until its setter runs; a row bound while its listener is null ignores taps
     * on that button.
     */
    private LocalRvAdapter.OnItemClickListener deleteListener, saveListener, selectListener;

    public void setDeleteListener(LocalRvAdapter.OnItemClickListener l) { deleteListener = l; }

    public void setSaveListener(LocalRvAdapter.OnItemClickListener l) { saveListener = l; }

    public void setSelectListener(LocalRvAdapter.OnItemClickListener l) { selectListener = l; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String dir = getArguments().getString("dir");
        int kind = getArguments().getInt("kind");
        ArrayList<LocalBean> list = new ArrayList<>();
        // File.list returns null when dir is not a readable directory, and the loop then treats it
        // as an empty folder.
        String[] pics = new File(dir).list();
        for (String pic : pics == null ? new String[0] : pics) {
            // Example: dir "/sd/works/" and entry "123" give the path "/sd/works/123", and that
            // file's modification time becomes a yyyy-MM-dd string.
            list.add(new LocalBean(pic, dir + pic, DateFormat.format("yyyy-MM-dd", new File(dir + pic).lastModified()).toString()));
        }
        RecyclerView rv = new RecyclerView(inflater.getContext());
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.local_rv_item_layout, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                LocalBean bean = list.get(position);
                Bitmap bm = MyUtils.getBitmap(bean.getFilepath(), kind);
                View v = holder.itemView;
                // A row whose bitmap cannot be made is hidden rather than removed, so it still
                // counts in getItemCount and keeps its position.
                v.setVisibility(bm == null ? View.GONE : View.VISIBLE);
                ((ImageView) v.findViewById(R.id.rv_img)).setImageBitmap(bm);
                ((TextView) v.findViewById(R.id.local_rv_time)).setText(bean.getTime());
                listen(v, R.id.rv_img, selectListener, position, bean);
                listen(v, R.id.local_rv_share, saveListener, position, bean);
                listen(v, R.id.local_rv_delete, deleteListener, position, bean);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        return rv;
    }

    /**
     * Passes the listener the row position and the entry's name, not its full path.
     */
    private static void listen(View item, int id, LocalRvAdapter.OnItemClickListener l, int position, LocalBean bean) {
        item.findViewById(id).setOnClickListener(v -> {
            if (l != null) l.onClick(v, position, bean.getPicName());
        });
    }
}
