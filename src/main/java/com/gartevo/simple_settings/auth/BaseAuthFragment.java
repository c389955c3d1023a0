/*
 * Shared base for the email auth screens. It finds the name, email and password fields and the
 * send button in a subclass's inflated view, reruns validation on every keystroke, and sends the
 * social buttons to Twitter, Facebook or VK sign-in. Subclasses call setupViews from onCreateView
 * and override validateInput, which decides through setSendButtonEnabled whether send can be
 * pressed.
 */
package com.gartevo.simple_settings.auth;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gartevo.settings.R;
import com.gartevo.users.auth.OnShadowVisibilityListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FacebookAuthProvider;
import unnamed.TwitterAuthProvider;
import unnamed.VkAuthProvider;

public class BaseAuthFragment extends Fragment{

    /**
     * These stay null until setupViews runs, and each input field stays null if the layout lacks
     * its id.
     */
    protected EditText nameField, emailField, passwordField;
    protected ImageButton sendButton;
    View.OnClickListener socialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress shadow is shown before the provider starts, but only when the button's
            // context implements the listener.
            if (v.getContext() instanceof OnShadowVisibilityListener) {
                ((OnShadowVisibilityListener) v.getContext()).showProgressBar();
            }
            int id = v.getId();
            if (id == R.id.twitter_button) {
                new TwitterAuthProvider().auth(getActivity());
            } else {
                if (id == R.id.facebook_button) {
                    new FacebookAuthProvider().auth(getActivity());
                } else if (id == R.id.vk_button) {
                    new VkAuthProvider().auth(getActivity());
                }
            }
        }
    };

    /**
     * Each social button and input field is null-checked, so a layout may leave any of them out.
     * The layout must contain send_data, because setSendButtonEnabled uses it directly.
     */
    protected void setupViews(View view) {
        emailField = (EditText) view.findViewById(R.id.input_field);
        passwordField = (EditText) view.findViewById(R.id.pass);
        nameField = (EditText) view.findViewById(R.id.name);
        sendButton = (ImageButton) view.findViewById(R.id.send_data);

        ImageView twitterButton = (ImageView) view.findViewById(R.id.twitter_button);
        if (twitterButton != null) {
            twitterButton.setOnClickListener(socialClickListener);
        }

        ImageView facebookButton = (ImageView) view.findViewById(R.id.facebook_button);
        if (facebookButton != null) {
            facebookButton.setOnClickListener(socialClickListener);
        }

        ImageView vkButton = (ImageView) view.findViewById(R.id.vk_button);
        if (vkButton != null) {
            vkButton.setOnClickListener(socialClickListener);
        }

        if (emailField != null) {
            emailField.addTextChangedListener(textWatcher);
        }

        if (passwordField != null) {
            passwordField.addTextChangedListener(textWatcher);
        }

        if (nameField != null) {
            nameField.addTextChangedListener(textWatcher);
        }

        // The call after validation leaves send disabled at setup. The button becomes pressable
        // only when a later edit passes validation.
        validateInput();
        setSendButtonEnabled(true, false);
    }

    /**
     * Validation runs from onTextChanged, that is after each edit to any watched field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateInput();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected void validateInput() {
    }

    /**
     * The getters return null, not an empty string, when the field is absent, so subclasses test
     * for null before isEmpty.
     */
    protected String getName() {
        return (nameField != null) ? nameField.getText().toString() : null;
    }

    protected String getEmail() {
        return (emailField != null) ? emailField.getText().toString() : null;
    }

    protected String getPassword() {
        return (passwordField != null) ? passwordField.getText().toString() : null;
    }

    /**
     * Callers pass (true, false) to disable send and (false, true) to enable it. The second
     * argument sets both clickable and enabled.
     */
    protected void setSendButtonEnabled(boolean enabled, boolean condition) {
        sendButton.setClickable(condition);
        sendButton.setEnabled(condition);
    }

    public boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\."
                + "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)"
                + "+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
