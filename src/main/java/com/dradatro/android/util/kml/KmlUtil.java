/*
 * Builds a whole KML document in memory and then writes it to disk as UTF-8. The document holds a
 * line style, one placemark with every trace point and one point placemark for each split that has
 * a reference location. Creating or writing the file returns false on failure instead of throwing.
 */
package com.dradatro.android.util.kml;

import android.content.Context;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.util.DradatroFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

/**
 * Writes a trace as a KML file, the format of earth viewers.
 */
public class KmlUtil {

    /**
     * The file holds one placemark with the trace as a line of the given width, and one placemark
     * at the end of each split, named by its distance from the start. True when it was written.
     */
    public static Boolean writeKmlFile(Context context, String name, String description, int lineWidth, File file,
                                       List<SessionGpsData> trace, List<SplitItem> splits) {
        StringBuilder kml = new StringBuilder();
        kml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
        kml.append("<name>").append(escape(name)).append("</name>\n<description>").append(escape(description)).append("</description>\n");
        // The placemark below refers to this style by its id as #trace.
        kml.append("<Style id=\"trace\"><LineStyle><color>fffe8a2a</color><width>").append(lineWidth).append("</width></LineStyle></Style>\n");
        kml.append("<Placemark>\n<name>").append(escape(name)).append("</name>\n<styleUrl>#trace</styleUrl>\n<LineString>\n<tessellate>1</tessellate>\n<coordinates>\n");
        for (SessionGpsData point : trace) {
            // Locale.US forces a dot as the decimal separator, and KML puts longitude before
            // latitude. Longitude 13.4, latitude 52.5 and altitude 34 give
            // "13.400000,52.500000,34.0".
            kml.append(String.format(Locale.US, "%.6f,%.6f,%.1f\n", point.getLongitude(), point.getLatitude(), point.getAltitude()));
        }
        kml.append("</coordinates>\n</LineString>\n</Placemark>\n");
        for (SplitItem split : splits) {
            // A split without a location is skipped, so no point placemark is left without
            // coordinates.
            if (split.getReferenceLocation() == null) {
                continue;
            }
            kml.append("<Placemark>\n<name>").append(escape(DradatroFormatter.formatDistanceWithUnit(split.getOverallDistance(), context)))
                    .append("</name>\n<Point><coordinates>")
                    .append(String.format(Locale.US, "%.6f,%.6f", split.getReferenceLocation().getLongitude(), split.getReferenceLocation().getLatitude()))
                    .append("</coordinates></Point>\n</Placemark>\n");
        }
        kml.append("</Document>\n</kml>\n");
        try {
            // Creates missing parent folders and ignores the result; a failure then shows when the
            // stream opens.
            file.getParentFile().mkdirs();
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(kml.toString());
            } finally {
                // Closing in finally releases the file even when write throws, and the exception
                // still reaches the catch.
                writer.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Escapes only &, < and >, which covers element text. The & goes first so the entities added
     * after it are not escaped twice.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
