/*
 * Draws the metronome pendulum: a rounded stick rotated about its bottom centre, and a sliding
 * weight whose height on the stick reflects the tempo. The swing comes from the static stick
 * controller in MainActivity, and the hue and tempo come from SharedPref, all read again on every
 * draw. isLevelChanging dims the weight while it is set.
 */
package galmelio.verysimplemetronome;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableStick extends Drawable{
	
	private Paint paint = new Paint();
	private Rect bounds = getBounds();
	private RectF levelRect = new RectF(0,0,0,0);
	protected double sin, deg, progressSin, progress;
	protected int counter;
	protected boolean isLevelChanging;
	
	public DrawableStick() {
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		int color = Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f});
		int min = Math.min(bounds.width(), bounds.height());
		int width = (int) (min * 0.1f);
		// The stick is one tenth of the smaller bounds dimension wide and spans the full height.
		RectF stick = new RectF(bounds.centerX() - width/2,bounds.top,bounds.centerX() + width/2,bounds.bottom);
		
// MY SIN
double metroAngle = 35;
progress = MainActivity.MY_STICK_CONTROLLER.calcTotalProgress();
progressSin = progress * Math.PI;
sin = Math.sin(progressSin);
// The stick swings up to 17.5 degrees either way: progress 0.5 gives sin 1 and 17.5 degrees, and
// progress 1.5 gives -17.5.
deg = sin * metroAngle / 2;
		
		canvas.save();
		canvas.rotate((float)deg, bounds.centerX(), bounds.bottom);
		
		// STICK
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		canvas.drawRoundRect(stick, 3f, 3f, paint);
		paint.setShader(null);
		
		// RECTANGLE
		Rect frameBounds = getBounds();
		float levelHeight = frameBounds.height() * 0.15f;
		float levelWidth = frameBounds.width() * 0.5f;
		float levelFactor = (float) (SharedPref.BPM - SharedPref.MIN_BPM) / (SharedPref.MAX_BPM - SharedPref.MIN_BPM);
		
		float distanceToEnd = frameBounds.height() * 0.05f;
		// The weight is 15% of the height and slides between 5% margins by the BPM fraction; for
		// height 1000 at top 0, its bottom is at 200 at MIN_BPM and at 950 at MAX_BPM.
		float levelBottom = stick.top + distanceToEnd + levelHeight + ((stick.height() - (2*distanceToEnd) - levelHeight) * levelFactor);
		levelRect = new RectF(frameBounds.centerX() - levelWidth/2, levelBottom - levelHeight,
				frameBounds.centerX() + levelWidth/2, levelBottom);
		
		if(isLevelChanging){
			// Set after setColor, because setColor replaces the alpha along with the colour.
			paint.setAlpha(170);
		}
		canvas.drawRoundRect(levelRect, 5f, 5f, paint);
		paint.setAlpha(255);
		
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		// Does nothing but has to be overwritten
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Does nothing but has to be overwritten
	}

	@Override
	public int getOpacity() {
		// Does nothing but has to be overwritten
		return 0;
	}

}
