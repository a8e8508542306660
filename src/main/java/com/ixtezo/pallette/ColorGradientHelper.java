package com.ixtezo.pallette;

import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;

/**
 * Builds the shaders that ColorShaderView subclasses paint over their whole area.
 */
public class ColorGradientHelper {
    /**
     * 获取色彩平面
     * @param hsv h值 (0-360)
     * @param axis 只有HUE, SAT or VAL有效
     * @param w 色彩平面的宽
     * @param h 色彩平面的高
     * @return shader
     */
    public static Shader getHsvPlane(float hsv, ColorAxis axis, int w, int h){
        // For any HSV axis the plane fixes the hue, varies saturation along x and value along y.
        // RGB axes return null.
        switch (axis) {
            case HUE:
            case SAT:
            case VAL:
                LinearGradient shaderHorizontal =
                        new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(new float[]{hsv, 1, 1}), Shader.TileMode.CLAMP);
                LinearGradient shaderVertical =
                        new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
                // MULTIPLY makes the top-right corner the pure hue and the bottom edge black. At
                // mid-height on the right edge the result is the hue at half brightness.
                return new ComposeShader(shaderVertical, shaderHorizontal, PorterDuff.Mode.MULTIPLY);
        }
        return null;
    }

    /**
     * @param axis axis只有HUE, SAT or VAL有效
     * @param w 渐变条的宽度
     * @param h 渐变条的高度
     * @param vertical 方向
     * @return shader
     */
    public static Shader getHsvBar(ColorAxis axis, int w, int h, boolean vertical) {
        switch (axis) {
            case HUE:
            case SAT:
            case VAL:
                // There are 181 stops, one every 2 degrees from 0 to 360 inclusive, so the bar
                // starts and ends on red. Saturation 0.75 and value 0.95 stay fixed whatever the
                // current colour is.
                int[] colors = new int[1 + 180];
                float[] hsv = new float[]{0, .75f, .95f};
                for (int i = 0; i <= 180; i++) {
                    hsv[0] = (float) i * 2;
                    colors[i] = Color.HSVToColor(hsv);
                }
                return new LinearGradient(0, 0, (vertical ? 0 : w), (vertical ? h : 0), colors, null, Shader.TileMode.CLAMP);
        }
        return null;
    }

    /**
     * @param hsv 当前hsv
     * @param axis axis只能是RED, GREEN or BLUE
     * @param w 渐变条的宽度
     * @param h 渐变条的高度
     * @param vertical 方向
     * @return shader
     */
    public static Shader getRgbBar(float[] hsv, ColorAxis axis, int w, int h, boolean vertical) {
        // The cases fall through: RED shifts twice to 0xff0000, GREEN once to 0xff00, and BLUE
        // keeps 0xff. Any HSV axis also keeps 0xff.
        int mask = 0xff;
        switch (axis) {
            case RED:
                mask <<= 8;
            case GREEN:
                mask <<= 8;
            case BLUE:
        }
        // Only the chosen channel runs from 0 to 255 and the other two come from the current
        // colour. For 0xFF336699 on RED the bar goes from 0xFF006699 to 0xFFFF6699.
        int from = Color.HSVToColor(hsv) & (~mask);
        int to = Color.HSVToColor(hsv) | mask;
        return new LinearGradient(0, 0, (vertical ? 0 : w), (vertical ? h : 0), from, to, Shader.TileMode.CLAMP);
    }
}
