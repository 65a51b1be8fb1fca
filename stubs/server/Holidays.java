// Stand-in for the app's backend: public holidays of a country and year, computed with jollyday (commGradle/fetchHoliday).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.jollyday.Holiday;
import de.jollyday.HolidayManager;
import de.jollyday.ManagerParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers the holidayMaster it is sent (country, language, year) filled with the country's name
 * and its holidays (name, startDate yyyy-MM-dd), named in the language asked for.
 */
final class Holidays {
    private Holidays() {
    }

    private static boolean supported(String code) {
        return HolidayManager.getSupportedCalendarCodes().contains(code.toUpperCase(Locale.ROOT));
    }

    static Reply fetch(JsonObject request) {
        JsonObject master = Json.obj(request, "holidayMaster");
        String country = Json.str(master, "country");
        String language = Json.str(master, "language", "en");
        int year = (int) Json.num(master, "year", 0);
        if (Json.isEmpty(country) || year <= 0) {
            return Reply.error();
        }
        // "de", "DE", "de_by" or "de/by": country, then optional region codes
        String[] parts = country.trim().toLowerCase(Locale.ROOT).split("[_/\\-]");
        int first = 0;
        if (!supported(parts[0]) && parts.length > 1 && supported(parts[1])) {
            // a locale such as "en_US": the country is the second part
            first = 1;
        }
        String code = parts[first];
        if (!supported(code)) {
            return Reply.error();
        }
        String[] regions = new String[parts.length - first - 1];
        System.arraycopy(parts, first + 1, regions, 0, regions.length);
        Locale locale = language.contains("_") || language.contains("-")
                ? Locale.forLanguageTag(language.replace('_', '-')) : new Locale(language);

        HolidayManager manager = HolidayManager.getInstance(ManagerParameters.create(code));
        List<Holiday> holidays = new ArrayList<>(manager.getHolidays(year, regions));
        holidays.sort(null);

        JsonArray details = new JsonArray();
        for (Holiday h : holidays) {
            JsonObject d = new JsonObject();
            d.addProperty("name", h.getDescription(locale));
            d.addProperty("startDate", h.getDate().toString());
            details.add(d);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("country", country);
        reply.addProperty("language", language);
        reply.addProperty("year", year);
        reply.addProperty("name", manager.getCalendarHierarchy().getDescription(locale));
        reply.add("holidayDetailList", details);
        return Reply.json(reply.toString());
    }
}
