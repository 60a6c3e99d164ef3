/*
 * Checks that both GrolifantYaml implementations load the text below, and a file each one writes,
 * into the same map the TOML test expects. It also checks that empty input gives an empty map and
 * that a document whose top level is a list is rejected.
 */
package org.lorvevia.grolifant5.loadable

import org.junit.jupiter.api.io.TempDir
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.MethodSource
import org.lorvevia.grolifant5.api.errors.UnsupportedConfigurationException
import org.lorvevia.grolifant5.spi.runtimes.GrolifantYaml

import static org.junit.jupiter.api.Assertions.assertThrows

/** Runs the same checks on the v8 and the v9 flavour. */
class YamlOperationsTest {

    /**
     * This holds the same data as the TOML document, using block style plus a flow sequence for
     * the ports.
     */
    static final String YAML = '''
title: plugin
owner:
  name: alpha
servers:
  - host: one
    ports: [8000, 8001]
  - host: two
'''
    /** The same content as the TOML test's. */
    static final Map<String, ?> EXPECTED = TomlOperationsTest.EXPECTED

    @TempDir
    File dir

    static List<GrolifantYaml> flavours() {
        [new org.lorvevia.grolifant5.loadable.v8.DefaultYamlOperations(),
         new org.lorvevia.grolifant5.loadable.v9.DefaultYamlOperations()]
    }

    @ParameterizedTest
    @MethodSource('flavours')
    void 'loads text and files and writes them back'(GrolifantYaml yaml) {
        File file = new File(dir, 'a.yaml')
        file.text = YAML
        File out = new File(dir, 'out.yaml')
        // The file is written before the loads, so the third assertion reads back this
        // implementation's own output.
        yaml.writeToFile(EXPECTED, out)

        assert yaml.loadFromText(YAML) == EXPECTED
        assert yaml.loadFromFile(file) == EXPECTED
        assert yaml.loadFromFile(out) == EXPECTED
        assert yaml.loadFromText(yaml.asString(EXPECTED)) == EXPECTED
    }

    @ParameterizedTest
    @MethodSource('flavours')
    void 'empty input is an empty map, a missing file and a top-level list are errors'(GrolifantYaml yaml) {
        File empty = new File(dir, 'empty.yaml')
        empty.text = ''

        // Empty text and a zero-length file give an empty map, while a missing file raises
        // FileNotFoundException.
        assert yaml.loadFromText('') == [:]
        assert yaml.loadFromFile(empty) == [:]
        assertThrows(FileNotFoundException) { yaml.loadFromFile(new File(dir, 'missing.yaml')) }
        // A top-level sequence is not a map, so loading it must raise
        // UnsupportedConfigurationException.
        assertThrows(UnsupportedConfigurationException) { yaml.loadFromText('- a\n- b\n') }
    }
}
