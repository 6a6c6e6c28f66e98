/*
 * Places banner ads from two ad networks over a Unity Android game and reports AdMob ad events
 * back to Unity. A single shared instance finds Unity's player class by reflection once, then uses
 * its current activity to run all view work on the UI thread. Both banners sit in one full-screen
 * RelativeLayout, which is added over the activity's content by whichever Init call runs first.
 * Visibility getters read the view fields directly, while creation, visibility changes and removal
 * run on the UI thread in call order, so a setter called right after an Init call runs after the
 * view exists.
 */
package com.brilano.BannerADPlugin;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.daum.adam.publisher.AdView;

public class BannerADPlugin {

	/**
	 * These reflection handles stay null if their lookup in the constructor fails; getActivity and
	 * UnitySendMessage then use their fallbacks.
	 */
	private Method _unitySendMessageMethod;
	private Field _unityPlayerActivityField;
	private Class<?> _unityPlayerClass;
	/**
	 * Read by getActivity only when Unity's currentActivity field is missing or cannot be read.
	 */
	public Activity _activity;
	/**
	 * Created lazily on the UI thread and shared by both banners; RemoveAll removes the banners
	 * from it but leaves the layout in place.
	 */
	private RelativeLayout layout;
	private static BannerADPlugin _instance;
	private AdView m_AdamView = null;
	private com.google.ads.AdView m_AdmobView = null;
	
