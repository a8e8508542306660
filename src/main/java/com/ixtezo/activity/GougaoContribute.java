/*
 * Runs a form that collects a caption, source info, review note, keywords, category and agreement
 * consent, then submits the current drawing to the server in stages. upload() validates the form,
 * sets the in-flight flag tougaobj and starts an httpget of kind 2113 on a background thread,
 * which POSTs the drawing with the form fields in the query string. If the server answers "ok"
 * with a positive number, three more httpget uploads start (kinds 2114, 2115 and, when a c.txt
 * file exists, 2116), each setting its own flag on success, while a waiter thread polls those
 * flags. Results reach myHandler as message codes, and the handler dismisses the dialog, clears
 * tougaobj and shows a toast. The watchdog MyThread2 posts a timeout code when tougaobj stays set
 * for 15 s after timestartcheck.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.util.RichTextUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own listener for the agreement checkbox, for the four text fields' length limits and
 * for the category spinner.
 */
public class GougaoContribute extends BaseActivity implements CompoundButton.OnCheckedChangeListener , TextWatcher , AdapterView.OnItemSelectedListener {
    @BindView(R.id.tuse_img)
    ImageView tuseImg;
    @BindView(R.id.tuse_back)
    ImageView tuseBack;
    @BindView(R.id.tuse_fabu)
    ImageView tuseFabu;
    @BindView(R.id.tuse_mes)
    EditText tuseMes;
    @BindView(R.id.gouxiantougao_yuantumes)
    EditText gouxianYuantumes;
    @BindView(R.id.gouxiantougao_cb)
    CheckBox gouxianCb;
    @BindView(R.id.gouxiantougao_agree)
    TextView gouxianAgree;
    @BindView(R.id.gouxiantougao_shenhemes)
    EditText gouxiantougaoShenhemes;
    @BindView(R.id.gouxiantougao_guanjianzimes)
    EditText gouxiantougaoGuanjianzimes;
    @BindView(R.id.gouxiantougao_fenlei)
    TextView gouxiantougaoFenlei;
    @BindView(R.id.fenlei_spinner)
    Spinner fenleiSpinner;
    /**
     * Caption length limit enforced in afterTextChanged; YUANTU_MAX_NUM is the limit for the other
     * three text fields.
     */
    private static final int MAX_NUM = 60;
    private static final int YUANTU_MAX_NUM = 30;
    /**
     * True while a submission is in flight; upload() refuses a second submission, and the handler
     * or the watchdog clears it.
     */
    public boolean tougaobj = false;
    /**
     * Set in onCreate and cleared in onDestroy; passed to the App inform helpers with every
     * message shown.
     */
    public static boolean gougaocontributeactive = false;
    /**
     * Start time of the current submission, read by the watchdog to measure the 15 s timeout.
     */
    public static long timestartcheck = 0;
    public boolean havetougao = false;
    /**
     * Completion flags for the three follow-up uploads; the waiter thread in httpget.start ends
     * early only when all three are true.
     */
    public boolean shiliuploadflag = false;
    public boolean fengeuploadflag = false;
    public boolean playbackuploadflag = false;
    public ArrayList<String> atuid = new ArrayList<>();//投放 at 时使用
    /**
     * Caption captured at submit time; kind 2113 reads it on the worker thread as the title
     * parameter.
     */
    public String mingming = "";
    /**
     * Starts true, so the agreement counts as accepted until the checkbox reports it unchecked.
     */
    private boolean ischeck = true;


