/*
 * Stand-in for the daimajia swipe layout (not served by any registry here): a FrameLayout whose
 * first child is the bottom view and second the surface view. A horizontal drag past the touch
 * slop opens it when leftwards and closes it when rightwards; a touch without a drag is a click on
 * its row of the list it sits in. It does not depend on laid-out sizes, so it also works under
 * Robolectric.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean open;
    private boolean dragging;
    private float downX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(INVISIBLE);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void close() {
        if (open) {
            for (SwipeListener listener : listeners) {
                listener.onStartClose(this);
            }
            settle(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        // A touch that ends without a drag past the slop is a click on this row of its list.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) <= touchSlop
                && getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) getParent();
            int position = list.getPositionForView(this);
            list.performItemClick(this, position, list.getItemIdAtPosition(position));
        }
        return true;
    }

    /** Tracks a drag over this layout; true while one is under way. */
    private boolean drag(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop && (dx < 0) != open) {
                    dragging = true;
                    for (SwipeListener listener : listeners) {
                        if (open) {
                            listener.onStartClose(this);
                        } else {
                            listener.onStartOpen(this);
                        }
                    }
                }
                if (dragging) {
                    for (SwipeListener listener : listeners) {
                        listener.onUpdate(this, (int) dx, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Velocity is not tracked.
                    for (SwipeListener listener : listeners) {
                        listener.onHandRelease(this, 0, 0);
                    }
                    settle(!open);
                }
                break;
        }
        return dragging;
    }

    /** Shows the bottom view and moves the surface view aside by its width, or the reverse. */
    private void settle(boolean open) {
        this.open = open;
        View bottom = getChildAt(0);
        bottom.setVisibility(open ? VISIBLE : INVISIBLE);
        getChildAt(1).setTranslationX(open ? -bottom.getWidth() : 0);
        for (SwipeListener listener : listeners) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }
}
