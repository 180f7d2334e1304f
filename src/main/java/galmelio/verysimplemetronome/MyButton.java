/*
 * A button drawn on a canvas. The owning view sets its bounds and either text or a drawable, calls
 * draw() each frame and flips pressed as touches arrive. Its tint is the hue SharedPref.COLOR at
 * full saturation and value, read once in the constructor. createTouchButton gives a padded
 * rectangle for hit tests, and the listener is called by the view, not by this class.
 */
package galmelio.verysimplemetronome;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class MyButton {
	protected RectF bounds;
	protected Drawable drawable;
	protected String text;
	protected MyButtonTouchListener listener;
	
	protected boolean pressed;
	
	private int color;
	
	protected Paint paint = new Paint();
	
	public MyButton() {
		paint.setAntiAlias(true);
		color = Color.HSVToColor(new float[] {SharedPref.COLOR, 1, 1});
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}
	
	public void draw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.color);
		if(pressed) {
			paint.setAlpha(10);
		} else {
			paint.setAlpha(50);
		}
		paint.setColor(Color.rgb(17, 17, 17));
		canvas.drawRoundRect(bounds, 10, 10, paint);
		
		// Outside Line
		paint.setStyle(Paint.Style.STROKE);
		// The outline is 2% of the height, so a 100 px tall button gets a 2 px stroke.
		paint.setStrokeWidth(bounds.height() * 0.02f);
		paint.setColor(this.color);
		if(pressed) {
			paint.setAlpha(255);
		} else {
			paint.setAlpha(100);
		}
		canvas.drawRoundRect(bounds, 10, 10, paint);
		
		if(text != null) {
			float textSize = bounds.height() * 0.6f;
			
			paint.setColor(this.color);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			// Text is 60% of the height, and moving the baseline down a third of the text size
			// roughly centres the glyphs; a 100 px button gets 60 px text with its baseline 20 px
			// below centre.
			canvas.drawText(text, bounds.centerX(), bounds.centerY() + (textSize / 3), paint);
		} else if(drawable != null) {
			// Text takes precedence over the drawable, which is inset by 10% of the height on
			// every side and tinted by multiplying with the button colour.
			int space = (int) (bounds.height() * 0.1f);
			drawable.setBounds(new Rect((int)bounds.left + space, (int)bounds.top + space, (int)bounds.right - space, (int)bounds.bottom - space));
			drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			drawable.draw(canvas);
		}
	}
	
	
	
	public RectF createTouchButton(float extraSpace) {
		// Widens the bounds by extraSpace on each side; bounds must already be set, or this
		// throws.
		return new RectF(bounds.left - extraSpace, bounds.top - extraSpace, bounds.right + extraSpace, bounds.bottom + extraSpace);
	}
	
	public void setOnTouchListener(MyButtonTouchListener touchListener) {
		this.listener = touchListener;
	}
	
	public static abstract class MyButtonTouchListener {
		public abstract void onTouch(MyButton btn);
	}
}
