/*
 * Flags that tell which Gradle API generation the running Gradle offers.
 */
package org.lorvevia.grolifant5.api.core

import groovy.transform.CompileStatic
import org.gradle.util.GradleVersion

@CompileStatic
class LegacyLevel {
    /** True when the running Gradle is older than 9.7. */
    public static final boolean PRE_9_7 = GradleVersion.current() < GradleVersion.version('9.7')
}
