/*
 * Adapts the output of a process run into the library's ExecOutput form, with the exec result and
 * the standard output and error each exposed as lazy text and byte providers. One factory wraps
 * the providers of Gradle's own ExecOutput unchanged. The other builds providers over an already
 * finished ExecResult and optionally captured in-memory streams. The private constructor means
 * instances come only from these factories.
 */
package org.lorvevia.grolifant5.internal.v8.runnable

import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.provider.ProviderFactory
import org.gradle.process.ExecResult
import org.lorvevia.grolifant5.api.core.runnable.ExecOutput
import org.lorvevia.grolifant5.api.core.runnable.ExecStreamContent

class DefaultExecOutput implements ExecOutput {

    final Provider<ExecResult> result
    final ExecStreamContent standardOutput
    final ExecStreamContent standardError

    private DefaultExecOutput(
            Provider<ExecResult> result,
            ExecStreamContent out,
            ExecStreamContent err
    ) {
        this.result = result
        this.standardOutput = out
        this.standardError = err
    }

    /**
     * Gradle's ExecOutput is fully qualified because its simple name clashes with the implemented
     * library interface.
     */
    static ExecOutput fromResult(org.gradle.process.ExecOutput execOutput) {
        new DefaultExecOutput(
                execOutput.result,
                new StreamContent(
                        execOutput.standardOutput.asText,
                        execOutput.standardOutput.asBytes
                ),
                new StreamContent(
                        execOutput.standardError.asText,
                        execOutput.standardError.asBytes
                )
        )
    }

    /**
     * The captured buffers are read only when a provider is queried, so callers see the stream
     * content at query time rather than at construction.
     */
    static ExecOutput fromResult(
            ObjectFactory objects,
            ProviderFactory providers,
            ExecResult result,
            Optional<ByteArrayOutputStream> out,
            Optional<ByteArrayOutputStream> err
    ) {
        // Streams that were not captured fall back to an unset text property.
        Property<String> text = objects.property(String)
        // The mapped byte provider stays without a value while the text property is unset, so
        // absent streams report no value in either form.
        Provider<byte[]> bytes = text.map { it.bytes }

        new DefaultExecOutput(
                providers.provider { result },
                new StreamContent(
                        out.present ? providers.provider { out.get().toString() } : text,
                        out.present ? providers.provider { out.get().toByteArray() } : bytes
                ),
                new StreamContent(
                        err.present ? providers.provider { err.get().toString() } : text,
                        err.present ? providers.provider { err.get().toByteArray() } : bytes
                )
        )
    }

    /**
     * Pairs the text and byte providers of one stream.
     */
    private static class StreamContent implements ExecStreamContent {
        final Provider<String> asText
        final Provider<byte[]> asBytes

        StreamContent(
                Provider<String> asText,
                Provider<byte[]> asBytes
        ) {
            this.asText = asText
            this.asBytes = asBytes
        }
    }
}
