/*
 * Item-tap detector for a RecyclerView. onInterceptTouchEvent feeds every touch to a
 * GestureDetector that confirms only single taps. On a confirmed tap it finds the child under the
 * touch and reports it with its adapter position. It never takes over the touch stream.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a list item with the item's view and adapter position. Scrolls and other
 * gestures pass through to the list.
 */
public class FilterClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public FilterClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes onTouchEvent answer true for the release of a tap,
                // which is the only signal checked.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child is looked up on the event that ends the tap, so the reported view is the one
        // under the finger at release. Its position can be NO_POSITION (-1) while the item is
        // being removed.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false keeps the list scrolling and leaves the item's own touch handling to
        // run.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
