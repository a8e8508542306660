package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.J;
import com.bytedance.bdtracker.Wwa;
import com.bytedance.bdtracker.XDa;
import com.bytedance.bdtracker.ha;
import com.bytedance.bdtracker.kxa;

public class PagingViewModelPaintGallery extends J {

    public ha.d config;
    public final LiveData<ha<XDa>> pagedList;
    public kxa dataSourceFactory;

    public PagingViewModelPaintGallery() {
        // invalidate() calls b() on this same instance, the one pagedList is built from.
        dataSourceFactory=new kxa();
        ha.d.a builder = new ha.d.a();
        builder.a(false);
        builder.b(1);
        builder.a(1);
        builder.c(5);
        config = builder.a();
        // Built once from the config above; reassigning config afterwards leaves pagedList
        // unchanged.
        pagedList = new Wwa<>(dataSourceFactory, config).a();
    }

    public void invalidate() {
        dataSourceFactory.b();
    }
}
