package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static apistub.ApiServer.m;

/**
 * Stand-in for the handwriting recognition service that com.dalnezo.api.HandLineApi posts to
 * ({@code POST /rt/ws/v1/hand/line}, JSON {uid, lang, type, data}). The ink in {@code data} is
 * "x,y," points with "-1,0," closing each stroke; it is compared, stroke by stroke in writing
 * order, with the stroke medians of every character in strokes.json, and the answer is the
 * Base64 of {"code":"0","result":"<char code>,0,<char code>..."}, the closest characters first.
 */
final class HandLine {

    /** Points each stroke is resampled to before two strokes are compared. */
    private static final int POINTS = 16;
    private static final int CANDIDATES = 8;

    private HandLine() {
    }

    static byte[] recognize(Store st, ApiServer.Req r) {
        List<List<double[]>> ink = ink(r.bs("data"));
        Map<String, Object> answer;
        if (ink.isEmpty()) {
            answer = m("code", "422", "result", "no strokes");
        } else {
            List<List<double[]>> written = normalize(ink);
            Map<String, Double> far = new HashMap<>();
            for (String c : st.strokes.keySet()) {
                far.put(c, distance(written, normalize(medians(st.strokes.getAsJsonObject(c)))));
            }
            List<String> chars = new ArrayList<>(st.strokes.keySet());
            chars.sort(Comparator.comparingDouble(far::get));
            answer = m("code", "0", "result", chars.stream().limit(CANDIDATES)
                    .map(c -> String.valueOf(c.codePointAt(0))).collect(Collectors.joining(",0,")));
        }
        return Base64.getEncoder().encode(ApiServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The strokes of the ink text; a stroke ends at the pair -1,0 and empty strokes are dropped. */
    private static List<List<double[]>> ink(String data) {
        List<List<double[]>> strokes = new ArrayList<>();
        List<double[]> stroke = new ArrayList<>();
        String[] v = data == null ? new String[0] : data.split(",");
        for (int i = 0; i + 1 < v.length; i += 2) {
            double x = ApiServer.num(v[i], -1);
            if (x == -1) {
                if (!stroke.isEmpty()) {
                    strokes.add(stroke);
                }
                stroke = new ArrayList<>();
            } else {
                stroke.add(new double[]{x, ApiServer.num(v[i + 1], 0)});
            }
        }
        if (!stroke.isEmpty()) {
            strokes.add(stroke);
        }
        return strokes;
    }

    /** A character's medians turned to screen axes (the data's y grows upwards). */
    private static List<List<double[]>> medians(JsonObject character) {
        List<List<double[]>> strokes = new ArrayList<>();
        for (JsonElement median : character.getAsJsonArray("medians")) {
            List<double[]> stroke = new ArrayList<>();
            for (JsonElement p : median.getAsJsonArray()) {
                JsonArray xy = p.getAsJsonArray();
                stroke.add(new double[]{xy.get(0).getAsDouble(), -xy.get(1).getAsDouble()});
            }
            strokes.add(stroke);
        }
        return strokes;
    }

    /**
     * Centres the strokes on their box and scales its longer side to 1, keeping the proportions,
     * then resamples each stroke to POINTS points evenly spaced along it.
     */
    private static List<List<double[]>> normalize(List<List<double[]>> strokes) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (List<double[]> s : strokes) {
            for (double[] p : s) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minY = Math.min(minY, p[1]);
                maxY = Math.max(maxY, p[1]);
            }
        }
        double size = Math.max(1, Math.max(maxX - minX, maxY - minY));
        List<List<double[]>> out = new ArrayList<>();
        for (List<double[]> s : strokes) {
            List<double[]> scaled = new ArrayList<>();
            for (double[] p : s) {
                scaled.add(new double[]{(p[0] - (minX + maxX) / 2) / size, (p[1] - (minY + maxY) / 2) / size});
            }
            out.add(resample(scaled));
        }
        return out;
    }

    private static List<double[]> resample(List<double[]> s) {
        int last = s.size() - 1;
        double[] along = new double[s.size()];
        for (int i = 1; i <= last; i++) {
            along[i] = along[i - 1] + Math.hypot(s.get(i)[0] - s.get(i - 1)[0], s.get(i)[1] - s.get(i - 1)[1]);
        }
        List<double[]> out = new ArrayList<>();
        int seg = 0;
        for (int k = 0; k < POINTS; k++) {
            double d = along[last] * k / (POINTS - 1);
            while (seg < last - 1 && along[seg + 1] < d) {
                seg++;
            }
            double[] a = s.get(seg);
            double[] b = s.get(Math.min(seg + 1, last));
            double part = along[Math.min(seg + 1, last)] - along[seg];
            double t = part == 0 ? 0 : Math.min(1, (d - along[seg]) / part);
            out.add(new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t});
        }
        return out;
    }

    /**
     * Mean distance of the matching points of the strokes written in the same order; each stroke
     * that one has and the other lacks counts as a distance of 1.
     */
    private static double distance(List<List<double[]>> a, List<List<double[]>> b) {
        double sum = Math.abs(a.size() - b.size());
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            for (int k = 0; k < POINTS; k++) {
                sum += Math.hypot(a.get(i).get(k)[0] - b.get(i).get(k)[0], a.get(i).get(k)[1] - b.get(i).get(k)[1]) / POINTS;
            }
        }
        return sum / Math.max(a.size(), b.size());
    }
}
