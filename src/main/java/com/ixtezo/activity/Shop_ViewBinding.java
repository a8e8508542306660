/*
 * ButterKnife view binding for the Shop activity. The two-argument constructor looks up each of
 * the twenty-four views by its R.id in a root view and assigns it to the matching Shop field, with
 * the type checked against ImageView, ScrollView, TextView, Button, RecyclerView or LinearLayout.
 * unbind() clears the stored target first, then sets every bound field back to null, so Shop must
 * not touch these views after unbinding. Each field assigned in the constructor has a matching
 * null assignment in unbind(), so a field added to one list must be added to the other.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Shop_ViewBinding implements Unbinder {
  private Shop target;

  /**
   * The one-argument form uses the activity window's decor view as the root, so the layout must
   * already be set when this runs.
   */
  @UiThread
  public Shop_ViewBinding(Shop target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Shop_ViewBinding(Shop target, View source) {
    // The target is stored so unbind() can reach the same Shop instance later.
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or the view is not of the
    // given class. The quoted field name appears in that error.
    target.wodetangguo = Utils.findRequiredViewAsType(source, R.id.wodetangguo, "field 'wodetangguo'", ImageView.class);
    target.daoju = Utils.findRequiredViewAsType(source, R.id.daoju, "field 'daoju'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mscrollView, "field 'mScrollView'", ScrollView.class);
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
    target.candyThree = Utils.findRequiredViewAsType(source, R.id.candy_three, "field 'candyThree'", ImageView.class);
    target.candyFive = Utils.findRequiredViewAsType(source, R.id.candy_five, "field 'candyFive'", ImageView.class);
    target.candyEight = Utils.findRequiredViewAsType(source, R.id.candy_eight, "field 'candyEight'", ImageView.class);
    target.candyFourteen = Utils.findRequiredViewAsType(source, R.id.candy_fourteen, "field 'candyFourteen'", ImageView.class);
    target.candyFortynine = Utils.findRequiredViewAsType(source, R.id.candy_fortynine, "field 'candyFortynine'", ImageView.class);
    target.candyTen = Utils.findRequiredViewAsType(source, R.id.candy_ten, "field 'candyTen'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userCandySum = Utils.findRequiredViewAsType(source, R.id.user_candy_sum, "field 'userCandySum'", TextView.class);
    target.userVipTime = Utils.findRequiredViewAsType(source, R.id.user_vip_time, "field 'userVipTime'", TextView.class);
    // userVip, daojuBuy, daojuUse and userChongzhi are bound as Button, so changing one of these
    // views to another class in the layout makes binding fail.
    target.userVip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'userVip'", Button.class);
    target.buqiankaKucun = Utils.findRequiredViewAsType(source, R.id.buqianka_kucun, "field 'buqiankaKucun'", TextView.class);
    target.daojuBuy = Utils.findRequiredViewAsType(source, R.id.daoju_buy, "field 'daojuBuy'", Button.class);
    target.daojuUse = Utils.findRequiredViewAsType(source, R.id.daoju_use, "field 'daojuUse'", Button.class);
    target.guajianRv = Utils.findRequiredViewAsType(source, R.id.guajian_rv, "field 'guajianRv'", RecyclerView.class);
    target.userChongzhi = Utils.findRequiredViewAsType(source, R.id.user_chongzhi, "field 'userChongzhi'", Button.class);
    target.userVipHuiyuan = Utils.findRequiredViewAsType(source, R.id.user_vip_huiyuan, "field 'userVipHuiyuan'", LinearLayout.class);
    target.userVipFeihuiyuan = Utils.findRequiredViewAsType(source, R.id.user_vip_feihuiyuan, "field 'userVipFeihuiyuan'", TextView.class);
    target.userVipMycandySum = Utils.findRequiredViewAsType(source, R.id.user_vip_mycandy_sum, "field 'userVipMycandySum'", TextView.class);
    target.shopBack = Utils.findRequiredViewAsType(source, R.id.shop_back, "field 'shopBack'", ImageView.class);
    // The field name and the id differ here: registerdate is looked up by R.id.register.
    target.registerdate=Utils.findRequiredViewAsType(source, R.id.register, "field 'registerdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local variable so the fields can still be cleared after
    // this.target is set to null.
    Shop target = this.target;
    // A second unbind() finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wodetangguo = null;
    target.daoju = null;
    target.mScrollView = null;
    target.userPhoto = null;
    target.candyThree = null;
    target.candyFive = null;
    target.candyEight = null;
    target.candyFourteen = null;
    target.candyFortynine = null;
    target.candyTen = null;
    target.userName = null;
    target.userCandySum = null;
    target.userVipTime = null;
    target.userVip = null;
    target.buqiankaKucun = null;
    target.daojuBuy = null;
    target.daojuUse = null;
    target.guajianRv = null;
    target.userChongzhi = null;
    target.userVipHuiyuan = null;
    target.userVipFeihuiyuan = null;
    target.userVipMycandySum = null;
    target.shopBack = null;
    // This clears the last of the twenty-four fields set in the constructor.
    target.registerdate=null;
  }
}
