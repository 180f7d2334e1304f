/*
 * Render loop for MyMetronomeView. While running, it redraws on every pass if the view's running
 * flag is set, and otherwise only after setUpdateRequiredTrue, sleeping 10 ms between idle checks.
 * Requests go into a buffer flag that run() moves into updateRequired before deciding, so a
 * request made during a draw survives draw() clearing updateRequired. start() sets running before
 * the loop begins.
 */
package galmelio.verysimplemetronome;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

public class SurfaceViewThread extends Thread {
	private SurfaceHolder _surfaceHolder;
	private MyMetronomeView _myMetroView;
	private volatile boolean running, updateRequired, updateRequiredBuffer;
	
	public SurfaceViewThread(MyMetronomeView myMetroView) {
		_myMetroView = myMetroView;
		_surfaceHolder = myMetroView.getHolder();
	}
	
	@Override
	public void run() {
		while (running) {
			if(updateRequiredBuffer) {
				updateRequired = true;
				updateRequiredBuffer = false;
			}
			if (_myMetroView.running || updateRequired) {
				draw();
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void start() {
	   running = true;
	   super.start();
	}
	
	public void stopThread() {
		running = false;
	}
	
	@SuppressLint("WrongCall")
	public void draw() {
		Canvas c = null;
	    try {
	    	c = _surfaceHolder.lockCanvas();
	    	if(c != null) {
	    		// Black clears the last frame before onDraw paints over it, and exceptions from
	    		// onDraw are printed so the loop keeps going.
	    		synchronized (_surfaceHolder) {
	    			c.drawColor(Color.BLACK);
			    	
	    			try {
	    				_myMetroView.onDraw(c);
	    			
		    			updateRequired = false;
	    					    					    			
	    					Thread.sleep(1);
	    				} catch(RuntimeException ex) {
	    					ex.printStackTrace();
	    				} catch(Exception ex) {
	    					ex.printStackTrace();
	    				}
	    			}
	    	} else {
		        try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
	    } finally { 
	    	// Whenever a canvas was locked, it is posted in finally, even if drawing failed.
	    	if (c != null) _surfaceHolder.unlockCanvasAndPost(c);
	    }
	    
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void setUpdateRequiredTrue() {
		this.updateRequiredBuffer = true;
	}
}
