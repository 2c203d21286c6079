package com.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MyGridView(Context paramContext) {
		super(paramContext);
	}

	public MyGridView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * The height spec is AT_MOST with the largest size a MeasureSpec can carry (2^29 - 1, since
	 * the top two bits hold the mode), so the grid measures all its rows instead of scrolling.
	 */
	@Override
	public void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911,
				View.MeasureSpec.AT_MOST));
	}
}
