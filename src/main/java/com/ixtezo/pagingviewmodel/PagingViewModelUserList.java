package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.Aa;
import com.bytedance.bdtracker.Pea;
import com.bytedance.bdtracker.Xa;
import com.bytedance.bdtracker.Yka;
import com.bytedance.bdtracker.yea;

public class PagingViewModelUserList extends Aa {

    public Pea dataSourceFactory = new Pea();
    public final LiveData<Xa<Yka>> pagedList;
    public Xa.d config;

    public PagingViewModelUserList() {
        super();
        Xa.d.a builder = new Xa.d.a();
        builder.a(false);
        builder.b(6);
        builder.a(6);
        // Written as 6 * 3 = 18, tying this value to the 6 passed to b and a above.
        builder.c(6 * 3);
        config = builder.a();
        // Built once from the same factory that refresh() acts on, so the final field never needs
        // reassigning.
        pagedList = new yea<>(dataSourceFactory, config).a();
    }

    public void refresh(){
        dataSourceFactory.b();
    }
}
