// Stand-in for the app's API server: its data (plain text, read from /server/*.json) and the answers built from it.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Answers for every endpoint. The data files keep plain text; the fields the app decrypts are
 * encrypted here, freshly for every answer, and relative image/page names become absolute URLs
 * on the server's base URL.
 */
final class ServerData {

    static final int EXAM_QUESTION_COUNT = 15;
    static final String DEFAULT_LANG = "en";
    private static final int DEFAULT_PAGE_SIZE = 15;
    private static final int MAX_PAGE_SIZE = 100;

    private final JsonObject initData;
    private final JsonObject rtoQuestions;
    private final JsonObject trafficSignals;
    private final JsonObject practiceQuestions;
    private final JsonArray cities;
    private final JsonObject drivingSchools;
    private final JsonArray rtoInformation;
    private final JsonArray topApps;
    private final Random random = new Random();

    ServerData() {
        initData = load("init_data.json").getAsJsonObject();
        rtoQuestions = load("rto_questions.json").getAsJsonObject();
        trafficSignals = load("traffic_signals.json").getAsJsonObject();
        practiceQuestions = load("practice_questions.json").getAsJsonObject();
        cities = load("cities.json").getAsJsonArray();
        drivingSchools = load("driving_schools.json").getAsJsonObject();
        rtoInformation = load("rto_information.json").getAsJsonArray();
        topApps = load("top_apps.json").getAsJsonArray();
    }

