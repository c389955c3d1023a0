package com.gartevo.simple_settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.common.utils.BrowserUtils;
import com.gartevo.settings.R;

/**
 * Represent fragment that displays screen with about info
 */
public class SettingsAboutFragment extends Fragment {

    private int layoutId;

    /**
     * Creates new instance of self type
     * @param layoutId - id of the section view to show
     * @return new fragment
     */
    public static SettingsAboutFragment newInstance(int layoutId) {
        SettingsAboutFragment fragment = new SettingsAboutFragment();
        Bundle args = new Bundle();
        // The layout id is passed through arguments so it survives the fragment being recreated.
        args.putInt("args_layout_id", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks when objects about to create. Reads the section id from arguments
     * @param savedInstanceState - saved state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument reads as 0, which matches no section and takes the developer branch
        // below.
        layoutId = getArguments().getInt("args_layout_id");
    }

    /**
     * Creates view and shows the section selected by id
     * @param inflater - inflater which recognize layout by id
     * @param container - container where view will be placed
     * @param savedInstanceState - saved state bundle
     * @return view of required layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_settings_about, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView backButton = (ImageView) v.findViewById(R.id.back_button);
        TextView about = (TextView) v.findViewById(R.id.text);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Any id other than about_application is treated as the developer section.
        if (layoutId == R.id.about_application) {
            title.setText(R.string.settings_node__about__application);
            // The text resource holds HTML markup and is rendered through Html.fromHtml.
            about.setText(Html.fromHtml(getResources().getString(R.string.settings__about__application__text)));
        } else {
            title.setText(R.string.settings_node__about__developer);

            // Only the developer layout uses the link view, so it is looked up inside this branch.
            TextView linkTextView = (TextView) v.findViewById(R.id.link);
            linkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtils.openBrowser(getActivity(), getActivity().getString(R.string.settings__about__developer__link));
                }
            });
        }
        ((RelativeLayout) v.findViewById(layoutId)).setVisibility(View.VISIBLE);
        
        return v;
    }
}
