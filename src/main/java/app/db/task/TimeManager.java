/*
 * Records timesheet entries with their expenses and mileage, and prices their overtime. insertTime
 * and updateTime each run in one DAO transaction. calculateOvertimeAndTotals runs first: it splits
 * the entry's minutes into regular and overtime tiers, using sumOtherWorking and sumOtherOverTime
 * to count what other entries for the same client and project already booked in the period, and
 * then sets the expense and mileage totals. Only after that are the rows written, with one shared
 * update version. loadTimes and loadCalendarInfo read entries for a date range, and every query
 * method hands its result back through an instance field set inside the DAO work.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMasterSync;
import com.dormevo.timesheet.bean.CalendarInfo;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;

import app.common.MoneyMath;
import app.database.ClientDao;
import app.database.DaoManager;
import app.database.HolidayDetailDao;
import app.database.HolidayMasterDao;
import app.database.ProjectDao;
import app.database.TimeDao2;
import app.database.TimeExpenseDao;
import app.database.TimeMileageDao;
import app.prefs.AppUtils;
import app.util.DateUtil;
import app.util.InputValidator;

import java.math.BigDecimal;
import java.util.List;

/**
 * dataManager and settings come from BaseTask. The DAO fields below are fetched once in the
 * constructor and shared by every method; the static ones reach them through the manager argument.
 */
public class TimeManager extends BaseTask {
    public final TimeDao2 timeDao;
    public final TimeMileageDao mileageDao;
    public final TimeExpenseDao expenseDao;
    public final ClientDao clientDao;
    public final ProjectDao projectDao;
    public final HolidayDetailDao holidayDetailDao;
    public final HolidayMasterDao holidayMasterDao;
    /**
     * Holiday calendar chosen for the account, the preferred language and the current moment. It
     * may be null, and then no entry is priced by the holiday rule.
     */
    public HolidayMasterSync holidayMaster;

    /**
     * Hand-off slot for sumOtherOverTime and sumOtherWorking. Each work block writes its total
     * here and the method returns it after execute, so the two methods share this one value.
     */
    public int queryResult;
    public int sequence;
    public boolean synced;
    public double amountTotal;
    public boolean duplicate;

    public Time currentTime;
    /**
     * Filled by the work block in loadTimes and returned from it.
     */
    public List<Time> times;

    /**
     * Filled by the work block in loadCalendarInfo and returned from it.
     */
    public CalendarInfo calendarInfo;

    public TimeManager(Context context) {
        super(context);
        timeDao = dataManager.getTimeDao();
        mileageDao = dataManager.getTimeMileageDao();
        expenseDao = dataManager.getTimeExpenseDao();
        clientDao = dataManager.getClientDao();
        projectDao = dataManager.getProjectDao();
        holidayMasterDao = dataManager.getHolidayMasterDao();
        holidayDetailDao = dataManager.getHolidayDetailDao();

        // Looked up once here, not per call, so every entry priced by this manager uses the
        // holiday calendar found when the manager was built.
        holidayMaster = holidayMasterDao.findMaster(settings.getAccountUid(),
                AppUtils.languageCodeFromPref(settings.getLanguageId()), DateUtil.now());
    }

    /**
     * create new time record and expense and mileage.
     *
     * @param t             time object
     * @param listTimeExp   expense list
     * @param listTimeMil   mileage list
     * @param currentProject project object
     */
    public void insertTime(final Time t, final List<TimeExpense> listTimeExp,
                           final List<TimeMileage> listTimeMil, final Project currentProject) {
        // The overtime split and the inserts share one transaction. The split runs first because
        // it writes working, overTime, amount and the child totals onto t before t is stored.
        dataManager.executeInTransaction(new DaoManager.Work() {
            @Override
            public void run() {
                calculateOvertimeAndTotals(TimeManager.this, t, listTimeExp, listTimeMil, currentProject);
                insertTimeRecords(TimeManager.this, t, listTimeExp, listTimeMil);
            }
        });
    }

