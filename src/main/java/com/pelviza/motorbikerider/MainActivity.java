/*
 * Hosts the libGDX game in a full-screen Android activity and lays an AdMob banner over it.
 * onCreate builds a RelativeLayout holding the game view. The banner joins that layout at the
 * bottom centre only once an ad loads. The game shows or hides the banner through showAds, which
 * hands the change to a Handler so the view is touched on the UI thread. The ad view's pause,
 * resume and destroy follow the activity's lifecycle.
 */
package com.pelviza.motorbikerider;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AndroidApplication implements View.OnClickListener,IActivityRequestHandler {
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";
    int H;
    int W;
	AdView adMob; 
    protected View gameView;
	RelativeLayout layout; 

    /**
     * Message codes that handler reads; showAds picks one.
     */
    private final int HIDE_ADS=0;
    private final int SHOW_ADS=1;
    // Toggles the banner's visibility on the UI thread
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_ADS:
                    adMob.setVisibility(View.GONE);
                    break;
                case SHOW_ADS:
                    adMob.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    public void openURL(String url) {
        Uri marketUri = Uri.parse(url);
        // startActivity throws ActivityNotFoundException if no installed app handles this VIEW
        // intent; then nothing opens and the game goes on.
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	layout = new RelativeLayout(this);
    // Window features must be requested before setContentView, which is why the layout is set only
    // at the end.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	// Creates the libGDX view running MotorbikeRider, which is handed this activity.
	View gameView = initializeForView(new MotorbikeRider(this), false);
	layout.addView(gameView); 
	// The banner is built and its request sent before the layout is shown, but it is not added to
	// the layout here.
	AddAdMob();
	setContentView(layout); }
	
	public void AddAdMob() {
	adMob = new AdView(this);
	adMob.setAdSize(AdSize.BANNER); 
	adMob.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); // Set Ad Unit ID
	AdRequest request = new AdRequest.Builder().build(); 

    adMob.loadAd(request);
	// Bottom-centre placement used when a loaded banner is attached.
	RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	adMob.setAdListener(new AdListener() { 
	@Override
	public void onAdLoaded() { // Re-attach the banner at the bottom once an ad has loaded
	layout.removeView(adMob); layout.addView(adMob, adParams);
	}
		
		// A failed load does nothing, so the banner stays outside the layout and no ad shows.
		public void onAdFailedToLoad(int errorCode) {
		}
		
	}); 
	}

	public void AddLeadBolt(){

	}
	public void onClick(View arg0) {

	}
    public void log(String input){
        Gdx.app.log("", input);
    }
    public void log(int input){
        Gdx.app.log("", Integer.toString(input));
    }
    public void log(float input){
        Gdx.app.log("", Float.toString(input));
    }
	
	@Override
	public void onPause() {
	// Ads pause before the activity pauses and resume after it resumes.
	adMob.pause();
	super.onPause();
	}
	
	@Override
	public void onResume() {
	super.onResume();
	adMob.resume();
	}
	
	@Override
	public void onDestroy() {
	// Releases the banner before the activity is torn down.
	adMob.destroy();
	super.onDestroy(); 
	}

    public void onBackPressed(){
        finish();
    }
    public void showAds(boolean show) {
        // May be called from the game's render thread; the Handler, built with the activity on the
        // main thread, applies the visibility change there.
        handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
