/*
 * Attaches GiftWallActivity's views and click handlers. The constructor looks up each view by id
 * under the given root, assigns it to the activity's field, and wires the rank, send-gift and
 * send-candy views to onViewClicked. unbind reverses this once by nulling the fields and detaching
 * the three listeners, and a second call throws. The one-argument constructor uses the activity
 * window's decor view as the root.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class GiftWallActivity_ViewBinding implements Unbinder {
    private GiftWallActivity target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners after the
     * activity's fields have been cleared.
     */
    private View view7f0902ea;
    private View view7f0902ee;
    private View view7f0902ed;

    public GiftWallActivity_ViewBinding(GiftWallActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GiftWallActivity_ViewBinding(final GiftWallActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails, with an error that includes the description text, if the id is
        // absent under source. castView then checks that the view is an ImageButton.
        view = Utils.findRequiredView(source, R.id.giftwall_rank, "field 'giftwallRank' and method 'onViewClicked'");
        target.giftwallRank = Utils.castView(view, R.id.giftwall_rank, "field 'giftwallRank'", ImageButton.class);
        view7f0902ea = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so rapid taps run onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handlers are looked up and type-checked in a single call.
        target.giftwallTx = Utils.findRequiredViewAsType(source, R.id.giftwall_tx, "field 'giftwallTx'", ImageView.class);
        target.giftwallRv = Utils.findRequiredViewAsType(source, R.id.giftwall_rv, "field 'giftwallRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.giftwall_sendgift, "field 'giftwallSendgift' and method 'onViewClicked'");
        target.giftwallSendgift = Utils.castView(view, R.id.giftwall_sendgift, "field 'giftwallSendgift'", Button.class);
        view7f0902ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.giftwall_sendcandy, "field 'giftwallSendcandy' and method 'onViewClicked'");
        target.giftwallSendcandy = Utils.castView(view, R.id.giftwall_sendcandy, "field 'giftwallSendcandy'", Button.class);
        view7f0902ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.giftwallRl = Utils.findRequiredViewAsType(source, R.id.giftwall_rl, "field 'giftwallRl'", RelativeLayout.class);
        target.giftwallBottom = Utils.findRequiredViewAsType(source, R.id.giftwall_bottom, "field 'giftwallBottom'", LinearLayout.class);
        target.giftwallNogift = Utils.findRequiredViewAsType(source, R.id.giftwall_nogift, "field 'giftwallNogift'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GiftWallActivity target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind reaches this check
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.giftwallRank = null;
        target.giftwallTx = null;
        target.giftwallRv = null;
        target.giftwallSendgift = null;
        target.giftwallSendcandy = null;
        target.giftwallRl = null;
        target.giftwallBottom = null;
        target.giftwallNogift = null;

        // The listeners are removed so these views no longer call into the released activity.
        view7f0902ea.setOnClickListener(null);
        view7f0902ea = null;
        view7f0902ee.setOnClickListener(null);
        view7f0902ee = null;
        view7f0902ed.setOnClickListener(null);
        view7f0902ed = null;
    }
}
