/*
 * Builds a bottom-menu dialog with camera, photo and cancel rows and reports which row was tapped.
 * The Builder keeps a context and an optional listener. create() inflates the menu layout into a
 * dialog using the dialog_bottom_v2 style and links each row's click to the listener with that
 * row's item-type constant. It then returns the dialog without showing it. The listener field is
 * read at click time, so a listener set on the same Builder after create() still receives taps.
 * Nothing here dismisses the dialog on a click, so that is left to the caller or listener.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.privirio.floatingcloudsdk.R;

public class BottomMenuDialog extends Dialog {

    /**
     * Values passed to OnTouchListener.onTouch, one per menu row; for example, tapping item_photo
     * delivers 1.
     */
    public static final int ITEM_TYPE_CAMERA = 0;
    public static final int ITEM_TYPE_PHOTO = 1;
    public static final int ITEM_TYPE_CANCEL = 2;

    public BottomMenuDialog(Context context) {
        super(context);
    }

    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;//标题
        private BottomMenuDialog.Builder.OnTouchListener onTouchListener;

        public Builder(Context context) {
            this.context = context;
        }

        public BottomMenuDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BottomMenuDialog dialog = new BottomMenuDialog(context, R.style.dialog_bottom_v2);
            // With a null parent, the root view's XML layout_* attributes are not applied.
            View layout = inflater.inflate(R.layout.dialog_bottom_menu, null);

            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);

            layout.findViewById(R.id.item_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap is ignored rather than throwing.
                    if (onTouchListener != null) {
                        onTouchListener.onTouch(ITEM_TYPE_CAMERA);
                    }
                }
            });

            layout.findViewById(R.id.item_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTouchListener != null) {
                        onTouchListener.onTouch(ITEM_TYPE_PHOTO);
                    }
                }
            });

            layout.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTouchListener != null) {
                        onTouchListener.onTouch(ITEM_TYPE_CANCEL);
                    }
                }
            });

            return dialog;
        }


        public String getText() {
            return title;
        }


        /**
         * Set the Dialog title from String
         */


        public void setText(String title) {
            this.title = title;
        }


        /**
         * Returns this so the listener can be chained before create().
         */
        public Builder setOnTouchListener(BottomMenuDialog.Builder.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
            return this;
        }

        /**
         * Receives ITEM_TYPE_CAMERA, ITEM_TYPE_PHOTO or ITEM_TYPE_CANCEL.
         */
        public interface OnTouchListener {
            void onTouch(int itemType);
        }
    }

}
