/*
 * Builds a horizontal bar with a close image on the left, a scrolling title in the middle, and two
 * fixed-width buttons, Rewards then History, on the right. The constructor runs four private steps
 * in a fixed order. First it loads themed drawables, colors and screen-scaled sizes. Then it
 * creates the child views and gives them ids, then sets their RelativeLayout rules from those ids
 * and sizes, and finally applies text, colors and backgrounds. Callers attach click listeners,
 * choose which button looks selected, show or hide both buttons together, and call release() when
 * the bar is discarded; each public method null-checks the child it touches.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.custom.views.ScrollingTextView;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;

/**
 * The offerwall top bar contains the offerwall title,
 * a Rewards button, a History button, and a Close button.
 *
 */
public class OfferwallTopBar extends RelativeLayout
{
    /**
     * release() sets closeButton, rewards and history back to null, while title stays assigned.
     */
    private ScrollingTextView title      = null;
    private ImageView         closeButton = null;
    private Button            rewards = null;
    private Button            history = null;
    
    /**
     * Loaded once in init() from the theme's asset names; setRewardsSelected() and
     * setHistorySelected() swap the normal and pushed drawables onto rewards and history.
     */
    private Drawable          buttonNormalBackground          = null;
    private Drawable          buttonPushedBackground          = null;
    private Drawable          buttonCloseBackground           = null;    
    
    // view ids
    public final static int   ID_CLOSE                      = 101;
    /**
     * The RIGHT_OF and LEFT_OF rules in setViewsLayouts() find siblings by these ids, so they must
     * stay distinct within this bar.
     */
    public final static int   ID_TITLE                      = 102;
    public final static int   ID_REWARDS                    = 103;
    public final static int   ID_HISTORY                    = 104;
    
    // dimensions
    private ScreenDependendSize closeSize = new ScreenDependendSize(30, 30, 30, 30);
    /**
     * Each holds one value per screen size class, later multiplied by density; its size field
     * stays 0 until init() calls ScreenDependendSize.setScreensizes. Example: on a LARGE screen at
     * density 1.5 the title margin becomes 10 * 1.5 + 0.5 = 15.5, truncated to 15 px.
     */
    private ScreenDependendSize buttonWidth = new ScreenDependendSize(80, 80, 80, 80);
    private ScreenDependendSize titleHorizontalMargins = new ScreenDependendSize(3, 5, 10, 10);
    
    // colors
    private int                 inactiveColor = 0;
    /**
     * Both stay 0 until init() reads them from the theme.
     */
    private int                 activeColor = 0;
    
    public OfferwallTopBar(Context context, DeviceScreenSize screenSize)
    {
        super(context);
        
        // The order matters: setViewsLayouts() reads the sizes resolved in init() and the ids set
        // in createViews(), and setViewsProperties() needs the drawables and colors from init().
        // Running a step earlier would lay out with zero sizes or apply null backgrounds.
        this.init(context, screenSize);
        this.createViews(context);
        this.setViewsLayouts();
        this.setViewsProperties(context);
    }
    
    @SuppressWarnings("deprecation")
    private void init(Context context, DeviceScreenSize screenSize)
    {
        // A fresh ImageService loads each asset by the file name the ThemeManager singleton
        // supplies.
        ImageService is = new ImageService();
        
        this.buttonNormalBackground = is.getDrawableImage(context, ThemeManager.getInstance().getButtonNormal());
        this.buttonPushedBackground = is.getDrawableImage(context, ThemeManager.getInstance().getButtonPressed());
        this.buttonCloseBackground = is.getDrawableImage(context, ThemeManager.getInstance().getCloseButton());
        
        inactiveColor = ThemeManager.getInstance().getColor(ThemeManager.INACTIVE_BUTTON_TEXT_COLOR);
        activeColor = ThemeManager.getInstance().getColor(ThemeManager.ACTIVE_BUTTON_TEXT_COLOR);
        
        // Resolves all three sizes in one call for the device's size class and density; this must
        // happen before setViewsLayouts().
        ScreenDependendSize.setScreensizes(screenSize, closeSize, buttonWidth, titleHorizontalMargins);
    }
    
    private void createViews(Context context)
    {
        this.title = new ScrollingTextView(context);
        this.closeButton = new ImageView(context);
        this.rewards  = new Button(context);
        this.history = new Button(context);
        
        this.title.setId(ID_TITLE);
        this.closeButton.setId(ID_CLOSE);
        this.rewards.setId(ID_REWARDS);
        this.history.setId(ID_HISTORY);
        
        // Add order only sets drawing order; positions come from the RelativeLayout rules set in
        // setViewsLayouts().
        this.addView(this.closeButton);
        this.addView(this.title);
        this.addView(this.rewards);
        this.addView(this.history);
    }
    
