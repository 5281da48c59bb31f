/*
 * Builds the footer strip of the offer wall: a "Powered by" label on the left, an underlined
 * Privacy link and a help icon on the right, over a background image. Only the constructor that
 * takes a DeviceScreenSize fills the bar, and it must call init, setupScreenParams, createViews,
 * setupLayouts and setupViews in that order. The order matters because layout rules read resolved
 * sizes and child ids set by the earlier steps. Both click handlers check connectivity first and
 * show the no-connectivity dialog when offline. release() undoes the wiring.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.util.SupportMailData;

public class OfferwallBottomBar extends RelativeLayout{

	/**
	 * These stay null until createViews runs. release() sets privacy and questionMark back to
	 * null, so nothing may touch them after release.
	 */
	private TextView poweredBy = null, privacy = null;
	private ImageView questionMark = null;
	private Drawable questionMarkDrawable = null, backgroundDrawable = null;
	private SpannableString  privacyContent = null;
	private final int  privacyTextColor = Color.WHITE;

	/**
	 * setupLayouts uses these ids as anchors for RelativeLayout rules, so they must stay distinct
	 * from each other within this bar.
	 */
	public static final int ID_POWERED_BY =			2501;
	public static final int ID_PRIVACY =			2503;
	public static final int ID_QUESTION_MARK =		2504;

	/**
	 * Each ScreenDependendSize holds four candidate values. setScreensizes picks one into its size
	 * field for the current screen, and setupLayouts reads that field.
	 */
	private ScreenDependendSize questionMarkSize = new ScreenDependendSize(30, 30, 30, 30);
	private ScreenDependendSize horizontalPadding = new ScreenDependendSize(5, 5, 10, 10);
		 	
	public OfferwallBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public OfferwallBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	/**
	 * The constructors without a DeviceScreenSize only call super and add no children. release()
	 * copes with that because it null-checks each child.
	 */
	public OfferwallBottomBar(Context context) {
		super(context);
		
	}

	/**
	 * init and setupScreenParams must come before setupLayouts and setupViews, which use the
	 * loaded drawables and resolved sizes. createViews must come before setupLayouts so the
	 * id-based rules can find their anchors.
	 */
	public OfferwallBottomBar(Context context, DeviceScreenSize screenSize) {
		super(context);
		init();
		setupScreenParams(screenSize);
		createViews(context);
		setupLayouts();
		setupViews();
	}
	
	/**
	 * Loads both images by asset file name through ImageService. They are only applied later, in
	 * setupViews.
	 */
	private void init(){
		// Resolve drawables
		this.questionMarkDrawable = new ImageService().getDrawableImage(this.getContext(), "help_btn.png");
		this.backgroundDrawable = new ImageService().getDrawableImage(this.getContext(), "powered_by_BG.png");
	}
	
	
	/**
	 * Passes both sizes so setScreensizes can set each one's size field for this screen.
	 */
	private void setupScreenParams(DeviceScreenSize screenSize){
		ScreenDependendSize.setScreensizes(screenSize, questionMarkSize, horizontalPadding);
	}
	
	/**
	 * Ids are assigned here, before setupLayouts, because the privacy label's LEFT_OF and
	 * ALIGN_BASELINE rules refer to the other two views by id.
	 */
	private void createViews(Context context){
		// Powered by View & Privacy View
		this.poweredBy = new TextView(context);
		this.privacy = new TextView(context);
		this.questionMark = new ImageView(context);
		
		// Set Ids
		this.poweredBy.setId(ID_POWERED_BY);
		this.privacy.setId(ID_PRIVACY);
		this.questionMark.setId(ID_QUESTION_MARK);
		
		// add Views
		this.addView(this.poweredBy);
		this.addView(this.privacy);
		this.addView(this.questionMark);		
	}
	
	/**
	 * Each of the three edge gaps equals horizontalPadding.size. For example, if it resolves to
	 * 10, "Powered by" sits 10px from the left edge, the help icon 10px from the right edge, and
	 * Privacy 10px left of the icon.
	 */
	private void setupLayouts(){
		// ---------------------------------
		// Powered By View
		// rule: align parent left, center vertical
		// --------------------------------------------------------------
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(horizontalPadding.size, 0, 0, 0);
		this.poweredBy.setLayoutParams(params);
		
		// ---------------------------------
		// Question Mark 
		// rule: align parent right, center vertical
		// ----------------------------------------------
		params = new LayoutParams(questionMarkSize.size, questionMarkSize.size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, horizontalPadding.size, 0);
		this.questionMark.setLayoutParams(params);
		
		// ---------------------------------
		// Privacy
		// rule: left of the question mark,
		// baseline aligned with powered by
		// ----------------------------------------------
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Privacy is aligned to the baseline of "Powered by" rather than centred, so both texts
		// sit on one line even though their font sizes differ.
		params.addRule(RelativeLayout.LEFT_OF, ID_QUESTION_MARK);
		params.addRule(RelativeLayout.ALIGN_BASELINE, ID_POWERED_BY);
		params.setMargins(0, 0, horizontalPadding.size, 0);
		this.privacy.setLayoutParams(params);
	}
	
	private void setupViews(){
		// -----------------------------------
		// Powered By View
		// ----------------------------------------------
		// Build the HTML Content.
		StringBuilder poweredByString = new StringBuilder("<font size=\"13\" color=\"#ffffff\">Powered by</font>");		
		poweredByString.append("<b><font size=\"14\" color=\"#ffffff\"> Sample Corp</font></b>");
		
		this.poweredBy.setText(Html.fromHtml(poweredByString.toString()));
		// -----------------------------------
		// Privacy
		// ----------------------------------------------
		this.privacy.setTextColor(privacyTextColor);
		this.privacyContent = new SpannableString("Privacy");
		// The underline covers the whole word, from 0 to its length, so the label looks like a
		// link.
		this.privacyContent.setSpan(new UnderlineSpan(), 0, privacyContent.length(), 0);
		this.privacy.setText(privacyContent);
		// TextView.setTextSize(float) takes scaled sp units, so the 11 follows the user's
		// font-scale setting.
		this.privacy.setTextSize(11);
	
		this.privacy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception, such as startActivity finding no app that handles the view
				// intent, is caught and logged so the click cannot crash the host activity.
				try {
					NetworkConnectionManager connectionManager = NetworkConnectionManager.getInstance(v.getContext());
					if(!connectionManager.isConnected()){
						Log.e("Internet Connection Status: No Internet Connection");
						DialogManager.getInstance().showNoNetrowkConnectivityDialog(OfferwallBottomBar.this.getContext());
					} else{					
						// Opens the privacy page in whichever app handles ACTION_VIEW for that
						// address.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://api.offerwall.example/AfppApi/PrivacyPolicy.aspx?PlatformType=2"));
						OfferwallBottomBar.this.getContext().startActivity(intent);
					}
				} 
				catch(Exception e){
					Log.e("OfferwallBottomBar: Unexpected exception caught when the user clicked on Privacy",e);
				}
			}
		});
		
		// -----------------------------------
		// Question Mark
		// ----------------------------------------------
		this.questionMark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					NetworkConnectionManager manager = NetworkConnectionManager.getInstance(v.getContext());
					if (!manager.isConnected()){
						DialogManager.getInstance().showNoNetrowkConnectivityDialog(OfferwallBottomBar.this.getContext());
					}
					else{
						// Online, a confirmation dialog with a logo is shown. The chosen button's
						// index is routed to the listener below.
						CustomAlertDialog dialog = new CustomAlertDialog(OfferwallBottomBar.this.getContext(), "Reward Questions", "This email request will be sent to Sample Corp rewards program team.", "Cancel", "Continue",
								new ImageService().getDrawableImage(getContext(), "w3i_logo.png"),
								new OnDialogButtonClick() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// BUTTON_NEGATIVE starts the support email through
										// SupportMailData. Any other button only dismisses the
										// dialog.
										switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											new SupportMailData().sendEmail(OfferwallBottomBar.this.getContext());
											break;

										default:
											dialog.dismiss();
											break;
										}
										
									}

									
								});
						dialog.show();
					}
				}
				catch(Exception e){
					Log.e("OfferwallBottomBar: Unexpected exception caught when the user tried to Send Support Mail.", e);
				}
			}
		});
		
		this.questionMark.setImageDrawable(this.questionMarkDrawable);

		// -----------------------------------
		// Background
		// ----------------------------------------------
		this.setBackgroundDrawable(backgroundDrawable);
	}
	
	/**
	 * Clears text, listeners and drawables so the anonymous listeners, which hold this bar, and
	 * the images can be freed. Failures are logged at debug level and swallowed.
	 */
	public void release() {
		
		try{
			if(this.privacy != null){
				this.privacy.setText(null);
				this.privacy.setOnClickListener(null);
				this.privacy = null;
			}
			if(this.questionMark != null){
				this.questionMark.setOnClickListener(null);
				this.questionMark.setImageDrawable(null);
				this.questionMark = null;
			}
	
			// Detach Background
			this.setBackgroundDrawable(null);
			
			// Release Bitmaps
			backgroundDrawable = null;
			questionMarkDrawable = null;
			this.setBackgroundDrawable(null);
		
			// Detaches all children from this bar.
			this.removeAllViews();
		}
		catch(Exception e){
			Log.d("OfferwallBottomBar: Unexpected exception caught while releasing.");
			e.printStackTrace();
		}
	}
}
