/*
 * A floating action button the user can drag around inside its parent view. On down, onTouch
 * records the finger's offset; on move, the button follows the finger. On up, a short movement
 * counts as a click, and a longer one animates the button to the nearest edge of the parent
 * through backToSide. Every touch event restores the normal icon and tint and restarts a
 * three-second timer, after which the handler swaps in the alternate icon and tint.
 */
package com.application.cricket.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.application.cricket.R;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    private static final int SET_MFAB_ALPHA = 0;
    private static final int DURATION = 300;
    private static final int MFAB_DELAY_TIME = 3000;
    private static final float CLICK_DRAG_TOLERANCE = 10; // Often, there will be a slight, unintentional, drag when the user taps the FAB, so we need to account for this.
    /**
     * Static, so all instances share one value and the most recently constructed button's custom
     * size wins; backToSide and resetPosition place the button by it.
     */
    private static int MFAB_SIZE;
    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        MFAB_SIZE = this.getCustomSize();
        setOnTouchListener(this);
    }

    /**
     * Moves the button's top-left to parent width and height minus the size, the bottom-right
     * corner, with no animation. The parent must already be laid out, or its zero size gives
     * negative positions.
     */
    public void resetPosition() {
        View parent = (View) getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        this.animate().x(parentWidth - MFAB_SIZE).y(parentHeight - MFAB_SIZE).setDuration(0).start();
    }

    /**
     * Handler() binds to the looper of the constructing thread. SET_MFAB_ALPHA is only sent from
     * onTouch after mFab is assigned, so mFab is set when this runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SET_MFAB_ALPHA) {
                mFab.setImageResource(R.mipmap.icon_home_fab_a);
                mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mfab_alpha_bg_color)));
            }
        }
    };

    private void backToSide(final View view, MotionEvent motionEvent) {
        float newX = 0;
        float newY = 0;
        View parent = (View) view.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        float eventRawX = motionEvent.getRawX();
        float eventRawY = motionEvent.getRawY();

        // The distances from the release point to the left, top, right and bottom edges are rawX,
        // rawY, w and h. The smallest wins, and ties go to the earlier edge in that order.
        // Example: parent 1080×1920, release at (100, 900) gives 100, 900, 980, 1020, so the left
        // edge.
        float w = parentWidth - eventRawX;
        float h = parentHeight - eventRawY;
        // 左 上 右 下
        if (eventRawX <= eventRawY && eventRawX <= w && eventRawX <= h) {
            newX = 0;
            // Centres the button on the release height: with size 150, 900 − 75 gives 825. Integer
            // halving drops an odd pixel, and clamping keeps the button inside the parent.
            newY = eventRawY - (MFAB_SIZE / 2);
            if (newY < 0)
                newY = 0;
            else if ((newY + MFAB_SIZE) > parentHeight)
                newY = (parentHeight - MFAB_SIZE);
        } else if (eventRawY <= w && eventRawY <= h) {
            newX = eventRawX - (MFAB_SIZE / 2);
            newY = 0;
            if (newX < 0)
                newX = 0;
            else if ((newX + MFAB_SIZE) > parentWidth)
                newX = (parentWidth - MFAB_SIZE);
        } else if (w <= h) {
            newX = parentWidth - MFAB_SIZE;
            newY = eventRawY - (MFAB_SIZE / 2);
            if (newX < 0) {
                newX = 0;
            } else if ((newX + MFAB_SIZE) > parentWidth) {
                newX = parentWidth - MFAB_SIZE;
            }
            if (newY < 0) {
                newY = 0;
            } else if ((newY + MFAB_SIZE) > parentHeight) {
                newY = (parentHeight - MFAB_SIZE);
            }
        } else {
            newX = eventRawX - (MFAB_SIZE / 2);
            newY = parentHeight - MFAB_SIZE;
            if (newX < 0) {
                newX = 0;
            } else if ((newX + MFAB_SIZE) > parentWidth) {
                newX = parentWidth - MFAB_SIZE;
            }
            if (newY < 0) {
                newY = 0;
            } else if ((newY + MFAB_SIZE) > parentHeight) {
                newY = (parentHeight - MFAB_SIZE);
            }
        }

        // Unlike the moves during a drag, this snap is animated over DURATION ms.
        view.animate()
                .x(newX)
                .y(newY)
                .setDuration(DURATION)
                .start();
    }

    /**
     * Set on every touch event and read later by the handler.
     */
    private MovableFloatingActionButton mFab;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        mFab = (MovableFloatingActionButton) view;
        mFab.setImageResource(R.mipmap.icon_home_fab);
        mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mfab_bg_color)));
        // Removing first leaves at most one pending fade message, so each event restarts the
        // timer.
        mHandler.removeMessages(SET_MFAB_ALPHA);
        mHandler.sendEmptyMessageDelayed(SET_MFAB_ALPHA, MFAB_DELAY_TIME);

        int eventaction = motionEvent.getAction();

        switch (eventaction) {

            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // The offset from the finger to the button's top-left is kept for the whole
                // gesture: a button at x 500 with the finger at 520 gives dX −20, so a move to 600
                // puts the button at 580.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true; // Consumed

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = motionEvent.getRawX() + dX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = motionEvent.getRawY() + dY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true; // Consumed

            case MotionEvent.ACTION_UP:

                float upRawX = motionEvent.getRawX();
                float upRawY = motionEvent.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // Each axis is checked separately against the down position, so a press that slid
                // 9 px right and 9 px down still counts as a click.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    // performClick runs any OnClickListener, so taps still act as clicks even
                    // though this listener consumes the touch.
                    return performClick();
                } else { // A drag
                    backToSide(view, motionEvent);
                    return true; // Consumed
                }

            default:
                // Other actions, such as cancel, go to the view's own touch handling, and the
                // button stays where the last move put it.
                return super.onTouchEvent(motionEvent);
        }
    }
}
