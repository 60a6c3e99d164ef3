/*
 * The output of a process run: its result and its standard output and error streams, each read
 * lazily through providers.
 */
package org.lorvevia.grolifant5.api.core.runnable

import groovy.transform.CompileStatic
import org.gradle.api.provider.Provider
import org.gradle.process.ExecResult

@CompileStatic
interface ExecOutput {
    Provider<ExecResult> getResult()

    ExecStreamContent getStandardOutput()

    ExecStreamContent getStandardError()
}
