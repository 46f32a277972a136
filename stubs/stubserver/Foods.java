/*
 * Stand-in for the app's REST backend and CDN, written for local runs and tests: the food table
 * read from stubserver/data/foods.json, answered in the app's Foods and FoodInfo shapes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Foods {
    /** Nutrient numbers the app reads (Nutrients.java): energy 208, protein 203, fat 204, carbohydrate 205. */
    private static final String[][] NUTRIENTS = {
            {"208", "energy"}, {"203", "protein"}, {"204", "fat"}, {"205", "carbohydrate"}};

    private final List<JsonObject> foods = new ArrayList<>();

    Foods(Path file) {
        if (!Files.isRegularFile(file)) {
            System.err.println("stubserver: no food table at " + file + "; food search answers nothing");
            return;
        }
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("foods")) {
                foods.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /**
     * Foods whose description or class contains every word of q (case-insensitive), those whose
     * description starts with the first word first. Nutrient values and cls are per 100 g.
     */
    JsonObject search(String q, int limit) {
        final String[] words = q == null ? new String[0] : q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject food : foods) {
            String text = (food.get("description").getAsString() + " " + food.get("class").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) hits.add(food);
        }
        hits.sort(Comparator.<JsonObject>comparingInt(f -> rank(f, words))
                .thenComparing(f -> f.get("description").getAsString()));
        JsonArray entries = new JsonArray();
        for (JsonObject food : hits.subList(0, Math.min(limit, hits.size()))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("descForUi", food.get("description").getAsString());
            entry.addProperty("imageId", imageId(food));
            entry.addProperty("cls", nutrient(food, "energy"));
            entry.addProperty("beanId", food.get("id").getAsInt());
            entry.add("dfSrv", serves(food).get(0));
            entries.add(entry);
        }
        JsonObject o = new JsonObject();
        o.add("entries", entries);
        o.addProperty("numberOfAvailableEntries", hits.size());
        o.addProperty("pageNum", 1);
        return o;
    }

    /** FoodInfo for one food id, or null. */
    JsonObject info(int foodId) {
        for (JsonObject food : foods) {
            if (food.get("id").getAsInt() != foodId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("imageId", imageId(food));
            o.addProperty("foodDesc", food.get("description").getAsString());
            o.addProperty("foodId", foodId);
            o.addProperty("retired", false);
            o.add("weights", serves(food));
            JsonArray nutrients = new JsonArray();
            for (String[] n : NUTRIENTS) {
                JsonObject nutrient = new JsonObject();
                nutrient.addProperty("nutr", Integer.parseInt(n[0]));
                nutrient.addProperty("val", nutrient(food, n[1]));
                nutrients.add(nutrient);
            }
            o.add("nutrients", nutrients);
            return o;
        }
        return null;
    }

    private static int rank(JsonObject food, String[] words) {
        String d = food.get("description").getAsString().toLowerCase(Locale.ROOT);
        if (words.length == 0 || d.startsWith(words[0])) return 0;
        return d.contains(words[0]) ? 1 : 2;
    }

    private static int imageId(JsonObject food) {
        return food.has("image_id") ? food.get("image_id").getAsInt() : 0;
    }

    private static double nutrient(JsonObject food, String name) {
        JsonObject n = food.getAsJsonObject("nutrients");
        return n.has(name) ? n.get(name).getAsDouble() : 0.0;
    }

    /** The food's weights as Serve JSON (gmWgt, id, am, msreDesc); the first is the default. */
    private static JsonArray serves(JsonObject food) {
        JsonArray serves = new JsonArray();
        int i = 1;
        for (JsonElement e : food.getAsJsonArray("weights")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject serve = new JsonObject();
            serve.addProperty("gmWgt", w.get("grams").getAsDouble());
            serve.addProperty("id", food.get("id").getAsInt() * 100 + i++);
            serve.addProperty("am", w.get("amount").getAsDouble());
            serve.addProperty("msreDesc", w.get("description").getAsString());
            serves.add(serve);
        }
        return serves;
    }
}
