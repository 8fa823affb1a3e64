package net.zalvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

public class splash extends Activity {

	protected boolean _active = true;
	protected int _splashTime = 600; // time to display the splash screen in ms
	protected boolean splashThreadRunning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		Thread splashThread = new Thread() {
			@Override
			public void run() {
				while(splashThreadRunning){
					int waited = 0;
					try {
						// Polls in 100 ms steps, so the default 600 ms takes at most six sleeps; a
						// touch ends it sooner.
						while (_active && (waited < _splashTime)) {
							sleep(100);
							if (_active) {
								waited += 100;
							}
						}
					} catch (InterruptedException e) {
					} finally {
						// Runs on timeout, touch or interrupt alike, and hands off unless onDestroy
						// has cleared the flag; clearing it makes this hand-off happen once.
						if (splashThreadRunning) {
							finish();
							startActivity(new Intent("net.zalvemex.main"));
						}
						splashThreadRunning = false;
					}
				}
			}
		};
		splashThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		splashThreadRunning = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}
}
