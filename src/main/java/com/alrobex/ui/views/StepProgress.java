/*
 * Draws totalCount step dots on a track and animates progress changes one step at a time.
 * incrementProgress and decrementProgress queue +1 or -1 deltas and invalidate only when idle.
 * Each onDraw pulls the next delta once the previous step is done, draws one frame, and re-posts
 * itself while animating. A step plays in up to two 10-frame phases: the bar grows or shrinks
 * between dots, then the newest dot pulses.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;

import java.util.PriorityQueue;
import java.util.Queue;

public class StepProgress extends View {

    /**
     * One radius scale per frame, indexed by animationSteps, so its length must match
     * ANIMATION_STEPS.
     */
    private static final float[] PULSE_RADIUS_STEPS = {1.0f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 0.9f, 0.8f, 0.9f, 1.0f};
    private static final int ANIMATION_STEPS = 10;
    private static final int LINE_HEIGHT_HALF = 3;
    private Paint background;
    private Paint foreground;
    private int progress;
    private int totalCount;
    private int progressOldValue;
    /**
     * True while the current phase is the pulse of the last filled dot rather than the bar moving.
     */
    private boolean isLinearComplete;
    /**
     * False while a step is playing. New deltas are then only queued and are picked up as phases
     * end.
     */
    private boolean animationStepComplete = true;
    private int animationSteps;
    /**
     * Holds only one sign at a time, because increment and decrement cancel an opposite entry
     * instead of adding one.
     */
    private Queue<Integer> progressQueue = new PriorityQueue<>();

    public StepProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        background = new Paint();
        background.setColor(Color.parseColor("#e3e6e6"));
        foreground = new Paint();
        foreground.setColor(ContextCompat.getColor(context, R.color.app_base_blue_light_registration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animationStepComplete) {
            getNextAnimationStep();
        }
        boolean hasMoreSteps = drawProgress(canvas);
        detectAnimationStepsIsComplete(hasMoreSteps);
    }

    /**
     * Applies one queued delta and clamps progress to 0..totalCount. A rise to 1 goes straight to
     * the pulse phase, since the first dot has no bar before it. If progress equals
     * progressOldValue, animationStepComplete stays true and nothing animates.
     */
    private void getNextAnimationStep() {
        Integer step = progressQueue.poll();
        if (step != null) {
            progress += step;
            if (progress < 0) {
                progress = 0;
            } else if (progress > totalCount) {
                progress = totalCount;
                isLinearComplete = true;
            } else {
                if (progress > progressOldValue) {
                    isLinearComplete = progress == 1;
                    animationStepComplete = false;
                } else if (progress < progressOldValue) {
                    isLinearComplete = progress == 0 || progress == totalCount;
                    animationStepComplete = false;
                }
                resetAnimationState();
            }
        }
    }

    /**
     * The offset is half of w/totalCount, and the dots are spaced evenly. For example, w=500 and
     * totalCount=5 give offset 50, spacing (500-100-18)/4 = 95.5, and centers 59, 154.5 … 441.
     * Assumes totalCount of at least 2 was set before drawing.
     */
    private boolean drawProgress(Canvas canvas) {
        float h = canvas.getHeight();
        float w = canvas.getWidth();
        float offsetBase = 18f;
        float offset = w / totalCount / 2f;
        float progressOffset = (w - offset * 2f - offsetBase) / (totalCount - 1);
        float yCenter = h / 2f;
        float radius = 18f / 2f;
        float radius2 = radius * PULSE_RADIUS_STEPS[animationSteps];

        // Also advances the frame counter, so it must run once per draw, before painting.
        boolean animating = calculateAnimationState();

        float current;
        float stopX;
        float rl = yCenter - LINE_HEIGHT_HALF;
        float rh = yCenter + LINE_HEIGHT_HALF;

        canvas.drawRect(offset, rl, w - offset, rh, background);

        for (int i = 0; i < totalCount; i++) {
            current = progressOffset * i + radius + offset;
            if (i < progress) {
                if (isLinearComplete) {
                    if (i == progress - 1) {
                        canvas.drawCircle(current, yCenter, radius2, foreground);
                    } else {
                        canvas.drawCircle(current, yCenter, radius, foreground);
                    }
                    canvas.drawRect(offset, rl, current, rh, foreground);
                } else if (animating) {
                    if (progressOldValue < progress) {
                        if (i < progress - 1) {
                            canvas.drawCircle(current, yCenter, radius, foreground);
                        } else {
                            canvas.drawCircle(current, yCenter, radius, background);
                            float previous = Math.max(i - 1, 0);
                            // The bar extends from the previous dot's center by (animationSteps +
                            // 1)/10 of the spacing and reaches the new dot at frame 9.
                            stopX = previous * progressOffset + radius + offset + progressOffset * (animationSteps + 1) / ANIMATION_STEPS;
                            canvas.drawRect(offset, rl, stopX, rh, foreground);
                        }
                    } else {
                        if (i == 0) {
                            float previous = Math.max(progress - 1, 0);
                            // The bar shrinks by a tenth of the spacing per frame, down to the
                            // last remaining dot's center at frame 9.
                            stopX = offset + radius + previous * progressOffset + progressOffset * (ANIMATION_STEPS - animationSteps - 1) / ANIMATION_STEPS;
                            canvas.drawRect(offset, rl, stopX, rh, foreground);
                        }
                        if (i < progress) {
                            canvas.drawCircle(current, yCenter, radius, foreground);
                        }
                    }
                } else {
                    canvas.drawCircle(current, yCenter, radius, foreground);
                    canvas.drawRect(offset, rl, current, rh, foreground);
                }
            } else if (!animationStepComplete && i == 0 && animating) {
                canvas.drawCircle(current, yCenter, radius2, foreground);
            } else {
                canvas.drawCircle(current, yCenter, radius, background);
            }
        }
        return animating;
    }

    /**
     * Counts frames 0 to 9, then flips isLinearComplete: growth leads into the pulse, and a
     * finished pulse ends the step. If deltas are waiting when a pulse would start, the pulse is
     * skipped and the next delta is applied at once.
     */
    private boolean calculateAnimationState() {
        boolean animating = false;
        if (!animationStepComplete) {
            if (animationSteps < ANIMATION_STEPS - 1) {
                animating = true;
                animationSteps++;
            } else {
                animationSteps = 0;
                isLinearComplete = !isLinearComplete;
                animating = isLinearComplete;
                if (animating && !progressQueue.isEmpty()) {
                    isLinearComplete = false;
                    progressOldValue = progress;
                    progress += progressQueue.poll();
                    if (progress < 0) {
                        progress = 0;
                        isLinearComplete = true;
                    } else if (progress > totalCount) {
                        progress = totalCount;
                        isLinearComplete = true;
                    }
                }
            }
        }
        return animating;
    }

    private void detectAnimationStepsIsComplete(boolean hasMoreSteps) {
        if (hasMoreSteps) {
            postInvalidateDelayed(1);
        } else {
            animationStepComplete = true;
            // Records the settled value so the next delta's direction can be compared against it.
            progressOldValue = progress;
            if (!progressQueue.isEmpty()) {
                // The view is idle now, so pending deltas would never be drawn without this extra
                // redraw.
                invalidate();
            }
        }
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    /**
     * Cancels a pending -1 instead of queuing +1, so quick opposite taps net out. A running
     * animation drains the queue itself, hence no invalidate then.
     */
    public void incrementProgress() {
        if (progressQueue.contains(-1)) {
            progressQueue.remove(-1);
        } else {
            progressQueue.add(1);
        }
        if (animationStepComplete) {
            invalidate();
        }
    }

    public void decrementProgress() {
        if (progressQueue.contains(1)) {
            progressQueue.remove(1);
        } else {
            progressQueue.add(-1);
        }
        if (animationStepComplete) {
            invalidate();
        }
    }

    /**
     * Includes pending deltas. For example, progress 4, queue [1] and totalCount 5 give true
     * before the step is drawn.
     */
    public boolean isFull() {
        int sum = 0;
        for (Integer integer : progressQueue) {
            sum += integer;
        }
        return progress + sum >= totalCount;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Jumps without using the queue. The redraw is skipped only when the old and new values are
     * both 0.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.isLinearComplete = progress == 1;
        resetAnimationState();
        if (progressOldValue != 0 || progress != 0) {
            invalidate();
        }
    }

    private void resetAnimationState() {
        animationSteps = 0;
    }
}