    /**
     * Data files start with a // comment line; JsonParser.parseReader reads leniently, which
     * accepts it.
     */
    private static JsonElement load(String name) {
        try (InputStream in = ServerData.class.getResourceAsStream("/server/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing server data file " + name);
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject wrap(int statusCode, String statusMessage, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("statusMessage", statusMessage);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    static JsonObject success(JsonElement data) {
        return wrap(200, "Success", data);
    }

    static JsonObject badRequest(String message) {
        return wrap(400, message, JsonNull.INSTANCE);
    }

    // ---- endpoints ----

    JsonObject initData(String baseUrl) {
        JsonObject data = initData.getAsJsonObject("data").deepCopy();
        for (String list : new String[]{"topCategories", "bottomCategories", "extraCategories"}) {
            if (data.has(list) && data.get(list).isJsonArray()) {
                for (JsonElement category : data.getAsJsonArray(list)) {
                    JsonObject obj = category.getAsJsonObject();
                    obj.addProperty("icon", absolute(baseUrl, string(obj, "icon")));
                }
            }
        }
        return success(data);
    }

    JsonObject baseQuestions(Map<String, String> params, String baseUrl) {
        Integer stateId = intParam(params, "stateId");
        if (stateId == null) {
            return badRequest("stateId is required");
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : byLanguage(rtoQuestions.getAsJsonObject(String.valueOf(stateId)), lang(params))) {
            JsonObject q = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("question", FieldCipher.encrypt(string(q, "question")));
            item.addProperty("answer", FieldCipher.encrypt(string(q, "answer")));
            addUrl(item, "image_url", baseUrl, string(q, "image"));
            out.add(item);
        }
        return success(out);
    }

    /**
     * The app sends only lang for signals; they are the same for every state.
     */
    JsonObject trafficSignals(Map<String, String> params, String baseUrl) {
        JsonArray out = new JsonArray();
        for (JsonElement element : byLanguage(trafficSignals, lang(params))) {
            JsonObject s = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", FieldCipher.encrypt(string(s, "name")));
            item.addProperty("description", FieldCipher.encrypt(string(s, "description")));
            addUrl(item, "image_url", baseUrl, string(s, "image"));
            out.add(item);
        }
        return success(out);
    }

    JsonObject practiceQuestions(Map<String, String> params, String baseUrl) {
        Integer stateId = intParam(params, "stateId");
        if (stateId == null) {
            return badRequest("stateId is required");
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : questionPool(stateId, lang(params))) {
            out.add(practiceQuestion(element.getAsJsonObject(), baseUrl));
        }
        return success(out);
    }

    /**
     * A fresh random draw of EXAM_QUESTION_COUNT questions from the state's pool on every call.
     */
    JsonObject examQuestions(Map<String, String> params, String baseUrl) {
        Integer stateId = intParam(params, "stateId");
        if (stateId == null) {
            return badRequest("stateId is required");
        }
        List<JsonElement> pool = new ArrayList<>();
        questionPool(stateId, lang(params)).forEach(pool::add);
        synchronized (random) {
            Collections.shuffle(pool, random);
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : pool.subList(0, Math.min(EXAM_QUESTION_COUNT, pool.size()))) {
            out.add(practiceQuestion(element.getAsJsonObject(), baseUrl));
        }
        return success(out);
    }

    JsonObject rtoInformation() {
        JsonArray out = new JsonArray();
        for (JsonElement element : rtoInformation) {
            JsonObject state = element.getAsJsonObject();
            JsonArray offices = new JsonArray();
            for (JsonElement officeElement : state.getAsJsonArray("rtoList")) {
                JsonObject office = officeElement.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String field : new String[]{"district", "rto_code", "address", "phone", "website"}) {
                    item.addProperty(field, FieldCipher.encrypt(string(office, field)));
                }
                offices.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", FieldCipher.encrypt(string(state, "name")));
            item.add("rtoList", offices);
            out.add(item);
        }
        return success(out);
    }

    /**
     * Case-insensitive "contains" on city_name; a blank text matches nothing.
     */
    JsonObject cities(String text) {
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        if (!needle.isEmpty()) {
            for (JsonElement element : cities) {
                JsonObject city = element.getAsJsonObject();
                if (string(city, "city_name").toLowerCase(Locale.ROOT).contains(needle)) {
                    out.add(city.deepCopy());
                }
            }
        }
        return success(out);
    }

    /**
     * The slice [offset, offset + count) of the city's schools; past the end the list is empty.
     */
    JsonObject drivingSchools(Map<String, String> params) {
        Integer cityId = intParam(params, "cityId");
        if (cityId == null) {
            return badRequest("cityId is required");
        }
        Integer offsetParam = intParam(params, "offset");
        Integer countParam = intParam(params, "count");
        int offset = offsetParam == null ? 0 : Math.max(0, offsetParam);
        int count = countParam == null ? DEFAULT_PAGE_SIZE : Math.max(1, Math.min(MAX_PAGE_SIZE, countParam));
        JsonArray schools = drivingSchools.has(String.valueOf(cityId))
                ? drivingSchools.getAsJsonArray(String.valueOf(cityId)) : new JsonArray();
        JsonArray out = new JsonArray();
        for (int i = offset; i < schools.size() && i < offset + count; i++) {
            JsonObject school = schools.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", FieldCipher.encrypt(string(school, "name")));
            item.addProperty("address", FieldCipher.encrypt(string(school, "address")));
            item.addProperty("contact_no", FieldCipher.encrypt(string(school, "contact_no")));
            out.add(item);
        }
        return success(out);
    }

    JsonObject topApps(String baseUrl) {
        JsonArray out = new JsonArray();
        for (JsonElement element : topApps) {
            JsonObject category = element.getAsJsonObject();
            JsonArray stores = new JsonArray();
            for (JsonElement storeElement : category.getAsJsonArray("stores")) {
                JsonObject store = storeElement.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("name", string(store, "name"));
                item.addProperty("icon", absolute(baseUrl, string(store, "icon")));
                item.addProperty("url", absolute(baseUrl, string(store, "url")));
                stores.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", string(category, "name"));
            item.add("stores", stores);
            out.add(item);
        }
        return success(out);
    }

    // ---- helpers ----

    private JsonObject practiceQuestion(JsonObject q, String baseUrl) {
        JsonArray options = q.getAsJsonArray("options");
        int correct = q.get("correct").getAsInt();
        JsonArray outOptions = new JsonArray();
        int correctId = 0;
        for (int i = 0; i < options.size(); i++) {
            JsonObject option = options.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", option.get("id").getAsInt());
            item.addProperty("option_type", string(option, "option_type"));
            item.addProperty("is_correct_answer", i == correct ? 1 : 0);
            addUrl(item, "image", baseUrl, string(option, "image"));
            item.addProperty("option", FieldCipher.encrypt(string(option, "option")));
            outOptions.add(item);
            if (i == correct) {
                correctId = option.get("id").getAsInt();
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", q.get("id").getAsInt());
        item.addProperty("question_type", string(q, "question_type"));
        item.addProperty("question", FieldCipher.encrypt(string(q, "question")));
        addUrl(item, "image", baseUrl, string(q, "image"));
        item.add("options", outOptions);
        item.addProperty("correct_answer_id", correctId);
        // zero-based position of the correct option, as the screens read it
        item.addProperty("correct_answer_no", correct);
        return item;
    }

    private JsonArray questionPool(int stateId, String lang) {
        return byLanguage(practiceQuestions.getAsJsonObject(String.valueOf(stateId)), lang);
    }

    /**
     * The list for the language, or the English one when the language has none.
     */
    private static JsonArray byLanguage(JsonObject byLang, String lang) {
        if (byLang == null) {
            return new JsonArray();
        }
        JsonElement list = byLang.get(lang);
        if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
            return list.getAsJsonArray();
        }
        list = byLang.get(DEFAULT_LANG);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    private static String lang(Map<String, String> params) {
        String lang = params.get("lang");
        return lang == null || lang.trim().isEmpty() ? DEFAULT_LANG : lang.trim().toLowerCase(Locale.ROOT);
    }

    private static Integer intParam(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String string(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Puts the absolute URL, or JSON null when there is no image (the screens hide the view).
     */
    private static void addUrl(JsonObject target, String key, String baseUrl, String relative) {
        if (relative.isEmpty()) {
            target.add(key, JsonNull.INSTANCE);
        } else {
            target.addProperty(key, absolute(baseUrl, relative));
        }
    }

    /**
     * Names without a scheme ("images/stop.png", "pages/tips.html") live on this server.
     */
    static String absolute(String baseUrl, String value) {
        if (value == null || value.isEmpty() || value.contains(":")) {
            return value == null ? "" : value;
        }
        return baseUrl + (value.startsWith("/") ? value.substring(1) : value);
    }
}
