/*
 * Loads YAML text or files into Groovy maps with the relocated YamlSlurper and writes maps back
 * out with YamlBuilder. Empty input yields an empty map without parsing. Otherwise tryParse wraps
 * read failures as UnsupportedConfigurationException, and validateAsMap insists that the
 * document's top level is a mapping.
 */
package org.lorvevia.grolifant5.loadable.v8

import groovy.transform.CompileStatic

import java.util.concurrent.Callable

import org.lorvevia.grolifant5.api.errors.UnsupportedConfigurationException
import org.lorvevia.grolifant5.relocated.v8.groovy.yaml.YamlBuilder
import org.lorvevia.grolifant5.relocated.v8.groovy.yaml.YamlSlurper
import org.lorvevia.grolifant5.spi.runtimes.GrolifantYaml

@SuppressWarnings('LineLength')
@CompileStatic
class DefaultYamlOperations implements GrolifantYaml {

    @Override
    Map<String, ?> loadFromText(String content) {
        if (content.empty) {
            return [:]
        }
        validateAsMap(tryParse { new YamlSlurper().parseText(content) })
    }

    @Override
    Map<String, ?> loadFromFile(File yamlFile) {
        if (!yamlFile.exists()) {
            throw new FileNotFoundException("'${yamlFile.absolutePath}' does not exist")
        }

        if (yamlFile.size() == 0) {
            return [:]
        }

        validateAsMap(tryParse { new YamlSlurper().parse(yamlFile) })
    }

    @Override
    String asString(Map<String, ?> yaml) {
        YamlBuilder builder = new YamlBuilder()
        builder.call(yaml)
        return builder.toString()
    }

    @Override
    void writeToFile(Map<String, ?> yaml, File destFile) {
        YamlBuilder builder = new YamlBuilder()
        builder.call(yaml)
        // Writes the built YAML straight to the file rather than building a string first, as
        // asString does.
        destFile.withWriter { w ->
            builder.writeTo(w)
        }
    }

    @SuppressWarnings('ThrowRuntimeException')
    private Object tryParse(Callable stmt) {
        try {
            // Only IOException is wrapped here; parser errors of other types reach the caller
            // unchanged.
            stmt.call()
        } catch (IOException e) {
            throw new UnsupportedConfigurationException('Does not look like good YAML', e)
        }
    }

    private Map<String, ?> validateAsMap(Object result) {
        // A document whose top level is a sequence, such as '- a', parses to a List and is
        // rejected below.
        if (result == null) {
            return [:]
        } else if (result instanceof Map) {
            return result as Map
        }

        throw new UnsupportedConfigurationException('Does not look like a YAML file')
    }
}
