/*
 * Popup with one text field for entering a tag, capped at MAX_NUM characters by its own
 * TextWatcher. The OK button runs the caller's listener, which can read the entry through
 * getTagStr, while Cancel closes the popup. The host window is dimmed while the popup is built and
 * restored on dismissal.
 */
package com.ixtezo.other.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;

public class InputTagPopwindow extends PopupWindow implements TextWatcher {
    private View mView;
    private EditText tag_pop_et;
    private Context context;
    /**
     * Character cap enforced in afterTextChanged; the toast text states 16 on its own, so both
     * must be changed together.
     */
    private int MAX_NUM = 16;//最长多少字

    public InputTagPopwindow(Activity context, View.OnClickListener occccc) {
        // Uses the no-argument PopupWindow constructor; the Activity is kept in the context field
        // for the length toast.
        super();
        this.context = context;
        initView(context, occccc);
    }

    private void initView(final Activity context, View.OnClickListener occccc) {
        mView = LayoutInflater.from(context).inflate(R.layout.tag_pop_layout, null);
        tag_pop_et = mView.findViewById(R.id.tag_pop_et);
        tag_pop_et.addTextChangedListener(this);
        TextView cancel = mView.findViewById(R.id.tag_pop_cancel);
        TextView ok = mView.findViewById(R.id.tag_pop_ok);
        ok.setOnClickListener(occccc);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                backgroundAlpha(context, 1f);
            }
        });
        setContentView(mView);
        // Sized to its content rather than to the screen, unlike the image and gift popups.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部关闭pop
        setFocusable(true);
        setTouchable(true);
        //动画效果
        setAnimationStyle(R.style.popwin_anim_style);
        //设置背景颜色
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * Returns the text exactly as typed, untrimmed, and possibly empty.
     */
    public String getTagStr() {
        return tag_pop_et.getText().toString();
    }

    //设置背景灰色
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cuts off anything past MAX_NUM. For example, pasting 20 characters gives 20 > 16, so
        // delete(16, 20) keeps the first 16. The delete fires this watcher again, which now sees
        // 16 and stops.
        if (editable.length() > MAX_NUM) {
            editable.delete(MAX_NUM, editable.length());
            App.getInstance().inform_toastcenter(context, "最多输入16个字哦");
        }
    }
}
