/*
 * Loads TOML text or files into plain Groovy maps and serialises maps back to TOML. Loading parses
 * with the relocated tomlj library inside tryParse, which turns read and syntax failures into
 * UnsupportedConfigurationException. asPlainMap then rewrites nested tables and arrays as ordinary
 * maps and lists, and validateAsMap checks that a map came back.
 */
package org.lorvevia.grolifant5.loadable.v8

import groovy.transform.CompileStatic
import groovy.transform.PackageScope

import java.util.concurrent.Callable

import org.lorvevia.grolifant5.api.errors.UnsupportedConfigurationException
import org.lorvevia.grolifant5.relocated.v8.org.tomlj.Toml
import org.lorvevia.grolifant5.relocated.v8.org.tomlj.TomlArray
import org.lorvevia.grolifant5.relocated.v8.org.tomlj.TomlParseException
import org.lorvevia.grolifant5.relocated.v8.org.tomlj.TomlTable
import org.lorvevia.grolifant5.spi.runtimes.GrolifantToml

@SuppressWarnings('LineLength')
@CompileStatic
class DefaultTomlOperations implements GrolifantToml {

    @Override
    Map<String, ?> loadFromText(String content) {
        // Empty text skips the parser, but text made only of whitespace still goes through it.
        if (content.empty) {
            return [:]
        }
        validateAsMap(tryParse { asPlainMap(Toml.parseAs(content, Map)) })
    }

    @Override
    Map<String, ?> loadFromFile(File tomlFile) {
        // A missing file is reported as FileNotFoundException rather than being wrapped as a
        // configuration error.
        if (!tomlFile.exists()) {
            throw new FileNotFoundException("'${tomlFile.absolutePath}' does not exist")
        }

        if (tomlFile.size() == 0) {
            return [:]
        }

        validateAsMap(tryParse { asPlainMap(Toml.parseAs(tomlFile.toPath(), Map)) })
    }

    @Override
    String asString(Map<String, ?> toml) {
        Toml.toToml(toml)
    }

    @Override
    void writeToFile(Map<String, ?> toml, File destFile) {
        destFile.text = this.asString(toml)
    }

    @SuppressWarnings('ThrowRuntimeException')
    private Object tryParse(Callable stmt) {
        try {
            stmt.call()
        } catch (IOException e) {
            throw new UnsupportedConfigurationException('Does not look like good TOML', e)
        } catch (TomlParseException e) {
            throw new UnsupportedConfigurationException('Does not look like good TOML', e)
        }
    }

    /*
     * Converts parsed TOML tables and arrays into plain maps and lists.
     *
     * @param source
     *
     * @return Map with string keys
     */
    @PackageScope
    final Map<String, ?> asPlainMap(Map<?, ?> source) {
        Map<String, Object> converted = [:]

        // Keys are stored in their toString form, so the result always has string keys.
        for (Map.Entry<?, ?> e in source.entrySet()) {
            converted.put(e.key.toString(), asPlainValue(e.value))
        }

        return converted
    }

    /**
     * Recurses through nested tables and arrays, and returns scalars as they are; for example a =
     * [1, {b = 2}] becomes [a: [1, [b: 2]]].
     */
    private Object asPlainValue(Object value) {
        if (value instanceof TomlTable) {
            return asPlainMap(value.toMap())
        }

        if (value instanceof TomlArray) {
            List<Object> converted = []
            for (Object item in value.toList()) {
                converted.add(asPlainValue(item))
            }
            return converted
        }

        value
    }

    private Map<String, ?> validateAsMap(Object result) {
        // A null parse result is treated like empty input.
        if (result == null) {
            return [:]
        } else if (result instanceof Map) {
            return result as Map
        }

        throw new UnsupportedConfigurationException('Does not look like a TOML file')
    }
}
