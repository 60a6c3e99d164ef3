/*
 * Checks both forms of DefaultExecOutput.fromResult. One wraps what Gradle's providers.exec
 * returns; the other is built from a finished ExecResult plus optional captured streams. Every
 * test creates its project in its own temporary directory and runs commands through sh.
 */
package org.lorvevia.grolifant5.internal.v8.runnable

import org.gradle.api.Project
import org.gradle.process.ExecResult
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.lorvevia.grolifant5.api.core.runnable.ExecOutput

class DefaultExecOutputTest {

    @TempDir
    File projectDir

    private Project project() {
        ProjectBuilder.builder().withProjectDir(projectDir).build()
    }

    private static ExecResult run(Project project) {
        // Calling get() forces the run, so the caller receives an ExecResult that has already
        // finished.
        project.providers.exec { it.commandLine('sh', '-c', 'true') }.result.get()
    }

    @Test
    void 'wraps the output of a process run by Gradle'() {
        Project project = project()
        ExecOutput output = DefaultExecOutput.fromResult(project.providers.exec {
            it.commandLine('sh', '-c', 'printf out; printf err >&2; exit 3')
            // Without ignoreExitValue, reading the result would fail on exit code 3 instead of
            // letting the test check it.
            it.ignoreExitValue = true
        })

        assert output.result.get().exitValue == 3
        assert output.standardOutput.asText.get() == 'out'
        assert output.standardOutput.asBytes.get() == 'out'.bytes
        assert output.standardError.asText.get() == 'err'
        assert output.standardError.asBytes.get() == 'err'.bytes
    }

    @Test
    void 'captured streams are read when queried and absent streams have no value'() {
        Project project = project()
        ExecResult result = run(project)
        ByteArrayOutputStream out = new ByteArrayOutputStream()
        ExecOutput output = DefaultExecOutput.fromResult(
                project.objects, project.providers, result, Optional.of(out), Optional.empty()
        )
        // This is written after fromResult returns, so the assertions pass only if the stream is
        // read when queried.
        out.write('written later'.bytes)

        assert output.result.get().is(result)
        assert output.standardOutput.asText.get() == 'written later'
        assert output.standardOutput.asBytes.get() == 'written later'.bytes
        // Optional.empty() for standard error gives providers that have no value, not providers
        // holding empty text.
        assert !output.standardError.asText.present
        assert !output.standardError.asBytes.present
    }
}
