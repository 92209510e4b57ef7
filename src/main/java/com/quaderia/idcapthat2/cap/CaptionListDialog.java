/*
 * Dialog fragment that lists the strings from its "captions" argument and reports the tapped one
 * to the activity it is attached to. Row taps go to CaptionItemClickListener and the Cancel button
 * to CaptionCancelClickListener.
 */
package com.quaderia.idcapthat2.cap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.flurry.android.FlurryAgent;

public class CaptionListDialog extends DialogFragment {

	/**
	 * -1 means nothing has been chosen; it is set by the two click listeners.
	 */
	int selectedIndex = -1;
	String[] captions = null;

	/**
	 * Stays null unless the attached activity implements CaptionListener; a tap then only updates
	 * selectedIndex.
	 */
	CaptionListener listener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Read from the arguments on every creation, so the list survives recreation of the
		// fragment.
		this.captions = getArguments().getStringArray("captions");

		// Create the dialog builder with the list of captions
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Pick a caption")
			.setItems(captions, new CaptionItemClickListener(this));

		builder.setNegativeButton("Cancel", new CaptionCancelClickListener(this));
		return builder.create();
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof CaptionListener)
		{
			this.listener = (CaptionListener) activity;
		}
	}

	@Override
	public void  onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		FlurryAgent.logEvent("CapListCancel");
	}
}
