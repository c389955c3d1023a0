/*
 * Email sign-in screen. Send is enabled only for a well-formed email with a non-empty password,
 * and a press hands both to AuthUtils.signIn. Success logs an analytics event and failure toasts
 * the message. Links swap in the sign-up or password recovery screen through the hosting
 * SettingsActivity with a back-stack entry, so back returns here.
 */
package com.gartevo.simple_settings.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.settings.R;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.users.auth.AuthUtils;

public class SignInFragment extends BaseAuthFragment {

    public static SignInFragment newInstance() {
        SignInFragment fragment = new SignInFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "f_signin"), null);
        // setupViews must run first, because it assigns sendButton and the fields that the
        // listeners and validateInput use.
        setupViews(view);

        ((TextView) view.findViewById(R.id.signup)).setOnClickListener(new View.OnClickListener() {
            // The cast requires the host to be SettingsActivity, as when this screen is opened
            // with request code 14.
            @Override
            public void onClick(View v) {
                ((SettingsActivity) getActivity()).replaceFragment(SignUpFragment.newInstance(), true);
            }
        });

        ((TextView) view.findViewById(R.id.forget_password)).setOnClickListener(new View.OnClickListener() {
            // Recovery is opened with the sign-in wording ids and no reset code.
            @Override
            public void onClick(View v) {
                ((SettingsActivity) getActivity()).replaceFragment(PasswordRecoveryFragment.newInstance(
                        R.string.registration__forget_password_description,
                        R.string.registration__email,
                        R.string.registration__send_password,
                        null
                ), true);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = getEmail();
                String password = getPassword();
                // The callback may run after the fragment has detached, so the failure toast first
                // checks getActivity.
                AuthUtils.signIn(getActivity(), email, password, new AuthUtils.OnAuthCallback() {
                    @Override
                    public void onSuccess() {
                        AnalyticsUtilsV2.getInstance().sentEventV2("Login","Email");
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
        AnalyticsUtilsV2.getInstance().setScreenName("Sign In screen");
    }

    @Override
    protected void validateInput() {
        if (getEmail() == null || getPassword() == null || getEmail().isEmpty() || getPassword().isEmpty() || !isValidEmail(getEmail())) {
            setSendButtonEnabled(true, false);
        } else {
            setSendButtonEnabled(false, true);
        }
    }
}
