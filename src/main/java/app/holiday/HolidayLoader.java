/*
 * Loads a HolidayMaster for a country, language and year, either from a JSON file in the app cache
 * directory or from HolidayService, and writes a successful result back to that file. loadData
 * runs on the worker thread and stores a map in result, and onLoadFinished reads that map on the
 * UI thread, so loadData must run first. In the map, a "serviceStatus" of "1" marks success and
 * "serviceData" holds the HolidayMaster. Any other status shows a server error toast.
 */
package app.holiday;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.finance.library.bean.HolidayMaster;
import com.google.gson.Gson;

import app.util.InputValidator;
import app.holiday2.HolidayService;
import app.resources2.StringResourceIds;
import app.prefs.AppUtils;
import app.util.DateUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HolidayLoader implements HolidayLoadable {
  public HolidayService dataSource;
  public HolidayMaster holiday;
  /**
   * Not set by the constructor; it must be assigned before onLoadFinished runs with a successful
   * result.
   */
  public OnHolidayLoadedListener listener;
  public Context context;
  public boolean useCache;
  public Map<String, Object> result;

  public HolidayLoader(Context activity, HolidayMaster holiday, boolean useCache) {
    this.context = activity;
    this.holiday = holiday;
    this.useCache = useCache;
    this.dataSource = new HolidayService();
  }

  @Override
  public void loadData() {
    if (useCache) {
      // Try the cached JSON first and fall back to the service if it is not usable
      Map<String, Object> cacheResult = new HashMap<String, Object>();
      try {
        // The file name joins country, language and year with no separator: country "FR" and
        // language "fr" give FRfr, then the year, then .json.
        String json =
            DateUtil.readFile(
                context.getCacheDir().getPath()
                    + "/"
                    + holiday.getCountry()
                    + holiday.getLanguage()
                    + holiday.getYear()
                    + ".json");
        if (AppUtils.containsValue(json, "name")) {
          cacheResult.put("serviceData", new Gson().fromJson(json, HolidayMaster.class));
          cacheResult.put("serviceStatus", "1");
        } else {
          // Text without "name" is kept as the status, so the check below fails and the service is
          // asked instead.
          cacheResult.put("serviceStatus", json);
        }
      } catch (IOException e) {
        // If the file is missing or unreadable, cacheResult stays empty, which also falls through
        // to the service.
        InputValidator.reportException(e, e, e, null, null);
      }
      if ("1".equals(cacheResult.get("serviceStatus"))) {
        result = cacheResult;
      } else {
        result = HolidayService.fetchHoliday(holiday);
      }
    } else {
      result = HolidayService.fetchHoliday(holiday);
    }
  }

  @Override
  public void onLoadFinished() {
    if ("1".equals((String) result.get("serviceStatus"))) {
      HolidayMaster holiday = (HolidayMaster) result.get("serviceData");
      if (holiday != null) {
        // Built from the returned holiday, which shadows the field, so a cache hit is written back
        // as well.
        String holidayPath =
            context.getCacheDir().getPath()
                + "/"
                + holiday.getCountry()
                + holiday.getLanguage()
                + holiday.getYear()
                + ".json";
        try {
          String json = new Gson().toJson(holiday);
          BufferedWriter bufferedWriter = null;
          try {
            bufferedWriter = new BufferedWriter(new FileWriter(holidayPath));
            bufferedWriter.write(json);
            bufferedWriter.flush();
          } finally {
            if (bufferedWriter != null) {
              bufferedWriter.close();
            }
          }
        } catch (IOException e) {
          InputValidator.reportException(e, e, e, null, null);
        }
      }
      listener.onHolidayLoaded(holiday);
    } else {
      Toast.makeText(context, StringResourceIds.errorServer, Toast.LENGTH_LONG).show();
    }
  }

  public interface OnHolidayLoadedListener {

    void onHolidayLoaded(HolidayMaster holiday);
  }
}
