/*
 * Shows one group's details that arrive as Intent string extras, filling the views once from
 * bindGroupInfo after ButterKnife binds them. The activity adds itself to App's activity list in
 * onCreate and removes itself in onDestroy. In onResume it marks itself as App's current activity
 * and raises the shared resumed counter, which onPause lowers. The back key goes through back,
 * which either opens CartoonGameTagActivity or finishes, depending on the static
 * returnToCartoonTag flag.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;

public class GroupMesActivity extends BaseActivity {
    /**
     * 返回时是否跳转到CartoonGameTagActivity
     */
    public static boolean returnToCartoonTag;
    @BindView(R.id.group_back)
    public ImageView groupBack;
    @BindView(R.id.group_more)
    public ImageView groupMore;
    @BindView(R.id.group_img)
    public ImageView groupImg;
    @BindView(R.id.group_name)
    public TextView groupName;
    @BindView(R.id.group_id)
    public TextView groupId;
    @BindView(R.id.group_type)
    public TextView groupType;
    @BindView(R.id.group_creator)
    public TextView groupCreator;
    @BindView(R.id.group_create_time)
    public TextView groupCreateTime;
    @BindView(R.id.group_people_num)
    public TextView groupPeopleNum;
    @BindView(R.id.group_guanli_sum)
    public TextView groupGuanliSum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        // The app mode is applied only when the stored screen height is exactly 1917; any other
        // height skips it.
        if(App.getInstance().screenHeight==1917) {
            App.getInstance().applyAppMode(this);
        }
        setContentView(R.layout.activity_group_mes);
        App.ensureInit();
        App.getInstance().addActivity(this);
        // Binding has to follow setContentView, because the generated binder looks the views up in
        // the inflated layout, and bindGroupInfo writes into those views.
        ButterKnife.bind(this);
        bindGroupInfo();
    }
    @Override
    public void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }



    @OnClick({R.id.group_back, R.id.group_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // This path closes the screen with plain finish, without the zoom transition that back
            // plays.
            case R.id.group_back:
                finish();
                break;
        }
    }
    /**
     * The view argument is never read, so onKeyDown passes null. With returnToCartoonTag set, it
     * starts CartoonGameTagActivity for result with request code 114 and leaves this activity
     * open; otherwise it finishes. The zoom transition is applied in both cases.
     */
    public void back(View view){
        if (returnToCartoonTag){
            Intent intent = new Intent(GroupMesActivity.this,CartoonGameTagActivity.class);
            startActivityForResult(intent,114);
        }else {
            finish();
        }
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    /**
     * 接受数据
     */
    public final void bindGroupInfo() {
        //获取从activity传递过来的数据
        Intent intent=getIntent();
        String name=intent.getStringExtra("name");//群名称
        String Id=intent.getStringExtra("id");//群号
        String type=intent.getStringExtra("type");//群分类
        String peoplesum=intent.getStringExtra("peoplesum");//人数
        String createname=intent.getStringExtra("creator");//创建名称
        String createtime=intent.getStringExtra("createtime");//创建时间
        String guanli=intent.getStringExtra("guanli");//管理员
        // The query's keywords value is the literal text groupId followed by the id, so an id of
        // 123 gives groupId123. The image is cropped to a circle before it is shown.
        Glide.with(this)
                .load("http://www.app-server.example:51702/pic/group/avator?keywords="+"groupId"+Id)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(groupImg);
        groupName.setText(name);
        groupId.setText(Id);
        groupType.setText(type);
        groupCreator.setText(createname);
        groupCreateTime.setText(createtime);
        groupPeopleNum.setText(peoplesum);
        // An empty administrator extra shows 无 instead of a blank field. isEmpty is called
        // directly on it, so the extra must be present.
        if (!guanli.isEmpty()){
            groupGuanliSum.setText(guanli);
        }else {
            groupGuanliSum.setText("无");
        }
    }

    @Override
    public void onResume() {
        App.ensureInit();
        App.getInstance().setCurrentActivity(this);
        super.onResume();
        MobclickAgent.onResume(this);
        // The shared counter goes up here and comes back down in onPause.
        App.resumedCount++;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event of the back key is consumed and sent to back. Returning true
        // skips the default handling; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The guard keeps the shared counter from going below zero.
        if (App.resumedCount>0)
            App.resumedCount--;

    }
}