    private void setViewsLayouts()
    {
        // The close image is a closeSize.size square pinned to the left edge and vertically
        // centred; its 3 px left margin is a fixed pixel value that is not density scaled.
        LayoutParams layoutParams = new LayoutParams(this.closeSize.size, this.closeSize.size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(3, 0, 0, 0);
        this.closeButton.setLayoutParams(layoutParams);
        
        // The title stretches between the close image and Rewards; RelativeLayout resolves
        // ID_REWARDS at layout time, so it can be referenced before rewards gets its own
        // parameters.
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, ID_CLOSE);
        layoutParams.addRule(RelativeLayout.LEFT_OF, ID_REWARDS);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(this.titleHorizontalMargins.size, 0, this.titleHorizontalMargins.size, 0);
        this.title.setLayoutParams(layoutParams);
        
        // History is anchored to the right edge so Rewards can sit to its left; both are
        // buttonWidth.size wide and fill the bar's height less 3 px top and bottom margins.
        layoutParams = new LayoutParams(this.buttonWidth.size, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(3, 3, 0, 3);
        this.history.setLayoutParams(layoutParams);

        layoutParams = new LayoutParams(this.buttonWidth.size, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, ID_HISTORY);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(3, 3, 0, 3);
        this.rewards.setLayoutParams(layoutParams);
    }
    
    @SuppressWarnings("deprecation")
	private void setViewsProperties(Context context)
    {
        // close button
        this.closeButton.setImageDrawable(this.buttonCloseBackground);
        this.closeButton.setPadding(3, 0, 3, 0);
        
        // rewards button
        this.rewards.setBackgroundDrawable(this.buttonNormalBackground);
        // Both buttons start with the normal background and inactive text color until
        // setRewardsSelected() or setHistorySelected() is called.
        this.rewards.setPadding(2, 2, 4, 2);
        this.rewards.setText("Rewards");
        this.rewards.setTypeface(Typeface.DEFAULT);
        this.rewards.setTextSize(13f);
        this.rewards.setTextColor(this.inactiveColor);
        
        // history button
        this.history.setBackgroundDrawable(this.buttonNormalBackground);
        this.history.setPadding(2, 2, 4, 2);
        this.history.setText("History");
        this.history.setTypeface(Typeface.DEFAULT);
        this.history.setTextSize(13f);
        this.history.setTextColor(this.inactiveColor);
               
        // title
        this.title.setText(PublisherSharedDataManager.getApplicationName());
        // The title text is read from PublisherSharedDataManager once at build time; setTitle()
        // can replace it later.
        this.title.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.TITLE_COLOR));
        
        // top bar background
        // Always uses the landscape high-resolution header, whatever the orientation or density.
        this.setBackgroundDrawable(new ImageService().getDrawableImage(context, ThemeManager.getInstance().getTopBarLandscapeHighResolution()));
    }
    
    @SuppressWarnings("deprecation")
	public void release() {
		// Any exception during teardown is logged and swallowed, so release() never throws to its
		// caller.
		try {
			if (this.closeButton != null) {
				closeButton.setImageBitmap(null);
				closeButton = null;
			}
			
			if (this.rewards != null) {
				this.rewards.setBackgroundDrawable(null);
				this.rewards = null;
			}
			
			if (this.history != null) {
				this.history.setBackgroundDrawable(null);
				this.history = null;
			}
			
			// After clearing the child backgrounds and its own, the bar drops its drawable
			// references and removes all children.
			this.setBackgroundDrawable(null);

			this.buttonNormalBackground = null;
			this.buttonPushedBackground = null;
			this.buttonCloseBackground  = null;

			this.removeAllViews();
		} catch (Exception e) {
			Log.d("OfferwallTopBar: Unexpected exception caught while releasing.");
			e.printStackTrace();
		}
	}
    
    public void setTitle(String title)
    {
    	if(this.title != null) {
    		this.title.setText(title);
    	}
    }
    
	/**
	 * Hides both buttons with GONE, so they take no space; viewButton() reverses this. Either call
	 * skips a button that release() has nulled.
	 */
	public void hideButton() {
		if(this.rewards != null) {
			this.rewards.setVisibility(View.GONE);
		}
		if(this.history != null) {
			this.history.setVisibility(View.GONE);
		}
	}

	public void viewButton() {
		if(this.rewards != null) {
			this.rewards.setVisibility(View.VISIBLE);
		}
		if(this.history != null) {
			this.history.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * A listener set after release() is silently dropped. Because setOnClickListener makes a view
     * clickable again, attach listeners before calling setRewardsSelected() or
     * setHistorySelected().
     */
    public void setHistoryListener(OnClickListener onHistoryClicked)
    {
    	if(this.history != null) {
    		this.history.setOnClickListener(onHistoryClicked);
    	}
    }
    
    public void setRewardsListener(OnClickListener onRewardsClicked)
    {
    	if(this.rewards != null) {
    		this.rewards.setOnClickListener(onRewardsClicked);
    	}
    }

    public void setCloseListener(OnClickListener onCloseClicked)
    {
    	if(this.closeButton != null) {
    		this.closeButton.setOnClickListener(onCloseClicked);
    	}
    }

    /**
     * Marks Rewards as current: pushed background, active text color, and not clickable, so
     * tapping it again does nothing. History returns to the normal look and becomes clickable.
     */
    @SuppressWarnings("deprecation")
	public void setRewardsSelected()
    {
        if(this.rewards != null) {
    		this.rewards.setBackgroundDrawable(this.buttonPushedBackground);
    		this.rewards.setTextColor(this.activeColor);
    		this.rewards.setClickable(false);
        }
        
        if(this.history != null) {
    		this.history.setBackgroundDrawable(this.buttonNormalBackground);
    		this.history.setTextColor(this.inactiveColor);
    		this.history.setClickable(true);
        }
    }
    
    /**
     * Mirror of setRewardsSelected(): History takes the pushed look and stops taking clicks, while
     * Rewards returns to normal.
     */
    @SuppressWarnings("deprecation")
	public void setHistorySelected()
    {
    	if(this.rewards != null) {
    		this.rewards.setBackgroundDrawable(this.buttonNormalBackground);
    		this.rewards.setTextColor(this.inactiveColor);
    		this.rewards.setClickable(true);
    	}
    	
    	if(this.history != null) {
    		this.history.setBackgroundDrawable(this.buttonPushedBackground);
    		this.history.setTextColor(this.activeColor);
    		this.history.setClickable(false);
    	}
    }
}
