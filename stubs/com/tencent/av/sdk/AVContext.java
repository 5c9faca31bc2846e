// Stand-in for the Tencent live-video SDK (com.tencent.av.sdk): the started SDK context of one
// signed-in identifier. It carries no video; it only lets the app's code run.
package com.tencent.av.sdk;

public class AVContext {

    private final String identifier;

    public AVContext(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
