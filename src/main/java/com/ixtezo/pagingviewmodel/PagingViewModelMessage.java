package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.J;
import com.bytedance.bdtracker.Wwa;
import com.bytedance.bdtracker.XDa;
import com.bytedance.bdtracker.ha;
import com.bytedance.bdtracker.jxa;

public class PagingViewModelMessage extends J {

    public ha.d config;
    public final LiveData<ha<XDa>> pagedList;
    public jxa dataSourceFactory;

    public PagingViewModelMessage() {
        // invalidate() calls b() on this same instance, the one pagedList is built from.
        dataSourceFactory=new jxa();
        ha.d.a builder = new ha.d.a();
        builder.a(false);
        builder.b(5);
        builder.a(5);
        builder.c(20);
        config = builder.a();
        // Built once from the config above; reassigning config afterwards leaves pagedList
        // unchanged.
        pagedList = new Wwa<>(dataSourceFactory, config).a();
    }

    public void invalidate() {
        dataSourceFactory.b();
    }
}
