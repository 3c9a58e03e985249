/*
 * Holds fixed values for the update server's HTTP host name and the User-Agent string, exposed
 * through Lombok getters.
 */
package com.quavelia.bootstrap.environment;

import lombok.Getter;
import lombok.ToString;

@ToString
public class BaseEnvironment {
    @Getter
    private final String httpDomain = "updates.blockvale.example";
    @Getter
    private final String httpUserAgent = "BlockVale";
}
