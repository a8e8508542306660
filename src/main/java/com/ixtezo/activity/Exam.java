/*
 * Runs a 20-question multiple-choice quiz screen. A fixed JSON question set is parsed into beans
 * and shown one question per page in a horizontal RecyclerView that the user cannot swipe. Each
 * tapped answer letter is appended to a list, and a running count of correct letters is kept. The
 * text on the main and back buttons serves as the screen's state, so click handling branches on
 * that text to move between the pre-start, question, hand-in summary and result panels. On
 * hand-in, a score of 13 or more sets a flag on Index, and background SocketThreads send the
 * result over TCP, retrying the connect with growing timeouts.
 */
package com.ixtezo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.other.QuestionBean;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting the quiz; its fields hold the answer state shared by the answer callback and
 * the click handler.
 */
public class Exam extends AppCompatActivity {
    /**
     * Holds the same list object as questions, so adding to questions and then calling
     * notifyDataSetChanged updates the pages.
     */
    private QuestionAdapter adapter;
    /**
     * Parsed questions in page order; loadQuestions only appends to this list, because the adapter
     * keeps a reference to it.
     */
    private ArrayList<QuestionBean.AllBean> questions;
    /**
     * Answer letters (a to c) in the order tapped; its size is the answered count shown as n/20,
     * and onAnswer caps it at 20.
     */
    private ArrayList<String>answers;
    /**
     * Number of stored answers equal to their question's right letter; step-back decrements it or
     * resets it to zero.
     */
    private int correctCount;
    /**
     * Index of the page currently scrolled to; onAnswer sets it to the answered position plus one,
     * and the step-back button lowers it.
     */
    private int currentPosition;

    /**
     * Bound by ButterKnife.bind in onCreate; oneModel is the panel shown before starting, twoModel
     * the hand-in summary and threeModel the result panel, all toggled by the click handler.
     */
    @BindView(R.id.question_rv)
    RecyclerView questionRv;
    @BindView(R.id.one_model)
    LinearLayout oneModel;
    @BindView(R.id.two_model)
    LinearLayout twoModel;
    @BindView(R.id.three_model)
    LinearLayout threeModel;
    @BindView(R.id.q_bt_start)
    Button qBtStart;
    @BindView(R.id.q_bt_finish)
    Button qBtFinish;
    @BindView(R.id.q_bt_end)
    Button qBtEnd;
    @BindView(R.id.q_start)
    TextView qStart;
    @BindView(R.id.q_back)
    TextView qBack;
    @BindView(R.id.q_backout)
    TextView qBackout;
    @BindView(R.id.q_tv_finishsum)
    TextView qTvFinishsum;
    @BindView(R.id.q_tv_daticeshi)
    TextView qTvDaticeshi;

    @BindView(R.id.q_endrightsum)
    TextView qEndrightsum;
    @BindView(R.id.q_end_result)
    TextView qEndResult;
    /**
     * Pairs with onResume: reports the pause to the Umeng analytics agent and decrements the
     * shared App.resumedCount, guarded so it cannot go below zero.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (App.resumedCount > 0) App.resumedCount--;
    }

    /**
     * App.onActivityResume and the night call run before super.onResume; then the analytics agent
     * is told, and the shared resumed counter is incremented, balanced by onPause.
     */
    @Override
    public void onResume() {
        App.onActivityResume();
        App.getInstance().night(this);
        super.onResume();
        MobclickAgent.onResume(this);
        App.resumedCount++;
    }

