/*
 * Keeps a ListView's vertical overscroll within 20 density-independent pixels, converted to pixels
 * once at construction. overScrollBy then passes that limit to the framework in place of the one
 * it received, while the horizontal limit passes through unchanged.
 */
package com.miterix.sdk.NewAnnouncement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class MyListView extends ListView {

	
	/**
	 * This is measured in density-independent pixels and scaled by density in initBounceListView.
	 */
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 20;
	private Context mContext;

	private  int mMaxYOverscrollDistance;

	public MyListView(Context context) {
		super(context);
	 
		// Each constructor sets mContext before initBounceListView, which reads the display
		// metrics through it.
		mContext = context;
		initBounceListView();
	
	}
     
	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		mContext = context;
		initBounceListView();
	}
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initBounceListView();
	}

	private void initBounceListView() {
		

		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// The cast truncates: density 1.5 gives 30 pixels, and density 1.33 gives 26.6, stored as
		// 26.
		mMaxYOverscrollDistance = (int) (metrics.density * MAX_Y_OVERSCROLL_DISTANCE);
		
	
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // The incoming maxOverScrollY is replaced with our own limit mMaxYOverscrollDistance
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);

    }

}
