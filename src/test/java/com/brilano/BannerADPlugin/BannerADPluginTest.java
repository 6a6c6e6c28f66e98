/*
 * Checks the banner plug-in under Robolectric against the stub ad views and the stub UnityPlayer,
 * whose message list records what would reach Unity. Each test starts from a fresh activity, also
 * set as UnityPlayer.currentActivity, an emptied message list and a newly built plug-in. Banners
 * are read as children of the RelativeLayout that is the first child of the activity's content
 * view. Ad loads answer only when the main looper is idled, so tests call runLooper before reading
 * messages that a load sends.
 */
package com.brilano.BannerADPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerADPluginTest {

	private Activity activity;
	private BannerADPlugin plugin;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(BannerADPluginActivity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// messages is static, so without clearing it one test's messages would show up in the next
		// test's assertions.
		UnityPlayer.messages.clear();
		plugin = new BannerADPlugin();
	}

	/**
	 * Casts the content view's first child, so it is only meaningful after an Init call has put
	 * the overlay there.
	 */
	private RelativeLayout overlay() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (RelativeLayout) content.getChildAt(0);
	}

	/**
	 * Gives RelativeLayout.TRUE when the banner is pinned to the bottom and 0 when that rule is
	 * unset.
	 */
	private int bottomRule(View banner) {
		return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM];
	}

	private void runLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initAdMobPinsBannerToBottomAndTellsUnityOfTheAd() {
		plugin.InitAdMob("a14-bottom", 0);
		View banner = overlay().getChildAt(0);
		assertTrue(banner instanceof com.google.ads.AdView);
		assertEquals(RelativeLayout.TRUE, bottomRule(banner));
		// Nothing is sent yet because the stub's loadAd only posts its answer; idling the looper
		// delivers onReceiveAd.
		assertEquals(Collections.emptyList(), UnityPlayer.messages);
		runLooper();
		assertEquals(Arrays.asList("BannerADPlugin, evnetAdMob, onReceiveAd"), UnityPlayer.messages);

		// One child after a second InitAdMob shows the earlier banner is not stacked beside a new
		// one.
		plugin.InitAdMob("a14-second", 0);
		assertEquals(1, overlay().getChildCount());
	}

	@Test
	public void clickOnAdMobBannerTellsUnityOfTheScreenEvents() {
		plugin.InitAdMob("a14-click", 0);
		runLooper();
		// Clearing drops the onReceiveAd message, so only the click's messages are compared.
		UnityPlayer.messages.clear();
		// The stub fires all three callbacks inside the click, so no looper idling is needed here.
		overlay().getChildAt(0).performClick();
		assertEquals(Arrays.asList("BannerADPlugin, evnetAdMob, onPresentScreen",
				"BannerADPlugin, evnetAdMob, onLeaveApplication",
				"BannerADPlugin, evnetAdMob, onDismissScreen"), UnityPlayer.messages);
	}

	@Test
	public void initAdamWithOtherAlignIsNotPinnedToBottom() {
		plugin.InitAdam("DAN-top", 1);
		View banner = overlay().getChildAt(0);
		assertTrue(banner instanceof net.daum.adam.publisher.AdView);
		// Align 1 leaves ALIGN_PARENT_BOTTOM unset, where align 0 gave TRUE in the AdMob test.
		assertEquals(0, bottomRule(banner));
	}

	@Test
	public void setActiveShowsAndHidesEachBanner() {
		assertFalse(plugin.GetActiveAdMob());
		assertFalse(plugin.GetActiveAdam());
		plugin.InitAdMob("a14-active", 0);
		plugin.InitAdam("DAN-active", 1);
		// Each call acts on one banner only; the other keeps its state.
		plugin.OffAdMob();
		assertFalse(plugin.GetActiveAdMob());
		assertTrue(plugin.GetActiveAdam());
		plugin.OnAdMob();
		plugin.SetActiveAdam(View.GONE);
		assertTrue(plugin.GetActiveAdMob());
		assertFalse(plugin.GetActiveAdam());
	}

	@Test
	public void removeAllEndsBothBannersAndInitCreatesThemAgain() {
		plugin.InitAdMob("a14-remove", 0);
		plugin.InitAdam("DAN-remove", 0);
		plugin.RemoveAll();
		assertFalse(plugin.GetActiveAdMob());
		assertFalse(plugin.GetActiveAdam());
		plugin.InitAdMob("a14-again", 0);
		plugin.InitAdam("DAN-again", 0);
		// Two children after the new Init calls show the removed banners do not remain beside the
		// new ones.
		assertEquals(2, overlay().getChildCount());
		assertTrue(plugin.GetActiveAdMob());
		assertTrue(plugin.GetActiveAdam());
	}

	@Test
	public void emptyAdMobKeyFailsWithoutTellingUnity() {
		// The stub answers an empty id with onFailedToReceiveAd, and this checks that no message
		// reaches Unity for it.
		plugin.InitAdMob("", 0);
		runLooper();
		assertEquals(Collections.emptyList(), UnityPlayer.messages);
	}

	@Test
	public void nullParameterReachesUnityAsEmptyString() {
		plugin.UnitySendMessage("evnetAdMob", null);
		// The stub would print "null" for a null parameter, so the empty tail shows the plug-in
		// turns null into an empty string first.
		assertEquals(Arrays.asList("BannerADPlugin, evnetAdMob, "), UnityPlayer.messages);
	}

	@Test
	public void withoutUnityBannerGoesOnOwnActivityAndMessageIsToasted() {
		// Nulling these three fields takes the path with no Unity: the banner goes on the
		// _activity set next, and messages become a toast with each part on its own line.
		ReflectionHelpers.setField(plugin, "_unityPlayerClass", null);
		ReflectionHelpers.setField(plugin, "_unityPlayerActivityField", null);
		ReflectionHelpers.setField(plugin, "_unitySendMessageMethod", null);
		plugin._activity = activity;
		plugin.InitAdMob("a14-alone", 0);
		runLooper();
		assertTrue(overlay().getChildAt(0) instanceof com.google.ads.AdView);
		assertEquals("UnitySendMessage:\nevnetAdMob\nonReceiveAd", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), UnityPlayer.messages);
	}
}
