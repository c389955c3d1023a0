/*
 * Builds a small alert dialog with a title, a message and one positive button. AddCategoryFragment
 * shows it when the user taps the only checked category.
 */
package com.gartevo.head.fragment.category;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.gartevo.core.U;

public class AddCategoryDialogFragment extends DialogFragment {

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(),
				U.Resources.getResourceId(getActivity(), "style",
						"CategoryDialog"))
				.setTitle(
						U.Resources.getResourceId(getActivity(),
								"string", "add_categories_alert_title"))
				.setMessage(
						U.Resources.getResourceId(getActivity(),
								"string", "add_categories_alert_text"))
				.setPositiveButton(
						U.Resources.getResourceId(getActivity(),
								"string", "category_close"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Dismissing is the button's only effect. No result goes back to
								// the fragment that showed the dialog, so the tapped category
								// keeps its checked state.
								dialogInterface.dismiss();
							}
						}).create();
	}

}
