/*
 * Lets a user build a list of up to 15 interest tags and returns it to the caller as one
 * space-separated string. Tags come from tapping a preset grid filled from a string-array
 * resource, or from typing one into a popup. strList is the one shared model: the preset grid's
 * click handler and the popup listener add to it, the selected grid removes from it, and each
 * change is followed by notifyDataChanged on tagAdapter so tagTv redraws. initFlowLayout needs the
 * bound views, so it runs after view binding in onCreate. The inner httpget class sends one
 * blocking GET request and reports success as a boolean.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.other.popupwindow.InputTagPopwindow;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyTagActivity extends BaseActivity {


    @BindView(R.id.tag_options)
    TagFlowLayout tagOptions;
    @BindView(R.id.tag_add)
    ImageButton tagAdd;
    @BindView(R.id.tag_tv)
    TagFlowLayout tagTv;
    @BindView(R.id.tag_pass)
    ImageButton tagPass;
    @BindView(R.id.tag_finish)
    ImageButton tagFinish;
    @BindView(R.id.mainview)
    RelativeLayout mainview;
    private String[] tagList;
    public static boolean newuser=false;
    private TagAdapter<String> tagAdapter;
    private ArrayList<String> strList;
    private String inputStr = "";
    private InputTagPopwindow inputTagPopwindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag);

        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and initFlowLayout must follow binding because it uses tagTv and tagOptions.
        ButterKnife.bind(this);
        MobclickAgent.onEvent(this,"MytagActivity");
        initFlowLayout();
    }
    /**
     * Finishes with the zoom transition; onKeyDown routes the back key here so both exits animate
     * the same way, and v is unused, so null is accepted.
     */
    public void back(View v){
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, and returning true consumes it so the default back
        // handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.tag_add, R.id.tag_pass, R.id.tag_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tag_add://添加标签
                initPop();
                break;
            // Skipping finishes without setResult, so the caller receives the default cancelled
            // result and no tag data.
            case R.id.tag_pass://跳过
                finish();
                break;
            case R.id.tag_finish://完成
                // The caller gets result code 113 with the tags under "tagmes", e.g. strList
                // ["a","b"] gives "a b ".
                Intent intent = new Intent();
                intent.putExtra("tagmes", getString());
                setResult(113, intent);
                finish();
                break;
        }
    }

    private void initPop() {
        // A new popup is created on every tap; the listener reads the field, which by then refers
        // to the popup just created.
        inputTagPopwindow = new InputTagPopwindow(MyTagActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTagPopwindow.dismiss();
                // Puts the window background alpha back to fully opaque once the popup is closed.
                inputTagPopwindow.backgroundAlpha(MyTagActivity.this, 1f);
                inputStr = inputTagPopwindow.getTagStr();
                // Empty input adds nothing, though the adapter is still notified.
                if (!inputStr.isEmpty()) {
                    // A tag already chosen is moved to the end instead of duplicated, e.g. [a,b]
                    // plus "a" gives [b,a]; moving never counts against the limit.
                    if (!strList.contains(inputStr)) {
                        // The 15-tag limit is checked only for new tags, so the list can never
                        // grow past 15.
                        if (strList.size() < 15) {
                            strList.add(inputStr);
                        } else Toast.makeText(MyTagActivity.this, "最多15个标签哦", Toast.LENGTH_SHORT).show();
                    } else {
                        strList.remove(inputStr);
                        strList.add(inputStr);
                    }
                }
                tagAdapter.notifyDataChanged();
            }
        });
        inputTagPopwindow.showAtLocation(mainview, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFlowLayout() {
        strList = new ArrayList<>();
        // The adapter wraps strList itself, so changes to the list appear only after
        // notifyDataChanged is called.
        tagAdapter = new TagAdapter<String>(strList) {
            @Override
            public View getView(FlowLayout parent, final int position, final String s) {
                TextView tv = (TextView) LayoutInflater.from(MyTagActivity.this).inflate(R.layout.mytag_item_tag, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        tagTv.setAdapter(tagAdapter);
        tagTv.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Removal is by value, but since every add path rejects duplicates, this removes
                // exactly the tapped entry.
                strList.remove(strList.get(position));
                tagAdapter.notifyDataChanged();
                return false;
            }
        });
        // The preset list is read once from resources, and its adapter is never changed
        // afterwards.
        tagList = getResources().getStringArray(R.array.tag);
        tagOptions.setAdapter(new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, final int position, final String s) {
                TextView tv = (TextView) LayoutInflater.from(MyTagActivity.this).inflate(R.layout.mytag_item_tag, parent, false);
                tv.setText(s);
                return tv;
            }
        });
        tagOptions.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Same toggle rule as the popup: a new tag is appended if fewer than 15 are
                // chosen, and an existing one is moved to the end.
                if (!strList.contains(tagList[position])) {
                    if (strList.size() < 15) {
                        strList.add(tagList[position]);
                    } else Toast.makeText(MyTagActivity.this, "最多15个标签哦", Toast.LENGTH_SHORT).show();
                } else {
                    strList.remove(tagList[position]);
                    strList.add(tagList[position]);
                }
                tagAdapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * Joins the tags with a trailing space after each one; an empty list yields "".
     */
    private String getString() {
        String str = "";
        for (int i = 0; i < strList.size(); i++)
            str += strList.get(i) + " ";
        return str;
    }

    /**
     * Holds the parameters for one request. Each constructor sets a subset of the fields, and the
     * rest keep 0, "" or null. start reads only kind and the three strings.
     */
    class httpget {
        int picnum = 0;
        int kind = 0;
        int beiyong = 0, beiyong2 = 0, beiyong3 = 0, beiyong4 = 0;
        String beiyongstr = "", beiyongstr2 = "", beiyongstr3 = "";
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

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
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

        public httpget(int picnum, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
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

        /**
         * Runs the network call synchronously on the calling thread; any Throwable, whether
         * network, parsing or otherwise, makes it return false.
         */
        public boolean start() {
            try {
                // The fields are overwritten with their encoded form, so calling start twice
                // encodes them twice, e.g. "a b" becomes "a+b" and then "a%2Bb".
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");

                URL url = null;
                // Only kind 2066 builds a URL; for any other kind url stays null, openConnection
                // below throws, and start returns false.
                if (kind == 2066)//更新历史用户喜好
                {
                    url = new URL("http://" + Constants.domain + ":51702/func/changeprofile/comiclike" + "?uid=" + Index.uid + "&token=" + App.token + "&keywords=" + beiyongstr);
                }


                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Both connecting and reading give up after 5000 ms, and a timeout ends in the
                // false return.
                urlConnection.setConnectTimeout(5000); //超时设置
                urlConnection.setReadTimeout(5000);   //设置从主机读取数据超时
                urlConnection.setRequestMethod("GET");
                DataInputStream dis = null;
                try {
                dis = new DataInputStream(urlConnection.getInputStream());

                if (kind == 2066)//更新历史用户喜好
                {
                    String oneobj = "";
                    // The whole body is read, decoded as UTF-8 and parsed as JSON; malformed JSON
                    // throws and leads to false.
                    byte[] temp = App.getInstance().getByInputStream(dis);
                    oneobj = new String(temp, "UTF-8");
                    JSONObject poststr = new JSONObject(oneobj);
                    // A reply without these fields counts as a failure
                    poststr.getString("status");
                    poststr.getInt("return_code");

                }
                } finally {
                    // Runs on success and on failure; dis is still null if getInputStream threw,
                    // so only the connection is released then.
                    if (dis != null) dis.close();
                    urlConnection.disconnect();
                }
                // True means a reply was read and carried both fields; their values are not
                // checked.
                return true;

            } catch (Throwable e) {
                return false;
            }
        }
    }

}
