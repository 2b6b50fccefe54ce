package com.lantabex.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Overlay view for the remote: draws the top control bar (address line and
 * button row) when enabled and, outside touch mode, an arrow pointer at
 * (px, py).
 */
public final class RemotePointer extends View {
    /** Address shown in the control bar. */
    private String address = "";
    /**
     * Whether the control bar is drawn and hit-tested. buttonAt and nearBar both answer nothing
     * while it is off.
     */
    private boolean bar;
    /**
     * Written only by onDraw while the bar is shown. It keeps its last value after the bar is
     * hidden.
     */
    private float barBottom;
    /** Whether fullscreen is on; flips the last button's label. */
    private boolean fullscreen;
    /** Id of the button drawn as pressed, or null. */
    private String pressed;
    /**
     * Pointer position in view pixels. Used both for the arrow tip and the hover ring.
     */
    private float px;
    private float py;
    /** In touch mode no arrow is drawn and buttons get no hover ring. */
    private boolean touchMode;
    /** Per-button hit rects, index-aligned with {@link #getButtons()}. */
    private final List<RectF> rects;

    private final Path arrow;
    private final Paint addressPaint;
    private final Paint barFill;
    private final Paint barEdge;
    private final Paint fill;
    // Black outline drawn over the white arrow fill.
    private final Paint edge;
    // The button under the pointer gets a pink ring; the others a cyan one.
    private final Paint hot;
    private final Paint label;
    private final Paint pressFill;
    {
        // One hit rect per bar button (7).
        List<RectF> rects = new ArrayList<>(7);
        // The count must match the size of getButtons(). buttonAt and onDraw index this list by
        // button position.
        for (int i = 0; i < 7; i++) {
            rects.add(new RectF());
        }
        this.rects = rects;

        Paint addressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        addressPaint.setColor(Color.rgb(0x7f, 0xea, 0xfa));
        this.addressPaint = addressPaint;

        Paint barFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        barFill.setColor(Color.argb(215, 10, 14, 32));
        barFill.setStyle(Paint.Style.FILL);
        this.barFill = barFill;

        Paint barEdge = new Paint(Paint.ANTI_ALIAS_FLAG);
        barEdge.setColor(Color.rgb(0x22, 0xe3, 0xff));
        barEdge.setStyle(Paint.Style.STROKE);
        barEdge.setStrokeWidth(3f);
        this.barEdge = barEdge;

        Paint hot = new Paint(Paint.ANTI_ALIAS_FLAG);
        hot.setColor(Color.rgb(0xff, 0x36, 0xb4));
        hot.setStyle(Paint.Style.STROKE);
        hot.setStrokeWidth(4f);
        this.hot = hot;

        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        this.label = label;

        Paint pressFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressFill.setColor(Color.rgb(0xff, 0x36, 0xb4));
        pressFill.setStyle(Paint.Style.FILL);
        this.pressFill = pressFill;

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        fill.setStyle(Paint.Style.FILL);
        this.fill = fill;

        Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
        edge.setColor(Color.BLACK);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(3f);
        this.edge = edge;

        // The tip is at (0, 0), so translating the canvas to (px, py) puts the tip on the pointer.
        Path arrow = new Path();
        arrow.moveTo(0, 0);
        arrow.lineTo(0, 34);
        arrow.lineTo(9, 26);
        arrow.lineTo(16, 40);
        arrow.lineTo(22, 37);
        arrow.lineTo(15, 24);
        arrow.lineTo(27, 24);
        arrow.close();
        this.arrow = arrow;
    }

    public RemotePointer(Context context) {
        super(context);
    }

    /** The button id under (x, y), or null when there is none or the bar is hidden. */
    public String buttonAt(float x, float y) {
        if (!bar) {
            return null;
        }
        Collection<?> buttons = getButtons();
        // Until onDraw has run with the bar on, every rect is empty, and an empty RectF contains
        // no point.
        for (int i = 0, n = buttons.size(); i < n; i++) {
            if (rects.get(i).contains(x, y)) {
                // getButtons() builds a new list each call in the same order, so index i still
                // names the button of rects[i].
                return (String) getButtons().get(i).getFirst();
            }
        }
        return null;
    }

    public String getAddress() {
        return address;
    }

    public boolean getBar() {
        return bar;
    }

