/*
 * Shows a colour-picker dialog that holds one colour both as red, green and blue channels and as
 * an hsv array, and reports the chosen colour through OnColorConfirmListener. Touches on the
 * saturation/value plane and on the hue, red, green and blue bars arrive in onGradientTouch, which
 * routes them to setHsv or setRgb. Both of those update the fields and call refreshColor, which
 * reconciles the two forms through syncHsv and repaints the bars, the new-colour swatch and the
 * channel text. showWithColor seeds the colour before the dialog view exists, onCreateDialog
 * paints that seed into the old-colour swatch, and onStart renders it on the bars.
 */
package com.ixtezo.func;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.ixtezo.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorDialogFragment extends DialogFragment implements GradientView.GradientListener {
    public interface OnColorConfirmListener {
        void onPositive(int color);
    }

    private ConstraintLayout rgbLayout, hsvLayout;
    private ConstraintLayout barsRootLayout;
    private ColorGradientPlane gradientPlane;
    private ColorGradientBar hueBar, redBar, greenBar, blueBar;
    private ArrayList<GradientView> bars;
    private View newColorView, oldColorView;
    private TextView toggleText, confirmText;
    private TextView rgbText;
    /**
     * Starts false with the RGB layout parked off-screen to the left, and flips on each
     * toggleMode, so it is true while the RGB bar layout is the one on screen.
     */
    private boolean hsvMode;
    /**
     * Each toggle only retargets these: hsvAnimator slides its target in from the left edge and
     * rgbAnimator slides its target out to the right.
     */
    private ObjectAnimator rgbAnimator, hsvAnimator;
    private OnColorConfirmListener listener;
    private int dialogWidth, dialogHeight;

    /**
     * Channels in 0..255; together with hsv they describe one colour, and syncHsv decides which
     * form is copied into the other.
     */
    private int red = 0, green = 0, blue = 0;
    private float[] hsv = new float[]{0, 0, 0};

    // Converts RGB to HSV when isRgb is true (or, if null, while in HSV mode); otherwise HSV to RGB.
    private void syncHsv(Boolean isRgb) {
        if (isRgb == null ? hsvMode : isRgb) Color.RGBToHSV(red, green, blue, hsv);
        else {
            int color = Color.HSVToColor(hsv);
            // Unpacks the ARGB int, e.g. 0xFF336699 gives red 0x33, green 0x66 and blue 0x99; the
            // masks drop the alpha byte.
            red = (color >> 16) & 0xff;
            green = (color >> 8) & 0xff;
            blue = color & 0xff;
        }
    }

    private void onConfirmClick(View v) {
        confirm();
    }

    private void setHsv(Float hue, Float saturation, Float value) {
        // A null argument keeps the current component, so the plane can change saturation and
        // value while leaving hue alone, and onStart can pass all nulls just to repaint.
        syncHsv(false);
        hsv[0] = hue == null ? hsv[0] : hue;
        hsv[1] = saturation == null ? hsv[1] : saturation;
        hsv[2] = value == null ? hsv[2] : value;
        int color = Color.HSVToColor(hsv);
        red = (color >> 16) & 0xff;
        green = (color >> 8) & 0xff;
        blue = color & 0xff;
        // Passing false keeps hsv as the source, so refreshColor re-derives the channels from the
        // new hsv rather than the other way round.
        refreshColor(false);
    }

    private void setRgb(Integer newRed, Integer newGreen, Integer newBlue) {
        // With hsvMode true, which is while the RGB bars are shown, both this call and
        // refreshColor(null) derive hsv from the channels, so the new channel value stands and hsv
        // follows it.
        syncHsv(null);
        red = newRed == null ? red : newRed;
        green = newGreen == null ? green : newGreen;
        blue = newBlue == null ? blue : newBlue;
        refreshColor(null);
    }

    private void toggleMode() {
        if (hsvAnimator == null) {
            // Built lazily on the first toggle, after onCreateDialog has set dialogWidth; the
            // slide distance stays fixed at that width.
            hsvAnimator = ObjectAnimator.ofFloat(null, "translationX", -dialogWidth, 0);
            hsvAnimator.setInterpolator(new DecelerateInterpolator());
            hsvAnimator.setDuration(250);
        }
        if (rgbAnimator == null) {
            rgbAnimator = ObjectAnimator.ofFloat(null, "translationX", 0, dialogWidth);
            rgbAnimator.setInterpolator(new DecelerateInterpolator());
            rgbAnimator.setDuration(250);
        }
        if (hsvMode) {
            rgbAnimator.setTarget(rgbLayout);
            hsvAnimator.setTarget(hsvLayout);
            toggleText.setText(R.string.hsv);
        } else {
            rgbAnimator.setTarget(hsvLayout);
            hsvAnimator.setTarget(rgbLayout);
            toggleText.setText(R.string.rgb);
        }
        hsvAnimator.start();
        rgbAnimator.start();
        hsvMode = !hsvMode;
    }

    private void onToggleClick(View v) {
        toggleMode();
    }

    private void refreshColor(Boolean isRgb) {
        syncHsv(isRgb);
        // The plane and all four bars receive the same hsv array after it has been reconciled.
        for (GradientView bar : bars)
            bar.setHsv(hsv);
        newColorView.setBackgroundColor(Color.rgb(red, green, blue));
        // Each channel value is padded to three columns after its label, so red 5 is shown as its
        // label followed by "  5".
        rgbText.setText(String.format("%s%3d %s%3d %s%3d", "红", red, "绿", green, "蓝", blue));
    }

    public void confirm() {
        if (listener != null)
            listener.onPositive(Color.rgb(red, green, blue));
        // Dismisses whether or not a listener is set; the listener receives an opaque colour built
        // from the channels.
        dismiss();
    }

    public void showWithColor(FragmentManager fragmentManager, String tag, int color) {
        // show only commits the fragment transaction, so onCreateDialog runs later and already
        // sees these channels when it paints the old-colour swatch.
        super.show(fragmentManager, tag);
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
        // onStart repaints from hsv, so hsv must be derived from the seeded channels here.
        syncHsv(true);
    }

    public void setOnColorConfirmListener(OnColorConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onGradientTouch(float percent, float minorPercent, int id) {
        switch (id) {
            case R.id.colorGradientPlane:
                // Plane x is saturation and y is inverted for value: minorPercent 0.2 gives value
                // 0.8, so the top edge is full brightness.
                setHsv(null, percent, 1 - minorPercent);
                return true;
            case R.id.colorGradientBarHsv:
                // For example, percent 0.5 gives hue 180.
                setHsv(percent * 360, null, null);
                return true;
            case R.id.colorGradientBarRed:
                // The cast truncates: percent 0.5 gives 127, and only percent 1 reaches 255.
                setRgb((int) (percent * 255), null, null);
                return true;
            case R.id.colorGradientBarGreen:
                setRgb(null, (int) (percent * 255), null);
                return true;
            case R.id.colorGradientBarBlue:
                setRgb(null, null, (int) (percent * 255));
                return true;
            default:
                // Any other id is reported as not handled.
                return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_color, null);
        // A 1080 px wide screen gives a 918 × 1224 px dialog, a 3:4 box.
        dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogHeight = (int) (dialogWidth * 4. / 3.);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(view, params);
        gradientPlane = view.findViewById(R.id.colorGradientPlane);
        hueBar = view.findViewById(R.id.colorGradientBarHsv);
        redBar = view.findViewById(R.id.colorGradientBarRed);
        greenBar = view.findViewById(R.id.colorGradientBarGreen);
        blueBar = view.findViewById(R.id.colorGradientBarBlue);

        barsRootLayout = view.findViewById(R.id.constraintLayoutBarsRoot);
        hsvLayout = view.findViewById(R.id.constraintLayoutBarsHsv);
        rgbLayout = view.findViewById(R.id.constraintLayoutBarsRgb);

        newColorView = view.findViewById(R.id.viewColorNew);
        oldColorView = view.findViewById(R.id.viewColorOld);
        rgbText = view.findViewById(R.id.textViewRgb);
        toggleText = view.findViewById(R.id.textViewToggle);
        confirmText = view.findViewById(R.id.textViewConfirm);

        // All five views share this fragment as their listener and are refreshed together by
        // refreshColor.
        bars = new ArrayList<>(Arrays.asList(gradientPlane, hueBar, redBar, greenBar, blueBar));
        for (GradientView bar : bars)
            bar.setGradientListener(this);

        // The RGB bars start off-screen to the left, matching hsvMode false, so the first toggle
        // can slide them in from -dialogWidth.
        rgbLayout.setTranslationX(-dialogWidth);
        hsvMode = false;

        toggleText.setOnClickListener(this::onToggleClick);
        confirmText.setOnClickListener(this::onConfirmClick);

        // Shows the colour seeded by showWithColor, or black when nothing was seeded, and is not
        // updated afterwards.
        oldColorView.setBackgroundColor(Color.rgb(red, green, blue));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With all nulls, the channels are recomputed from the seeded hsv and every view is
        // repainted once the dialog is visible.
        setHsv(null, null, null);
    }
}
