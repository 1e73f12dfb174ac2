/*
 * Shows a WebView that loads the privacy URL each time the view is created. No page state is kept,
 * so recreating the view reloads the page.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.APIUtils;

/**
 * The privacy policy page, loaded from APIUtils.PRIVACY_URL.
 */
public class PrivacyFragment extends Fragment {

    public PrivacyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        // Links stay inside this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // loadUrl returns at once and the page loads afterwards, so the view is returned while the
        // page may still be loading.
        webView.loadUrl(APIUtils.PRIVACY_URL);
        return view;
    }
}
