/*
 * Shows one leaderboard as a single composed image: the board type comes from the fragment
 * arguments, a page of ten entries plus three top-slot avatars is loaded, and the results are
 * painted onto a background bitmap whose taps are hit-tested against the same layout. Loading
 * starts in initview and in the page and kind controls, which call requestRankData; its HTTP
 * callback fills the shared score, name and uid arrays and starts LoadAvatarsTask, whose
 * completion calls drawRankImage on the main thread. A socket-based RankRequestThread can fill the
 * same arrays and posts message 55 to the handler for drawing, and it also looks up a tapped user,
 * posting 243 or 244 so the handler opens the user page or shows an error. The arrays,
 * currentPage, spinnerIndex and myRank are fragment fields shared by these paths, so each new
 * request overwrites the previous page's data.
 */
package com.ixtezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.rank.RankBean;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.Userpage;
import com.ixtezo.internet.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜列表
 */
public class RankListFragment extends Fragment {

    /**
     * Stores the board type as a string argument; onCreate parses it with Integer.parseInt, so it
     * must hold a decimal integer such as "4", "13" or "14", the types drawRankImage gives named
     * titles.
     */
    public static RankListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captured in onCreateView and used for toasts, dialogs, analytics and spinner setup.
     */
    public Context context;
    public Unbinder unbinder;

    /**
     * rankKind is the raw argument string and rankType its parsed value; rankType picks the title,
     * the analytics kind and the request kind, and a value of 10 stops taps from opening user
     * pages.
     */
    public String rankKind;    //排行榜种类
    public int rankType;   //排行榜类型
    /**
     * Copied from the application in initview; the board view is laid out screenWidth-20 wide, and
     * the touch handler divides by that same width.
     */
    public int screenWidth,screenHeight;   //屏幕宽 高

    @BindView(R.id.spinner)
    public Spinner spinner;    //种类
    @BindView(R.id.spinner2)
    public Spinner spinner2;   //页码
    @BindView(R.id.yxzpforward)
    public ImageButton yxzpforward;    //前进
    @BindView(R.id.yxzpback)
    public ImageButton yxzpback;   //后退
    @BindView(R.id.phb)
    public ImageButton phb;    //排行榜
    @BindView(R.id.yxzpbackground)
    public ImageButton yxzpbackground; //背景按钮
    @BindView(R.id.yxzptext)
    public TextView yxzptext;  //背景文字

    /**
     * Shown while a tapped user's details load; dismissed when a board is drawn, when a board
     * request starts, when the handler gets 243 or 244, and in onDestroyView.
     */
    public ZLoadingDialog loadingDialog = null;

    /**
     * spinnerIndex is the kind spinner's selected position and is passed negated to kindKeywords;
     * currentPage is 1-based, so page p holds ranks (p-1)*10+1 to p*10. initview resets them to 0
     * and 1.
     */
    public int spinnerIndex = 1,currentPage=1;    //种类下标   当前页码

    /**
     * The running LoadAvatarsTask; it is cancelled before each new page or kind load and in
     * onDestroyView so a stale task does not draw over newer data.
     */
    public AsyncTask loadTask;
    /**
     * Slots 0 to 9 hold the current page's entries and slots 10 to 12 the three top-slot users
     * drawn at the head of the board; one index refers to the same user across userNames, avatars,
     * scores and userUids.
     */
    public String[] userNames = new String[20];//昵称
    public Bitmap[] avatars = new Bitmap[20];
    public int[] scores = new int[20];//数值
    public String[] userUids = new String[20];//uid

    /**
     * myRank stays -2 until a rank arrives, -1 means the user is not on the board, and any other
     * value is shown as the rank; extraValue is only read by the socket path for code 13 on page
     * 1.
     */
    public int myRank=-2,extraValue = 5;   //我的排名  属性值


