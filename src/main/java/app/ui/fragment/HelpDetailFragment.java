/*
 * Shows one help topic in a WebView: the topic number passed as the "question" argument picks an
 * anchor within the help file whose path comes from a string resource, and the page is loaded at
 * that anchor.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dormevo.timesheet.R;

public class HelpDetailFragment extends SettingsFragment {

    public View rootView;
    public WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help_detail, container, false);
        webView = rootView.findViewById(R.id.webView);

        // The arguments bundle must be set by whoever creates the fragment; a missing "question"
        // key reads as 0 and opens the add-time topic.
        int helpId = getArguments().getInt("question");
        String helpFilePath = getString(R.string.fileHelp);

        switch (helpId) {
            case 0:
                webView.loadUrl(helpFilePath + "#addTime");
                break;
            case 4:
                webView.loadUrl(helpFilePath + "#setupHourFlatRate");
                break;
            case 1:
                webView.loadUrl(helpFilePath + "#generateReport");
                break;
            case 2:
                webView.loadUrl(helpFilePath + "#createInvoice");
                break;
            case 3:
                webView.loadUrl(helpFilePath + "#setupOvertime");
                break;
            // Numbers outside 0 to 4 load nothing, leaving the WebView blank.
            default:
                break;
        }
        return rootView;
    }

}
