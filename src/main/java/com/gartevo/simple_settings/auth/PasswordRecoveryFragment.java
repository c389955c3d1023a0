/*
 * Screen that requests a password reset for the typed email. newInstance stores three string
 * resource ids and a reset code in the arguments, and onCreateView applies the ids to the
 * description, button text and hint. Pressing send runs ResetPasswordTask off the main thread.
 * When the result comes back on the main thread, a ResetPasswordResponse brings a confirmation
 * toast and a step back, while a null response is reported as an unregistered email.
 */
package com.gartevo.simple_settings.auth;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.services.content.response.v2.ResetPasswordResponse;
import com.gartevo.services.parser.Response;
import com.gartevo.settings.R;
import com.gartevo.users.auth.AuthUtils;

public class PasswordRecoveryFragment extends BaseAuthFragment {

    TextView sendDataText;

    View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click only arrives while validateInput has left the button clickable, that is,
            // while the email is well-formed.
            new ResetPasswordTask().execute(emailField.getText().toString());
        }
    };

    /**
     * The int arguments must be string resource ids, because onCreateView passes them to setText
     * and setHint. code may be null, as the sign-in screen passes.
     */
    public static PasswordRecoveryFragment newInstance(int description, int hint, int buttonText, String code) {
        PasswordRecoveryFragment fragment = new PasswordRecoveryFragment();
        Bundle args = new Bundle();
        args.putInt("id_description", description);
        args.putInt("id_hint", hint);
        args.putInt("id_button_text", buttonText);
        args.putString("reset_code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "f_password_recovery"), null);
        setupViews(view);
        sendButton.setOnClickListener(sendClickListener);
        sendDataText = (TextView) view.findViewById(R.id.send_data_text);
        sendDataText.setText(getArguments().getInt("id_button_text"));
        ((TextView) view.findViewById(R.id.description)).setText(getArguments().getInt("id_description"));
        emailField.setHint(getArguments().getInt("id_hint"));
        setSendButtonEnabled(true, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName("Forgot Password screen");
    }

    @Override
    protected void validateInput() {
        if (getEmail() == null || getEmail().isEmpty() || !isValidEmail(getEmail())) {
            setSendButtonEnabled(true, false);
        } else {
            setSendButtonEnabled(false, true);
        }
    }

    public class ResetPasswordTask extends AsyncTask<String, String, Response> {

        @Override
        protected Response doInBackground(String... params) {
            return requestReset(params);
        }

        @Override
        protected void onPostExecute(Response response) {
            handleResponse(response);
        }

        /**
         * This runs on the background thread; params[0] is the single email passed to execute.
         */
        protected Response requestReset(String... params) {
            String email = params[0];
            return AuthUtils.resetPassword(email);
        }

        protected void handleResponse(Response response) {
            // The fragment may have been detached while the request ran. getActivity is then null
            // and the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // A non-null response of any other type shows nothing and stays on this screen.
            if (response != null) {
                if (response instanceof ResetPasswordResponse) {
                    ((ResetPasswordResponse) response).getResetCode();
                    Toast.makeText(getActivity(), "Письмо отправлено! Проверьте почтовый ящик.", Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                }
            } else {
                Toast.makeText(getActivity(), "Email is not registered", Toast.LENGTH_LONG).show();
            }
        }

    }
}
