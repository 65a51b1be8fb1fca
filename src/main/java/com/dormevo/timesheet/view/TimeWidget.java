package com.dormevo.timesheet.view;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.dormevo.timesheet.service.WidgetUpdateService;

/**
 * Home-screen punch clock. The views are built by WidgetUpdateService from the stored punch
 * state, so every update of the widget just starts that service.
 */
public class TimeWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        context.startService(new Intent(context, WidgetUpdateService.class));
    }
}
