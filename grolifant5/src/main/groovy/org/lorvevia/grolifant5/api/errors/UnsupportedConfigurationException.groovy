/*
 * Thrown when content cannot be read as the configuration format that was asked for.
 */
package org.lorvevia.grolifant5.api.errors

import groovy.transform.CompileStatic
import groovy.transform.InheritConstructors

@CompileStatic
@InheritConstructors
class UnsupportedConfigurationException extends RuntimeException {
}
