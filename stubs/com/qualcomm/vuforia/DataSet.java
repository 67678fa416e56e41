package com.qualcomm.vuforia;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Vuforia AR engine: a set of targets loaded from a data set XML file, in which
 * every element with a "name" attribute is one target.
 */
public class DataSet {
    /** The path given to load is an absolute file path. */
    public static final int STORAGE_ABSOLUTE = 2;

    private final List<Trackable> mTrackables = new ArrayList<Trackable>();
    private boolean mActive;

    DataSet() {
    }

    /** Reads the targets from the file; false if it cannot be read, or the storage type is not absolute. */
    public boolean load(String path, int storageType) {
        if (storageType != STORAGE_ABSOLUTE) {
            return false;
        }
        List<Trackable> found = new ArrayList<Trackable>();
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                String name = event == XmlPullParser.START_TAG
                        ? parser.getAttributeValue(null, "name") : null;
                if (name != null) {
                    found.add(new Trackable(name));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            return false;
        }
        mTrackables.clear();
        mTrackables.addAll(found);
        return true;
    }

    public int getNumTrackables() {
        return mTrackables.size();
    }

    public Trackable getTrackable(int index) {
        return mTrackables.get(index);
    }

    public boolean isActive() {
        return mActive;
    }

    void setActive(boolean active) {
        mActive = active;
    }
}
