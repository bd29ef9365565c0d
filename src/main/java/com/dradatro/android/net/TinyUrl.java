package com.dradatro.android.net;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.Webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens links with the TinyURL service (its plain-text API); with the configuration's custom
 * base URL set, the service at that address is asked instead.
 */
public final class TinyUrl {

    private static final String SERVICE_URL = "http://tinyurl.com";

    private TinyUrl() {
    }

    /**
     * The short link of the given one; blocks while the service answers.
     */
    public static String shorten(String url) throws IOException {
        String service = ApplicationStatus.getInstance().getProjectConfiguration().useCustomBaseUrl() ? Webservice.getBaseUrl() : SERVICE_URL;
        HttpURLConnection connection = (HttpURLConnection) new URL(service + "/api-create.php?url=" + URLEncoder.encode(url, "UTF-8")).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from the link shortener");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}