    /**
     * Views are bound first because setupViews uses questionRv; setupViews creates questions and
     * the adapter before loadQuestions adds to them, so swapping those two calls would throw a
     * NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.bind(this);
        setupViews();
        loadQuestions();
    }
    /**
     * Each entry has an id, the question text, an answer array of three options and a right field
     * holding the lowercase letter of the correct option, which onAnswer compares with the tapped
     * letter.
     */
    private void loadQuestions(){
        // Twenty entries; the pass threshold of 13 and the literal 20 in the hand-in logic assume
        // this count.
        String questionsStr="{\n" +
                "  \"all\": [\n" +
                "    {\n" +
                "      \"id\": 1,\n" +
                "      \"question\": \"【规范题】以下哪种评论不会被删除？\",\n" +
                "      \"answer\": [\n" +
                "        \"引战评论\",\n" +
                "        \"重复评论\",\n" +
                "        \"和谐评论\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 2,\n" +
                "      \"question\": \"下面与萝莉在意义上最对应的词是？\",\n" +
                "      \"answer\": [\n" +
                "        \"兄贵\",\n" +
                "        \"正太\",\n" +
                "        \"废柴\"\n" +
                "      ],\n" +
                "      \"right\": \"b\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 3,\n" +
                "      \"question\": \"【规范题】下面哪种评论/聊天用词会比较适宜，不会使人不愉快？\",\n" +
                "      \"answer\": [\n" +
                "        \"你咬我呀\",\n" +
                "        \"2333\",\n" +
                "        \"我就是小学生\"\n" +
                "      ],\n" +
                "      \"right\": \"b\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 4,\n" +
                "      \"question\": \"世界第一的公主殿下是谁？\",\n" +
                "      \"answer\": [\n" +
                "        \"Lady Gaga\",\n" +
                "        \"初音未来\",\n" +
                "        \"白雪公主\"\n" +
                "      ],\n" +
                "      \"right\": \"b\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 5,\n" +
                "      \"question\": \"【规范题】下面哪条评论是地域攻击？\",\n" +
                "      \"answer\": [\n" +
                "        \"某某地方的都是坏淫\",\n" +
                "        \"连我爸爸都没打过我\",\n" +
                "        \"我要给你生猴子\"\n" +
                "      ],\n" +
                "      \"right\": \"a\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 6,\n" +
                "      \"question\": \"下面哪个词形容青春期少年过于自以为是的特别言行？\",\n" +
                "      \"answer\": [\n" +
                "        \"傲娇\",\n" +
                "        \"呆萌\",\n" +
                "        \"中二\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 7,\n" +
                "      \"question\": \"【规范题】发违规评论会怎么样？\",\n" +
                "      \"answer\": [\n" +
                "        \"评论被删除\",\n" +
                "        \"账号被封停\",\n" +
                "        \"以上都有可能\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 8,\n" +
                "      \"question\": \"【规范题】以下哪种符合评论礼仪？\",\n" +
                "      \"answer\": [\n" +
                "        \"说别人的作品不好\",\n" +
                "        \"散发广告\",\n" +
                "        \"和大家愉快的讨论\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 9,\n" +
                "      \"question\": \"扩列是指什么意思？\",\n" +
                "      \"answer\": [\n" +
                "        \"排队\",\n" +
                "        \"私信\",\n" +
                "        \"加好友\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 10,\n" +
                "      \"question\": \"【规范题】引战评论会造成什么影响？\",\n" +
                "      \"answer\": [\n" +
                "        \"没有影响\",\n" +
                "        \"看热闹\",\n" +
                "        \"影响大家的体验\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 11,\n" +
                "      \"question\": \"动漫领域中，CV通常是指？\",\n" +
                "      \"answer\": [\n" +
                "        \"声优\",\n" +
                "        \"唱见\",\n" +
                "        \"简历\"\n" +
                "      ],\n" +
                "      \"right\": \"a\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 12,\n" +
                "      \"question\": \"【规范题】看到一张画的不太好看的作品，可以评论什么？\",\n" +
                "      \"answer\": [\n" +
                "        \"画得好丑\",\n" +
                "        \"画得还没我好\",\n" +
                "        \"还有一些不足，继续加油哦~\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 13,\n" +
                "      \"question\": \"【规范题】看到好友和他人互发攻击评论，这时应该怎么做？\",\n" +
                "      \"answer\": [\n" +
                "        \"和好友一起攻击他人\",\n" +
                "        \"在旁边看热闹煽风点火\",\n" +
                "        \"不参与纠纷\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 14,\n" +
                "      \"question\": \"以下哪一位不是动画/漫画家?\",\n" +
                "      \"answer\": [\n" +
                "        \"宫崎骏\",\n" +
                "        \"新海诚\",\n" +
                "        \"村上春树\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 15,\n" +
                "      \"question\": \"【规范题】看到有人疑似发布了他人作品并说是自己画的，可以采取什么行动？\",\n" +
                "      \"answer\": [\n" +
                "        \"在作品底下指责这个人\",\n" +
                "        \"直接发动态挂相关截图\",\n" +
                "        \"查证后在设置栏中向官方提交反馈\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 16,\n" +
                "      \"question\": \"《名侦探柯南》中服部平次的青梅竹马是?\",\n" +
                "      \"answer\": [\n" +
                "        \"毛利兰\",\n" +
                "        \"远山和叶\",\n" +
                "        \"铃木园子\"\n" +
                "      ],\n" +
                "      \"right\": \"b\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 17,\n" +
                "      \"question\": \"ACGN中，A、C、G、N分别指什么?(按顺序)\",\n" +
                "      \"answer\": [\n" +
                "        \"漫画游戏动画小说\",\n" +
                "        \"动画漫画游戏小说\",\n" +
                "        \"漫画动画游戏小说\"\n" +
                "      ],\n" +
                "      \"right\": \"b\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 18,\n" +
                "      \"question\": \"【美术题】梵高的画是什么画派？\",\n" +
                "      \"answer\": [\n" +
                "        \"野兽派\",\n" +
                "        \"印象派\",\n" +
                "        \"立体派\"\n" +
                "      ],\n" +
                "      \"right\": \"b\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 19,\n" +
                "      \"question\": \"以下属性与《小林家的龙女仆》中康娜最接近的是？\",\n" +
                "      \"answer\": [\n" +
                "        \"元气\",\n" +
                "        \"病娇\",\n" +
                "        \"三无\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 20,\n" +
                "      \"question\": \"初音未来身上的「01」是在哪个部位？\",\n" +
                "      \"answer\": [\n" +
                "        \"左胸\",\n" +
                "        \"右臂\",\n" +
                "        \"左臂\"\n" +
                "      ],\n" +
                "      \"right\": \"c\"\n" +
                "    }\n" +
                "  ]\n" +
                "}\n";
        QuestionBean bean= new Gson().fromJson(questionsStr, QuestionBean.class);
        List<QuestionBean.AllBean>questionAll=bean.getAll();
        // Appends to the existing list rather than assigning a new one, since the adapter holds
        // this list object.
        questions.addAll(questionAll);
        adapter.notifyDataSetChanged();
    }
    /**
     * Creates the answer and question lists, the paged list and its adapter, and wires the
     * callback that records letters, scores them and advances the page.
     */
    private void setupViews() {
        answers=new ArrayList<>();
        questions = new ArrayList<>();
        // Returning false from canScrollHorizontally blocks swiping, so the page changes only
        // through the scrollToPosition calls in onAnswer and the step-back button.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        questionRv.setLayoutManager(layoutManager);
        adapter = new QuestionAdapter(this,questions);
        questionRv.setAdapter(adapter);
        adapter.setOnAnswerListener(new QuestionAdapter.OnAnswerListener() {
            @Override
            public void onAnswer(int positon,String answer) {
                // Moves to the page after the one answered; for example, tapping on position 4
                // sets currentPosition to 5, and the scroll below shows question 6.
                currentPosition = positon+1;
                // Answers are appended, so answers.get(i) matches question i only while questions
                // are answered in page order, which the blocked swiping and forward scroll
                // maintain. Once 20 are stored, further taps are not scored.
                if(answers.size() <20){
                    answers.add(answer);
                    if (answer.equals(questions.get(positon).getRight())){
                        correctCount++;
                        Log.i("correct", "click: "+correctCount);
                    }
                }
                // The twentieth answer jumps straight to the hand-in summary, the same state the
                // early hand-in branch sets, and relabels the buttons so q_start and q_back take
                // their hand-in and undo branches.
                if (answers.size()==20){
                    qBackout.setVisibility(View.GONE);
                    twoModel.setVisibility(View.VISIBLE);
                    questionRv.setVisibility(View.GONE);
                    qTvFinishsum.setText(answers.size()+"/20");
                    qStart.setText("交卷");
                    qBack.setText("撤销");
                }
                questionRv.scrollToPosition(currentPosition);
            }
        });
    }

