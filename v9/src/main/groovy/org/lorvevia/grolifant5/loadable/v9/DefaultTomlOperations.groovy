/*
 * Reads TOML text or files into maps and writes maps back out as TOML through the relocated
 * slurper and builder. Empty text or a zero-length file gives an empty map without parsing, and a
 * parse failure or non-map result becomes UnsupportedConfigurationException.
 */
package org.lorvevia.grolifant5.loadable.v9

import java.util.concurrent.Callable
import org.lorvevia.grolifant5.api.errors.UnsupportedConfigurationException
import org.lorvevia.grolifant5.relocated.v9.groovy.toml.TomlBuilder
import org.lorvevia.grolifant5.relocated.v9.groovy.toml.TomlSlurper
import org.lorvevia.grolifant5.spi.runtimes.GrolifantToml

class DefaultTomlOperations implements GrolifantToml {

    @Override
    Map<String, ?> loadFromText(String content) {
        content.empty ? [:] : validateAsMap(tryParse { new TomlSlurper().parseText(content) })
    }

    @Override
    Map<String, ?> loadFromFile(File tomlFile) {
        if (!tomlFile.exists()) {
            // Checked before size(), because a missing file reports size 0 and would otherwise
            // load silently as an empty map.
            throw new FileNotFoundException("'${tomlFile.absolutePath}' does not exist")
        }
        tomlFile.size() == 0 ? [:] : validateAsMap(tryParse { new TomlSlurper().parse(tomlFile) })
    }

    @Override
    String asString(Map<String, ?> toml) {
        TomlBuilder builder = new TomlBuilder()
        builder.call(toml)
        builder.toString()
    }

    @Override
    void writeToFile(Map<String, ?> toml, File destFile) {
        TomlBuilder builder = new TomlBuilder()
        builder.call(toml)
        // withWriter closes the writer when the closure ends and replaces any existing file
        // content.
        destFile.withWriter { w ->
            builder.writeTo(w)
        }
    }

    private Object tryParse(Callable<Object> stmt) {
        try {
            stmt.call()
        } catch (Exception e) {
            // Any parser exception becomes this one error type, with the original kept as the
            // cause.
            throw new UnsupportedConfigurationException('Does not look like good TOML', e)
        }
    }

    private Map<String, ?> validateAsMap(final Object result) {
        // A null parse result is treated as an empty document rather than an error.
        if (result == null) {
            return [:]
        }

        if (!(result instanceof Map)) {
            throw new UnsupportedConfigurationException('Does not look like a TOML file')
        }

        result as Map
    }
}
