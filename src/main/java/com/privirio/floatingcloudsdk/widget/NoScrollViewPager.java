/*
 * Extends ViewPager so that, by default, it ignores touch and the user cannot swipe between pages,
 * while setCurrentItem still changes pages from code. setNoScroll(false) restores normal dragging.
 */
package com.privirio.floatingcloudsdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts as true, so swiping is off until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {    
        super(context);    
    }    
      
    public NoScrollViewPager(Context context, AttributeSet attrs) {    
        super(context, attrs);    
    }    
    
    @Override    
    public void scrollTo(int x, int y)     
    {  
        super.scrollTo(x, y);    
    }  
    
    @Override    
    public boolean onInterceptTouchEvent(MotionEvent event) {   
    	// Returning false lets touches pass to the child pages instead of being taken for paging.
    	if(noScroll)
    		return false;
    	else
        	return super.onInterceptTouchEvent(event);    
    }    
    
    @Override    
    public boolean onTouchEvent(MotionEvent event) {    
    	// Returning false means the pager never consumes a drag itself while noScroll is set.
    	if(noScroll)
    		return false;
    	else
    		return super.onTouchEvent(event);    
    }    

    public void setNoScroll(boolean noScroll)
    {
    	this.noScroll = noScroll;
    }
    
    @Override    
    public void setCurrentItem(int item) {    
        super.setCurrentItem(item);    
    }

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
    
    
}
