/*
 * Loads YAML text or files into maps with string keys and writes such maps back out as YAML.
 */
package org.lorvevia.grolifant5.spi.runtimes

import groovy.transform.CompileStatic

@CompileStatic
interface GrolifantYaml {
    Map<String, ?> loadFromText(String content)

    Map<String, ?> loadFromFile(File yamlFile)

    String asString(Map<String, ?> yaml)

    void writeToFile(Map<String, ?> yaml, File destFile)
}
