/*
 * Hosts PinDialog in a DialogFragment, keeping the Target as a parcelable in the arguments bundle
 * under "target". onCreateDialog reads it back and builds the dialog through PinDialog.create, so
 * instances must come from newInstance to carry those arguments.
 */
package com.quaderia.sdk.internal.pindialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quaderia.sdk.internal.promo.model.properties.Target;

@TargetApi(11)
public class PinDialogFragment extends DialogFragment {

    public static PinDialogFragment newInstance(Target target) {
        PinDialogFragment result = new PinDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("target", target);
        result.setArguments(args);
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Target t = getArguments().getParcelable("target");
        return PinDialog.create(getActivity(), t);
    }
}
