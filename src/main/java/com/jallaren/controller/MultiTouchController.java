package com.jallaren.controller;

/**
 * The types a view implements to take part in two-finger gestures: which object is under the
 * fingers, its position and scale, and the new ones the gesture asks for.
 */
public class MultiTouchController<T> {

	/**
	 * A view that holds objects which can be moved and scaled with two fingers.
	 */
	public interface MultiTouchObjectCanvas<T> {
		/** The object under the touch point, or null. */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/** Fills in the object's current position and scale. */
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Applies a new position and scale; returns whether it was taken. */
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** The object was picked up (or let go, when obj is null). */
		void selectObject(T obj, PointInfo touchPoint);
	}

	/**
	 * Where the fingers are: their mid point and spread.
	 */
	public static class PointInfo {
		private float x;
		private float y;
		private float dx;
		private float dy;
		private int numPoints;
		private boolean isDown;

		public void set(int numPoints, float x, float y, float dx, float dy, boolean isDown) {
			this.numPoints = numPoints;
			this.x = x;
			this.y = y;
			this.dx = dx;
			this.dy = dy;
			this.isDown = isDown;
		}

		public boolean isMultiTouch() {
			return numPoints >= 2;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getMultiTouchWidth() {
			return isMultiTouch() ? dx : 0.0f;
		}

		public float getMultiTouchHeight() {
			return isMultiTouch() ? dy : 0.0f;
		}

		public boolean isDown() {
			return isDown;
		}
	}

	/**
	 * An object's position, scale and angle.
	 */
	public static class PositionAndScale {
		private float xOff;
		private float yOff;
		private float scale;
		private float scaleX;
		private float scaleY;
		private float angle;
		private boolean updateScale;
		private boolean updateScaleXY;
		private boolean updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY, float scaleX,
				float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale == 0.0f ? 1.0f : scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
			this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return !updateScale ? 1.0f : scale;
		}

		public float getScaleX() {
			return !updateScaleXY ? 1.0f : scaleX;
		}

		public float getScaleY() {
			return !updateScaleXY ? 1.0f : scaleY;
		}

		public float getAngle() {
			return !updateAngle ? 0.0f : angle;
		}
	}
}
