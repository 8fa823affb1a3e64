/*
 * Plays a looping sound and a vibration while the user holds the trimmer image button, and lights
 * that image with an animated color filter. At start it also runs a background task that fetches a
 * three-row promotion table and three images from a web page. The task picks one row and builds a
 * store referrer string from it. Static fields carry the chosen values (row, text1, type1,
 * moving1, txt_speed1, image, done) to the nested CoolAppsView, which scrolls them across the
 * screen. Each resume counts launches in SharedPreferences and may show a rating dialog.
 */
package net.zalvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Implements OnCompletionListener so the player made in loadClip reports its end to onCompletion.
 * Most state is static so the two static nested views can read it without a reference to the
 * activity.
 */
public class main extends Activity implements MediaPlayer.OnCompletionListener {

	private static int WHICH_FILE;
	private static int DURATION;
	/**
	 * Set true on touch DOWN and false on UP or CANCEL. RenderView.onDraw advances its color
	 * matrix only while this is true.
	 */
	private static boolean PLAYING;
	private Vibrator vib;
	/**
	 * Both switches are refreshed from Prefs in every onResume and read by the trimmer button's
	 * touch listener.
	 */
	private static boolean vibrationactive = true;
	private static boolean Soundactive = true;
	final Context mContext = this;
	private final String    LOG_TAG = "com.example.crosspromotingsample";
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	/**
	 * Fields ending in 1 hold the values of the promotion row chosen by LoadURL. row is 0 to 2 for
	 * a table row, or 3 when no row was chosen or the page could not be read.
	 */
	static int prior1;
	static String priority1;
	static int row;
	static int type1;
	static String text1;
	static String message1;
	static String apppackage1;
	static int txt_speed1;
	static int moving1;
	static int progress1;
	/**
	 * Pixels the promotion moves per frame, computed once on CoolAppsView's first frame after
	 * done.
	 */
	static float calctxt_speed;
	/**
	 * Chosen in onPostExecute from the row-specific or generic image. image_loaded is false when
	 * neither could be fetched.
	 */
	static Bitmap image;
	static boolean image_loaded;
	static boolean toast_shown_down = false;
	static boolean toast_shown_up = false;
	static boolean turn_led_off = false;
	static int turn_led_off_count = 0;
	static int RED, BLUE, GREEN, COLOR_STATE;
	/**
	 * Cleared when LoadURL starts and set as the last step of onPostExecute. Until then
	 * CoolAppsView draws nothing and the other-apps button shows an interstitial.
	 */
	static boolean done = false;
	/**
	 * Cleared in onPause and onDestroy. onBackPressed uses it to choose between its two back-press
	 * paths.
	 */
	static boolean loaded = false;
	static int HORN_StartID, HORN_MiddleID, HORN_EndID;
	static int show_dialog, rated;
	/**
	 * Set to 1 by the other-apps click and cleared in onCreate, onStop and onDestroy. While it is
	 * 1, onBackPressed shows no interstitial.
	 */
	static int otherAppsPressed;
	static int adShown;
	String adid  = "YOUR_AD_UNIT_ID";
	private Tracker mTracker;
	static int colorScheme;
	/**
	 * Source and medium are fixed. Term and content are rebuilt by LoadURL from the chosen row,
	 * and all four are joined into referringString.
	 */
	static final String campaignSource = "ZalveMex";
	static final String campaignMedium = "App";
	static String referringString;
	static String campaignTerm;
	static String campaignContent;
	static int resetCampaign;
	/**
	 * Decided in onPostExecute from the stored per-package rotation state in SharedPreferences.
	 */
	static boolean showAd;
	static int timesShown;
	//set buzzer #1 with defaults
	MediaPlayer start_shaving = new MediaPlayer();
	static int flash1;
	int background_color = 0x000000;
    View background;
    LoadURL loadURL;
    /**
     * Set true at the start of doInBackground and cleared only when the URL is malformed or
     * reading the page fails.
     */
    boolean pageLoaded;
    private Button downloadOther;
    PlusOneButton mPlusOneButton;
    /**
     * updateTextColor leaves opacity at 0 for its first two calls. It sets full alpha once
     * appearance_delay_count exceeds this value, which happens on the third call.
     */
    static final int appearance_delay = 2;
	static int appearance_delay_count;
	 static int red;
	 static int green;
	 static int blue;
	 /**
	  * Color cycling state for updateTextColor. red, green and blue each keep their byte in its
	  * final bit position (for example green 65280 is 255 shifted left 8), so OR-ing them with
	  * opacity gives an ARGB int.
	  */
	 static int which_color;
	 static boolean up_down;
	 static int opacity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature must be requested before setContentView, or
        // requestWindowFeature throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
       
        // AppBrain is initialised before any AppBrain.getAds() call made by the back press or the
        // other-apps button.
        AppBrain.initApp(this);
        
        AdView mAdView = findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
        
        mPlusOneButton = findViewById(R.id.plus_one_button);
        // The task runs off the UI thread and reports back only through static fields and done, so
        // the views draw before its results exist.
        loadURL = new LoadURL();
        loadURL.execute("");
    	
    	otherAppsPressed = 0;
    	
        // Get the tracker from our Application instance
    	AnalyticsApplication application = (AnalyticsApplication) getApplication();
    	mTracker = application.getDefaultTracker();
    	
    	// Statics outlive the activity instance, so the color cycling state is reset on each
    	// creation.
    	appearance_delay_count = 0;
    	opacity = 0;
        RED = 0xff; 
        BLUE = 0x0;
        GREEN = 0x0;
        COLOR_STATE = 0;
        red = 255;
        blue = 16711680; // 255 << 16
       	green = 65280;  // 255 << 8
       	which_color = 1;
      	up_down = true;
      	
        background = findViewById(R.id.main);
        background_color = 0x0000;
        PLAYING = false;
        WHICH_FILE = 0;
        downloadOther = findViewById(R.id.appwall);
        
