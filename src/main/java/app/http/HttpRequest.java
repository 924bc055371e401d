package app.http;

import cloud.jalvovia.HttpConfig;

/**
 * The id store's HTTP request settings, as HttpConfig gives them; RequestFactory hands it out.
 */
public class HttpRequest extends HttpConfig {
}
