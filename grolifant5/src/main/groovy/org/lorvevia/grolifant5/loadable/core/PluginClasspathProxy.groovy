/*
 * Configures every project's buildscript classpath configuration and attributes schema from the
 * settings phase. Each Gradle generation has its own implementation.
 */
package org.lorvevia.grolifant5.loadable.core

import groovy.transform.CompileStatic

import java.util.function.Consumer

import org.gradle.api.artifacts.Configuration
import org.gradle.api.attributes.AttributesSchema
import org.gradle.api.model.ObjectFactory

@CompileStatic
abstract class PluginClasspathProxy {
    protected final ObjectFactory objectFactory

    protected PluginClasspathProxy(ObjectFactory objectFactory) {
        this.objectFactory = objectFactory
    }

    abstract void configure(Consumer<Configuration> configurator)

    abstract void configureAttributesSchema(Consumer<AttributesSchema> configurator)
}
