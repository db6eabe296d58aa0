/*
 * Splash screen that hides parts of the menu layout, themes and fills several text views from
 * AppInfo and stored preferences, reveals the animator's next child, then types a decoded title
 * one character per 100 ms. A background thread advances the shared charIndex and posts each UI
 * update through the activity's Handler. When the shown text equals a decoded target string, or
 * setting the text throws, the splash opens HarlieActivity without animation and finishes. A back
 * press takes the same path at once.
 */
package mtk.tunnel.vpn.ph;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import unnamed.AppInfo;
import unnamed.ConnectionUtil;
import unnamed.StringDecoder;

public class LauncherActivity extends BaseVpnActivity {


	private ViewRevealAnimator animator;	
	/**
	 * Sized for the eleven ids in resIds in onCreate; only indices 0, 2, 8 and 10 get text written
	 * later.
	 */
	private TextView menuTextViews[] = new TextView[11];
	/**
	 * Each LauncherActivity has its own, read from both its typing thread and the main thread.
	 */
	private int charIndex = 0;

	/**
	 * Created during construction on the main thread, so the runnables posted to it touch views on
	 * that thread.
	 */
	private Handler handler = new Handler();
 
	 
	
	// Shows the text one character at a time in the first menu view
	private void typeText(final String text) {
		
		Thread t = new Thread(new Runnable() {
			
			public void run() {
				int i = 0;
				while (true) {
					
				  
					// Publishes i so the posted runnable, which runs later on the main thread,
					// reads the current position.
					setCharIndex(i);

					// Ends once the index reaches the text length, so empty text posts no update, or
					// once this splash is finishing or gone.
					if (getCharIndex() >= text.length() || isFinishing() || isDestroyed()) {
						break;
					}


					getHandler(LauncherActivity.this).post(new Runnable() {
						public void run() {
							// A splash that has already handed over, or is gone, opens nothing more.
							if (isFinishing() || isDestroyed()) return;
							try {

								// The substring end is charIndex + 1: at index 0 the view shows
								// the first character, and at index 4 the first five.
								getMenuTextViews(LauncherActivity.this)[0].setText(
										text.substring(0, getCharIndex() + 1));
							} catch (Exception e) {

								Intent intent = new Intent(LauncherActivity.this,
										HarlieActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								LauncherActivity.this.startActivity(intent);
								LauncherActivity.this.finish();

							}

							// Checked after each update; once the typed text matches the decoded
							// target, the splash hands over, and isFinishing then stops later
							// runnables and the loop.
							if (getMenuTextViews(LauncherActivity.this)[0]
									.getText().toString()
									.equals(StringDecoder.decode(-79348946834334l))) {
								Intent intent = new Intent(LauncherActivity.this,
										HarlieActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								LauncherActivity.this.startActivity(intent);
								LauncherActivity.this.finish();

							}

						}
					});

					try {
						// Sets the 100 ms pace between characters; an interruption is only logged
						// and the loop carries on.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						 
						ConnectionUtil.logError(e.getMessage());
					}

					// Reads charIndex back instead of using i + 1 directly, so the next step
					// follows whatever value is stored.
					i = getCharIndex() + 1;
				}

			}
		});

		t.start();
	}

	
	@Override
	public void onBackPressed() {
		// Skips the typing: opens the main activity the same way the typing runnable does and
		// closes the splash.
		Intent intent = new Intent(this,HarlieActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	startActivity(intent);
    	finish();
    	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		
		 
		setContentView(R.layout.option);
		
		 
		int resIds[] = { R.id.menu_tv1, R.id.menu_tv2, R.id.menu_tv3,
				R.id.menu_tv4, R.id.menu_tv5, R.id.menu_tv6, R.id.menu_tv7,
				R.id.menu_tv8, R.id.menu_tv9, R.id.config_version_title, R.id.config_version_tv  };


		findViewById(R.id.toolbarmainLinearLayout1).setVisibility(View.GONE);
		animator = (ViewRevealAnimator) findViewById(R.id.animator);
 
		 
		 
		findViewById(R.id.menu_iv4).setVisibility(View.GONE);

		findViewById(R.id.menu_view).setBackgroundColor(ThemeUtil.getThemeColor());
		// The background colour comes from preferences under a decoded key, with a decoded colour
		// string parsed as the default.
		findViewById(R.id.animator_bg).setBackgroundColor(
				prefs.getInt(StringDecoder.decode(-79443436114846l),
						Color.parseColor(StringDecoder.decode(-79473500885918l))));

		 

		// resIds has eleven entries, matching the array length, so every slot is filled and
		// themed.
		for (int i = 0; i < resIds.length; i++) {
			menuTextViews[i] = (TextView) findViewById(resIds[i]);
			menuTextViews[i].setTextColor(ThemeUtil.getThemeColor());
		}
		
		 

		menuTextViews[2].setText(new AppInfo(this).getInfoText());
		menuTextViews[8].setText(prefs.getString(StringDecoder.decode(-79507860624286l), StringDecoder.decode(-79585170035614l)));

		menuTextViews[10].setText(prefs.getString(StringDecoder.decode(-80723336369054l), StringDecoder.decode(-80792055845790l)));
		
		animator.setHideBeforeReveal(false);
		menuTextViews[0]
				.setTextAppearance(
						(ThemeUtil.isDarkTheme() ? R.style.ToolbarTitleTheme_d
								: R.style.ToolbarTitleTheme_l));

		
	 
		// Moves to the next child with a reveal centred at (0, 30); setHideBeforeReveal(false)
		// above keeps the current child visible during it.
		animator.setDisplayedChild(animator.getDisplayedChild() + 1, true,
				new Point(0, 30));
 
		// Started last, after menuTextViews[0] exists, since the typing thread writes into it.
		typeText(StringDecoder.decode(-80800645780382l) );
		

	}
	
	
	/**
	 * Static accessors used by the anonymous runnables inside typeText.
	 */
	static Handler getHandler(LauncherActivity activity) {
    	return activity.handler;
    }
	
	static TextView[] getMenuTextViews(LauncherActivity activity) {
    	return activity.menuTextViews;
    }
	
	int getCharIndex( ) {
    	return charIndex;
    }
	
	void setCharIndex(int charIndex) {
    	this.charIndex = charIndex;
    }
	
	
	
}
