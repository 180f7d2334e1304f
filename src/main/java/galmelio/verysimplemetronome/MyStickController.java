package galmelio.verysimplemetronome;

public class MyStickController {
	private MainActivity main;
	
	private long bpm;
	private double waitTime;
	private long startTime, nextTimeForBeat;
	private int counterTotal;
	
	protected volatile boolean running;
	
	public MyStickController(MainActivity main) {
		this.main = main;
	}
	
	/**
	 * Call this method when you changed the @bpm
	 * and when you want to reset the timer
	 */
	public synchronized void setup() {
		bpm = SharedPref.BPM;
		// Milliseconds per beat, 60000/bpm. For example, 100 bpm gives 600 ms and MIN_BPM 10 gives
		// 6000 ms.
		waitTime = 1/(bpm/60.0/1000.0);
		
		// When stopped, start() resets the beat grid instead.
		if(running) {
			counterTotal = 0;
			startTime = System.currentTimeMillis();
			nextTimeForBeat = startTime;
		}
	}
	
	/**
	 * Starts the thread that keeps track of the beats
	 */
	public void start() {
		counterTotal = 0;
		startTime = System.currentTimeMillis();
		nextTimeForBeat = startTime;
		
		running = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while(running) {
					threadLogic();
					
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// redraw a last time - so that when stick animation is really over
				main.myMetroView.surfaceViewThread.setUpdateRequiredTrue();
			}
		});
		t.start();
	}
	
	public void stop() {
		running = false;
	}
	
	public synchronized void threadLogic() {
		if(System.currentTimeMillis() >= nextTimeForBeat) {
			counterTotal ++;
			// Each beat time is computed from startTime, not from the previous beat, so rounding
			// does not add up. At 100 bpm the third beat is at start + 1800.
			nextTimeForBeat = startTime + (long) (waitTime * counterTotal);
		}
	}
	
	public double calcTotalProgress() {
		double totalPercentage = 0;
		
		if(running) {
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - startTime;
			
			// Beats elapsed since start. For example, 1500 ms at 600 ms per beat gives 2.5, where
			// the fraction is the position within the beat. It is 0 while stopped.
			totalPercentage = diff / waitTime;
		}
		
		return totalPercentage;
	}
}