	/**
	 * Lookups run in order, so a failure keeps the fields set before it and leaves the rest null;
	 * a missing currentActivity field, for example, leaves only _unityPlayerClass set.
	 */
	BannerADPlugin() {
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException e) {
			Log.i("Unity BannerADPlugin BannerADPlugin", "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.i("Unity BannerADPlugin", "could not find currentActivity field: " + e.getMessage());
		} catch (Exception e) {
			Log.i("Unity BannerADPlugin", "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
	}
	
	public static BannerADPlugin instance() {
		if (_instance == null) {
			_instance = new BannerADPlugin();
		}
		
		return _instance;
	}

	/**
	 * The field is static, so the argument to get is ignored. A null activity is still returned as
	 * is; _activity is used only when the field is missing or reading it throws.
	 */
	protected Activity getActivity() {
		
		if(_unityPlayerActivityField != null) {
			try {
				Activity activity = (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
				if(activity == null) {
					Log.e("Unity BannerADPlugin", "Something has gone terribly wrong. The Unity BannerADPlugin Activity does not exist. This could be due to a low memory situation");
				}
				return activity;
			} catch(Exception e) {
				Log.i("Unity BannerADPlugin", "error getting currentActivity: " + e.getMessage());
			}
		}
		
		return _activity;
	}
	
	/**
	 * Calls Unity's UnitySendMessage with the object name taken from this class's simple name,
	 * BannerADPlugin, and method m. A null payload is sent as an empty string. Without the
	 * reflected method it shows a Toast instead, which needs a non-null activity.
	 */
	protected void UnitySendMessage(String m, String p) {
		if(p == null) 
			p = "";
		
		if(_unitySendMessageMethod != null) {
			try {
				_unitySendMessageMethod.invoke(null, this.getClass().getSimpleName(), m, p);
			} catch(IllegalArgumentException e) {
				Log.i("Unity BannerADPlugin", "could not find UnitySendMessage method: " + e.getMessage());
			} catch(IllegalAccessException e) {
				Log.i("Unity BannerADPlugin", "could not find UnitySendMessage method: " + e.getMessage());				
			} catch(InvocationTargetException e) {
				Log.i("Unity BannerADPlugin", "could not find UnitySendMessage method: " + e.getMessage());				
			}
		} else {
			Toast.makeText(getActivity(), "UnitySendMessage:\n" + m + "\n" + p, Toast.LENGTH_LONG).show(); 
			Log.i("Unity BannerADPlugin", "UnitySendMessage: GoogleIABManager, " + m + ", " + p);
		}		
	}
	
	/**
	 * getActivity() is dereferenced on the calling thread, so an activity must exist at call time.
	 * Exceptions thrown by r are logged and go no further.
	 */
	protected void runSafelyOnUiThread(final Runnable r) {
		getActivity().runOnUiThread(new Runnable() { public void run() { try {
			r.run();
		} catch(Exception e) {	
			Log.e("Unity BannerADPlugin", "Exception running command on UI thread: " + e.getMessage());				
		}} });
	}
	
	/**
	 * The views leave the layout and are destroyed on the UI thread. Nulling the fields at once
	 * lets InitAdMob and InitAdam create their views again.
	 */
	public void RemoveAll(){

		if(m_AdmobView != null){
			// The view is copied to a final local because the field is cleared before the queued
			// removal runs.
			final com.google.ads.AdView admobView = m_AdmobView;
			runSafelyOnUiThread(new Runnable() { public void run() {
				layout.removeView(admobView);
				admobView.destroy();
			}});
			m_AdmobView = null;
		}
		
		if(m_AdamView != null){
			final AdView adamView = m_AdamView;
			runSafelyOnUiThread(new Runnable() { public void run() {
				layout.removeView(adamView);
				adamView.destroy();
			}});
			m_AdamView = null;
		}
	}
	
	/**
	 * The null check runs on the calling thread and again on the UI thread, where the view is
	 * assigned.
	 */
	public void InitAdMob(final String key, final int AlignType/*0-Bottom, otherwise top*/){
		// For example, if two InitAdMob calls from a worker thread both pass this check, the
		// second Runnable returns at the inner check.
		if(m_AdmobView!=null){
			Log.d("Unity BannerADPlugin", "Already Define AdobView!");
			return;
		}
		runSafelyOnUiThread(new Runnable() { public void run() { try {
			if(m_AdmobView!=null) return;
			
			//AdView Init
			if(layout==null){
				layout = new RelativeLayout(getActivity());
				getActivity().addContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
	   		}
			
			// Create the adView
	   		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	   		// An AlignType of 0 pins the banner to the layout's bottom edge; any other value, such
	   		// as 1 or -1, takes the else branch.
	   		if(AlignType==0) param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	   		else param.addRule(RelativeLayout.ALIGN_TOP);
	   		
	   		m_AdmobView = new com.google.ads.AdView(getActivity(), AdSize.SMART_BANNER, key);
	   		if(m_AdmobView==null) throw new Exception("Failed m_AdmobView New Exception");
	   		
	   		m_AdmobView.loadAd(new AdRequest());   		
	   		m_AdmobView.setLayoutParams(param);
	   		m_AdmobView.setBackgroundColor(Color.BLACK);
	   		layout.addView(m_AdmobView.getRootView());

	   		
	   		// Each callback passes its own name as the payload to the Unity method evnetAdMob. A
	   		// failed load is only logged, so Unity gets no message for it.
	   		m_AdmobView.setAdListener(new AdListener(){

				@Override
				public void onReceiveAd(Ad ad) {					
					UnitySendMessage("evnetAdMob", "onReceiveAd");
				}

				@Override
				public void onPresentScreen(Ad ad) {
					UnitySendMessage("evnetAdMob", "onPresentScreen");
				}

				@Override
				public void onLeaveApplication(Ad ad) {
					UnitySendMessage("evnetAdMob", "onLeaveApplication");
				}

				@Override
				public void onDismissScreen(Ad ad) {
					UnitySendMessage("evnetAdMob", "onDismissScreen");
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					Log.e("Unity BannerADPlugin AdMob", "onFailedToReceiveAd");
				}
	   			
	   		});
	   		
		} catch(Exception e) {	
			Log.e("Unity BannerADPlugin", "Exception running command on UI thread: " + e.getMessage());
		}finally{
			Log.i("Unity BannerADPlugin", "Complete InitAdMob");
		}}});
	}
	
	/**
	 * Follows the same flow as InitAdMob, with the same guards and the same shared layout. No
	 * listener is set, so this banner sends no events to Unity.
	 */
	public void InitAdam(final String key, final int AlignType/*0-Bottom, otherwise top*/){
		if(m_AdamView!=null){
			Log.d("Unity BannerADPlugin", "Already Define AdamView!");
			return;
		}
		
		runSafelyOnUiThread(new Runnable() { public void run() { try {
			if(m_AdamView!=null) return;
			
			//AdView Init
			if(layout==null){
				layout = new RelativeLayout(getActivity());
				getActivity().addContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
	   		}
			
			// Create the adView
	   		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	   		if(AlignType==0) param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	   		else param.addRule(RelativeLayout.ALIGN_TOP);
	   		
	   		m_AdamView = new AdView(getActivity());	  
	   		if(m_AdamView==null) throw new Exception("Failed m_AdamView New Exception");
	   		// The key passed in from Unity becomes the view's client id. Caching is turned off,
	   		// and the animation type is set to a horizontal flip.
	   		m_AdamView.setClientId(key);
	   		m_AdamView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
	   		m_AdamView.setAdCache(false);
	   		m_AdamView.setVisibility(View.VISIBLE);
	   		m_AdamView.setLayoutParams(param);
	   		layout.addView(m_AdamView.getRootView());
	   		
		} catch(Exception e) {	
			Log.e("Unity BannerADPlugin", "Exception running command on UI thread: " + e.getMessage());
		}finally{
			Log.i("Unity BannerADPlugin", "Complete InitAdom");
		}}});
	}
	
	/**
	 * Reads the field on the calling thread, so it returns false before the queued Init has
	 * assigned the view, and again after RemoveAll.
	 */
	public boolean GetActiveAdMob(){
		if(m_AdmobView==null) return false;
		return m_AdmobView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * visibility is a View constant such as VISIBLE or INVISIBLE. If no view exists when the
	 * Runnable runs, the call does nothing.
	 */
	public void SetActiveAdMob(final int visibility){
		
		runSafelyOnUiThread(new Runnable() { public void run() { try {
			if(m_AdmobView!=null) m_AdmobView.setVisibility(visibility);
		} catch(Exception e) {	
			Log.e("Unity BannerADPlugin", "Exception running command on UI thread: " + e.getMessage());
		}}});
	}
	
	public boolean GetActiveAdam(){
		if(m_AdamView==null) return false;
		return m_AdamView.getVisibility() == View.VISIBLE;
	}
	
	public void SetActiveAdam(final int visibility){
		
		runSafelyOnUiThread(new Runnable() { public void run() { try {
			if(m_AdamView!=null) m_AdamView.setVisibility(visibility);
		} catch(Exception e) {	
			Log.e("Unity BannerADPlugin", "Exception running command on UI thread: " + e.getMessage());
		}}});
	}
	
	public void OnAdMob(){
		SetActiveAdMob(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
	 */
	public void OffAdMob(){
		SetActiveAdMob(View.INVISIBLE);
	}
	
	public void OnAdam(){
		SetActiveAdam(View.VISIBLE);		
	}
	
	/**
	 * As with OffAdMob, the Adam banner keeps its place in the layout while hidden.
	 */
	public void OffAdam(){
		SetActiveAdam(View.INVISIBLE);
	}
	
}
