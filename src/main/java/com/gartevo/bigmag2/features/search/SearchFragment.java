/*
 * Shows the article search screen: a list of the user's saved searches, or built-in examples when
 * none exist, above a search field. A search runs through SearchUtils.performSearch from two
 * places, the keyboard action on the field and a tap on a list entry, and each is followed by
 * updateExamples so the list reflects the history just written. The clear control wipes the stored
 * history and calls updateExamples again, which then falls back to the examples and hides the
 * control. The hosting activity must implement SearchUtils.OnEnterKeyPhraseListener, since
 * performSearch casts the context to it.
 */
package com.gartevo.bigmag2.features.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;

import unnamed.ItemClickTouchListener;

/**
 * A fragment containing the article search screen.
 *
 */
public class SearchFragment extends CoreFragment {

    private RecyclerView exampleList;
    private TextView titleView;
    private View clearView;
    private EditText searchText;


    /**
     * Runs a search with the field's text on any editor action, then rebuilds the list. Returning
     * false leaves the event unconsumed, so the keyboard's default handling for that action still
     * happens.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            FragmentActivity activity = getActivity();
            String queryEntered = v.getText().toString();
            SearchUtils.performSearch(queryEntered, activity);
            updateExamples();
            return false;
        }
    };


    @Override
    protected void onCreateView(View fragmentView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        exampleList = (RecyclerView) fragmentView.findViewById(R.id.search__example_list);

        exampleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares that adapter content changes don't alter the RecyclerView's own size, so it
        // need not re-measure itself when each update swaps in a new adapter.
        exampleList.setHasFixedSize(true);

        titleView = (TextView) fragmentView.findViewById(R.id.search__example_list_title);
        // Looked up by a resource id resolved from its name at run time rather than through R.
        clearView = fragmentView.findViewById(  U.Resources.getId(getActivity(), "search__example_list_clear"));

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analytics
                AnalyticsUtilsV2.getInstance().sentEventV2("Clear Search History");

                SearchUtils.clearSavedSearches(getActivity());
                // Rebuilding after the clear finds no saved searches, so the list falls back to
                // the examples and this control is hidden.
                updateExamples();
            }
        });

        // Fills the list before any interaction; it needs titleView and clearView, so it must stay
        // after their assignment above.
        updateExamples();

        // A tap on a list entry searches for that entry's title, saved search or example alike,
        // which also moves it to the front of the history.
        ItemClickTouchListener itemTouchListener = new ItemClickTouchListener(getActivity(), new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String title) {
                SearchUtils.performSearch(title, getActivity());
                updateExamples();
            }
        });
        exampleList.addOnItemTouchListener(itemTouchListener);

        searchText = (EditText) fragmentView.findViewById(R.id.search_text);
        // If the layout has no search field, only the list and the clear control are wired.
        if (searchText != null) {
            searchText.setOnEditorActionListener(editorActionListener);

            searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Hides the soft keyboard whenever the field loses focus.
                    if (!hasFocus) {
                        AndroidUtils.hideKeyboard(v);
                    }
                }
            });
        }
    }

    /**
     * Sets the examples list to the latest data, including saved search, even adjust the UI
     * if needed.
     */
    public void updateExamples() {
        // Saved searches come back newest first, at most five, in the order addToSearchHistory
        // writes them.
        String[] titles = SearchUtils.getSavedSearches(getActivity());

        // Use default article search example(s) if no saved searches are available
        if (titles.length == 0) {

            // Picks one of two built-in example arrays by comparing the current root node id with
            // a fixed id; getRootNodeId must not return null here.
            if (CountriesUtils.getRootNodeId(getActivity()).equals("1001")) {
                titles  = getResources().getStringArray(
                        R.array.search_example_ru);

            } else {


                titles = getResources().getStringArray(
                        R.array.search_example_eng);

            }

            // Title strings are resolved by name at run time: this one heads the examples, the
            // other heads saved searches. INVISIBLE hides the clear control but keeps its space,
            // so the title row doesn't shift.
            titleView.setText(getResources().getString(U.Resources.getResourceId(
                    getActivity(), "string", "search__example_list_title")));

            // Hide the clear button
            clearView.setVisibility(View.INVISIBLE);

        } else {
            titleView.setText(getResources().getString(U.Resources.getResourceId(
                    getActivity(), "string", "search__example_list_title_saved")));

            // Show the clear button
            clearView.setVisibility(View.VISIBLE);
        }


        // A new adapter is set on every call instead of updating the old one, and it keeps the
        // titles array as given.
        ExampleAdapter adapter = new ExampleAdapter(titles);
        exampleList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ADJUST_PAN makes the window pan to keep the focused field in view when the keyboard
        // opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Binds one string per row; the row count is the array length, so an empty array gives an
     * empty list.
     */
    public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleHolder> {

        private String[] examples;

        public ExampleAdapter(String[] examples) {
            this.examples = examples;
        }

        @Override
        public ExampleAdapter.ExampleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is resolved by name; attachToRoot is false because the RecyclerView
            // attaches the row itself.
            View listItem = LayoutInflater.from(parent.getContext()).inflate(U.Resources.getLayoutId(
                    parent.getContext(), "e_search_example"), parent, false);
            return new ExampleHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ExampleAdapter.ExampleHolder holder, int position) {
            holder.label.setText(examples[position]);
        }

        @Override
        public int getItemCount() {
            return examples.length;
        }

        public class ExampleHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public ExampleHolder(View itemView) {
                super(itemView);
                // Each row layout must contain a TextView with id text, into which
                // onBindViewHolder writes the title.
                label = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }


    /**
     * Callback handed to ItemClickTouchListener; the implementation in onCreateView uses only the
     * title argument.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, String title);
    }
}
