/*
 * Collects a new user's nickname, gender and optional avatar, then sends each one to the profile
 * server. The photo button opens a gallery pick, and that result goes to a crop screen. The crop
 * result is scaled and kept in touxiangchange for the preview and the upload. The next button
 * checks the gender and then the name, starts one background thread per field that calls
 * httpget.start(), and updates the static Index profile fields when the server confirms. The
 * activity finishes without waiting for those threads, while a TextWatcher trims the nickname to
 * MAX_NUM characters as the user types.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.view.CropView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The activity is its own TextWatcher and OnCheckedChangeListener, so onCreate can register this
 * one object for both the name field and the gender group.
 */
public class NewUser extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener {
    public static final int REQUEST_PICTURE_CHOOSE = 1;
    @BindView(R.id.reg_back)
    ImageView regBack;
    @BindView(R.id.reg_name)
    EditText regName;
    @BindView(R.id.reg_next)
    ImageView regNext;
    @BindView(R.id.reg_photo)
    ImageView regPhoto;
    @BindView(R.id.reg_rg)
    RadioGroup regRg;
    /**
     * Upper bound on nickname length, enforced while typing in afterTextChanged and checked again
     * on submit; it counts Java chars, so a character outside the Basic Multilingual Plane uses
     * two of the twelve.
     */
    private static final int MAX_NUM = 12;

    /**
     * Overwritten from the EditText on every tap of next before any thread reads it, so this
     * default never reaches the server through the shown submit path.
     */
    public String name = "小可爱";
    /**
     * 0 means not chosen yet and blocks submission; onCheckedChanged sets 1 or 2, and that number
     * is sent as-is as the status query parameter.
     */
    public int gender = 0;//1男，2女