    /**
     * Handles all bound buttons; q_bt_start repeats the 开始答题 branch of q_start, and q_bt_finish
     * repeats its 交卷 branch, so a change to one must be copied to the other.
     */
    @OnClick({R.id.q_bt_start, R.id.q_bt_finish, R.id.q_bt_end, R.id.q_start, R.id.q_back,R.id.q_backout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Hides the pre-start panel, shows the questions and the step-back control, and
            // relabels both bar buttons so later clicks take the early hand-in and tear-up
            // branches.
            case R.id.q_bt_start:
                qTvDaticeshi.setVisibility(View.VISIBLE);
                qBackout.setVisibility(View.VISIBLE);
                oneModel.setVisibility(View.GONE);
                questionRv.setVisibility(View.VISIBLE);
                qStart.setText("提前交卷");
                qBack.setText("撕卷");
                break;
            // Shows the result panel with the score out of 20 and sets the main label to 完成, so
            // its next click closes the screen.
            case R.id.q_bt_finish:
                qBack.setVisibility(View.GONE);
                twoModel.setVisibility(View.GONE);
                qTvDaticeshi.setVisibility(View.GONE);
                qStart.setText("完成");
                threeModel.setVisibility(View.VISIBLE);
                qEndrightsum.setText("得分："+correctCount+"/20");
                // Pass threshold is 13 of 20: with 13 correct, command 1436 is sent,
                // Index.cancomment is set and the passed text is shown; with 12, only the failed
                // text is shown. Command 1438 with the score is sent in both cases, so a pass
                // starts two threads.
                if (correctCount >=13){
                    new SocketThread(2,1436).start();
                    qEndResult.setText("测试已通过");
                    Index.cancomment=1;
                }else {
                    qEndResult.setText("测试未通过");
                }
                int count=correctCount;
                new SocketThread(2,1438,count).start();
                break;
            case R.id.q_bt_end:
                finish();
                break;
            // The label text is this button's state; branches compare it with exact strings, so
            // any label set elsewhere must match them character for character.
            case R.id.q_start:
                String start=qStart.getText().toString();
                if(start.equals("开始答题")){
                    qTvDaticeshi.setVisibility(View.VISIBLE);
                    qBackout.setVisibility(View.VISIBLE);
                    oneModel.setVisibility(View.GONE);
                    questionRv.setVisibility(View.VISIBLE);
                    qStart.setText("提前交卷");
                    qBack.setText("撕卷");
                }else if (start.equals("提前交卷")){
                    questionRv.setVisibility(View.GONE);
                    twoModel.setVisibility(View.VISIBLE);
                    qTvFinishsum.setText(answers.size()+"/20");
                    qStart.setText("交卷");
                    qBack.setText("撤销");
                    qBackout.setVisibility(View.GONE);
                }else if (start.equals("交卷")){
                    qBack.setVisibility(View.GONE);
                    twoModel.setVisibility(View.GONE);
                    qTvDaticeshi.setVisibility(View.GONE);
                    qStart.setText("完成");
                    threeModel.setVisibility(View.VISIBLE);
                    qEndrightsum.setText("得分："+correctCount+"/20");
                    if (correctCount >=13){
                        new SocketThread(2,1436).start();
                        qEndResult.setText("测试已通过");
                        Index.cancomment=1;
                    }else {
                        qEndResult.setText("测试未通过");
                    }
                    int finalCount=correctCount;
                    new SocketThread(2,1438,finalCount).start();
                }else if (start.equals("完成")){
                    finish();
                }
                break;
            // Steps back one page and undoes that page's answer: with three answers,
            // currentPosition 3 becomes 2, and answers.get(2) is removed, subtracting a point if
            // it matched question 2's right letter.
            case R.id.q_backout:
                if (currentPosition > 0) {
                    currentPosition--;
                    questionRv.scrollToPosition(currentPosition);
                }
                if (!answers.isEmpty()){
                    // Stepping back onto the first page drops every stored answer and zeroes the
                    // score instead of removing a single entry.
                    if (currentPosition==0){
                        correctCount=0;
                        answers.clear();
                    }else {
                        if (answers.get(currentPosition).equals(questions.get(currentPosition).getRight())){
                            correctCount--;
                        }
                        answers.remove(currentPosition);
                    }
                }
                break;
            // 返回 and 撕卷 both close the screen and discard the answers; 撤销 leaves the summary,
            // shows the questions again and restores the labels the early hand-in replaced.
            case R.id.q_back:
                String back=qBack.getText().toString();
                if (back.equals("返回")){
                   finish();
                }else if (back.equals("撕卷")){
                    finish();
                }else if (back.equals("撤销")){
                    questionRv.setVisibility(View.VISIBLE);
                    twoModel.setVisibility(View.GONE);
                    qStart.setText("提前交卷");
                    qBack.setText("撕卷");
                    qBackout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Opens a TCP connection to Constants.domain on port 51700 and writes one command frame. It
     * carries every value needed to rebuild itself, so a failed connect is retried by starting a
     * copy with a higher retryCount.
     */
    class SocketThread extends Thread {
        /**
         * type selects the frame layout, and only type 2 writes anything in run. command picks the
         * payload, and score is written only for command 1438.
         */
        int type = 1;
        int command = 0;
        int score = 0;
        /**
         * The extra, label, message, payload and bitmap fields are only copied into retries by the
         * code here.
         */
        int extra1 = 0;
        int extra2 = 0;
        int extra3 = 0;
        String label = "";
        String message = "";
        String payload = "";
        Bitmap bitmap;
        /**
         * Count of failed connects so far; it sets the connect timeout and decides whether a
         * failure is retried.
         */
        int retryCount = 0;

        /**
         * Frame without a score, as used for command 1436.
         */
        public SocketThread(int type, int command) {
            this.type = type;
            this.command = command;
        }

        /**
         * Frame with a score, as used for command 1438.
         */
        public SocketThread(int type, int command, int score) {
            this.type = type;
            this.command = command;
            this.score=score;
        }

        /**
         * Used by the retry path to copy all state into the new thread.
         */
        public SocketThread(int type, int command, int score, int extra1, int extra2, int extra3, String label, String message, String payload, Bitmap bitmap, int retryCount) {
            this.type = type;
            this.command = command;
            this.score = score;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.label = label;
            this.message = message;
            this.payload = payload;
            this.bitmap = bitmap;
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            // Created outside the try so both catch blocks can close it.
            Socket socket = new Socket();
            try {
                try {
                    // Timeout is 500 ms plus 500 per earlier failure; retryCount 2 gives 1500 ms,
                    // so attempts wait 500, 1000, 1500, 2000 and 2500 ms, then 8000 ms once
                    // retryCount reaches 5.
                    if (retryCount < 5) {
                        //连接服务器
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), retryCount * 500 + 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e) {
                    // With retries left, a failed connect starts a replacement thread with
                    // retryCount incremented and ends this one. At retryCount 5 the failure is
                    // swallowed here; the stream calls below then throw on the unconnected socket,
                    // and the outer catch reports it.
                    if (retryCount < 5) {
                        retryCount++;
                        new SocketThread(type, command, score, extra1, extra2, extra3, label, message, payload, bitmap, retryCount).start();
                        socket.close();
                        return;
                    }
                }
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                // Hands the socket, both streams and the type to App before anything is written.
                App.getInstance().registerConnection(socket, dataInputStream, dataOutputStream, type);
                if (type == 2) {
                    // Type 2 frame: user id as an int, command as an int, a flush, then the uid in
                    // modified UTF-8 for 1436, or the uid followed by the score as an int for
                    // 1438.
                    dataOutputStream.writeInt(Index.id);
                    //发送指令
                    dataOutputStream.writeInt(command);
                    dataOutputStream.flush();
                    if (command==1436){
                        dataOutputStream.writeUTF(Index.uid);
                    } else if (command ==1438){
                        dataOutputStream.writeUTF(Index.uid);
                        dataOutputStream.writeInt(score);
                    }
                }
                // Closed right after writing; no reply is read from the input stream.
                socket.close();
            } catch (Throwable e) {
                // This runs off the main thread, so the failure toast is posted with runOnUiThread
                // before the socket is closed quietly.
                runOnUiThread(() -> App.getInstance().showToast(Exam.this, "成绩提交失败，请检查网络"));
                try {
                    socket.close();
                } catch (Throwable x) {
                }
            }
        }
    }

    /** The questions side by side, one a page; tapping an answer tells its question's position and letter. */
    static class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Receives the adapter position and the lowercase letter a, b or c of the tapped option.
         */
        interface OnAnswerListener {
            void onAnswer(int position, String answer);
        }

        private final Context context;
        final List<QuestionBean.AllBean> questions;
        /**
         * Click handlers call this without a null check, so it must be set before any tap;
         * setupViews sets it right after creating the adapter.
         */
        private OnAnswerListener listener;

        QuestionAdapter(Context context, List<QuestionBean.AllBean> questions) {
            this.context = context;
            this.questions = questions;
        }

        void setOnAnswerListener(OnAnswerListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Builds each page in code: a full-size vertical layout whose child 0 is the question
            // text and whose children 1 to 3 are the option buttons, the order onBindViewHolder
            // reads by index.
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            item.addView(new TextView(context));
            for (int i = 0; i < 3; i++) item.addView(new Button(context));
            // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {};
        }

        /**
         * Each question needs at least three entries in its answer list, since get(i) is called
         * for i from 0 to 2.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout item = (LinearLayout) holder.itemView;
            QuestionBean.AllBean question = questions.get(position);
            ((TextView) item.getChildAt(0)).setText((position + 1) + ". " + question.getQuestion());
            for (int i = 0; i < 3; i++) {
                // Letter for option i: 'a' plus 1 gives b. It is passed lowercase to the callback
                // to match the right field and shown uppercase on the button, as in B. followed by
                // the option text.
                String letter = String.valueOf((char) ('a' + i));
                Button button = (Button) item.getChildAt(i + 1);
                button.setText(letter.toUpperCase() + ". " + question.getAnswer().get(i));
                // The position is read from the holder at click time rather than taken from the
                // bind argument, so a recycled or moved page reports its current position.
                button.setOnClickListener(v -> listener.onAnswer(holder.getAdapterPosition(), letter));
            }
        }

        /**
         * Page count follows the questions list, which is empty until loadQuestions fills it.
         */
        @Override
        public int getItemCount() {
            return questions.size();
        }
    }
}
