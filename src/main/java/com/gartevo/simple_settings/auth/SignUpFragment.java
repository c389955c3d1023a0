/*
 * Email sign-up screen. Send becomes pressable once name, password and a well-formed email are all
 * non-empty, and a press passes the three values to AuthUtils.signUp. Success does nothing here,
 * and a failure message is toasted only if the fragment is still attached.
 */
package com.gartevo.simple_settings.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.users.auth.AuthUtils;

public class SignUpFragment extends BaseAuthFragment {

    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "f_signup"), null);
        setupViews(view);
        // The values are read at click time, after validation has enabled the button.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getName();
                String email = getEmail();
                String password = getPassword();
                AuthUtils.signUp(getActivity(), name, email, password, new AuthUtils.OnAuthCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String message) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName("Sign Up screen");
    }

    @Override
    protected void validateInput() {
        if (getEmail() == null || getPassword() == null || getName() == null || getEmail().isEmpty() || getPassword().isEmpty()
                || getName().isEmpty() || !isValidEmail(getEmail())) {
            setSendButtonEnabled(true, false);
        } else {
            setSendButtonEnabled(false, true);
        }
    }
}
