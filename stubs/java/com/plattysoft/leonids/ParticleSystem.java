/*
 * Stand-in for the Leonids particle library's ParticleSystem (not served by any registry): emits copies of a drawable
 * from a point over the activity, each flying with a random speed, angle and scale under a constant acceleration
 * until its time to live runs out.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax, acceleration, scaleMin = 1, scaleMax = 1;
    private int angleMin, angleMax, accelerationAngle;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        parent = activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        acceleration = value;
        accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        int[] at = new int[2];
        parent.getLocationInWindow(at);
        parent.addView(new Field(emitterX - at[0], emitterY - at[1], particlesPerSecond, emittingTime),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class Field extends View {
        final List<double[]> particles = new ArrayList<>();
        final float x0, y0;
        final int perSecond, emittingTime;
        final double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle)), ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
        final long start = AnimationUtils.currentAnimationTimeMillis();
        int emitted;

        Field(float x0, float y0, int perSecond, int emittingTime) {
            super(parent.getContext());
            this.x0 = x0;
            this.y0 = y0;
            this.perSecond = perSecond;
            this.emittingTime = emittingTime;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = AnimationUtils.currentAnimationTimeMillis() - start;
            for (long due = Math.min(now, emittingTime) * perSecond / 1000; emitted < due; emitted++) {
                if (particles.size() >= maxParticles) continue;
                double speed = speedMin + random.nextDouble() * (speedMax - speedMin);
                double angle = Math.toRadians(angleMin + random.nextDouble() * (angleMax - angleMin));
                particles.add(new double[]{speed * Math.cos(angle), speed * Math.sin(angle),
                        scaleMin + random.nextDouble() * (scaleMax - scaleMin), emitted * 1000.0 / perSecond});
            }
            for (Iterator<double[]> it = particles.iterator(); it.hasNext(); ) {
                double[] p = it.next();
                double t = now - p[3];
                if (t > timeToLive) {
                    it.remove();
                    continue;
                }
                canvas.save();
                canvas.translate((float) (x0 + p[0] * t + ax * t * t / 2), (float) (y0 + p[1] * t + ay * t * t / 2));
                canvas.scale((float) p[2], (float) p[2]);
                canvas.translate(-drawable.getBounds().width() / 2f, -drawable.getBounds().height() / 2f);
                drawable.draw(canvas);
                canvas.restore();
            }
            if (now < emittingTime || !particles.isEmpty()) postInvalidateOnAnimation();
            else post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(Field.this);
                }
            });
        }
    }
}
