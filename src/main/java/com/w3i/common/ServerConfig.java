package com.w3i.common;

final public class ServerConfig {
    /**
     * Server url to be used. If it is not set, the default configuration is applied
     */
    private static String serverUrl = null;

    /**
     * @param url - The base url (ending in "/") that relative request paths are applied to. Null
     *            restores the default configuration.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * @param urlToApplyConfigTo - The url that you want to apply the current configuration on.
     * @return url after applying the configuration
     */
    final public static String applyConfiguration(String urlToApplyConfigTo) {
        String urltoApply = serverUrl;
        if (urltoApply == null) {
            urltoApply = "http://api.northwind.example/";
        }
        // Prefixes relative paths only. "Offer/Get" gets the base in front of it, while a URL that
        // already starts with the base is returned unchanged.
        if (!urlToApplyConfigTo.startsWith(urltoApply)) {
            return (urltoApply + urlToApplyConfigTo);
        }
        return urlToApplyConfigTo;
    }
}
