/*
 * Measures the largest bitmap a hardware-accelerated canvas accepts, on the first draw, and stores
 * the width and height in TextureSizeCache. The constructors turn drawing on so onDraw runs once.
 * After that first pass, setWillNotDraw(true) stops further probing, while the child views keep
 * drawing. A software canvas, or an API level below 14, leaves the cache unchanged.
 */
package com.tutorial.Karate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout 
{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setWillNotDraw(false);
	}
    
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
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
        setWillNotDraw(true);
    }
}
