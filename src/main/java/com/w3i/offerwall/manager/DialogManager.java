/*
 * Builds and shows the offer wall's dialogs: the rate or upgrade message, the no-network prompt, a
 * progress spinner, server messages and violations, and the two featured offer dialogs. Two static
 * fields track the current featured offer and network dialogs, so a new one first closes the old
 * one and release() can close both. When the context is an Activity, each show method adds a
 * hidden zero-size view to it whose detachment dismisses the dialog, so the dialog closes along
 * with the activity's window. Offer button taps go through OfferClickManager, which disables
 * clicks while one is handled and enables them again afterwards. Most show methods log any
 * exception and return null rather than throw.
 */
package com.w3i.offerwall.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.w3i.common.Log;
import com.w3i.common.Message;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Violation;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.dialogs.MessageDialog;
import com.w3i.offerwall.maap.MAAPFeaturedOfferResponseData;
import com.w3i.offerwall.maap.MAAPManager;

import java.util.List;

/**
 * The instance methods keep no state of their own; the only tracked dialogs sit in static fields
 * shared by all callers.
 */
public class DialogManager {

	// =============================================================================
	// Private Members
	// =============================================================================
	private static DialogManager instance = null;

	/**
	 * Set only by showFeaturedOfferDialog. It is cleared by its dismiss listener or by
	 * dismissFeaturedOfferDialog, so non-null means a featured offer dialog may still be on
	 * screen.
	 */
	private static Dialog featuredOfferDialog = null;
	/**
	 * Set only by showNoNetrowkConnectivityDialog and cleared in the same two ways as
	 * featuredOfferDialog.
	 */
	private static Dialog networkConnectionDialog = null;

	/**
	 * Protected constructor. Will be used as a singleton.
	 */
	protected DialogManager()
	{
		//Left empty. To be used as singleton.
	}

	/**
	 * Returns the DialogManager singleton instance.
	 * 
	 * @return Instance of the DialogManager
	 */
	public static synchronized DialogManager getInstance() {
		// Lazy creation under the class lock, so concurrent first calls still get a single
		// instance.
		if (instance == null)
		{
			instance = new DialogManager();
		}
		return instance;
	}
	
	/**
	 * Closes both tracked dialogs and drops the instance, so the next getInstance() builds a new
	 * one. Dialogs from the other show methods are not tracked and stay open.
	 */
	public static void release()
	{
		dismissFeaturedOfferDialog();
		dismissNetworkConnectionDialog();
		
		instance = null;
	}
	
	/**
	 * Can be called when nothing is shown. Nulling the field right away means a second call does
	 * nothing.
	 */
	private static void dismissNetworkConnectionDialog()
	{
		if(networkConnectionDialog != null)
		{
			networkConnectionDialog.dismiss();
			networkConnectionDialog = null;
		}
	}
	
	private static void dismissFeaturedOfferDialog()
	{
		if(featuredOfferDialog != null)
		{
			featuredOfferDialog.dismiss();
			featuredOfferDialog = null;
		}
	}

