/*
 * Stand-in for the NewbieGuide library's Controller (not served by any registry): shows the guide pages one after another
 * over the activity, each tap moving on, at most showCounts times per label (counted in SharedPreferences).
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private final Builder builder;
    private final SharedPreferences sp;
    private FrameLayout layer;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
        sp = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        int count = sp.getInt(builder.label, 0);
        if (layer != null || builder.pages.isEmpty() || count >= builder.showCounts) return;
        sp.edit().putInt(builder.label, count + 1).apply();
        index = 0;
        showPage();
    }

    public void resetLabel() {
        sp.edit().remove(builder.label).apply();
    }

    /**
     * The library's Controller offers remove() publicly; here it is private, so callers cannot
     * take a shown guide down.
     */
    private void remove() {
        if (layer == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
    }

    private void showPage() {
        final GuidePage page = builder.pages.get(index);
        final ViewGroup content = builder.activity.findViewById(android.R.id.content);
        remove();
        layer = new FrameLayout(builder.activity) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void dispatchDraw(Canvas canvas) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                int[] me = new int[2], at = new int[2];
                getLocationInWindow(me);
                for (HighLight h : page.highLights) {
                    h.view.getLocationInWindow(at);
                    RectF r = new RectF(at[0] - me[0], at[1] - me[1], at[0] - me[0] + h.view.getWidth(), at[1] - me[1] + h.view.getHeight());
                    // Every highlight is cut out as a rounded rectangle with radius round, while
                    // the library also draws circle and oval shapes.
                    path.addRoundRect(r, h.round, h.round, Path.Direction.CW);
                }
                paint.setColor(0xb2000000);
                canvas.drawPath(path, paint);
                super.dispatchDraw(canvas);
            }
        };
        final int at = index;
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != at) return;
                index++;
                if (page.exitAnimation != null) layer.startAnimation(page.exitAnimation);
                layer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (index < builder.pages.size()) showPage();
                        else remove();
                    }
                }, page.exitAnimation == null ? 0 : page.exitAnimation.getDuration());
            }
        };
        // A tap anywhere on the layer always moves on here; the library lets a page switch that
        // off.
        layer.setOnClickListener(next);
        if (page.layoutRes != 0) {
            LayoutInflater.from(builder.activity).inflate(page.layoutRes, layer, true);
            for (int id : page.clickToDismissIds) layer.findViewById(id).setOnClickListener(next);
        }
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) layer.startAnimation(page.enterAnimation);
    }
}
