package com.quaderia.idcapthat2.cap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaderia.idcapthat2.R;

/**
 * Dialog for typing a caption by hand. It reads and writes the caption through the activity passed
 * to its constructor, or, when the system recreates it, the one it is attached to.
 */
public class CaptionEditDialog extends DialogFragment
{
	CapActivity activity;

	public CaptionEditDialog()
	{
	}

	public CaptionEditDialog(CapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (CapActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Asks for the soft keyboard to be shown as soon as the dialog opens.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Field to edit the current caption.
			EditText editField = new EditText(getActivity());
			editField.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			editField.setHint(getString(R.string.cap_edit_hint));
			editField.setText("");
			// getCaption() blocks until the setup task has finished, so the field starts from the
			// caption that is actually shown.
			editField.append(activity.getCaption());

			// Create the ok/cancel dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.cap_edit_title)
				.setView(editField)
				.setPositiveButton(getString(R.string.cap_edit_ok), new CaptionEditOkListener(this, editField))
				.setNegativeButton(getString(R.string.cap_edit_cancel), null);

			return builder.create();
		}

}
