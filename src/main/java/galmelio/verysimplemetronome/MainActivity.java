/*
 * Main screen of a metronome: it shows the animated pendulum view, the tempo controls and an ad
 * area, and starts and stops the click sound together with the pendulum animation. onCreate builds
 * the pendulum view, the static stick controller and the ad engines only once the layout exists
 * for the chosen orientation. onResume reattaches the view and restarts its threads, and onPause
 * saves the settings. startMetro runs Metronome.play on its own thread, while stopMetro halts
 * sound, track, controller and view thread. A consent manager decides whether the consent dialog
 * appears and whether ads may be displayed.
 */
package galmelio.verysimplemetronome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmelio.handy.playstore.PlayStore;
import galmelio.handy.rateapp.ManageRateApp;
import galmelio.spaceadcbbad.MyOfflineAdEngine;
import galmelio.userconsent.ConsentManager;
import galmelio.userconsentcbb.MyConsentDialog;

import spaceware.ads.SpaceAd;
import spaceware.ads.SpaceAds;
import spaceware.ads.SpaceAds.SpaceAdListener;
import spaceware.ads.admob.AdmobEngine;
import spaceware.ads.admob.SpaceAdAdmob;
import spaceware.ads.spaceware.AdCom;
import spaceware.ads.spaceware.SpacewareAdEngine;

public class MainActivity extends DisplayActivity {

	// CONTANTS
	public static String PACKAGENAME = "galmelio.verysimplemetronome";
	
	// COMMANDER
	private MainActivity that;
	
	// METRONOME
	public static MyStickController MY_STICK_CONTROLLER;
	
	// AUDIO
	public Thread threadSound;
	public AudioGenerator audioGenerator;
	public Metronome metronome;
	
	// DIALOGS
	private MyConsentDialog myConsentDialog;
	/**
	 * doStopMetronome is set only by the back key, and makes onDestroy drop the static stick
	 * controller.
	 */
	private boolean doStopMetronome, wasIncommingCall;
	
	// VIEWS
	protected MyMetronomeView myMetroView;
	protected ImageButton imgBtnMinus, imgBtnPlus;
	protected TextView txtBPM;
	private Bitmap bmpMinus, bmpPlus;
	public RelativeLayout relLayMain, relLayMyView;
	
	// AD
	protected ImageView imgViewAd;
	private ConsentManager consentManager;
	
	// MY LISTENERS
	private MyPhoneListener myPhoneListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myPhoneListener = new MyPhoneListener();
		TelephonyManager telmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes feed myPhoneListener, which onPause checks in order to stop the sound
		// during an incoming call; onDestroy unregisters it.
		telmanager.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		
		// requestWindowFeature must run before setContentView, which manageScreenOrientation may
		// call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// SET FULLSCREEN
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// DEFAULT VOLUME CONTROL FOR THE SOUNDS
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// SET THIS POINTER
		that = this;
		
		// LOAD CONFIG
		SharedPref.loadSharedPref(that);