    /** The 7 bar buttons (id → glyph/label), in toolbar order. */
    public List<Pair> getButtons() {
        // The fullscreen label flips "Full screen" ↔ "Exit full screen".
        return CollectionsKt.listOf(new Pair[]{
                new Pair("back", "◀ Back"),
                new Pair("forward", "Forward ▶"),
                new Pair("save", "★ Save"),
                new Pair("address", "Address"),
                new Pair("play", "Play / Pause"),
                new Pair("mute", "Mute"),
                new Pair("full", fullscreen ? "Exit full screen" : "Full screen")});
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public String getPressed() {
        return pressed;
    }

    public float getPx() {
        return px;
    }

    public float getPy() {
        return py;
    }

    /** The per-button hit rects (index-aligned with {@link #getButtons()}). */
    public List<RectF> getRects() {
        return rects;
    }

    public boolean getTouchMode() {
        return touchMode;
    }

    /** Whether y is at most 24px below the bottom of the shown bar. */
    public boolean nearBar(float y) {
        return bar && y <= barBottom + 24f;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (bar) {
            // Bar height is 6% of view height, clamped to 40..72. For example, 1080 → 64.8. Touch
            // mode can raise it past 72.
            float h = RangesKt.coerceIn(getHeight() * 0.06f, 40f, 72f);
            if (touchMode) {
                // Touch: at least 44dp tall, but no more than 14% of the view height.
                float density = getResources().getDisplayMetrics().density;
                // With density 2 this gives 88, and the cap 1080 × 0.14 = 151.2 leaves it at 88.
                h = Math.max(h, 44f * density);
                h = Math.min(h, getHeight() * 0.14f);
            }
            float gap = 0.2f * h;
            float pad = 0.4f * h;
            int n = getButtons().size();
            // The view width minus 0.8h of outer padding and n−1 gaps, split over n buttons. For
            // example, width 1920 and h 64.8 give (1920 − 51.84 − 77.76) / 7 ≈ 255.8, inside
            // 90..260.
            float bw = RangesKt.coerceIn((getWidth() - 0.8f * h - (n - 1) * gap) / n, 90f, 260f);

            // Address line.
            addressPaint.setTextSize(0.36f * h);
            float ax = 0.3f * h;
            RectF abox = new RectF(ax, gap, getWidth() - ax, gap + 0.7f * h);
            canvas.drawRoundRect(abox, gap, gap, barFill);
            // Ellipsize the address to the box width.
            CharSequence shown = TextUtils.ellipsize(
                    address, new TextPaint(addressPaint), abox.width() - 0.6f * h, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(),
                    abox.left + ax, abox.centerY() + addressPaint.getTextSize() * 0.35f, addressPaint);

            // Buttons row.
            float y = abox.bottom + gap;
            int i = 0;
            float x = pad;
            for (Object button : getButtons()) {
                String glyph = (String) ((Pair) button).getSecond();
                RectF r = rects.get(i);
                r.set(x, y, x + bw, y + h);
                // Reset for every button because the previous button may have shrunk the shared
                // paint.
                label.setTextSize(0.34f * h);
                float maxW = bw - pad;
                float tw = label.measureText(glyph);
                // Scales the size by maxW / tw so the label fits bw − pad.
                if (tw > maxW) label.setTextSize(label.getTextSize() * (maxW / tw));
                boolean hot = !touchMode && r.contains(px, py);
                Paint pf = Intrinsics.areEqual(getButtons().get(i).getFirst(), pressed) ? pressFill : barFill;
                canvas.drawRoundRect(r, h / 2f, h / 2f, pf);
                // The outline is drawn after the fill so the ring stays on top.
                canvas.drawRoundRect(r, h / 2f, h / 2f, hot ? this.hot : barEdge);
                canvas.drawText(glyph, r.centerX(),
                        r.centerY() + label.getTextSize() * 0.35f, label);
                x += bw + gap;

                i++;
            }
            // Remembered for nearBar.
            barBottom = y + h;
        }
        if (touchMode) return; // a finger is the pointer; no arrow, no hover
        // save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(px, py);
        canvas.drawPath(arrow, fill);
        canvas.drawPath(arrow, edge);
        canvas.restore();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBar(boolean bar) {
        this.bar = bar;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setPressed(String pressed) {
        this.pressed = pressed;
    }

    public void setPx(float px) {
        this.px = px;
    }

    public void setPy(float py) {
        this.py = py;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }
}
