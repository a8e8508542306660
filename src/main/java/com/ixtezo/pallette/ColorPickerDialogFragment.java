/*
 * Runs a color-picker dialog whose state is one color held both as rgb and as hsv, which the
 * setHsv and setRgb helpers keep in step. Touches on the gradient views arrive through onTouch and
 * update that color. invalidate then pushes the color back to every gradient view, the preview
 * swatch and the numeric label. The HSV and RGB panels share one spot, and the toggle slides one
 * out while the other slides in. Palette swatches come from PaletteDao through an observer, with a
 * default set inserted once, and confirm hands rgb to the Listener before dismissing.
 */
package com.ixtezo.pallette;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 颜色选择对话框：HSV平面和色相条，或RGB三条，点击切换。
 * 色板通过PaletteDao持久化，首次使用时写入默认色板。
 */
public class ColorPickerDialogFragment extends DialogFragment implements ColorShaderView.Listener,PaletteRecyclerViewAdapter.PaletteListener {

    private TextView textViewToggle;
    private TextView textViewConfirm;
    private TextView textViewRgb;
    private View viewColorNew;
    private View viewColorOld;
    private ConstraintLayout layoutRoot;
    private ConstraintLayout layoutHsv;
    private ConstraintLayout layoutRgb;
    /**
     * Created on the first toggle and reused afterwards; each toggle only retargets them.
     */
    private ObjectAnimator leaveAnimator;
    private ObjectAnimator enterAnimator;
    /**
     * True while the RGB panel is the one on screen.
     */
    private boolean isRgbMode;
    private int width;   //屏幕宽度的85%
    /**
     * height is five thirds of width. width also serves as the slide distance for the panel
     * animations.
     */
    private int height;

    private ColorShaderViewPlane colorGradientPlane;   //饱和度和亮度平面
    private ColorShaderViewBar colorGradientBarHue;  //色相条
    private ColorShaderViewBar colorGradientBarRed;
    private ColorShaderViewBar colorGradientBarGreen;
    private ColorShaderViewBar colorGradientBarBlue;

    /**
     * Every gradient view; invalidate walks this list to push the current hsv.
     */
    private ArrayList<ColorShaderView> colorShaderViewList;

    private RecyclerView recyclerViewPalette;
    private ImageButton buttonPaletteAdd;

    /**
     * The chosen color. Each setter updates both rgb and hsv so the two describe the same color.
     */
    private int rgb = 0;
    private float[] hsv = new float[]{0,0,0};

    private Listener listener;

    private PaletteRecyclerViewAdapter paletteAdapter;
    private PaletteDao paletteDao;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog is built around the inflated layout, sized by the explicit layout params
        // below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_color_picker, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080-pixel-wide screen the dialog is 918 wide and 1530 tall.
        width = (int) (metrics.widthPixels * 0.85);
        height = (int) (width * 5.0 / 3.0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);

        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(view, lp);

        colorGradientPlane = view.findViewById(R.id.colorGradientPlane);
        colorGradientBarHue = view.findViewById(R.id.colorGradientBarHsv);
        colorGradientBarRed = view.findViewById(R.id.colorGradientBarRed);
        colorGradientBarGreen = view.findViewById(R.id.colorGradientBarGreen);
        colorGradientBarBlue = view.findViewById(R.id.colorGradientBarBlue);
        layoutRoot = view.findViewById(R.id.constraintLayoutBarsRoot);
        layoutHsv = view.findViewById(R.id.constraintLayoutBarsHsv);
        layoutRgb = view.findViewById(R.id.constraintLayoutBarsRgb);
        viewColorNew = view.findViewById(R.id.viewColorNew);
        viewColorOld = view.findViewById(R.id.viewColorOld);
        textViewRgb = view.findViewById(R.id.textViewRgb);
        textViewToggle = view.findViewById(R.id.textViewToggle);
        textViewConfirm = view.findViewById(R.id.textViewConfirm);

        buttonPaletteAdd = view.findViewById(R.id.buttonPaletteAdd);
        recyclerViewPalette = view.findViewById(R.id.recyclerViewPalette);

