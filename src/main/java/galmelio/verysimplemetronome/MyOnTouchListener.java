/*
 * Auto-repeat for the plus and minus image buttons. A down starts a worker thread that steps
 * SharedPref.BPM by one at once, then once per 20 ms loop after 500 ms of holding, staying within
 * MIN_BPM..MAX_BPM. The worker requests a redraw and posts the bpm text and a white tint to the UI
 * thread. An up, or a move outside the view, clears running to end the worker; only an up also
 * calls updateMetro to apply the tempo.
 */
package galmelio.verysimplemetronome;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class MyOnTouchListener implements View.OnTouchListener {
	private MainActivity main;
	private volatile boolean running;
	/**
	 * Each down replaces worker, so a thread left over from an earlier press sees it is no longer
	 * current and exits even though running is true again.
	 */
	private volatile Thread worker;
	private int counter;
	private long timeDown;
	private ImageButton btn;
	
	public MyOnTouchListener(MainActivity main, ImageButton btn) {
		this.main = main;
		this.btn = btn;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			
					
			timeDown = System.currentTimeMillis();
			running = true;
			counter = 0;
			
			// use a new thread in order to get repeated clicks when you hold down the button
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while(running && worker == Thread.currentThread()) {
						long t = System.currentTimeMillis();
						// Holding for one second gives one step at once, then about 25 more, one
						// per 20 ms sleep after the 500 ms delay.
						if(counter == 0 || t - timeDown > 500) {
							// The direction is chosen by comparing with the activity's buttons, so
							// any other button changes nothing but still gets redrawn.
							if(btn == main.imgBtnMinus) {
								if(SharedPref.BPM > SharedPref.MIN_BPM) {
									SharedPref.BPM--;
								} else {
									SharedPref.BPM = SharedPref.MIN_BPM;
								}
								if(SharedPref.BPM > SharedPref.MAX_BPM)	SharedPref.BPM = SharedPref.MAX_BPM;
							} else if(btn == main.imgBtnPlus) {
								if(SharedPref.BPM < SharedPref.MAX_BPM) {
									SharedPref.BPM++;
								} else {
									SharedPref.BPM = SharedPref.MAX_BPM;
								}
								if(SharedPref.BPM < SharedPref.MIN_BPM) SharedPref.BPM = SharedPref.MIN_BPM;
							}
						
							counter++;
						}
						
						main.myMetroView.surfaceViewThread.setUpdateRequiredTrue();
						
						main.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								main.txtBPM.setText(SharedPref.BPM + " bpm");
								main.txtBPM.invalidate();
								
								btn.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
								btn.invalidate();
							}								
						});
						
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}	
				}
			});
			worker = t;
			t.start();
			
		}

		if(event.getAction() == MotionEvent.ACTION_UP) {
			// turn off repeated clicking 
			running = false;
			counter = 0;
			
			btn.getBackground().clearColorFilter();
			btn.invalidate();
			
			main.updateMetro();	// Metro needs to update
			
			main.myMetroView.invalidate();
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			Rect bounds = new Rect();
			v.getDrawingRect(bounds);
			
			// Sliding off the view stops repeating and clears the tint without applying the tempo;
			// the later up does apply it.
			if(bounds.contains((int)event.getX(), (int)event.getY())==false) {
				// turn off repeated clicking 
				running = false;
				counter = 0;			
				
				btn.getBackground().clearColorFilter();
				btn.invalidate();
			}
		}
		
		return true;	// No other click action will be raised
	}
}
