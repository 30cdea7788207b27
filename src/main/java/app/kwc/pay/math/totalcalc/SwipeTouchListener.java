/*
 * Adapts a view's touch stream into four callbacks that subclasses implement: previous, next,
 * single tap and long press. Every event is passed to a GestureDetectorCompat whose inner listener
 * decides which callback to invoke, and the detector's answer is returned as the touch result.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

abstract class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetectorCompat gestureDetector;

    public SwipeTouchListener(final Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // performClick runs on every event, not only on a finished tap.
        v.performClick();
        return gestureDetector.onTouchEvent(event);
    }

    abstract void showPrevious();
    abstract void showNext();
    abstract void handleSingleTap(final MotionEvent e);
    abstract void handleLongPress(final MotionEvent e);

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 200;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(final MotionEvent e) {
            // Returning false from onDown means the detector reports the down event as not
            // handled.
            return false;
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            handleSingleTap(e);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(final MotionEvent e) {
            // Reports every event inside a double tap as handled, with no callback.
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            handleLongPress(e);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                final float velocityY) {
            boolean result = false;
            try {
                final float diffY = e2.getY() - e1.getY();
                final float diffX = e2.getX() - e1.getX();

                // A fling counts only when it is mostly horizontal, longer than 200 pixels and
                // faster than 100 pixels per second. For example, a move from x 100 to 400 with 50
                // pixels of vertical drift gives diffX 300 and, if fast enough, a swipe to the
                // right that shows the previous item; a leftward swipe shows the next.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD &&
                        Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        showPrevious();

                    } else {
                        showNext();
                    }
                    result = true;
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }
}
