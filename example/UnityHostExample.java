// Plays Unity's part for the plug-in under Robolectric, so that its calls can be run from a command:
//   mvn -q test -Dtest=UnityHostExample "-Dcalls=InitAdMob,a14example,0;InitAdam,DAN-example,1;OffAdMob;GetActiveAdMob"
// Calls are split at ';', a call's name and arguments at ','.
package com.brilano.BannerADPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// setup() runs create, start and resume, so the content view exists before any call.
		Activity activity = Robolectric.buildActivity(BannerADPluginActivity.class).setup().get();
		// The stub's static field plays the activity Unity would set; it is filled before the
		// plug-in is fetched.
		UnityPlayer.currentActivity = activity;
		BannerADPlugin plugin = BannerADPlugin.instance();

		// With no calls property the split gives [""], skipped by the next line, as is an empty
		// piece between two ';'.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.isEmpty()) continue;
			// Limit -1 keeps trailing empty pieces, so "InitAdMob," passes one empty argument
			// instead of none.
			String[] parts = call.split(",", -1);
			Method method = find(parts[0], parts.length - 1);
			Object[] args = new Object[parts.length - 1];
			for (int i = 0; i < args.length; i++) {
				// As Unity's AndroidJavaObject.Call, an argument goes in as the type the method takes.
				args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(parts[i + 1]) : parts[i + 1];
			}
			Object result = method.invoke(plugin, args);
			System.out.println(call + (method.getReturnType() == void.class ? "" : " -> " + result));
			// Idling the main looper runs posted load answers, so a banner's messages print before
			// the next call.
			shadowOf(Looper.getMainLooper()).idle();
		}

		View overlay = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// An empty content view gives null here, which instanceof rejects, so nothing prints.
		if (!(overlay instanceof RelativeLayout)) return;
		for (int i = 0; i < ((RelativeLayout) overlay).getChildCount(); i++) {
			View banner = ((RelativeLayout) overlay).getChildAt(i);
			// A set rule holds RelativeLayout.TRUE (-1) and an unset one 0, so bottom is true only
			// for a pinned banner.
			int bottom = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM];
			System.out.println("banner " + banner.getClass().getName() + " visible=" + (banner.getVisibility() == View.VISIBLE)
					+ " bottom=" + (bottom != 0) + " shows=\"" + ((TextView) banner).getText() + "\"");
		}
	}

	/**
	 * Matches name and argument count only; the first such public method, inherited ones included,
	 * is taken.
	 */
	private static Method find(String name, int arguments) {
		for (Method method : BannerADPlugin.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == arguments) return method;
		}
		throw new IllegalArgumentException("no call " + name + " with " + arguments + " arguments");
	}
}
