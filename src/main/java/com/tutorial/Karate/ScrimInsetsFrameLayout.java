/*
 * A frame layout that paints a drawable over the system-window inset strips around its edges, such
 * as behind the status bar. fitSystemWindows stores a copy of the insets, takes them for itself,
 * and turns drawing on only when a foreground drawable exists. draw paints the four strips after
 * the children, so the scrim sits on top of the content. The drawable's callback is tied to attach
 * and detach so it can invalidate this view only while the view is in a window.
 */
package com.tutorial.Karate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout 
{
    private Drawable insetForeground;

    private Rect insets;
    private Rect tempRect = new Rect();

    private InsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) 
    {
        // Reads the insetForeground attribute from the layout and style. If it is missing, the
        // field stays null and no scrim is drawn.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a == null) 
        {
            return;
        }
        insetForeground = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);

        a.recycle();

        // Drawing stays off until fitSystemWindows brings in insets and finds a foreground.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetForeground != null) 
        {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the strips fixed to the visible edges even
            // when the content is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            tempRect.set(0, 0, width, insets.top);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Bottom
            tempRect.set(0, height - insets.bottom, width, height);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Left
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Right
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }


	@Override
    protected boolean fitSystemWindows(Rect insets) 
    {
        // A copy is kept because the caller owns the Rect it passes in.
        this.insets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);

        // Returning true takes the insets here, so child views do not apply them again.
        return true;
    }

	@Override
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        if (insetForeground != null) 
        {
            // Lets the drawable ask this view to redraw, for example during its animations.
            insetForeground.setCallback(this);
        }
    }

	@Override
    protected void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        if (insetForeground != null) 
        {
            // Clearing the callback stops a detached view being invalidated or kept alive through
            // the drawable.
            insetForeground.setCallback(null);
        }
    }

    public void setOnInsetsCallback(InsetsCallback insetsCallback)
    {
        this.insetsCallback = insetsCallback;
    }

    public interface InsetsCallback { }

}