        // Attaches the click handler that either opens the promoted app's store page or shows an
        // interstitial.
        DownloadOtherApps_click();
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        final ImageButton btntrim = findViewById(R.id.btntrim);
        // DOWN starts vibration and sound, and UP or CANCEL stops both and rewinds. Each switch is
        // checked only on DOWN, so turning one off mid-press doesn't stop it here; onResume handles
        // that case.
        btntrim.setOnTouchListener(new View.OnTouchListener() { 
 			public boolean onTouch(View v, MotionEvent event) {
 				if (event.getAction() == MotionEvent.ACTION_DOWN) {
 					DURATION = 0;
 					PLAYING	= true;
 					if (vibrationactive) {
 						// 240000 ms is four minutes. The vibration lasts until ACTION_UP or
 						// ACTION_CANCEL calls vib.cancel() or the activity pauses.
 						vib.vibrate(240000);
 					}
 					if (Soundactive) {
 						startBuzzer();
 					}
 				}
 				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
 					PLAYING	= false;
 					DURATION = 0;
 					endBuzzer(); 					
 					vib.cancel();
 					WHICH_FILE = 0;
 				} 					
 				return true;
 			}
 		}); 
 			
       
        // Replaces the field-initialised MediaPlayer with one created from the sound resource.
        // This happens synchronously here, so the player is ready before any touch can reach the
        // listener.
        setup();
    }
    
    @Override
	 public void onBackPressed() {
		// When loaded is true, the activity finishes only if no ad was shown and other apps was
		// not pressed; otherwise the back press is consumed. When loaded is false, it shows an
		// interstitial unless other apps was pressed, then always finishes.
		if (loaded) {
			if (adShown == 0 && otherAppsPressed == 0) {
				AppBrain.getAds().showInterstitial(this);
				finish();
			}
		} else {
			if (otherAppsPressed == 0)
				AppBrain.getAds().showInterstitial(this);
			finish();
		}
	   
	  }
    
    /**
     * Shows the rating dialog when the app is not yet rated and times_played is 3, 6, 9 and so on.
     * For example, 6 gives (6-3)%3 = 0 and shows the dialog, while 5 gives 2 and does not. Returns
     * 1 when the dialog was shown, otherwise 0. onResume calls it after incrementing the count, so
     * the third resume is the first that can show it.
     */
    public int checkIfRated () {
    	
		SharedPreferences prefs = getSharedPreferences("hairtrimmerdetails", MODE_PRIVATE);
		int times_played = prefs.getInt("times_played", 0); //0 is the default value
		rated = prefs.getInt("rated", 0); //0 is the default value
		
	    show_dialog = 0;
		  	if (rated == 0 && times_played > 2){
		    if ((times_played - 3) % 3 == 0) {
		    	 show_dialog = 1;
		        final Dialog dialog = new Dialog(this);
			 	// The left-icon feature must be requested before setContentView. The icon itself
			 	// can only be set after show, as done at the end.
			 	dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialog.setContentView(R.layout.rate);
				dialog.setTitle("Rate Hair Trimmer Clipper");
		       	dialog.setCancelable(true);
		       	// Lets the dialog title wrap instead of being cut to one line.
		       	TextView title = dialog.findViewById(android.R.id.title);
				title.setSingleLine(false);
		     	TextView rateme = dialog.findViewById(R.id.rateme);
		     	rateme.setTextSize(16);
		    	rateme.setText("If you think Hair Trimmer Clipper is cool, would you take a moment to rate it?? \nThank you! :)");
		     	Button rateButton = dialog.findViewById(R.id.ratebiblebook);
		     	
		 		rateButton.setOnClickListener(new View.OnClickListener() {
		 	 		@Override
		 			public void onClick(View v) {
		 	 			// The rated flag is saved before the store is opened, so the dialog stops
		 	 			// appearing even if neither store URI can be opened.
		 	 			rated = 1;
		 	 			SharedPreferences prefs = getSharedPreferences("hairtrimmerdetails", MODE_PRIVATE);
		 	 		    SharedPreferences.Editor editor = prefs.edit();
		 	 		    editor.putInt("rated", rated);
		 	 		    editor.commit();
		 	 			// The market: scheme opens the store app. If no activity handles it, the
		 	 			// same intent is retried with the https store page for a browser.
		 	 			Intent marketIntent = new Intent (
			 	 		        Intent.ACTION_VIEW,
			 	 		        Uri.parse("market://details?id=net.zalvemex"));
		 	 			if (!MyStartActivity(marketIntent)) {
			 	 		    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.zalvemex"));
			 	 		    if (!MyStartActivity(marketIntent)) {
			 	 		    	//Tried to open Android Market with two different URIs and failed, 
			 	 		    	//show a toast explaining the problem.
			 	 		    	Toast.makeText(main.this,
			 	 		                "Could not open Android market, please install the market app.",
			 	 		                Toast.LENGTH_SHORT).show();
			 	 		    }
		 	 		    } else {
		 	 			   rated = 1;
				   		}
			
					dialog.dismiss();
		 	 		} 
		 	});
					
		 	 	// Remind later only dismisses. Nothing is saved, so the dialog returns three
		 	 	// resumes later.
		 	 	Button remindLater = dialog.findViewById(R.id.remindlater);
		 	 	remindLater.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {						
							dialog.dismiss();
						} 
		 	 	});
		 	dialog.show();
		    dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		    }
	 	} 
	 	
    	return show_dialog;
	
		 
    }
    
   
    /**
     * Stops and re-prepares the player so that it can be started again.
     */
    public void onCompletion(MediaPlayer player) {
	
    	stop();
    }

	/**
	 * Pause plus seekTo(0) keeps the player prepared, so the next startBuzzer can start it without
	 * calling prepare.
	 */
	private void endBuzzer() {
		
		if (start_shaving.isPlaying()) {
		    start_shaving.pause(); 
		    start_shaving.seekTo(0);
						
		}
		
	}
   
   /**
    * Rewinds and loops, so the clip repeats for as long as the button is held and endBuzzer stops
    * it on release.
    */
   private void startBuzzer() { 
	   
		start_shaving.seekTo(0);
		start_shaving.setLooping(true);
		start_shaving.start();
	}
	
	private void setup() {
	
		loadClip();
	}

	/**
	 * After stop the player must be prepared again before start. Any exception from prepare or
	 * seekTo is swallowed.
	 */
	private void stop() {
		
		start_shaving.stop();
		try { 
			start_shaving.prepare();
		    start_shaving.seekTo(0);
		} catch (Throwable e){
		}
	}
	
	/**
	 * MediaPlayer.create returns an already prepared player, which is why startBuzzer can start it
	 * directly. Any exception here is swallowed.
	 */
	private void loadClip() {
		try { 
		    start_shaving = MediaPlayer.create(mContext, R.raw.shaving);
		    start_shaving.setOnCompletionListener(this);
		} catch (Throwable e){
		}
	}
	private void DownloadOtherApps_click() {
		 // Reports the click to Analytics with the current promotion text, then routes it as
		 // described below.
		 Button downloadOtherApps = findViewById(R.id.appwall);
	     downloadOtherApps.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	// Report the button press to Analytics
	     		mTracker.send(new HitBuilders.EventBuilder()
	     		    .setCategory("Action")
	     		    .setAction("OtherCoolApps-" + text1)
	     		    .build());
	     		// Only rows 0 and 1 from a finished, successful load open the promoted app's store
	     		// page. Row 2, row 3 (nothing chosen), a load still running or a failed load show an
	     		// AppBrain interstitial instead. referringString is appended so the store receives
	     		// the campaign data.
	     		if (row < 2 && pageLoaded && done) {
	         		//Used cross promoting feature
		        	// Launch Android Market, passing in the appPackageName
		        	// of the app you wish to download.
		        	Intent marketIntent = new Intent (
		        	    Intent.ACTION_VIEW,
		        	    Uri.parse("market://details?id=" + apppackage1 + referringString));
		        	if (!MyStartActivity(marketIntent)) {
		        	    //Market (Google play) app seems not installed,
		        	    //let's try to open a webbrowser
		        	    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + apppackage1 + referringString));
		        	    if (!MyStartActivity(marketIntent)) {
		        	    	//Tried to open Android Market with two different URIs and failed, 
		        	    	//show a toast explaining the problem.
		        	    	Toast.makeText(main.this,
		        	                "Could not open Android market, please install the market app.",
		        	                Toast.LENGTH_SHORT).show();
		        	    }
		        	}
		        	
		            } else AppBrain.getAds().showInterstitial(mContext); //used ads
	     		
	     		// Set on both paths, so a following back press shows no interstitial.
	     		otherAppsPressed = 1;
	         }
	        
	     });
	}
	
	/**
	 * Cancels vibration and stops the sound so neither continues once the activity is no longer in
	 * front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		loaded = false;
	    vib.cancel();
	    Log.d("Hair Trimmer Clipper", "onPause called.");
	    if (start_shaving.isPlaying())
	    	 stop();
	    
	}
	
	/**
	 * Prefs stores each switch as a string, where "1" means on. Turning a switch off here also
	 * cuts any vibration or sound still running. The launch count is incremented and committed
	 * before checkIfRated reads it, so the dialog sees the new value.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-initialised on every resume so the +1 button shows the current state.
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=net.zalvemex", PLUS_ONE_REQUEST_CODE);
		if (Prefs.getVibration(this).equals("1")) {
			vibrationactive = true;
		} else {
			vibrationactive = false;
			vib.cancel();
		}
		if (Prefs.getSound(this).equals("1")) {
			Soundactive = true;
		} else {
			Soundactive = false;
			if (start_shaving.isPlaying())
			    start_shaving.stop();
		}
           
		Toast toast = Toast.makeText(mContext, "Press the Hair Trimmer image to activate.", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 60);
        toast.show();
		SharedPreferences prefs = getSharedPreferences("hairtrimmerdetails", MODE_PRIVATE);
			int times_played = prefs.getInt("times_played", 0); //0 is the default value
			rated = prefs.getInt("rated", 0); //0 is the default value
		     
			times_played = times_played + 1;
			SharedPreferences.Editor editor = prefs.edit();
		    editor.putInt("times_played", times_played);
		    // Resets the stored others_pressed flag on each resume.
		    editor.putInt("others_pressed", 0);
		    editor.commit();
		    checkIfRated();
		
	}
	
	  /** Called when the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Release frees the player's native resources. The player cannot be used afterward.
        super.onDestroy();   
        if (start_shaving.isPlaying())
		    start_shaving.stop();
        start_shaving.release();
         vib.cancel();
         loaded = false;
        otherAppsPressed = 0;
    }
    
    @Override
	public void onStart() {
			super.onStart();
	
	}
	
    
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground clears the flag, so a later back press can show an interstitial
        // again.
        otherAppsPressed = 0;
    }
    
    public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
    
    /**
     * Returns false for unknown items so the framework can still handle them.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    if (item.getItemId()==R.id.settings) {
	        handled = true;
	        startActivity(new Intent(this, Prefs.class));
	    }
	    return handled;
	}
    
    /**
     * Runs the fetch and parse off the UI thread in doInBackground. onPostExecute then runs on the
     * UI thread to pick the image and the ad rotation. The per-row arrays are indexed by row, and
     * row 3 is the "nothing chosen" slot.
     */
    private class LoadURL extends AsyncTask<String, Void, String> {
    	String[] text = new String[4];
    	int[] prior;
    	int[] flash;
    	int[] moving;
    	int[] type;
    	int[] txt_speed;
    	String[] apppackage = new String[5];
    	int[] reset_campaign;
    	Bitmap image1;
    	Bitmap image2;
    	Bitmap generic_image;
    	boolean image1_loaded;
    	boolean image2_loaded;
    	boolean genericimage_loaded;
    	
        @Override
        protected String doInBackground(String... params) {
        	// Cleared first so CoolAppsView stops drawing until this run's results are complete.
        	done = false;
        	prior = new int[10];
            flash = new int[10];
            moving = new int[10];
            type = new int[10];
            txt_speed = new int[10];
            reset_campaign = new int[10];
            
            URL url = null;
            InputStream in;
       	
			// Defaults in place before any parsing. Most of them are overwritten when the page is
			// parsed.
			pageLoaded = true;
			flash[0] = 1;
			flash[1] = 2;
			flash[2] = 3;
			prior[0] = 1;
			prior[1] = 2;
			prior[2] = 3;
			moving[0] = 1;
			moving[1] = 1;
			moving[2] = 1;
			type[0] = 3;
			type[1] = 3;
			txt_speed[0] = 5;
			txt_speed[1] = 5;
			txt_speed[2] = 5;
			image1_loaded = true;
			image2_loaded = true;
			genericimage_loaded = true;
			row = 0;
			// The promo site is read from the promo.url system property, defaulting to the live one.
			String site = System.getProperty("promo.url", "https://www.apps-host.example/apps/zalvemex");
			// Each image is fetched on its own. A failure only clears its own flag, and
			// onPostExecute then falls back to the generic image.
			try {
			        in = new URL(site + "/images/image1.png").openStream();
			        image1 = BitmapFactory.decodeStream(in);	
			        in.close();
			     } catch (Exception e) {
				    	image1_loaded = false;
			}
			try {
				in = new URL(site + "/images/image2.png").openStream();
		        image2 = BitmapFactory.decodeStream(in);
		        in.close();
			} catch (Exception e) {
				image2_loaded = false;
}
			try {
				in = new URL(site + "/images/generic_image.png").openStream();
		        generic_image = BitmapFactory.decodeStream(in);
		        in.close();
			} catch (Exception e) {
				genericimage_loaded = false;
}

			try {
				url = new URL(site);
			} catch (MalformedURLException e1) {
				pageLoaded = false;
				e1.printStackTrace();
			}
		    
		    BufferedReader reader = null;
		    
		    StringBuilder builder = new StringBuilder();
		    
		    // Each line is trimmed and the lines are joined with no separator, so the markers
		    // below are matched in text without line breaks or edge whitespace.
		    try {
		        // wrap the url stream in a bufferedreader
		    reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
	
		        String line;
	
		        // read the page line by line via the bufferedreader
		        while ((line = reader.readLine()) != null)
		        {
		        builder.append(line.trim());
		        }
		    }
		    catch (UnsupportedEncodingException e1) {
		    	pageLoaded = false;
		    	e1.printStackTrace();	
		     }
		    catch (IOException e) {
		    	pageLoaded = false;
		    	e.printStackTrace();
		    }
		    finally
		    {
		        if (reader != null)
		        {
		            try {
		                reader.close();
		            }
		            catch (IOException e) {}
		        }
		    }
		    //now string builder should have the site's text
		    
		    String begin = "<tr id = \"1\"><td>";
		    // end closes a cell and end1 separates two cells. Every row is read as eight cells in
		    // this order: text, type, package, priority, flash, moving, speed and campaign reset.
		    String end = "</td>";
		    String end1 = "</td><td>";
		    
		    // Each partN begins after the Nth cell separator, and the cell value is the text up to
		    // the next "</td>". For example, "<tr id = \"1\"><td>Try
		    // It</td><td>3</td><td>com.a</td>..." gives text[0] "Try It", type "3" and package
		    // "com.a".
		    if (pageLoaded && builder.indexOf(begin) != -1){
		    	  // in <body> match this:
			    String part1 = builder.substring(builder.indexOf(begin) + begin.length());
			    String part2 = part1.substring(part1.indexOf(end1) + end1.length());
			    String part3 = part2.substring(part2.indexOf(end1) + end1.length());
			    String part4 = part3.substring(part3.indexOf(end1) + end1.length());
			    String part5 = part4.substring(part4.indexOf(end1) + end1.length());
			    String part6 = part5.substring(part5.indexOf(end1) + end1.length());
			    String part7 = part6.substring(part6.indexOf(end1) + end1.length());
			    String part8 = part7.substring(part7.indexOf(end1) + end1.length());
			    text[0] = part1.substring(0, part1.indexOf(end));
			    String text_type = part2.substring(0, part2.indexOf(end));
			    apppackage[0] = part3.substring(0, part3.indexOf(end));
			    String priority = part4.substring(0, part4.indexOf(end));
			    String flash_final = part5.substring(0, part5.indexOf(end));
			    String moving_final = part6.substring(0, part6.indexOf(end));
			    String speed_final = part7.substring(0, part7.indexOf(end));
			    String reset_campaign_final = part8.substring(0, part8.indexOf(end));
			    
			    // Rows 2 and 3 are cut the same way from their own opening markers.
			    String begin1 = "<tr id = \"2\"><td>";
			  
			    String part1b = builder.substring(builder.indexOf(begin1) + begin1.length());
			    String part2b = part1b.substring(part1b.indexOf(end1) + end1.length());
			    String part3b = part2b.substring(part2b.indexOf(end1) + end1.length());
			    String part4b = part3b.substring(part3b.indexOf(end1) + end1.length());
			    String part5b = part4b.substring(part4b.indexOf(end1) + end1.length());
			    String part6b = part5b.substring(part5b.indexOf(end1) + end1.length());
			    String part7b = part6b.substring(part6b.indexOf(end1) + end1.length());
			    String part8b = part7b.substring(part7b.indexOf(end1) + end1.length());
			    text[1] = part1b.substring(0, part1b.indexOf(end));
			    String text_type1 = part2b.substring(0, part2b.indexOf(end));
			    apppackage[1] = part3b.substring(0, part3b.indexOf(end));
			    String priority1 = part4b.substring(0, part4b.indexOf(end));
			    String flash_final1 = part5b.substring(0, part5b.indexOf(end));
			    String moving_final1 = part6b.substring(0, part6b.indexOf(end));
			    String speed_final1 = part7b.substring(0, part7b.indexOf(end));
			    String reset_campaign_final1 = part8b.substring(0, part8b.indexOf(end));
			    
			    String begin2 = "<tr id = \"3\"><td>";
			   
			    String part1c = builder.substring(builder.indexOf(begin2) + begin2.length());
			    String part2c = part1c.substring(part1c.indexOf(end1) + end1.length());
			    String part3c = part2c.substring(part2c.indexOf(end1) + end1.length());
			    String part4c = part3c.substring(part3c.indexOf(end1) + end1.length());
			    String part5c = part4c.substring(part4c.indexOf(end1) + end1.length());
			    String part6c = part5c.substring(part5c.indexOf(end1) + end1.length());
			    String part7c = part6c.substring(part6c.indexOf(end1) + end1.length());
			    String part8c = part7c.substring(part7c.indexOf(end1) + end1.length());
			    text[2] = part1c.substring(0, part1c.indexOf(end));
			    String text_type2  = part2c.substring(0, part2c.indexOf(end));
			    apppackage[2] = part3c.substring(0, part3c.indexOf(end));
			    String priority2 = part4c.substring(0, part4c.indexOf(end));
			    String flash_final2 = part5c.substring(0, part5c.indexOf(end));
			    String moving_final2 = part6c.substring(0, part6c.indexOf(end));
			    String speed_final2 = part7c.substring(0, part7c.indexOf(end));
			    String reset_campaign_final2 = part8c.substring(0, part8c.indexOf(end));
			
			    // Cells that are not integers fall back to: flash 1, priority 0, moving 0, type 1,
			    // speed 3, campaign reset 1.
			    try {
			    	flash[0] = Integer.parseInt(flash_final);
			    } catch(NumberFormatException nfe) {
			    	flash[0] = 1;
			    }
			    try {
			    	prior[0] = Integer.parseInt(priority);
			    } catch(NumberFormatException nfe) {
			    	prior[0] = 0;
			    }
			    try {
			    	moving[0] = Integer.parseInt(moving_final);
			    } catch(NumberFormatException nfe) {
			    	moving[0] = 0;
			    }
			    try {
			    	type[0] = Integer.parseInt(text_type);
			    } catch(NumberFormatException nfe) {
			    	type[0] = 1;
			    }
			    try {
			        txt_speed[0] = Integer.parseInt(speed_final);
				} catch(NumberFormatException nfe) {
					txt_speed[0] = 3;
				}
			    try {
			    	reset_campaign[0] = Integer.parseInt(reset_campaign_final);
			    } catch(NumberFormatException nfe) {
			    	reset_campaign[0] = 1;
			    }
			    try {
			    	prior[1] = Integer.parseInt(priority1);
			    } catch(NumberFormatException nfe) {
			    	prior[1] = 0;
			    }
			    try {
			    	moving[1] = Integer.parseInt(moving_final1);
			    } catch(NumberFormatException nfe) {
			    	moving[1] = 0;
			    }
			    try {
			    	type[1] = Integer.parseInt(text_type1);
			    } catch(NumberFormatException nfe) {
			    	type[1] = 1;
			    }
			    try {
			        txt_speed[1] = Integer.parseInt(speed_final1);
				} catch(NumberFormatException nfe) {
					txt_speed[1] = 3;
				}
			    try {
			        flash[1] = Integer.parseInt(flash_final1);
			    } catch(NumberFormatException nfe) {
			    	flash[1] = 1;
			    }
			    try {
			    	reset_campaign[1] = Integer.parseInt(reset_campaign_final1);
			    } catch(NumberFormatException nfe) {
			    	reset_campaign[1] = 1;
			    }
			    try {
			    	prior[2] = Integer.parseInt(priority2);
			    } catch(NumberFormatException nfe) {
			    	prior[2] = 0;
			    }
			    try {
			    	moving[2] = Integer.parseInt(moving_final2);
			    } catch(NumberFormatException nfe) {
			    	moving[2] = 0;
			    }
			    try {
			    	type[2] = Integer.parseInt(text_type2);
			    } catch(NumberFormatException nfe) {
			    	type[2] = 1;
			    }
			    try {
			        txt_speed[2] = Integer.parseInt(speed_final2);
				} catch(NumberFormatException nfe) {
					txt_speed[2] = 3;
				}
			    try {
			        flash[2] = Integer.parseInt(flash_final2);
			    } catch(NumberFormatException nfe) {
			    	flash[2] = 1;
			    }
			    try {
			    	reset_campaign[2] = Integer.parseInt(reset_campaign_final2);
			    } catch(NumberFormatException nfe) {
			    	reset_campaign[2] = 1;
			    }
			    
			    // Priority 1 is tried first, then 2, then 3. Within each priority rows are tried
			    // in order, and a row is skipped if its app is already installed. Priority 5 picks
			    // a row whether or not its app is installed. For example, priorities {2,1,3} with
			    // nothing installed give row 1. If row 1's app is installed, they give row 0.
			    row = 3;
			    if (prior[0] == 1 && !appInstalledOrNot(apppackage[0])) {
			    	row = 0;
			    } else if (prior[1] == 1 && !appInstalledOrNot(apppackage[1])) {
			    	row = 1;
				} else if (prior[2] == 1 && !appInstalledOrNot(apppackage[2])) {
					row = 2;	
				} else if (prior[0] == 2 && !appInstalledOrNot(apppackage[0])) {
					row = 0;
				} else if (prior[1] == 2 && !appInstalledOrNot(apppackage[1])) {
				    row = 1;
				} else if (prior[2] == 2 && !appInstalledOrNot(apppackage[2])) {
					row = 2;
				} else if (prior[0] == 3 && !appInstalledOrNot(apppackage[0])) {
					row = 0;
				} else if (prior[1] == 3 && !appInstalledOrNot(apppackage[1])) {
				    row = 1;
				} else if (prior[2] == 3 && !appInstalledOrNot(apppackage[2])) {
					row = 2;
				} else if (prior[0] == 5) {
			    	row = 0;
				} else if (prior[1] == 5) {
				    row = 1;
				} else if (prior[2] == 5) {
				    row = 2;
				} else row = 3;
			    // The arrays have a slot at index 3 that parsing never fills, so row 3 reads its
			    // defaults here.
			    apppackage1 = apppackage[row];
				resetCampaign = reset_campaign[row];
				prior1 = prior[row];
				flash1 = flash[row];
				type1 = type[row];
				txt_speed1 = txt_speed[row];
				moving1 = moving[row];
				
				// A row below 3 with text keeps its own label. Otherwise the generic "Other Cool
				// Apps!" label is used, with text-and-graphic type, left motion and speed 3.
				if (row < 3 && text[row] != null) {
					text1 = text[row];
				} else if (prior1 == 5 && text[row] != null) {
					text1 = text[row];
					apppackage[0] = " ";
				} else {
					text1 = "Other Cool Apps!";	
					apppackage[0] = " ";
					type1 = 3;
					moving1 = 1;
					txt_speed1 = 3;
				}
				
		    } else {
		    	text[0] = "Other Cool Apps!";	
				apppackage[0] = " ";
				row = 3;
				type1 = 3;
				moving1 = 1;
				text1 = "Other Cool Apps!";
				txt_speed1 = 3;
		    }
		    //Now create referringString
		    StringBuilder builder2 = new StringBuilder();
		    
		    // Only spaces are replaced, with %252B, which is %2B encoded once more. The term sits
		    // inside a referrer value that is itself percent-encoded. For example, "Try It"
		    // becomes "Try%252BIt".
		    for (int j = 0; j < text1.length(); j++) {
	            String charFind = text1.substring(j, j + 1);
	            if (charFind.equals (" ")) {
	            	builder2.append("%252B");
	            } else {
		            builder2.append(text1.charAt(j));  
		        }
            
	        }
	        campaignTerm = builder2.toString();
	        StringBuilder builder3 = new StringBuilder();
	        // Content holds the display type word, then moving=no, left or right, then the color
	        // scheme number, with the same double encoding. For example, type1 3 and moving1 1
	        // give "text%252Bgraphic%252Bmoving%253Dleft%252BcolorScheme%253D" followed by
	        // colorScheme.
	        if (type1 == 1) {
	        	builder3.append("text%252B");
	        } else if (type1 == 2) {
	        	builder3.append("graphic%252B");
	        } else if (type1 == 3) {
	        	builder3.append("text%252Bgraphic%252B");
	        }
	        if (moving1 == 0) {
	        	builder3.append("moving%253Dno%252BcolorScheme%253D");
	        } else if (moving1 == 1) {
	        	builder3.append("moving%253Dleft%252BcolorScheme%253D");
	        } else if (moving1 == 2) {
	        	builder3.append("moving%253Dright%252BcolorScheme%253D");
	        }
	        builder3.append(colorScheme);
	        campaignContent = builder3.toString();
	        // %3D and %26 encode = and &, so the whole utm query travels as the single referrer
	        // parameter of the store URL.
	        referringString = "&referrer=" + "utm_source%3D" + campaignSource + "%26" + "utm_medium%3D" + campaignMedium + "%26" + "utm_term%3D" + campaignTerm + "%26" + "utm_content%3D" + campaignContent;
					
			    
		return "Executed";
		 }
		

        @Override
        protected void onPostExecute(String result) {  
        	image_loaded = true;
        	if (row == 0) {
        		if (image1_loaded) {
        		    image = image1;
        		} else if (genericimage_loaded) {
        			image = generic_image;
        		} else image_loaded = false;
        	} else if (row == 1) {
        		if (image2_loaded) {
        		    image = image2;
        		} else if (genericimage_loaded) {
        			image = generic_image;
        		} else image_loaded = false;
        	} else if (row > 1) {
        		if (genericimage_loaded) {
        		    image = generic_image;
        		} else  image_loaded = false;
        	}
        	//Start - need to determine if ad should be shown or again some other promotion
			if (row < 3) {
				SharedPreferences prefs = getSharedPreferences("hairtrimmerdetails", MODE_PRIVATE);
			    SharedPreferences.Editor editor = prefs.edit();
	 			// A first run finds " " and takes the new-package branch.
	 			String currentappPackage = prefs.getString("apppackage", " "); 
	 			timesShown = prefs.getInt("timesshown", 0);
	 			if (currentappPackage.compareTo(apppackage1) == 0 && resetCampaign == 0 && timesShown < 4) {
	 				if (prefs.getBoolean("showAd", false)) {
	 					showAd = false;
	 					editor.putBoolean("showAd", false);
	 					timesShown = timesShown + 1;
	 					editor.putInt("timesshown", timesShown);
	 				} else {
	 					showAd = true;
	 					editor.putBoolean("showAd", true);
	 				}
	 			} else if (currentappPackage.compareTo(apppackage1) != 0 || resetCampaign == 1) {
	 				editor.putString("apppackage", apppackage1);
	 				editor.putInt("timesshown", 0);
	 				editor.putBoolean("showAd", true);
	 				timesShown = 0;
	 				showAd = true;
	 				
	 			} else if (timesShown >= 4) {
	 					showAd = false;
	 			}
	 		  
				editor.commit();
	 			
			} else {
				showAd = false;
			}
			
			
			
     
			// Set last, so CoolAppsView reads only values that are complete.
			done = true;
        	
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false.
     */
    private boolean appInstalledOrNot(String packageName) {
		  PackageManager pm = getPackageManager();
		  boolean app_installed = false;
		  try {
		     pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		     app_installed = true;
		  }
		  catch (PackageManager.NameNotFoundException e) {
		     app_installed = false;
		  }
		  return app_installed ;
	}
    
    
    
    /**
     * Returns false when no activity can handle the intent, so the callers can retry with the
     * https store URI.
     */
    private boolean MyStartActivity(Intent aIntent) {
    	boolean stat;
        try
        {
            startActivity(aIntent);
            stat = true;
        }
        catch (ActivityNotFoundException e)
        {
            stat = false;  //could not start intent
        }
        return stat;   
	}
    
   
    
    /**
     * Public, static and given a (Context, AttributeSet) constructor so the layout can inflate it.
     * It reads the activity's static PLAYING and needs no activity instance.
     */
    public static class RenderView extends View {
   	 	
   	 	Paint paint1;
        Paint paint;
       	public Bitmap scaledTrimmerb;
       	public Bitmap scaledTrimmera;
        Random rand = new Random();
        int image_w, image_h, mWidth, mHeight;
        float scale;      
        float scaled_width;
        ImageView imageview;
        float scaled_height;
		float x_position;
		float rate;
		Rect dest_rect;
		Bitmap trimmerb;
		Bitmap trimmera;
		int color = Color.BLACK;
		Paint MyPaint = new Paint();
		static int direction;
		static boolean created_bitmaps;
		ColorFilter colorFilter;
		// prepare container for color matrix values 
		 static float matrix3;
		 static float matrix2;
		 static float matrix1;
		 static float matrix0;
		 static float matrix4;
		 static float matrix7;
		 static float matrix6;
		 static float matrix5;
		 static float matrix8;
		 static float matrix9;
		 static float matrix12;
		 static float matrix11;
		 static float matrix10;
		 static float matrix13;
		 static float matrix14;
		 static float matrix15;
		 static float matrix19;
		 static float matrix18;
		 static float matrix17;
		 static float matrix16;
		   

        /**
         * Decodes both layers once. The matrix starts with red and green passed through, blue
         * output zero and alpha kept.
         */
        public RenderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            trimmerb = BitmapFactory.decodeResource(getResources(), R.drawable.trimmerb);
            trimmera = BitmapFactory.decodeResource(getResources(), R.drawable.trimmera);
            dest_rect = new Rect(0, 0, 0, 0);
		    rate = 0.2f;
            // The matrix fields and created_bitmaps are static, so each new instance resets them
            // for all views.
            matrix0 = 1;
            matrix6 = 1;
            matrix12 = 0;
            matrix18 = 1;
            matrix5 = 0;
            matrix4 = 0;
            matrix3 = 0;
            matrix2 = 0;
            matrix1 = 0;
            matrix19 = 0;
            matrix17 = 0;
            matrix16 = 0;
            matrix15 = 0;
            matrix14 = 0;
            matrix13 = 0;
            matrix11 = 0;
            matrix10 = 0;
            matrix9 = 0;
            matrix8 = 0;
            matrix7 = 0;
            direction = 0;
            created_bitmaps = false;
        }
       
        @Override
        protected void onDraw(Canvas canvas) {
    	       
    	   if (PLAYING) {

 				// Each frame moves 0.2 of weight. Direction 0 moves red output from the red input
 				// to the green, blue and alpha inputs until matrix1 passes 1. Direction 1 fades
 				// those back to 0. Direction 2 raises matrix0 and blue-row entries 10, 11 and 13
 				// until matrix11 passes 1, then returns to direction 0 with those entries left at
 				// 1.
 				if (direction == 0) {
					matrix0 = matrix0 - 0.2f;
					matrix1 = matrix1 + 0.2f;
					matrix2 = matrix2 + 0.2f;
					matrix3 = matrix3 + 0.2f;
						
					if (matrix1 > 1.0) {
							direction = 1;
							matrix1 = 1.0f;
							matrix2 = 1.0f;
							matrix3 = 1.0f;
							matrix0 = 0.0f;
					}
   	        	  } else if (direction == 1) {
   	               matrix1 = matrix1 - 0.2f;
   	               matrix2 = matrix2 - 0.2f;
   	               matrix3 = matrix3 - 0.2f;
   	               if (matrix1 < 0.0) {
   	                   direction = 2;
   	                   matrix1 = 0.0f;
   	                   matrix2 = 0.0f;
   	                   matrix3 = 0.0f;
   	               }
   	        	  } else if (direction == 2) {
   		        	   matrix0 = matrix0 + 0.2f;
   		        	   matrix10 = matrix10 + 0.2f;
   		        	   matrix11 = matrix11 + 0.2f;
   		        	   matrix13 = matrix13 + 0.2f;
          	         	
					if (matrix11 > 1.0) {
						direction = 0;
						matrix0 = 1.0f;
						matrix10 = 1.0f;
						matrix11 = 1.0f;
						matrix13 = 1.0f;
					}
						
          	    } else if (direction == 3) {
          	            matrix1 = matrix1 - 0.2f;
          	            matrix2 = matrix2 - 0.2f;
          	            matrix3 = matrix3 - 0.2f;
          	            matrix7 = matrix7 + 0.2f;
          	         	if (matrix5 > 1.0) {
                   		    direction = 4;
                   		    matrix7 = 1.0f;
                   		    matrix1 = 0.0f;
                   		    matrix2 = 0.0f;
                   		    matrix3 = 0.0f;
                    	}
          	    } else if (direction == 4) {
                   matrix7 = matrix7 - 0.2f;
                   if (matrix7 < 0.0) {
                	   direction = 0;
                	   matrix7 = 0.0f;
                   }
          	   }
    	   }
          	   	// Built on every frame, even when not playing, so the last matrix stays in effect
          	   	// after release.
          	   	float[] mat = { matrix0, matrix1, matrix2, matrix3, 
          	            matrix4, matrix5, matrix6, matrix7, 
          	            matrix8, matrix9, matrix10, matrix11, 
          	            matrix12, matrix13, matrix14, matrix15, 
          	            matrix16, matrix17, matrix18, matrix19 };
          	    
   				   colorFilter = new ColorMatrixColorFilter(mat);
   				   MyPaint.setColorFilter(colorFilter);
   			  
            
               // The random bound is below 0x1000000, so the XOR changes only the RGB bytes. The
               // alpha byte from Color.BLACK stays at ff.
               color = color ^ rand.nextInt(0xffffff);
               //scale picture to fit phone screen
              
               mWidth = getWidth();
               mHeight = getHeight();
               image_h = trimmerb.getHeight();
               image_w = trimmerb.getWidth();
	           // The image is scaled to the view's height and centred horizontally. For example, a
	           // 600x1200 image in a 1000x800 view gives scale 1.5, size 400x800 and x_position
	           // 300.
	           scale = image_h/(float)mHeight;
               scaled_height = image_h/(scale);
               scaled_width = image_w/(scale);
               x_position = mWidth/2.0f - scaled_width/2;
               paint.setColor(color);
	           paint.setTextSize(64);
	           // Scaled once, because created_bitmaps stays true until a new RenderView is
	           // constructed.
	           if (!created_bitmaps) {
	        	  scaledTrimmerb = Bitmap.createScaledBitmap(trimmerb, (int) scaled_width, (int) scaled_height, false);
	           	  scaledTrimmera = Bitmap.createScaledBitmap(trimmera, (int) scaled_width, (int) scaled_height, false);
	           	  created_bitmaps = true;
	           }	           
	           // The filtered layer is drawn first and the second layer is drawn over it with the
	           // plain paint at the same position.
	           canvas.drawBitmap(scaledTrimmerb, x_position, 0.0f, MyPaint);	
	           canvas.drawBitmap(scaledTrimmera, x_position, 0.0f, paint);	
           // Invalidating inside onDraw schedules the next frame, so the view redraws
           // continuously.
           invalidate();
    	}	 
    }
    
   
/**
 * Draws nothing until LoadURL sets done. Its first frame after that computes the layout once;
 * later frames move and draw the chosen text and image. Like RenderView, it reads the activity's
 * static fields.
 */
public static class CoolAppsView extends View {
	    
	 	String yep;
	    Paint paint1;
	    Paint paint;
	    Random rand = new Random();
	    Rect bounds = new Rect();
	    ImageView imageview;
		float x;
		float y;
		float gr1x;
		float gr1y;
		Rect dest_rect;
		float rate;
		int mWidth, mHeight, direction;
		float scale;      
		float x_position;
		int color = 0xffaabbcc;
		boolean created_bitmaps;
		Bitmap scaledBitmap;
		boolean first_run = false;
		Paint MyPaint;
		Context context;
		int text_width, bitmapWidth;
		private Tracker mTracker;
	     
	   
	    public CoolAppsView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context = context;
	        // image is still null if the load has not finished. onDraw rescales it on its first
	        // frame after done.
	        scaledBitmap = image;
	        paint = new Paint();
	        int scaledSize = getResources().getDimensionPixelSize(R.dimen.myFontSize);
	        paint.setColor(color);
	        paint.setTypeface(Typeface.DEFAULT_BOLD); 
	        paint.setTextSize(scaledSize);
	        first_run = false;
	        dest_rect = new Rect(0, 0, 0, 0);
		    rate = 0.2f;
	        direction = 0;
	        created_bitmaps = false;
	        text_width = 1;
	        bitmapWidth = 1;

	    }
	   
		@Override
	    protected void onDraw(Canvas canvas)
	    {
	       
	    	if (done) {
  	
	    		if (!first_run) {
	    			
	    		 mWidth = getWidth();
	    		 mHeight = getHeight();
	    		 // Scales the image to 1/1.2 of the view height. For example, a 240 px tall image
	    		 // in a 100 px view gives scale 2.88 and a height of 83 px.
	    		 if (type1 > 1 && image_loaded && image != null) {
	    		     float scale = image.getHeight()/(float)mHeight;
	    		     scale = scale * 1.2f;
	    		     int newWidth = Math.round(image.getWidth()/scale);
	    		     int newHeight = Math.round(image.getHeight()/scale);
	    		     scaledBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
	    		     bitmapWidth = scaledBitmap.getWidth();
	    		 }
	    		 gr1y = 0.0f;
	    		 x = mWidth/2;
	    		 y = mHeight/2;
	    		 if (text1 != null) {
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                    text_width = (bounds.right - bounds.left);
                 }
                 
                 // Centres text and image as one group, with the image placed 20 px after the
                 // text. For example, width 1000, text 300 and image 100 give x 300 and gr1x 620.
                 x = x - (text_width/2f) - (bitmapWidth/2f);
                 gr1x = x + text_width + 20;
	    		 first_run = true;
	    		 // 0.001389 is about 1/720 of the view width per speed unit. A 1080 px view with
	    		 // speed 3 moves about 4.5 px per frame.
	    		 calctxt_speed = 0.001389f * mWidth * txt_speed1;
	    		 
	    		}
	    		if (!created_bitmaps) {
	    			created_bitmaps = true;
	      		}
	    		// moving1 1 scrolls left and wraps to 25 px past the right edge once the group is
	    		// more than 15 px off the left. moving1 2 scrolls right and wraps to -40 once x
	    		// passes the width plus 40. Any other value stays still.
	    		if (moving1 == 1) {
	    			x = x - calctxt_speed;
	    			gr1x = gr1x - calctxt_speed;
	    			if (x + text_width + bitmapWidth < -15) {
	    				x = mWidth + 25;
	    				gr1x = x + text_width + 20;
	    			}
	    		} else if (moving1 == 2) {
	    			x = x + calctxt_speed;
	    			gr1x = gr1x + calctxt_speed;
	    			if (x > mWidth + 40) {
	    				x = -40;
	    				gr1x = x + text_width + 20;
	    			}
	    		}
	    		
	    		// type 1 draws text only, 2 draws the image only and 3 draws both. Text is drawn
	    		// with its baseline at half the view height.
	    		if (type1 == 1) {
	    			color = updateTextColor(1);
	    			paint.setColor(color);
	    			if (text1 != null)	canvas.drawText(text1, x, y, paint);
	    	    } else if (type1 == 2 && image_loaded && scaledBitmap != null){
	    	    	canvas.drawBitmap(scaledBitmap, gr1x, gr1y, null);
	    	    } else if (type1 == 3) {
	    	    	color = updateTextColor(1);
	    			paint.setColor(color);
	    	    	if (text1 != null) 	canvas.drawText(text1, x, y, paint);
	    	    	if (image_loaded && scaledBitmap != null) canvas.drawBitmap(scaledBitmap, gr1x, gr1y, null);
	    			
	    	    }
	    		
	    	}
	    // Outside the done check, so the view keeps redrawing and picks up the results as soon as
	    // they arrive.
	    invalidate();
	    }
	    
	    /**
	     * Each call advances one channel one step and returns the ARGB int. red moves 1 per call,
	     * while green and blue move 15 within their own byte (3840 is 15<<8 and 983040 is 15<<16).
	     * The lower bounds 21760 and 5570560 are 85 in the green and blue bytes.
	     */
	    public int updateTextColor (int value) {
	    	int speed_add_value = (int) (progress1 * 0.12f);
	    	int increment_value1 = 1;
	    	int increment_value2 = 3840;
	    	int increment_value3 = 983040;
	    	
	    	int increment_value1_bgd = speed_add_value + 15;
	    	int green_steps = 170/increment_value1_bgd;
	    	int green_steps_first = (int)(green_steps * 0.65f);
	    	int green_steps_second = green_steps - green_steps_first;
	    	
	    	// The first two calls return alpha 0, so the text is invisible until the third frame.
	    	appearance_delay_count++;
	    	if (appearance_delay_count > appearance_delay) {
	    		opacity = 0xff000000;
	    	}
	    	
	    	        	if (which_color == 1) {

			        		// Starting from red 255 with up_down true, the first call clamps red
			        		// and hands over to green, going down. Green's branches keep
			        		// which_color at 2 at both bounds. From then on green swings between
			        		// 85 and 255 in twelve steps each way, while red and blue stay at 255.
			        		if (up_down) {
			        			  red += increment_value1;
			        			  if (red >= 255) {
			        					  red = 255;
			        					  up_down = false;
			        					  which_color = 2;
			        			  }
			        		} else {
			        			  red -= increment_value1;
			        			  if (red <= 85) {
				        			  	red = 255;
				        			  	up_down = true;
				        			  	which_color = 2;
			        			  }
			        		}
			            } else if (which_color == 2) {
			        		if (up_down) {
				        			  green += increment_value2;
				        			  if (green >= 65280) {
				        				  green = 65280;
				        				  up_down = false;
				        				  which_color = 2;
				        			  }
				        	} else {
				        			  green -= increment_value2;
				        			  if (green <= 21760) {
				        				  	green = 21760;
				        				  	up_down = true;
				        				  	which_color = 2;
				        			  }
				        	}
			            } else if (which_color == 3) {
			        		if (up_down) {
			        			  blue += increment_value3;
			        			  if (blue >= 16711680) {
			        				  blue = 16711680;
			        				  up_down = false;
			        				  which_color = 1;
			        			  }
			        		} else {
			        			  blue -= increment_value3;
			        			  if (blue <= 5570560) {
			        				  	blue = 5570560;
			        				  	up_down = true;
			        				  	which_color = 1;
			        			  }
			        		}
			            }

	    	
	        // Each channel already sits in its own byte, so OR-ing them with opacity forms the
	        // final color without shifting.
	        return red | blue | green | opacity;
	    }
	
	  
}


}
