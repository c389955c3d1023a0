package com.gartevo.simple_settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.widgets.KTextView;

/**
 * Fragment that displays view for offering a new source
 */
public class OfferSourceFragment extends CoreFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText emailInput;
    private EditText sourceNameInput;
    private TextView emptySourceError;
    private TextView invalidEmailError;

    private InputMethodManager inputMethodManager;

    public static OfferSourceFragment newInstance() {
        return new OfferSourceFragment();
    }

    /**
     * Callbacks when view has been successfully created
     * @param v - top view in hierarchy
     * @param inflater - inflater which created that view
     * @param container - own container where view added
     * @param savedInstanceState - saved state bundle
     */
	@Override
	protected void onCreateView(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept as a field so onEditorAction can hide the keyboard without another lookup; cleared
		// in onDestroy.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        sourceNameInput = (EditText) v.findViewById(ResourcesUtils.getResourceId(getActivity(), "id", "source_name"));
        emailInput      = (EditText) v.findViewById(ResourcesUtils.getResourceId(getActivity(), "id", "email"));
        // The fields are typed TextView but the views are cast to KTextView, so the layout must
        // use that widget for both error labels.
        emptySourceError = (KTextView) v.findViewById(ResourcesUtils.getResourceId(getActivity(), "id", "empty_source"));
        invalidEmailError = (KTextView) v.findViewById(ResourcesUtils.getResourceId(getActivity(), "id", "invalid_email"));
        sourceNameInput.setOnEditorActionListener(this);
        emailInput.setOnEditorActionListener(this);
        v.findViewById(ResourcesUtils.getResourceId(getActivity(), "id", "suggest_button")).setOnClickListener(this);
	}

    /**
     * Callbacks when an editor action has been performed in our views
     * @param v - view where action has been performed
     * @param actionId - id of the action
     * @param event - key event that triggered the action, may be null
     * @return always false and reject consuming event
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key event hides the keyboard; IME actions arrive with a null event and are
        // left alone.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Returning false lets the default editor action still run after the keyboard is hidden.
        return false;
    }

    /**
     * Callbacks when the suggest button is clicked
     * @param v - button that was clicked by user
     */
    @Override
    public void onClick(View v) {
        // Both errors are hidden first so that only the error for the current check stays visible.
        emptySourceError.setVisibility(View.INVISIBLE);
        invalidEmailError.setVisibility(View.INVISIBLE);
        String sourceName = sourceNameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        // The name is trimmed above, so a name of only spaces counts as empty.
        if (sourceName.equals("")) {
            // Source name field is not valid
            emptySourceError.setVisibility(View.VISIBLE);
            // Only the first failing field is marked, because the name check runs before the email
            // check.
            sourceNameInput.setSelected(true);
        } else if (!AndroidUtils.isValidEmail(email) && !email.equals("")) {
            // E-mail field is not valid
            invalidEmailError.setVisibility(View.VISIBLE);
            // An empty email is accepted; only a non-empty, malformed address is rejected.
            emailInput.setSelected(true);
        } else {
            ((SettingsActivity) getActivity()).replaceFragment(ThanksFragment.newInstance(sourceName, email), false);
        }
    }

    /**
     * Callbacks before view will be destroyed. Responsible for cleaning all listeners and view values, for avoid memory leak.
     */
    @Override
    public void onDestroyView() {
        // The null checks keep a second call, or a call after the view was never created, from
        // throwing.
        if (emailInput != null) {
            emailInput.setOnEditorActionListener(null);
            emailInput = null;
        }

        if (sourceNameInput != null) {
            sourceNameInput.setOnEditorActionListener(null);
            sourceNameInput = null;
        }

        emptySourceError = null;
        invalidEmailError = null;

        // The fields are cleared before the parent callback, so no listener outlives the view.
        super.onDestroyView();
    }

    /**
     * Callbacks before object will be destroyed. Responsible for clean all pointers to java objects
     */
    @Override
    public void onDestroy() {
        inputMethodManager = null;
        super.onDestroy();
    }
}