    //选择并裁剪后的头像
    public Bitmap touxiangchange = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newuser);
        ButterKnife.bind(this);
        gotoGallery = true;

        // Listener registration must come after ButterKnife.bind, because regName and regRg are
        // null until the binding assigns them.
        regName.addTextChangedListener(this);
        regRg.setOnCheckedChangeListener(this);

        // Records one analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "NewUser");
    }


    /**
     * Shared handler for three views; the generated binding forwards each click here and the
     * switch dispatches on the clicked view's id.
     */
    @OnClick({R.id.reg_back, R.id.reg_next, R.id.reg_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reg_back:
                finish();

                break;
            case R.id.reg_next:
                // Read at tap time so the value already reflects any trimming done by
                // afterTextChanged.
                name = regName.getText().toString();

                // Checks run in the order gender, empty name, then length; only the first failing
                // check shows its toast, and nothing is sent unless all pass.
                if (gender == 0) {
                    App.getInstance().inform_toast(NewUser.this, "请选择性别哦");
                } else if (name.length() == 0) {
                    App.getInstance().inform_toast(NewUser.this, "请输入昵称哦");
                } else {
                    //检查name长度
                    if (name.length() > MAX_NUM) {
                        App.getInstance().inform_toast(NewUser.this, "昵称不能超过12个字符哦");

                    } else {
                        // The avatar thread starts only when a crop has produced a bitmap; the
                        // avatar, name and gender threads run independently, may finish in any
                        // order, and keep running after finish() below.
                        if (touxiangchange != null) {
                            new Thread(() -> {
                                // On a failed upload the thread returns before Index.touxiang is
                                // touched, so the previously cached avatar remains.
                                if (!new httpget(0, 2058).start()) {
                                    App.getInstance().inform_toast(NewUser.this, "头像修改失败！");
                                    return;
                                }
                                //把头像画到黑色背景上
                                Index.touxiang =
                                        Bitmap.createBitmap(touxiangchange.getWidth(), touxiangchange.getHeight(), Bitmap.Config.ARGB_8888);
                                // Drawing onto a same-size ARGB_8888 canvas first filled with
                                // black turns any transparent pixels of the avatar black before it
                                // is cached.
                                Canvas canvas = new Canvas(Index.touxiang);
                                canvas.drawColor(Color.BLACK);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                paint.setDither(true);
                                paint.setFilterBitmap(true);
                                // The same rect serves as source and destination, so the bitmap is
                                // copied pixel for pixel with no scaling.
                                Rect rect = new Rect(0, 0, touxiangchange.getWidth(), touxiangchange.getHeight());
                                canvas.drawBitmap(touxiangchange, rect, rect, paint);
                                try {
                                    // Always saved under the fixed name tx, and additionally under
                                    // the uid when the uid has one of the two accepted lengths, 28
                                    // or 32; any save error is swallowed and the thread ends.
                                    App.getInstance().saveImagetosd(Index.touxiang, "//self/", "tx");
                                    if (Index.uid.length() == 28 || Index.uid.length() == 32) {
                                        App.getInstance().saveImagetosd(Index.touxiang, "//txuid/", Index.uid);
                                    }
                                } catch (Throwable e) {
                                }
                            }).start();
                        }
                        new Thread(() -> {
                            // Index.nicheng changes only after the server confirms, so a failed
                            // request leaves the previous nickname in place and shows a toast
                            // instead.
                            if (new httpget(0, 2047, name).start()) {//昵称
                                Index.nicheng = name;
                            } else {
                                App.getInstance().inform_toast(NewUser.this, "昵称修改失败！");
                            }
                        }).start();
                        new Thread(() -> {
                            if (!new httpget(0, 2048, gender).start()) {//性别
                                App.getInstance().inform_toast(NewUser.this, "性别修改失败！");
                            } else if (gender == 1) {
                                Index.gender = "男";
                            } else {
                                Index.gender = "女";
                            }
                        }).start();

                        // Called right after the threads are started; the lambdas hold references
                        // to this activity, so its fields stay reachable until each thread ends.
                        finish();
                    }
                }
                break;
            case R.id.reg_photo:
                //相册
                Intent intent_photo = new Intent(Intent.ACTION_PICK);
                intent_photo.setType("image/*");
                startActivityForResult(intent_photo, 3);
                break;
        }
    }

    /**
     * Two-stage flow: request 3 brings back the picked image and forwards it to the crop screen
     * under request 20, and request 20 brings back the cropped result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            //相册
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // CropView.ratio is a static field, so it is set to 1.0 here before the crop
                // screen starts and reads it.
                CropView.ratio = 1.0f;
                startActivityForResult(ImageCropActivity.getIntent(this, uri), 20);
            }
        } else if (requestCode == 20) {

            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = ImageCropActivity.getResult(data);
                    // The cropped image is loaded through setPic with a 300 by 300 bound, then
                    // passed to zoomImage with 150 by 150; that final bitmap is both previewed and
                    // uploaded.
                    Bitmap bm1 = App.getInstance().setPic(uri, 300, 300);
                    bm1 = App.getInstance().zoomImage(bm1, 150, 150);

                    // Assigned only after both loading steps succeed; any earlier exception
                    // reaches the outer catch and keeps the previous choice.
                    touxiangchange = bm1;

                    try {
                        // A preview failure is caught and logged on its own, so it cannot undo the
                        // assignment above.
                        Glide.with(this).load(touxiangchange).into(regPhoto);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable r) {

                }
            }
        }
    }

    //服务器

    class httpget {
        /**
         * kind selects the endpoint in start(): 2047 sends beiyongstr as the name, 2048 sends
         * beiyong as the status, 2065 sends beiyongstr as keywords, and 2058 posts the activity's
         * touxiangchange.
         */
        int picnum = 0;
        int kind = 0;

        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;

        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";

        Bitmap beiyongbm;


        public httpget() {
        }

        /**
         * Overloads differ only in which fields they fill; anything not passed keeps its default
         * of 0 or an empty string, and the empty defaults matter because start() URL-encodes all
         * three strings.
         */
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

        /**
         * A null string passed here makes URLEncoder.encode throw inside start(), which then
         * returns false.
         */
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

        int relinkcout = 0;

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

        public httpget(int picnum, int kind, Bitmap beiyongbm) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongbm = beiyongbm;

        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;

        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }


        public httpget(int picnum, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        /**
         * Blocking call for a worker thread: it builds the URL for kind, sends one request and
         * returns true only when the parsed reply reports success, while any exception, such as a
         * timeout or malformed JSON, returns false.
         */
        public boolean start() {
            try {
                // Encoding overwrites the fields, so a second start() on the same instance would
                // encode twice; for example, a space becomes + on the first pass and %2B on the
                // second.
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");
                URL url = null;
                boolean saved = false;

                // Only these four kinds produce a URL; for any other kind url stays null,
                // openConnection throws, and the catch returns false.
                if (kind == 2065) {
                    url = new URL("http://" + Constants.domain + ":51702/func/changeprofile/mytag?uid=" + Index.uid
                            + "&token=" + App.getInstance().token + "&keywords=" + beiyongstr);

                } else if (kind == 2058) {
                    url = new URL("http://" + Constants.domain + ":51702/func/changeprofile/avatar?uid=" + Index.uid
                            + "&token=" + App.getInstance().token);

                } else if (kind == 2047) {
                    url = new URL("http://" + Constants.domain + ":51702/func/changeprofile/name?uid=" + Index.uid
                            + "&token=" + App.getInstance().token + "&name=" + beiyongstr);

                } else if (kind == 2048) {
                    url = new URL("http://" + Constants.domain + ":51702/func/changeprofile/gender?uid=" + Index.uid
                            + "&token=" + App.getInstance().token + "&status=" + beiyong);

                }

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The connect and read timeouts are 5 seconds each, which bounds how long one
                // field update blocks its thread in each phase.
                conn.setConnectTimeout(5000);
                InputStream in;
                DataInputStream dis;
                conn.setReadTimeout(5000);
                // The avatar is the only POST: the JPEG bytes form the raw request body with no
                // multipart wrapping or extra fields.
                if (kind == 2058) {
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.connect();
                    OutputStream out = conn.getOutputStream();

                    if (kind == 2058) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 90 JPEG, compressed from the activity's touxiangchange rather
                        // than from a field of this object.
                        touxiangchange.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        byte[] buffer = byteArrayOutputStream.toByteArray();
                        out.write(buffer, 0, buffer.length);
                    }

                    out.flush();

                    out.close(); // Flush and close

                    // Only a 200 reply is parsed; any other code leaves saved false. Success here
                    // means status equals ok, unlike the GET kinds, which compare return_code.
                    if (conn.getResponseCode() == 200) {

                        in = conn.getInputStream();
                        dis = new DataInputStream(in);

                        if (kind == 2058) {
                            byte[] buffer = App.getInstance().getByInputStream(dis);
                            String result = new String(buffer, "UTF-8");
                            JSONObject dataObject = new JSONObject(result);
                            saved = "ok".equals(dataObject.getString("status"));
                        }
                        dis.close();
                    }
                } else {

                    // A GET with no explicit output, so the query string carries all the data.
                    conn.setRequestMethod("GET");
                    in = conn.getInputStream();
                    dis = new DataInputStream(in);

                    if (kind == 2065) {
                        byte[] buffer = App.getInstance().getByInputStream(dis);
                        String result = new String(buffer, "UTF-8");

                        JSONObject dataObject = new JSONObject(result);
                        // getString throws when status is absent, so a reply without that key ends
                        // in the catch and returns false even if return_code would match.
                        dataObject.getString("status");
                        // Success requires return_code to equal ReturnCode.VERIFY_ERR_SUCCESS; the
                        // same rule is applied to 2047 and 2048 below.
                        saved = dataObject.getInt("return_code") == ReturnCode.VERIFY_ERR_SUCCESS;

                    } else if (kind == 2047) {
                        byte[] buffer = App.getInstance().getByInputStream(dis);
                        String result = new String(buffer, "UTF-8");

                        JSONObject dataObject = new JSONObject(result);
                        dataObject.getString("status");
                        saved = dataObject.getInt("return_code") == ReturnCode.VERIFY_ERR_SUCCESS;

                    } else if (kind == 2048) {
                        byte[] buffer = App.getInstance().getByInputStream(dis);
                        String result = new String(buffer, "UTF-8");

                        JSONObject dataObject = new JSONObject(result);
                        dataObject.getString("status");
                        saved = dataObject.getInt("return_code") == ReturnCode.VERIFY_ERR_SUCCESS;

                    }

                    dis.close();
                }
                // Reached only if no step threw, so the connection is released only on this path.
                conn.disconnect();

                return saved;
            } catch (Throwable e) {
                return false;
            }
        }
    }


    /**
     * Socket-based counterpart of httpget: ckind chooses whether an operation is sent at all, kind
     * picks the operation, and the beiyong fields carry its arguments.
     */
    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;

        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;

        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";

        Bitmap beiyongbm;


        public MyThread(int ckind, int kind) {
            this.ckind = ckind;
            this.kind = kind;
        }

        public MyThread(int ckind, int kind, int beiyong) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.ckind = ckind;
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

        int relinkcout = 0;

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;

        }

        public MyThread(int ckind, int kind, String beiyongstr, String beiyongstr2) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public MyThread(int ckind, int kind, Bitmap beiyongbm) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongbm = beiyongbm;

        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;

        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, String beiyongstr, int beiyong3, int beiyong4) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        @Override
        public void run() {
            Socket socket = new Socket();
            try {
                //连接服务器，失败时最多重试5次
                try {
                    // The connect timeout grows with relinkcout: 500, 1000, 1500, 2000 and 2500 ms
                    // for counts 0 to 4. Each failure starts a fresh MyThread with the count plus
                    // one, and this thread exits. At count 5 the timeout is 8000 ms and a failure
                    // is not retried, so the stream calls below throw and the outer catch closes
                    // the socket.
                    if (relinkcout < 5) {
                        socket.connect(new
                                InetSocketAddress(Constants.domain, 51700), relinkcout * 500 + 500);
                    } else {
                        socket.connect(new
                                InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable w1) {
                    if (relinkcout < 5) {
                        relinkcout = relinkcout + 1;
                        new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        socket.close();
                        return;
                    }
                }

                DataOutputStream dous = new DataOutputStream(socket.getOutputStream());
                DataInputStream dis = new DataInputStream(socket.getInputStream());
                // Called with the socket, both streams and ckind before anything below is written,
                // so its exchange always comes first on the connection.
                App.getInstance().netpublic(socket, dis, dous, ckind);

                //数据发送
                if (ckind == 2) {
                    // Only ckind 2 sends an operation, framed as Index.id then kind then the
                    // kind-specific fields; DataOutputStream writes big-endian ints and writeUTF
                    // strings as modified UTF-8 with a two-byte length prefix.
                    dous.writeInt(Index.id);
                    //普通操作
                    dous.writeInt(kind);

                    if (kind == 1168) {
                        dous.writeUTF(Index.uid);
                        dous.writeUTF(beiyongstr);
                        dous.flush();

                        //数据接收--------------
                        dis.readInt();

                    } else if (kind == 1571) {

                        dous.writeUTF(Index.uid);
                        dous.writeInt(beiyong);
                        dous.flush();


                        //数据接收--------------
                        int result = dis.readInt();
                        // Only a reply of 21 stores gender in the shared preferences; any other
                        // reply is read and ignored.
                        if (result == 21) {
                            //成功
                            App.getInstance().sp.put(NewUser.this, "gender", gender);
                        }


                    } else if (kind == 1169) {
                        dous.writeUTF(Index.uid);

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        touxiangchange.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        byte[] buffer = byteArrayOutputStream.toByteArray();

                        // The length prefix tells the reader how many JPEG bytes follow.
                        dous.writeInt(buffer.length);
                        dous.write(buffer);
                        dous.flush();

                        dis.readInt();


                    }
                    dous.flush();
                }


                // On the normal path the socket is closed here; the catch below closes it on any
                // failure and ignores a second error from close().
                socket.close();
            } catch (Throwable e) {

                try {
                    socket.close();
                } catch (Throwable w1) {
                }
            }
        }

    }


    /**
     * EditText监听器
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Truncates rather than rejects: pasting 15 characters keeps the first 12 and shows a
        // toast. The delete re-enters this method, but that call sees length 12 and does nothing.
        if (s.length() > MAX_NUM) {
            s.delete(MAX_NUM, s.length());
            Toast.makeText(this, "最多输入" + MAX_NUM + "个字哦", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any other id leaves gender unchanged, including -1 when the group's selection is
        // cleared.
        switch (checkedId) {
            case R.id.rb_boy:
                gender = 1;
                break;
            case R.id.rb_girl:
                gender = 2;
                break;
        }
    }
}
