/*
 * Shows an AlertDialog set up through a Builder or a constructor: a title, an optional message,
 * and either a plain list of items or a custom or default layout with positive and negative
 * buttons. onCreateDialog inflates the layout, lets an optional ContentBinder fill it, and then
 * applies the message. Each click is passed to an optional OnClickListener together with the
 * inflated view and the caller's Bundle. Empty titles and button labels are replaced with defaults
 * in the constructor, and a layout of zero or below is replaced when the dialog is built.
 */
package com.ixsafen.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixsafen.R;

import java.util.List;

/**
 * A dialog set up from fields passed to the constructor. These fields are not saved into the
 * fragment arguments, so a dialog the framework makes again (after a rotation or a restore) shows
 * the defaults.
 */
public class BasicDialogFragment extends DialogFragment {
    /**
     * May be null, in which case clicks only close the dialog.
     */
    protected OnClickListener onClickListener;
    protected ContentBinder contentBinder;
    /**
     * Not read by this class; handed back unchanged as the data argument of every listener call.
     */
    protected Bundle args;
    protected String title;
    private String message;
    protected String positiveButtonLabel;
    protected String negativeButtonLabel;
    private String[] items;
    protected int layout;

    /**
     * Fields left unset stay null or 0, and the fragment constructor turns those into defaults.
     */
    public static class Builder {
        private ContentBinder contentBinder;
        private String title;
        private OnClickListener onClickListener;
        private Bundle args;
        private String message;
        private List<String> items;
        private String positiveButtonLabel;
        private String negativeButtonLabel;
        private int layout;

        public Builder setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder setContentBinder(ContentBinder bind) {
            this.contentBinder = bind;
            return this;
        }

        public Builder setLayout(int id) {
            this.layout = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        /**
         * A null list stays null, which later selects the button-and-view mode instead of the list
         * mode.
         */
        public String[] getItems() {
            if (items == null) return null;
            String[] arrItems = new String[items.size()];
            return items.toArray(arrItems);
        }

        public Builder setPositiveButtonLabel(String label) {
            this.positiveButtonLabel = label;
            return this;
        }

        public Builder setNegativeButtonLabel(String label) {
            this.negativeButtonLabel = label;
            return this;
        }

        public Builder setArgs(Bundle args) {
            this.args = args;
            return this;
        }

        public BasicDialogFragment build() {
            return new BasicDialogFragment(onClickListener, contentBinder, layout, title, positiveButtonLabel, negativeButtonLabel, message, args, getItems());
        }
    }

    /**
     * The constructor the framework calls when it makes the fragment again.
     */
    public BasicDialogFragment() {
        // With every value null, the dialog ends up titled "Info" with buttons "OK" and "Cancel"
        // and the default layout.
        this(null, null, 0, null, null, null, null, null, null);
    }

    public BasicDialogFragment(OnClickListener onClickListener,
                               ContentBinder contentBinder,
                               int layout,
                               String title,
                               String positiveButtonLabel,
                               String negativeButtonLabel,
                               String message,
                               Bundle args,
                               String[] items) {
        this.onClickListener = onClickListener;
        this.contentBinder = contentBinder;
        this.layout = layout;
        // Null and "" both count as empty, so either one gives the title "Info".
        if (TextUtils.isEmpty(title)) title = "Info";
        this.title = title;
        this.message = message;
        this.positiveButtonLabel = TextUtils.isEmpty(positiveButtonLabel)
                ? "OK" : positiveButtonLabel;
        this.negativeButtonLabel = TextUtils.isEmpty(negativeButtonLabel)
                ? "Cancel" : negativeButtonLabel;
        this.args = args;
        this.items = items;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Example: a layout of 0 (never set on the Builder) becomes basic_dialog_default. The
        // result is written back to the field, so later calls see the resolved id.
        layout = layout <= 0 ? R.layout.basic_dialog_default : layout;
        // Inflated with no parent, because AlertDialog attaches the view itself.
        final View view = inflater.inflate(layout, null);
        // The binder runs before the message is applied, so a non-empty message overwrites any
        // text the binder put into R.id.message.
        if (contentBinder != null) {
            contentBinder.bind(view);
        }
        // A custom layout may have no R.id.message view. The message is then skipped silently, and
        // it is also skipped when empty.
        TextView messageTextView = (TextView)view.findViewById(R.id.message);
        if (messageTextView != null && !TextUtils.isEmpty(message)) messageTextView.setText(message);
        builder.setTitle(title);
        // List mode: the inflated view is not shown and there are no buttons. A tap calls
        // okClicked with which set to the tapped item's index.
        if (items != null) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onClickListener != null) {
                        onClickListener.okClicked(dialog, which, view, args);
                    }
                }
            });
        } else {
            // Button mode shows the inflated view. which carries the standard button constant.
            builder.setView(view)
                    .setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onClickListener != null) {
                                onClickListener.okClicked(dialog, which, view, args);
                            }
                        }
                    })
                    .setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,  int which) {
                            if (onClickListener != null) {
                                // The negative button is the only path that reaches cancelClicked.
                                onClickListener.cancelClicked(dialog, which, view, args);
                            }
                        }
                    });
        }

        return builder.create();
    }

    public interface OnClickListener {
        void okClicked(DialogInterface dialog, int which, View viewContent, Bundle data);
        void cancelClicked(DialogInterface dialog, int which, View viewContent, Bundle data);
    }

    public interface ContentBinder {
        void bind(View view);
    }
}
