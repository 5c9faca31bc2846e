package com.daldeto.request;

/**
 * Holds one entry of the upload reply: the image position it refers to and the URL reported for
 * it. The upload callback reads these to fill image slots.
 */
public class PublishMessage {
    private int index;

    private String url;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PublishMessage{" +
                "index=" + index +
                ", url='" + url + '\'' +
                '}';
    }
}
