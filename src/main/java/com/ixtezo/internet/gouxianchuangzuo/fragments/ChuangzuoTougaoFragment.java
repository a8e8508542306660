/*
 * Shows the user's painting submissions in a two-column staggered grid and lets them read the
 * reply, open the proof image, or withdraw a submission. When the activity is created, initRv
 * builds the empty lists and the adapter that reads them. initData then fetches the submissions
 * from the server and fills those same lists in place before notifying the adapter. The beans, the
 * picture numbers and the two URL lists are meant to share indexes, so a click position from the
 * adapter picks the matching entry in each. Withdrawing asks for confirmation, calls the server
 * and, on success, removes the entry from the adapter and from the fragment's lists.
 */
package com.ixtezo.internet.gouxianchuangzuo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.ixtezo.internet.gouxianchuangzuo.adapters.ChanggaoRvAdapter;
import com.ixtezo.internet.gouxianchuangzuo.beans.ChuangzuoTougaoBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.util.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuangzuoTougaoFragment extends Fragment implements ChanggaoRvAdapter.OnItemClickListener{
    /**
     * Session identity copied from Index and App in onActivityCreated; it is sent with the list
     * request, the withdraw request and every picture URL built here.
     */
    private String uid,token;
    private GougaoDeletePopwindow gougaoDeletePopwindow;
    private FrameLayout mainview;
    private ChanggaoRvAdapter changgaoRvAdapter;
    /**
     * Backing list handed to the adapter. initData fills this same instance in place, so the
     * adapter sees new items without being rebuilt.
     */
    private ArrayList<ChuangzuoTougaoBean.DataBean> chuangzuoTougaoBeans;
    /**
     * Thumbnail URLs, which go to the adapter, and proof-image URLs, which are opened on click.
     * Both are built one per picture number, in picnum order.
     */
    private ArrayList<String> chuanggaoPic,zhengmingPic;
    /**
     * Server-side picture numbers, one per submission, used as the id when withdrawing and as the
     * number parameter in picture URLs. It is set only when the list response arrives, so it is
     * null before that.
     */
    private List<Integer> picnum;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_chuangzuo_tougao, container,false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uid = Index.uid;
        token = App.token;
        // initRv must run before initData, because the initData callback writes into the lists and
        // adapter that initRv creates.
        initRv();
        initData();
    }

    private void initRv() {
        View view=getView();
        chuangzuoTougaoBeans=new ArrayList<>();
        chuanggaoPic = new ArrayList<>();
        zhengmingPic=new ArrayList<>();

        //占位图
        ImageButton blank=view.findViewById(R.id.blank);
        // The placeholder is two thirds of the width held by Index and keeps a 750:640 ratio. For
        // example, a width of 1080 gives 720 wide and 720 / 1.171875 = 614.4, truncated to 614
        // high.
        ViewGroup.LayoutParams params=blank.getLayoutParams();
        params.width = Index.getinstance().width*2/3; // 设置宽
        //占位图 宽：高
        params.height = (int)(params.width/(750/640f));
        blank.setLayoutParams(params);
        blank.setMaxWidth(params.width);
        blank.setMaxHeight(params.height);
        blank.setVisibility(View.GONE);

        RecyclerView rvList= view.findViewById(R.id.chuangzuo_rv);
        mainview= view.findViewById(R.id.mainview);

        //设置布局管理器
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvList.setLayoutManager(staggeredGridLayoutManager);
        // With GAP_HANDLING_NONE the layout manager does not shift items between columns on its
        // own to close gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //设置为瀑布流，子项等宽不等高
        rvList.setItemAnimator(new DefaultItemAnimator());

        // Screen width in pixels from the default display, passed to the adapter.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        //设置适配器
        rvList.setAdapter(changgaoRvAdapter=new ChanggaoRvAdapter(chuangzuoTougaoBeans,chuanggaoPic,getContext(),width));
        rvList.addItemDecoration(new MyUtils.SpacesItemDecoration(10));

        changgaoRvAdapter.setOnItemClickListener(this);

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
        // Only uid and token are sent; no page parameter is passed, so one response carries the
        // whole list.
        Map<String,String> only_map = new HashMap<>();
        only_map.put("uid",uid);
        only_map.put("token",token);
        View view=getView();
        RecyclerView chuangzuo_rv= view.findViewById(R.id.chuangzuo_rv);
        HttpServer.getChuangzuoData(only_map, new ICallBack() {
            @Override
            public <T> void callback(T obj) {
                try {
                    // A response of the wrong type throws ClassCastException, which the catch
                    // below turns into the load-failure toast; a null response is ignored without
                    // feedback.
                    ChuangzuoTougaoBean data = (ChuangzuoTougaoBean) obj;
                    if (data==null) return;
                    List<ChuangzuoTougaoBean.DataBean> databean=data.getData();
                    picnum=data.getPicnum();
                    // An empty picnum hides the grid and shows the placeholder image; otherwise
                    // the placeholder image is cleared and hidden and the grid is shown.
                    if(picnum.size()==0){
                        chuangzuo_rv.setVisibility(View.GONE);
                        ImageButton blank=view.findViewById(R.id.blank);
                        blank.setImageResource(R.drawable.blanktougao);
                        blank.setVisibility(View.VISIBLE);
                    }else{
                        ImageButton blank=view.findViewById(R.id.blank);
                        blank.setImageBitmap(null);
                        blank.setVisibility(View.GONE);
                        chuangzuo_rv.setVisibility(View.VISIBLE);
                    }
                    // Each URL carries uid, token and the picture number as query parameters.
                    // Picture number 7 gives .../pic/paint_contribute?uid=..&token=..&number=7,
                    // plus the same URL under /proof.
                    for(int i=0;i<picnum.size();i++){
                        chuanggaoPic.add("http://"+ Constants.domaincdn + "/pic/paint_contribute"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(i));
                        zhengmingPic.add("http://"+ Constants.domaincdn + "/pic/paint_contribute/proof"
                                +"?uid="+uid
                                +"&token="+ token
                                +"&number="+picnum.get(i));
                    }
                    // Items are appended to the lists, which start empty from initRv.
                    chuangzuoTougaoBeans.addAll(databean);
                    changgaoRvAdapter.notifyDataSetChanged();
                } catch (Throwable throwable) {
                    // getContext() returns null once the fragment is detached, so the toast is
                    // skipped in that case.
                    if (getContext() != null) {
                        Toast.makeText(getContext(),"加载失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void onClick( View view,  ChanggaoRvAdapter.ViewName viewName, int position) {
        // Dispatches on the id of the clicked child view; viewName is not read.
        switch(view.getId()){
            case R.id.cz_rv_message:
                initMesPop(position);
                break;
            case R.id.cz_rv_chehui:
                // The picture number at the clicked position is the id sent to the server.
                deleteChuanggao(picnum.get(position),position);
                break;
            case R.id.cz_rv_zhengmingtu:
                MyUtils.ShowBigPicDialog(getContext(), zhengmingPic.get(position));
                break;
            default:
                break;
        }
    }
    //显示作者回复
    private void initMesPop(int position) {
        // A reply title that contains 正在审核 only shows a notice. Any other title opens a dialog
        // showing the reply title and content.
        if((chuangzuoTougaoBeans.get(position).getReply_title()).contains("正在审核")){
            App.getInstance().inform((Activity) getContext(),"投稿正在审核中");
        }else{
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder((Activity)getContext());
            alertdialogbuilder.setTitle(chuangzuoTougaoBeans.get(position).getReply_title()).setIcon(R.drawable.logosmall).setMessage(chuangzuoTougaoBeans.get(position).getReply_content())
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
    //删除投稿
    private void deleteChuanggao(Integer cid,int position) {
        // Nothing is sent until the user confirms; cancelling only dismisses the dialog.
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder((Activity)getContext());
        alertdialogbuilder.setTitle("撤回投稿").setIcon(R.drawable.logosmall).setMessage("确定要撤回投稿吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpServer.deleteChuangGao(uid,token,cid, new ICallBack() {
                            @Override
                            public <T> void callback(T obj) {
                                try {
                                    ResultBean data = (ResultBean) obj;
                                    if (data==null) return;
                                    // On success, the adapter removes the item, and picnum and
                                    // zhengmingPic drop the same index. Because position is an
                                    // int, List.remove removes by index, not by value.
                                    if( data.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                                        changgaoRvAdapter.removeData(position);
                                        picnum.remove(position);
                                        zhengmingPic.remove(position);
                                    }else{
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
