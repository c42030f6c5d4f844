/*
 * Untitled dialog that shows a fixed notice about device identifiers with a tappable link, and
 * reports the close button to its caller. The listener is called before dismiss, so the caller
 * reacts while the dialog is still showing.
 */
package com.ellabex.eyesonscreenprank.activities;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ellabex.eyesonscreenprank.R;

public class PolicyDialog extends Dialog {
    /**
     * Supplied by the caller and called with no null check when close is tapped, so it must not be
     * null.
     */
    private final OnDialogClickListener dialogListener;

    public PolicyDialog(Context context, OnDialogClickListener listener) {
        super(context);

        dialogListener = listener;

        // A window feature must be requested before content is set; Android throws if
        // setContentView comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_policy);

        final TextView title = (TextView) findViewById(R.id.title);
        title.setText("Cookies");
        final TextView message = (TextView) findViewById(R.id.message);
        message.setText(Html.fromHtml("We use device identifiers to personalise content, ads and analyse our traffic. <a href=\"http://www.google.com/intl/en/policies/privacy/partners/\">More details</a>"));
        // Without this movement method the anchor from the HTML is drawn but does not respond to
        // taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        final Button close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogListener.onDialogImageRunClick();
                dismiss();
            }
        });
    }

    public interface OnDialogClickListener {
        public void onDialogImageRunClick();
    }
}