    /**
     * 显示排行榜
     * @param type
     */
    public void drawRankImage(int type) {
        // Sizes the board view to the screen width minus 20 at a 720:1703 aspect ratio, e.g.
        // screenWidth 1080 gives 1060 wide and 1060*1703/720 = 2507 high with integer division.
        // All later drawing uses fixed pixel positions in the background bitmap, and the touch
        // handler maps taps back into a 720-wide space.
        ViewGroup.LayoutParams lp = phb.getLayoutParams();
        lp.width = screenWidth-20;
        lp.height = lp.width * 1703 / 720;
        phb.setLayoutParams(lp);
        phb.setMaxWidth(lp.width);phb.setMaxHeight(lp.height);
        //注册点击监听事件
        phb.setOnTouchListener(new ImageTouchListener());

        //友盟事件
        HashMap<String,String> map = new HashMap<>();
        // Only types 4, 13 and 14 add a kind attribute; any other type sends the event with an
        // empty map.
        if (type == 4){
            map.put("kind","zanweek");
        }else if (type==13){
            map.put("kind","popular");
        }else if (type==14){
            map.put("kind","support");
        }
        MobclickAgent.onEvent(context,"phb",map);

        Resources res = getResources();
        InputStream is = res.openRawResource(R.drawable.phb);
        // copy(..., true) yields a mutable bitmap, which the Canvas below needs in order to draw
        // into it; a failure closing the resource stream is ignored because decoding has already
        // finished.
        Bitmap mbitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
        try {
            is.close();
        } catch (IOException e) {
        }

        Canvas canvasTemp = new Canvas(mbitmap);
        // Anti-aliasing, dithering and bitmap filtering smooth the text and avatar bitmaps, which
        // are all scaled when drawn.
        Paint p = new Paint();
        p.setAlpha(255);
        p.setAntiAlias(true);//抗锯齿
        p.setDither(true); //防抖动
        p.setFilterBitmap(true);//对位图进行滤波处理

        // Title and metric label both follow the type; any other type gets a generic title and an
        // empty metric label.
        String txtSW;
        if(type==4){
            txtSW="本周作品获赞榜";//排行榜名称
        }else if(type==13){
            txtSW="人气排行榜";//排行榜名称
        }else if(type==14){
            txtSW="富豪排行榜";//排行榜名称
        }else{
            txtSW="排行榜";//排行榜名称
        }

        String rankStr = "";
        if (type==4) {
            rankStr = "本周发布作品获赞数";
        } else if (type == 13) {
            rankStr = "本周新增粉丝数";
        } else if(type == 14){
            rankStr = "本周充值糖果数";
        }

        //绘制排行榜标题 X190 Y275 高度50
        Bitmap mbitmap1 = App.getInstance().textToBitmap(txtSW, 0xFF7D2500, 0);
        // Scales the rendered title to a fixed height of 50 keeping its aspect ratio, anchored at
        // (190,275); e.g. a 300x60 text bitmap is drawn 250x50.
        Rect srcRect1 = new Rect(0, 0, mbitmap1.getWidth(),mbitmap1.getHeight());
        int height2 = 50;
        int width2 =  mbitmap1.getWidth() * height2 / mbitmap1.getHeight();
        Rect tarRect1 = new Rect(190,275, 190+width2,275+height2);
        canvasTemp.drawBitmap(mbitmap1, srcRect1, tarRect1, p);
        //绘制我的排名 高度28
        if(!(Index.loginbj!=2|Index.uid.equals(""))&&myRank!=-2){
            // -1 means the user is not on the board, so a status text takes the place of the rank
            // number.
            if (myRank==-1) {
                String text2 = "指标:"+rankStr+"   " + "状态：尚未入榜";//指标及状态
                Bitmap mbitmap3 = App.getInstance().textToBitmap(text2, 0xFF7D2500, 0);
                Rect srcRect3 = new Rect(0, 0, mbitmap3.getWidth(),mbitmap3.getHeight());
                height2 = 28;
                width2 =  mbitmap3.getWidth() * height2 / mbitmap3.getHeight();
                Rect tarRect3 = new Rect(110,369, 110+width2,369+height2);
                canvasTemp.drawBitmap(mbitmap3, srcRect3, tarRect3, p);
            }else{
                String text2 = "指标:"+rankStr+"  " + "我的排名："+myRank;//指标及排名
                Bitmap mbitmap3 = App.getInstance().textToBitmap(text2, 0xFF7D2500, 0);
                Rect srcRect3 = new Rect(0, 0, mbitmap3.getWidth(),mbitmap3.getHeight());
                height2 = 28;
                width2 =  mbitmap3.getWidth() * height2 / mbitmap3.getHeight();
                Rect tarRect3 = new Rect(110,369, 110+width2,369+height2);
                canvasTemp.drawBitmap(mbitmap3, srcRect3, tarRect3, p);
            }
        }else{
            String text2 = "指标:"+rankStr+"  " + "状态：未登录";//指标及状态
            Bitmap mbitmap3 = App.getInstance().textToBitmap(text2, 0xFF7D2500, 0);
            Rect srcRect3 = new Rect(0, 0, mbitmap3.getWidth(),mbitmap3.getHeight());
            height2 = 28;
            width2 =  mbitmap3.getWidth() * height2 / mbitmap3.getHeight();
            Rect tarRect3 = new Rect(110,369, 110+width2,369+height2);
            canvasTemp.drawBitmap(mbitmap3, srcRect3, tarRect3, p);
        }

        //绘制排行榜内容
        try{
            //头像 X298 Y505 尺寸64*64
            if(avatars[10] != null){
                // Slot 10 is drawn as a fixed 64x64 square at (298,505) regardless of its aspect;
                // slots 11 and 12 keep their aspect at heights 63 and 60, centred on x 221 and
                // 449. Any exception while drawing these three is swallowed so the page entries
                // below are still drawn.
                Rect srcImg = new Rect(0, 0, avatars[10].getWidth(),avatars[10].getHeight());
                int width =64;
                int height =64;
                int x1 = 298;
                int y1 = 505;
                Rect tarImg = new Rect(x1,y1, x1+width,y1+height);
                canvasTemp.drawBitmap(avatars[10], srcImg, tarImg, p);
            }
            //头像 中心X221 高度63 Y534
            if(avatars[11] != null){
                Rect srcImg = new Rect(0, 0, avatars[11].getWidth(),avatars[11].getHeight());
                int height = 63;
                int width = srcImg.width() * height / srcImg.height();
                int x1 = 221 - width / 2;
                int y1 = 534;
                // The bottom edge is fixed at 596 rather than y1+height, so this avatar spans 62
                // pixels from its top at 534.
                Rect tarImg = new Rect(x1,y1, 221+width/2,596);
                canvasTemp.drawBitmap(avatars[11], srcImg, tarImg, p);
            }
            //头像 中心X449 高度60 Y552
            if(avatars[12] != null){
                Rect srcImg = new Rect(0, 0, avatars[12].getWidth(),avatars[12].getHeight());
                int height =60;
                int width = srcImg.width() * height / srcImg.height();
                int x1 = 449 - width / 2;
                int y1 = 552;
                Rect tarImg = new Rect(x1,y1, 449+width/2,y1+height);
                canvasTemp.drawBitmap(avatars[12], srcImg, tarImg, p);
            }

        }catch (Throwable e){

        }
        //NO.左侧X93 Y796-65  数值中心X198 Y796+40  昵称高度25 Y796-42  头像尺寸56*56 Y796+-28  每两项下移146
        for(int i=1; i<=10; i++){
            // Entries with a score of 0 or less are skipped, which is how slots padded with 0 by
            // requestRankData stay blank. Odd i goes in the left column and even i in the right;
            // (i-1)/2 is the row, each 146 pixels lower. E.g. on page 2, i=4 is labelled "NO.14"
            // in the right column, row 1, with the label starting at x 406 and centred on y
            // 796-65+146 = 877.
            if(scores[i-1]>0){
                //NO.
                Bitmap mbitmap2 = App.getInstance().textToBitmap("NO."+((currentPage-1)*10+i), 0xFF7D2500, 0);
                Rect srcRect2 = new Rect(0, 0, mbitmap2.getWidth(),mbitmap2.getHeight());
                int x1 = 93;
                int y1 = 796-65 + (i-1)/2*146;
                height2 = 25;
                if(i%2==0){x1= 406;}
                width2 =  mbitmap2.getWidth() * height2 / mbitmap2.getHeight();
                Rect tarRect2 = new Rect(x1,y1-height2/2, x1+width2,y1+height2/2);
                canvasTemp.drawBitmap(mbitmap2, srcRect2, tarRect2, p);
                //数值
                Bitmap mbitmap3 = App.getInstance().textToBitmap( scores[i-1] + "", 0xFF7D2500, 0);
                Rect srcRect3 = new Rect(0, 0, mbitmap3.getWidth(),mbitmap3.getHeight());
                // Score, name and avatar share one centre x: 198 in the left column, 510 in the
                // right.
                x1 = 198;//数值、昵称、头像的中心X
                if(i%2==0){x1= 510;}
                y1 = 796+40 + (i-1)/2*146;
                int width3 =  mbitmap3.getWidth() * height2 / mbitmap3.getHeight();
                Rect tarRect3 = new Rect(x1-width3/2,y1-height2/2, x1+width3/2,y1+height2/2);
                canvasTemp.drawBitmap(mbitmap3, srcRect3, tarRect3, p);
                //昵称  高度25 Y 796-42
                y1 = 796-42 + (i-1)/2*146;
                Bitmap mbitmap4 = App.getInstance().textToBitmap( userNames[i-1] + "", 0xFF7D2500, 0);
                Rect srcRect4 = new Rect(0, 0, mbitmap4.getWidth(),mbitmap4.getHeight());
                int width4=0;
                int height4=height2;
                width4 =  mbitmap4.getWidth() * height4 / mbitmap4.getHeight();
                // Long names are capped at 200 pixels wide by shrinking the height to keep the
                // aspect; e.g. a 480x40 text bitmap would be 300 wide at height 25, so it becomes
                // 200 wide and 40*200/480 = 16 high.
                if(width4>200){
                    width4=200;
                    height4 = mbitmap4.getHeight()*200/mbitmap4.getWidth();
                }
                Rect tarRect4 = new Rect(x1-width4/2,y1-height4/2, x1+width4/2,y1+height4/2);
                canvasTemp.drawBitmap(mbitmap4, srcRect4, tarRect4, p);

                //头像  尺寸56*56 Y 796+-28
                if (avatars[i-1] != null) {
                    // The avatar is 56 high with its width following the source aspect, centred on
                    // the same x as the score and name and on y 796 plus the row offset.
                    Rect srcImg = new Rect(0, 0, avatars[i-1].getWidth(),avatars[i-1].getHeight());
                    int height = 56;
                    int width = srcImg.width() * height / srcImg.height();
                    int x2 = x1;
                    y1 = 796-height/2 + (i-1)/2*146;
                    Rect tarImg = new Rect(x2-width/2,y1, x2+width/2,y1+height);
                    canvasTemp.drawBitmap(avatars[i-1], srcImg, tarImg, p);
                }
                // The three text bitmaps serve only this entry, so they are recycled at once to
                // free their memory before the next entry; the background and avatars stay in use.
                if(!mbitmap2.isRecycled()){mbitmap2.recycle();}
                if(!mbitmap3.isRecycled()){mbitmap3.recycle();}
                if(!mbitmap4.isRecycled()){mbitmap4.recycle();}
            }
        }
        //显示
        phb.setImageBitmap(mbitmap);
        phb.setVisibility(View.VISIBLE);
        yxzptext.setVisibility(View.GONE);

        //排行榜页码
        App.getInstance().initPageSpinner(context,100,spinner2,currentPage-1);

        // Spinners hidden during loading reappear only once a board is drawn. The page spinner is
        // rebuilt on each draw with currentPage-1 selected, and its listener returns early for
        // that position, so a selection event for the shown page sends no request.
        spinner.setVisibility(View.VISIBLE);
        spinner2.setVisibility(View.VISIBLE);
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
    /**
     * 添加点击事件
     */
    public final class ImageTouchListener implements View.OnTouchListener{
        /**
         * Treats a down/up pair no longer than 1000 ms as a tap and hit-tests it against the
         * layout drawRankImage paints; every event is consumed by returning true. mode records 1
         * on the first finger down, 2 when another finger goes down and 0 when one lifts.
         */
        public int mode = 0;//初始状态
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix currentMatrix = new Matrix();
        public long downTime;
        public long upTime;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = 1;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                     mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = 2;
                    break;
                case MotionEvent.ACTION_MOVE:
                   break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    long delay = upTime - downTime;
                    // Longer presses are ignored. x and y are divided by the same scale because
                    // the view's height was derived from its width; e.g. in a 1060-pixel-wide view
                    // a tap at (530,1600) maps to (360, about 1087).
                    if (delay <= 1000L){
                        float x = event.getX();
                        float y = event.getY();
                        //换算到720宽的排行榜图片坐标
                        float x2 = x * 720.0f / (screenWidth-20);
                        float y2 = y * 720.0f / (screenWidth-20);
                        // The three top-slot regions are checked first and open a user only when
                        // that slot has an avatar and a uid of 28 or 32 characters;
                        // onRankItemClicked takes a 1-based position, so slot 10 is passed as 11.
                        if(x2 >= 280 && x2 <= 390 && y2 >= 490&& y2 <= 581&&avatars[10] != null) {
                            if ((userUids[10].length() == 28 || userUids[10].length() == 32)) {
                                onRankItemClicked(11);
                                return true;
                            }
                        }
                        if(x2 >= 170 && x2 <= 275 && y2 >= 520&& y2 <= 610&&avatars[11] != null) {
                            if ((userUids[11].length() == 28 || userUids[11].length() == 32)) {
                                onRankItemClicked(12);
                                return true;
                            }
                        }
                        if(x2 >= 395 && x2 <= 505 && y2 >= 536&& y2 <= 630&&avatars[12] != null) {
                            if ((userUids[12].length() == 28 || userUids[12].length() == 32)) {
                                onRankItemClicked(13);
                                return true;
                            }
                        }
                        // Each entry's hit box spans x 93-304 on the left or 406-617 on the right
                        // and y 743-848 plus 146 per row, matching the drawn entries. A tap inside
                        // a box is consumed even when that entry cannot be opened; e.g. the mapped
                        // point (360,1087) falls between the columns and hits nothing.
                        for(int i=1; i<=10; i++){
                            int top = 743 + (i-1)/2*146;
                            int bottom = 848 + (i-1)/2*146;
                            int left = 93;
                            int right = 304;
                            if(i%2==0){left= 406;right = 617;}
                            if(x2 >= left && x2 <= right && y2 >= top&& y2 <= bottom) {
                                if (avatars[i-1] != null && (userUids[i-1].length() == 28 || userUids[i-1].length() == 32)){
                                    onRankItemClicked(i);
                                }
                                return true;
                            }
                        }
                    }

                    break;
            }

            return true;
        }
    }

    /**
     * Downloads avatars for the uids that requestRankData received, off the main thread, then
     * draws the board. lists[0] is the page's uid list filling slots from 0, lists[1] the top-slot
     * list filling slots from 10 and also setting their uids. Cancellation is checked before each
     * download, and a cancelled task neither draws nor clears loading.
     */
    public class LoadAvatarsTask extends AsyncTask<List<String>,Integer,Void>{
        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(List<String>... lists) {
            List<String> list = lists[0];
            List<String> list2 = lists[1];

            // A fresh 13-slot array replaces the shared one, so the previous page's avatars are
            // not paired with the new entries; any exception stops further downloads but still
            // lets onPostExecute draw what was fetched.
            avatars = new Bitmap[13];
            try{
                for(int i=0; i<list.size(); i++){
                    if(isCancelled()){
                        return null;
                    }else{
                        String uidtxt = list.get(i);
                        avatars[i] = App.getInstance().processAvatar(fetchAvatar(uidtxt));
                    }
                }
                for(int i=0; i<list2.size(); i++){
                    if(isCancelled()){
                        return null;
                    }else{
                        String uidtxt = list2.get(i);
                        avatars[i+10] = App.getInstance().processAvatar(fetchAvatar(uidtxt));
                        userUids[i+10] = list2.get(i);
                    }
                }

            }catch (Throwable e){

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if(isCancelled()){
                return;
            }
            // Drawing is skipped for a non-positive rankType, but loading is cleared either way.
            if(rankType>0){
                drawRankImage(rankType);
            }
            loading = false;
        }
        /**
         * Fetches one profile picture over HTTP with a 3-second connect timeout; returns null when
         * the URL is malformed, the request fails or the data cannot be decoded.
         */
        public Bitmap fetchAvatar(String userId)
        {
            URL fileURL;

            Bitmap bitmap = null;

            try
            {
                String picUrl = "http://www.pic-server.example:51701/pic/profile?uid="+userId;
                // get the url
                fileURL = new URL(picUrl);

                // make a request to server
                URLConnection connection = fileURL.openConnection();
                connection.setConnectTimeout(3 * 1000);
                connection.connect();
                // get InputStream
                InputStream inStream = connection.getInputStream();

                // decode the stream as a bitmap
                bitmap = BitmapFactory.decodeStream(inStream);

                inStream.close();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
    /**
     * 排行榜处理
     */
    public  Handler handler = new Handler() {
        // Created without an explicit Looper, so it runs on the thread that constructs the
        // fragment. Message 55 comes from the socket path after it fills the arrays; 243 and 244
        // answer the lookup started by onRankItemClicked and are acted on only while pendingAction
        // is 1, and resetting it makes a repeated reply do nothing.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 55) {
                drawRankImage(rankType);
                loading = false;
            } else if ((msg.what == 243 || msg.what == 244) && pendingAction == 1) {
                pendingAction = 0;
                if (loadingDialog != null) loadingDialog.dismiss();
                if (msg.what == 243) openUserPage();
                else App.getInstance().showErrorToast(context, "用户信息有误，跳转失败");
            }
        }
    };

    /**
     * Reads exactly len bytes in chunks of at most 8192, since one read may return fewer bytes
     * than asked; e.g. len 20000 takes reads of up to 8192, 8192 and 3616. A stream that ends
     * early throws EOFException instead of yielding a short image.
     */
    private static byte[] readImageBytes(DataInputStream in, int len) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }
    /**
     * keywords holds the kind filter for the current kind selection and is reused by page changes;
     * loading and loadStartTime are set when a load starts, and loading is cleared after a board
     * is drawn.
     */
    public  String keywords = "";
    public  boolean loading = false;
    public long loadStartTime = 0;
    // 排行榜网络请求线程
    class RankRequestThread extends Thread{
        /**
         * Each instance does one job on its own thread. Code 1406 looks up a user through
         * loadUserInfo, using the keywords field as the uid. Other codes open a socket on port
         * 51700 and handshake; type 3 then sends a board request and reads a page, while type 2
         * only sends the user id and code.
         */
        public int type = 1;
        public int code = 0;
        public int uid = 0;
        public int pageSize = 0;
        public int pageNo = 0;
        public int flag = 0;
        public String keywords = "";
        public String nickname = "";
        public String headimgurl = "";
        public Bitmap headImg = null;
        public int retryCount=0;
        public RankRequestThread(int type, int code, int uid, int pageSize, int pageNo, int flag, String keywords, String nickname, String headimgurl, Bitmap headImg, int retryCount){
            this.type = type;
            this.code = code;
            this.uid = uid;
            this.pageSize = pageSize;
            this.pageNo = pageNo;
            this.flag = flag;
            this.keywords = keywords;
            this.nickname = nickname;
            this.headimgurl = headimgurl;
            this.headImg = headImg;
            this.retryCount=retryCount;
        }
        /**
         * Used for the user lookup: spare becomes keywords, and the other fields keep their
         * defaults, including retryCount 0.
         */
        public RankRequestThread(int type, int code, String spare) {
            this.type = type;
            this.code = code;
            this.keywords = spare;
        }
        @Override
        public void run() {
            if(code==1406){
                int status = App.getInstance().loadUserInfo(keywords);
                // Status 21 is treated as success and posts 243; any other status posts 244, which
                // the handler turns into an error toast.
                if(status==21){
                    Message message = new Message();
                    message.what = 243;
                    handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = 244;
                    handler.sendMessage(message);
                }
            }else {
                Socket socket = new Socket();
                try {
                    // The connect timeout grows with each retry: 500 ms at first, then 1000, 1500,
                    // 2000 and 2500 ms for retries 1 to 4, and 8000 ms once retryCount reaches 5.
                    if (retryCount < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + (retryCount * 500));
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8 * 1000);
                    }
                } catch (Throwable e) {
                    //连接失败时重试
                    try {
                        // A failed connect with fewer than five retries starts a new thread with
                        // the same parameters and retryCount+1, then ends this one; at five no new
                        // thread starts and execution continues to the request block, whose
                        // exceptions are caught before the socket is closed.
                        if (retryCount < 5) {
                            retryCount++;
                            new RankRequestThread(type, code, uid, pageSize, pageNo, flag, keywords, nickname, headimgurl, headImg, retryCount).start();
                            socket.close();
                            return;
                        }
                    } catch (Throwable e2) {
                        try {
                            socket.close();
                        } catch (Throwable e3) {
                        }
                        return;
                    }
                }
                try {
                    //输出流与输入流
                    DataOutputStream out = null;
                    DataInputStream in = null;
                    out = new DataOutputStream(socket.getOutputStream());
                    in = new DataInputStream(socket.getInputStream());

                    App.getInstance().handshake(socket, in, out, type);

                    // The request is the numeric user id, the uid string and the code; for the
                    // listed board codes the kind keywords and current page follow. The reply is
                    // read strictly in order: ten entries, three top-slot entries, then on page 1
                    // the user's rank.
                    if (type == 3) { // 获取排行榜信息
                        out.writeInt(Index.id);
                        out.writeUTF(Index.uid);
                        out.writeInt(code);
                        if (code == 8||code == 9||code == 11||code==12||code == 13|| code == 14
                                ||code == 15||code == 16||code == 17||code == 18|| code == 19|| code == 20|| code == 21) {// 获取排行榜

                            out.writeUTF(App.getInstance().kindKeywords(-spinnerIndex));
                            out.writeInt(currentPage);

                            Log.e("phbtest", "1");
                            // Each entry is a score int, name, uid, an int that is read and
                            // discarded, then an image length and that many image bytes. A length
                            // of 0 or less uses the bundled default avatar, and a name equal to
                            // the string compared below is replaced with the not-set text.
                            for (int i = 0; i < 10; i++) {
                                Log.e("phbtest", "2:" + i);
                                //数值
                                scores[i] = in.readInt();

                                //用户名
                                userNames[i] = in.readUTF();
                                //uid
                                userUids[i] = in.readUTF();

                                Log.e("phbtest", "3:" + i);
                                in.readInt();

                                //头像
                                int len = in.readInt();
                                if (len > 0) {
                                    byte[] imgByte = readImageBytes(in, len);
                                    Bitmap photo = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                                    avatars[i] = App.getInstance().processAvatar(photo);
                                } else {
                                    Resources res = getResources();
                                    InputStream is = res.openRawResource(R.drawable.mrtx);
                                    avatars[i] = App.getInstance().processAvatar(BitmapFactory.decodeStream(is));
                                    if (userNames[i].equals("涂色酱")) {
                                        userNames[i] = "尚未设置昵称";
                                    }
                                }
                            }

                            // Top-slot entries carry only a uid and an image, with no score or
                            // name.
                            for(int i=10; i<13; i++){
                                //uid
                                userUids[i] = in.readUTF();

                                //头像
                                int len = in.readInt();
                                if (len > 0) {
                                    byte[] imgByte = readImageBytes(in, len);
                                    Bitmap photo = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                                    avatars[i] = App.getInstance().processAvatar(photo);
                                } else {
                                    Resources res = getResources();
                                    InputStream is = res.openRawResource(R.drawable.mrtx);
                                    avatars[i] = App.getInstance().processAvatar(BitmapFactory.decodeStream(is));
                                    if ("涂色酱".equals(userNames[i])) {
                                        userNames[i] = "尚未设置昵称";
                                    }
                                }
                            }
                            Log.e("phbtest", "4");
                            // The rank, and for code 13 the extra value, are read only on page 1,
                            // so other pages leave myRank as it was.
                            if (currentPage == 1) {
                                myRank = in.readInt();
                                if (code == 13) {
                                    extraValue = in.readInt();
                                }
                            }
                            Log.e("phbtest", "5");
                            Message message = new Message();
                            message.what = 55;
                            handler.sendMessage(message);
                        }
                    } else if (type == 2) {
                        // Type 2 sends only the user id and code and reads no reply.
                        out.writeInt(Index.id);
                        out.writeInt(code);
                        out.flush();
                    }

                    // Any exception in the exchange skips this close, is swallowed, and the close
                    // below runs instead; no message is posted, so the board is not redrawn.
                    socket.close();
                    return;
                } catch (Throwable e) {

                }
                try {
                    socket.close();
                } catch (Throwable e) {
                }

            }
        }

    }
    /**
     * 请求排行榜内容
     * @param kind
     * @param keywords
     * @param page
     */
    public void requestRankData(int kind, String keywords, int page) {
        // Sends the board request over HTTP through HttpServer with a page size of 10. The
        // callback ignores a null result and a fragment whose views were unbound, since unbinding
        // sets phb to null. Fewer than ten entries are padded with score 0 and empty strings, e.g.
        // seven results leave slots 7 to 9 at score 0, which drawRankImage skips. It then starts
        // LoadAvatarsTask with the uid and winner lists, and drawing happens when that task
        // finishes.
        Map<String, String> sendData = new HashMap<>();
        sendData.put("kind", kind + "");
        sendData.put("keywords", keywords);
        sendData.put("page", page + "");
        sendData.put("number", "10");
        sendData.put("spare", "winner");
        sendData.put("uid", Index.uid);

        if (loadingDialog != null)
            loadingDialog.dismiss();

        HttpServer.rankData(sendData, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                RankBean data = (RankBean) t;
                if (data == null || phb == null) return;
                for (int i = 0; i < 10; i++) {
                    scores[i] = i < data.getNumberarray().size() ? data.getNumberarray().get(i) : 0;
                    userNames[i] = i < data.getNamearray().size() ? data.getNamearray().get(i) : "";
                    userUids[i] = i < data.getUidarray().size() ? data.getUidarray().get(i) : "";
                }
                myRank = data.getRank();
                loadTask = new LoadAvatarsTask().execute(data.getUidarray(), data.getWinner());
            }
        });
    }
    // 种类下拉列表参数
    public int spinnerCount = 6;
    public int spinnerLimit = 28;
    public long lastClickTime=0;
    /**
     * 点击排行榜中某一项时加载该用户信息
     *
     * @param position
     */
    public void onRankItemClicked(int position){
        // position is 1-based: 1 to 10 for page entries, 11 to 13 for top slots. A tap within one
        // second of the last accepted one is ignored, and Math.abs also ignores it when the clock
        // has moved back by less than a second. A uid of 28 or 32 characters starts a background
        // lookup and shows the loading dialog, with pendingAction set so the handler acts on the
        // reply; board type 10 never navigates, and any other uid length gives an error toast.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (userUids[position - 1].length() == 28 || userUids[position - 1].length() == 32) {
            if (rankType != 10) {//类型10不跳转
                new RankRequestThread(2, 1406, userUids[position-1]).start();
                lastActionTime = System.currentTimeMillis();
                pendingAction = 1;
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                loadingDialog = App.getInstance().showLoading(context, loadingDialog, "正在加载~~<（￣▽￣）>");
            }
        } else {
            App.getInstance().showErrorToast(context, "用户信息有误，跳转失败");
        }
    }
    public long lastActionTime = 0;
    public int pendingAction = 0;

    /**
     * 初始化动作
     */
    public void initview() {
        // Sizes the control bar to 95% of the screen width at a 7.9365077:1 ratio but at least 40
        // dp high, and the arrow buttons to squares 8/10 of that height; e.g. screenWidth 1080
        // gives a 1026x129 bar and 103x103 arrows. It then registers the spinner listeners, resets
        // to kind 0 and page 1, and requests the first page.
        screenWidth = App.getInstance().screenWidth;
        screenHeight=App.getInstance().screenHeight;
        ViewGroup.LayoutParams lparams = yxzpbackground.getLayoutParams();
        lparams.width = screenWidth * 95 / 100;//背景宽度
        lparams.height = (int) (lparams.width / 7.9365077f);
        float defaultHeight = App.getInstance().dip2px(context, 40.0f);
        if (lparams.height < defaultHeight)
            lparams.height = (int) defaultHeight;

        yxzpbackground.setLayoutParams(lparams);
        yxzpbackground.setMaxWidth(lparams.width);
        yxzpbackground.setMaxHeight(lparams.height);

        ViewGroup.LayoutParams lparams2 = yxzpback.getLayoutParams();
        ViewGroup.LayoutParams lparams3 = yxzpforward.getLayoutParams();
        lparams2.height = lparams.height * 8 / 10;//箭头按钮高度为背景高度的8/10
        lparams2.width = lparams2.height;

        float imgHRatio = 1.0f;
        float imgWRatio = 1.0f;
        // With both ratios 1.0 and width equal to height, the first branch runs and the square
        // size is unchanged.
        if ((float)lparams2.width / lparams2.height >= imgWRatio) {
            lparams2.width = (int)(lparams2.height * imgWRatio);
        } else {
            lparams2.height = (int)(lparams2.width / imgHRatio);
        }

        lparams3.width = lparams2.width;
        lparams3.height = lparams2.height;
        yxzpback.setLayoutParams(lparams2);
        yxzpback.setMaxWidth(lparams2.width);
        yxzpback.setMaxHeight(lparams2.height);
        yxzpforward.setLayoutParams(lparams3);
        yxzpforward.setMaxWidth(lparams3.width);
        yxzpforward.setMaxHeight(lparams3.height);
        spinner.setVisibility(View.GONE);
        spinner2.setVisibility(View.GONE);
        //排行榜种类及页数下拉列表注册选中监听器
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection events for the kind already shown return early, so setting up the
                // spinner at the current index sends no request; a new kind restarts at page 1.
                if (position == spinnerIndex) return;
                spinnerIndex = position;
                keywords = App.getInstance().kindKeywords(-spinnerIndex);
                currentPage = 1;
                requestRankData(rankType, keywords, currentPage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are 0-based and pages 1-based; choosing the page already shown
                // is ignored.
                if (position + 1 == currentPage) return;
                currentPage = position + 1;
                requestRankData(rankType, keywords, currentPage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reset after the listeners are registered, so a selection event for index 0 from the kind
        // spinner set up below matches and returns early.
        spinnerIndex = 0;
        currentPage = 1;

        // 初始化排行榜种类下拉列表
        App.getInstance().initKindSpinner(context,2020, spinnerCount, spinnerLimit, spinner, spinnerIndex, false, false,12);

        loadStartTime = System.currentTimeMillis();
        loading = true;
        yxzptext.setVisibility(View.VISIBLE);
        yxzptext.setText("正在获取中");

        String keywords01  = App.getInstance().kindKeywords(-spinnerIndex);
        keywords = keywords01;
        // Cancels any running avatar task so it cannot draw the previous data after this request.
        if(loadTask!=null){
            loadTask.cancel(true);
        }
        requestRankData(rankType, keywords01, currentPage);

    }
    /**
     * 打开用户页面
     */
    public void openUserPage() {
        // Reached from the handler after a successful lookup; the intent carries no extras, uses
        // request code 8, and the zoom animations play over the transition.
        Intent intent = new Intent(context, Userpage.class);
        startActivityForResult(intent, 8);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    /**
     * Hides the spinners and shows the fetching text until the new page is drawn, and cancels the
     * old avatar task so it cannot draw over this request; on page 1 only a toast is shown.
     */
    public void previousPage(){
        if (currentPage > 1) {
            currentPage -=1;
            spinner.setVisibility(View.GONE);
            spinner2.setVisibility(View.GONE);
            yxzptext.setVisibility(View.VISIBLE);
            yxzptext.setText("正在获取中");
            loadStartTime = System.currentTimeMillis();
            loading = true;
            if(loadTask!=null){
                loadTask.cancel(true);
            }
            requestRankData(rankType, keywords, currentPage);

        } else {
            App.getInstance().showToast(context, "已经是第1页了");
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initview();
    }
    /**
     * A non-integer type argument makes parseInt throw NumberFormatException; with no arguments
     * rankType stays 0, for which LoadAvatarsTask draws nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            rankKind = bundle.getString("type");
            rankType = Integer.parseInt(rankKind);
            Log.i("mType", "onAttach: " + rankKind);
        }
    }
    /**
     * context is captured here, before onActivityCreated calls initview, which needs the views
     * ButterKnife binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_rank_list, container, false);

        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The avatar task is cancelled and the dialog dismissed before unbind releases the bound
        // views, so no later draw runs against them.
        if(loadTask!=null){
            loadTask.cancel(true);
        }
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        unbinder.unbind();
    }

    /**
     * Both arrow buttons share one handler that dispatches on the view id.
     */
    @OnClick({R.id.yxzpforward, R.id.yxzpback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yxzpforward:
                nextPage();
                break;
            case R.id.yxzpback:
                previousPage();
                break;
        }
    }
    /**
     * The last page is the page spinner's item count, so forward stops there with a toast;
     * otherwise it mirrors previousPage.
     */
    public void nextPage() {

        if (currentPage < spinner2.getAdapter().getCount()) {
            currentPage +=1;
            spinner.setVisibility(View.GONE);
            spinner2.setVisibility(View.GONE);
            yxzptext.setVisibility(View.VISIBLE);
            yxzptext.setText("正在获取中");

            loadStartTime = System.currentTimeMillis();
            loading = true;
            if(loadTask!=null){
                loadTask.cancel(true);
            }
            requestRankData(rankType, keywords, currentPage);

        } else {
            App.getInstance().showToast(context, "已经是最后一页了");
        }

    }
}
