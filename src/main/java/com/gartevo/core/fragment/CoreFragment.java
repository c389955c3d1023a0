/*
 * Base fragment that inflates its root view from a layout found by name, then passes that view to
 * the subclass's abstract onCreateView overload for binding.
 */
package com.gartevo.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevo.core.U;

public abstract class CoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String layoutName = getLayoutName();
        if (layoutName == null) {
            String simpleName = getClass().getSimpleName();
            String[] toStrip = new String[]{"Fragment", "F"};
            // The loop has no break, so both suffixes are tested, but at most one can match
            // because "Fragment" ends in "t". ProfileFragment gives "f_" plus the converted
            // "Profile".
            for (String s : toStrip) {
                if (simpleName.endsWith(s)) {
                    layoutName = "f_" + U.Strings
                            .upperCamelToLowerUnderscore(simpleName.substring(0, simpleName.length() - s.length()));
                }
            }
        }
        if (layoutName == null) {
            throw new RuntimeException("Please, tell me which layout to use!");
        }

        // Inflates without attaching to container, since the fragment manager attaches the
        // returned view, and returns it only after the subclass hook has run on it.
        View inflatedView = inflater.inflate(U.Resources.getLayoutId(getActivity(), layoutName), container,false);
        onCreateView(inflatedView, inflater, container, savedInstanceState);
        return inflatedView;
    }

    protected abstract void onCreateView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public String getLayoutName() {
        return null;
    }
}
