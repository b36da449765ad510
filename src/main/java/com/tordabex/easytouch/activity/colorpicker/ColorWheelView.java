/*
 * Draws an HSV color picker and edits one shared hsv array from touches. A touch inside the
 * central wheel sets hue and saturation, and a touch on the right half-ring sets value.
 * onSizeChanged derives every radius, rectangle, path and the cached wheel bitmap from the view
 * width, so it must run before onDraw. onDraw reads hsv to paint the current-color half-ring, the
 * value gradient, the hue/saturation marker and the value pointer with its triangle. getColor,
 * setColor and the saved instance state all read or write that same array.
 */
package com.tordabex.easytouch.activity.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {

	/**
	 * Stroke width, in pixels, for both the marker outline and the value pointer line.
	 */
	private final int lineSize = 2;
	private final int indicatorSize = 5;
	private final int outlineSize = 10;
	/**
	 * Percent of the view width by which the value triangle reaches beyond the outer ring.
	 */
	private final int triangleSize = 4;

	private int hueRingWidth;
	private int outerPadding;
	private int triangleExtend;
	private int innerGap;

	private int outerRadius;
	private int innerRadius;
	private int colorRadius;

	private Path currentColorRingPath;
	private Path valueRingPath;
	private Path trianglePath;

	private RectF outerRect;
	private RectF innerRect;
	private RectF indicatorRect;

	private Paint indicatorPaint;
	private Paint pointerPaint;
	private Paint trianglePaint;
	private Paint wheelPaint;
	private Paint ringPaint;
	private Paint currentColorPaint;

	private Bitmap wheelBitmap;
	private Matrix rotationMatrix;

	/**
	 * Current color as hue in degrees, with saturation and value in 0..1; it starts as white (hue
	 * 0, saturation 0, value 1).
	 */
	private float[] hsv = new float[] { 0, 0, 1 };

	public ColorWheelView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.STROKE);
		indicatorPaint.setStrokeWidth(lineSize);
		indicatorPaint.setARGB(128, 0, 0, 0);

		pointerPaint = new Paint();
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(lineSize);

		trianglePaint = new Paint();

		wheelPaint = new Paint();
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setDither(true);

		currentColorPaint = new Paint();
		currentColorPaint.setAntiAlias(true);

		currentColorRingPath = new Path();
		valueRingPath = new Path();
		trianglePath = new Path();
		outerRect = new RectF();
		innerRect = new RectF();
		indicatorRect = new RectF();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Using the smaller offered size for both sides keeps the view square, so radii computed
		// from the width also fit the height.
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();

		final int wCenter = width / 2;
		final int hCenter = height / 2;

		// wheelBitmap is 2*colorRadius wide, so offsetting by colorRadius centers it; it is only
		// set once onSizeChanged has run.
		canvas.drawBitmap(wheelBitmap, wCenter - colorRadius, hCenter - colorRadius, null);

		currentColorPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(currentColorRingPath, currentColorPaint);
		// The value gradient uses the current hue and saturation at full value, so it has to be
		// rebuilt on every draw, hence the DrawAllocation suppression.
		final float[] color = new float[] { hsv[0], hsv[1], 1 };
		final Shader valueShader = new SweepGradient(wCenter, hCenter, new int[] { Color.BLACK, Color.HSVToColor(color),
				Color.WHITE }, null);
		// Turns the sweep so the gradient starts at the top and runs down the right half, matching
		// the arc of valueRingPath.
		valueShader.setLocalMatrix(rotationMatrix);
		// With no positions given, the three colors split the full turn evenly. Over the right
		// half only black to the full-brightness color shows, with black at the top (value 0) and
		// the color at the bottom (value 1).
		ringPaint.setShader(valueShader);
		canvas.drawPath(valueRingPath, ringPaint);

		final float thetaSV = (float) Math.toRadians(hsv[0]);

		// Hue is the angle and saturation the fraction of colorRadius, both negated so hue 0 sits
		// left of center; hue 90 at saturation 1 lands straight above the center, the inverse of
		// the mapping in onTouchEvent.
		final int xCenter = wCenter + (int) (-Math.cos(thetaSV) * hsv[1] * colorRadius);
		final int yCenter = hCenter + (int) (-Math.sin(thetaSV) * hsv[1] * colorRadius);

		// Despite its name, this length is used as the marker's full width and height; with
		// colorRadius 116 the marker is about 8.7 px across, centered on the point.
		final float radius = 0.075f * colorRadius;

		final int left = (int) (xCenter - radius / 2);
		final int top = (int) (yCenter - radius / 2);
		indicatorRect.set(left, top, left + radius, top + radius);
		canvas.drawOval(indicatorRect, indicatorPaint);

		// The pointer is the gray opposite of the value (black at value 1, white at value 0), so
		// it contrasts with the ring beneath it.
		pointerPaint.setColor(Color.HSVToColor(new float[] { 0, 0, 1 - hsv[2] }));

		// Maps value 0..1 to -π/2 (top) through 0 (right) to π/2 (bottom), since screen y grows
		// downward; value 0.75 gives π/4, down and to the right.
		final double valueTheta = (hsv[2] - 0.5f) * Math.PI;
		final float cosValue = (float) Math.cos(valueTheta);
		final float sinValue = (float) Math.sin(valueTheta);

		canvas.drawLine(wCenter + innerRadius * cosValue, hCenter + innerRadius * sinValue, wCenter + outerRadius
				* cosValue, hCenter + outerRadius * sinValue, pointerPaint);
		// triangleExtend is width*4/100 in integer math, so views narrower than 25 px skip the
		// triangle.
		if (triangleExtend > 0) {
			drawTriangle(canvas);
		}
	}

	private void drawTriangle(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();

		final int xCenter = width / 2;
		final int yCenter = height / 2;

		final double theta = (hsv[2] - 0.5f) * Math.PI;
		// half of the angle spanned by the triangle's outer edge
		final double offset = Math.PI / 96;
		// The apex touches the outer ring at the pointer angle, and the two base corners lie
		// triangleExtend farther out, π/96 either side, so the triangle points inward at the ring.
		final double theta1 = theta + (offset);
		final double theta2 = theta - (offset);

		final double x = outerRadius * Math.cos(theta);
		final double y = outerRadius * Math.sin(theta);

		final double x1 = (outerRadius + triangleExtend) * Math.cos(theta1);
		final double y1 = (outerRadius + triangleExtend) * Math.sin(theta1);

		final double x2 = (outerRadius + triangleExtend) * Math.cos(theta2);
		final double y2 = (outerRadius + triangleExtend) * Math.sin(theta2);

		trianglePath.reset();
		trianglePath.moveTo((float) x + xCenter, (float) y + yCenter);
		trianglePath.lineTo((float) x1 + xCenter, (float) y1 + yCenter);
		trianglePath.lineTo((float) x2 + xCenter, (float) y2 + yCenter);
		trianglePath.lineTo((float) x + xCenter, (float) y + yCenter);

		// The same paint is used for a fill in the current color and then a black outline, so its
		// style and color are set again on every call.
		trianglePaint.setColor(Color.HSVToColor(hsv));
		trianglePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(trianglePath, trianglePaint);

		trianglePaint.setStyle(Paint.Style.STROKE);
		trianglePaint.setStrokeJoin(Paint.Join.ROUND);
		trianglePaint.setColor(Color.BLACK);
		canvas.drawPath(trianglePath, trianglePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		final int xCenter = w / 2;
		final int yCenter = h / 2;

		// All sizes are percentages of the width. For w = 400 they are ring width 20, padding 8,
		// triangle 16 and gap 40, giving outerRadius 176, innerRadius 136 and colorRadius 116,
		// which leaves a hueRingWidth gap between the wheel and the ring.
		hueRingWidth = (w * 5) / 100;
		outerPadding = (w * 2) / 100;
		triangleExtend = (w * triangleSize) / 100;
		innerGap = (w * 10) / 100;

		outerRadius = w / 2 - outerPadding - triangleExtend;
		innerRadius = outerRadius - innerGap;
		colorRadius = innerRadius - hueRingWidth;

		outerRect.set(xCenter - outerRadius, yCenter - outerRadius, xCenter + outerRadius, yCenter + outerRadius);
		innerRect.set(xCenter - innerRadius, yCenter - innerRadius, xCenter + innerRadius, yCenter + innerRadius);

		// The wheel is rendered into a bitmap once per size, so onDraw only copies it.
		wheelBitmap = createWheelBitmap(colorRadius * 2, colorRadius * 2);

		rotationMatrix = new Matrix();
		// Moves the value gradient's start from three o'clock to twelve o'clock around the view
		// center.
		rotationMatrix.preRotate(270, w / 2, h / 2);

		// The paths are rebuilt on every size change. The left half-ring shows the current color,
		// and the right one holds the value gradient.
		currentColorRingPath.reset();
		valueRingPath.reset();
		// The outer arc runs from top to bottom through the left, and the inner arc returns from
		// bottom to top, so the path encloses the left half-annulus; valueRingPath mirrors this on
		// the right.
		currentColorRingPath.arcTo(outerRect, 270, -180);
		currentColorRingPath.arcTo(innerRect, 90, 180);

		valueRingPath.arcTo(outerRect, 270, 180);
		valueRingPath.arcTo(innerRect, 90, -180);
	}

	private Bitmap createWheelBitmap(int width, int height) {
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final int[] colors = new int[13];

		float[] hsvSweep = new float[] { 0, 1, 1 };
		for (int i = 0; i < colors.length; i++) {
			// Hue stops fall every 30 degrees starting at 180: i = 0 gives 180, i = 6 gives 0, and
			// i = 12 wraps to 180. The sweep starts at three o'clock and turns clockwise, matching
			// the negated cos/sin mapping in onDraw and onTouchEvent.
			hsvSweep[0] = (i * 30 + 180) % 360;
			colors[i] = Color.HSVToColor(hsvSweep);
		}
		// The last stop equals the first, so the sweep closes without a seam.
		colors[colors.length - 1] = colors[0];

		final SweepGradient sweep = new SweepGradient(width / 2, height / 2, colors, null);
		// This gradient runs from white at the center to transparent at colorRadius and is drawn
		// over the sweep, so saturation grows from 0 at the center to 1 at the rim.
		final RadialGradient radial = new RadialGradient(width / 2, height / 2, colorRadius, 0xFFFFFFFF, 0x00FFFFFF,
				Shader.TileMode.CLAMP);
		final ComposeShader shader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
		wheelPaint.setShader(shader);

		final Canvas canvas = new Canvas(bitmap);

		canvas.drawCircle(width / 2, height / 2, colorRadius, wheelPaint);
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			final int cX = x - (getWidth() / 2);
			final int cY = y - (getHeight() / 2);
			final double d = Math.sqrt(cX * cX + cY * cY);

			if (d <= colorRadius) {
				// atan2 gives -180..180 degrees, so adding 180 yields 0..360; a touch straight
				// right of center gives hue 180.
				hsv[0] = (float) (Math.toDegrees(Math.atan2(cY, cX)) + 180);
				hsv[1] = Math.max(0f, Math.min(1f, (float) (d / colorRadius)));
				invalidate();
			} else if (x >= getWidth() / 2) {
				if (d >= innerRadius) {
					final double theta = Math.atan2(cY, cX);
					// This inverts the onDraw angle mapping: on this side atan2 lies in -π/2..π/2
					// and becomes 0..1, so straight right gives 0.5.
					hsv[2] = (float) Math.max(0, Math.min(1f, theta / Math.PI + 0.5));
					invalidate();
				}
			}
			break;
		default:
			// Other actions, such as ACTION_UP, go to the default View handling.
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	public void setColor(int color) {
		// Writes into hsv in place without invalidating; the dialog calls this before the view is
		// shown.
		Color.colorToHSV(color, hsv);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The hsv array is stored under "color" next to the superclass state under "super", and
		// onRestoreInstanceState unpacks the same two keys.
		bundle.putFloatArray("color", hsv);
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// This replaces the hsv array itself, so later touches, draws and getColor use the
			// restored values.
			hsv = bundle.getFloatArray("color");
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}
}
