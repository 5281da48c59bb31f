/*
 * Wraps a CustomDialogLayout in a Dialog that has no platform title bar, and keeps the title,
 * button texts and button listeners in fields. Before show(), the setters only store values.
 * show() sets the visible flag and pushes every stored value into the layout's views. After that,
 * each setter also updates its button at once. In the stored state, a null button text means that
 * button is hidden. onStop clears all listeners and empties the layout, so the same instance shows
 * no content if it is shown again.
 */
package com.w3i.offerwall.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base class for most dialogs used in the SDK. 
 * Covers base functions for displaying a customizable dialog.
 * 
 */
public class CustomDialog extends Dialog {
  
    private String titleText = null;

    private String positiveText = null;
    
    private String negativeText = null;
    
    private String neutralText = null;

    private View.OnClickListener positiveListener;

    private View.OnClickListener neutralListener;

    private View.OnClickListener negativeListener;

    /**
     * Set to true by show() and never set back to false in this class. It decides whether the
     * setters touch the button views immediately or only store values.
     */
    private boolean isVisible = false;

    private CustomDialogLayout layout = null;

    public CustomDialog(final Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new CustomDialogLayout(context);
        setContentView(layout);
        
        //setup click handler for close button
        ImageView close = layout.getClose();
        // Clicking the close image dismisses the dialog by default. Subclasses can replace this
        // handler through getLayout().
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPositiveButtonText(final String value,
            final View.OnClickListener listener) {
        positiveText = value;
        positiveListener = listener;
        // Before show(), only the fields change. show() applies them later, so a call here is not
        // lost.
        if (isVisible) {
            showHideButton(CustomDialogLayout.ID_BTN_POSITIVE, value, listener);
        }
    }

    public void setPositiveButtonText(final String value) {
        setPositiveButtonText(value, null);
    }    
    
    public void setNeutralButtonText(final String value,
            final View.OnClickListener listener) {
        neutralListener = listener;
        neutralText = value;

        if (isVisible) {
            showHideButton(CustomDialogLayout.ID_BTN_NEUTRAL, value, listener);
        }

    }

    public void setNegativeButtonText(final String value,
            final View.OnClickListener listener) {
        negativeListener = listener;
        negativeText = value;

        if (isVisible) {
            showHideButton(CustomDialogLayout.ID_BTN_NEGATIVE, value, listener);
        }
    }

    /**
     * Finds the button by its layout id. A null text hides the button with GONE, so it takes no
     * space in the bar. A non-null text shows it with the given listener. For example, with text
     * "OK" and a null listener, the button is visible but clicking it does nothing.
     */
    private void showHideButton(final int id, final String text,
            final View.OnClickListener listener) {
        //show/hide button here
        Button button = (Button) layout.findViewById(id);
        if (text == null) {
            //hide
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        } else {
            //show with given text and listener
            if (button != null) {
                button.setText(text);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(listener);
            }
        }
    }

    /**
     * Writes the title to the view right away and also stores it, so that show() can apply it
     * again.
     */
    public void setTitle(String value) {
        titleText = value;
        TextView title = layout.getTitle();
        title.setText(value);
    }
    
    /**
     * Inserts content of dialog 
     * @param body content view
     */
    public void setBody(View body) {
        layout.setBody(body);
    }

    /**
     * All three buttons and the title are synced from the stored fields before super.show(), so
     * the dialog first appears in its final state.
     */
    public void show() {
        isVisible = true;
        
        showHideButton(CustomDialogLayout.ID_BTN_POSITIVE, positiveText,  positiveListener);
        showHideButton(CustomDialogLayout.ID_BTN_NEUTRAL,  neutralText,   neutralListener);
        showHideButton(CustomDialogLayout.ID_BTN_NEGATIVE, negativeText,  negativeListener);
        
        TextView title = layout.getTitle();
        title.setText(titleText);
        
        super.show();
    }
    
    /**
     * Listeners are cleared both in the fields and on the button views, so no view still holds a
     * handler. Then the whole view tree is removed and the layout drops its context.
     */
    protected void onStop() {
        super.onStop();
        positiveListener = null;
        neutralListener =  null;
        negativeListener = null;
        
        layout.getPositiveButton().setOnClickListener(null);
        layout.getNeutralButton().setOnClickListener(null);
        layout.getNegativeButton().setOnClickListener(null);
        
        layout.removeAllViews();
        layout.destroy();
    }

    /**
     * Lets subclasses look up child views by the CustomDialogLayout ids.
     */
    protected ViewGroup getLayout() {
        return layout;
    }

    /**
     * @return the isVisible
     */
    public boolean isVisible() {
        return isVisible;
    }

}
