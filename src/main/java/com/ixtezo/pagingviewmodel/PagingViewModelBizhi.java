package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.Aa;
import com.bytedance.bdtracker.Ega;
import com.bytedance.bdtracker.Wma;
import com.bytedance.bdtracker.Xa;
import com.bytedance.bdtracker.wga;

public class PagingViewModelBizhi extends Aa{

    public final LiveData<Xa<Wma>> pagedList;

    public Ega dataSource = new Ega();

    public Xa.d config;

    public PagingViewModelBizhi() {
        Xa.d.a builder = new Xa.d.a();
        builder.a(false);
        builder.b(1);
        builder.a(1);
        builder.c(5);
        config = builder.a();
        // Built once from the current dataSource; reassigning that public field later leaves
        // pagedList and refresh on different instances.
        pagedList = new wga<>(dataSource, config).a();
    }

    public void refresh(){
        dataSource.b();
    }

}
