// Stands in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), a chart library no registry serves.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A pie chart: draws the slices of its PieData (optionally as a ring with a centre text), each
 * slice's value (or share in percent) inside or outside the slice, and the legend. A tap selects
 * the slice under it (shifted outwards, reported to the listener); a drag turns the pie when
 * rotation is enabled. Offsets, hole radii and text sizes follow the library's units: dp, percent
 * of the radius, dp.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private final int touchSlop;

    private PieData data;
    private String noDataText = "No chart data available";
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private final Legend legend = new Legend();
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private OnChartValueSelectedListener listener;
    private int highlighted = -1;
    private float phase = 1f;
    private ValueAnimator animator;

    private float centerX;
    private float centerY;
    private float radius;
    private float downX;
    private float downY;
    private float lastAngle;
    private boolean rotating;

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    /** Removes the data; the no-data text shows. */
    public void clear() {
        data = null;
        highlighted = -1;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /** The stand-in draws no description text. */
    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    /** The stand-in draws labels only in the legend, never on the slices. */
    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
        setDrawEntryLabels(enabled);
    }

    /** Values are drawn as each slice's share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the slice of the first highlight; null or empty clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, Easing.EasingOption.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(Math.max(durationMillisX, durationMillisY), Easing.EasingOption.Linear);
    }

    /** Grows the slices from nothing to their full angles. */
    private void animate(int durationMillis, final Easing.EasingOption easing) {
        if (animator != null) {
            animator.cancel();
        }
        if (durationMillis <= 0) {
            phase = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = easing.getInterpolation((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    private boolean hasData() {
        return data != null && data.getDataSet() != null && data.getYValueSum() > 0;
    }

    private String valueText(PieDataSet set, PieEntry e, float sum) {
        float v = usePercentValues ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
        IValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(v) : new DecimalFormat("###,###,##0.0").format(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (!TextUtils.isEmpty(noDataText)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = data.getYValueSum();

        float left = getPaddingLeft() + offsetLeft * density;
        float top = getPaddingTop() + offsetTop * density;
        float right = getWidth() - getPaddingRight() - offsetRight * density;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom * density;
        if (legend.isEnabled()) {
            float textPx = legend.getTextSize() * density;
            if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
                right -= legendWidth(entries) + legend.getXOffset() * density;
            } else {
                bottom -= legendRows(entries, right - left) * (textPx + legend.getYEntrySpace() * density)
                        + legend.getYOffset() * density;
            }
        }
        float valuePx = set.getValueTextSize() * density;
        float margin = set.getSelectionShift()
                + (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? valuePx * 2.5f : 0);
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.max(0, Math.min(right - left, bottom - top) / 2f - margin);

        float angle = rotationAngle;
        float space = set.getSliceSpace();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / sum * 360f * phase;
            float gap = radius > 0 ? (float) Math.toDegrees(space / radius) : 0;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float shift = i == highlighted ? set.getSelectionShift() : 0;
            float cx = centerX + (float) Math.cos(mid) * shift;
            float cy = centerY + (float) Math.sin(mid) * shift;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }
        if (drawHole && radius > 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }
        if (drawHole && drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(centerTextSize * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), centerX, centerY - (paint.ascent() + paint.descent()) / 2f, paint);
        }

        paint.setTextSize(valuePx);
        paint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.abs(e.getValue()) / sum * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (e.getValue() == 0) {
                continue;
            }
            String text = valueText(set, e, sum);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float tx;
            float ty;
            if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius + valuePx;
                paint.setColor(set.getValueTextColor());
                paint.setStrokeWidth(density);
                canvas.drawLine(centerX + cos * r1, centerY + sin * r1, centerX + cos * r2, centerY + sin * r2, paint);
                tx = centerX + cos * (r2 + valuePx);
                ty = centerY + sin * (r2 + valuePx);
            } else {
                float r = drawHole ? radius * (1 + holeRadius / 100f) / 2f : radius * 0.6f;
                tx = centerX + cos * r;
                ty = centerY + sin * r;
            }
            paint.setColor(set.getValueTextColor());
            canvas.drawText(text, tx, ty - (paint.ascent() + paint.descent()) / 2f, paint);
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, set, left, right, bottom);
        }
    }

    private String legendLabel(PieEntry e) {
        return e.getData() instanceof CharSequence ? e.getData().toString() : "";
    }

    private float legendEntryWidth(PieEntry e) {
        paint.setTextSize(legend.getTextSize() * density);
        String label = legendLabel(e);
        float form = legend.getTextSize() * density;
        return form + (label.isEmpty() ? 0 : form / 2f + paint.measureText(label));
    }

    private float legendWidth(List<PieEntry> entries) {
        float w = 0;
        for (PieEntry e : entries) {
            w = Math.max(w, legendEntryWidth(e));
        }
        return w;
    }

    private int legendRows(List<PieEntry> entries, float width) {
        if (!legend.isWordWrapEnabled()) {
            return entries.isEmpty() ? 0 : 1;
        }
        int rows = entries.isEmpty() ? 0 : 1;
        float x = 0;
        for (PieEntry e : entries) {
            float w = legendEntryWidth(e) + legend.getXEntrySpace() * density;
            if (x > 0 && x + w > width) {
                rows++;
                x = 0;
            }
            x += w;
        }
        return rows;
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float left, float right, float chartBottom) {
        List<PieEntry> entries = set.getEntries();
        float textPx = legend.getTextSize() * density;
        float rowHeight = textPx + legend.getYEntrySpace() * density;
        boolean column = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
        float x = column ? right + legend.getXOffset() * density : left;
        float y = column ? (getHeight() - entries.size() * rowHeight) / 2f : chartBottom + legend.getYOffset() * density;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float w = legendEntryWidth(e);
            if (!column && legend.isWordWrapEnabled() && x > left && x + w > right) {
                x = left;
                y += rowHeight;
            }
            paint.setColor(set.getColor(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + textPx / 2f, y + textPx / 2f, textPx / 2f, paint);
            } else {
                canvas.drawRect(x, y, x + textPx, y + textPx, paint);
            }
            String label = legendLabel(e);
            if (!label.isEmpty()) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(textPx);
                canvas.drawText(label, x + textPx * 1.5f, y + textPx - paint.descent(), paint);
            }
            if (column) {
                y += rowHeight;
            } else {
                x += w + legend.getXEntrySpace() * density;
            }
        }
    }

    private float angleAt(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((a + 360) % 360);
    }

    /** Index of the slice under a point, or -1. */
    private int sliceAt(float x, float y) {
        if (!hasData()) {
            return -1;
        }
        double d = Math.hypot(x - centerX, y - centerY);
        if (d > radius || (drawHole && d < radius * holeRadius / 100f)) {
            return -1;
        }
        float a = ((angleAt(x, y) - rotationAngle) % 360 + 360) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float sum = data.getYValueSum();
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / sum * 360f;
            if (a >= start && a < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastAngle = angleAt(downX, downY);
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && hasData()) {
                    if (!rotating && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        rotating = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (rotating) {
                        float a = angleAt(event.getX(), event.getY());
                        rotationAngle = (rotationAngle + a - lastAngle + 360) % 360;
                        lastAngle = a;
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    select(sliceAt(event.getX(), event.getY()));
                    performClick();
                }
                rotating = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects slice i (a second tap on it, or -1, clears the selection) and tells the listener. */
    private void select(int i) {
        if (i < 0 || i == highlighted) {
            highlighted = -1;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        highlighted = i;
        invalidate();
        if (listener != null) {
            PieEntry e = data.getDataSet().getEntries().get(i);
            listener.onValueSelected(e, new Highlight(i));
        }
    }
}