    /**
     * Stores t and then its children; calculateOvertimeAndTotals must have run first so the totals
     * are already on t. Children read t.getUid() only after timeDao.insertTime, so they link to
     * the uid t holds once inserted. They also copy t's update version, so parent and children
     * carry the same one.
     */
    public static void insertTimeRecords(TimeManager manager, Time t, List<TimeExpense> listTimeExp, List<TimeMileage> listTimeMil) {
        t.setAccountId(manager.settings.getAccountId());
        t.setUpdateVersion(DateUtil.generateVersion(manager.settings.getSyncSeed(), manager.settings.getSyncNode()));
        manager.timeDao.insertTime(t);
        for (TimeExpense timeExp : listTimeExp) {
            timeExp.setAccountId(manager.settings.getAccountId());
            timeExp.setUpdateVersion(t.getUpdateVersion());
            timeExp.setTimeUid(t.getUid());
            manager.expenseDao.insertExpense(timeExp);
        }
        for (TimeMileage timeMil : listTimeMil) {
            timeMil.setAccountId(manager.settings.getAccountId());
            timeMil.setUpdateVersion(t.getUpdateVersion());
            timeMil.setTimeUid(t.getUid());
            manager.mileageDao.insertMileage(timeMil);
        }
    }

    /**
     * Returns entries between the two bounds as TimeDao2.queryTimes takes them, with project name,
     * color and method and client name and color copied onto each. A blank project or client uid,
     * or one with no matching row, leaves those display fields untouched.
     */
    public List<Time> loadTimes(String date1, String date2) {
        final String startDate = date1;
        final String endDate = date2;
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                // Each entry costs up to two extra lookups, one for its project and one for its
                // client.
                times = timeDao.queryTimes(startDate, endDate);
                for (Time t : times) {
                    if (!TextUtils.isEmpty(t.getProjectUid())) {
                        Project prj = projectDao.findByUid(t.getProjectUid());
                        if (prj != null) {
                            t.setProjectName(prj.getName());
                            t.setProjectColor(prj.getColor());
                            t.setMethodId(prj.getMethodId());
                        }
                    }
                    if (!TextUtils.isEmpty(t.getClientUid())) {
                        Client cli = clientDao.queryByUid(t.getClientUid());
                        if (cli != null) {
                            t.setClientName(cli.getName());
                            t.setClientColor(cli.getColor());
                        }
                    }
                }
            }
        });
        // Reads the field the work block filled, since the anonymous class cannot assign a local
        // variable.
        return times;
    }

    public CalendarInfo loadCalendarInfo(String date1, String date2) {
        final String startDate = date1;
        final String endDate = date2;
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                CalendarInfo info = new CalendarInfo();
                String sql;
                String[] args;
                // With no end date the range is the start day alone, with both ends inclusive;
                // with an end date the upper bound is exclusive. date1 is compared as text, so the
                // suffix 24:00 sorts after every time of that day up to 23:59.
                if (endDate == null) {
                    sql = "select sum(working+overTime), sum(amount+expenseAmount+mileageAmount), status  from TIMES where  date1>=? and date1<=? group by status";
                    args = new String[]{startDate + " 00:00", startDate + " 24:00"};
                } else {
                    sql = "select sum(working+overTime), sum(amount+expenseAmount+mileageAmount), status  from TIMES where date1>=? and date1<? group by status";
                    args = new String[]{startDate + " 00:00", endDate + " 24:00"};
                }
                Cursor cursor = timeDao.db.rawQuery(sql, args);
                double amount = 0;
                // Starts at 3, which is kept when no row comes back. A row status above 3 never
                // changes it, because a branch matching the current status keeps it. Example:
                // groups with status 2 and then 1 move it from 3 to 2 to 1.
                int status = 3;
                int hours = 0;
                if (cursor.moveToFirst()) {
                    do {
                        // Each group row adds its summed working plus overtime and its summed
                        // money, which covers amount, expenses and mileage. The totals span all
                        // statuses.
                        hours += cursor.getInt(0);
                        amount += cursor.getDouble(1);
                        int rowStatus = cursor.getInt(2);
                        // the lowest status of the rows wins
                        if (status != rowStatus) {
                            if (rowStatus == 0 || status == 0) {
                                status = 0;
                            } else if (rowStatus == 1 || status == 1) {
                                status = 1;
                            } else if (rowStatus == 2 || status == 2) {
                                status = 2;
                            } else if (rowStatus == 3 || status == 3) {
                                status = 3;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // hours receives the summed working and overtime column values as they are, with
                // no unit conversion.
                info.setHours(hours);
                info.setAmount(amount);
                info.setTimeStatus(status);
                calendarInfo = info;
            }
        });

        return calendarInfo;
    }

    /**
     * Sums overTime of the other entries for the same client and project whose date1 runs from
     * date1 inclusive to date2 exclusive.
     */
    public int sumOtherOverTime(String timeUid, String date1, String date2, String clientUid, String projectUid) {
        final String uid = timeUid;
        final String d1 = date1;
        final String d2 = date2;
        final String clientId = clientUid;
        final String projectId = projectUid;
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                // uid!=? leaves the entry being updated out of its own total. String.valueOf turns
                // a null uid or date into the text "null", and that text is what gets bound. A null
                // client or project uid matches rows where that uid is null or empty.
                String sql = "select sum(overTime) from TIMES where uid!=? and date1>=? and date1<? and ifnull(clientUid,'')=? and ifnull(projectUid,'')=?";
                String[] args = new String[]{String.valueOf(uid), String.valueOf(d1), String.valueOf(d2),
                        clientId == null ? "" : clientId, projectId == null ? "" : projectId};
                Cursor cursor = timeDao.db.rawQuery(sql, args);
                // An aggregate query always returns one row, so moveToFirst succeeds even when
                // nothing matches; the sum is then NULL rather than a missing row.
                int total = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                cursor.close();
                queryResult = total;
            }
        });
        return queryResult;
    }

    /**
     * Same filter and binding as sumOtherOverTime, but sums working instead.
     * calculateOvertimeAndTotals adds the two results to get the minutes the period has already
     * used.
     */
    public int sumOtherWorking(String timeUid, String date1, String date2, String clientUid, String projectUid) {
        final String uid = timeUid;
        final String d1 = date1;
        final String d2 = date2;
        final String clientId = clientUid;
        final String projectId = projectUid;
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                String sql = "select sum(working) from TIMES where uid!=? and date1>=? and date1<? and ifnull(clientUid,'')= ? and ifnull(projectUid,'')=?";
                String[] args = new String[]{String.valueOf(uid), String.valueOf(d1), String.valueOf(d2),
                        clientId == null ? "" : clientId, projectId == null ? "" : projectId};
                Cursor cursor = timeDao.db.rawQuery(sql, args);
                int total = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                cursor.close();
                queryResult = total;
            }
        });
        return queryResult;
    }

    /**
     * update time record and expense and mileage.
     *
     * @param t             time object
     * @param listTimeExp   expense list
     * @param listTimeMil   mileage list
     * @param currentProject project object
     */
    public void updateTime(Time t, List<TimeExpense> listTimeExp, List<TimeMileage> listTimeMil, Project currentProject) {
        // Copied into finals so the anonymous Work can use them.
        final Time newTime = t;
        final List<TimeExpense> newListTimeExp = listTimeExp;
        final List<TimeMileage> newListTimeMil = listTimeMil;
        final Project currentProject2 = currentProject;

        dataManager.executeInTransaction(new DaoManager.Work() {
            @Override
            public void run() {
                // calculate the work amount
                calculateOvertimeAndTotals(TimeManager.this, newTime, newListTimeExp, newListTimeMil, currentProject2);


                // update time table
                newTime.setUpdateVersion(DateUtil.generateVersion(settings.getSyncSeed(), settings.getSyncNode()));
                // deleteTimeChildren receives the version just set on newTime, which is the same
                // version the children reinserted below are given.
                timeDao.updateTime(newTime);
                // delete existing expense, mileage
                timeDao.deleteTimeChildren(newTime.getUid(), newTime.getUpdateVersion());

                // create new expense
                for (TimeExpense timeExp : newListTimeExp) {
                    // Each child's uid is reset to an empty string before insert. The children are
                    // rebuilt from the lists, not matched to the rows just removed.
                    timeExp.setUid("");
                    timeExp.setAccountId(settings.getAccountId());
                    timeExp.setUpdateVersion(newTime.getUpdateVersion());
                    timeExp.setTimeUid(newTime.getUid());
                    expenseDao.insertExpense(timeExp);
                }
                // insert new mileages
                for (TimeMileage timeMil : newListTimeMil) {
                    timeMil.setUid("");
                    timeMil.setAccountId(settings.getAccountId());
                    timeMil.setUpdateVersion(newTime.getUpdateVersion());
                    timeMil.setTimeUid(newTime.getUid());
                    mileageDao.insertMileage(timeMil);
                }

            }
        });

    }

    /**
     * Sets working, overTime and amount on t from the project's overtime rules, then fills the
     * expense and mileage totals. Working counts minutes here: limits are hours times 60 and pay
     * is per hour divided by 60. Rate type 1, overtime types other than 1 to 4, and any period
     * total at or under the first limit all skip the overtime step. In those cases working and
     * amount stay as given. The expense and mileage totals are recomputed in every case.
     */
    public static void calculateOvertimeAndTotals(TimeManager manager, Time t, List<TimeExpense> listTimeExp, List<TimeMileage> listTimeMil, Project currentProject) {
        if (currentProject.getRateType() != 1) {
            // Daily rules. When the holiday or weekend rate is above 0 and the day matches, the
            // whole entry becomes overtime at that rate; otherwise tiers are counted against what
            // other entries used the same day.
            if (currentProject.getOtType() == 1) {
                int workingTime = t.getWorking();
                // Bonus per hour over all the original minutes. It is added in the holiday and
                // weekend cases; the tier methods add the same term themselves.
                double otAmount = t.getBonusRate() * t.getWorking() / 60;
                HolidayDetailSync holidayDetail = null;
                if (manager.holidayMaster != null) {
                    holidayDetail = manager.holidayDetailDao.queryByCalendarAndStartDate(manager.holidayMaster.getUid(), t.getDate1());
                }
                // Holiday is checked before weekend, so a holiday on a weekend uses the holiday
                // rate. Rates are percents: dividing by 6000 is dividing by 60 for minutes and by
                // 100 for the percent. Example: 20 per hour, rate 150 and 120 minutes give
                // 20*150*120/6000 = 60, plus the bonus.
                if (currentProject.getHolidayOtRate() > 0 && holidayDetail != null) {
                    t.setWorking(0);
                    t.setAmount(MoneyMath.round(t.getAmountPerhour() * (currentProject.getHolidayOtRate()
                            * workingTime) / 6000 + otAmount));
                    t.setOverTime(workingTime);
                } else if (currentProject.getWeekendOtRate() > 0 && DateUtil
                        .isWeekend(t.getDate1())) {
                    t.setWorking(0);
                    t.setAmount(MoneyMath.round(t.getAmountPerhour() * (currentProject.getWeekendOtRate()
                            * workingTime) / 6000 + otAmount));
                    t.setOverTime(workingTime);
                } else {
                    // Minutes that other entries for the same client and project booked from the
                    // start of this day up to the bound joinTimeFields builds from t. t's own row
                    // is left out by its uid.
                    int consumeHour = manager.sumOtherWorking(t.getUid(), t.getDate1()
                            + " 00:00", InputValidator.joinTimeFields(t, new StringBuilder(), " "), t
                            .getClientUid(), t.getProjectUid());
                    int consumeOverTime = manager.sumOtherOverTime(t.getUid(), t.getDate1()
                            + " 00:00", InputValidator.joinTimeFields(t, new StringBuilder(), " "), t
                            .getClientUid(), t.getProjectUid());

                    // Hour limits become minutes, truncated by the int cast; for example 7.5 hours
                    // gives 450.
                    int limit1 = (int) (currentProject.getDailyOtHr1() * 60);
                    int limit2 = (int) (currentProject.getDailyOtHr2() * 60);
                    int limit3 = (int) (currentProject.getDailyOtHr3() * 60);
                    float otRate1 = currentProject.getDailyOtRate1();
                    float otRate2 = currentProject.getDailyOtRate2();
                    float otRate3 = currentProject.getDailyOtRate3();
                    // The highest configured tier decides which methods may apply. The first limit
                    // exceeded by the running total (other working + other overtime + this entry)
                    // picks the method, and each method relies on that total being above its top
                    // limit.
                    if (currentProject.getDailyOtHr3() > 0) {
                        if (consumeHour + consumeOverTime + workingTime > limit3) {
                            manager.applyTripleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, limit3, otRate1, otRate2, otRate3);
                        } else if (consumeHour + consumeOverTime + workingTime > limit2) {
                            manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                        } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                            manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                        }
                    } else if (currentProject.getDailyOtHr2() > 0) {
                        if (consumeHour + consumeOverTime + workingTime > limit2) {
                            manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                        } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                            manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                        }
                    } else if (currentProject.getDailyOtHr1() > 0) {
                        if (consumeHour + consumeOverTime + workingTime > limit1) {
                            manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                        }
                    }

                }
            } else if (currentProject.getOtType() == 2) {
                // Weekly rules, tiered like the daily branch. They count from the period start
                // that DateUtil.getPeriodStart gives for code 3 and have no holiday or weekend
                // case.
                int limit1 = (int) (currentProject.getWeeklyOtHr1() * 60);
                int limit2 = (int) (currentProject.getWeeklyOtHr2() * 60);
                int limit3 = (int) (currentProject.getWeeklyOtHr3() * 60);
                float otRate1 = currentProject.getWeeklyOtRate1();
                float otRate2 = currentProject.getWeeklyOtRate2();
                float otRate3 = currentProject.getWeeklyOtRate3();

                int workingTime = t.getWorking();

                String weekStartDate = DateUtil.getPeriodStart(manager.settings,
                        3, t.getDate1());

                int consumeHour = manager.sumOtherWorking(t.getUid(), InputValidator.concat(weekStartDate, " 00:00"),
                        InputValidator.joinTimeFields(t, new StringBuilder(), " "), t.getClientUid(), t.getProjectUid());
                int consumeOverTime = manager.sumOtherOverTime(t.getUid(), InputValidator.concat(weekStartDate, " 00:00"),
                        InputValidator.joinTimeFields(t, new StringBuilder(), " "), t.getClientUid(), t.getProjectUid());
                if (currentProject.getWeeklyOtHr3() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit3) {
                        manager.applyTripleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, limit3, otRate1, otRate2, otRate3);
                    } else if (consumeHour + consumeOverTime + workingTime > limit2) {
                        manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                    } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                } else if (currentProject.getWeeklyOtHr2() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit2) {
                        manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                    } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                } else if (currentProject.getWeeklyOtHr1() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                }
            } else if (currentProject.getOtType() == 3) {
                // Biweekly rules, counted from the period start for code 5; otherwise the same as
                // the weekly branch.
                int limit1 = (int) (currentProject.getBiweeklyOtHr1() * 60);
                int limit2 = (int) (currentProject.getBiweeklyOtHr2() * 60);
                int limit3 = (int) (currentProject.getBiweeklyOtHr3() * 60);
                float otRate1 = currentProject.getBiweeklyOtRate1();
                float otRate2 = currentProject.getBiweeklyOtRate2();
                float otRate3 = currentProject.getBiweeklyOtRate3();

                int workingTime = t.getWorking();

                String weekStartDate = DateUtil.getPeriodStart(manager.settings, 5, t.getDate1());

                int consumeHour = manager.sumOtherWorking(t.getUid(), InputValidator.concat(weekStartDate, " 00:00"),
                        InputValidator.joinTimeFields(t, new StringBuilder(), " "), t.getClientUid(), t.getProjectUid());
                int consumeOverTime = manager.sumOtherOverTime(t.getUid(), InputValidator.concat(weekStartDate, " 00:00"),
                        InputValidator.joinTimeFields(t, new StringBuilder(), " "), t.getClientUid(), t.getProjectUid());
                if (currentProject.getBiweeklyOtHr3() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit3) {
                        manager.applyTripleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, limit3, otRate1, otRate2, otRate3);
                    } else if (consumeHour + consumeOverTime + workingTime > limit2) {
                        manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                    } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                } else if (currentProject.getBiweeklyOtHr2() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit2) {
                        manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                    } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                } else if (currentProject.getBiweeklyOtHr1() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                }
            } else if (currentProject.getOtType() == 4) {
                // Monthly rules, counted from the period start for code 2; otherwise the same as
                // the weekly branch.
                int limit1 = (int) (currentProject.getMonthlyOtHr1() * 60);
                int limit2 = (int) (currentProject.getMonthlyOtHr2() * 60);
                int limit3 = (int) (currentProject.getMonthlyOtHr3() * 60);
                float otRate1 = currentProject.getMonthlyOtRate1();
                float otRate2 = currentProject.getMonthlyOtRate2();
                float otRate3 = currentProject.getMonthlyOtRate3();

                int workingTime = t.getWorking();

                String weekStartDate = DateUtil.getPeriodStart(manager.settings, 2, t.getDate1());

                int consumeHour = manager.sumOtherWorking(t.getUid(), InputValidator.concat(weekStartDate, " 00:00"),
                        InputValidator.joinTimeFields(t, new StringBuilder(), " "), t.getClientUid(), t.getProjectUid());
                int consumeOverTime = manager.sumOtherOverTime(t.getUid(), InputValidator.concat(weekStartDate, " 00:00"),
                        InputValidator.joinTimeFields(t, new StringBuilder(), " "), t.getClientUid(), t.getProjectUid());
                if (currentProject.getMonthlyOtHr3() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit3) {
                        manager.applyTripleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, limit3, otRate1, otRate2, otRate3);
                    } else if (consumeHour + consumeOverTime + workingTime > limit2) {
                        manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                    } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                } else if (currentProject.getMonthlyOtHr2() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit2) {
                        manager.applyDoubleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, limit2, otRate1, otRate2);
                    } else if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                } else if (currentProject.getMonthlyOtHr1() > 0) {
                    if (consumeHour + consumeOverTime + workingTime > limit1) {
                        manager.applySingleOtTier(t, consumeHour, consumeOverTime, workingTime, limit1, otRate1);
                    }
                }
            }
        }

        // Runs after the overtime step because percent-based expenses take their share of the
        // amount just computed.
        double expenseAmount = 0;
        double expenseTaxAmount = 0;
        for (TimeExpense timeExp : listTimeExp) {
            // Each expense takes the entry's date and time, overwriting its own.
            timeExp.setExpenseDate(t.getDate1());
            timeExp.setExpenseTime(t.getTime1());
            if (timeExp.getAmountType() == 1) {
                // Amount type 1 is a percent of the entry amount, rounded half up to
                // MoneyMath.scale places. Example: 10 percent of 250 gives 25.0. Other types keep
                // their stored amount.
                timeExp.setAmount(new BigDecimal((float) (timeExp.getPercent() * t.getAmount() / 100f)).setScale(MoneyMath.scale, BigDecimal.ROUND_HALF_UP).floatValue());
            }
            // Every expense adds to the total, and taxable ones also add to the taxable total.
            expenseAmount += timeExp.getAmount();
            if (timeExp.isTaxable()) {
                expenseTaxAmount += timeExp.getAmount();
            }

        }

        double mileageAmount = 0;
        double mileageTaxAmount = 0;
        // Mileage amounts are used as stored; only their date and time are overwritten.
        for (TimeMileage timeMil : listTimeMil) {
            timeMil.setMileageDate(t.getDate1());
            timeMil.setMileageTime(t.getTime1());
            mileageAmount += timeMil.getAmount();
            if (timeMil.isTaxable()) {
                mileageTaxAmount += timeMil.getAmount();
            }
        }

        //set the total amount.
        t.setExpenseAmount(MoneyMath.round(expenseAmount));
        t.setExpenseTaxAmount(MoneyMath.round(expenseTaxAmount));
        t.setMileageAmount(MoneyMath.round(mileageAmount));
        t.setMileageTaxAmount(MoneyMath.round(mileageTaxAmount));
    }

    /**
     * The caller guarantees the period total is above limit1. If earlier entries already reached
     * limit1, the whole entry is overtime; otherwise only the part past limit1 is. Example: limit1
     * 480, prior 420 and working 120 give 60 overtime and 60 regular. At 20 per hour and rate 150
     * that pays 20 + 30, plus the bonus.
     */
    public final void applySingleOtTier(Time t, int consumeHour, int consumeOverTime, int workingTime, int limit1, float otRate1) {
        int newOverTime;
        if (consumeHour + consumeOverTime >= limit1) {
            newOverTime = workingTime;
        } else {
            newOverTime = workingTime + consumeHour + consumeOverTime - limit1;
        }
        int newWorkingTime = workingTime - newOverTime;
        // getWorking is read before setWorking below, so the bonus term still covers all the
        // original minutes.
        double overtimeAmount = t.getAmountPerhour() * newWorkingTime / 60 + otRate1 * newOverTime * t.getAmountPerhour() / 6000
                + t.getBonusRate() * t.getWorking() / 60;
        t.setWorking(newWorkingTime);
        t.setAmount(MoneyMath.round(overtimeAmount));
        t.setOverTime(newOverTime);
    }

    /**
     * The caller guarantees the total is above limit2. Minutes past limit2 go to tier 2, minutes
     * between limit1 and limit2 go to tier 1, and the rest stay regular. Example: limits 480 and
     * 600, prior 420, working 240 give tier 2 = 660 - 600 = 60, tier 1 = 240 - 60 - (480 - 420) =
     * 120, and regular 60.
     */
    public final void applyDoubleOtTier(Time t, int consumeHour, int consumeOverTime, int workingTime, int limit1, int limit2, float otRate1, float otRate2) {
        int newOverTime1;
        int newOverTime2;
        if (consumeHour + consumeOverTime >= limit2) {
            newOverTime1 = 0;
            newOverTime2 = workingTime;
        } else {
            newOverTime2 = workingTime + consumeHour + consumeOverTime - limit2;
            newOverTime1 = workingTime - newOverTime2;
            // Only when earlier entries stopped short of limit1 does part of this entry stay
            // regular; the adjustment added here is negative.
            if (consumeHour + consumeOverTime < limit1) {
                newOverTime1 = newOverTime1 + consumeHour + consumeOverTime - limit1;
            }
        }
        // overTime stores the sum of both tiers; the split between them shows only in the amount.
        int totalOverTime = newOverTime1 + newOverTime2;
        int newWorkingTime = workingTime - totalOverTime;
        double overtimeAmount = t.getAmountPerhour() * newWorkingTime / 60
                + otRate1 * newOverTime1 * t.getAmountPerhour() / 6000
                + otRate2 * newOverTime2 * t.getAmountPerhour() / 6000
                + t.getBonusRate() * t.getWorking() / 60;
        t.setWorking(newWorkingTime);
        t.setAmount(MoneyMath.round((overtimeAmount)));
        t.setOverTime(totalOverTime);
    }

    /**
     * The caller guarantees the total is above limit3, and each tier takes the minutes of this
     * entry that fall in its band. Example: limits 480, 600 and 720, prior 420, working 360 give
     * tier 3 = 780 - 720 = 60, tier 2 = 720 - 600 = 120, tier 1 = 600 - 480 = 120, and regular 60.
     */
    public final void applyTripleOtTier(Time t, int consumeHour, int consumeOverTime, int workingTime, int limit1, int limit2, int limit3, float otRate1, float otRate2, float otRate3) {
        int newOverTime1;
        int newOverTime2;
        int newOverTime3;
        if (consumeHour + consumeOverTime >= limit3) {
            newOverTime1 = 0;
            newOverTime2 = 0;
            newOverTime3 = workingTime;
        } else {
            newOverTime3 = workingTime + consumeHour + consumeOverTime - limit3;
            newOverTime2 = workingTime - newOverTime3;
            if (consumeHour + consumeOverTime >= limit2) {
                newOverTime1 = 0;
            } else {
                // Cuts tier 2 down to the part above limit2. Since the entry runs past limit3,
                // this comes to limit3 - limit2.
                newOverTime2 = newOverTime2 + consumeHour + consumeOverTime - limit2;
                newOverTime1 = workingTime - newOverTime3 - newOverTime2;
                if (consumeHour + consumeOverTime < limit1) {
                    newOverTime1 = newOverTime1 + consumeHour + consumeOverTime - limit1;

                }
            }

        }
        // As in the other tier methods, overTime gets only the total. The amount prices each tier
        // at its own rate, and the bonus uses the working read before it is reset.
        int newOverTime = newOverTime1 + newOverTime2 + newOverTime3;
        int newWorkingTime = workingTime - newOverTime;
        double overtimeAmount = t.getAmountPerhour() * newWorkingTime / 60
                + otRate1 * newOverTime1 * t.getAmountPerhour() / 6000
                + otRate2 * newOverTime2 * t.getAmountPerhour() / 6000
                + otRate3 * newOverTime3 * t.getAmountPerhour() / 6000
                + t.getBonusRate() * t.getWorking() / 60;

        t.setWorking(newWorkingTime);
        t.setAmount(MoneyMath.round(overtimeAmount));
        t.setOverTime(newOverTime);
    }
}
