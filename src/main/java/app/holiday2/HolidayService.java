/*
 * Posts a holiday request as JSON of the form {"holidayMaster": ...} and packs the outcome in a
 * map. When AppUtils.containsValue finds "name" in the reply, the parsed HolidayMaster goes under
 * "serviceData" and "serviceStatus" is "1". Otherwise the raw body becomes the status.
 */
package app.holiday2;

import com.dormevo.finance.library.bean.HolidayMaster;
import com.google.gson.Gson;

import app.common.HttpClient;
import app.prefs.AppUtils;
import app.support.CommonHelper;

import java.util.HashMap;
import java.util.Map;

public class HolidayService {
    public static Map<String, Object> fetchHoliday(HolidayMaster holidayMaster) {
        Map<String, Object> retMap = new HashMap<>();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("holidayMaster", holidayMaster);
        String json = gson.toJson(map);

        try {
            // This is a blocking call, so fetchHoliday must run off Android's main thread.
            String body = HttpClient.getInstance().post("http://api.example/commGradle/fetchHoliday.action", json);
            if (AppUtils.containsValue(body, "name")) {
                retMap.put("serviceData", gson.fromJson(body, HolidayMaster.class));
                retMap.put("serviceStatus", "1");
            } else {
                retMap.put("serviceStatus", body);
            }
        } catch (Exception e) {
            // On any exception the error is logged and the map comes back empty, so a missing
            // "serviceStatus" means the call failed.
            CommonHelper.logError(e, e, e, null, null);
        }

        return retMap;
    }
}
