package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.w3i.common.Log;

/**
 * Holds exactly two TextViews; each styling setter applies to both, so the look does not change
 * when the fade swaps them.
 */
public class FadingTextSwitcher extends ViewSwitcher
{
	// ////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	// ////////////////////////////////////////////////////////////

	private TextView primaryText;
	private TextView secondaryText;

	// ////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////

	public FadingTextSwitcher(Context context)
	{
		super(context);
		// ViewSwitcher accepts at most two children, so no further views can be added after these
		// two.
		init(context);
		setAttributes();
	}

	// ////////////////////////////////////////////////////////////
	// PRIVATE INITIALIZATION METHODS
	// ////////////////////////////////////////////////////////////

	/**
	 * Initializes this view.
	 * 
	 * @param context The context of this view.
	 */
	private void init(Context context)
	{
		primaryText = new TextView(context);
		secondaryText = new TextView(context);
		addView(primaryText);
		addView(secondaryText);
	}

	/**
	 * Sets attributes of this view.
	 */
	private void setAttributes()
	{
		// On each switch, the outgoing text fades out while the incoming text fades in.
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC TEXT METHODS
	// ////////////////////////////////////////////////////////////

	/**
	 * Set the size of both the primary and secondary text.
	 * 
	 * @param size The new size of the text.
	 */
	public void setTextSize(int size)
	{
		// Failures here and in the other setters are logged and swallowed, so callers get no
		// signal that a style was not applied.
		try
		{
			primaryText.setTextSize(size);
			secondaryText.setTextSize(size);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setTextSize()");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the color of both the primary and secondary text of this view.
	 * 
	 * @param color The color of the text of the view.
	 */
	public void setTextColor(int color)
	{
		try
		{
			primaryText.setTextColor(color);
			secondaryText.setTextColor(color);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setTextColor()");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the typeface of both the primary and secondary text of this view.
	 * 
	 * @param typeface The new typeface of the text for this view.
	 */
	public void setTypeface(Typeface typeface)
	{
		try
		{
			primaryText.setTypeface(typeface);
			secondaryText.setTypeface(typeface);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setTypeface()");
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC STRING METHODS
	// ////////////////////////////////////////////////////////////

	/**
	 * Set the primary text of this view.
	 * 
	 * @param text The new primary text.
	 */
	public void setPrimaryText(String text)
	{
		try
		{
			// The text is parsed as HTML, so tags render as markup and a literal '<' or '&' must
			// be escaped by the caller.
			primaryText.setText(Html.fromHtml(text));
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setPrimaryText()");
			e.printStackTrace();
		}
	}

	/**
	 * Set the secondary text of this view.
	 * 
	 * @param text The new secondary text.
	 */
	public void setSecondaryText(String text)
	{
		try
		{
			secondaryText.setText(Html.fromHtml(text));
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setSecondaryText()");
			e.printStackTrace();
		}
	}

	/**
	 * With two children, showNext wraps around, so each call toggles which of the two texts is
	 * visible.
	 */
	public void switchText()
	{
		try
		{
			showNext();
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in switchText()");
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC UI METHODS
	// ////////////////////////////////////////////////////////////

	/**
	 * Sets the gravity for both the primary and secondary text of this view.
	 * 
	 * @param gravity The gravity for this view.
	 */
	public void setGravity(int gravity)
	{
		try
		{
			primaryText.setGravity(gravity);
			secondaryText.setGravity(gravity);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setGravity()");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the background color of this view.
	 * 
	 * @param color The new background color for this view.
	 */
	public void setBackgroundColor(int color)
	{
		// Applied to both TextViews rather than the switcher itself, so each text keeps the
		// background while it fades.
		try
		{
			primaryText.setBackgroundColor(color);
			secondaryText.setBackgroundColor(color);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setBackgroundColor()");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the background drawable of this view.
	 * 
	 * @param drawable The new background drawable of the view.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable drawable)
	{
		try
		{
			primaryText.setBackgroundDrawable(drawable);
			secondaryText.setBackgroundDrawable(drawable);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setBackgroundDrawable()");
			e.printStackTrace();
		}
	}

	/**
	 * Set the padding of this view.
	 * 
	 * @param left The new left padding of this view.
	 * @param top The new top padding of this view.
	 * @param right The new right padding of this view.
	 * @param bottom The new bottom padding of this view.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
		// Padding goes inside each TextView; the switcher's own padding is left unchanged.
		try
		{
			primaryText.setPadding(left, top, right, bottom);
			secondaryText.setPadding(left, top, right, bottom);
		}
		catch (Exception e)
		{
			Log.e("FadingTextSwitcher: Unexpected exception caught in setPadding()");
			e.printStackTrace();
		}
	}
}
