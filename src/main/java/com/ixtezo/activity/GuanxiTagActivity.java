/*
 * Lets the user pick one relation label, either from tags loaded from a string array or typed into
 * a popup, and hands it back to the caller. Both a tag tap and a popup confirmation write relation
 * and show it in guanxiTagTv. selectedTag remembers which preset tag is chosen, so a second tap on
 * that tag clears the choice. The finish button returns relation with result code 117 under the
 * extra key relation. The pass button, hidden in onCreate, closes the screen without setting a
 * result.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtezo.R;
import com.ixtezo.other.popupwindow.InputTagPopwindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GuanxiTagActivity extends BaseActivity {

    @BindView(R.id.guanxi_tag_options)
    public TagFlowLayout guanxiTagOptions;
    @BindView(R.id.guanxi_tag_add)
    public ImageButton guanxiTagAdd;
    @BindView(R.id.guanxi_tag_tv)
    public TextView guanxiTagTv;
    @BindView(R.id.guanxi_tag_pass)
    public ImageButton guanxiTagPass;
    @BindView(R.id.guanxi_tag_finish)
    public ImageButton guanxiTagFinish;
    @BindView(R.id.guanxi_mainview)
    public LinearLayout guanxiMainview;
    /**
     * A new popup is created on every press of the add button; its own confirm listener reads it.
     */
    public InputTagPopwindow inputTagPopup;

    public TagAdapter<String> tagAdapter;
    /**
     * Filled in initTagOptions and indexed by tag position, so the adapter and the click listener
     * share the same order.
     */
    public String[] tagOptionsArray;
    /**关系选项*/
    public String relation="";
    /**
     * Holds only a preset tag. It is reset to empty when a custom relation is typed, so it can
     * differ from relation.
     */
    public String selectedTag="";

    //供标签适配器及回调读写的静态访问方法
    public static InputTagPopwindow getInputTagPopup(GuanxiTagActivity activity) {
        return activity.inputTagPopup;
    }

    public static String getSelectedTag(GuanxiTagActivity activity) {
        return activity.selectedTag;
    }

    public static String getRelation(GuanxiTagActivity activity) {
        return activity.relation;
    }

    public static TagAdapter getTagAdapter(GuanxiTagActivity activity) {
        return activity.tagAdapter;
    }

    public static String[] getTagOptionsArray(GuanxiTagActivity activity) {
        return activity.tagOptionsArray;
    }

    /**
     * Both setters store the value on the given activity and return that same value.
     */
    public static String setSelectedTag(GuanxiTagActivity activity, String selectedTag) {
        activity.selectedTag = selectedTag;
        return selectedTag;
    }

    public static String setRelation(GuanxiTagActivity activity, String relation) {
        activity.relation = relation;
        return relation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanxi_tag);
        //Butterknife绑定activity
        ButterKnife.bind(this);
        //无跳过功能
        guanxiTagPass.setVisibility(View.GONE);
        //初始化选项
        initTagOptions();

    }

    /**
     * 初始化选项
     */
    public final void initTagOptions() {
        //读取关系string
        tagOptionsArray = getResources().getStringArray(R.array.guanxitag);
        //初始化选项
        tagAdapter = new TagAdapter<String>(tagOptionsArray) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GuanxiTagActivity.this).inflate(R.layout.mytag_item_tag, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        guanxiTagOptions.setAdapter(tagAdapter);
        //选择及取消操作
        guanxiTagOptions.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the tag already held in selectedTag sets it back to empty; any other tap
                // selects that tag. For example, tapping position 2 twice selects
                // tagOptionsArray[2] and then clears it. relation always follows selectedTag, so a
                // tap also replaces a typed relation.
                selectedTag = selectedTag.equals(tagOptionsArray[position]) ? "" : tagOptionsArray[position];
                relation = selectedTag;
                guanxiTagTv.setText(relation);
                return false;
            }
        });
    }
    @OnClick({R.id.guanxi_tag_add,  R.id.guanxi_tag_finish,R.id.guanxi_tag_pass})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guanxi_tag_add:
                showInputPopup();
                break;
            case R.id.guanxi_tag_pass:
                finish();
                break;
            case R.id.guanxi_tag_finish:
                // The result is set before finish so the caller receives it; relation may be
                // empty.
                Intent intent=new Intent();
                intent.putExtra("relation",relation);
                setResult(117,intent);
                finish();
        }
    }
    /**
     * 自定义关系选项按钮
     */
    public final void showInputPopup() {
        // Runs when the popup's confirm is clicked. It dismisses the popup and restores the window
        // alpha to 1. Only a non-empty typed string replaces relation, so empty input keeps the
        // previous choice.
        inputTagPopup=new InputTagPopwindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTagPopup.dismiss();
                inputTagPopup.backgroundAlpha(GuanxiTagActivity.this, 1f);
                if (!inputTagPopup.getTagStr().isEmpty()) {
                    relation = inputTagPopup.getTagStr();
                    selectedTag = "";
                    guanxiTagTv.setText(relation);
                }
            }
        });
        // Shown centred over the main layout with no offset.
        inputTagPopup.showAtLocation(guanxiMainview, Gravity.CENTER,0,0);
    }
}
