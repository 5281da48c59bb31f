/*
 * Shows a title, scrollable message text and a single button that dismisses the dialog by default.
 * The body is a ScrollView holding one TextView. The button's text and listener are kept in fields
 * here, and both setters pass the pair to setPositiveButtonText together. The close image and the
 * title icon are reached through the base layout by their ids.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3i.common.StringConstants;

public class MessageDialog extends CustomDialog {

    private ScrollView scroller = null;

    private TextView text = null;

    public static final int ID_SCROLLER = 20001;

    public static final int ID_TEXTVIEW = 20002;

    /**
     * The default button label comes from StringConstants and can be replaced with setButtonText.
     */
    private String buttonText = StringConstants.MESSAGE_DIALOG_BUTTON_TEXT;

    private View.OnClickListener buttonListener = null;

    public MessageDialog(Context context) {
        // Leaves the title and message null, to be set later with the setters.
        this(context, null, null);
    }

    public MessageDialog(Context context, String title, String message) {
        super(context);
        // The scroll view must exist before createControls, which adds the text view into it.
        createScrollView(context);
        createControls(context);
        setButtons();

        setTitle(title);
        text.setText(message);

    }

    protected void setButtons() {
        // Storing the default dismiss listener in buttonListener means a later setButtonText keeps
        // the dismiss behavior.
        setPositiveButtonText(buttonText, buttonListener = new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void createScrollView(final Context context) {
        scroller = new ScrollView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        scroller.setLayoutParams(params);
        setBody(scroller);
    }

    protected void createControls(Context context) {
        text = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        text.setLayoutParams(params);
        scroller.addView(text);
    }

    public void setText(String value) {
        this.text.setText(value);
    }

    public void setMessage(String value) {
        setText(value);
    }

    /**
     * Text and listener are kept here, so either setter (also after show()) keeps the other.
     */
    public void setButtonText(String value) {
        buttonText = value;
        setPositiveButtonText(buttonText, buttonListener);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        setPositiveButtonText(buttonText, buttonListener);
    }

    /**
     * Replaces the close (X) handler, which dismisses by default.
     */
    public void setOnCloseListener(View.OnClickListener listener) {
        // Looks up the close image by its id and overwrites the dismiss handler that CustomDialog
        // installed.
        getLayout().findViewById(CustomDialogLayout.ID_CLOSE).setOnClickListener(listener);
    }

    /**
     * Draws the icon to the left of the title text. A null icon removes any icon set before.
     */
    public void setDialogIcon(Drawable icon) {
        ((TextView) getLayout().findViewById(CustomDialogLayout.ID_TITLE)).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
}
