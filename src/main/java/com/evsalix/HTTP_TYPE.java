/*
 * Pairs a request URL with an HTTP_Bean_base object; setCls returns this for chaining, while
 * setUrl returns nothing.
 */
package com.evsalix;

public class HTTP_TYPE {
    private HTTP_Bean_base cls;
    private String url;

    public HTTP_TYPE(String url, HTTP_Bean_base cls) {
        this.url = url;
        this.cls = cls;
    }

    public String getUrl() {
        return this.url;
    }

    public HTTP_Bean_base getCls() {
        return this.cls;
    }

    public HTTP_TYPE setCls(HTTP_Bean_base cls) {
        this.cls = cls;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
