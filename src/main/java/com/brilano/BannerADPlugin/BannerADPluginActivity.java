/*
 * An Activity subclass that adds nothing to the platform's default creation.
 */
package com.brilano.BannerADPlugin;

import android.app.Activity;
import android.os.Bundle;

public class BannerADPluginActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
