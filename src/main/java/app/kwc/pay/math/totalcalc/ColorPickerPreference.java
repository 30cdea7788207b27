/*
 * Stores an ARGB color int under the preference key in SharedPreferences and lets the user pick it
 * from a dialog that shows a hue ring. onCreateView reads the stored color and tints the summary
 * text with it. The default is magenta for the key "dialog_color_piker2" and green for any other
 * key. onPrepareDialogBuilder builds a ColorPickerView seeded with the stored color. Touching the
 * ring changes the center color. Releasing a press that began inside the center reports that color
 * to the listener, which saves it through onDialogClosed(true) and dismisses the dialog.
 * summaryView is set in onCreateView, so that must run before a save.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class ColorPickerPreference extends DialogPreference 
{
	private ColorPickerView picker;
	private int selectedColor;

	private int initialColor;

	private TextView summaryView;

	public ColorPickerPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) 
	{
		super.onCreateView(parent);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.color_picker, parent, false);

		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(getTitle());

		summaryView = (TextView) view.findViewById(R.id.summary);
		summaryView.setText(getSummary());

		this.initialColor = getPreferenceManager().getSharedPreferences().getInt(getKey(), getKey().equals("dialog_color_piker2") ? Color.MAGENTA : Color.GREEN);
		summaryView.setTextColor(this.initialColor);

		return view;
	}

	@SuppressLint("UseValueOf")
	@Override
	protected void onDialogClosed(boolean ok) 
	{
		// ok is false on cancel, and then nothing is written or reported. The color is read back
		// from the picker's center paint, which is the same value the listener has just passed in.
		if (ok) 
		{
			// Get selected color
			selectedColor = picker.getSelectedColor();
			summaryView.setTextColor(selectedColor);

			// Save color to preferences
			SharedPreferences.Editor editor = getEditor();
			editor.putInt(getKey(), selectedColor);
			editor.commit();

			callChangeListener(new Integer(selectedColor));
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) 
	{
		super.onPrepareDialogBuilder(builder);

		OnColorSelectedListener listener = new OnColorSelectedListener() 
		{
			public void onColorSelected(int c) 
			{
				selectedColor = c;

				// The save happens here, before dismissing, because this close does not come from
				// a positive-button click.
				onDialogClosed(true);

				getDialog().dismiss();
			}
		};

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		this.picker = new ColorPickerView(getContext(), listener, getPreferenceManager().getSharedPreferences().getInt(getKey(), initialColor));

		layout.addView(picker);
		layout.setId(android.R.id.widget_frame);
		layout.setGravity(Gravity.CENTER);

		builder.setView(layout);
	}

	private interface OnColorSelectedListener {

		void onColorSelected(int c);
	}

	private class ColorPickerView extends View
	{

		private final Paint centerPaint;
		private final Paint ringPaint;

		private final int[] gradientColors;
		private final OnColorSelectedListener listener;

		private boolean dragging;
		private boolean insideRing;

		ColorPickerView(Context context, OnColorSelectedListener listener,	int color)
		{
			super(context);

			this.listener = listener;

			// There are seven stops, with red at both ends, so the hue is continuous where the
			// sweep angle wraps from 1 back to 0.
			gradientColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

			// The gradient is centered at the origin. onDraw translates the canvas to (300, 300),
			// so the sweep turns around the ring's center.
			Shader shader = new SweepGradient(0, 0, gradientColors, null);

			ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ringPaint.setShader(shader);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(120);

			centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			centerPaint.setColor(color);
			centerPaint.setStrokeWidth(5);
		}

		private int getSelectedColor()
		{
			return centerPaint.getColor();
		}

		/**
		 * The result is rounded, not truncated: lerp(0, 255, 0.5) = 0 + round(127.5) = 128.
		 */
		private int lerp(int a, int b, float t)
		{
			return a + Math.round(t * (b - a));
		}

		/**
		 * Maps a 0..1 fraction onto the stop array and blends the two neighbouring stops channel
		 * by channel. Example with 7 stops and 0.25: p = 1.5, so i = 1 and the fraction is 0.5.
		 * Blending 0xFFFF00FF with 0xFF0000FF gives argb(255, 128, 0, 255).
		 */
		private int colorAt(int c[], float position)
		{

			// pin the position between 0 and 1
			if (position <= 0)
			{
				return c[0];
			} 
			else if (position >= 1)
			{
				return c[c.length - 1];
			}

			float p = position * (c.length - 1);
			int i = (int) p;
			p -= i;

			// now p is just the fractional part [0...1) and i is the index
			int c0 = c[i];
			// i + 1 stays in bounds because position < 1 makes p < 6, so i is at most 5.
			int c1 = c[i + 1];

			int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
			int r = lerp(Color.red(c0), Color.red(c1), p);
			int g = lerp(Color.green(c0), Color.green(c1), p);
			int b = lerp(Color.blue(c0), Color.blue(c1), p);

			return Color.argb(a, r, g, b);
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) 
		{
			// r = 300 - 60 = 240, so the outer edge of the 120-wide stroke reaches 300, the edge
			// of the fixed 600 px view.
			float r = 300 - ringPaint.getStrokeWidth() * 0.5f;

			canvas.translate(300, 300);

			canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);

			canvas.drawCircle(0, 0, 100, centerPaint);

			// While dragging, a halo ring is drawn at radius 105. It is opaque while the finger is
			// inside the center and half-transparent outside. setAlpha changes the paint color, so
			// the saved c is restored afterwards.
			if (this.dragging)
			{
				int c = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);

				if (insideRing)
				{
					centerPaint.setAlpha(0xFF);
				}
				else 
				{
					centerPaint.setAlpha(0x80);
				}
				canvas.drawCircle(0, 0,	100 + centerPaint.getStrokeWidth(), centerPaint);

				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(c);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			// The size is fixed at 600×600 px whatever the specs say, to match the hard-coded 300
			// offsets and radii.
			setMeasuredDimension(600, 600);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			float x = event.getX() - 300;
			float y = event.getY() - 300;
			boolean inCenter = Math.sqrt(x * x + y * y) <= 100;

			switch (event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
					// A press outside the center deliberately falls through into ACTION_MOVE with
					// dragging false, so it picks a color at once.
					this.dragging = inCenter;

					// Start with the last state
					if (inCenter)
					{
						this.insideRing = true;
						invalidate();
						break;
					}
					// outside the center: choose a color as on move

					case MotionEvent.ACTION_MOVE:
						if (this.dragging) 
						{
							// Has the user wandered in our out of the central circle?
							if (insideRing == inCenter) 
							{
								// If the inside/outside state has not changed, the redraw is
								// skipped.
								break;
							}

							// User moved in or out
							insideRing = inCenter;
						}
					else 
					{
						// The user is choosing a color.
						// The angle from the x-axis, as a fraction of a full turn,
						// gives the position on the gradient.
						float angle = (float) Math.atan2(y, x);
						// atan2 returns -π..π, and dividing by 2π gives -0.5..0.5; negatives are
						// shifted into 0..1. Example: a touch straight above the center gives
						// atan2(-1, 0) = -π/2, so -0.25 becomes 0.75. Any touch outside the center
						// picks a color by angle alone, even one outside the ring.
						angle /= 6.283185f;
						if (angle < 0) {
							angle += 1;
						}
						centerPaint.setColor(colorAt(gradientColors, angle));
					}
					invalidate();

					break;

			case MotionEvent.ACTION_UP:
				if (this.dragging)
				{
					if (inCenter)
					{
						// The user selected a color, tell our
						// listener that it has changed
						listener.onColorSelected(centerPaint.getColor());
					}
					this.dragging = false;
					invalidate();
					performClick();
				}
			break;
			}
			// Returning true for every event keeps the MOVE and UP events coming to this view.
			return true;
		}
		
		@Override
		public boolean performClick() 
		{
			super.performClick();
			return true;
		}
	}
}