	/**
	 * The dialog is not tracked, so release() does not close it. The caller's listener is the only
	 * button action attached here.
	 */
	public Dialog showRateUpgradeDialog(Context context, String title, String message, String buttonText, OnClickListener listener)
	{
		final MessageDialog dialog = new MessageDialog(context);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtonText(buttonText);
		dialog.setOnButtonClickListener(listener);

		if (context instanceof Activity)
		{
			final Activity activity = (Activity) context; 
			dialog.setOwnerActivity(activity);
			
			// addContentView must run on the UI thread. runOnUiThread runs the block at once when
			// already on it, and otherwise posts it.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					View v = new View(activity) {
						@Override
						protected void onDetachedFromWindow() {
							dialog.dismiss();
						}
					};
					// GONE with 0x0 layout params means the helper view takes no space. Its only
					// job is the detach hook.
					v.setVisibility(View.GONE);
					activity.addContentView(v, new LayoutParams(0, 0));
					
				}});
		}

		dialog.show();

		return dialog;
	}


	/**
	 * Returns null when the context is null or when any step throws. In both cases the reason is
	 * logged.
	 */
	public Dialog showNoNetrowkConnectivityDialog(final Context context)
	{
		try
		{
			if(context == null)
			{
				Log.d("DialogManager: showNoNetworkConnectivityDialog - No context set.");
				return null;
			}
			
			// Closes any earlier network dialog first, so at most one is tracked at a time.
			DialogManager.dismissNetworkConnectionDialog();

			// getDrawableImage returns null if the asset cannot be opened, so the dialog may get a
			// null icon.
			Drawable alertIcon = (new ImageService()).getDrawableImage(context, "w3i_logo.png");

			final MessageDialog dialog = new MessageDialog(context);
			DialogManager.networkConnectionDialog = dialog;

			dialog.setTitle("W3i Mobile Solutions");
			dialog.setMessage("No Network Connectivity");
			dialog.setButtonText("Connect");
			dialog.setDialogIcon(alertIcon);
			// Clears the static reference on every dismissal path, including the back key and the
			// detach hook, while it still points at this dialog.
			dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					// Dismiss listeners can run after a newer dialog was stored in the field. The
					// identity test keeps that newer reference from being cleared by an older
					// dialog's dismissal.
					if (networkConnectionDialog == dialog) {
						networkConnectionDialog = null;
					}
				}
			});
			dialog.setOnButtonClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent wifiIntent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
					// Needed because the context may not be an Activity, and starting an activity
					// from a non-Activity context requires a new task.
					wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(wifiIntent); 
					// Uses the static helper rather than dialog.dismiss(), so the tracked field is
					// cleared at once as well.
					dismissNetworkConnectionDialog();
				}
			});

			if (context instanceof Activity)
			{
				final Activity activity = (Activity) context; 
				dialog.setOwnerActivity(activity);
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						View v = new View(activity) {
							@Override
							protected void onDetachedFromWindow() {
								dialog.dismiss();
							}
						};
						v.setVisibility(View.GONE);
						activity.addContentView(v, new LayoutParams(0, 0));
						
					}});
			}
			
			dialog.show();

			return dialog;

		}
		catch(Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showNoNetrowkConnectivityDialog().",e);
			return null;
		}
	}


	/**
	 * The spinner is untracked and has no button, so the caller must dismiss the returned dialog.
	 * A null context gives null.
	 */
	public ProgressDialog showProgressDialog(Context context)
	{
		try
		{
			if(context == null)
			{
				Log.e("DialogManager.showProgressDialog() - No context set");
				return null;
			}
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage("Loading, please wait...");
			dialog.show();
			
			if (context instanceof Activity)
			{
				final Activity activity = (Activity) context; 
				dialog.setOwnerActivity(activity);
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						View v = new View(activity) {
							@Override
							protected void onDetachedFromWindow() {
								dialog.dismiss();
							}
						};
						v.setVisibility(View.GONE);
						activity.addContentView(v, new LayoutParams(0, 0));
						
					}});
			}
			
			return dialog;
		}
		catch(Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showProgressDialog().", e);
			return null;
		}
	}

	/**
	 * Returns null for a null parent, for two empty lists, or when the text cannot be built. Null
	 * lists throw inside the try and also give null.
	 */
	public Dialog showMessagesDialog(Context parent, List<Message> messages, List<Violation> violations)
	{

		try
		{
			if(parent == null)
			{
				Log.d("DialogManager.showMessageDialog: No parent context set");
				return null;
			}

			if(messages.size() + violations.size() <= 0)
			{
				Log.d("No messages or violations to display");
				return null;
			}

			DialogTextHolder dialogText = this.createDialogStrings(messages, violations);
			if(dialogText == null)
			{
				return null;
			}

			// Both lists are emptied only after the text was built, so a failed build leaves the
			// caller's lists intact. On success the caller's lists come back empty.
			messages.clear();

			violations.clear();

			final MessageDialog dialog = new MessageDialog(parent);
			dialog.setTitle(dialogText.getTitle());
			dialog.setMessage(dialogText.getBody());
			dialog.setButtonText("Ok");
			dialog.setOnButtonClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();					
				}
			});
			
			if (parent instanceof Activity)
			{
				final Activity activity = (Activity) parent; 
				dialog.setOwnerActivity(activity);
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						View v = new View(activity) {
							@Override
							protected void onDetachedFromWindow() {
								dialog.dismiss();
							}
						};
						v.setVisibility(View.GONE);
						activity.addContentView(v, new LayoutParams(0, 0));
						
					}});
			}
			
			dialog.show();

			return dialog;
		}
		catch(Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showMessagesDialog().",e);
			return null;
		}
	}
 

	/**
	 * A null featuredOfferData throws on the next access and is caught, returning null like a null
	 * context.
	 */
	public Dialog showFeaturedOfferDialog(final Context context, final GetFeaturedOfferResponseData featuredOfferData)
	{
		try
		{
			if(context == null)
			{
				Log.e("DialogManager.showFeaturedOfferDialog() - No context set");
				return null;
			}
			
			final OfferFull offer = featuredOfferData.getOfferFull();

			final FeaturedOfferDialog dialog = new FeaturedOfferDialog(context); 
			
			// Tracked so release() can dismiss it; an earlier one is closed first.
			DialogManager.dismissFeaturedOfferDialog();
			DialogManager.featuredOfferDialog = dialog;
			
			// The offer is marked as selected as soon as the dialog is built, before any tap.
			final OfferManager offerManager = OfferManager.getInstance();
			offerManager.setSelectedOffer(offer);

			//Setup dialog text			
			dialog.setTitle(featuredOfferData.getMessageBoxTitle());			

			//Set offer term text with offer full data
			dialog.setOffer(offer);			

			dialog.setOfferDescription(featuredOfferData.getMessageBoxDescription());
			
			//Setup dialog on dismiss listener
			dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					//Clear the static reference to the dismissed dialog
					if (DialogManager.featuredOfferDialog == dialog) {
						DialogManager.featuredOfferDialog = null;
					}
				}
			});
			
			//Setup dialog listener
			dialog.setOnButtonClickListener(new OnClickListener() {
				public void onClick(View v) {
					//Ignore the click while offer clicks are disabled
					if(OfferClickManager.isClickDisabled())
					{
						return;
					}

					// The shared click steps run first, and only then is the dialog dismissed,
					// which fires the listener that clears featuredOfferDialog.
					onFeaturedOfferClick(context, offer);

					dialog.dismiss();
				}
			});
			
			
			if (context instanceof Activity)
			{
				final Activity activity = (Activity) context; 
				dialog.setOwnerActivity(activity);
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						View v = new View(activity) {
							@Override
							protected void onDetachedFromWindow() {
								dialog.dismiss();
							}
						};
						v.setVisibility(View.GONE);
						activity.addContentView(v, new LayoutParams(0, 0));
						
					}});
			}

			dialog.show();

			return dialog;
		}
		catch(Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showFeaturedOfferDialog().", e);
			return null;
		}
		
	}

	/**
	 * The steps of a tap on the featured offer dialog's button, also taken for a tap on the featured
	 * offer banner (BannerManager). The caller has checked that offer clicks are enabled.
	 */
	static void onFeaturedOfferClick(Context context, OfferBasic offer)
	{
		//Disable further offer clicks while this one is handled
		OfferClickManager.disableClick();

		// Selected again because another offer may have been selected since the dialog or
		// banner was filled.
		OfferManager.getInstance().setSelectedOffer(offer);
		// Example: a conversion message of "   " trims to length 0 and takes the server branch.
		// Any non-blank text opens the description activity instead.
		offer.selectDefaultCurrency();

		if (offer.getFullConversionActionMessage() == null || offer.getFullConversionActionMessage().trim().length() <= 0)
		{
			// Clicks are enabled again once the saved click's answer has been handled, or the request failed.
			(ServerRequestManager.getInstance()).saveOfferClick(context, offer, new OnTaskCompletedListener()
			{
				public void onTaskCompleted(String message)
				{
					// Runs once the saved click's request completes, so further taps stay ignored
					// until then.
					OfferClickManager.enableClick();
				}
			});
		}
		else
		{
			// This branch does no network work, so clicks are enabled again right away.
			ActivityManager activityManager = new ActivityManager();
			activityManager.startOfferDescriptionActivity(context, offer);

			OfferClickManager.enableClick();
		}
	}

	/**
	 * Unlike showFeaturedOfferDialog, this dialog is not stored in featuredOfferDialog and has no
	 * owner activity set. The hidden view is added directly, not through runOnUiThread, so this
	 * method must be called on the UI thread.
	 */
	public Dialog showMAAPFeaturedOfferDialog(final Context context, final MAAPFeaturedOfferResponseData featuredOfferData)
	{
		try
		{
			if(context == null)
			{
				Log.e("DialogManager.showMAAPFeaturedOfferDialog() - No context set");
				return null;
			}

			final OfferFull offer = featuredOfferData.getOfferFull();

			final FeaturedOfferDialog dialog = new FeaturedOfferDialog(context); 

			//Setup dialog text			
			dialog.setTitle(featuredOfferData.getMessageBoxTitle());			

			//Set offer term text with offer full data
			dialog.setOffer(offer);			

			dialog.setOfferDescription(featuredOfferData.getMessageBoxDescription());

			//Setup dialog listener
			dialog.setOnButtonClickListener(new OnClickListener() {
				public void onClick(View v) {
					//Ignore the click while offer clicks are disabled
					if(OfferClickManager.isClickDisabled())
					{
						return;
					}

					//Disable further offer clicks while this one is handled
					OfferClickManager.disableClick();

					// Uses the same blank or missing conversion message test as
					// onFeaturedOfferClick. Here the save request takes no completion listener.
					if (offer.getFullConversionActionMessage() == null || offer.getFullConversionActionMessage().trim().length() <= 0)
					{
						(ServerRequestManager.getInstance()).maapSaveOfferClick(context, offer);
					}
					else
					{
						// Only the description branch records the offer with MAAPManager.
						MAAPManager.setFeaturedOffer(offer);
						
						ActivityManager activityManager = new ActivityManager();
						activityManager.startOfferDescriptionActivity(context, offer);

						OfferClickManager.enableClick();
					}
					
					dialog.dismiss();

					// Reached on both branches, so clicks are enabled again before the handler
					// returns.
					OfferClickManager.enableClick();
				}
			});

			if (context instanceof Activity)
			{
				final Activity activity = (Activity) context; 
				
				View v = new View(activity) {
					@Override
					protected void onDetachedFromWindow() {
						dialog.dismiss();
						super.onDetachedFromWindow();
					}
				};
				v.setVisibility(View.GONE);
				activity.addContentView(v, new LayoutParams(0, 0));
			}

			dialog.show();

			return dialog;
		}
		catch(Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showFeaturedOfferDialog().", e);
			return null;
		}

	}
	
	/**
	 * Builds a title and body, or returns null when both lists are empty or an exception is
	 * caught. With one item, the body is that item's text and the title is its name or entity.
	 * With more items, each message adds "name\ntext\n\n" and each violation adds
	 * "entity\nmessage\n\n", and the title is the application name. Example: one message and one
	 * violation give "N\nT\n\nE\nM" after the trim below.
	 */
	protected DialogTextHolder createDialogStrings(List<Message> messages, List<Violation> violations)
	{
		try
		{
			int msgCount = messages.size();
			int vioCount = violations.size();

			if(msgCount + vioCount <= 0)
			{
				return null;
			}

			StringBuilder dialogBody = new StringBuilder();
			String dialogTitle = null;

			DialogTextHolder dialogText = new DialogTextHolder();

			//If there is more than one text line to process
			if(msgCount + vioCount > 1)
			{
				//Traverse all messages and get their text
				if(msgCount > 0)
				{
					for(Message message: messages)
					{
						dialogBody.append(message.getDisplayName());
						dialogBody.append("\n");
						dialogBody.append(message.getDisplayText());
						dialogBody.append("\n\n");

						Log.d("Response Message -> " + "Reference Name: " + message.getReferenceName() + " Display Name: " + message.getDisplayName() + "Display Text" + message.getDisplayText());
					}
				}

				//Traverse all violations and get their text
				if(vioCount > 0)
				{
					for(Violation violation: violations)
					{
						dialogBody.append(violation.getEntity());
						dialogBody.append("\n");
						dialogBody.append(violation.getMessage());
						dialogBody.append("\n\n");

						Log.d("Response Violation -> " + "Entity: " + violation.getEntity() + " Message: " + violation.getMessage());
					}

					// Removes the two newlines after the last violation. This runs only when at
					// least one violation was appended.
					dialogBody.delete(dialogBody.length()-2, dialogBody.length());
				}
			}			
			else
			{
				//Only one message or violation
				if(msgCount == 1)
				{
					//The single message text is the dialog text
					dialogBody.append(messages.get(0).getDisplayText());					
				}
				else
				{
					// The total here is exactly 1, so with msgCount not 1 this test always holds.
					if (vioCount == 1)
					{
						//The single violation message is the dialog text
						dialogBody.append(violations.get(0).getMessage());
					}					
				}
			}

			//If there is only one dialog displaying a message, just display the dialog title from the original
			//message or violation
			if(msgCount+vioCount == 1)
			{
				if(msgCount == 1)
				{
					dialogTitle = messages.get(0).getDisplayName();
				}
				else
				{
					// Reached only with msgCount 0 and vioCount 1.
					dialogTitle  = violations.get(0).getEntity();
				}
			}
			else
			{
				//If there are more than one message or violation, display the application name as message title
				dialogTitle = PublisherSharedDataManager.getApplicationName();
			}

			dialogText.setBody(dialogBody.toString());
			dialogText.setTitle(dialogTitle);

			return dialogText;
		}
		catch (Exception ex)
		{
			Log.e("DialogManager: Unexpected exception caught in createDialogStrings().",ex);
			return null;
		}
	}

	/**
	 * Inner, non-static class, so each holder needs an enclosing DialogManager instance.
	 */
	public class DialogTextHolder
	{
		String title = null;
		String body = null; 

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBody() {
			return body;
		}
		public void setBody(String body) {
			this.body = body;
		}



		/**
		 * Two holders are equal when both title and body match, and two nulls count as a match.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj == null)
			{
				return false;
			}

			if(obj instanceof DialogTextHolder)
			{
				DialogTextHolder otherDialog = (DialogTextHolder)obj;

				if(this.title != null)
				{
					if(!this.title.equals(otherDialog.title))
					{
						return false;
					}
				}
				else
				{
					if(otherDialog.title != null)
					{
						return false;
					}
				}

				if(this.body != null)
				{
					if(!this.body.equals(otherDialog.body))
					{
						return false;
					}
				}
				else
				{
					if(otherDialog.body != null)
					{
						return false;
					}
				}

				return true;
			}
			else
			{
				return false;
			}
		}
	}


}
