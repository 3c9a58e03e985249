/*
 * Collects command-line arguments in call order through chained calls, and hands out a copy of
 * them.
 */
package com.quavelia.bootstrap.service.bootstrap.process;

import java.util.ArrayList;
import java.util.List;

/**
 * A command line built in order; systemParam("launched", true) adds "-Dlaunched=true".
 */
public class ProcessParams {

    private final List<String> params = new ArrayList<>();

    public ProcessParams put(String param) {
        params.add(param);
        return this;
    }

    public ProcessParams systemParam(String key, Object value) {
        return put("-D" + key + "=" + value);
    }

    public List<String> build() {
        // A copy, so later put calls don't change a list that was already returned.
        return new ArrayList<>(params);
    }
}
