package com.quaderia.idcapthat2.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.image.ShareAppType;

// Dialog to warn users that they're about to lose the animation when sharing a gif.
public class GifLossDialog extends DialogFragment {
    
    /**
     * The activity is held so the OK listener can call performShare on it. When the system
     * recreates the dialog, it is the one the dialog is attached to.
     */
    SharingActivity activity;

    public GifLossDialog() {
    }

    public GifLossDialog(SharingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SharingActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must hold name, packageName, actName and appType, as put in
        // SharingActivity.onItemClick.
        String serviceName = getArguments().getString("name");
        String packageName = getArguments().getString("packageName");
        String activityName = getArguments().getString("actName");
        // The ordinal comes from onItemClick, so the enum order must match on both sides.
        ShareAppType appType = ShareAppType.values()[getArguments().getInt("appType")];

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(String.format(
                getResources().getString(R.string.sharing_notify_gif_loss_text), serviceName))
                .setTitle(R.string.sharing_notify_gif_loss_title)
                .setPositiveButton(R.string.sharing_notify_gif_loss_button_ok,
                    new GifLossOkListener(this, appType, packageName, activityName))
                .setNegativeButton(R.string.sharing_notify_gif_loss_button_cancel,
                    new GifLossCancelListener(this));

        return builder.create();
    }
}
