/*
 * Builds the address of a route's static map image from the project's default server URL. A
 * Builder collects the route id, the app's package and version, the size, the padding and the
 * trace colour, and build puts them in as path segments and query parameters. The resulting object
 * only wraps the Uri and prints it.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dradatro.android.common.ApplicationStatus;

/**
 * The address of a route's map picture on the app's server.
 */
public class StaticMapUrl {

    private final Uri uri;

    /**
     * Package-private, so callers get instances from Builder.build.
     */
    StaticMapUrl(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    /**
     * Size and padding that are never set go out as 0.
     */
    public static class Builder {
        private final String routeId;
        private final String packageName;
        private final String version;
        private int padding;
        private String color;
        private int height;
        private int width;

        public Builder(String routeId, String packageName, String version) {
            this.routeId = routeId;
            this.packageName = packageName;
            this.version = version;
        }

        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        /**
         * The trace colour as RRGGBB.
         */
        public Builder setColor(String color) {
            this.color = color;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * The screen's width and half of it as height.
         */
        public Builder setDefaultSize(Context context) {
            // On a screen 1080 pixels wide this gives width 1080 and height 540; for an odd width,
            // integer division drops the half pixel.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.width = metrics.widthPixels;
            this.height = metrics.widthPixels / 2;
            return this;
        }

        /**
         * The server URL is read when build runs, so the address follows the project configuration
         * of that moment. For route 42 and width 1080 the path ends in routes/42/staticmap,
         * followed by width=1080&height=540 and the other parameters.
         */
        public StaticMapUrl build() {
            Uri uri = Uri.parse(ApplicationStatus.getInstance().getProjectConfiguration().getDefaultUrl()).buildUpon()
                    .appendPath("routes").appendPath(String.valueOf(routeId)).appendPath("staticmap")
                    .appendQueryParameter("width", String.valueOf(width))
                    .appendQueryParameter("height", String.valueOf(height))
                    .appendQueryParameter("padding", String.valueOf(padding))
                    .appendQueryParameter("color", color)
                    .appendQueryParameter("app", packageName)
                    .appendQueryParameter("version", version)
                    .build();
            return new StaticMapUrl(uri);
        }
    }
}
