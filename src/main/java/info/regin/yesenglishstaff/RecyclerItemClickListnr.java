/*
 * Watches touches on a RecyclerView without consuming them, reporting a finished tap as onClick
 * and a held press as onLongClick.
 */
package info.regin.yesenglishstaff;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap (onClick) or a long press (onLongClick) on a row of the given RecyclerView. */
public class RecyclerItemClickListnr implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final ClickListener clickListener;
    private final GestureDetector gestureDetector;

    /**
     * The RecyclerView is kept for onLongPress, which receives only the event and has to find the
     * row itself.
     */
    public RecyclerItemClickListnr(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press fires from the detector's own timer while the finger is still down,
                // using the position where the press started.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector sees only touches over a row, and only when a listener is set. The release
        // after a long press does not count as a tap, so one press gives either onClick or
        // onLongClick, never both.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, view.getChildAdapterPosition(child));
        }
        // False leaves scrolling and the rows' own touch handling to the RecyclerView.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
