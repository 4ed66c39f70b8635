/*
 * Shows a full-screen lock view as a system overlay window, controlled from a started service.
 * onStartCommand checks the ISLOCK preference, removes any earlier overlay, builds the window
 * layout params, inflates activity_lock and attaches it, asking for the draw-over-apps permission
 * first on API 23 and later. Once the view is attached, setupLockView looks up the child views and
 * applies the theme, clock, date, name and emoji-keypad settings from the default
 * SharedPreferences. It also starts a ClockTicker thread that posts a clock update to the main
 * thread every second. A horizontal fling moves a ViewFlipper between pages: a right swipe unlocks
 * at once when no PIN is set. Otherwise, four taps on the emoji keypad are compared with
 * SET_PASSWORD, and a match removes the overlay and stops the service.
 */
package founder.cybersoft.giflockscreen.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import founder.cybersoft.giflockscreen.R;
import founder.cybersoft.giflockscreen.ui.PermissionActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import unnamed.AppSettings;
import unnamed.AssetGifDrawable;
import unnamed.EmojiLoader;
import unnamed.PrefsHelper;

public class LockscreenViewService  extends Service {
    
	 private WindowManager windowManager;
	    private WindowManager.LayoutParams layoutParams;
	    SharedPreferences prefs;
	    TextView timeView, amPmView,dateView,nameView;
	    ImageView helpView;
	    TextView dotView1,dotView2,dotView3,dotView4;
	    Typeface primaryFont,secondaryFont;
	    ViewFlipper flipper;
	    Animation flipInAnim,flipOutAnim,flipInReverseAnim,flipOutReverseAnim;
	    
	    LinearLayout pinLayout;
	    RelativeLayout rootLayout;
	    GestureDetector gestureDetector;
	    
	    private Context context = null;
	    private LayoutInflater inflater = null;
	    private View overlayView = null;
	    private ImageView lockIcon = null;
	    private boolean overlayTypeEnabled = false;
	    private boolean fullScreenFlag = false;
	    private int swipeThreshold = 0;
	    private float lastTouchX = 0;
	    private int startId = 0;
	    private LockHandler lockHandler = null;
	    private Thread clockThread = null;
	    
	    /**
	     * enteredPassword and passwordLength change together. Each digit appends one character and
	     * adds one, erase removes one and subtracts one, and checkPassword clears both. The count
	     * never goes above 4.
	     */
	    String enteredPassword = "";
        int passwordLength = 0;//Number of digits entered so far
        ArrayList<String> emojiNames=new ArrayList<String>();
	    
