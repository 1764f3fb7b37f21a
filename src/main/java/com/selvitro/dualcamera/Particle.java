/*
 * Models one fading particle. update advances it by one step, and draw paints it as a circle
 * rotated about its own centre.
 */
package com.selvitro.dualcamera;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Particle {
    public float x, y, vx, vy, size, rotation, rotationSpeed, alpha;
    public int color;
    public float lifeSpan;

    public Particle(float x, float y, float vx, float vy, float size, int color, float rotationSpeed) {
        this.x = x; this.y = y; this.vx = vx; this.vy = vy; this.size = size; this.alpha = 255; this.color = color;
        // lifeSpan is between 100 and 150, so alpha drops from 255 to 0 after that many updates.
        this.rotation = 0; this.rotationSpeed = rotationSpeed; this.lifeSpan = 100 + (float) Math.random() * 50;
    }

    public void update() {
        // Adds a random sideways jitter of up to ±0.5.
        x += vx + (Math.random() - 0.5);
        y += vy;
        rotation += rotationSpeed;
        // Lowering vy each step makes the particle speed up toward smaller y.
        vy -= 0.02f;
        alpha -= 255f / lifeSpan;
        size -= 0.05f;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        // Clamping keeps the value non-negative after alpha or size passes zero.
        paint.setAlpha((int) Math.max(alpha, 0));
        canvas.save();
        canvas.rotate(rotation, x, y);
        canvas.drawCircle(x, y, Math.max(size, 0), paint);
        canvas.restore();
    }
}
