/*
 * Works like the layout-based probe, but as a plain view that removes itself from its parent after
 * the first draw. It records the hardware canvas's maximum bitmap width and height in
 * TextureSizeCache when running on API 14 or later. Its direct parent must be a ViewGroup, because
 * of the cast.
 */
package com.tutorial.Karate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View 
{
	public MaxTextureSizeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
	}
    
	public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
	}	

    @Override 
    public void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (canvas.isHardwareAccelerated()) 
            {
                // Read the max size from the canvas object.
                TextureSizeCache.maxBitmapWidth = canvas.getMaximumBitmapWidth();
                TextureSizeCache.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            }
        }
        ViewGroup viewParent = (ViewGroup)this.getParent();
        // Removing the view after one pass means it takes no more space and draws no more frames.
        viewParent.removeView(this);
        setWillNotDraw(true);
    }
}
