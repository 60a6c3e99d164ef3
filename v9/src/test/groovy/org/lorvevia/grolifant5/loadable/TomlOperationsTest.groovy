/*
 * Checks that both GrolifantToml implementations load a document holding a table and an array of
 * tables into plain maps and lists. It also checks that each reads back what it writes, and that
 * each treats empty, missing and malformed input the same way.
 */
package org.lorvevia.grolifant5.loadable

import org.junit.jupiter.api.io.TempDir
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.MethodSource
import org.lorvevia.grolifant5.api.errors.UnsupportedConfigurationException
import org.lorvevia.grolifant5.spi.runtimes.GrolifantToml

import static org.junit.jupiter.api.Assertions.assertThrows

/** Runs the same checks on the v8 and the v9 flavour. */
class TomlOperationsTest {

    /**
     * This has a top-level key, a table and an array of tables whose first entry holds an inline
     * array.
     */
    static final String TOML = '''
title = "plugin"
[owner]
name = "alpha"
[[servers]]
host = "one"
ports = [8000, 8001]
[[servers]]
host = "two"
'''
    /**
     * The [[servers]] array of tables becomes a list of two maps; the YAML test compares against
     * this same map.
     */
    static final Map<String, ?> EXPECTED = [
            title  : 'plugin',
            owner  : [name: 'alpha'],
            servers: [[host: 'one', ports: [8000, 8001]], [host: 'two']]
    ]

    @TempDir
    File dir

    /**
     * Every parameterized test runs once for each instance listed here.
     */
    static List<GrolifantToml> flavours() {
        [new org.lorvevia.grolifant5.loadable.v8.DefaultTomlOperations(),
         new org.lorvevia.grolifant5.loadable.v9.DefaultTomlOperations()]
    }

    @ParameterizedTest
    @MethodSource('flavours')
    void 'loads nested tables and arrays as plain maps and lists'(GrolifantToml toml) {
        File file = new File(dir, 'a.toml')
        file.text = TOML

        for (Map<String, ?> loaded in [toml.loadFromText(TOML), toml.loadFromFile(file)]) {
            assert loaded == EXPECTED
            // Beyond equality, these check that nested values really are Map and List objects.
            assert loaded.owner instanceof Map
            assert loaded.servers instanceof List && loaded.servers[0] instanceof Map
        }
    }

    @ParameterizedTest
    @MethodSource('flavours')
    void 'writes what it loads back'(GrolifantToml toml) {
        File file = new File(dir, 'out.toml')
        toml.writeToFile(EXPECTED, file)

        // Writing to a file and rendering with asString must both come back as EXPECTED.
        assert toml.loadFromFile(file) == EXPECTED
        assert toml.loadFromText(toml.asString(EXPECTED)) == EXPECTED
    }

    @ParameterizedTest
    @MethodSource('flavours')
    void 'empty input is an empty map, a missing file and bad TOML are errors'(GrolifantToml toml) {
        File empty = new File(dir, 'empty.toml')
        empty.text = ''

        // Both implementations return an empty map here before any parser runs.
        assert toml.loadFromText('') == [:]
        assert toml.loadFromFile(empty) == [:]
        // Both implementations check that the file exists first, so a missing file raises
        // FileNotFoundException rather than UnsupportedConfigurationException.
        assertThrows(FileNotFoundException) { toml.loadFromFile(new File(dir, 'missing.toml')) }
        // No value follows the first '=', so the parse fails and is rethrown as
        // UnsupportedConfigurationException.
        assertThrows(UnsupportedConfigurationException) { toml.loadFromText('a = = 1') }
    }
}
