/*
 * A caller builds the layer with create, sets the target, colours, padding, corner radius,
 * description layout and listeners, then calls show, which inflates the description and adds the
 * layer to the window's decor view. targetBounds turns the target's window position into this
 * layer's coordinates; onDraw uses it to paint the dim fill and a rounded rectangle, and onLayout
 * uses it to place the description. hide detaches the layer.
 */
package com.FenteTec.Westlife.CustomClass.guide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * First-run guide: a dimmed layer over the whole window that lights up one target view and shows
 * a description layout below it, above it or in the middle (by the gravity given).
 */
public class TutorialOverlay extends FrameLayout {
    private Activity activity;
    private View target;
    private int backgroundColor;
    private int highlightColor;
    private float padding;
    private float cornerRadius;
    private int descriptionLayout;
    private int descriptionGravity;
    private boolean hideOnOutsideTouch;
    private OnTouchListener outsideTouchListener;
    private SparseArray<OnClickListener> clickListeners = new SparseArray<>();
    private View descriptionView;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TutorialOverlay(Activity activity) {
        super(activity);
        this.activity = activity;
        // A ViewGroup skips onDraw by default; without this the dim and the highlight would never
        // be painted.
        setWillNotDraw(false);
    }

    public static TutorialOverlay create(Activity activity) {
        return new TutorialOverlay(activity);
    }

    /**
     * Nothing needs preparing before create; kept for the list adapters that call it.
     */
    public static void init(Activity activity) {
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public void setDescriptionLayout(int layoutRes, int gravity) {
        this.descriptionLayout = layoutRes;
        this.descriptionGravity = gravity;
    }

    public void setHideOnOutsideTouch(boolean hide) {
        this.hideOnOutsideTouch = hide;
    }

    public void setOutSideTouchHideListener(OnTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    public void setOnClick(int viewId, OnClickListener listener) {
        clickListeners.put(viewId, listener);
    }

    public void show() {
        // Detaching first lets show be called again, with new settings, without the layer being
        // added twice.
        hide();
        removeAllViews();
        descriptionView = null;
        if (descriptionLayout != 0) {
            // The description is inflated with this layer as its parent but not attached, so its
            // layout params come from FrameLayout; addView below attaches it.
            descriptionView = LayoutInflater.from(activity).inflate(descriptionLayout, this, false);
            // Listeners are matched by view id inside the description; an id that is not found
            // there is skipped.
            for (int i = 0; i < clickListeners.size(); i++) {
                View v = descriptionView.findViewById(clickListeners.keyAt(i));
                if (v != null) {
                    v.setOnClickListener(clickListeners.valueAt(i));
                }
            }
            addView(descriptionView);
        }
        // The decor view is the window's root, so the layer spans all of the activity's content.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The target's bounds relative to this layer, grown by the padding; empty when it has no size.
     */
    private RectF targetBounds() {
        RectF r = new RectF();
        // Before the target is laid out its size is 0, so the layer draws only the dim fill and
        // centres the description.
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {
            return r;
        }
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        // Both positions are window coordinates, and subtracting the layer's own turns them into
        // local ones. A target at (100, 300) that is 200 by 80, in a layer at (0, 50) with padding
        // 10, gives (90, 240, 310, 340).
        r.set(at[0] - own[0] - padding, at[1] - own[1] - padding,
                at[0] - own[0] + target.getWidth() + padding, at[1] - own[1] + target.getHeight() + padding);
        return r;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (descriptionView == null) {
            return;
        }
        int w = descriptionView.getMeasuredWidth();
        int h = descriptionView.getMeasuredHeight();
        int x = (getWidth() - w) / 2;
        int y = (getHeight() - h) / 2;
        RectF r = targetBounds();
        // BOTTOM puts the description's top on the highlight's bottom edge, and TOP puts its
        // bottom on the highlight's top edge. Any other gravity, or a target with no size, keeps
        // it centred vertically; horizontally it is always centred.
        if (!r.isEmpty() && descriptionGravity == Gravity.BOTTOM) {
            y = (int) r.bottom;
        } else if (!r.isEmpty() && descriptionGravity == Gravity.TOP) {
            y = (int) r.top - h;
        }
        descriptionView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        RectF r = targetBounds();
        if (!r.isEmpty()) {
            paint.setColor(highlightColor);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * A touch that no description view takes counts as outside: the layer hides when asked to,
     * then the listener runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press acts, so one tap hides the layer and calls the listener once rather than
        // for every move and release; the listener's return value is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hideOnOutsideTouch) {
                hide();
            }
            if (outsideTouchListener != null) {
                outsideTouchListener.onTouch(this, event);
            }
        }
        // Consuming every event keeps touches from reaching the views under the layer.
        return true;
    }
}
