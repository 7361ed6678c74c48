/*
 * Grid view that pins its measured height to 80% of the default display height, whatever its
 * content, and writes that height into its RelativeLayout parameters. While mDoResetScroll is
 * true, every measure pass also scrolls the enclosing ScrollView to its top. So
 * setTopLevelScrollView must be called before the first layout, and stopRefreshingScroll ends the
 * scrolling.
 */
package com.jaltarel.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class FixedHeightGridView extends GridView {
	
	
	private ScrollView topLevelScroll;
	public boolean mDoResetScroll = true;

	public FixedHeightGridView(Context context) {
		super(context);
	}

	public FixedHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTopLevelScrollView(ScrollView scroll) {
		topLevelScroll = scroll;
	}
	
	public void stopRefreshingScroll() {
		mDoResetScroll = false;
	}

	
	@Override   
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int h_view = display.getHeight();
		
		// grid takes a fixed 80% of the screen height
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h_view - 0.2 * h_view), MeasureSpec.EXACTLY);
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
	    // The cast requires the parent to be a RelativeLayout.
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
	    layoutParams.height = getMeasuredHeight();
	    
	    if (mDoResetScroll) topLevelScroll.fullScroll(View.FOCUS_UP);
	    

	}
}
