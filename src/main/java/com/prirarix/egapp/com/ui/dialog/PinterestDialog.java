/*
 * Builds a dialog from the dialog_pinterest layout: the constructor looks up the title view,
 * content container and both buttons once, and the setters fill them afterwards. setMessage wraps
 * a string in a TextView and passes it to setContent. Both button setters share setButton and pass
 * the DialogInterface constant for their button, so one listener can tell which button was
 * clicked.
 */
package com.prirarix.egapp.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prirarix.egapp.com.R;

/**
 * A dialog with a title, a content view and up to two buttons; a button shows only once it is set.
 */
public class PinterestDialog extends Dialog {

	private TextView titleView;
	private ViewGroup contentContainer;
	private Button positiveButton;
	private Button negativeButton;

	public PinterestDialog(Context context) {
		super(context);
		// Android rejects a window feature requested after content is set, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pinterest);
		titleView = findViewById(R.id.title_tv);
		contentContainer = findViewById(R.id.content_container);
		positiveButton = findViewById(R.id.positive_bt);
		negativeButton = findViewById(R.id.negative_bt);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	public void setMessage(String message) {
		TextView messageView = new TextView(getContext());
		messageView.setText(message);
		setContent(messageView);
	}

	public void setContent(View view) {
		// Clearing first keeps a single child in the container, so a second setMessage or
		// setContent replaces the earlier content instead of stacking under it.
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	public void setPositiveButton(int textId, OnClickListener listener) {
		setButton(positiveButton, textId, listener, BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textId, OnClickListener listener) {
		setButton(negativeButton, textId, listener, BUTTON_NEGATIVE);
	}

	/** A click calls the listener with (this dialog, which); a null listener just dismisses. */
	private void setButton(Button button, int textId, final OnClickListener listener, final int which) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE as passed by the setter; the
					// listener decides whether to dismiss, since only the null branch does.
					listener.onClick(PinterestDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
