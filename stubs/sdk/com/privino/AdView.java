// Stand-in for the privino ad SDK, which can't be had here: only the members this app calls.
package com.privino;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** There is no ad network here, so an attached AdView tells its listener that no ad came. */
public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this);
		}
	}
}
