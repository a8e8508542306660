/*
 * Mutable bag of public fields for one list item. It holds ids and counters, user and name
 * strings, flags, decoded Bitmaps for the avatar, pictures and thumbnails, link and attachment
 * data, and two slots for a native express ad. Defaults are set inline, so a new item mostly
 * starts with empty strings, zero counts and null bitmaps; baozou starts true and the thumbs start
 * at -1.
 */
package com.ixtezo.structure;

import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class SimpleItem {
	/**
	 * equals compares this id together with picnum.
	 */
	public long id;
	public int picnum = 0;
	public int picnum2= 0;
    public int orinumber = 0;
	public int dznum = 0;
    public int bznum = 0;
    public int commentnum = 0;
    public int guajian = 0;
    public int video = 0;  //代表视频
    public boolean baozou = true;
    public boolean vip=false;
    public boolean guanzhu=false;
    public boolean huifang=false;
    public boolean excellent=false;
	public String uid = "";
	public String mingming = "";
	public String name = "";
	public long timemm = 0;// 时间为从1970年开始的毫秒数
	public int info = 0;
	public Bitmap tx = null;
	public Bitmap bitmap = null;
	public Bitmap bitmap2 = null;
	public String text="";
    public String copyright = "";
    public String paintuid="";
    public int paintnumber=0;
    public String paintname="";
    public int valid=0;
    public String[] uidarray=null;
    public String[] namearray=null;
    public String linkname="";
    public String linkcontent="";
    public int linknumber=0;
    public int kindnum=0;
    public int number=0;
    public String uidauthor="";
    public Bitmap[] bolebm=null;
    public boolean top=false;
    public boolean haveget=false;
    public int thumb1=-1;//-1代表没有缩略图
    public int thumb2=-1;
    public int thumb3=-1;
    public String atuid="";
    public String atname="";
    public Bitmap thumbbitmap1=null;
    public Bitmap thumbbitmap2=null;
    public Bitmap thumbbitmap3=null;
    public boolean cangouxian=false;
    public int attachKind=0;
    public int attachNumber=0;
    public String attachUid="";
    public int gallerynumber=0;
    public String galleryname="";
    public boolean original=false;
    public int contest=0;
    public String options="";
    /**
     * mTTAd and ad are two separate ad fields, and both start null.
     */
    public TTNativeExpressAd mTTAd=null;
    /**
     * MyType (a String) and mytype (an int) are distinct fields whose names differ only in case.
     */
    public String MyType="";
    public TTNativeExpressAd ad=null;
    public int mytype=0;
	/**
	 * Two items are equal when id and picnum both match; every other field is ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof SimpleItem && id == ((SimpleItem) obj).id
				&& picnum ==((SimpleItem) obj).picnum;
	}

}
