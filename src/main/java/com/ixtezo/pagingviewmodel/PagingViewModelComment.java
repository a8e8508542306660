package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.J;
import com.bytedance.bdtracker.Wwa;
import com.bytedance.bdtracker.XDa;
import com.bytedance.bdtracker.gxa;
import com.bytedance.bdtracker.ha;

public class PagingViewModelComment extends J {

    public ha.d config;
    public final LiveData<ha<XDa>> pagedList;
    public gxa dataSourceFactory;

    public PagingViewModelComment() {
        // invalidate() calls b() on this same instance, the one pagedList is built from.
        dataSourceFactory=new gxa();
        ha.d.a builder = new ha.d.a();
        builder.a(false);
        builder.b(5);
        builder.a(5);
        builder.c(15);
        config = builder.a();
        // Built once from the config above; reassigning config afterwards leaves pagedList
        // unchanged.
        pagedList = new Wwa<>(dataSourceFactory, config).a();

    }

    public void invalidate() {
        dataSourceFactory.b();
    }
}
