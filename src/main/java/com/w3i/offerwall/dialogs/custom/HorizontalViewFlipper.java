/*
 * Turns horizontal swipes on its children into flips between them, with slide animations in the
 * matching direction. Each child added through addView(View) gets one shared touch listener that
 * stores the press point on ACTION_DOWN and compares it with the release point on ACTION_UP.
 * showNext and showPrevious stop at the last and first child instead of wrapping, and after each
 * flip tell the optional OnFlipListener the new index and view.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.w3i.offerwall.listeners.OnFlipListener;

public class HorizontalViewFlipper extends ViewFlipper
{
	public HorizontalViewFlipper(Context context)
	{
		super(context);
	}

	/**
	 * Press coordinates, written on ACTION_DOWN and read on the following ACTION_UP; all children
	 * share them.
	 */
	private float prevX = 0;

	private float prevY = 0;

	private OnFlipListener onFlip = null;

	@Override
	public void showNext()
	{
		// With three children, index 2 fails this test and nothing happens, so there is no wrap
		// back to the first child.
		if (getDisplayedChild() < getChildCount() - 1)
		{
			// The animations are set on every flip because the direction differs between next and
			// previous.
			setOutAnimation(AnimationHelper.outToLeftAnimation());
			setInAnimation(AnimationHelper.inFromRightAnimation());
			super.showNext();
			if (onFlip != null)
			{
				// Read after super.showNext, so it reports the newly shown child.
				onFlip.onFlip(getDisplayedChild(), getChildAt(getDisplayedChild()));
			}
		}
	}

	@Override
	public void showPrevious()
	{
		if (getDisplayedChild() > 0)
		{
			setOutAnimation(AnimationHelper.outToRightAnimation());
			setInAnimation(AnimationHelper.inFromLeftAnimation());
			super.showPrevious();
			if (onFlip != null)
			{
				onFlip.onFlip(getDisplayedChild(), getChildAt(getDisplayedChild()));
			}
		}
	}

	// Animation Helper
	private static class AnimationHelper
	{
		public static Animation inFromRightAnimation()
		{
			// Starts one own width to the right and slides to its normal place; the matching out
			// animation moves from 0 to one width left, so both views travel together.
			Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inFromRight.setDuration(ANIMATION_LENGTH);
			inFromRight.setInterpolator(new AccelerateInterpolator());
			return inFromRight;
		}

		public static Animation outToLeftAnimation()
		{
			Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outtoLeft.setDuration(ANIMATION_LENGTH);
			outtoLeft.setInterpolator(new AccelerateInterpolator());
			return outtoLeft;
		}

		public static Animation inFromLeftAnimation()
		{
			Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inFromLeft.setDuration(ANIMATION_LENGTH);
			inFromLeft.setInterpolator(new AccelerateInterpolator());
			return inFromLeft;
		}

		public static Animation outToRightAnimation()
		{
			Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outtoRight.setDuration(ANIMATION_LENGTH);
			outtoRight.setInterpolator(new AccelerateInterpolator());
			return outtoRight;
		}
	}

	/**
	 * Length of each slide animation in milliseconds.
	 */
	public static final int ANIMATION_LENGTH = 150;

	/**
	 * Least horizontal travel, in pixels, that counts as a swipe.
	 */
	public static final int DRAG_MIN_DISTANCE = 50;

	public void setOnFlipListener(OnFlipListener listener)
	{
		onFlip = listener;
	}

	@Override
	public void addView(View child)
	{
		// Only this one-argument overload attaches the swipe listener.
		child.setOnTouchListener(onChildTouch);
		super.addView(child);
	}

	private OnTouchListener onChildTouch = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			// when user first touches the screen we get x and y coordinate
			case MotionEvent.ACTION_DOWN: {
				prevX = event.getX();
				prevY = event.getY();
				break;
			}

			case MotionEvent.ACTION_UP: {
				float currentX = event.getX();
				float currentY = event.getY();
				// A positive diffX means the finger moved left: down at x=300 and up at x=200 give
				// diffX=100, which with a diffY of 20 passes both tests and shows the next child.
				float diffX = prevX - currentX;
				float diffY = prevY - currentY;

				if (Math.abs(diffX) >= DRAG_MIN_DISTANCE && Math.abs(diffY) < Math.abs(diffX))
				{
					// If the touch action was in the X direction greater than the Y;
					// this was likely the users intention.
					if (diffX > 0)
					{
						showNext();
						return true;
					}
					else if (diffX < 0)
					{
						showPrevious();
						return true;
					}

				}
				// A movement that is too short or mostly vertical falls through, and the event
				// goes to the shown child's own onTouchEvent.
				break;
			}
			}
			// pass the touch event along if needed.
			return getChildAt(getDisplayedChild()).onTouchEvent(event);
		}
	};
}