    /**
     * Closes the screen with a slide animation; it is called with a null view from the back key
     * and after a successful submission.
     */
    public void back(View v) {
        this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    /**
     * Makes the agreement text clickable through LinkMovementMethod and routes checkbox changes to
     * onCheckedChanged, which keeps ischeck in sync.
     */
    private void initUserAgree() {
        SpannableString spannableString = RichTextUtils.getSpannableString(this, "http://www.agreements.example/agreement/publishagreement.pdf");
        gouxianAgree.setMovementMethod(LinkMovementMethod.getInstance());
        gouxianAgree.setText(spannableString);
        gouxianCb.setOnCheckedChangeListener(this);
    }


    /**
     * Consumes the back key on ACTION_DOWN so the screen closes through back() with its custom
     * animation instead of the default transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks the form in a fixed order and stops at the first problem: empty caption, empty source
     * info, empty keywords, agreement unchecked, and finally the category label still reading its
     * unselected text. The review note is not required.
     */
    public void upload(View v) {
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            Toast.makeText(this, "请输入配文内容（1-60字）", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(gouxianYuantumes.getText().toString())) {
            Toast.makeText(this, "请输入原图信息", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(gouxiantougaoGuanjianzimes.getText().toString())) {
            Toast.makeText(this, "请输入关键词信息", Toast.LENGTH_SHORT).show();
            return;
        } else if (!ischeck) {
            Toast.makeText(this, "请勾选作品发布协议", Toast.LENGTH_SHORT).show();
            return;
        } else if (gouxiantougaoFenlei.getText().toString().equals("未选择")) {
            Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
            return;
        }
        long time01 = System.currentTimeMillis();

        if (tougaobj) {//正在投稿，防止重复提交
            App.getInstance().inform_toast(this, gougaocontributeactive, "正在投稿中，请勿重复点击");
        } else if ((mingming = tuseMes.getText().toString()).length() > 140) {
            App.getInstance().inform(this, gougaocontributeactive, "不能超过140个字!");
        } else {
            // Sets the timestamp before raising tougaobj, so the watchdog never measures the
            // timeout from an earlier submission's start time.
            timestartcheck = System.currentTimeMillis();
            tougaobj = true;
            // The request runs on a separate thread because Android does not allow network I/O on
            // the main thread; its result comes back only through myHandler.
            new Thread(() -> {
                httpget p = new httpget(0, 2113);
                p.start();
            }).start();

            // Cancels any dialog still showing before dialogshow creates the progress dialog, so
            // only one is ever visible.
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在投稿~~<（￣▽￣）>");
        }
    }

    /**
     * Mirrors the checkbox state into ischeck, which upload() reads.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ischeck = true;
        } else {
            ischeck = false;
        }
    }

    /**
     * One HTTP request whose endpoint and body depend on kind: 2113 is the main submission, and
     * 2114, 2115 and 2116 are follow-ups that send picnum as the number parameter. The overloaded
     * constructors only copy their arguments into fields, and any field left unset keeps 0, an
     * empty string or null.
     */
    class httpget {
        int picnum = 0;//服务器上的图片编号
        int kind = 0;//请求的种类
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
        int relinkcout = 0;

        public httpget() {
        }

        public httpget(int picnum, int kind) {
            this.picnum = picnum;
            this.kind = kind;
        }

        public httpget(int picnum, int kind, int beiyong) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int picnum, int kind, Bitmap beiyongbm) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongbm = beiyongbm;
        }

        public httpget(int picnum, int kind, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public boolean start() {
            URL url = null;
            HttpURLConnection connection = null;
            try {
                // The string fields are URL-encoded on every call; their default empty strings
                // encode to empty strings, while a null would throw and end in the catch block.
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");//<---url转码
                // Picks the endpoint by kind. For any other kind url stays null, openConnection
                // throws, and start() returns false.
                if (kind == 2113) {
                    String title = URLEncoder.encode(mingming, "utf-8");
                    String message = URLEncoder.encode(gouxiantougaoShenhemes.getText().toString(), "utf-8");
                    String keywords = URLEncoder.encode(gouxiantougaoGuanjianzimes.getText().toString(), "utf-8");
                    String category = URLEncoder.encode(gouxiantougaoFenlei.getText().toString(), "utf-8");
                    String author = URLEncoder.encode(gouxianYuantumes.getText().toString(), "utf-8");
                    // Reads per-drawing metadata from files under gougao/<Index.picnum>/ on
                    // storage and sends it together with the form fields.
                    String paintuid = App.getInstance().getuid(new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/paintuid"));
                    int paintnumber = App.getInstance().getfilenum(new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/paintnumber"));
                    int gallerynumber = App.getInstance().getfilenum(new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/gallerynumber"));

                    url = new URL("http://" + Constants.domain + ":51702/upload/gouxian_contribute?uid=" + Index.uid + "&token=" + App.token + "&title=" + title + "&message=" + message + "&keywords=" + keywords + "&author=" + author + "&category=" + category + "&paintuid=" + paintuid + "&paintnumber=" + paintnumber + "&gallerynumber=" + gallerynumber);
                } else if (kind == 2114) {
                    url = new URL("http://" + Constants.domain + ":51702/upload/gouxian_contribute/shilidata?uid=" + Index.uid + "&token=" + App.token + "&number=" + picnum);
                } else if (kind == 2115) {
                    url = new URL("http://" + Constants.domain + ":51702/upload/gouxian_contribute/fengedata?uid=" + Index.uid + "&token=" + App.token + "&number=" + picnum);
                } else if (kind == 2116) {
                    url = new URL("http://" + Constants.domain + ":51702/upload/gouxian_contribute/playback?uid=" + Index.uid + "&token=" + App.token + "&number=" + picnum);
                }
                connection = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 5 s; the exception that follows is handled
                // in the catch block like any other failure.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (kind == 2113 || kind == 2114 || kind == 2115 || kind == 2116) {
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.connect();
                    OutputStream out = connection.getOutputStream();

                    // The body is raw bytes: 2113 sends bm2 as PNG, where the quality argument has
                    // no effect because PNG is lossless; 2114 sends bm as JPEG at quality 90; 2115
                    // sends bm4 as PNG.
                    if (kind == 2113) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Gougao.bm2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] buffer = baos.toByteArray();
                        out.write(buffer, 0, buffer.length);
                    } else if (kind == 2114) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Gougao.bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        byte[] buffer = baos.toByteArray();
                        out.write(buffer, 0, buffer.length);
                    } else if (kind == 2115) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Gougao.bm4.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] buffer = baos.toByteArray();
                        out.write(buffer, 0, buffer.length);
                    } else if (kind == 2116) {
                        // Streams the playback file in 8 KB chunks, closing it even if a write
                        // fails; if the file is missing, the POST is sent with an empty body.
                        File file = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt");
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            try {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = fis.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            } finally {
                                fis.close();
                            }
                        }
                    }
                    out.flush();
                    out.close();

                    // Any code other than 200 sends no message and sets no flag, so a failed 2113
                    // is reported only when the watchdog fires after 15 s, and a failed follow-up
                    // only when the waiter gives up after 8 s.
                    if (connection.getResponseCode() == 200) {//响应码200表示请求成功
                        InputStream input = connection.getInputStream();
                        DataInputStream dis = new DataInputStream(input);
                        if (kind == 2113) {
                            byte[] buffer2 = App.getInstance().getByInputStream(dis);
                            String showusername = new String(buffer2, "UTF-8");
                            JSONObject js = new JSONObject(showusername);

                            // getString and getInt throw if a key is missing, which sends the 2113
                            // request to the catch block and reports failure with code 18.
                            String status = js.getString("status");
                            int return_code = js.getInt("return_code");
                            int chance = js.getInt("chance");
                            int number = js.getInt("number");
                            if (status != null && status.equals("ok")) {
                                // The waiter polls every 100 ms until all three flags are true, or
                                // 80 polls (about 8 s) have passed, in which case it sets the
                                // counter to -1 to mark a timeout and posts failure code 18.
                                Runnable myThread5 = () -> {
                                    int loopservertiqian = 0;
                                    while (true) {//上传完整，才能执行投放
                                        if (playbackuploadflag && shiliuploadflag && fengeuploadflag) {
                                            break;
                                        }
                                        App.getInstance().delay(100);
                                        loopservertiqian++;
                                        if (loopservertiqian >= 80) {//重复80次，每次延迟100ms，总时间为8s
                                            loopservertiqian = -1;
                                            break;
                                        }
                                    }
                                    if (loopservertiqian == -1) {
                                        Message message = new Message();
                                        message.what = 18;
                                        myHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        // Encodes the remaining chances in the message code, for
                                        // example chance 3 gives 103, which the handler shows as
                                        // 103 - 101 = 2 left; the cap at 200 keeps large values
                                        // inside the handler's success range.
                                        message.what = 100 + chance;
                                        if (message.what > 200) {
                                            message.what = 200;//上限200
                                        }
                                        myHandler.sendMessage(message);
                                    }
                                };
                                // The flags are cleared before the waiter starts, so values left
                                // true by an earlier submission cannot end the wait at once.
                                shiliuploadflag = false;
                                fengeuploadflag = false;
                                playbackuploadflag = false;
                                new Thread(myThread5).start();

                                // The number returned by the server becomes picnum for the
                                // follow-ups. When it is not positive, no follow-up starts, the
                                // flags stay false, and the waiter times out to code 18.
                                if (number > 0) {//number 就是picnum
                                    //看文件夹下有没有回放数据，没有就不用上传了。
                                    File playbackexist = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt");
                                    if (playbackexist.exists()) {
                                        playbackuploadflag = false;
                                        Runnable myThread2 = () -> {
                                            httpget b = new httpget(number, 2116);//上传回放数据
                                            b.start();
                                        };
                                        new Thread(myThread2).start();
                                    } else {
                                        // With no playback file, its flag is set true right away
                                        // so the waiter only needs the other two uploads.
                                        playbackuploadflag = true;
                                    }
                                    shiliuploadflag = false;
                                    fengeuploadflag = false;

                                    Runnable myThread3 = () -> {
                                        httpget c = new httpget(number, 2114);//上传示例
                                        c.start();
                                    };
                                    new Thread(myThread3).start();

                                    Runnable myThread4 = () -> {
                                        httpget d = new httpget(number, 2115);//上传分割数据
                                        d.start();
                                    };
                                    new Thread(myThread4).start();

                                }
                            } else {
                                // On a non-ok status, return_code 6 becomes code 67 (daily quota
                                // used up); any other value becomes the generic failure code 18.
                                if (return_code == 6) {//没机会了
                                    Message message = new Message();
                                    message.what = 67;
                                    myHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 18;
                                    myHandler.sendMessage(message);
                                }
                            }

                        } else if (kind == 2114) {
                            // A follow-up counts as done on any 200 response; its body is not
                            // read.
                            shiliuploadflag = true;
                        } else if (kind == 2115) {
                            fengeuploadflag = true;
                        } else if (kind == 2116) {
                            playbackuploadflag = true;
                        }
                        dis.close();
                    }
                } else {//GET
                    connection.setRequestMethod("GET");
                    InputStream input = connection.getInputStream();
                    DataInputStream dis = new DataInputStream(input);
                    dis.close();
                }

