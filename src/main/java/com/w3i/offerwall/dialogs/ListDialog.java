/*
 * Puts a ListView into the dialog body, backed by an inner BaseAdapter that holds icon-and-text
 * pairs. addItem appends to the adapter, and it tells the list to refresh only once the dialog has
 * been shown. Rows are ListRow views built in code, and getView finds the icon and text inside
 * each row by fixed ids.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Subclass of CustomDialog that shows a list of items with optional icons.
 *
 */
public class ListDialog extends CustomDialog {
	
    private CustomAdapter adapter = null;

    /**
     * Kept separately because the non-static ListRow reads it when getView builds rows, long after
     * the constructor has run.
     */
    private Context context = null;

    private ListView list = null;

    public static final int ID_LIST_ITEM = 10000;

    public static final int ID_LIST_ITEM_ICON = 10001;

    public static final int ID_LIST_ITEM_TEXT = 10002;

    public ListDialog(final Context context) {
        super(context);
        this.context = context;
        createList(context);
    }

    private void createList(final Context context) {
        list = new ListView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        list.setLayoutParams(params);

        adapter = new CustomAdapter();
        list.setAdapter(adapter);
        setBody(list);
    }

    /**
     * Returns this same instance, typed as the base dialog.
     */
    public CustomDialog getDialog() {
        return this;
    }

    public class ListRow extends LinearLayout {

        /**
         * Builds a horizontal row with an icon on the left. The text view has weight 1 and fills
         * the rest of the width.
         */
        public ListRow() {
            super(context);
            setLayoutParams();
            createIcon();
            createText();
        }

        private void setLayoutParams() {
            setPadding(0, 10, 0, 10);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setId(ID_LIST_ITEM);

        }

        private void createIcon() {
            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            icon.setLayoutParams(params);
            icon.setId(ID_LIST_ITEM_ICON);
            addView(icon);

        }

        private void createText() {
            TextView text = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f);
            text.setLayoutParams(params);
            text.setId(ID_LIST_ITEM_TEXT);
            addView(text);
        }
    }

    public void addItem(Drawable icon, String text) {
        adapter.add(new CustomAdapterItem(icon, text));
        // Before show(), the item is only appended. The list reads the adapter's count when it
        // first lays out.
        if (isVisible()) {
            adapter.notifyDataSetChanged();
        }
    }

    private class CustomAdapterItem {
        private Drawable icon = null;

        private String text = null;

        public CustomAdapterItem(Drawable icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }

    private class CustomAdapter extends BaseAdapter {
        private ArrayList<CustomAdapterItem> items = null;

        public CustomAdapter() {
            items = new ArrayList<CustomAdapterItem>();
        }

        public int getCount() {
            return items.size();
        }

        public void add(CustomAdapterItem item) {
            items.add(item);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // A recycled row from the ListView is reused as it is. Only a null convertView causes
            // a new ListRow to be built.
            if (row == null) {
                row = new ListRow();
            }

            CustomAdapterItem item = items.get(position);
            TextView text = (TextView) row.findViewById(ID_LIST_ITEM_TEXT);
            ImageView icon = (ImageView) row.findViewById(ID_LIST_ITEM_ICON);

            // The icon's visibility is set on every call, so a recycled row never keeps a stale
            // icon state. A null icon uses GONE, which lets the text start at the left edge.
            if (item.icon != null) {
                icon.setImageDrawable(item.icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (item.text != null) {
                text.setText(item.text);
            }

            return row;
        }

        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * Returns the position boxed as an Integer, not the item itself. getItemId likewise
         * returns the position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

    }

}
