/*
 * Drives a home-screen punch clock. StartTimeService, PauseTimeService and StopTimeService each
 * change the punch state and timestamps kept in the default shared preferences, then start
 * WidgetUpdateService. WidgetUpdateService reads those values back to redraw the widget, refresh
 * or cancel the ongoing notification, and pass the state to AlarmService. Punch state 0 is idle, 1
 * is working and 2 is on break; times are epoch milliseconds and durations are millisecond sums.
 * Whenever the redraw finds state 0 it deletes the stored times, first handing them to
 * WorkTimeAddActivity if it was started by a stop.
 */
package com.dormevo.timesheet.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import app.util.DateUtil;

import com.dormevo.timesheet.MainActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeAddActivity;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.view.TimeWidget;

import app.common.BasePrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class WidgetUpdateService extends Service {

    /**
     * Formats durations, not clock times: H:mm:ss in GMT turns a millisecond count into hours,
     * minutes and seconds, so 5,400,000 ms shows 1:30:00. Only the hour of day is printed, so a
     * duration of 24 hours or more wraps around.
     */
    public DateFormat timeFormat;
    /**
     * Pattern for the shift's first start as a wall-clock time.
     */
    public String timePattern;
    /**
     * Set to 1 only by StopTimeService. It is assigned only when an intent carries extras, so a
     * start without extras keeps the value from an earlier start of this instance.
     */
    public int punchAction;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                punchAction = bundle.getInt("punchAction");
            }

            Resources res = this.getResources();
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
            //get time format
            boolean isHalfLabel = shared.getBoolean("prefTimeFormat", false);
            // prefTimeFormat false gives 12-hour time with AM/PM, and true gives 24-hour time.
            if (!isHalfLabel) {
                timePattern = "h:mm a";
            } else {
                timePattern = "HH:mm";
            }
            //get time format
            timeFormat = new SimpleDateFormat("H:mm:ss");
            // GMT keeps durations unshifted: 0 ms prints as 0:00:00 whatever the device's time
            // zone.
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            RemoteViews view = new RemoteViews(getPackageName(), R.layout.time_widget);
            //set onclick  quick punch
            Intent mainIntent = new Intent(WidgetUpdateService.this, MainActivity.class);
            // Each of the four pending intents uses request code 0 with FLAG_UPDATE_CURRENT, and
            // they stay distinct because each targets a different component.
            PendingIntent pendingMainIntent = PendingIntent.getActivity(this, 0, mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.btnMain, pendingMainIntent);

            //set onclick start button
            Intent startIntent = new Intent(WidgetUpdateService.this, StartTimeService.class);
            PendingIntent pendingStartIntent = PendingIntent.getService(this, 0, startIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.btnStart, pendingStartIntent);

            Intent pauseIntent = new Intent(WidgetUpdateService.this, PauseTimeService.class);
            PendingIntent pendingPauseIntent = PendingIntent.getService(this, 0, pauseIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.btnPause, pendingPauseIntent);

            Intent stopIntent = new Intent(WidgetUpdateService.this, StopTimeService.class);
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.btnStop, pendingStopIntent);

            // punchState is written only by the three nested services; an absent key reads as 0,
            // which is idle.
            SharedPreferences sharedPre=PreferenceManager.getDefaultSharedPreferences(this);
            //set punch state
            int punchState=sharedPre.getInt("punchState",0);
            //punch-in
            if(punchState==1){
                // Working: only pause and stop are offered, so StartTimeService is not reachable
                // from the widget in this state.
                view.setViewVisibility(R.id.btnStart, View.GONE);
                view.setViewVisibility(R.id.btnPause, View.VISIBLE);
                view.setViewVisibility(R.id.btnStop, View.VISIBLE);
                view.setViewVisibility(R.id.tvPunchTime, View.VISIBLE);

                long firstStartTime = sharedPre.getLong("punchFirstStartTime", 0);
                long startTime = sharedPre.getLong("punchStartTime", 0);
                long duringTime = sharedPre.getLong("punchDuringTime", 0);
                long breakTime = sharedPre.getLong("punchBreakTime", 0);
                view.setTextViewText(R.id.tvPunchTime,DateUtil.formatMillis(firstStartTime,timePattern));

                Calendar c=Calendar.getInstance();
                long currentTime=c.getTimeInMillis();
                // Worked time is the closed segments in punchDuringTime plus the open segment
                // since punchStartTime. For example, 1 h during, start 10:00 and now 10:30 give
                // 5,400,000 ms, shown as 1:30:00. The text is a snapshot that changes only when
                // this service is started again.
                long durationTime = currentTime - startTime + duringTime;
                view.setTextViewText(R.id.tvDuration,timeFormat.format(durationTime));
                // The break label stays hidden until a break has been recorded.
                if(breakTime>0){
                    view.setTextViewText(R.id.tvBreak, timeFormat.format(breakTime));
                    view.setViewVisibility(R.id.tvBreak, View.VISIBLE);
                }else{
                    view.setViewVisibility(R.id.tvBreak, View.GONE);
                }
                getResources();
                getResources();

                SharedPreferences quickTimeSp = PreferenceManager.getDefaultSharedPreferences(this);


                // The notification text repeats the widget: duration, then break total when there
                // is one.
                String contentText = timeFormat.format(durationTime);

                if (breakTime > 0) {
                    contentText = contentText + " " + timeFormat.format(breakTime);
                }

                // Notification id 1 is shared with StartTimeService, which posts it, and
                // StopTimeService, which cancels it, so this call replaces that notification in
                // place.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
                builder.setContentText(contentText);
                builder.setContentTitle(getString(R.string.app_name));
                // The timestamp shows when the shift began, not the last resume.
                builder.setWhen(firstStartTime);
                builder.setSmallIcon(R.drawable.launcher);
                Intent notificationIntent = new Intent(this, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                // Places MainActivity's declared parent activities under it, so opening from the
                // notification gives normal back navigation.
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent contentIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);

                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(1, builder.build());

                Intent alarmIntent = new Intent(this,AlarmService.class);
                alarmIntent.putExtra("alarmState",1);
                this.startService(alarmIntent);
            }
            //punch break
            else if (punchState == 2) {
                // On break: start (resume) and stop are offered, and pause is hidden.
                view.setViewVisibility(R.id.btnStart, View.VISIBLE);
                view.setViewVisibility(R.id.btnPause, View.GONE);
                view.setViewVisibility(R.id.btnStop, View.VISIBLE);
                view.setViewVisibility(R.id.tvPunchTime, View.VISIBLE);

                long firstStartTime = sharedPre.getLong("punchFirstStartTime", 0);
                long duringTime = sharedPre.getLong("punchDuringTime", 0);
                long breakTime = sharedPre.getLong("punchBreakTime", 0);
                long breakStartTime = sharedPre.getLong("punchBreakStartTime", 0);
                view.setTextViewText(R.id.tvPunchTime,DateUtil.formatMillis(firstStartTime,timePattern));
                view.setTextViewText(R.id.tvPunchTime,DateUtil.formatMillis(firstStartTime,timePattern));
                // Worked time is frozen here, because PauseTimeService already folded the last
                // segment into punchDuringTime.
                view.setTextViewText(R.id.tvDuration,timeFormat.format(duringTime));

                Calendar c=Calendar.getInstance();
                long currentTime=c.getTimeInMillis();
                // Running break total is the recorded breaks plus the open break. For example, 15
                // min recorded, a break since 12:00 and now 12:10 give 1,500,000 ms, shown as
                // 0:25:00. This sum is only displayed; StartTimeService or StopTimeService store
                // it.
                breakTime = currentTime - breakStartTime + breakTime;
                if (breakTime > 0) {
                    view.setTextViewText(R.id.tvBreak, timeFormat.format(breakTime));
                    view.setViewVisibility(R.id.tvBreak, View.VISIBLE);
                }else{
                    view.setViewVisibility(R.id.tvBreak, View.GONE);
                }
                getResources();
                getResources();

                SharedPreferences quickTimeSp = PreferenceManager.getDefaultSharedPreferences(this);

                String contentText = timeFormat.format(duringTime);
                if (breakTime > 0) {
                    contentText = contentText + " " + timeFormat.format(breakTime);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
                builder.setContentText(contentText);
                builder.setContentTitle(getString(R.string.app_name));
                builder.setWhen(firstStartTime);
                builder.setSmallIcon(R.drawable.launcher);
                Intent notificationIntent = new Intent(this, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);

                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(1, builder.build());

                Intent alarmIntent = new Intent(this,AlarmService.class);
                alarmIntent.putExtra("alarmState",1);
                this.startService(alarmIntent);
            }else if(punchState==0){
                // Runs right after a stop. It must read the times before the removal further down
                // in this same call, or the activity would get zeros.
                if(punchAction==1){
                    //get the punch infor from shared Preference
                    sharedPre=PreferenceManager.getDefaultSharedPreferences(this);
                    long firstStartTime=sharedPre.getLong("punchFirstStartTime", 0);
                    long breakTime=sharedPre.getLong("punchBreakTime",0);
                    long endTime=sharedPre.getLong("punchEndTime",0);
                    String projectId=sharedPre.getString(Time.prefProjectUid,"");

                    //go to WorkTimeAddActivity to show the punched time
                    Intent workTimeIntent=new Intent();
                    workTimeIntent.setClass(WidgetUpdateService.this, WorkTimeAddActivity.class);
                    //bundle transfer action type, project and times
                    bundle=new Bundle();
                    bundle.putInt("action_type",5);
                    bundle.putString("projectId", projectId);
                    bundle.putLong("startTime",firstStartTime);
                    bundle.putLong("endTime", endTime);
                    // Break is sent in whole minutes, truncated: 5,430,000 ms / 60,000 gives 90.
                    bundle.putInt("breakTime",(int) (breakTime / (1000 * 60)));
                    workTimeIntent.putExtras(bundle);
                    // Starting an activity from a Service context requires a new task.
                    workTimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(workTimeIntent);

                    // stopSelf does not return from onStart, so the idle redraw and the cleanup
                    // below still run.
                    stopSelf();
                }
                // Idle layout: only start is visible, and the duration resets to 0:00:00.
                view.setViewVisibility(R.id.btnStart, View.VISIBLE);
                view.setViewVisibility(R.id.btnPause, View.GONE);
                view.setViewVisibility(R.id.btnStop, View.GONE);
                view.setViewVisibility(R.id.tvPunchTime, View.GONE);
                view.setViewVisibility(R.id.tvNote, View.GONE);
                view.setViewVisibility(R.id.tvBreak, View.GONE);
                view.setTextViewText(R.id.tvDuration, timeFormat.format(0));

                Intent alarmIntent = new Intent(this,AlarmService.class);
                alarmIntent.putExtra("alarmState",2);
                this.startService(alarmIntent);

                // Clears the stored times each time state 0 is drawn, so the next StartTimeService
                // begins with no worked or break time; punchState itself stays 0.
                SharedPreferences.Editor displayTimeEditor=sharedPre.edit();
                displayTimeEditor.remove("punchFirstStartTime");
                displayTimeEditor.remove("punchStartTime");
                displayTimeEditor.remove("punchEndTime");
                displayTimeEditor.remove("punchDuringTime");
                displayTimeEditor.remove("punchBreakTime");
                displayTimeEditor.remove("punchBreakStartTime");
                displayTimeEditor.apply();
            }
            // One RemoteViews is pushed to every placed instance of TimeWidget.
            ComponentName widgetName = new ComponentName(this, TimeWidget.class);
            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(this);
            widgetMgr.updateAppWidget(widgetName, view);
        }
    }

    /**
     * Punches in. From idle it begins a new shift; from a break it adds the finished break to the
     * total and resumes work. It then posts notification 1 and starts WidgetUpdateService to
     * redraw.
     */
    public static class StartTimeService extends Service {
        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        @Override
        public void onStart(Intent intent, int startid) {
            if (intent != null) {
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
                int punchState = shared.getInt("punchState", 0);

                SharedPreferences.Editor editor = shared.edit();
                long firstStartTime = 0;
                long startTime = 0;
                //punch-in first time
                if (punchState == 0) {
                    // New shift: the first start and the current segment start are both now.
                    Calendar c=Calendar.getInstance();
                    startTime = c.getTimeInMillis();
                    editor.putLong("punchFirstStartTime", startTime);
                    firstStartTime = startTime;
                }
                //break
                else if (punchState == 2) {
                    // Resume: the new work segment starts now, while punchDuringTime already holds
                    // the earlier work. For example, 15 min recorded plus a break from 12:00
                    // resumed at 12:10 stores 1,500,000 ms.
                    Calendar c=Calendar.getInstance();
                    long currentTime=c.getTimeInMillis();
                    startTime = currentTime;
                    long breakTime=shared.getLong("punchBreakTime",0);
                    long startBreakTime=shared.getLong("punchBreakStartTime",0);
                    breakTime=currentTime-startBreakTime+breakTime;
                    //save calculated break time
                    editor.putLong("punchBreakTime",breakTime);
                }
                // In state 1 neither branch runs, so startTime stays 0 and is written as such; the
                // widget hides the start button in that state.
                editor.putLong("punchStartTime",startTime);
                //set punch state
                editor.putInt("punchState", 1);
                editor.apply();
                Resources res = getResources();

                BasePrefs quickTimeSp = new BasePrefs(this);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
                builder.setContentText("");
                builder.setContentTitle(getString(R.string.app_name));
                // firstStartTime is nonzero only on a new shift. On resume, the
                // WidgetUpdateService redraw started below reposts id 1 with the stored first
                // start.
                builder.setWhen(firstStartTime);
                builder.setTicker(getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.launcher);
                Intent notificationIntent = new Intent(this, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);


                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(1, builder.build());

                Intent widgetUpdateIntent = new Intent(this, WidgetUpdateService.class);
                this.startService(widgetUpdateIntent);

            }
            // stopSelf(startid) stops the service only if no later start has arrived, so
            // overlapping taps are not cut short.
            stopSelf(startid);
        }
    }

    /**
     * Closes the current work segment and opens a break. It checks no state and relies on the
     * widget offering pause only while working.
     */
    public static class PauseTimeService extends Service {
        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        @Override
        public void onStart(Intent intent, int startid) {
            if (intent != null) {
                //get start time and during time
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
                long startTime = shared.getLong("punchStartTime", 0);
                long duringTime = shared.getLong("punchDuringTime", 0);

                SharedPreferences.Editor editor = shared.edit();
                //compute during time
                Calendar c = Calendar.getInstance();
                long currentTime = c.getTimeInMillis();
                // For example, start 9:00 with 0 during, paused at 11:00, stores 7,200,000 ms.
                duringTime = currentTime - startTime + duringTime;
                //put during time;
                editor.putLong("punchDuringTime", duringTime);
                //put end time
                editor.putLong("punchEndTime", currentTime);
                // The pause moment is both the end time and the break start.
                editor.putLong("punchBreakStartTime", currentTime);
                //set punch state
                editor.putInt("punchState", 2);
                editor.apply();
                Intent widgetUpdateIntent = new Intent(this, WidgetUpdateService.class);
                PauseTimeService.this.startService(widgetUpdateIntent);
            }
            stopSelf(startid);
        }
    }


    /**
     * Ends the shift. It records the end time, folds a running break into the total, cancels the
     * notification, and starts a redraw flagged as a stop.
     */
    public static class StopTimeService extends Service {
        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        @Override
        public void onStart(Intent intent, int startid) {
            if (intent != null) {


                //get punch state
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = shared.edit();
                int punchState = shared.getInt("punchState", 0);
                // The end time is now. On break, the running break is also added to the total, as
                // the main screen's punch-out does.
                if (punchState == 1) {
                    // punchDuringTime is not extended here, because WorkTimeAddActivity receives
                    // start, end and break times rather than the worked sum. In state 0 neither
                    // branch runs and no end time is written.
                    Calendar c = Calendar.getInstance();
                    long currentTime = c.getTimeInMillis();
                    //put end time
                    editor.putLong("punchEndTime", currentTime);

                } else if (punchState == 2) {
                    Calendar c2 = Calendar.getInstance();
                    //get last break time
                    long breakTime2 = shared.getLong("punchBreakTime", 0);
                    //get current break start time
                    long startBreakTime2 = shared.getLong("punchBreakStartTime", 0);
                    //computer break time
                    breakTime2 = c2.getTimeInMillis() - startBreakTime2 + breakTime2;
                    // Both reads use one Calendar, so the break total and the end time share one
                    // instant. For example, 15 min recorded and a break from 12:00, stopped at
                    // 12:10, store 1,500,000 ms.
                    editor.putLong("punchBreakTime", breakTime2);
                    editor.putLong("punchEndTime", c2.getTimeInMillis());
                }
                //set punch state


                editor.putInt("punchState", 0);
                editor.apply();
                getResources();
                BasePrefs prefs = new BasePrefs(this);

                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes notification 1, which StartTimeService posted and redraws kept updating.
                mNotificationManager.cancel(1);

                Intent widgetUpdateIntent = new Intent(this, WidgetUpdateService.class);
                // punchAction 1 makes the redraw open WorkTimeAddActivity once with the recorded
                // times, then clear them.
                widgetUpdateIntent.putExtra("punchAction", 1);
                StopTimeService.this.startService(widgetUpdateIntent);

            }
            stopSelf(startid);
        }
    }
}
