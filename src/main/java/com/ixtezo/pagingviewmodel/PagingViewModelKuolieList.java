package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.J;
import com.bytedance.bdtracker.Wwa;
import com.bytedance.bdtracker.XDa;
import com.bytedance.bdtracker.ha;
import com.bytedance.bdtracker.ixa;

public class PagingViewModelKuolieList extends J {

    public ha.d config;
    public final LiveData<ha<XDa>> pagedList;
    public ixa dataSourceFactory;

    public PagingViewModelKuolieList() {
        // invalidate() calls b() on this same instance, the one pagedList is built from.
        dataSourceFactory=new ixa();
        ha.d.a builder = new ha.d.a();
        builder.a(false);
        builder.b(6);
        builder.a(6);
        builder.c(18);
        config = builder.a();
        // Built once from the config above; reassigning config afterwards leaves pagedList
        // unchanged.
        pagedList = new Wwa<>(dataSourceFactory, config).a();
    }

    public void invalidate() {
        dataSourceFactory.b();
    }
}
