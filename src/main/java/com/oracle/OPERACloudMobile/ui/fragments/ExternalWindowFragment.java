package com.oracle.OPERACloudMobile.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oracle.OPERACloudMobile.R;

/**
 * Shows a page in a web view of its own over the main page.
 * Use the {@link ExternalWindowFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExternalWindowFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_DESTINATION = "param1";

    private String destination;

    // param2 is not used; the handler passes a placeholder.
    public static ExternalWindowFragment newInstance(String destination, String param2) {
        ExternalWindowFragment fragment = new ExternalWindowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DESTINATION, destination);
        fragment.setArguments(args);
        return fragment;
    }

    public ExternalWindowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            destination = getArguments().getString(ARG_DESTINATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_external_window, container, false);
        WebView webView = v.findViewById(R.id.external_window_WV);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this window, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(destination);
        return v;
    }
}
