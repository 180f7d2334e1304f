/*
 * Draws the metronome screen, a DrawableStick and three canvas buttons, and turns touches into
 * button clicks or tempo drags. Painting is done by a SurfaceViewThread that calls onDraw on its
 * own thread. Touch handling changes pressed flags, the stick level and SharedPref.BPM, then calls
 * setUpdateRequiredTrue so that thread repaints; the thread must therefore exist before touches
 * arrive. Buttons are created on the first draw, so until then every touch counts as outside them.
 */
package galmelio.verysimplemetronome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MyMetronomeView extends SurfaceView {
	protected DrawableStick dstick;

	private MainActivity main;
	
	private ArrayList<MyButton> allButtons = new ArrayList<MyButton>();
	private MyButton btnStart, btnMenu, btnPitch;
	private MyButton currentButton;	
	
	protected SurfaceViewThread surfaceViewThread;
	
	/**
	 * Read by SurfaceViewThread to redraw on every pass and by the start button to choose between
	 * stopping and starting; startThread sets it true.
	 */
	protected volatile boolean running;
	
	/**
	 * Padding around each button for hit tests, 3% of the smaller view side, recomputed on every
	 * draw.
	 */
	private float extraClickSpaceForButtons;
	
	/**
	 * SharedPref.BPM when a drag outside the buttons began, so that ACTION_UP can tell whether the
	 * tempo changed.
	 */
	private int eventDownBPM;
	
	/**
	 * Set by a down outside all buttons and not cleared by this class; move and up events with no
	 * current button use it to run the tempo drag.
	 */
	private boolean wasTouchedOutsideStartStop;
	
	public MyMetronomeView(Context context) {
		super(context);
		this.main = (MainActivity) context;
		dstick = new DrawableStick();
	}
	
	public void startThread() {
		running = true;
	}
	
	public void startSurfaceThread() {
		// Asks any earlier thread to leave its loop before a new one starts; stopThread only
		// clears a flag and does not wait.
		stopSurfaceThread();
	
		surfaceViewThread = new SurfaceViewThread(this);
		surfaceViewThread.start();
	}
	
	public void stopSurfaceThread() {
		if(surfaceViewThread != null) {
			if(surfaceViewThread.isRunning()) {
				surfaceViewThread.stopThread();
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int h = this.getHeight();
		// Sizes follow the height: a 5% top margin, 15% kept below for the start button and a
		// stick 36% of the height wide. With h = 1000 and getTop 0, the stick is 360 px wide from
		// y 50 to 850.
		float distTop = h * 0.05f;
		float distBottom = h * 0.15f;
		float drawableWidth = h * 0.36f;
		
		int xCenter = this.getWidth()/2;
		int top = this.getTop() + (int) distTop;
		int bottom = this.getBottom() - (int) distBottom;

		
		Rect bounds = new Rect(xCenter - (int)(drawableWidth/2), top, xCenter + (int)(drawableWidth/2), bottom);
		
		// In landscape the start button sits at the right, so the stick reaches the view's bottom.
		if(SharedPref.IS_PORTRAIT==false) {
			top = this.getTop() + (int) distTop;
			bottom = this.getBottom();
			bounds = new Rect(xCenter - (int)(drawableWidth/2), top, xCenter + (int)(drawableWidth/2), bottom);
		}
	
		dstick.setBounds(bounds);
		dstick.draw(canvas);
		
		extraClickSpaceForButtons = Math.min(this.getWidth(), this.getHeight()) * 0.03f;
		
		// Buttons are made on the first draw, when the view already has a size for
		// setButtonBounds.
		if(allButtons.size()==0) {
			createButtons();
		}
		
		for(MyButton mb : allButtons) {
			mb.draw(canvas);
		}
	}
	
	@Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {    
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Before createButtons has run there are no buttons to place, and a zero width is skipped.
		if(btnStart != null && w > 0) {
			this.setButtonBounds();
		}
		
		main.updateLayout();
    }
	
	public void createButtons() {
		// btnStart toggles between start and stop
		btnStart = new MyButton();
		btnStart.setText(getResources().getString(R.string.btn_start));
		btnStart.setOnTouchListener(new MyButton.MyButtonTouchListener() {
			@Override
			public void onTouch(MyButton btn) {
				// if it was running and we clicked the button then stop
				if(running) {
					main.stopMetro();
				} else {
					main.startMetro();
				}
			}
		});	
		allButtons.add(btnStart);
		
		btnMenu = new MyButton();
		btnMenu.setDrawable(getResources().getDrawable(R.drawable.menu));
		btnMenu.setOnTouchListener(new MyButton.MyButtonTouchListener() {
			@Override
			public void onTouch(MyButton btn) {
				main.openOptionsMenu();
			}
		});
		allButtons.add(btnMenu);
		
		btnPitch = new MyButton();
		btnPitch.setDrawable(getResources().getDrawable(R.drawable.note));
		btnPitch.setOnTouchListener(new MyButton.MyButtonTouchListener() {
			@Override
			public void onTouch(MyButton btn) {
				new DialogPitch(main);
			}
		});
		allButtons.add(btnPitch);
		
		
		setButtonBounds();
	}
	
	public void setButtonBounds() {
		float distXLand = getWidth() * 0.01f;
		
		float centerX = this.getWidth()/2;
		// Integer division: a portrait height of 800 gives buttons 100 px tall, and a start button
		// 330 px wide. The menu and pitch buttons are square, at most 48 dp, with 4 dp margins.
		float heightBtn = this.getHeight()/8;
		if(SharedPref.IS_PORTRAIT==false)	heightBtn = this.getHeight()/6;
		
		float widthBtn = heightBtn * 3.3f;
		float widthMenu = Math.min(heightBtn, getResources().getDisplayMetrics().density * 48);
		float space = getResources().getDisplayMetrics().density * 4;
		
		if(SharedPref.IS_PORTRAIT==false) widthBtn = heightBtn * 4f;
		
		// start/stop button
		btnStart.setBounds(new RectF(centerX - widthBtn/2, this.getBottom() - heightBtn, centerX + widthBtn/2, this.getBottom() - 5));
		// In landscape the start button moves to the right edge; its top is half a height above
		// centre and its bottom 0.8 heights below, so it is 1.3 times heightBtn tall.
		if(SharedPref.IS_PORTRAIT==false) btnStart.setBounds(new RectF(this.getRight() - distXLand - widthBtn, this.getHeight()/2 - heightBtn/2.0f, this.getRight() - distXLand, this.getHeight()/2 + heightBtn/2.0f * 1.6f));
		
			
		btnMenu.setBounds(new RectF(this.getRight() - widthMenu-space, this.getBottom() - widthMenu-space, this.getRight()-space, this.getBottom()-space));
		
		// Menu stays bottom-right; pitch goes bottom-left in portrait and top-right in landscape.
		if(SharedPref.IS_PORTRAIT) {
			btnPitch.setBounds(new RectF(this.getLeft()+space, this.getBottom() - widthMenu-space, this.getLeft() + widthMenu + space, this.getBottom()-space));
		} else {
			btnPitch.setBounds(new RectF(this.getRight()-widthMenu-space, this.getTop()+space, this.getRight()-space, this.getTop() + widthMenu + space));
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down and move are consumed here, while up and any other action also reach
		// super.onTouchEvent.
		boolean disableTouch = true;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			MyButton button = getButtonByXY(event.getX(), event.getY());

			// A down on a button makes it current; a down elsewhere starts a tempo drag and keeps
			// the starting tempo.
			if(button != null) {
				button.pressed = true;
				this.invalidate();
			} else {
				wasTouchedOutsideStartStop = true;
				eventDownBPM = SharedPref.BPM;
			}
			
			currentButton = button;
			
			surfaceViewThread.setUpdateRequiredTrue();
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(currentButton != null) {
				// Sliding off the padded button clears pressed and sliding back sets it again; the
				// click fires only if the finger lifts inside.
				if(currentButton.createTouchButton(extraClickSpaceForButtons).contains(event.getX(), event.getY())) {
					currentButton.pressed = true;
				} else {
					currentButton.pressed = false;
				}
			} else if(wasTouchedOutsideStartStop) {
				dstick.isLevelChanging = true;
				
				float extraDistanceToLevel = dstick.getBounds().height() * 0.05f;
				float levelHeight = dstick.getBounds().height() * 0.15f;
				
				// Maps finger y to 0..1 over the stick height, less a 5% margin at each end and a
				// 15% level handle centred on the finger. With top 0 and height 1000, the margin
				// is 50, the handle 150 and the range 750, so y = 500 gives (500-50-75)/750 = 0.5
				// and bpm 10 + 240*0.5 = 130.
				float percentage = (event.getY() - dstick.getBounds().top - extraDistanceToLevel  - levelHeight/2) / (dstick.getBounds().height() - 2*extraDistanceToLevel - levelHeight);
				
				float bpm = SharedPref.MIN_BPM + ((SharedPref.MAX_BPM - SharedPref.MIN_BPM)*percentage);
				
				// Dragging past either end clamps to the limit, and the int cast then truncates,
				// so 130.9 becomes 130.
				if(bpm > SharedPref.MAX_BPM) {
					bpm = SharedPref.MAX_BPM;
				} else if(bpm < SharedPref.MIN_BPM) {
					bpm = SharedPref.MIN_BPM;
				}
				
				SharedPref.BPM = (int) bpm;
				
				main.updateTextBPM();
			}
			
			surfaceViewThread.setUpdateRequiredTrue();
		} else {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(currentButton != null) {
					currentButton.pressed = false;
				
					if(currentButton.createTouchButton(extraClickSpaceForButtons).contains(event.getX(), event.getY())) {
						if(currentButton.listener != null) {
							currentButton.listener.onTouch(currentButton);
						}
					}
				} else if(wasTouchedOutsideStartStop) {
					dstick.isLevelChanging = false;
					// The metronome is updated only if the drag actually changed the tempo.
					if(eventDownBPM != SharedPref.BPM) {
						main.updateMetro();
					}
				}
			
				this.invalidate();
				
				currentButton = null;
			}
			
			surfaceViewThread.setUpdateRequiredTrue();
			
			disableTouch = false;
		}
		
		if(disableTouch) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	protected MyButton getButtonByXY(float x, float y) {
		// Returns the first button in list order whose padded rectangle holds the point, or null;
		// where rectangles overlap, start wins over menu and menu over pitch.
		MyButton btnFound = null;
		
		for(int i=0; i < allButtons.size(); i++) {			
			MyButton btn = allButtons.get(i);
			if(btn.createTouchButton(extraClickSpaceForButtons).contains(x, y)) {
				btnFound = btn;
				break;
			}
		}
		return btnFound;
	}
}
