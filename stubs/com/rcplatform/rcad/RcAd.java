/* Stand-in for the ad service's view, which is not rebuilt here: a placeholder, no network. */
package com.rcplatform.rcad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RcAd extends TextView {

	public RcAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
	}

	public void destroyAd() {
		setVisibility(GONE);
	}

	public static void exit() {
	}
}
