/*
 * Turns a press-and-hold on a view into repeated clicks. On touch down it clicks once at once and
 * schedules a self-reposting runnable, which fires again after initialDelay and then every
 * interval milliseconds until the finger lifts, the gesture is cancelled, or the finger slides
 * outside the view's bounds. For example, with 400 and 100 it clicks at 0, 400, 500, 600 ms and so
 * on.
 */
package app.kwc.pay.math.totalcalc;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {

    private final Handler handler = new Handler();

    private int initialDelay;
    private final int interval;
    private final View.OnClickListener clickListener;
    /**
     * View bounds in parent coordinates captured at touch down, used to detect the finger leaving
     * the view.
     */
    private Rect hitRect;
    private View currentView;

    private final Runnable repeatRunnable = new Runnable() {
        public void run() {
            // Reposting before the click keeps the cadence fixed even when the click handler takes
            // time.
            handler.postDelayed(this, interval);
            clickListener.onClick(currentView);
        }
    };


    public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialDelay < 0 || interval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                currentView = view;
                hitRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                clickListener.onClick(view);

                break;

            case MotionEvent.ACTION_UP:

                handler.removeCallbacks(repeatRunnable);
                currentView = null;
                view.performClick();
                break;

            case MotionEvent.ACTION_MOVE:

                // Touch coordinates are view-relative, so adding the view's left and top moves
                // them into the same parent coordinates as hitRect.
                if (!hitRect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                    handler.removeCallbacks(repeatRunnable);
                    currentView = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                currentView = null;
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
