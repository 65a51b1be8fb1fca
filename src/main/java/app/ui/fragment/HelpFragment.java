/*
 * Lists help topics as tappable text views and routes each tap: five topics open the help detail
 * screen with a topic number, and the last one starts a support email. Views are bound and given
 * this fragment as click listener in onCreateView, and the Navigator used for email is built in
 * onActivityCreated, so a tap on the email entry relies on that later step having run.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.Navigator;

import com.dormevo.timesheet.R;

/**
 * 帮助
 */
public class HelpFragment extends SettingsFragment implements View.OnClickListener {
    /**
     * Created in onActivityCreated; only the email branch of onClick uses it.
     */
    public Navigator helper;
    public TextView addTimeView;
    public TextView exportTimeView;
    public TextView addInvoiceView;
    public TextView overtimeView;
    public TextView hourFlatRateView;
    public TextView emailView;

    public View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // hourFlatRateView is read below, so onCreateView must have run before onActivityCreated.
        helper = new Navigator(activity);
        // the hour/flat rate topic only applies in mode 0
        if (settings.getMode() != 0) {
            hourFlatRateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);

        addTimeView = rootView.findViewById(R.id.tvAddTime);
        exportTimeView = rootView.findViewById(R.id.tvExportTime);
        addInvoiceView = rootView.findViewById(R.id.tvAddInvoice);
        overtimeView = rootView.findViewById(R.id.tvOvertime);
        hourFlatRateView = rootView.findViewById(R.id.tvHourFlatRate);
        emailView = rootView.findViewById(R.id.tvEmail);

        addTimeView.setOnClickListener(this);
        exportTimeView.setOnClickListener(this);
        addInvoiceView.setOnClickListener(this);
        overtimeView.setOnClickListener(this);
        hourFlatRateView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The numbers passed here must match the cases in HelpDetailFragment: 0 add time, 1
        // generate report, 2 create invoice, 3 overtime, 4 hour/flat rate.
        if (v == addTimeView) {
            Navigator.startHelpDetail(activity, 0, false);
        } else if (v == exportTimeView) {
            Navigator.startHelpDetail(activity, 1, false);
        } else if (v == addInvoiceView) {
            Navigator.startHelpDetail(activity, 2, false);
        } else if (v == overtimeView) {
            Navigator.startHelpDetail(activity, 3, false);
        } else if (v == hourFlatRateView) {
            Navigator.startHelpDetail(activity, 4, false);
        } else if (v == emailView) {
            // The subject joins the app name and the support menu label with a spaced dash.
            String subject = getString(R.string.app_name) + " - " + getString(R.string.menuSupport);
            helper.sendFeedbackEmail(subject);
        }
    }
}
