/*
 * The content of one output stream of a process run, as text or as bytes.
 */
package org.lorvevia.grolifant5.api.core.runnable

import groovy.transform.CompileStatic
import org.gradle.api.provider.Provider

@CompileStatic
interface ExecStreamContent {
    Provider<String> getAsText()

    Provider<byte[]> getAsBytes()
}
