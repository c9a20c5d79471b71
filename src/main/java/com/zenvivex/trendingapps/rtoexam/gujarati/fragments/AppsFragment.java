/*
 * Shows the apps tab in one of three states: loading, error or a category list. managePageElements
 * runs on view creation and on retry. When offline it shows an error. When a recent, usable cached
 * response exists it shows that directly. Otherwise fetchServerData asks the server, stores any
 * non-null response that comes back and maps its status code to either the list or an error text.
 * The three show methods switch between the same three views.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.TopAppsCategoriesRecyclerViewAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.CategoriesResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Category;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.List;

/**
 * "Apps" tab: store tiles grouped by category. The list is cached for 72 hours like the other
 * screens' data; within that time the stored response is shown instead of asking the server.
 */
public class AppsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View errorContainer;
    private TextView txvErrorTitle;
    private TextView txvErrorSubtitle;
    private Button btnRetry;
    /**
     * Created once per view in onCreateView; showCategories pushes each new list into this adapter
     * instead of replacing it.
     */
    private TopAppsCategoriesRecyclerViewAdapter adapter;

    public AppsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        recyclerView = view.findViewById(R.id.appsRecyclerView);
        progressBar = view.findViewById(R.id.appsProgressBar);
        errorContainer = view.findViewById(R.id.appsErrorContainer);
        txvErrorTitle = view.findViewById(R.id.appsErrorTitle);
        txvErrorSubtitle = view.findViewById(R.id.appsErrorSubtitle);
        btnRetry = view.findViewById(R.id.appsRetryButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new TopAppsCategoriesRecyclerViewAdapter(requireContext(), requireActivity());
        recyclerView.setAdapter(adapter);
        // Retry reruns the whole decision, so a retry may be answered from the cache rather than
        // the network.
        btnRetry.setOnClickListener(v -> managePageElements());

        managePageElements();
        return view;
    }

    private void managePageElements() {
        // The connection check comes before the cache lookup, so while offline the error is shown
        // even if a cached list exists.
        if (!Utils.isNetworkConnected(requireContext())) {
            showError(getString(R.string.txt_connection_error_title), getString(R.string.txt_connection_error_subtitle));
            return;
        }
        long lastSavedTime = PreferencesHelper.getTopAppsLastFetchTime();
        // A stored time of zero means nothing was ever fetched, so the cache is skipped and the
        // server is asked.
        if (lastSavedTime > 0 && Utils.isHoursDiff(lastSavedTime, 72)) {
            CategoriesResponse response = PreferencesHelper.getTopAppsResponse();
            // A cached response that is empty or not status 200 falls through to a fresh fetch
            // instead of being shown.
            if (isUsable(response)) {
                showCategories(response.getData());
                return;
            }
        }
        fetchServerData();
    }

    /**
     * The tab is built when the home screen opens, so no blocking progress dialog is used; the
     * in-page progress bar shows instead.
     */
    private void fetchServerData() {
        showLoading();
        TaskHandler.newInstance().fetchTopApps(requireContext(), false, new TaskHandler.ResponseHandler<CategoriesResponse>() {
            @Override
            public void onResponse(CategoriesResponse response) {
                // The reply can arrive after the fragment has left its activity or lost its view;
                // getString and the view fields would then fail, so the reply is dropped.
                if (!isAdded() || getView() == null) return;
                if (response == null) {
                    showError(getString(R.string.txt_error_title), getString(R.string.error_message));
                    return;
                }
                // Every non-null response is saved with the current time, even an unusable one;
                // within the cache window the next visit rejects it through isUsable and fetches
                // again.
                PreferencesHelper.setTopAppsLastFetchTime(System.currentTimeMillis());
                PreferencesHelper.setTopAppsResponse(response);
                if (isUsable(response)) {
                    showCategories(response.getData());
                } else if (response.getStatusCode() == 200) {
                    showError(getString(R.string.oops), getString(R.string.no_result_found));
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500
                        && !Utils.isNullOrEmpty(response.getStatusMessage())) {
                    showError(getString(R.string.txt_error_title), response.getStatusMessage());
                } else {
                    showError(getString(R.string.txt_error_title), getString(R.string.error_message));
                }
            }

            @Override
            public void onError(String error) {
                if (!isAdded() || getView() == null) return;
                showError(getString(R.string.txt_error_title), getString(R.string.error_message));
            }
        });
    }

    /**
     * Shared test for cached and fresh responses: status 200 plus a data list that is neither null
     * nor empty.
     */
    private static boolean isUsable(CategoriesResponse response) {
        return response != null && response.getStatusCode() == 200
                && response.getData() != null && !response.getData().isEmpty();
    }

    private void showCategories(List<Category> categories) {
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updateList(categories);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Each show method makes exactly one of the progress bar, the error container and the list
     * visible.
     */
    private void showError(String title, String message) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        txvErrorTitle.setText(title);
        txvErrorSubtitle.setText(message);
    }
}
