/*
 * Turns a JSON number into a Calendar at that many milliseconds since the epoch, or turns a string
 * into a Calendar by trying each pattern in FORMATS in turn. A non-primitive value, or a string no
 * pattern parses, throws JsonParseException.
 */
package com.dradatro.android.common.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads a Calendar from milliseconds since the epoch, a Facebook birthday ("MM/dd/yyyy") or an
 * ISO 8601 time as the Graph API writes it ("yyyy-MM-dd'T'HH:mm:ssZ").
 */
public class CalendarDeserializer implements JsonDeserializer<Calendar> {

    /**
     * Tried in this order, and the first pattern that parses the text wins.
     */
    private static final String[] FORMATS = {"MM/dd/yyyy", "yyyy-MM-dd'T'HH:mm:ssZ"};

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("not a date: " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // Calendar.getInstance uses the default time zone and locale; only the instant is then set
        // from the input.
        Calendar calendar = Calendar.getInstance();
        if (primitive.isNumber()) {
            calendar.setTimeInMillis(primitive.getAsLong());
            return calendar;
        }
        String text = primitive.getAsString();
        for (String format : FORMATS) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over into the next year.
            dateFormat.setLenient(false);
            try {
                calendar.setTime(dateFormat.parse(text));
                return calendar;
            } catch (ParseException e) {
                // try the next format
            }
        }
        // Reached only after every pattern has failed to parse the text.
        throw new JsonParseException("not a date: " + text);
    }
}