                connection.disconnect();

            } catch (Throwable e) {
                if (kind == 2113) {
                    Message message = new Message();
                    message.what = 18;
                    myHandler.sendMessage(message);
                }
                return false;
            } finally {
                // Disconnects on every path, including after an exception; on success this is a
                // second call after the one above.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return true;
        }
    }

    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs on the main
     * looper and may touch views and the dialog that the worker threads cannot.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 18 comes from upload failures and code 22 from the watchdog timeout; both clear
            // tougaobj so the user can submit again.
            if (msg.what == 18 || msg.what == 22) {//投稿失败
                if (dialog != null) {
                    dialog.cancel();
                }
                tougaobj = false;
                App.getInstance().inform_toast(GougaoContribute.this, gougaocontributeactive, "投稿失败！请检查网络连接");
            } else if (msg.what >= 101 && msg.what <= 200) {
                if (dialog != null) {
                    dialog.cancel();
                }
                tougaobj = false;
                havetougao = true;
                App.getInstance().inform_toast(GougaoContribute.this, gougaocontributeactive, "发送成功！非常感谢您的投稿！投稿将在1个工作日内审核，您今日还剩" + (msg.what - 101) + "次投稿机会");

                MobclickAgent.onEvent(GougaoContribute.this, "tougao");

                back(null);
            } else if (msg.what == 67) {
                if (dialog != null) {
                    dialog.cancel();
                }
                tougaobj = false;

                // Index.huiyuan above 0 selects the shorter message; otherwise the message also
                // mentions a higher daily limit with membership.
                if (Index.huiyuan > 0) {
                    App.getInstance().inform_toast(GougaoContribute.this, gougaocontributeactive, "投稿失败！每天投稿次数已用完~~");
                } else {
                    App.getInstance().inform_toast(GougaoContribute.this, gougaocontributeactive, "投稿失败！每天投稿次数已用完~~成为会员后每日可投稿次数增加到10张");
                }
            } else if (msg.what == 168) {//do @ user
                if (UserlistActivity.uidchoose.length() == 28 || UserlistActivity.uidchoose.length() == 32) {//如果 uid 有效的话
                    String str = tuseMes.getText().toString() + "@" + UserlistActivity.namechoose + " ";
                    tuseMes.setText(str);
                    tuseMes.setSelection(str.length());
                    atuid.add(UserlistActivity.uidchoose);
                }
            } else if (msg.what == 405) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform_toast(GougaoContribute.this, "手机内存不足，退出页面");
            }
        }
    };


    /**
     * Request code 48 posts code 168 whatever the result code is, so the handler's uid length
     * check is what rejects a cancelled or empty selection.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48) {//打开UserlistActivity回调
            try {
                Message message = new Message();
                message.what = 168;
                myHandler.sendMessage(message);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sizes the caption box from the screen width minus 130 dp and the three single-line fields
     * from the width minus 110 dp, all 32 dp tall. It then builds the preview: a white ARGB_8888
     * bitmap the size of bm6, with bm6 and then bm2 drawn over it into bm2's bounds. Both Gougao
     * bitmaps must be non-null before onCreate calls this.
     */
    public void ui() {
        //mes
        ViewGroup.LayoutParams layoutParams = tuseMes.getLayoutParams();
        layoutParams.width = width - App.getInstance().dp2px(null, 130);
        layoutParams.height = App.getInstance().dp2px(null, 160);
        this.tuseMes.setLayoutParams(layoutParams);
        //原图
        ViewGroup.LayoutParams layoutParams2 = gouxianYuantumes.getLayoutParams();
        layoutParams2.width = width - App.getInstance().dp2px(null, 110);
        layoutParams2.height = App.getInstance().dp2px(null, 32);
        this.gouxianYuantumes.setLayoutParams(layoutParams2);
        //审核信息
        ViewGroup.LayoutParams layoutParams3 = gouxiantougaoShenhemes.getLayoutParams();
        layoutParams3.width = layoutParams2.width;
        layoutParams3.height = layoutParams2.height;
        this.gouxiantougaoShenhemes.setLayoutParams(layoutParams3);
        //关键字信息
        ViewGroup.LayoutParams layoutParams4 = gouxiantougaoGuanjianzimes.getLayoutParams();
        layoutParams4.width = layoutParams2.width;
        layoutParams4.height = layoutParams2.height;
        this.gouxiantougaoGuanjianzimes.setLayoutParams(layoutParams4);

        Bitmap mBitmap = Bitmap.createBitmap(Gougao.bm6.getWidth(), Gougao.bm6.getHeight(), Bitmap.Config.ARGB_8888);//ARGB_8888
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(0xFFFFFFFF);
        Paint mPaint = new Paint();
        mPaint.setAlpha(255);// + alpha
        mPaint.setAntiAlias(true);// + aa
        mPaint.setDither(true);// + dither
        mPaint.setFilterBitmap(true);// + bitmap filter
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));//porter duff mode
        Rect src = new Rect(0, 0, Gougao.bm6.getWidth(), Gougao.bm6.getHeight());
        Rect dst2 = new Rect(0, 0, Gougao.bm2.getWidth(), Gougao.bm2.getHeight());
        mCanvas.drawBitmap(Gougao.bm6, src, dst2, mPaint);
        mCanvas.drawBitmap(Gougao.bm2, src, dst2, mPaint);
        tuseImg.setImageBitmap(mBitmap);

    }

    /**
     * Opens the category spinner's drop-down when its label is tapped.
     */
    public void fenlei(View view) {
        fenleiSpinner.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gougaocontribute);
        // Views must be bound before ui() and the listener setup below, because both dereference
        // the bound fields.
        ButterKnife.bind(this);

        ui();
        initUserAgree();

        tuseMes.addTextChangedListener(this);
        gouxianYuantumes.addTextChangedListener(this);
        fenleiSpinner.setOnItemSelectedListener(this);
        gouxiantougaoShenhemes.addTextChangedListener(this);
        gouxiantougaoGuanjianzimes.addTextChangedListener(this);


        // Marks the screen active and starts the watchdog, whose loop runs while daemonThread is
        // true.
        gougaocontributeactive = true;
        daemonThread = true;
        new MyThread2().start();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A single callback is shared by four fields, so it cannot tell which one changed; it checks
     * them in order and trims the edited Editable s. Each field is trimmed as soon as it goes
     * over, so only the field being edited can be too long. For example, pasting 70 characters
     * into the caption deletes 60 to 70, leaving 60.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (tuseMes.getText().toString().length() > MAX_NUM) {
            s.delete(MAX_NUM, s.length());
            Toast.makeText(this, "最多输入" + MAX_NUM + "个字哦", Toast.LENGTH_SHORT).show();
        } else if (gouxianYuantumes.getText().toString().length() > YUANTU_MAX_NUM) {
            s.delete(YUANTU_MAX_NUM, s.length());
            Toast.makeText(this, "最多输入" + YUANTU_MAX_NUM + "个字哦", Toast.LENGTH_SHORT).show();
        } else if (gouxiantougaoShenhemes.getText().toString().length() > YUANTU_MAX_NUM) {
            s.delete(YUANTU_MAX_NUM, s.length());
            Toast.makeText(this, "最多输入" + YUANTU_MAX_NUM + "个字哦", Toast.LENGTH_SHORT).show();
        } else if (gouxiantougaoGuanjianzimes.getText().toString().length() > YUANTU_MAX_NUM) {
            s.delete(YUANTU_MAX_NUM, s.length());
            Toast.makeText(this, "最多输入" + YUANTU_MAX_NUM + "个字哦", Toast.LENGTH_SHORT).show();
        }
    }

    protected void onDestroy() {
        gougaocontributeactive = false;

        super.onDestroy();
    }

    /**
     * Checks every 300 ms whether a submission has been in flight for 15 s or more; a submission
     * started at t=0 times out between 15.0 and about 15.3 s. It clears tougaobj right after
     * posting code 22, so each submission times out at most once.
     */
    class MyThread2 extends Thread {//守护线程
        public MyThread2() {
        }

        @Override
        public void run() {
            while (daemonThread) {
                long time1 = System.currentTimeMillis();
                //投稿超过15秒仍无结果时发送超时消息
                if (tougaobj && (time1 - timestartcheck) >= 15000) {
                    Message message = new Message();
                    message.what = 22;
                    myHandler.sendMessage(message);
                    tougaobj = false;
                }

                App.getInstance().delay(300);
            }
        }
    }

    /**
     * Copies the chosen entry of R.array.fenlei_languages into the category label, which upload()
     * then compares against its unselected text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String[] languages = getResources().getStringArray(R.array.fenlei_languages);
        gouxiantougaoFenlei.setText(languages[position]);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
