// Stand-in for the Adam SDK's AdView, which no registry serves; there is no ad service here.
// A plain placeholder banner in its own colour that shows the client id it is given.
package net.daum.adam.publisher;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public enum AnimationType {
		FLIP_HORIZONTAL
	}

	public AdView(Context context) {
		super(context);
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		setTextColor(Color.WHITE);
	}

	public void setClientId(String clientId) {
		setText("Adam " + clientId);
	}

	/**
	 * Does nothing here, as does setAdCache; the Adam SDK applies both.
	 */
	public void setAnimationType(AnimationType type) {
	}

	public void setAdCache(boolean cache) {
	}

	public void destroy() {
		setText(null);
	}
}
