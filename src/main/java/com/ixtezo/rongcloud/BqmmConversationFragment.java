/*
 * Wraps the RongCloud conversation screen so that text, BQMM emoji, BQMM gif and saved-item sends
 * all pass through one sendMessage routine, which enforces limits the server sets for chatting
 * with non-friends. onStart fetches the peer's relationship data on a background thread through
 * the inner httpget helper. That helper writes the stranger flag and the counters straight into
 * this fragment's fields, and sendMessage later reads and increments them. onCreate registers this
 * fragment as the listener of three static sources: the BQMM SDK, BqmmGifPopupManager and
 * SaveManager. Toggle clicks are forwarded to the host activity when it implements the callbacks
 * interface.
 */
package com.ixtezo.rongcloud;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixtezo.App;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.rongcloud.bqmm.BqmmMessage;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage;
import com.ixtezo.rongcloud.save.SaveManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class BqmmConversationFragment extends ConversationFragment implements
        IBqmmSendMessageListener, BqmmGifPopupManager.SendBqmmGifListener, SaveManager.SendSaveListener {

    private static final String TAG = BqmmConversationFragment.class.getSimpleName() + "TAG";

    /**
     * Peer id captured in onStart. It stays empty until then, and sendMessage uses it for the
     * group check, the local notices and the server reports.
     */
    private String chatuid="";
    /**
     * Host activity, set only when it implements SomeConversationFragmentCallbacks. It stays null
     * otherwise, and the toggle forwards are then skipped.
     */
    private SomeConversationFragmentCallbacks conversationActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each registration replaces whatever listener the static source held, so the fragment
        // created most recently receives the sends. onStop clears only the gif popup listener.
        BQMM.getInstance().setBqmmSendMsgListener(this);

        BqmmGifPopupManager.setSendBqmmGifListener(this);

        SaveManager.setSendSaveListener(this);

        if (getActivity() instanceof SomeConversationFragmentCallbacks) {
            conversationActivity = (SomeConversationFragmentCallbacks) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshed on every start, so the checks below and sendMessage use the current target.
        chatuid=getTargetId();

        //刷新目标用户信息
        try {
            // User info is loaded off the main thread and pushed into RongIM's cache. Any failure,
            // including failing to start the thread, is swallowed.
            new Thread(() -> {
                try {
                    String uid = getTargetId();
                    // Only ids of length 28 or 32 are looked up. Other targets keep whatever
                    // cached info they already have.
                    if (uid.length() == 28 || uid.length() == 32) {
                        UserInfo info = SimpleUserInfoProvider.getUserInfoStatic(uid);
                        if (info != null) {
                            RongIM.getInstance().refreshUserInfoCache(info);
                        }
                    }
                }catch(Throwable e){}
            }).start();
        }catch(Throwable e){}

        //检查单聊信息
        if(getConversationType()== Conversation.ConversationType.PRIVATE) {
            // A private chat with any peer other than Constants.MYT gets its stranger limits
            // fetched. The Constants.MYT chat sets ismyj instead and skips the check, and ismyj
            // also makes sendMessage report that chat's text as keywords.
            if (!chatuid.equals(Constants.MYT)) {
                ismyj=false;
                // The (0, 2223, Index.uid, chatuid) overload fills the first two string slots. The
                // response overwrites stranger and the four counters asynchronously, so sends made
                // before it returns see the previous values: at first stranger is false, which
                // means no limit.
                new Thread(() -> new httpget(0, 2223,Index.uid,chatuid).start()).start();
            }else{
                ismyj=true;//和告白姬聊天（不检测）
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops the static gif listener, so gif taps after the fragment stops are logged by
        // BqmmGifPopupManager instead of sent.
        BqmmGifPopupManager.release();
    }

    /**
     * Set by the host before the view exists. It runs once with the created view and is then
     * cleared, so a later view recreation does not run it again.
     */
    public Consumer<View> onViewCreatedOneShotConsumer = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (onViewCreatedOneShotConsumer != null) {
            onViewCreatedOneShotConsumer.accept(view);
            onViewCreatedOneShotConsumer = null;
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginBoard) {
        super.onPluginToggleClick(v, pluginBoard);

        if (conversationActivity != null) {
            conversationActivity.onPluginToggleClick();
        }
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        // The toast is shown but the base toggle still runs. onVoiceInputToggleTouch differs: it
        // replaces the base behaviour entirely.
        App.getInstance().inform_toast(getActivity(),"语音功能暂停使用");
        super.onSwitchToggleClick(v, inputBoard);

        if (conversationActivity != null) {
            conversationActivity.onSwitchToggleClick();
        }
    }

    //陌生人发送限制，由服务器返回
    private boolean stranger=false;
    /**
     * All four counters are overwritten by the kind 2223 response. Until that response arrives
     * they hold these defaults.
     */
    private int sendstrangertime=0;//和一个人发的信息数量
    private int sendstrangeruser=0;//已发送私信的陌生人数
    private int sendstrangerusermax=30;//可发送私信的最大陌生人数
    private int sendstrangertimemax=3;//和一个非好友发送信息最多数量
    //告白姬
    public boolean ismyj=false;

    /**
     * Applies the stranger limits, then builds and sends the RongIM message. The limit block is
     * skipped for GROUP conversations whose id contains "group", and also when stranger is false
     * or Index.debugbj is set. Inside it, a blocked send only inserts a local notice and returns,
     * so the content is dropped. Example: sendstrangertime 0 and sendstrangertimemax 3 let three
     * sends through (at counts 0, 1 and 2) and block the fourth. A max of 0 from the server is
     * raised to 1 by Math.max.
     */
    private void sendMessage(MessageContent content, String summary, String pushContent) {
        //会话要是群不开启陌生人
        if(getConversationType()==Conversation.ConversationType.GROUP&&chatuid.contains("group")){}else{
            //陌生人检测
            if (stranger&&!Index.debugbj) {
                //非好友每次发的次数
                if(sendstrangertime >= Math.max(1,sendstrangertimemax)) {
                    // The notice is inserted as an incoming message from Index.uid into the local
                    // conversation only. Both callbacks ignore the outcome.
                    InformationNotificationMessage message = InformationNotificationMessage.obtain("由于和对方不是好友，你暂时只能发送最多"+Math.max(1,sendstrangertimemax)+"条消息，需要对方回复后才能正常聊天");
                    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, chatuid, Index.uid, new Message.ReceivedStatus(1), message, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                        }
                    });
                    return;
                }
                //非好友每天发送人数检测
                if(sendstrangeruser>=sendstrangerusermax){
                    // sendstrangeruser is never incremented in this class. It only changes when
                    // the kind 2223 response is parsed, so this check uses the count from the last
                    // onStart.
                    InformationNotificationMessage message = InformationNotificationMessage.obtain("每天最多只能向"+sendstrangerusermax+"个陌生人发送私信哦");
                    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, chatuid, Index.uid, new Message.ReceivedStatus(1), message, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                        }
                    });
                    return;
                }
                //可以发送信息，先提醒一次
                InformationNotificationMessage message = InformationNotificationMessage.obtain("由于和对方不是好友，你暂时只能发送最多"+Math.max(1,sendstrangertimemax)+"条消息，需要对方回复后才能正常聊天");
                // A permitted stranger send still inserts the limit reminder ahead of the message,
                // once for each send.
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, chatuid, Index.uid, new Message.ReceivedStatus(1), message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }
                });
                // The count goes up before the send is attempted, so a send that later fails still
                // uses up one of the allowed messages.
                sendstrangertime++;
                // Reports the stranger send to the server with chatuid as the only string slot.
                // The result is not read.
                new Thread(() -> {
                    new httpget(0, 2282,chatuid).start();
                }).start();
            }
        }

        final Message message=Message.obtain(getTargetId(), getConversationType(), content);

        final String pushContentManaged;
        // A null summary or pushContent falls back to "[消息]" for that push field.
        if (summary == null) {
            pushContentManaged = "[消息]";
        } else {
            pushContentManaged = summary;
        }
        final String pushDataManaged;
        if (pushContent == null) {
            pushDataManaged = "[消息]";
        } else {
            pushDataManaged = pushContent;
        }

        // Failures are only logged. Nothing is retried, and the stranger counter is not rolled
        // back.
        RongIMClient.SendMessageCallback callback = new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                String text = String.format("RongIM#sendMessage failed: %d, %s", code.getValue(), code.getMessage());
                Log.e(TAG, text);
            }
        };

        //发告白信息
        if (content instanceof TextMessage) {
            TextMessage message1 = (TextMessage) content;
            String keywords=message1.getContent();
            // Only in the Constants.MYT chat, and only for non-empty text, the content is also
            // sent to the server as keywords on a separate thread, alongside the normal send.
            if(ismyj&&keywords!=null&&keywords.length()>0){
                new Thread(()-> new httpget(0, 2227,keywords).start()).start();
            }
        }

        if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            // Images with a local URI go through RongIM's image send path with no callback. Other
            // image messages are sent like any other content.
            if (imageMessage.getLocalUri() != null) {
                RongIM.getInstance().sendImageMessage(message, pushContentManaged, pushDataManaged, false, null);
            } else {
                RongIM.getInstance().sendMessage(message, pushContentManaged, pushDataManaged, callback);
            }
        } else {
            RongIM.getInstance().sendMessage(message, pushContentManaged, pushDataManaged, callback);
        }
    }


    @Override
    public void onSendMixedMessage(List<Object> list, boolean b) {
        // A true flag is treated as unexpected: it is logged at wtf level and nothing is sent.
        if (b) {
            Log.wtf(TAG, new Exception("received a mixed BQMM message"));
            return;
        }

        // The mixed list of text and emoji is flattened into one string, which also serves as both
        // the push summary and the push data.
        String message = BQMMMessageHelper.getMixedMessageString(list);
        TextMessage textMessage = TextMessage.obtain(message);

        if (getConversationType() == Conversation.ConversationType.GROUP) {
            // In groups, mentions gathered by RongMentionManager are attached. A null result
            // leaves the message without mentions.
            MentionedInfo info = RongMentionManager.getInstance().onSendButtonClick();
            if (info != null) {
                textMessage.setMentionedInfo(info);
            }
        }

        sendMessage(textMessage, message, message);
    }

    @Override
    public void onSendFace(Emoji emoji) {
        // The emoji text is used for both push fields.
        sendMessage(BqmmMessage.obtain(emoji), emoji.getEmoText(), emoji.getEmoText());
    }

    @Override
    public void onSendBqmmGif(BQMMGif bqmmGif) {
        sendMessage(BqmmGifMessage.obtain(bqmmGif), bqmmGif.getText(), bqmmGif.getText());
    }

    @Override
    public void onSendSave(MessageContent content) {
        // Saved items always push as "[收藏]", whatever their content type. Images among them still
        // take the local-URI branch in sendMessage.
        sendMessage(content, "[收藏]", "[收藏]");
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // Replaces the base touch handling, so the base class never receives this touch.
        App.getInstance().inform_toast(getActivity(),"语音功能暂停使用");
    }

    /**
     * Implemented by the host activity to learn of plugin and switch toggle clicks after the base
     * fragment has handled them.
     */
    public interface SomeConversationFragmentCallbacks {
        void onPluginToggleClick();

        void onSwitchToggleClick();
    }

    /*异步类*/
    class httpget {
        /**
         * Untyped parameter slots filled by the constructor overloads. start reads only kind and
         * the three string slots.
         */
        int picnum=0;
        int kind=0;
        int beiyong=0;
        int beiyong2=0;
        int beiyong3=0;
        int beiyong4=0;
        String beiyongstr="";
        String beiyongstr2="";
        String beiyongstr3="";
        Bitmap beiyongbm;
        int relinkcout=0;
        /**
         * The overloads differ only in which slots they fill. For example, (0, 2282, target) sets
         * beiyongstr alone. String slots left unset stay empty and are still encoded.
         */
        public httpget() {}
        public httpget(int picnumb,int kindj) {
            picnum=picnumb;
            kind=kindj;
        }
        public httpget(int picnumb,int kindj,int beiyongstrj) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongstrj;
        }
        public httpget(int picnumb,int kindj,int beiyongj,int beiyongj2) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongj;
            beiyong2=beiyongj2;
        }

        public httpget(int picnumb,int kindj,int beiyongj,int beiyongj2,int beiyongj3) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongj;
            beiyong2=beiyongj2;
            beiyong3=beiyongj3;
        }

        public httpget(int picnumb,int kindj,int beiyongj,int beiyongj2,int beiyongj3,int beiyongj4) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongj;
            beiyong2=beiyongj2;
            beiyong3=beiyongj3;
            beiyong4=beiyongj4;
        }

        public httpget(int picnumb,int kindj,int beiyongj,String beiyongstrj) {
            picnum=picnumb;
            kind=kindj;
            beiyongstr=beiyongstrj;
            beiyong=beiyongj;
        }

        public httpget(int picnumb,int kindj, String beiyongstrj) {
            picnum=picnumb;
            kind=kindj;
            beiyongstr=beiyongstrj;
        }

        public httpget(int picnumb,int kindj,String beiyongstrj1,String beiyongstrj2) {
            picnum=picnumb;
            kind=kindj;
            beiyongstr=beiyongstrj1;
            beiyongstr2=beiyongstrj2;
        }

        public httpget(int picnumb,int kindj,String beiyongstrj1,String beiyongstrj2,String beiyongstrj3) {
            picnum=picnumb;
            kind=kindj;
            beiyongstr=beiyongstrj1;
            beiyongstr2=beiyongstrj2;
            beiyongstr3=beiyongstrj3;
        }

        public httpget(int picnumb,int kindj,int beiyongk,int beiyongk2,String beiyongstrj1) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongk;
            beiyong2=beiyongk2;
            beiyongstr=beiyongstrj1;
        }

        public httpget(int picnumb,int kindj,int beiyongk,String beiyongstrj1,String beiyongstrj2) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongk;
            beiyongstr=beiyongstrj1;
            beiyongstr2=beiyongstrj2;
        }

        public httpget(int picnumb,int kindj,int beiyongk,int beiyongk2,int beiyongk3,String beiyongstrj1) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongk;
            beiyong2=beiyongk2;
            beiyong3=beiyongk3;
            beiyongstr=beiyongstrj1;
        }

        public httpget(int picnumb,int kindj,int beiyongk,int beiyongk2,int beiyongk3,int beiyongk4,String beiyongstrj1,String beiyongstrj2,String beiyongstrj3,Bitmap bitmap,int relinkcoutt) {
            picnum=picnumb;
            kind=kindj;
            beiyong=beiyongk;
            beiyong2=beiyongk2;
            beiyong3=beiyongk3;
            beiyong4=beiyongk4;
            beiyongstr=beiyongstrj1;
            beiyongstr2=beiyongstrj2;
            beiyongstr3=beiyongstrj3;
            beiyongbm=bitmap;
            relinkcout=relinkcoutt;
        }

        public httpget(int picnumb,int kindj,Bitmap bitmapk) {
            picnum=picnumb;
            kind=kindj;
            beiyongbm=bitmapk;
        }

        //运行
        public boolean start() {
            // Stays false unless the request and the response handling finish without any
            // Throwable. Callers in this class ignore the result.
            boolean bl = false;
            try {
                // The string slots are encoded in place before being joined into the query; for
                // example, a keyword containing a space gets a plus sign there.
                beiyongstr=URLEncoder.encode(beiyongstr,"utf-8") ;
                beiyongstr2=URLEncoder.encode(beiyongstr2,"utf-8") ;
                beiyongstr3=URLEncoder.encode(beiyongstr3,"utf-8") ;
                //定义所用URL
                URL url=null;
                //组装连接
                if(kind==2223){
                    // kind selects the endpoint. A kind that matches none of the three leaves url
                    // null, and the call ends in the catch and returns false.
                    url=new URL("http://" + Constants.domain + ":51702/data/intimacy?uid="+beiyongstr+"&uidtarget="+beiyongstr2+"&token="+App.token);
                }
                if(kind==2227){
                    // Keywords are sent with Constants.MYT as the target, whatever chatuid holds.
                    url=new URL("http://" + Constants.domain + ":51702/func/chat/sendmessage?uid="+Index.uid+"&uidtarget="+Constants.MYT+"&token="+App.token+"&keywords="+beiyongstr);
                }
                //非好友发起聊天记录
                if(kind==2282){
                    url=new URL("http://" + Constants.domain + ":51702/func/chat/sendstranger?uid="+Index.uid+"&uidtarget="+beiyongstr+"&token="+App.token);
                }

                //打开HttpURLConnection连接
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // Connecting and each read are each limited to 5000 ms, so a stalled server cannot
                // hold the background thread indefinitely.
                urlConn.setConnectTimeout(5000);//设置最大连接超时为5秒
                urlConn.setReadTimeout(5000);//设置从主机读取数据超时（单位：毫秒）
                //设置请求的方法
                urlConn.setRequestMethod("GET");//GET
                // Opening the stream sends the GET. A status of 400 or above makes getInputStream
                // throw, and that throw is swallowed below.
                DataInputStream in = new DataInputStream(urlConn.getInputStream());
                try {
                //处理返回值
                if(kind==2223){
                    // Only kind 2223 reads the body. The other kinds discard it.
                    byte[] data = App.getInstance().getByInputStream(in);
                    String json = new String(data, "UTF-8");

                    JSONObject jsonObj = new JSONObject(json);
                    String status = jsonObj.getString("status");
                    // Any status other than "ok" leaves the limits unchanged. A missing key makes
                    // getBoolean or getInt throw, and fields assigned before that point keep their
                    // new values.
                    if (status.equals("ok")) {
                        stranger=jsonObj.getBoolean("stranger");
                        sendstrangertime=jsonObj.getInt("sendstrangertime");
                        sendstrangeruser=jsonObj.getInt("sendstrangeruser");
                        sendstrangerusermax=jsonObj.getInt("sendstrangerusermax");
                        sendstrangertimemax=jsonObj.getInt("sendstrangertimemax");
                    }
                }
                } finally {
                    // Closed in finally, so the stream and the connection are released even when
                    // JSON parsing throws.
                    in.close();
                    urlConn.disconnect();
                }
                bl = true;
            } catch (Throwable e) {
            }

            return bl;
        }
    }
}
