/*
 * Shows one user's works, or their collection, as a paged list and lets each row act on its work.
 * onCreate takes the uid from the intent, or Index.uid if none is given, and binds the adapter to
 * PagingViewModelPaperWall's live list. It then calls recycleload, which reads the server's
 * "picnum" array on a background thread. Back on the UI thread, recycleload stores the array in
 * recyclenumber, empties the adapter and asks the view model to invalidate. The tab buttons change
 * contentkind and kind and then reload. The public row methods take a picnum and hand it to
 * WorkActions or to an HttpServer delete call that reloads on success.
 */
package com.ixtezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelPaperWall;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterPaperWall;
import com.ixtezo.structure.SimpleItem;

import java.io.File;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixtezo.internet.ReturnCode;

/**
 * The works wall: a user's colourings, line-arts and sketches with their collections.
 */
public class PaperWall extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy; both getters return it, so they give null when no
     * wall is alive.
     */
    private static PaperWall instance;
    /**
     * Path segments indexed by contentkind - 1, so contentkind must stay within 1..3; for example,
     * contentkind 2 with kind 1 builds "/list/gouxian/collect".
     */
    private static final String[] KINDS = {"tuse", "gouxian", "paint"};

    public static PaperWall getinstance() {
        return instance;
    }

    public static PaperWall getInstance() {
        return instance;
    }

    /** contentkind: 1 colourings, 2 line-arts, 3 drawings; kind: 0 the user's works, 1 their collection. */
    public int contentkind = 1, kind;
    /**
     * The picnum numbers from the last successful load, replaced as a whole on the UI thread; null
     * until the first load finishes.
     */
    public int[] recyclenumber;
    /**
     * isSelf is true when the wall's uid is the signed-in user's; alreadyguanzhu comes from the
     * "relation" extra and is false when that extra is absent.
     */
    public boolean isSelf, alreadyguanzhu;
    public RecyclerView.ViewHolder holder;
    public SimpleItem simpleItem;
    private String uid;
    private ImageView imageview;
    private SimplePagedListAdapterPaperWall adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_paper_wall);
        // With no "uid" extra the wall shows the signed-in user's own works, so Index.uid must
        // then be non-null for the equals below.
        uid = getIntent().getStringExtra("uid") == null ? Index.uid : getIntent().getStringExtra("uid");
        isSelf = uid.equals(Index.uid);
        alreadyguanzhu = getIntent().getBooleanExtra("relation", false);
        imageview = findViewById(R.id.imageview);
        // Tapping the zoomed picture hides it again; zoom is what shows it.
        imageview.setOnClickListener(v -> imageview.setVisibility(View.GONE));
        adapter = new SimplePagedListAdapterPaperWall();
        // The view model is scoped to this activity, so recycleload's later ViewModelProviders
        // call gets this same instance to invalidate.
        ViewModelProviders.of(this).get(PagingViewModelPaperWall.class).livePagedList.observe(this, adapter::submitList);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load uses the defaults: contentkind 1 and kind 0, the user's own works.
        recycleload();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /** Reads the wall's works (or collection) of the current kind, then pages them in again. */
    public void recycleload() {
        // The network read runs off the UI thread; every field and view update is posted back
        // through runOnUiThread.
        new Thread(() -> {
            try {
                JSONArray ja = new JSONObject(new String(App.getInstance().getByInputStream(new URL("http://" + Constants.domain + ":51701/list/"
                        + KINDS[contentkind - 1] + (kind == 1 ? "/collect" : "/user") + "?uid=" + uid).openStream()), "UTF-8")).getJSONArray("picnum");
                int[] numbers = new int[ja.length()];
                // A non-integer entry throws here and drops into the catch below, so recyclenumber
                // is never half filled.
                for (int i = 0; i < numbers.length; i++) {
                    numbers[i] = ja.getInt(i);
                }
                runOnUiThread(() -> {
                    recyclenumber = numbers;
                    // Submitting the empty list first clears the previous tab's rows before the
                    // invalidated source pages in again.
                    adapter.submitList(EmptyPagedList.getInstance());
                    ViewModelProviders.of(this).get(PagingViewModelPaperWall.class).invalidate();
                });
            } catch (Throwable e) {
                // Any failure, whether network, JSON or index, only shows a toast; recyclenumber
                // and the list keep their old contents.
                runOnUiThread(() -> App.getInstance().inform_toast(PaperWall.this, "加载失败"));
            }
        }).start();
    }

    /**
     * Both selectors are set before reloading, because recycleload's thread reads them when it
     * builds the URL.
     */
    private void show(int contentkind, int kind) {
        this.contentkind = contentkind;
        this.kind = kind;
        recycleload();
    }

    /**
     * tuse, gouxian and paint each switch to the user's own works (kind 0) of one contentkind.
     */
    public void tuse(View v) {
        show(1, 0);
    }

    public void gouxian(View v) {
        show(2, 0);
    }

    public void paint(View v) {
        show(3, 0);
    }

    /**
     * Keeps the current contentkind and switches to the collection (kind 1).
     */
    public void collect(View v) {
        show(contentkind, 1);
    }

    public void zoom(int picnum, boolean weimu, String paper_kind) {
        // The cached picture's folder is chosen by contentkind - 1; for example, contentkind 3
        // with picnum 42 gives <sd>/zuixinjianbi/42/data, and nothing is shown if that file is
        // missing.
        File file = new File(Index.getSDPath() + "/" + new String[]{"zuixintuse", "zuixingx", "zuixinjianbi"}[contentkind - 1] + "/" + picnum + "/data");
        if (file.exists()) {
            App.getInstance().zoompicture(this, file, imageview, true, weimu);
        }
    }

    /** Takes the work out of the collection. */
    public void recyclecollect(int picnum) {
        // Passes status 0; tjjbzd passes 1. The reload runs only when collect returns true, which
        // happens only once the sign-in check has passed.
        if (WorkActions.collect(this, contentkind, picnum, 0)) {
            recycleload();
        }
    }

    /** Deletes one of the owner's works. */
    public void deletefxdebug(int picnum) {
        com.ixtezo.internet.ICallBack done = new com.ixtezo.internet.ICallBack() {
            @Override
            public <T> void callback(T t) {
                // A null result counts as a failure; only a ResultBean carrying VERIFY_ERR_SUCCESS
                // reloads the list.
                boolean ok = t != null && ((com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean) t).getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS;
                App.getInstance().inform_toast(PaperWall.this, ok ? "删除成功" : "删除失败");
                if (ok) {
                    recycleload();
                }
            }
        };
        // The endpoint is chosen by contentkind, and any value other than 1 or 2 goes to
        // deletePaint; the request carries the signed-in Index.uid and App.token, not the wall's
        // uid.
        if (contentkind == 1) {
            HttpServer.deleteTuse(Index.uid, App.token, picnum, done);
        } else if (contentkind == 2) {
            HttpServer.deleteGouxian(Index.uid, App.token, picnum, done);
        } else {
            HttpServer.deletePaint(Index.uid, App.token, picnum, done);
        }
    }

    /**
     * The three recycle*fb methods all delete through deletefxdebug with the current contentkind.
     */
    public void recycletusefb(int picnum) { deletefxdebug(picnum); }

    public void recyclegxfb(int picnum) { deletefxdebug(picnum); }

    public void recyclejianbifb(int picnum) { deletefxdebug(picnum); }

    /**
     * Row taps open the work's page; the gx and paint variants below force contentkind 2 and 3
     * whatever tab is shown.
     */
    public void tiaozhuanpic(int picnum) { WorkActions.open(this, contentkind, picnum); }

    public void tjjbgxhf(int picnum) { WorkActions.open(this, contentkind, picnum); }

    public void tjjbgxhfgx(int picnum) { WorkActions.open(this, 2, picnum); }

    public void tjjbgxhfpaint(int picnum) { WorkActions.open(this, 3, picnum); }

    public void tjtougaohf(int number) { WorkActions.open(this, contentkind, number); }

    /**
     * Opens jianbinumber as a contentkind 3 work; number is not passed on.
     */
    public void gotovideo(int number, int jianbinumber) { WorkActions.open(this, 3, jianbinumber); }

    public void tjjbtzuid(String uid) { WorkActions.user(this, uid); }

    public void tjjbuidarray(String[] uidarray, String[] kongjian) { WorkActions.users(this, uidarray, kongjian); }

    /**
     * Returns WorkActions.follow's answer: false when not signed in or when the uid is the user's
     * own or empty.
     */
    public boolean tjjbcenter(String uid, ImageButton button) { return WorkActions.follow(this, uid); }

    public boolean tjjbzd(int picnum) { return WorkActions.collect(this, contentkind, picnum, 1); }

    public void recommendother(int picnum) { WorkActions.recommend(this, contentkind, picnum); }

    /**
     * sharezptuse always allows take-home; sharezppaint passes only its baozou flag on.
     */
    public void sharezptuse(int picnum) { WorkActions.options(this, contentkind, picnum, true); }

    public void sharezppaint(int picnum, boolean baozou, boolean cangouxian, String uid, boolean own) { WorkActions.options(this, contentkind, picnum, baozou); }

    public void gotochallenge(int challengenum) { WorkActions.challenge(this, challengenum); }

    /**
     * Floats "+n" at (x, y) unless animations are switched off in App.
     */
    public void tangguoanimation(int x, int y, int n) { WorkActions.candy(this, x, y, n); }
}
