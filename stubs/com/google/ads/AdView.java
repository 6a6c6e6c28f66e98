// Stand-in for the old AdMob SDK's AdView, which no registry serves; there is no ad service here.
// A plain placeholder banner: an ad unit id with text in it gets an ad that names it, an empty one
// fails, and a click opens the ad, leaves the app and closes the ad at once (no browser here).
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

	private final String adUnitId;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setOnClickListener(new OnClickListener() { public void onClick(View v) {
			if (destroyed || listener == null) return;
			listener.onPresentScreen(AdView.this);
			listener.onLeaveApplication(AdView.this);
			listener.onDismissScreen(AdView.this);
		}});
	}

	/** Answers later on the main looper, as a load over the network does. */
	public void loadAd(AdRequest request) {
		// The request is ignored here; unlike the SDK, success depends only on whether the ad unit
		// id has text.
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (destroyed) return;
			if (adUnitId != null && adUnitId.length() > 0) {
				setText("AdMob " + adUnitId);
				if (listener != null) listener.onReceiveAd(AdView.this);
			} else if (listener != null) {
				listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
		}});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		destroyed = true;
		setText(null);
	}
}
