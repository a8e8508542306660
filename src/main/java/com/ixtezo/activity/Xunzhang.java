/*
 * Shows ten image buttons, and each one switches between two drawables depending on whether a
 * count passed in the launching intent reaches a fixed threshold. onCreate copies the counts from
 * the intent's extras into fields before calling ui, which reads them, so that order must be kept.
 * The back key and the on-screen back button both finish with a slide animation.
 */
package com.ixtezo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ixtezo.R;

public class Xunzhang extends BaseActivity {
    public ImageButton rqrh, xymq, hysz, tgfs, gwrz, gjms, scmm, zzsh, tlmy, fjyf;
    /**
     * Filled from intent extras in onCreate. A missing key reads as 0, which leaves every
     * threshold unmet.
     */
    public int friendnum, guanzhunum, shifunum, dznum, rxktxg, rxpaint, coin, qdnum, tudijs;
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key goes through back, so it finishes with the same animation as the
            // on-screen button. Only the key-down action is consumed.
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void ui() {
        rqrh = findViewById(R.id.rqrh);
        xymq = findViewById(R.id.xymq);
        hysz = findViewById(R.id.hysz);
        tgfs = findViewById(R.id.tgfs);
        gwrz = findViewById(R.id.gwrz);
        gjms = findViewById(R.id.gjms);
        scmm = findViewById(R.id.scmm);
        zzsh = findViewById(R.id.zzsh);
        tlmy = findViewById(R.id.tlmy);
        fjyf = findViewById(R.id.fjyf);
        // Each check picks the drawable whose name ends in j once its count reaches the threshold,
        // and the other one below it. For example, a qdnum of 30 meets the 7 and 30 checks but not
        // the 100 check.
        if (qdnum >= 7) {
            rqrh.setImageResource(R.drawable.xzrqrhj);
        } else {
            rqrh.setImageResource(R.drawable.xzrqrh);
        }
        if (friendnum >= 10) {
            xymq.setImageResource(R.drawable.xzxymqj);
        } else {
            xymq.setImageResource(R.drawable.xzxymq);
        }
        if (guanzhunum >= 30) {
            gjms.setImageResource(R.drawable.xzgjmsj);
        } else {
            gjms.setImageResource(R.drawable.xzgjms);
        }
        if (qdnum >= 30) {
            tgfs.setImageResource(R.drawable.xztgfsj);
        } else {
            tgfs.setImageResource(R.drawable.xztgfs);
        }
        if (friendnum >= 100) {
            gwrz.setImageResource(R.drawable.xzgwrzj);
        } else {
            gwrz.setImageResource(R.drawable.xzgwrz);
        }
        if (guanzhunum >= 300) {
            hysz.setImageResource(R.drawable.xzhyszj);
        } else {
            hysz.setImageResource(R.drawable.xzhysz);
        }
        if (shifunum >= 1) {
            scmm.setImageResource(R.drawable.xzscmmj);
        } else {
            scmm.setImageResource(R.drawable.xzscmm);
        }
        if (qdnum >= 100) {
            zzsh.setImageResource(R.drawable.xzzzshj);
        } else {
            zzsh.setImageResource(R.drawable.xzzzsh);
        }
        if (tudijs >= 3) {
            tlmy.setImageResource(R.drawable.xztlmyj);
        } else {
            tlmy.setImageResource(R.drawable.xztlmy);
        }
        if (coin >= 100000) {
            fjyf.setImageResource(R.drawable.xzfjyfj);
        } else {
            fjyf.setImageResource(R.drawable.xzfjyf);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //移除窗口背景
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_xunzhang);
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // getInt calls below would throw.
        Bundle b = this.getIntent().getExtras(); //得到传过来的bundle对象
        friendnum = b.getInt("friendnum");
        guanzhunum = b.getInt("guanzhunum");
        shifunum = b.getInt("shifunum");
        dznum = b.getInt("dznum");
        rxktxg = b.getInt("rxktxg");
        rxpaint = b.getInt("rxpaint");
        coin = b.getInt("coin");
        qdnum = b.getInt("qdnum");
        // The tudijs field is read from the extra key "tudinum", so callers must use that key.
        tudijs = b.getInt("tudinum");
        ui();
    }
}
