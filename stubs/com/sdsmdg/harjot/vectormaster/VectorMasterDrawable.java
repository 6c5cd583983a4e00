/* Replacement for the VectorMaster library (not served here), written from this app's calls: gives a vector drawable's named paths. */
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;

import androidx.core.graphics.PathParser;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's VectorMasterDrawable, which is a Drawable that draws the vector, this class
 * draws nothing: it keeps each named path's geometry and stroke attributes, and fills are not
 * read.
 */
public class VectorMasterDrawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Map<String, PathModel> paths = new HashMap<>();

    /** Reads every named &lt;path&gt; of the vector drawable XML resId. */
    public VectorMasterDrawable(Context context, int resId) {
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "path".equals(parser.getName())
                        && parser.getAttributeValue(ANDROID, "name") != null) {
                    paths.put(parser.getAttributeValue(ANDROID, "name"), new PathModel(
                            PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")),
                            color(context, parser, "strokeColor"),
                            parser.getAttributeFloatValue(ANDROID, "strokeWidth", 0f),
                            parser.getAttributeFloatValue(ANDROID, "strokeMiterLimit", 4f)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not a readable vector drawable: " + resId, e);
        }
    }

    private static int color(Context context, XmlResourceParser parser, String attribute) {
        int colorRes = parser.getAttributeResourceValue(ANDROID, attribute, 0);
        if (colorRes != 0) {
            return context.getColor(colorRes);
        }
        String value = parser.getAttributeValue(ANDROID, attribute);
        return value == null ? Color.TRANSPARENT : Color.parseColor(value);
    }

    public PathModel getPathModelByName(String name) {
        return paths.get(name);
    }
}
