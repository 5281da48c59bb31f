/*
 * Builds a vertically scrolling list of offer rows from the offers held by OfferManager, with an
 * optional load-more button at the end. loadOffersFromOfferManager walks the OfferManager by index
 * and calls addOffer for each offer. addOffer wraps an OfferwallRow in an OfferRow and attaches a
 * click handler that looks the offer up again when clicked. That handler uses OfferClickManager's
 * disable/enable gate and either opens a description activity or saves the click to the server
 * behind a progress dialog. Only the constructor taking a DeviceScreenSize runs init, which sizes
 * the dimensions and creates the inner LinearLayout that every other method adds to or clears.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.interfaces.IOfferContainer;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

public class OfferwallOfferList extends ScrollView implements IOfferContainer{
	
	/**
	 * Loaded once in init and set as the background of the top separator in every OfferRow and
	 * LoadMore; release sets it to null.
	 */
	private Drawable separator = null;
	/**
	 * Holds every row, because a ScrollView takes a single direct child.
	 */
	private LinearLayout layout= null;
	private DeviceScreenSize screenSize=null;
	

	/**
	 * The load-more view currently appended, or null when there is none; removeLoadMore, clear and
	 * release all reset it.
	 */
	private LoadMore loadMore = null;
	
	/**
	 * Non-null only while a dialog is open, so at most one progress dialog exists at a time.
	 */
	private ProgressDialog progressDialog=null;

	private int COLOR_LAYOUT = Color.WHITE;
	public static int ID_SEPARATOR = 10000;
	public static int ID_ROW = 10001;
	public static int ID_LIST = 10002;

	/**
	 * Each ScreenDependendSize holds four candidate values, and setScreensizes in init stores the
	 * one for the device in its size field.
	 */
	private ScreenDependendSize rowHeight = new ScreenDependendSize(60,80,80,80);
	
	private ScreenDependendSize loadMoreHeight = new ScreenDependendSize(30,35,40,45);
	private ScreenDependendSize loadMoreWidth = new ScreenDependendSize(100,110,125,140);
	
	public OfferwallOfferList(Context context, DeviceScreenSize screenSize) {
		super(context);
		this.screenSize = screenSize;
		init(context, screenSize);
	}

	public OfferwallOfferList(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public OfferwallOfferList(Context context, AttributeSet set) {
        super(context, set);
    }

    public OfferwallOfferList(Context context) {
        super(context);
    }
    
    private void init(Context context, DeviceScreenSize screenSize) {
    	// Must run before any row is built, since OfferRow and LoadMore read these size fields and
    	// the separator.
    	ScreenDependendSize.setScreensizes(screenSize, rowHeight, loadMoreHeight, loadMoreWidth);
    	separator =  new ImageService().getDrawableImage(context, "line.png");
    	layout = new LinearLayout(context);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	layout.setId(ID_LIST);
    	setBackgroundColor(COLOR_LAYOUT); 
    	addView(layout);
    }
    
    /**
     * The offer is read once here for display, so index must be a valid OfferManager position when
     * this is called. With rowHeight.size of 80, the first row gets height 77 and each later row
     * gets 80.
     */
    public void addOffer(int index, boolean isFirst) {
    	OfferBasic offerBasic = OfferManager.getInstance().get(index);
    	
    	OfferRow row = new OfferRow(getContext());  
    	LayoutParams params; 
    	
    	//first item shows no separator, so it is 3 pixels shorter
    	if (isFirst) {
    		// The sep field is reachable here because OfferRow is an inner class of this list.
    		row.sep.setVisibility(View.GONE);
    		params = new LayoutParams(LayoutParams.FILL_PARENT, rowHeight.size - 3);
    	} else {
    		params = new LayoutParams(LayoutParams.FILL_PARENT, rowHeight.size);
    	}

    	
         row.setLayoutParams(params);
         layout.addView(row);
    
         row.setData(offerBasic);
        
         // The tag stores the OfferManager index, so the click looks the offer up again at click
         // time. It gives up, with clicks enabled again, if the index no longer maps to an offer.
         row.setTag(index);                 
         row.setClickable(true);
         row.setOnClickListener(new View.OnClickListener() {
             // Runs on the listener instance; the OfferClickManager gate makes repeated taps
             // return early while one click is handled.
             public synchronized void onClick (View v) {
            	 if(OfferClickManager.isClickDisabled()) {
         			return;
         		}
         		// In this method the gate is re-enabled only on the null-offer path and the
         		// description path.
         		OfferClickManager.disableClick();
         		
             	//Remember the selected offer
        		 
                int index = (Integer) v.getTag();
         		OfferBasic offerBasic = OfferManager.getInstance().get(index);
         		if(offerBasic == null) {
         			OfferClickManager.enableClick();
         			return;
         		}
         		OfferManager.getInstance().setSelectedOffer(offerBasic);
         		
         		// Copies the currently selected currency index onto the offer before it is passed
         		// on.
         		offerBasic.setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());
         		// A message that is null, empty or only whitespace counts as absent, so that offer
         		// takes the server-save path.
         		if(offerBasic.getFullConversionActionMessage() != null && offerBasic.getFullConversionActionMessage().trim().length() > 0) {
         			new ActivityManager().startOfferDescriptionActivity(getContext(), offerBasic);
         			OfferClickManager.enableClick();
         		} else {
         			// The dialog is shown before the request starts, so the completion callback
         			// has a dialog to dismiss.
         			showProgressDialog();
         			ServerRequestManager.getInstance().saveOfferClick(getContext(), offerBasic, new OnTaskCompletedListener() {
         				
         				@Override
         				public void onTaskCompleted(String result) {
         					dismissProgressDialog();	
         				}
         			});
         		}
         		// Runs after either branch has been started, including the server path whose
         		// request may still be pending.
         		OfferwallLayout.fireOnCloseOfferwallListener();
         		
            }
        });
    	
    }
    
	/**
	 * Appends after the rows already in the list, so call it after the last addOffer to keep the
	 * button at the bottom.
	 */
	public void addLoadMore(android.view.View.OnClickListener onLoadMore) {

		loadMore = new LoadMore(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0,0,0,5);
		loadMore.setLayoutParams(params);
		loadMore.setOnClickListener(onLoadMore);
		layout.addView(loadMore);
	}
    
	/**
	 * Does nothing when no load-more view is present.
	 */
	public void removeLoadMore() {

		if(loadMore != null) {
			loadMore.release();
			loadMore.setOnClickListener(null);
			layout.removeView(loadMore);
			loadMore = null;
			
		}
	}
	
	
	
    /**
     * Stacks the shared separator image above an OfferwallRow. As an inner class, it reads the
     * outer screenSize and separator.
     */
    public class OfferRow extends RelativeLayout {
       private OfferwallRow row=null;
       private ImageView sep=null;
       
        public OfferRow(Context context) { 
            super(context); 
            
            createControls(context);
            setViews();
        } 
    
         
        private void createControls(Context context) {
 			row = new OfferwallRow(getContext(), screenSize);

 			sep = new ImageView(context);
 			
 			row.setId(ID_ROW);
 			sep.setId(ID_SEPARATOR);
 			
 			addView(sep);
			addView(row);
         } 

		 
       
         private void setViews() {
     		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
     		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
     		// This 3-pixel bottom margin is the space that addOffer subtracts from the first row's
     		// height.
     		params.setMargins(0, 0, 0, 3);
     		sep.setLayoutParams(params);
     		sep.setBackgroundDrawable(separator);
     		
     		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
     		// Positions the offer row under the separator by id; when the separator is GONE, the
     		// row aligns to the top.
     		params.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
     		row.setLayoutParams(params);
     	}
         
        public void setData(OfferBasic offer) {
        	row.setOfferData(offer);
        }
        
        public void release() {
   			if(sep != null) {
   				sep.setBackgroundDrawable(null);
   			}
   			if(row != null) {
   				row.release();
   			}
   			
   			removeAllViews();
   		}
        
        
        
    }
    
    
    /**
     * Same separator on top, with a centered button image below whose size comes from
     * loadMoreWidth and loadMoreHeight.
     */
    public class LoadMore extends RelativeLayout {


		private ImageView row=null;
         	private ImageView sep=null;
          
           public LoadMore(Context context) { 
               super(context); 
               
               createControls(context);
               setViews();
           } 
       
            
           private void createControls(Context context) {
    			row = new ImageView(context);

    			sep = new ImageView(context);
    
    			// Uses the same ids as OfferRow; they only need to be unique within this
    			// RelativeLayout for the BELOW rule.
    			row.setId(ID_ROW);
    			sep.setId(ID_SEPARATOR);
    			
    			addView(sep);
    			addView(row);
            } 

    		 
          
            private void setViews() {
        		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		params.setMargins(0, 0, 0, 3);
        		sep.setLayoutParams(params);
        		sep.setBackgroundDrawable(separator);

        		params = new LayoutParams(loadMoreWidth.size, loadMoreHeight.size);
        		params.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
        		params.addRule(RelativeLayout.CENTER_HORIZONTAL);		
        		
        		row.setLayoutParams(params);
                row.setImageDrawable(new ImageService().getDrawableImage(getContext(), "load_more_btn.png"));
                
        	}
            
           public void release() {
      			if(sep != null) {
      				sep.setBackgroundDrawable(null);
      			}
      			if(row != null) {
      				
      				row.setImageDrawable(null);
      			}
      			
      			removeAllViews();
      		}          
           
           
       }


	@Override
	public void showInGrid(boolean isVisible) {
		// Dummy method		
	}


	@Override
	public boolean isGridView() {
		return false;
	}


	@Override
	public void scrollToOffer(int offerIndex) {
			
	}


	/**
	 * Unlike clear, also detaches the inner layout and drops the separator. Any exception is
	 * logged and not rethrown.
	 */
	public void release() {
		
		try {
			separator = null;
	    	
			// Listeners are removed and children released before removeAllViews, so no released
			// row can still receive clicks.
			for(int i=0 ; i< layout.getChildCount() ; i++) {
		    	View child = layout.getChildAt(i);
					    		
		    	if(child instanceof OfferRow) {
		    		OfferRow row = (OfferRow) child;
		    		row.setOnClickListener(null);
		    		row.release();
		    								
				} else if(child instanceof LoadMore) {
		    		LoadMore row = (LoadMore) child;
					row.setOnClickListener(null);
					row.release();
					loadMore = null;
			    	
				}
	    	}

			layout.removeAllViews();
			removeView(layout);
		} catch (Exception e) {
			Log.d("OfferwallOfferList: Unexpected exception caught while releasing.");
			e.printStackTrace();
		}
   	

	}


	/**
	 * Releases every row and the load-more view but keeps the inner layout attached, so
	 * loadOffersFromOfferManager can fill the list again.
	 */
	public void clear() {
		for(int i=0 ; i< layout.getChildCount() ; i++) {
		    	View child = layout.getChildAt(i);
		    	
		    	
			    		
		    	if(child instanceof OfferRow) {
		    		OfferRow row = (OfferRow) child;
	    			row.setOnClickListener(null);
	    			row.release();
	    								
				} else if(child instanceof LoadMore) {
		    		LoadMore row = (LoadMore) child;
					row.setOnClickListener(null);
					row.release();
					loadMore = null;
			    	
				}
	    	}


		layout.removeAllViews();
	}


	@Override
	public int getOffersPerScreen(int widthPixels, int heightPixels) {

		// Returns 10 whatever width and height are passed.
		return 10;
		
	}
	
	public void showProgressDialog()
	{
		if(progressDialog==null)
			progressDialog = DialogManager.getInstance().showProgressDialog(getContext());
	}
	
	public void dismissProgressDialog()
	{
		if(progressDialog!=null)
		{
			progressDialog.dismiss();
			// Reset so the next showProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}


	@Override
	public void loadOffersFromOfferManager(OnClickListener loadMoreListener) {
	     try {
	    	 if(OfferManager.getInstance().size() > 0) {
	    		 boolean first = true;
	 	    	 for (int i=0; i<  OfferManager.getInstance().size(); i++) {
	 	    		 addOffer(i, first);
	 	    		
	 	    		first = false;
	 	         }
	 	    	 if(OfferManager.getInstance().hasMore()) {
  	    			addLoadMore(loadMoreListener);
	 	    	 } 
	         }
	    	 
	     } catch(Exception e) {
	    	 Log.e("Exception caught while loading offers in the offerwall", e);
	     }		
	}
}
