/*
 * Inflates the statistics menu layout and registers this fragment as the click listener of each
 * row view. onClick compares the clicked view by reference with the stored fields and starts the
 * matching activity with an explicit Intent built from the inherited activity field. A view that
 * matches none of the rows is ignored.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.StatisticDailyWorkingHourActivity;
import com.dormevo.timesheet.StatisticDistributionWorkingHourActivity;
import com.dormevo.timesheet.StatisticMonthlyInvoiceActivity;
import com.dormevo.timesheet.StatisticMonthlyWorkingHourActivity;
import com.dormevo.timesheet.StatisticWorkingHourActivity;

/**
 * Menu of five statistics screens; tapping a row opens its activity.
 */
public class StatisticCategoryFragment extends SettingsFragment implements View.OnClickListener {

    /**
     * Each row view is kept in a field so that onClick can identify it by reference.
     */
    public TextView dailyHourView;
    public TextView monthlyHourView;
    public TextView distributionHourView;
    public TextView monthlyInvoiceView;
    public TextView workingHourView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistic_category, container, false);
        // lookup the textView controls.
        dailyHourView = rootView.findViewById(R.id.tvDailyWorkingHour);
        // The fragment handles clicks for all five rows itself, so each row needs this
        // registration to respond.
        dailyHourView.setOnClickListener(this);
        monthlyHourView = rootView.findViewById(R.id.tvMonthlyWorkingHour);
        monthlyHourView.setOnClickListener(this);
        distributionHourView = rootView.findViewById(R.id.tvDistributionWorkingHour);
        distributionHourView.setOnClickListener(this);
        monthlyInvoiceView = rootView.findViewById(R.id.tvMonthlyInvoice);
        monthlyInvoiceView.setOnClickListener(this);
        workingHourView = rootView.findViewById(R.id.tvWorkingHour);
        workingHourView.setOnClickListener(this);
        return rootView;
    }

    /**
     * OnClick event handler.
     */
    @Override
    public void onClick(View v) {
        // Reference equality works because v is the same view object that onCreateView stored.
        if (v == dailyHourView) {
            Intent intent = new Intent();
            // An explicit Intent with no extras, so each statistics screen starts with its own
            // defaults.
            intent.setClass(activity, StatisticDailyWorkingHourActivity.class);
            startActivity(intent);
        } else if (v == monthlyHourView) {
            Intent intent = new Intent();
            intent.setClass(activity, StatisticMonthlyWorkingHourActivity.class);
            startActivity(intent);
        } else if (v == distributionHourView) {
            Intent intent = new Intent();
            intent.setClass(activity, StatisticDistributionWorkingHourActivity.class);
            startActivity(intent);
        } else if (v == monthlyInvoiceView) {
            Intent intent = new Intent();
            intent.setClass(activity, StatisticMonthlyInvoiceActivity.class);
            startActivity(intent);
        } else if (v == workingHourView) {
            Intent intent = new Intent();
            intent.setClass(activity, StatisticWorkingHourActivity.class);
            startActivity(intent);
        }
    }
}
