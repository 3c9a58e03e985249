/*
 * Adds window constants to the base values: a title, a 420 by 500 pixel size used by the frame and
 * the panels' bounds, a launcher directory name and a version string.
 */
package com.quavelia.bootstrap.environment;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class BootstrapEnvironment extends BaseEnvironment {
    private final String frameTitle = "BlockVale Boostrap";

    private final int frameWidth = 420;
    private final int frameHeight = 500;

    private final String launcherDirName = "blockvale";

    private final String bootstrapVersion = "1.0.0";
}
