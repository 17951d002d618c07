/*
 * ViewPager whose user paging can be switched off and whose one-argument setCurrentItem uses a
 * configurable smooth-scroll flag; both flags default to true.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControllableViewPager extends ViewPager
{ 
	private boolean swipeEnabled;
	private boolean smoothScrollEnabled;
	
    public ControllableViewPager(Context context) 
    {  
        this(context, null);
    }
    
    public ControllableViewPager(Context context, AttributeSet attrs) 
    {  
        super(context, attrs);
        
        init();
    }
    
    private void init() 
    {
    	swipeEnabled = true;
    	smoothScrollEnabled = true;
	}

    public void setScanScroll(boolean enabled) 
    {
    	this.swipeEnabled = enabled;
	}
    
    public void setCanSmoothScroll(boolean smoothScroll) 
    {
    	this.smoothScrollEnabled = smoothScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		// With swiping off, both touch handlers return false, so drags never change the page and
		// touches go on to the pages' own views; setCurrentItem still changes pages.
		if(swipeEnabled)
		{
			return super.onTouchEvent(ev);
		}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if(swipeEnabled)
		{
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) 
	{
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) 
	{
		// Page changes made in code without an explicit flag animate only when setCanSmoothScroll
		// has left the flag true.
		super.setCurrentItem(item, smoothScrollEnabled);
	}
}
