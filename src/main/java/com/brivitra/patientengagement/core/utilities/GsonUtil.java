package com.brivitra.patientengagement.core.utilities;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.brivitra.patientengagement.core.model.AdjustedLocalDate;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to allow the use of Gson with a shared custom parser.
 */
public class GsonUtil {

    /**
     * Create a new Gson instance with the correct serializers and deserializers set.
     *
     * @return A new Gson instance.
     */
    public static Gson createGson() {
        // Each call builds a fresh Gson with these adapters, so the settings never leak between
        // callers.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        // Registered for Date alongside the deserializer, so one Gson both reads and writes the
        // /Date(ms)/ form.
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(AdjustedLocalDate.class, new AdjustedLocalDateDeserializer());
        gsonBuilder.disableHtmlEscaping();
        return gsonBuilder.create();
    }

    private static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            // Writes epoch milliseconds as "/Date(1500000000000)/", with no offset part, and
            // parseDate accepts this form.
            return new JsonPrimitive(String.format("/Date(%s)/", date.getTime()));
        }
    }

    private static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return parseDate(jsonElement);
        }
    }

    private static class AdjustedLocalDateDeserializer implements JsonDeserializer<AdjustedLocalDate> {
        @Override
        public AdjustedLocalDate deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Unlike plain Date fields, this shifts the time by the offset that was sent, so the
            // local clock shows the sender's wall time.
            return new AdjustedLocalDate(parseDate(jsonElement, true));
        }
    }

    private static Date parseDate(JsonElement jsonElement) {
        return parseDate(jsonElement, false);
    }


    /**
     * Accepts "/Date(ms)/" or "/Date(ms+hhmm)/", optionally with escaped slashes; any other string
     * is parsed as ISO 8601 with a numeric zone.
     */
    private static Date parseDate(JsonElement jsonElement, boolean adjustForTimeZone) {
        final String dotNetDateRegex =
                "\\\\?/Date\\((([+-])?\\d+)(([+-]\\d{2})(\\d{2}))?\\)\\\\?/";
        // Compiled again on every call.
        Pattern re = Pattern.compile(dotNetDateRegex);
        String elementValue = jsonElement.getAsJsonPrimitive().getAsString();
        Matcher dotNetDateMatcher = re.matcher(elementValue);
        if (dotNetDateMatcher.matches()) {
            // On a full match, replaceAll with $1 leaves only the signed millisecond count, for
            // example "1500000000000".
            final String dateAsString = dotNetDateMatcher.replaceAll("$1");
            long utcDate = Long.valueOf(dateAsString);
            if (adjustForTimeZone) {
                String receivedTimeZoneOffsetHoursString = dotNetDateMatcher.replaceAll("$4");
                String receivedTimeZoneOffsetMinutesString = dotNetDateMatcher.replaceAll("$5");
                // An absent offset group is replaced by an empty string
                if (receivedTimeZoneOffsetHoursString != null && receivedTimeZoneOffsetMinutesString != null
                        && !receivedTimeZoneOffsetHoursString.isEmpty() && !receivedTimeZoneOffsetMinutesString.isEmpty()) {
                    int receivedTimeZoneOffsetHours = Integer.parseInt(receivedTimeZoneOffsetHoursString);
                    int receivedTimeZoneOffsetMinutes = Integer.parseInt(receivedTimeZoneOffsetMinutesString);
                    // The minutes take the sign of the hours, so "-0530" gives -5*3600 - 30*60 =
                    // -19800 s. "-0030" parses as 0 hours, so its minutes count as positive.
                    int receivedTimeZoneOffsetTotalSeconds = receivedTimeZoneOffsetHours * 60 * 60 + (receivedTimeZoneOffsetHours < 0 ? (-1 * receivedTimeZoneOffsetMinutes) : receivedTimeZoneOffsetMinutes) * 60;
                    int localTimeZoneOffset = Calendar.getInstance().getTimeZone().getOffset(utcDate);
                    // For a sent offset of +0100 (3600000 ms) and a local offset of -0500
                    // (-18000000 ms), the date moves forward by 21600000 ms, six hours.
                    int offsetDifference = receivedTimeZoneOffsetTotalSeconds * 1000 - localTimeZoneOffset;

                    utcDate += offsetDifference;
                }
            }
            return new Date(utcDate);
        } else {
            // "Z" expects an offset such as +0000; a literal 'Z' suffix fails and becomes a
            // JsonParseException.
            SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            try {
                return iso8601Format.parse(jsonElement.getAsString());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Converts a Map to and from a JSON array of objects, each holding one key and its value.
     *
     * @param <K> The type of the keys in the Map.
     * @param <V> The type of the values in the Map.
     */
    public static class ListToMapAdapter<K, V> implements JsonDeserializer<Map<K, V>>, JsonSerializer<Map<K, V>> {
        /**
         * @return The field name used for the key of each entry.
         */
        public String getKeyFieldName() {
            return "Key";
        }

        /**
         * @return The field name used for the value of each entry.
         */
        public String getValueFieldName() {
            return "Value";
        }

        @Override
        public Map<K, V> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A non-array value such as a JSON object or null gives null, not an empty map.
            if (json instanceof JsonArray) {
                Map<K, V> mappings = new HashMap<>();
                JsonArray jsonArray = (JsonArray) json;
                for (JsonElement objectElement : jsonArray) {
                    if (objectElement instanceof JsonObject) {
                        JsonObject object = (JsonObject) objectElement;
                        JsonElement keyElement = object.get(getKeyFieldName());
                        JsonElement valueElement = object.get(getValueFieldName());
                        // Entries missing either field are skipped silently; when keys repeat, the
                        // later value wins.
                        if (keyElement != null && valueElement != null) {
                            // typeOfT must be parameterized like Map<K, V>; a raw Map type makes
                            // this cast throw.
                            Type[] parameterizedType = ((ParameterizedType) typeOfT).getActualTypeArguments();
                            // A fresh Gson is used instead of the context, so nested types use
                            // only the adapters from createGson.
                            mappings.put(createGson().<K>fromJson(keyElement, parameterizedType[0]), createGson().<V>fromJson(valueElement, parameterizedType[1]));
                        }
                    }
                }
                return mappings;
            } else {
                return null;
            }
        }

        @Override
        public JsonElement serialize(Map<K, V> src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            // A null map is written as an empty array.
            if (src != null) {
                for (K key : src.keySet()) {
                    V value = src.get(key);
                    JsonObject jsonElement = new JsonObject();
                    jsonElement.add(getKeyFieldName(), createGson().toJsonTree(key));
                    jsonElement.add(getValueFieldName(), createGson().toJsonTree(value));
                    array.add(jsonElement);
                }
            }
            return array;
        }

    }

    /**
     * A JsonAdapter implementation for parsing a color from a string.
     */
    public static class ColorJsonAdapter implements JsonDeserializer<Integer> {

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseColor(json.getAsString());
        }

        /**
         * Parse a color from a string.  Checks a set of known html color string as well as ARGB and RGB hex.
         *
         * @param colorString The string to convert to a color.
         * @return The color value that the string represents.
         */
        public static int parseColor(String colorString) {
            // Null, empty or whitespace gives Color.TRANSPARENT, which is 0.
            if (StringUtils.isBlank(colorString)) {
                return Color.TRANSPARENT;
            }
            try {
                return Color.parseColor(colorString);
            } catch (Exception e) {
                // Only runtime failures from Color.parseColor fall through to the hex parsing.
                if (e instanceof RuntimeException) {
                    // Fall back to parsing the string as RGB or ARGB hex
                    return parseHexColor(colorString);
                } else {
                    throw e;
                }
            }
        }

        private static int parseHexColor(String colorString) {
            // An empty string cannot reach here because of the blank check, so charAt(0) is safe.
            if (colorString.charAt(0) == '#') {
                // Use a long to avoid rollovers on #ffXXXXXX
                long color = Long.parseLong(colorString.substring(1), 16);
                if (colorString.length() == 7) {
                    // Set the alpha value
                    color |= 0xFF000000;
                } else if (colorString.length() != 9) {
                    throw new IllegalArgumentException("Unknown color");
                }
                // Nine characters means "#AARRGGBB"; the cast keeps the low 32 bits, so alpha
                // above 0x7F gives a negative int.
                return (int) color;
            }
            throw new IllegalArgumentException("Unknown color");
        }
    }
}