		// CROP THE LAYOUT
		layoutIdPortrait = R.layout.activity_main;
		// Both orientations use the same layout; manageScreenOrientation only decides whether it
		// is built now or after the orientation has been switched.
		layoutIdLandscape = R.layout.activity_main;
		manageScreenOrientation(SharedPref.IS_PORTRAIT);
		
		
		// CALL THE CONSTRUCTOR ONLY ONE TIME!
		if(layoutWasCreated){
			
			//DRAW MY METRONOME VIEW
			myMetroView = new MyMetronomeView(that);
			
			// Kept in a static field so DrawableStick can read the swing progress from it.
			MY_STICK_CONTROLLER = new MyStickController(this);
			MY_STICK_CONTROLLER.setup();
			
			createAd();
			
			// MANAGE THE RATE APP DIALOG
			ManageRateApp.countOnCreatForRateDialog(that);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		// Nothing here runs when onCreate stopped after only requesting another orientation.
		if(layoutWasCreated){			
			relLayMyView.removeAllViews();
			relLayMyView.addView(myMetroView);

			// SURFACE THREAD
			myMetroView.startSurfaceThread();
			myMetroView.surfaceViewThread.setUpdateRequiredTrue();

			// START METRONOME THREAD AFTER CALLING THE CONSTUCTOR
			if(MY_STICK_CONTROLLER != null && MY_STICK_CONTROLLER.running){
				myMetroView.startThread();
			}
			
			// MANAGE THE RATE APP DIALOG
			ManageRateApp.manageRateDialog(that, PACKAGENAME, 10, true, false);
			
			// MANAGE "EU CONSENT" DIALOG
			showConsentDialog(false);
			// showConsentDialog, just above, must run before this line because it creates
			// consentManager.
			if(consentManager.checkIfAdMayBeShown()){
				if(SpaceAds.instance != null){				
					SpaceAds.instance.displayAd(R.id.linLay_ad);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		SharedPref.saveSharedPref(that);

		if(myMetroView != null){
			myMetroView.stopSurfaceThread();			
		}
		
		// Only an incoming call stops the metronome on pause; otherwise the sound thread is left
		// running.
		if(myPhoneListener.isIncomingCall){
			stopMetro();
			wasIncommingCall = true;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		TelephonyManager telmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telmanager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
		
		if(layoutWasCreated){			
			myMetroView.running = false;
		}

		// Only leaving through the back key drops the controller; any other destruction keeps the
		// static reference for the next instance.
		if(MY_STICK_CONTROLLER != null && doStopMetronome) {
			MY_STICK_CONTROLLER.stop();
			MY_STICK_CONTROLLER = null;
		}
		
		stopMetro();
		
		// Reset so the next instance sets its content view and builds its layout again.
		layoutWasCreated = false;
		
		if(SpaceAds.instance != null){
			SpaceAds.instance.dispose();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		// The menu entry offers the orientation opposite to the current one.
		if(SharedPref.IS_PORTRAIT){			
			menu.findItem(R.id.menu_settings).setTitle(R.string.menue_orientation_landscape);
		}else{			
			menu.findItem(R.id.menu_settings).setTitle(R.string.menue_orientation_portrait);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returned = true;
		
		if (item.getItemId() == R.id.menu_settings) {
			if(SharedPref.IS_PORTRAIT){
				SharedPref.IS_PORTRAIT = false;
			}else{
				SharedPref.IS_PORTRAIT = true;
			}
			// Toggling the setting and then applying it requests the new orientation, because the
			// screen no longer matches.
			manageScreenOrientation(SharedPref.IS_PORTRAIT);
		}else if (item.getItemId() == R.id.menu_rateApp) {
			PlayStore.goToRateApp(that, PACKAGENAME);
		}else if (item.getItemId() == R.id.menu_playStore) {
			PlayStore.goToDeveloperPage(that);
		} else if (item.getItemId() == R.id.menu_policy) {
			showConsentDialog(true);
		}else{			
			returned = super.onOptionsItemSelected(item);
		}
		
		return returned;
	}
	
	@Override
	public void doCreateLayout() {
				
		bmpMinus = BitmapFactory.decodeResource(getResources(), R.drawable.minus);
		bmpPlus = BitmapFactory.decodeResource(getResources(), R.drawable.plus);
		
		relLayMain = findViewById(R.id.relLay_main);
		relLayMyView = findViewById(R.id.relLay_myView);
		imgBtnMinus = findViewById(R.id.imageButton_minus);
		imgBtnPlus = findViewById(R.id.imageButton_plus);
		txtBPM = findViewById(R.id.textView_bpm);
		// The ad image is looked up only while the field is still empty.
		if(imgViewAd == null){			
			imgViewAd = findViewById(R.id.imageView_ad);
		}
		
		txtBPM.setText(SharedPref.BPM + " bpm");
		// 20 pixels per density unit, so 40 px at density 2.
		txtBPM.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().density * 20);
		

		imgBtnMinus.setImageBitmap(bmpMinus);
		imgBtnMinus.getBackground().setAlpha(0);
		imgBtnMinus.setOnTouchListener(new MyOnTouchListener(that, imgBtnMinus));
		
		imgBtnPlus.setImageBitmap(bmpPlus);
		imgBtnPlus.getBackground().setAlpha(0);
		imgBtnPlus.setOnTouchListener(new MyOnTouchListener(that, imgBtnPlus));
		
		// Runs last because it tints the views found above.
		updateColors();
	}

	
	
	
	
	@Override
	public void onBackPressed() {
		doStopMetronome = true;
		super.onBackPressed();
	}
	
// CUSTOM METHODS	
	public void updateLayout(){
		myMetroView.surfaceViewThread.setUpdateRequiredTrue();
	}
	
	public void updateTextBPM() {
		txtBPM.setText(SharedPref.BPM + " bpm");
		txtBPM.invalidate();
	}
	
	public void updateColors(){
		// Same hue as the pendulum but at 0.75 saturation; MULTIPLY tints the button images and
		// the ad image toward it.
		float[] hsv = new float[]{SharedPref.COLOR, 0.75f, 1f};
		int color = Color.HSVToColor(hsv);
		
		relLayMain.setBackgroundColor(Color.BLACK);
		imgBtnMinus.getDrawable().setColorFilter(color, Mode.MULTIPLY);
		imgBtnPlus.getDrawable().setColorFilter(color, Mode.MULTIPLY);
		txtBPM.setTextColor(color);
		
		if(imgViewAd != null){
			imgViewAd.setColorFilter(color, Mode.MULTIPLY);
		}
		
		setAdMyAdColor(color);
	}
	
	// METRONOME
	public void startMetro(){
		
		// STOP BEFORE START
		stopMetro();
		
		// START METRONOME
		MY_STICK_CONTROLLER.start();
		
		// Each start makes a fresh Metronome after stopMetro has stopped the previous one, while
		// the AudioGenerator is created once and reused. MY_STICK_CONTROLLER and myMetroView must
		// already exist.
		metronome = new Metronome();
		if(audioGenerator == null){			
			audioGenerator = new AudioGenerator(Metronome.SAMPLE_RATE);
		}
		
		// play runs on a separate thread, off the UI thread.
		threadSound = new Thread(new Runnable() {
			public void run() {
				metronome.play();
			}
		});
		threadSound.start();

		myMetroView.startThread();
	}
	
	public void updateMetro(){
		// Reruns the controller's setup, then restarts sound and animation from scratch.
		MY_STICK_CONTROLLER.setup();
		startMetro();
	}
	
	public void stopMetro(){
		// STOP MY METRO
		if(metronome != null){
			// Every step below is null-checked, so this can run before anything was started, as
			// startMetro and onDestroy do.
			metronome.stop();
		}
		// STOP THE AUDIO GENERATOR
		if(audioGenerator != null){
			audioGenerator.destroyAudioTrack();
		}
		
		// STOP METRONOM
		if(MY_STICK_CONTROLLER != null){
			MY_STICK_CONTROLLER.stop();
		}
		
		// STOP MY VIEW TRHEAD
		if(myMetroView != null){
			myMetroView.running = false;			
		}
		
		// UPDATE MY METRO VIEW
		if(relLayMyView != null){
			relLayMyView.invalidate();			
		}
	}
	
	public void showConsentDialog(boolean doShowAsInfo) {
		if(consentManager == null){
			// Created once; its showTheAdNow callback puts an ad into linLay_ad.
			consentManager = new ConsentManager(that){
				@Override
				public void showTheAdNow() {
					if(SpaceAds.instance != null){
						SpaceAds.instance.displayAd(R.id.linLay_ad);
					}
				}
			};
		}
		consentManager.prepareConsentDialogStuff(doShowAsInfo, true, false);
		consentManager.setShowDialogAtStartIfNoEuUser(true);
		
		
		// As info the dialog always shows. For an EU user it shows on first run or while the
		// policy is not accepted; for anyone else it shows only on first run.
		boolean doShowDialog = false;
		
		// DECIDE WHETHER SHOUL DISPLAY THE DIALOG
		if(doShowAsInfo){
			doShowDialog = true;
		}else {
			if(consentManager.checkIfEuCountry()){
				if(consentManager.getIsFirstRun() || !consentManager.getIsPolicyAccepted()){
					doShowDialog = true;
				}
			}else{
				if(consentManager.getIsFirstRun()){
					doShowDialog = true;
				}
			}
		}
		
		if(doShowDialog){
			// A new dialog is made only when none exists or the previous one is no longer active,
			// so repeated resumes do not stack dialogs.
			if(myConsentDialog == null || (myConsentDialog != null && !myConsentDialog.isDialogActive)){
				myConsentDialog = new MyConsentDialog(consentManager);
				myConsentDialog.setTextPolicyLink(getResources().getString(R.string.userContent_policy_link));
				if(!((Activity)consentManager.context).isFinishing()){
					myConsentDialog.show();				
				}
			}
		}
	}
	
	
// MY AD
	public void createAd(){
		// INIT THE AD ENGINE STUFF
		SpaceAds.init(that, true);
		SpaceAds.instance.config.setPublisher("cbb");
		// The default engines are cleared and three are registered with order 0, 1 and 2, which
		// applyAdOrder then applies.
		SpaceAds.instance.config.getEngines().clear();
		SpaceAds.instance.config.registerEngine(new MyOfflineAdEngine(), 0);
		SpaceAds.instance.config.registerEngine(new SpacewareAdEngine(), 1);
		SpaceAdAdmob.useSmartBanner = true;
		SpaceAds.instance.config.registerEngine(new AdmobEngine("ca-app-pub-0000000000000000/0000000000"), 2);
		SpaceAds.instance.config.applyAdOrder();
		
		AdCom.setTestServer("http://192.168.2.120:17777/cbb");
		
		// Success and failure both request a redraw of the pendulum surface.
		SpaceAds.instance.setAdListener(new SpaceAdListener() {
			@Override
			public void onSuccess(SpaceAd ad) {
				updateLayout();
			}
			
			@Override
			public void onFail(SpaceAd ad, boolean failedTotally) {
				updateLayout();
			}
		});
	}
	
	public void setAdMyAdColor(int color){
		// Keeps the offline ad text in the same tint as the controls.
		MyOfflineAdEngine.setFontColor(color);
	}
}
