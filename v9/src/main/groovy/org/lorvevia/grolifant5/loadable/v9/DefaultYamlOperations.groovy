/*
 * Reads YAML text or files into string-keyed maps and writes maps back out as YAML text or files.
 * Loading runs parsing through tryParse and then validateAsMap. Empty input gives an empty map
 * without parsing.
 */
package org.lorvevia.grolifant5.loadable.v9

import groovy.transform.CompileDynamic
import groovy.transform.CompileStatic

import java.util.concurrent.Callable
import org.lorvevia.grolifant5.api.errors.UnsupportedConfigurationException
import org.lorvevia.grolifant5.relocated.v9.groovy.yaml.YamlBuilder
import org.lorvevia.grolifant5.relocated.v9.groovy.yaml.YamlSlurper
import org.lorvevia.grolifant5.spi.runtimes.GrolifantYaml

/** Default operations for handling YAML files.
 *
 */
@CompileStatic
class DefaultYamlOperations implements GrolifantYaml {

    @Override
    Map<String, ?> loadFromText(String content) {
        if (content.isEmpty()) {
            [:]
        } else {
            validateAsMap(tryParse { -> new YamlSlurper().parseText(content) })
        }
    }

    @Override
    Map<String, ?> loadFromFile(File yamlFile) {
        // A missing file is rejected before the size check, so only existing zero-byte files get
        // the empty map.
        if (!yamlFile.exists()) {
            throw new FileNotFoundException("'${yamlFile.absolutePath}' does not exist")
        }

        if (yamlFile.size() == 0) {
            [:]
        } else {
            validateAsMap(tryParse { -> new YamlSlurper().parse(yamlFile) })
        }
    }

    @Override
    String asString(Map<String, ?> yaml) {
        YamlBuilder builder = new YamlBuilder()
        // Calling the builder with the map sets the content that toString or writeTo then renders.
        builder(yaml)
        builder.toString()
    }

    @Override
    void writeToFile(Map<String, ?> yaml, File destFile) {
        YamlBuilder builder = new YamlBuilder()
        builder(yaml)
        // withWriter closes the writer afterwards and replaces any existing file content.
        destFile.withWriter { w ->
            builder.writeTo(w)
        }
    }

    private Object tryParse(Callable<Object> stmt) {
        // Only IOException is wrapped here; other exceptions from parsing pass through unchanged.
        try {
            stmt.call()
        } catch (IOException e) {
            throw new UnsupportedConfigurationException("Does not look like good YAML", e)
        }
    }

    @CompileDynamic
    private Map<String, ?> validateAsMap(result) {
        // A null parse result becomes an empty map.
        if (result == null) {
            [:]
        } else if (result instanceof Map) {
            result as Map
        } else {
            // A top-level list or scalar is rejected here.
            throw new UnsupportedConfigurationException('Does not look like a YAML file')
        }
    }
}
