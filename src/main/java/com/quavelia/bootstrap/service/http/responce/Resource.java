package com.quavelia.bootstrap.service.http.responce;

import lombok.Getter;

/**
 * One entry of the list that GET <domain>/bootstrap answers.
 */
@Getter
public class Resource {
    private Type type;
    private String name;
    private String hash;
    private long size;
    private String url;
    private String path;

    public enum Type {
        BOOTSTRAP, UPDATER, LAUNCHER, RUNTIME, COMPRESSED
    }
}
