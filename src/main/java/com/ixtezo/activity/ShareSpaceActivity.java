/*
 * Shows the slots that the user named by the "uid" extra has filled for one content kind, and lets
 * the viewer download a slot's files or delete a slot. initData fills mySlotBeans, which is the
 * list SpaceRvAdapter draws. Row child clicks go to deleteDialog, dawnloadPic or an image popup. A
 * delete changes the list, sum and haveDelete, and back() returns haveDelete to the caller with
 * result code 102. A download runs only for content kind 2: it reserves a numbered folder, checks
 * the share info, then Mytask saves five files in the background while the inherited progress
 * dialog stays open.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.sharegxadapters.SpaceRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.sharegxbeans.ImgUrlBean;
import com.ixtezo.internet.bean.sharegxbeans.MySlotBean;
import com.ixtezo.internet.bean.sharegxbeans.ShareSlotBean;
import com.ixtezo.internet.bean.sharegxbeans.shareInfoBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.other.popupwindow.ImgShowPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.ixtezo.internet.ReturnCode;

public class ShareSpaceActivity extends BaseActivity {
    @BindView(R.id.sharespace_rv)
    RecyclerView sharespaceRv;
    @BindView(R.id.sharespace_sum)
    TextView sharespaceSum;
    @BindView(R.id.sharespace_ll)
    LinearLayout sharespaceLl;
    @BindView(R.id.sharespace_title)
    TextView sharespaceTitle;
    /**
     * Kept so back() can send the same Intent back with the haveDelete extra added.
     */
    private Intent intent;
    /**
     * The same list instance is passed to the adapter, so entries appended in initData appear
     * after notifyDataSetChanged, and spaceRvAdapter.remove takes rows out of it.
     */
    private ArrayList<MySlotBean> mySlotBeans;
    private SpaceRvAdapter spaceRvAdapter;
    /**
     * Taken from the "uid" extra and sent with every slot, share-info and delete request.
     */
    private String uidtarget;
    /**
     * Counts the used slots: initData adds one per used slot and each successful delete subtracts
     * one. The summary text is built from it.
     */
    private int sum=0;
    /**
     * Set from the "contentKind" extra, defaulting to 0. It picks the title, which image URL the
     * popup shows and whether downloading does anything, and it is passed to getSlot and
     * deleteShare.
     */
    private int contentKind=0;
    /**
     * Becomes true after any successful delete and stays true, so the caller learns whether it
     * should reload.
     */
    private boolean haveDelete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_space);
        // Views must be bound before initView, which sets text on them and attaches the adapter.
        ButterKnife.bind(this);
        intent=getIntent();
        // Both extras are read before initView because initView and initData use uidtarget and
        // contentKind.
        uidtarget=intent.getStringExtra("uid");
        contentKind=intent.getIntExtra("contentKind",0);
        initView();
    }
    private void initView(){
        if(contentKind==2){
            sharespaceTitle.setText("勾线 (左滑删除)");
        }
        haveDelete=false;
        mySlotBeans=new ArrayList<>();
        sharespaceRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the empty list before initData runs, so the callback's
        // notifyDataSetChanged has an adapter to refresh.
        spaceRvAdapter=new SpaceRvAdapter(R.layout.sharespace_rv_item,mySlotBeans);
        initData();
        sharespaceRv.setAdapter(spaceRvAdapter);
        spaceRvAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row has three clickable children: the swipe-menu delete button, the
                // download button and the image, which opens a centred popup.
                switch (view.getId()){
                    case R.id.right_delete:
                        deleteDialog(position);
                        break;
                    case R.id.gx_download:
                        dawnloadPic(position);
                        break;
                    case R.id.gx_img:
                        // Kind 2 rows show the gxImg URL; every other kind shows the zhImg URL.
                        if(contentKind==2){
                            new ImgShowPopwindow(ShareSpaceActivity.this,mySlotBeans.get(position).getGximgurl()).showAtLocation(sharespaceLl, Gravity.CENTER,0,0);
                        }else{
                            new ImgShowPopwindow(ShareSpaceActivity.this,mySlotBeans.get(position).getZhimgUrl()).showAtLocation(sharespaceLl, Gravity.CENTER,0,0);
                        }
                        break;
                }
            }
        });
    }

    private void dawnloadPic(int position) {
        // Any earlier progress dialog is cancelled first, so only one is shown at a time.
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = App.getInstance().dialogshow(this, dialog, "正在下载~~<（￣▽￣）>");
        if(contentKind==2){
            File file=new File(Index.getSDPath()+"//gougao/");
            int max=0;
            //创建需要的文件夹
            if(file.exists()){
                // Only entries whose names parse as integers count. Other names throw and are
                // skipped, so folders "1", "3" and "tmp" give max = 3.
                String[] list = file.list();//遍历gougao的文件名，获取序号最大的
                for(int i=0;i<list.length;i++){
                    try {
                        int now=Integer.parseInt(list[i]);
                        if(max<now)max=now;
                    }catch (Throwable e){

                    }
                }
            }

            File file2=new File(Index.getSDPath()+"//gougao/"+(max+1));
            // Moves forward until gougao/(max+1) is free. With max = 3 and no folder "4", the loop
            // does not run and the new folder is 4.
            while(file2.exists()){
                max++;
                file2=new File(Index.getSDPath()+"//gougao/"+(max+1));
            }

            // mkdirs creates gougao itself when it is missing, along with the numbered folder.
            new File(Index.getSDPath()+"//gougao/"+(max+1)).mkdirs();
            final int picnum=max+1;
            // Builds five downloads for the chosen slot's number. Each request carries uid, token
            // and uidtarget, and each is saved under the new folder as data, data2, c.txt, data4
            // or data6.
            final List<ImgUrlBean> imgBeans=new ArrayList<>();
            imgBeans.add(new ImgUrlBean("http://www.app.example:51702/pic/gouxian_share/shilidata"+"?uid="+Index.uid+"&token="+ App.token+"&uidtarget="+uidtarget+"&number="+mySlotBeans.get(position).getNumber(),"//gougao/"+picnum+"/data",picnum));
            imgBeans.add(new ImgUrlBean("http://www.app.example:51702/pic/gouxian_share/xiangaodata"+"?uid="+Index.uid+"&token="+ App.token+"&uidtarget="+uidtarget+"&number="+mySlotBeans.get(position).getNumber(),"//gougao/"+picnum+"/data2",picnum));
            imgBeans.add(new ImgUrlBean("http://www.app.example:51702/data/gouxian_share/playback"+"?uid="+Index.uid+"&token="+ App.token+"&uidtarget="+uidtarget+"&number="+mySlotBeans.get(position).getNumber(),"//gougao/"+picnum+"/c.txt",picnum));
            imgBeans.add(new ImgUrlBean("http://www.app.example:51702/pic/gouxian_share/fengedata"+"?uid="+Index.uid+"&token="+ App.token+"&uidtarget="+uidtarget+"&number="+mySlotBeans.get(position).getNumber(),"//gougao/"+picnum+"/data4",picnum));
            imgBeans.add(new ImgUrlBean("http://www.app.example:51702/pic/gouxian_share/shangsedata"+"?uid="+Index.uid+"&token="+ App.token+"&uidtarget="+uidtarget+"&number="+mySlotBeans.get(position).getNumber(),"//gougao/"+picnum+"/data6",picnum));
            // The share info is fetched first, and the files are queued only when it returns
            // success.
            HttpServer.getShareInfo(Index.uid, App.token, uidtarget, mySlotBeans.get(position).getNumber(), new ICallBack() {
                @Override
                public <T> void callback(T data) {
                    shareInfoBean back =(shareInfoBean) data;
                    // A null result and a non-success code are handled the same way: the dialog
                    // closes and a failure toast appears.
                    if(back==null){
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        Toast.makeText(ShareSpaceActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(back.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        // The action count and usage time are not written into a file. Each is
                        // stored as the name of an empty folder under action/ and usetime/.
                        new File(Index.getSDPath()+"//gougao/"+picnum+"/action/"+back.getActioncount()).mkdirs();
                        new File(Index.getSDPath()+"//gougao/"+picnum+"/usetime/"+back.getTime()).mkdirs();
                        Log.i("onPostExecute", "callback: 下载完成");
                        // The dialog stays open; Mytask.onPostExecute closes it after the last
                        // file.
                        new Mytask().execute(imgBeans);
                    }else{
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        Toast.makeText(ShareSpaceActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else if (dialog != null) {
            dialog.cancel();
        }
    }

    private void deleteDialog(int position){
        // Closes the row's open swipe menu before the confirmation dialog appears. The same
        // position is passed on to deleteShareGx when the user confirms.
        EasySwipeMenuLayout esl= (EasySwipeMenuLayout) spaceRvAdapter.getViewByPosition(sharespaceRv,position,R.id.es);
        esl.resetStatus();
        new AlertDialog.Builder(ShareSpaceActivity.this).setTitle("提示")
                .setMessage("确定要删除吗？")
                .setIcon(R.drawable.logosmall)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确定按钮事件
                       deleteShareGx(position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private void deleteShareGx(int position){
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = App.getInstance().dialogshow(this, dialog, "正在删除~~<（￣▽￣）>");
        HttpServer.deleteShare(Index.uid, App.token, uidtarget, contentKind, mySlotBeans.get(position).getNumber(), new ICallBack() {
            @Override
            public <T> void callback(T data) {
                // A null result and a non-success code both show the same network-failure toast.
                ResultBean result=(ResultBean)data;
                if(result==null){
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    Toast.makeText(ShareSpaceActivity.this,"删除失败,请检查网络设置",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(result.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    haveDelete=true;
                    // BaseQuickAdapter.remove updates both the backing list and the RecyclerView.
                    // sum is then lowered so the summary matches, out of the 8 slots the text
                    // reports.
                    spaceRvAdapter.remove(position);
                    sum--;
                    sharespaceSum.setText("有8个存储位置，目前已经使用了"+sum+"个");
                    Toast.makeText(ShareSpaceActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                }else{
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    Toast.makeText(ShareSpaceActivity.this,"删除失败,请检查网络设置",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The result holds parallel lists, date, title and use, indexed by slot. Each slot whose use
     * flag is true becomes a MySlotBean numbered i+1. For example, use = [true, false, true] adds
     * slots 1 and 3 and sets sum to 2. An empty date list leaves the screen unchanged, and any
     * exception in the callback is swallowed.
     */
    private void initData() {
        HttpServer.getSlot(Index.uid, App.token, uidtarget, contentKind, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try {
                    ShareSlotBean result =(ShareSlotBean) data;
                    if(result==null)return;
                    if(result!=null&&!result.getDate().isEmpty()){
                        for(int i=0;i<result.getUse().size();i++){
                            if(result.getUse().get(i)){
                                sum++;
                                mySlotBeans.add(new MySlotBean(result.getDate().get(i),result.getTitle().get(i),uidtarget,i+1,contentKind));
                            }
                        }
                        spaceRvAdapter.notifyDataSetChanged();
                        sharespaceSum.setText("有8个存储位置，目前已经使用了"+sum+"个");
                    }
                }catch (Throwable e){

                }
            }
        });
    }
    public void back(View view){
        // The extra goes on the Intent this activity was started with, and result code 102 marks
        // the return from this screen.
        intent.putExtra("haveDelete",haveDelete);
        setResult(102,intent);
        finish();
        // The exit animation is set immediately after finish() so it applies to this transition.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key goes through back() so the haveDelete result is always set. Returning
            // true consumes the event; the null view is never read.
            back(null);
            return true;
        } else {
            // 让类型是其他按键的事件继续执行
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Returns a File at Index.getSDPath() followed by pic.
     */
    private static File createStableImageFile(String pic) {
        File directory = App.getInstance().getFilesDir();//在包名文件目录下
        return new File(Index.getSDPath()+pic);
    }
    /**
     * Saves each ImgUrlBean in list order off the UI thread, writing to Index.getSDPath() plus its
     * file name. onPostExecute runs on the UI thread, closes the dialog and always shows the
     * success toast once the loop finishes.
     */
    private class Mytask extends AsyncTask<List<ImgUrlBean>,Integer,String> {

        @Override
        protected String doInBackground(List<ImgUrlBean>... lists) {
            List<ImgUrlBean> imgBeans=lists[0];
            for(int i=0;i<imgBeans.size();i++){
                App.getInstance().loadImgSaveToLocal(imgBeans.get(i).getUrl(),Index.getSDPath()+imgBeans.get(i).getFileName());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("onPostExecute", "onPostExecute: 下载完成");
            if (dialog != null) {
                dialog.cancel();
            }
            Toast.makeText(ShareSpaceActivity.this,"下载成功，请去相应本地列表查看",Toast.LENGTH_SHORT).show();
        }
    }
}
