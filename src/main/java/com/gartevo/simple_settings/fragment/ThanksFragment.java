package com.gartevo.simple_settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.ContentApi;
import com.gartevo.settings.R;

/**
 * Represents fragment that displays view for user when his \ her offer has been successfully received
 * @see com.gartevo.simple_settings.fragment.OfferSourceFragment
 */
public class ThanksFragment extends Fragment {
    /**
     * Creates new instance of self type and returns it
     * @param sourceName - value to put into arguments
     * @param email  - value to put into arguments
     * @return new ThanksFragment
     */
    public static ThanksFragment newInstance(String sourceName, String email) {
        Bundle args = new Bundle();
        args.putString("string_source", sourceName);
        args.putString("string_email", email);
        ThanksFragment fragment = new ThanksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates view with predefined layout resource, sets listeners for close actions and post in thread request to server side
     * @param inflater - inflater with relative layout
     * @param container - root layout, where view will be added
     * @param savedInstanceState - saved state bundle
     * @return view with required layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the root of the layout are ignored.
        View v = inflater.inflate(R.layout.f_thanks, null);
        v.findViewById(R.id.success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String source= getArguments().getString("string_source");
                final String email =getArguments().getString("string_email");
                // The request runs on its own thread, as network calls on the main thread are
                // refused; the values are read first because the fragment goes away once the
                // activity finishes.
                Thread postNetRequestThread = new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ContentApi.postSuggestedSource(source, email);
                        } catch (ExecuteException | ErrorResponseException e) {
                            // Failures are only printed; the user has already seen the thank-you
                            // screen.
                            e.printStackTrace();
                        }
                    }
                });

                postNetRequestThread.start();
                // The activity finishes without waiting for the request to complete.
                getActivity().finish();
            }
        });
        return v;
    }
}