	    /**
	     * The index is the digit, so position i maps to the PASS_KEY+i preference and to
	     * emojiNames.get(i) in loadEmojiImages.
	     */
	    int[] numberButtonIds = new int[] {
	    		R.id.num0,
	            R.id.num1,
	            R.id.num2,
	            R.id.num3,
	            R.id.num4,	            
	            R.id.num5,
	            R.id.num6,
	            R.id.num7,
	            R.id.num8,
	            R.id.num9
	    };
	    
	    
	    /**
	     * currentPage and pageFlag make each fling direction work only once until the opposite
	     * fling resets them. Example: starting from 1/0, a right fling shows the previous page and
	     * sets 0/1. A second right fling is ignored, and a left fling shows the next page and
	     * restores 1/0.
	     */
	    int currentPage = 1;
		int pageFlag = 0;
	    
	    

	    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	    {
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2,
	                float velocityX, float velocityY) {

	            // A left swipe is the start x minus the end x being over 50 pixels, and a right
	            // swipe is the reverse. Vertical movement and velocity are not checked, and the
	            // fling is always reported as handled.
	            if (e1.getX()-e2.getX()>50){
	            	if(currentPage == 0){
	            		showNextPage();
	    				currentPage = 1;
	    				pageFlag = 0;	
	    				
	            	}
	            	                
	            }else if (e2.getX()-e1.getX()>50){
	            	if(pageFlag==0)
					{
	            		showPreviousPage();
	    				currentPage = 0;
	    				pageFlag = 1;
					}
	                
	            }
	            return true;
	        }

	    };
	    
	    private View.OnTouchListener touchListener = new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            return gestureDetector.onTouchEvent(event);
	        }

	    };
	 
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        context = this;
	        // PrefsHelper has to be initialised here because onStartCommand reads ISLOCK through
	        // it straight away.
	        PrefsHelper.init(context);
	    }

	    @Override
	    public int onStartCommand(final Intent intent, final int flags, final int startId) {
	        lockHandler = new LockHandler();
	        this.startId = startId;
	        
	        if(isLockEnabled())
	        {
	            // If an earlier overlay is still attached, its clock thread is stopped and its
	            // view removed. The references are then cleared because setupLayoutParams and
	            // inflateLockView create new objects only when these fields are null.
	            if (windowManager != null)
	            {
	                if (overlayView != null && overlayView.getParent() != null)
	                {
	                    clockThread.interrupt();
	                    windowManager.removeView(overlayView);
	                }
	                windowManager = null;
	                layoutParams = null;
	                inflater = null;
	                overlayView = null;
	            }
	            setupLayoutParams();
	            inflateLockView();
	            showLockViewIfPermitted();
	        }
	        // START_NOT_STICKY: the system does not recreate this service after a kill; it runs
	        // again only on an explicit start.
	        return START_NOT_STICKY;
	    }

	    @Override
	    public void onDestroy() {
	        removeLockView();
	    }


	    private void setupLayoutParams() {
	        // When isKeyguardSecure is true the window is only non-focusable. Otherwise it also
	        // gets FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD, so it appears over the
	        // keyguard and dismisses it.
	        overlayTypeEnabled = AppSettings.getInstance(context).isKeyguardSecure();


	        int systemOverlayFlag = 0;
	        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; earlier
	        // releases use TYPE_PHONE.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            systemOverlayFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	        }else{
	            systemOverlayFlag = WindowManager.LayoutParams.TYPE_PHONE;
	        }
	        if(overlayTypeEnabled)
	        {
	            layoutParams = new WindowManager.LayoutParams(
	                    WindowManager.LayoutParams.MATCH_PARENT,
	                    WindowManager.LayoutParams.MATCH_PARENT,
	                    systemOverlayFlag,
	                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
	                    PixelFormat.TRANSLUCENT);
	        }
	        else
	        {
	            layoutParams = new WindowManager.LayoutParams(
	                    WindowManager.LayoutParams.MATCH_PARENT,
	                    WindowManager.LayoutParams.MATCH_PARENT,
	                    systemOverlayFlag,
	                    (
	                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	                    ),
	                    PixelFormat.TRANSLUCENT);
	        }

	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            // A translucent status bar is used on Lollipop and later only when both
	            // overlayTypeEnabled and fullScreenFlag are set; otherwise the window draws the
	            // system bar backgrounds. Older releases always get a translucent status bar.
	            if(overlayTypeEnabled && fullScreenFlag) {
	                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            }else {
	                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
	            }
	        }else {
	            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        }

	        if (windowManager == null)
	        {
	            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        }
	    }

	    private void inflateLockView() {
	        if (inflater == null)
	        {
	            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        // prefs is reloaded on every start so that later setup steps and checkPassword see the
	        // current settings.
	        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        
	        if (overlayView == null)
	        {
	        	Log.e("shape",""+prefs.getInt("CHK_SHAPE", 1));
	        	// The view is inflated with no parent because it is handed straight to
	        	// WindowManager.addView.
	        	overlayView = inflater.inflate(R.layout.activity_lock, null);		
	        }
	    }

	    private boolean isLockEnabled() {
	        return PrefsHelper.getBoolean("ISLOCK");
	    }

	    private void showLockViewIfPermitted() {
	        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
	        {
	            if (!Settings.canDrawOverlays(context))
	            {
	            	Intent in = new Intent(context, PermissionActivity.class);
	            	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	startActivity(in);	            	
	            	// PermissionActivity opens in a new task. attachOverlayView then runs on the
	            	// main thread for every value emitted, true or false, and its own guards
	            	// decide whether anything is added.
	            	AppSettings.getInstance(context).overlayPermissionGrants().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
	            		@Override public void call(Boolean hasPermission) {
	            			attachOverlayView();

	            	}});
	            }
	            else
	            {
	                attachOverlayView();
	            }
	        }
	        else
	        {
	            attachOverlayView();
	        }
	    }

	    private void attachOverlayView() {
	        // All three objects must exist and the view must not already have a parent, so a
	        // repeated call does nothing.
	        if (windowManager != null && overlayView != null && layoutParams != null && overlayView.getParent() == null)
	        {
	            // Returning false lets touches reach the child views, such as the keypad and
	            // rootLayout.
	            overlayView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
	            windowManager.addView(overlayView, layoutParams);
	            // setupLockView runs only after addView, so the view lookups and the clock thread
	            // belong to an attached overlay.
	            setupLockView();
	        }
	    }

	    private boolean removeLockView() {
	    	
	        // When the overlay is attached, the clock thread is interrupted, the view removed and
	        // the references cleared. stopSelf(startId) stops the service only if no newer start
	        // has arrived since. Returns true only when a view was removed.
	        if (windowManager != null && overlayView != null && isViewAttached())
	        {
	            clockThread.interrupt();
	            windowManager.removeView(overlayView);
	            overlayView = null;
	            windowManager = null;
	            stopSelf(startId);
	            return true;
	        }
	        return false;
	    }

	    @TargetApi(23)
	    private boolean isViewAttached() {
	        return overlayView.isAttachedToWindow();
	    }

	    private void setupLockView() {
	        
	    	
	    	// The order matters: findViews fills the fields that applyPreferences and
	    	// bindNumberClickListeners use.
	    	findViews();
	    	applyPreferences();	    	
	    	bindNumberClickListeners();
	    }
	    private void applyPreferences(){
	    	
	    		// CHK_THEME holds a drawable resource id, with bg_1 as the default.
	    		rootLayout.setBackgroundResource(prefs.getInt("CHK_THEME",R.drawable.bg_1));
	    		
	    		// emojiNames must be loaded before loadEmojiImages, which reads it for keys with
	    		// no custom emoji.
	    		emojiNames=EmojiLoader.loadEmojiNames(getApplicationContext());
	    		
	    		loadEmojiImages(numberButtonIds);
	    	
    		if(prefs.getInt("CHK_ENABLE_TIME",1) == 1){
    			timeView.setVisibility(View.VISIBLE);
    			amPmView.setVisibility(View.VISIBLE);
    		}
    		else{
    			timeView.setVisibility(View.GONE);
    			amPmView.setVisibility(View.GONE);
    		}
    		timeView.setTextColor(prefs.getInt("SET_TIME_COLOR",Color.WHITE));
    		amPmView.setTextColor(prefs.getInt("SET_TIME_COLOR",Color.WHITE));
    		
    		 // Both fonts come from the same SET_TIME_FONT key with different defaults, so once
    		 // the key is set they use the same asset. primaryFont is used for the name and
    		 // secondaryFont for the time.
    		 primaryFont = Typeface.createFromAsset(getAssets(),  prefs.getString("SET_TIME_FONT","FONT1.TTF")); 
    		 secondaryFont = Typeface.createFromAsset(getAssets(), prefs.getString("SET_TIME_FONT","SFD.ttf"));
    		timeView.setTypeface(secondaryFont);
    		amPmView.setTypeface(secondaryFont);
    		if(prefs.getInt("CHK_ENABLE_DATE",1) == 1){
    			dateView.setVisibility(View.VISIBLE);
    		}else{
    			dateView.setVisibility(View.GONE);
    		}
    		  dateView.setTextColor(prefs.getInt("SET_DATE_COLOR",Color.WHITE));
    		    // Two checks apply in turn. CHK_ENABLE_NAME 0 hides the name, and a SET_NAME still
    		    // equal to its default text, ignoring case, hides it as well. A custom name with
    		    // the flag at 0 gets its text and colour but stays hidden.
    		    if(prefs.getInt("CHK_ENABLE_NAME",0) == 0){
    		    	nameView.setVisibility(View.GONE);
    		    }else{
    		    	nameView.setVisibility(View.VISIBLE);
    		    }
    		    if(prefs.getString("SET_NAME","Lover Name").equalsIgnoreCase("Lover Name")){
    		    	nameView.setVisibility(View.GONE);
    		    }else{
    		Log.e("name", prefs.getString("SET_NAME","Lover Name"));
    		nameView.setText(prefs.getString("SET_NAME","Lover Name"));
    	
    		 nameView.setTextColor(prefs.getInt("SET_NAME_COLOR",Color.WHITE));
    		 nameView.setTypeface(primaryFont);
    		    }
	    	
	    	// Screens classed as large or xlarge get larger time and AM/PM text.
	    	if(isTabletScreen(getApplicationContext())){
	    		timeView.setTextSize(120);
	    		amPmView.setTextSize(35);
	    	
	    	}
	    	
	    	// The same CHK_ENABLE_PWD key decides in showPreviousPage whether a right swipe
	    	// unlocks without a PIN.
	    	if(prefs.getInt("CHK_ENABLE_PWD",0) == 1){
	    		pinLayout.setVisibility(View.VISIBLE);
	    	
	    	}else{
	    	pinLayout.setVisibility(View.GONE);
	    	}
	    	
	        // A new ClockTicker thread starts for each attached overlay and is interrupted in
	        // removeLockView or at the next onStartCommand.
	        clockThread = new Thread(new ClockTicker());
	        clockThread.start();
	    }
	    /**
	     * For button i the asset is emoji/<name>, where name is PASS_KEY+i if stored and otherwise
	     * emojiNames.get(i). emojiNames therefore needs at least as many entries as there are
	     * buttons. An IOException is printed and leaves the image empty.
	     */
	    public void loadEmojiImages(int[]buttons) {
	    	
	    	for (int i = 0; i < buttons.length; i++) {
	    	
	    		ImageView imageView=overlayView.findViewById(buttons[i]);
	    		if(prefs.getString("PASS_KEY" + i ,null)!=null)
	    		{
	    	        AssetGifDrawable drawable = null;
	    	        try {
	    	                drawable = new AssetGifDrawable(getAssets(),"emoji"+File.separator+
	    	                		prefs.getString("PASS_KEY" + i ,null));
	    	                
	    	           } catch (IOException e) {
	    	                e.printStackTrace();
	    	           }
	    	        imageView.setImageDrawable(drawable);
	    		}
	    		else{
	    		AssetGifDrawable drawable = null;
	    			try {
          			  drawable = new AssetGifDrawable(getAssets(),"emoji"+File.separator+emojiNames.get(i));
          			  
                } catch (IOException e) {
                     e.printStackTrace();
                }
       		imageView.setImageDrawable(drawable);
	    		}
	    	}
	    }

	    /**
	     * Each key, including erase, passes its own view id to onNumberPressed.
	     */
	    private void bindNumberClickListeners()
	    {
	    	overlayView.findViewById(R.id.num0).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                onNumberPressed(R.id.num0);
	            }
	        });
	    	
	    	overlayView.findViewById(R.id.num1).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                onNumberPressed(R.id.num1);

	            }
	        });
	    	
	    	overlayView.findViewById(R.id.num2).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                onNumberPressed(R.id.num2);
	            }
	        });
	    	
	    	overlayView.findViewById(R.id.num3).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	onNumberPressed(R.id.num3);
	            }
	            
	        });
	    	
	    	 overlayView.findViewById(R.id.num4).setOnClickListener(new View.OnClickListener() {

		           
		    	    	@Override
		    	        public void onClick(View v) {
		    	                onNumberPressed(R.id.num4);

		    	        }
		    	    });
		    	
		    	overlayView.findViewById(R.id.num5).setOnClickListener(new View.OnClickListener() {
		       
		    	    	@Override
		    	        public void onClick(View v) {
		    	            onNumberPressed(R.id.num5);
		    	        }
		    	    });
		    	
		    	overlayView.findViewById(R.id.num6).setOnClickListener(new View.OnClickListener() {

		           
		    	    	@Override
		    	        public void onClick(View v) {
		    	                onNumberPressed(R.id.num6);

		    	        }
		    	    });
		    	
		    	overlayView.findViewById(R.id.num7).setOnClickListener(new View.OnClickListener() {

		           
		    	    	@Override
		    	        public void onClick(View v) {
		    	                onNumberPressed(R.id.num7);

		    	        }
		    	    });
		    	
		    	 overlayView.findViewById(R.id.num8).setOnClickListener(new View.OnClickListener() {
		    		 
			    	    @Override
			    	        public void onClick(View v) {
			    	            onNumberPressed(R.id.num8);
			    	        }
			    	    });
			    	
			    	overlayView.findViewById(R.id.num9).setOnClickListener(new View.OnClickListener() {

			           
			    	    	@Override
			    	        public void onClick(View v) {
			    	                onNumberPressed(R.id.num9);

			    	        }
			    	    });
			    	overlayView.findViewById(R.id.numErase).setOnClickListener(new View.OnClickListener() {

				           
				    	    	@Override
				    	        public void onClick(View v) {
				    	                onNumberPressed(R.id.numErase);

				    	        }
				    	    });
			    	

	    }
	    /**
	     * Starts the slide-help frame animation, routes rootLayout touches to the fling detector
	     * and loads the flip animations. It shows flipper child 1, which matches the initial
	     * currentPage of 1.
	     */
	    private void findViews() {
	    	
	    	rootLayout=overlayView.findViewById(R.id.relativeLayout);
	    	pinLayout=overlayView.findViewById(R.id.linPwdMain);
	    	
	    	 helpView = overlayView.findViewById(R.id.txtScHelp);
				 helpView.setBackgroundResource (R.drawable.slidetoun); 
				 AnimationDrawable anim=(AnimationDrawable) helpView.getBackground();
				     anim.start();
	    	
	    	rootLayout.setOnTouchListener(touchListener);
	    	 
	    	gestureDetector = new GestureDetector(gestureListener);
	    	flipInAnim = AnimationUtils.loadAnimation(this, R.anim.flipin);
			flipOutAnim = AnimationUtils.loadAnimation(this, R.anim.flipout);
			flipInReverseAnim = AnimationUtils.loadAnimation(this, R.anim.flipin_reverse);
			flipOutReverseAnim = AnimationUtils.loadAnimation(this, R.anim.flipout_reverse);
	    	
	    	timeView = overlayView.findViewById(R.id.txtScTime);
	    	amPmView = overlayView.findViewById(R.id.txtScTimeAm);
	    	dateView = overlayView.findViewById(R.id.txtScDate);
	    	nameView = overlayView.findViewById(R.id.txtScName);
	    	flipper = overlayView.findViewById(R.id.flipper);
	    	flipper.setDisplayedChild(1);
	    	
	    	dotView1 = overlayView.findViewById(R.id.dot1);
	    	dotView2 = overlayView.findViewById(R.id.dot2);
	    	dotView3 = overlayView.findViewById(R.id.dot3);
	    	dotView4 = overlayView.findViewById(R.id.dot4);
	        
	    }
	    public boolean isTabletScreen(Context context) {
	        // Both checks mask screenLayout down to its size bits before comparing.
	        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	        return (xlarge || large);
	    }
	    
	    /**
	     * Called from the ClockTicker thread and posted to the main looper because views may only
	     * be changed on the main thread. Example at 14:05:09: SET_TIME_FORMATE 0 shows "02:05" and
	     * " PM" in an English locale, while any other value shows "14:05" and " 9". Any exception
	     * is swallowed.
	     */
	    public void updateClock(){

	    	Handler h = new Handler(Looper.getMainLooper());
	        h.post(new Runnable() {
	            @Override
	            public void run() {
	            try{
					Date raw             = new Date();
					int hour             = raw.getHours();
					int min              = raw.getMinutes();
					int second           = raw.getSeconds();
					String time = String.format("%d:%02d", hour, min);
					
					
					
						if(prefs.getInt("SET_TIME_FORMATE",0) == 0){
								SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm");
					String currentTime1 = sdf1.format(Calendar.getInstance().getTime());
					
					SimpleDateFormat sdf2 = new SimpleDateFormat("a");
					String currentTime2 = sdf2.format(Calendar.getInstance().getTime());
					
					timeView.setText(currentTime1);
					 amPmView.setText(" " + currentTime2);
						}
						else{
							timeView.setText(time);
							 amPmView.setText(" " + second);
						}
					
					 SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM, yyyy");
					String currentTime = sdf.format(Calendar.getInstance().getTime());
					 dateView.setText(currentTime);		
					 
	            }
	            catch (Exception e) {}
	            }
	        });   
    }
	    
	    /**
	     * For a digit key, the key's current emoji drawable is copied into the next dot. Example:
	     * with "37" entered, pressing 5 sets dotView3 to the 5 emoji, then enteredPassword becomes
	     * "375", the length becomes 3 and checkPassword runs. Presses after the fourth digit are
	     * ignored.
	     */
	    public void onNumberPressed(int id)
	    {
	    	ImageView imgV=null;
	    	if(id!=R.id.numErase)
	    	 imgV=overlayView.findViewById(id);
	        
	        switch (id)
	        {
	            case R.id.num0:
	            	
	            	if(passwordLength<4)
	            	{
	                enteredPassword += "0";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num1:

	            	if(passwordLength<4){
	                enteredPassword += "1";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num2:
	            	
	            	if(passwordLength<4)
	            	{
	                enteredPassword += "2";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num3:
	            	
	            	if(passwordLength<4){
	                enteredPassword += "3";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num4:

	            	if(passwordLength<4)
	            	{
	                enteredPassword += "4";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num5:
	            	
	            	if(passwordLength<4){
	                enteredPassword += "5";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num6:

	            	if(passwordLength<4)
	            	{
	                enteredPassword += "6";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num7:

	            	if(passwordLength<4)
	            	{
	                enteredPassword += "7";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num8:
	            	
	            	if(passwordLength<4){
	                enteredPassword += "8";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            case R.id.num9:

	            	if(passwordLength<4)
	            	{
	                enteredPassword += "9";	                
	                setDotDrawable(imgV.getDrawable());	                
	                passwordLength ++;
	                checkPassword(enteredPassword);
	            	}
	                break;
	            // Erase removes the last digit and resets every dot from the new length onward;
	            // for example, going from 3 to 2 resets dots 3 and 4. When nothing has been
	            // entered it does nothing.
	            case R.id.numErase:
	            	if(enteredPassword.length()>0)
	            	{
	            		enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);	                	      
	                	passwordLength --;
	                	if(passwordLength == 0)
	                	{
	                			dotView1.setBackgroundResource(R.drawable.password_dot2);
	                		    dotView2.setBackgroundResource(R.drawable.password_dot2);
	                		    dotView3.setBackgroundResource(R.drawable.password_dot2);
	                		    dotView4.setBackgroundResource(R.drawable.password_dot2);
	                	}
	                	if(passwordLength == 1)
	                	{	                		
	                		    dotView2.setBackgroundResource(R.drawable.password_dot2);
	                		    dotView3.setBackgroundResource(R.drawable.password_dot2);
	                		    dotView4.setBackgroundResource(R.drawable.password_dot2);
	                	}
	                	if(passwordLength == 2)
	                	{
	                		    dotView3.setBackgroundResource(R.drawable.password_dot2);
	                		    dotView4.setBackgroundResource(R.drawable.password_dot2);
	                	}
	                	if(passwordLength == 3)
	                	{
	                		    dotView4.setBackgroundResource(R.drawable.password_dot2);
	                	}
	                   
	            	}
	                break;
	            
	        }
	}

	    
	    /**
	     * Must be called before passwordLength is increased, because the current count picks the
	     * dot: a count of 0 fills dotView1 and 3 fills dotView4.
	     */
	    public void setDotDrawable(Drawable image)
	    {
	    	if(passwordLength==0){
	    		dotView1.setBackground(image);
	    	}
	    	else if(passwordLength==1){
	    		dotView2.setBackground(image);
	    	}
	    	else if(passwordLength==2){
	    		dotView3.setBackground(image);
	    	}
	    	else if(passwordLength==3){
	    		dotView4.setBackground(image);
	    	}
	    }
	    
	    public void resetDots()
	    {
		    dotView1.setBackgroundResource(R.drawable.password_dot2);
		    dotView2.setBackgroundResource(R.drawable.password_dot2);
		    dotView3.setBackgroundResource(R.drawable.password_dot2);
		    dotView4.setBackgroundResource(R.drawable.password_dot2);
	    }

	    
	    /**
	     * Compares the enteredPassword field, not the parameter, with the stored SET_PASSWORD, so
	     * a match of any length unlocks. A mismatch does nothing until the fourth digit, when the
	     * entry and dots are cleared and a toast is shown.
	     */
	    public void checkPassword(String password){
	    	
	    	if(prefs.getString("SET_PASSWORD","1234").equals(enteredPassword)){
	    		enteredPassword = "";
	    		passwordLength = 0;
	    		removeLockView();
	    	
	    	}
	       else if(enteredPassword.length() == 4){
	        	enteredPassword = "";	        	
	        	passwordLength = 0;
	        	resetDots();
	        	Toast.makeText(getApplicationContext(), "Please enter correct password", Toast.LENGTH_LONG).show();	        		
	        	}
	        }
	    class ClockTicker implements Runnable
	    {
	        @Override
	        public void run() 
	        {
	            // An interrupt during sleep throws InterruptedException, which clears the flag.
	            // Setting it again in the catch is what ends this loop.
	            while(!Thread.currentThread().isInterrupted())
	            {
	                try 
	                {
	                    updateClock();	
	                    Thread.sleep(1000);
	                } 
	                catch (InterruptedException e) 
	                {
	                    Thread.currentThread().interrupt();
	                }catch (Exception e){}	                
	            }
	        }
	    }
	    

	    
	    
	    private void updateLockIcon(float touchX)
	    {
	        // Touches left of swipeThreshold show the lock drawable and others show the unlock
	        // drawable. setBackground is used on Jelly Bean and later, and setBackgroundDrawable
	        // on earlier releases.
	        if(touchX < swipeThreshold)
	        {
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        	{
	        		lockIcon.setBackground(getResources().getDrawable(R.drawable.lock));
	        	}
	        	else
	        	{
	        		lockIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock));
	        	}
	        }
	        else
	        {
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	        	{
	        		lockIcon.setBackground(getResources().getDrawable(R.drawable.unlock));
	        	}
	        	else
	        	{
	        		lockIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.unlock));
	        	}
	        }
	    }
	    
	    
	    /**
	     * Uses the reverse animations; if the PIN is disabled, reaching this page removes the
	     * overlay at once.
	     */
	    private void showPreviousPage() {
    		
    		
    		    flipper.setInAnimation(flipInReverseAnim);
    	        flipper.setOutAnimation(flipOutReverseAnim);
    	        flipper.showPrevious();
    	      
    	        	
    	        if(prefs.getInt("CHK_ENABLE_PWD", 0) == 0){
    	        	removeLockView();
    	        }
    	        
     	        
          	}
    	
    	private void showNextPage() {
    		
	    	        flipper.setInAnimation(flipInAnim);
	    	        flipper.setOutAnimation(flipOutAnim);
	    	        flipper.showNext();
	    	        
	             	
          	}

	    /**
	     * Any message redraws the lock icon from the last stored touch x.
	     */
	    class LockHandler extends Handler
	    {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	            super.handleMessage(msg);
	            updateLockIcon(lastTouchX);
	        }
	    }

		@Override
		public IBinder onBind(Intent intent) {
			// Binding is not supported; the service is only started and stopped.
			return null;
		}
}
