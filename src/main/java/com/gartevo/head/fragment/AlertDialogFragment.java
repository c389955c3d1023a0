/*
 * Shows one of three fixed alert dialogs. The choice is an integer that newInstance stores in the
 * fragment arguments and onCreateDialog reads back. Each variant is built by createDialog with a
 * themed style and one positive button, which notifies an optional onButtonListener before
 * dismissing the dialog. The listener is a plain field set through setButtonListener, not part of
 * the arguments Bundle, so a fragment recreated by the framework starts with no listener.
 */
package com.gartevo.head.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.gartevo.core.U;
import com.gartevo.head.R;

public class AlertDialogFragment extends DialogFragment {
    onButtonListener listener;

    /**
     * The value goes under the key that onCreateDialog switches on: 0 selects the
     * server-connection dialog, and 1 and 2 select the no-search-results and no-content dialogs.
     */
    public static AlertDialogFragment newInstance(int strId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", strId);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setButtonListener(onButtonListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        Log.d("Asdf", String.valueOf(getArguments().getInt("dialog_type")));
        // A value other than 0, 1 or 2 matches no case, and the null initial value is returned.
        switch (getArguments().getInt("dialog_type")) {
            case 0:
                // Type 0 looks its title and message up by name at runtime, while types 1 and 2
                // use compiled R ids.
                dialog = createDialog(U.Resources.getResourceId(getActivity(), "string", "connect_to_server_title"), U.Resources.getResourceId(getActivity(), "string", "connect_to_server_message"));
                break;
            case 1:
                dialog = createDialog(R.string.dialog_title, R.string.dialog_body_no__search__results);
                break;
            case 2:
                dialog = createDialog(R.string.dialog_title, R.string.dialog_body_no__content);
                break;
        }
        return dialog;
    }

    private Dialog createDialog(int titleId, int messageId) {
        // The dialog style and the close button label are also resolved by name at runtime.
        return new AlertDialog.Builder(getActivity(), U.Resources.getResourceId(getActivity(), "style", "CategoryDialog"))
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(U.Resources.getResourceId(getActivity(), "string", "category_close"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is optional; the dialog is dismissed whether or not
                                // one is set.
                                if (listener != null) {
                                    listener.onPositiveButtonClick();
                                }
                                dialog.dismiss();
                            }
                        })
                .create();
    }

    public interface onButtonListener {
        public void onPositiveButtonClick();
    }
}
