/*
 * Loads TOML text or files into maps with string keys and writes such maps back out as TOML.
 */
package org.lorvevia.grolifant5.spi.runtimes

import groovy.transform.CompileStatic

@CompileStatic
interface GrolifantToml {
    Map<String, ?> loadFromText(String content)

    Map<String, ?> loadFromFile(File tomlFile)

    String asString(Map<String, ?> toml)

    void writeToFile(Map<String, ?> toml, File destFile)
}