        // Registering on all five views lets the single onTouch callback dispatch by view id.
        colorShaderViewList = new ArrayList<>(Arrays.asList(colorGradientPlane, colorGradientBarHue, colorGradientBarRed, colorGradientBarGreen, colorGradientBarBlue));
        for (ColorShaderView colorShaderView : colorShaderViewList) {
            colorShaderView.addListener(this);
        }

        // The RGB panel starts one dialog width off to the left, matching the enter animator's
        // start value, so HSV mode shows first.
        layoutRgb.setTranslationX(-width);
        isRgbMode = false;
        textViewToggle.setOnClickListener(view1 -> toggleColorMode());
        textViewConfirm.setOnClickListener(view1 -> onConfirm());
        // The old swatch keeps the color rgb held when the dialog was built, for comparison with
        // the new swatch as touches change it.
        viewColorOld.setBackgroundColor(rgb);

        paletteAdapter = new PaletteRecyclerViewAdapter(this);
        recyclerViewPalette.setAdapter(paletteAdapter);
        // Seven columns; with the 21-color cap in onPaletteChanged that is at most three rows.
        recyclerViewPalette.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerViewPalette.setHasFixedSize(true);
        recyclerViewPalette.setOverScrollMode(View.OVER_SCROLL_NEVER);

        paletteDao = PaletteDatabase.database(getActivity().getApplicationContext()).dao();
        // The fragment is the lifecycle owner for palette updates.
        paletteDao.getAll().observe(this, this::onPaletteChanged);

        prePopulatePalette();

