/*
 * Builds the dialog's whole view tree in code, as a vertical stack. At the top is a title bar
 * holding a title text and a close image. In the middle is a body container for caller content. At
 * the bottom is a bar of three buttons. Each view gets a fixed id so that CustomDialog can find it
 * with findViewById. The inner classes are non-static: they read the outer context field and
 * assign the outer title, close and button fields, which is where the getters get their values.
 * For this reason the context must be set before any of them is created.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.manager.ImageService;

public class CustomDialogLayout extends LinearLayout {

    /*
     *   100 Dialog
     *  1000 title bar
     *  1001   title
     *  1002   X - close
     *  2000 body
     *  3000 buttons bar
     *  3001   positive
     *  3002   neutral
     *  3003   negative
     */
    public final static int ID_DIALOG = 100;
    /**
     * These ids must stay distinct from each other and from the ids the subclasses use (10000 and
     * up in ListDialog, 20001 and up in MessageDialog), because lookups search the whole tree.
     */
    public final static int ID_STATUS_BAR = 1000;
    public final static int ID_TITLE = 1001;
    public final static int ID_CLOSE = 1002;
    public final static int ID_BODY = 2000;
    public final static int ID_BUTTONS = 3000;
    public final static int ID_BTN_POSITIVE = 3001;
    public final static int ID_BTN_NEUTRAL = 3002;
    public final static int ID_BTN_NEGATIVE = 3003;

    private StatusBar statusBar;

    private Body body;

    private ButtonsBar buttons;

    private Button positiveButton = null;

    private Button negativeButton = null;

    private Button neutralButton = null;
    
    private ImageView close = null;

    private TextView title = null;

    /**
     * Read by each inner view's constructor through super(context). It is cleared by destroy().
     */
    private Context context = null;

    public CustomDialogLayout(final Context context) {
        super(context);
        // Must be assigned before the three inner constructors below run, or each of them would
        // call super with a null context.
        this.context = context;
        statusBar = new StatusBar();
        body = new Body();
        buttons = new ButtonsBar();
        // The order of addView calls sets the top-to-bottom order: title bar, body, then buttons.
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setId(ID_DIALOG);
        addView(statusBar);
        addView(body);
        addView(buttons);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Only drops this class's context reference. Views that are already built keep their own.
     */
    public void destroy() {
        context = null;

    }

    /**
     * Inserts content for layout 
     * @param body content view
     */
    public void setBody(View body) {
        // Each call adds another child to the RelativeLayout body. Children added without layout
        // rules are all placed at its top-left corner.
        this.body.addView(body);
    }

    /**
     * Non-null once the constructor has returned, because ButtonsBar creates all three buttons.
     */
    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public Button getNeutralButton() {
        return neutralButton;
    }
    
    public ImageView getClose() {
        return close;
    }

    public TextView getTitle() {
        return title;
    }

    public class StatusBar extends LinearLayout {

        private StatusBar() {
            super(context);
            setLayoutParams();
            createTitle();
            createClose();
        }

        private void setLayoutParams() {
            // The outer weights are 0.1 for the title bar, 20 for the body and 0.1 for the button
            // bar. Any spare height is therefore split about 20/20.2, or roughly 99 percent, to
            // the body.
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 0.1f);
            setLayoutParams(lpp);
            setBackgroundDrawable(new ImageService().getDrawableImage(context,"header_bg.png"));
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // With a weight sum of 10, the title (weight 9) and the close image (weight 1) split
            // the row's spare width 90 to 10.
            setWeightSum(10.0f);
            setId(ID_STATUS_BAR);
            // Padding values here and below are raw pixels, not density-independent units.
            setPadding(15, 15, 15, 15);
        }

        private void createClose() {
            close = new ImageView(context);
            // The close image is 32 by 32 raw pixels, plus a share of spare width from its weight
            // of 1.
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(32, 32, 1.0f);
            close.setImageDrawable(new ImageService().getDrawableImage(context,"close_button.png"));
            close.setLayoutParams(lpp);
            close.setId(ID_CLOSE);
            addView(close);
        }

        private void createTitle() {
            title = new TextView(context);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 9.0f);
            title.setLayoutParams(lpp);
            title.setId(ID_TITLE);
            title.setTextSize(20);
            addView(title);
        }
    }

    public class Body extends RelativeLayout {

        private Body() {
            super(context);
            setLayoutParams();
        }

        private void setLayoutParams() {
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 20.0f);
            setLayoutParams(lpp);
            setPadding(10, 0, 10, 0);
            // A minimum height of 50 pixels keeps the body visible even when it has no content.
            setMinimumHeight(50);
            setGravity(Gravity.CENTER_VERTICAL);
            setId(CustomDialogLayout.ID_BODY);
        }
    }

    public class ButtonsBar extends LinearLayout {

        private ButtonsBar() {
             super(context);
             setLayoutParams();
             // The creation order sets the left-to-right order: negative, neutral, positive. Each
             // button has a weight of 1.0, so the visible ones share the width equally. For
             // example, with the neutral button GONE, the other two get half each.
             createNegativeButton();
             createNeutralButton();
             createPositiveButton();
        }

        private void setLayoutParams() {
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 0.1f);
            setLayoutParams(lpp);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(15, 5, 15, 5);
            setId(ID_BUTTONS);
        }

        private void createPositiveButton() {
            positiveButton = new Button(context);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 1.0f);
            positiveButton.setLayoutParams(lpp);
            positiveButton.setId(ID_BTN_POSITIVE);
            
            
            addView(positiveButton);
        }

        private void createNeutralButton() {
            neutralButton = new Button(context);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 1.0f);
            neutralButton.setLayoutParams(lpp);
            neutralButton.setId(ID_BTN_NEUTRAL);
            addView(neutralButton);
        }

        private void createNegativeButton() {
            negativeButton = new Button(context);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 1.0f);
            negativeButton.setLayoutParams(lpp);
            negativeButton.setId(ID_BTN_NEGATIVE);
            addView(negativeButton);
       }
    }
}
