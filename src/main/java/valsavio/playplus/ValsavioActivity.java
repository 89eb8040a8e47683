/*
 * Runs the game in a full-screen activity that keeps the screen on and hosts a GameCanvas. It
 * publishes itself and the display size as statics for other classes to read. onCreate sets
 * instance, measures the screen in setFullScreen and then builds the canvas before wiring the ad
 * view, download service, challenge callback and library init. A challenge callback can jump
 * straight into a preset game.
 */
package valsavio.playplus;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.cytabex.playplus2.ChallengeListener;
import com.cytabex.playplus2.ExternalMethods;
import com.cytabex.playplus2.Library;

public class ValsavioActivity extends Activity implements ChallengeListener {
	/**
	 * Both stay 0 until setFullScreen measures the default display.
	 */
	public static int actWidth = 0;
    public static int actHeight = 0;
    /**
     * Set in onCreate; the Sound constructor reads it to get the audio service.
     */
    public static ValsavioActivity instance;
    public GameCanvas canv;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ValsavioActivity.instance = this;
        setFullScreen();
        Log.d("create", "oncreate");
        // A fresh activity object has no canvas, so showNotify runs only when the field is already
        // set and saved state exists.
        if(canv==null)
      	  canv = new GameCanvas(this, this);
      	else if(savedInstanceState != null)
      		canv.showNotify();
        
        ExternalMethods.initAdView(instance,canv, actWidth,actHeight);
        ExternalMethods.setDownLoadServiceName(Library.getCurrentPackageName(this));
        ExternalMethods.setChallengeListener(this);
        ExternalMethods.init(this);
    }
    
    public void setFullScreen() {
    	// requestWindowFeature has to come before any content is set, which is why this runs early
    	// in onCreate.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Display d = getWindowManager().getDefaultDisplay(); 
        actWidth = d.getWidth();
        actHeight = d.getHeight();
    }
    protected void onPause() {
    	super.onPause();
    	// Each pause sends the library a quit request.
    	ExternalMethods.GameQuitRequest();
    }

    protected void onResume() {
    	super.onResume();
    }
	@Override
	public void openGameModel(String game_model) {
		// Only "192" is handled. It sets mode 1 and level 20 and rebuilds the play data before
		// switching to GAMEPLAY, then stops the ad. Other values are ignored.
		if(game_model.equals("192")){
			GameCanvas.chooseMode = 1;
			GameCanvas.lvlnum = 20;
			canv.initPlayData();
			GameCanvas.gamestate = Common.GAMEPLAY;
			ExternalMethods.stopAd();
		}
		
	}
}
