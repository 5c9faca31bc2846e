/*
 * A ViewPager whose swipe paging can be switched off at runtime. While the flag set by setNoScroll
 * is true, both touch callbacks return false, so the pager neither takes drags from its children
 * nor handles touches itself. Paging from code through setCurrentItem and scrollTo still goes
 * straight to ViewPager.
 */
package com.daldeto.innhoo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * 是否禁止滑动，true不可以滑动，false可以
     */
    private boolean scrollLocked = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Returning false leaves the whole gesture to the child views, so they still get their
    	// taps and scrolls while paging is locked.
    	if(scrollLocked){
            return false;
    	}
        return super.onInterceptTouchEvent(ev);
    }


	public void setNoScroll(boolean scrollLocked) {
		this.scrollLocked = scrollLocked;
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent ev) {  
        // Returning false marks the touch as not handled, so it passes back to the parent and no
        // page is dragged.
        if(scrollLocked)  
         return false;  
        else  
         return super.onTouchEvent(ev);  
    }  
	
	@Override  
    public void scrollTo(int x, int y) {  
        super.scrollTo(x, y);  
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
