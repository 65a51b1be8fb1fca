/*
 * Names the generic type List<Suggestion> as a TypeToken subclass, so Gson can turn a JSON array
 * into Suggestion objects.
 */
package app.sync2;

import com.dormevo.timesheet.bean.Suggestion;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SuggestionListTypeToken extends TypeToken<List<Suggestion>> {
    public SuggestionListTypeToken(SuggestionService service) {
    }
}
