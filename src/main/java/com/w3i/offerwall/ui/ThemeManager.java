/*
 * Holds one shared set of theme values: colors in a map keyed by the int constants below, and
 * asset file names for backgrounds, buttons and top bars. The single instance is created with
 * default colors on the first getInstance() call; setColor can overwrite any of them. getColor
 * returns gray for a key that was never set.
 */
package com.w3i.offerwall.ui;

import android.graphics.Color;

import com.w3i.common.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The UI theme manager stores the color settings and the background image
 * names (in the assets directory) for the offerwall pages.
 */
public class ThemeManager
{
	/**
	 * Created lazily by getInstance(); the private constructor leaves that method as the only way
	 * to obtain one.
	 */
	private static ThemeManager INSTANCE = null;
	
	private Map<Integer, Integer> colorSettings = new HashMap<Integer, Integer>();	 

	// color types
	public final static int TITLE_COLOR                             = 1001;
	public final static int OFFER_NAME_COLOR						= 1002;
	public final static int SHORT_DESCRIPTION_COLOR					= 1003;
	public final static int SPINNER_TEXT_COLOR						= 1004;
	public final static int HISTORY_ROW_TEXT_COLOR                  = 1005;
	public final static int HISTORY_COLUMN_HEADER_COLOR             = 1006;
	public final static int ACTIVE_BUTTON_TEXT_COLOR                = 1007;
	public final static int INACTIVE_BUTTON_TEXT_COLOR              = 1008;
	public final static int BACKGROUND_COLOR                        = 1009;

	// image names in assets
	private String backgroundPortraitImage							= "white_bg.png";
	private String backgroundLandscapeImage							= "white_bg.png";
	private String offerBackgroundImage                             = "content_bg.png";
	private String buttonNormal	    								= "normal_button.png";
	private String buttonPressed	    							= "pressed_button.png";
	private String closeButton                                      = "close_button.png";
	private String topBarPortraitLowResolution		                = "header_bg.png";
	private String topBarPortraitHighResolution                     = "header_bg_high.png";
	private String topBarLandscapeLowResolution                     = "header_bg_landscape.png";
	private String topBarLandscapeHighResolution                    = "header_bg_landscape_high.png";

	private ThemeManager() 
	{
		// these are the default color settings
	    setColor(TITLE_COLOR,                   Color.WHITE);
	    setColor(OFFER_NAME_COLOR,              Color.BLACK);
	    setColor(SHORT_DESCRIPTION_COLOR,       Color.BLACK);
	    setColor(SPINNER_TEXT_COLOR,            Color.BLACK);
	    setColor(HISTORY_ROW_TEXT_COLOR,        Color.BLACK);     
	    setColor(HISTORY_COLUMN_HEADER_COLOR,   Color.BLACK);
	    setColor(ACTIVE_BUTTON_TEXT_COLOR,      Color.WHITE);
	    setColor(INACTIVE_BUTTON_TEXT_COLOR,    Color.BLACK);
	    // Goes through the string overload, so this value is parsed by Color.parseColor.
	    setColor(BACKGROUND_COLOR,              "#f4f7f7");
	}

	public static ThemeManager getInstance()
	{
	    if(INSTANCE == null)
	    {
	        INSTANCE = new ThemeManager();
	    }

	    return INSTANCE;
	}

	/**
	 * Example: getColor(TITLE_COLOR) returns white unless overwritten, while a key never passed to
	 * setColor, such as 9999, gives Color.GRAY.
	 */
	public int getColor(final int key)
	{
		if(this.colorSettings.containsKey(key))
		{
			return this.colorSettings.get(key);
		}
		else
		{
			// fallback for colors that were never set
			return Color.GRAY;
		}
	}

	/**
	 * Accepts the formats Color.parseColor understands, such as "#RRGGBB" or "#AARRGGBB". An
	 * invalid string is logged and stored as Color.GRAY, so the key is always set afterwards.
	 */
	public void setColor(final int key, final String hexColor)
	{
		this.colorSettings.put(key, parseColor(hexColor, Color.GRAY));
	}

	public void setColor(final int key, final int intColor)
	{
		// Stores the packed ARGB int unchanged, replacing any earlier value for the key.
		this.colorSettings.put(key, intColor);
	}

	private int parseColor(final String color, final int defaultColor)
	{
		int result = defaultColor;

		try
		{
			// Color.parseColor reports bad input with IllegalArgumentException; only that
			// exception is caught here, leaving result at defaultColor.
			result = Color.parseColor(color);
		}
		catch(IllegalArgumentException e)
		{
			Log.e(color + " is an invalid color.");
		}

		return result;
	}

	/**
	 * Asset file names, protected so they are reachable from this package and from subclasses.
	 */
	protected String getBackgroundPortraitImage()  { return this.backgroundPortraitImage; }
	protected String getBackgroundLandscapeImage() { return this.backgroundLandscapeImage; }
	protected String getOfferBackgroundImage()     { return this.offerBackgroundImage; }
	
	protected String getButtonNormal()	         { return this.buttonNormal; }
	protected String getButtonPressed()          { return this.buttonPressed; }
	protected String getCloseButton()    		{ return this.closeButton; }
	
	protected String getTopBarPortraitLowResolution()    	{ return this.topBarPortraitLowResolution; }
	protected String getTopBarPortraitHighResolution()      { return this.topBarPortraitHighResolution; }
	protected String getTopBarLandscapeLowResolution()      { return this.topBarLandscapeLowResolution; }
	protected String getTopBarLandscapeHighResolution()     { return this.topBarLandscapeHighResolution; }
}