        buttonPaletteAdd.setOnClickListener(this::onPaletteAddClick);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again once the views exist, so a color set before the dialog was created gets
        // drawn.
        invalidate();
    }

    public void show(FragmentManager manager, String tag, int rgb) {
        // Showing is skipped if this fragment is already added or the tag is already taken.
        // Pending transactions are flushed first, so a show still pending counts as added.
        manager.executePendingTransactions();
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
            // Set after super.show; the stored color reaches the views through invalidate once the
            // lifecycle allows it.
            setRgb(rgb);
        }
    }

    /**
     * Unlike the FragmentManager overload, this one does no duplicate check and returns the id
     * from DialogFragment.show.
     */
    public int show(FragmentTransaction transaction, String tag, int rgb) {
        int i = super.show(transaction, tag);
        setRgb(rgb);
        return i;
    }

    private void toggleColorMode() {
        if (null == enterAnimator) {
            // The enter animator slides a panel in from the left, and the leave animator pushes
            // the other out to the right. Both run for 250 ms with deceleration.
            enterAnimator = ObjectAnimator.ofFloat(null, "translationX", -width, 0);
            enterAnimator.setInterpolator(new DecelerateInterpolator());
            enterAnimator.setDuration(250);
            leaveAnimator = ObjectAnimator.ofFloat(null, "translationX", 0, width);
            leaveAnimator.setInterpolator(new DecelerateInterpolator());
            leaveAnimator.setDuration(250);
        }
        // From RGB mode the HSV panel slides back in, otherwise the RGB panel slides in. The label
        // then names the mode now shown.
        if (isRgbMode) {
            leaveAnimator.setTarget(layoutRgb);
            enterAnimator.setTarget(layoutHsv);
            textViewToggle.setText(R.string.hsv);
        } else {
            leaveAnimator.setTarget(layoutHsv);
            enterAnimator.setTarget(layoutRgb);
            textViewToggle.setText(R.string.rgb);
        }
        enterAnimator.start();
        leaveAnimator.start();
        isRgbMode = !isRgbMode;
    }

    /**
     * A null argument keeps that component, so a touch on one control changes only its own
     * channels. rgb is then recomputed from the full hsv.
     */
    private void setHsv(Float h, Float s, Float v) {
        hsv[0] = (null == h ? hsv[0] : h);
        hsv[1] = (null == s ? hsv[1] : s);
        hsv[2] = (null == v ? hsv[2] : v);
        rgb = Color.HSVToColor(hsv);
        invalidate();
    }

    /**
     * Components arrive as 0..1 and are rounded to the nearest byte, so 0.5 gives 127.5 + 0.5 =
     * 128. Null components are taken from the current rgb. hsv is recomputed from the packed
     * result, whose alpha is forced opaque.
     */
    private void setRgb(Float r, Float g, Float b) {
        float _r = null == r ? ((float) Color.red(rgb)) / 255 : r;
        float _g = null == g ? ((float) Color.green(rgb)) / 255 : g;
        float _b = null == b ? ((float) Color.blue(rgb)) / 255 : b;
        int ri = (int) (_r * 255 + .5f);
        int gi = (int) (_g * 255 + .5f);
        int bi = (int) (_b * 255 + .5f);
        rgb = 0xFF000000 | (ri << 16) | (gi << 8) | bi;
        Color.RGBToHSV(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsv);
        invalidate();
    }

    /**
     * Takes the color as given, alpha included, and derives hsv from its red, green and blue.
     */
    private void setRgb(int rgb) {
        this.rgb = rgb;
        Color.RGBToHSV(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsv);
        invalidate();
    }

    private void invalidate() {
        // Does nothing before the lifecycle reaches CREATED; onStart repeats the refresh.
        if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED))
            return;
        for (ColorShaderView colorShaderView : colorShaderViewList) {
            // Each view clones the array, so later edits to hsv here don't reach it until the next
            // call.
            colorShaderView.setHsv(hsv);
        }
        viewColorNew.setBackgroundColor(rgb);
        // Locale.ENGLISH keeps the digits in ASCII, and %3d pads each channel to three characters.
        textViewRgb.setText(String.format(Locale.ENGLISH, "%s:%3d %s:%3d %s:%3d",
                getString(R.string.red), Color.red(rgb),
                getString(R.string.green), Color.green(rgb),
                getString(R.string.blue), Color.blue(rgb)));
    }

    private void prePopulatePalette() {
        Context context = getContext();
        // The flag is stored before the insert, so the default colors are written only on the
        // first run, however often the dialog reopens.
        SharedPreferences pref = context.getSharedPreferences("palette", Context.MODE_PRIVATE);
        boolean populated = pref.getBoolean("populated", false);
        if (!populated) {
            pref.edit().putBoolean("populated", true).apply();
            paletteDao.insert(PaletteEntity.fromColors(context.getResources().getIntArray(R.array.default_palette_colors)));
        }
    }

    @Override
    public boolean onTouch(float x, float y, int id) {
        if (id == R.id.colorGradientPlane) {
            // On the plane, x is saturation and y is inverted into value, so the top-right corner
            // (1, 0) gives full saturation and full brightness.
            setHsv(null, x, 1 - y);
            return true;
        } else if (id == R.id.colorGradientBarHsv) {
            // The hue bar maps x across 0..360; the middle, 0.5, is hue 180.
            setHsv(x * 360, null, null);
            return true;
        } else if (id == R.id.colorGradientBarRed) {
            // Each RGB bar sets one channel from x and keeps the other two.
            setRgb(x, null, null);
            return true;
        } else if (id == R.id.colorGradientBarGreen) {
            setRgb(null, x, null);
            return true;
        } else if (id == R.id.colorGradientBarBlue) {
            setRgb(null, null, x);
            return true;
        }
        // Unknown ids report the touch as unhandled.
        return false;
    }

    /**
     * rgb is delivered only if a listener was set; the dialog dismisses either way.
     */
    private void onConfirm() {
        if (null != listener) {
            listener.onPositive(rgb);
        }
        dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorClick(int rgb) {
        setRgb(rgb);
    }

    @Override
    public boolean onColorLongClick(int rgb) {
        // Reports the long click as handled only when the DAO removed at least one row.
        int count = paletteDao.delete(rgb);
        return count > 0;
    }

    public void onPaletteAddClick(View view) {
        // Adds the current color as a new swatch.
        paletteDao.insert(new PaletteEntity(null, rgb));
    }

    /**
     * Lists longer than 21 are not shown; the oldest entry is deleted instead, so only lists of at
     * most 21 colors reach the adapter.
     */
    private void onPaletteChanged(List<Integer> list) {
        if(null == list){
            return;
        }
        // 色板最多21色，超出时删除最旧的一个
        if (list.size() > 21) {
            paletteDao.deleteOldest();
        } else {
            paletteAdapter.submitList(list);
        }
    }

    /**
     * Receives the confirmed color.
     */
    public interface Listener {
        void onPositive(int rgb);
    }
}
