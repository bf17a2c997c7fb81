/*
 * Registered on a RecyclerView as an item touch listener: it passes every touch event to a
 * GestureDetector while never intercepting, and turns the detected single taps and long presses
 * into onItemClick and onItemLongClick calls for the child under the finger.
 */
package cn.dorvebex.android.support.recyclerview.layoutmanager;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.support.recyclerview.listener.OnItemClickListener;

/**
 * Turns taps and long presses on a RecyclerView child into OnItemClickListener calls.
 */
class ItemTouchDetector extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {

    final RecyclerView recycler;
    final OnItemClickListener listener;
    final GestureDetector detector;

    ItemTouchDetector(RecyclerView recycler, OnItemClickListener listener) {
        this.recycler = recycler;
        this.listener = listener;
        // The detector calls back into this object, so onSingleTapUp and onLongPress below receive
        // the gestures.
        this.detector = new GestureDetector(recycler.getContext(), this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View child = recycler.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (−1) for a child that is
            // being removed, and that value is passed to the listener unchanged.
            listener.onItemClick(recycler, child, recycler.getChildAdapterPosition(child));
        }
        // The tap counts as consumed only when it landed on a child.
        return child != null;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recycler.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            listener.onItemLongClick(recycler, child, recycler.getChildAdapterPosition(child));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false keeps RecyclerView scrolling and the children's own touch handling
        // working; the detector only observes.
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
