/*
 * Shows the user's line-art submissions in a two-column staggered grid. For each item it offers
 * viewing the reply, downloading the submission into a new numbered local draft folder, or
 * withdrawing it. initRv creates the empty lists and the adapter bound to them, and initData then
 * fetches the submissions and fills those lists in place. Beans, picnum and the thumbnail URLs
 * share indexes, so an adapter click position picks the matching entry in each. A download picks
 * an unused folder under gougao, fetches four files on a background thread and unzips one of them.
 * Withdrawing asks for confirmation, calls the server and removes the item on success.
 */
package com.ixtezo.internet.gouxianchuangzuo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.internet.gouxianchuangzuo.GougaoDeletePopwindow;
import com.ixtezo.internet.gouxianchuangzuo.adapters.GougaoRvAdapter;
import com.ixtezo.internet.gouxianchuangzuo.beans.GouxianTougaoBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.util.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GouxianTougaoFragment extends Fragment implements GougaoRvAdapter.OnItemClickListener{
    /**
     * Session identity copied from Index and App in onActivityCreated; it is sent with each
     * request and in each URL built here.
     */
    private String uid,token;
    private GougaoDeletePopwindow gougaoDeletePopwindow;
    private FrameLayout mainview;
    private GougaoRvAdapter gougaoRvAdapter;
    /**
     * Backing list shared with the adapter and filled in place by initData.
     */
    private ArrayList<GouxianTougaoBean.DataBean> gouxianTougaoBeans;
    /**
     * Thumbnail URLs, one per picture number, in picnum order.
     */
    private ArrayList<String> gougaoPic;
    /**
     * Server-side picture numbers. They serve as the withdraw id and as the number parameter for
     * thumbnails and downloads. This list is null until the list response arrives.
     */
    private List<Integer> picnum;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_gougao, container,false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uid = Index.uid;
        token = App.token;
        // initRv must come first, because the initData callback adds to the lists and notifies the
        // adapter that initRv creates.
        initRv();
        initData();
    }

    private void initRv() {
        View view=getView();
        gouxianTougaoBeans=new ArrayList<>();
        gougaoPic = new ArrayList<>();
        //占位图
        ImageButton blank=view.findViewById(R.id.blank);
        // Same sizing as the painting list: the placeholder is two thirds of the Index width, with
        // height = width * 640 / 750, truncated.
        ViewGroup.LayoutParams params=blank.getLayoutParams();
        params.width = Index.getinstance().width*2/3; // 设置宽
        //占位图 宽：高
        params.height = (int)(params.width/(750/640f));
        blank.setLayoutParams(params);
        blank.setMaxWidth(params.width);
        blank.setMaxHeight(params.height);
        blank.setVisibility(View.GONE);

        RecyclerView rvList= view.findViewById(R.id.gouxiantougao_rv);
        mainview= view.findViewById(R.id.mainview);

        //设置布局管理器
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvList.setLayoutManager(staggeredGridLayoutManager);
        // GAP_HANDLING_NONE keeps the layout manager from shifting items between columns by
        // itself.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //设置为瀑布流，子项等宽不等高
        rvList.setItemAnimator(new DefaultItemAnimator());

        // Screen width in pixels, passed to the adapter.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        //设置适配器
        rvList.setAdapter(gougaoRvAdapter=new GougaoRvAdapter(gouxianTougaoBeans,gougaoPic,getContext(),width));
        rvList.addItemDecoration(new MyUtils.SpacesItemDecoration(10));

        gougaoRvAdapter.setOnItemClickListener(this);

        //解决item交错问题
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                staggeredGridLayoutManager.invalidateSpanAssignments();
            }
        });
    }

    //获取投稿列表数据
    private void initData() {
        // Only uid and token are sent, so one response carries the whole list.
        Map<String,String> only_map = new HashMap<>();
        only_map.put("uid",uid);
        only_map.put("token",token);
        View view=getView();
        RecyclerView chuangzuo_rv= view.findViewById(R.id.gouxiantougao_rv);
        HttpServer.getGouxianData(only_map, new ICallBack() {
            @Override
            public <T> void callback(T obj) {
                try {
                    // A wrong response type throws ClassCastException and ends in the load-failure
                    // toast; a null response is ignored.
                    GouxianTougaoBean data = (GouxianTougaoBean) obj;
                    if (data==null) return;
                    List<GouxianTougaoBean.DataBean> databean=data.getData();
                    picnum=data.getPicnum();
                    // No picture numbers means the grid is hidden and the line-art placeholder is
                    // shown; otherwise the placeholder is cleared and the grid is shown.
                    if(picnum.size()==0){
                        chuangzuo_rv.setVisibility(View.GONE);
                        ImageButton blank=view.findViewById(R.id.blank);
                        blank.setImageResource(R.drawable.blankgouxiantougao);
                        blank.setVisibility(View.VISIBLE);
                    }else{
                        ImageButton blank=view.findViewById(R.id.blank);
                        blank.setImageBitmap(null);
                        blank.setVisibility(View.GONE);
                        chuangzuo_rv.setVisibility(View.VISIBLE);
                    }
                    // Only the lunkuodata image is used as a thumbnail. For picture number 7 the
                    // URL ends with ?uid=..&token=..&number=7.
                    for(int i=0;i<picnum.size();i++){
                        gougaoPic.add("http://"+ Constants.domaincdn + "/pic/gouxian_contribute/lunkuodata"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(i));
                    }
                    // Appended to the list that initRv created empty.
                    gouxianTougaoBeans.addAll(databean);
                    gougaoRvAdapter.notifyDataSetChanged();
                } catch (Throwable throwable) {
                    // Skipped once the fragment is detached and getContext() returns null.
                    if (getContext() != null) {
                        Toast.makeText(getContext(),"加载失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void onClick( View view,  GougaoRvAdapter.ViewName viewName, int position) {
        // Only the message and withdraw ids are handled; other clicks fall through.
        switch(view.getId()){
            case R.id.gx_rv_message:
                initMesPop(position);
                break;
            case R.id.gx_rv_chehui:
                // The picture number at the clicked position becomes the withdraw id.
                deleteGougao(picnum.get(position),position);
                break;
            default:
                break;
        }
    }

    //显示选项
    private void initMesPop(int position) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder((Activity)getContext());
        // Item 0 shows the reply and item 1 downloads the submission; the index of the chosen item
        // arrives as which.
        final String[] operation = {
                "查看回复",
                "下载到本地草稿"
        };
        alertdialogbuilder.setTitle("操作").setIcon(R.drawable.logosmall).setItems(operation, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    // The reply title and content are passed to App.inform. Unlike the painting
                    // list, no in-review check is done here.
                    App.getInstance().inform((Activity) getContext(),gouxianTougaoBeans.get(position).getReply_title(),gouxianTougaoBeans.get(position).getReply_content());
                }else{
                    Log.e("downloadgx","1");
                    //遍历文件夹，获得下载目录
                    int filename=1;
                    File flag = new File( Index.getSDPath() + "//gougao/" );
                    if(flag.exists()){
                        String[] dirs=flag.list();
                        for(int i=0;i<dirs.length;i++){
                            try{
                                int name=Integer.parseInt(dirs[i]);
                                if(filename<name){
                                    filename=name;
                                }
                            }catch (Throwable t) {
                            }
                        }
                    }
                    // The new folder is one past the largest number. Names 1, 3 and tmp give 4,
                    // and an empty folder gives 2. The loop then keeps stepping while a file or
                    // folder with that name already exists.
                    filename++;
                    flag = new File(Index.getSDPath() + "//gougao/" + filename );
                    while(flag.exists()){
                        filename++;
                        flag = new File(Index.getSDPath() + "//gougao/" + filename );
                    }
                    final File outputFile = new File(Index.getSDPath() + "//gougao/" + filename );
                    // mkdirs also creates the gougao directory and any other missing parents.
                    outputFile.mkdirs();
                    // Copied into a final local so the lambda below can read it.
                    final int finaloutputfile = filename;
                    // Network and file work run off the main thread. The lunkuodata, shilidata,
                    // fengedata and playback resources are saved as data2, data, data4 and c2.txt
                    // inside the new folder, all for the picture number at the captured position.
                    new Thread(()->{
                        App.getInstance().loadImgSaveToLocal( "http://"+ Constants.domaincdn + "/pic/gouxian_contribute/lunkuodata"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(position),Index.getSDPath() + "//gougao/" + finaloutputfile + "/data2");

                        App.getInstance().loadImgSaveToLocal( "http://"+ Constants.domaincdn + "/pic/gouxian_contribute/shilidata"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(position),Index.getSDPath() + "//gougao/" + finaloutputfile + "/data");

                        App.getInstance().loadImgSaveToLocal( "http://"+ Constants.domaincdn + "/pic/gouxian_contribute/fengedata"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(position),Index.getSDPath() + "//gougao/" + finaloutputfile + "/data4");

                        App.getInstance().loadImgSaveToLocal( "http://"+ Constants.domaincdn + "/data/gouxian_contribute/playback"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(position),Index.getSDPath() + "//gougao/" + finaloutputfile + "/c2.txt");

                        // When c2.txt was written, its bytes are read in full, passed to
                        // App.unZip, and the result is written to c.txt in the same folder.
                        if(new File(Index.getSDPath() + "//gougao/" + finaloutputfile + "/c2.txt").exists()){
                            //解压缩playback
                            try {
                                // Try-with-resources closes both streams even when reading,
                                // unzipping or writing throws.
                                try (FileInputStream fis=new FileInputStream(new File(Index.getSDPath() + "//gougao/" + finaloutputfile + "/c2.txt"))) {
                                    byte[] tempbytes2 = App.getInstance().getByInputStream(fis);
                                    byte[] play2 = App.getInstance().unZip(tempbytes2);
                                    try (FileOutputStream faos=new FileOutputStream(new File(Index.getSDPath() + "//gougao/" + finaloutputfile + "/c.txt"))) {
                                        faos.write(play2, 0, play2.length);
                                    }
                                }
                            } catch (Throwable throwable) {
                                // Any failure while reading, unzipping or writing shows the
                                // failure message and returns before the success message.
                                App.getInstance().inform_toast(getActivity(),"下载失败，请重试");
                                return;
                            }
                        }

                        // Reached whenever no exception was thrown, including when c2.txt was not
                        // written.
                        App.getInstance().inform_toast(getActivity(),"下载成功");
                    }).start();
                }
            }
        });
        alertdialogbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertdialogbuilder.show();
    }

    //删除投稿
    private void deleteGougao(Integer cid, Integer position) {
        // Nothing is sent until the user confirms; cancel only dismisses.
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder((Activity)getContext());
        alertdialogbuilder.setTitle("撤回投稿").setIcon(R.drawable.logosmall).setMessage("确定要撤回投稿吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpServer.deleteGougao(uid,token,cid, new ICallBack() {
                            @Override
                            public <T> void callback(T obj) {
                                try {
                                    ResultBean data = (ResultBean) obj;
                                    if (data==null) return;
                                    // Success removes the item; a return code of 5 gets its own
                                    // message, and any other code gets the generic failure toast.
                                    if( data.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                                        gougaoRvAdapter.removeData(position);
                                        // position is an Integer here, so the (int) cast selects
                                        // List.remove(int), which removes by index. Without the
                                        // cast, remove(Object) would look for a matching value
                                        // instead.
                                        picnum.remove((int) position);
                                    }else if( data.getReturn_code()==5){
                                        Toast.makeText(getContext(),"成功入选的投稿不能撤回",Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        Toast.makeText(getContext(),"撤回失败，请重试",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Throwable throwable) {

                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .show();
    }

}
