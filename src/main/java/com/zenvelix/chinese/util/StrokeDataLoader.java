/*
 * Turns a character's stroke data into Android Path objects; the data is JSON with "strokes" as
 * SVG path strings and "medians" as point lists. One process-wide instance holds the parsed lists,
 * so each parseJson call replaces what the getters return, and callers read getStrokes and
 * getMedians after parsing. Every path is run through a shared matrix that shifts y by 124 and
 * then mirrors it about y = 512, so a point at y 0 ends at y 900.
 */
package com.zenvelix.chinese.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.view.widget.path.SvgPathParser;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrokeDataLoader {

    protected String jsonSuffix = ".json";
    protected Context context;
    protected ArrayList<Path> strokes;
    protected ArrayList<Path> medians;
    private static volatile StrokeDataLoader instance;
    private static final Matrix transformMatrix = new Matrix();

    private StrokeDataLoader(Context context) {
        super();
        this.context = context;
        strokes = new ArrayList<Path>();
        medians = new ArrayList<Path>();
    }

    public static StrokeDataLoader getInstance() {
        if (instance == null) {
            synchronized (StrokeDataLoader.class) {
                if (instance == null) {
                    StrokeDataLoader created = new StrokeDataLoader(PandaApplication.getInstance());
                    // The matrix is set up before instance is published, so any thread that sees a
                    // non-null instance also sees the finished matrix.
                    transformMatrix.setTranslate(0, 124);
                    transformMatrix.postScale(1, -1, 512, 512);
                    instance = created;
                }
            }
        }
        return instance;
    }

    public StrokeDataLoader parseJson(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            JSONArray strokeArray = dataJson.getJSONArray("strokes");
            SvgPathParser svgParser = new SvgPathParser();
            // The lists are cleared in place, so lists handed out earlier change as well. If a
            // JSONException occurs, whatever was parsed before the error stays in the lists.
            strokes.clear();
            medians.clear();
            for (int i = 0; i < strokeArray.length(); i++) {
                System.out.println(strokeArray.getString(i));
                Path path = svgParser.parse(strokeArray.getString(i));
                path.transform(transformMatrix);
                strokes.add(path);
            }
            JSONArray mediansArray = dataJson.getJSONArray("medians");
            for (int i = 0; i < mediansArray.length(); i++) {
                String medianPoint = mediansArray.getString(i);
                System.out.println(medianPoint);
                medians.add(parseMedian(medianPoint));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<Path> getStrokes() {
        return strokes;
    }

    public ArrayList<Path> getMedians() {
        return medians;
    }

    /**
     * Reads a median such as "[[1,2],[3,4]]". The first two characters are dropped and the rest is
     * split on brackets and commas into "1","2","3","4"; the pairs then become a moveTo followed
     * by lineTo calls. A pair is skipped unless both tokens pass isNumeric, so only whole numbers
     * are drawn, and a null median yields an empty path.
     */
    public Path parseMedian(String median) {
        Path path = new Path();
        if (median != null && "" != median) {
            String str = median.substring(2);
            String[] list = str.split("\\[\\[|,|\\]\\]|],\\[");
            int i = 0;
            int length = list.length;
            while (i < length / 2) {

                if (this.isNumeric(list[2 * i]) && this.isNumeric(list[2 * i + 1])) {
                    float x = Float.parseFloat(list[2 * i]);
                    float y = Float.parseFloat(list[2 * i + 1]);

                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }

                    System.out.println("Point ------ (" + x + ", " + y + ")");
                }
                i += 1;
            }
            path.transform(transformMatrix);
        }
        return path;
    }

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
