/*
 * Lets plugins adjust each project's buildscript classpath configuration and buildscript
 * attributes schema from the settings phase. The constructor uses the `LegacyLevel.PRE_9_7` flag
 * to keep either the `Gradle` object or its `GradleLifecycle`. Each configure method then
 * registers a `beforeProject` hook through the matching API. The hook passes the project's
 * buildscript `classpath` configuration, or its dependency attributes schema, to the supplied
 * consumer.
 */
package org.lorvevia.grolifant5.loadable.v9

import groovy.transform.CompileStatic

import java.util.function.Consumer

import javax.inject.Inject

import org.gradle.api.Action
import org.gradle.api.IsolatedAction
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.attributes.AttributesSchema
import org.gradle.api.initialization.Settings
import org.gradle.api.invocation.Gradle
import org.gradle.api.invocation.GradleLifecycle
import org.gradle.api.model.ObjectFactory
import org.lorvevia.grolifant5.api.core.LegacyLevel
import org.lorvevia.grolifant5.loadable.core.PluginClasspathProxy

@CompileStatic
class DefaultPluginClasspath extends PluginClasspathProxy {
    /**
     * Exactly one of `gradle` and `lifecycle` is non-null; the other stays null for the object's
     * life.
     */
    private final Gradle gradle
    private final GradleLifecycle lifecycle
    private final static String CLASSPATH = 'classpath'

    @Inject
    DefaultPluginClasspath(Settings settings, ObjectFactory objectFactory) {
        super(objectFactory)
        // The configure methods test the same flag, so each branch only dereferences the field set
        // in this constructor.
        if(LegacyLevel.PRE_9_7) {
            lifecycle = null
            gradle = settings.gradle
        } else {
            lifecycle = settings.gradle.lifecycle
            gradle = null
        }
    }

    @Override
    void configure(final Consumer<Configuration> configurator) {
        if(LegacyLevel.PRE_9_7) {
            // Each call registers a new hook, so two calls make both consumers run for every
            // project.
            gradle.beforeProject(new Pre97Runner(configurator).action)
        } else {
            lifecycle.beforeProject(new Post96Runner(configurator).action)
        }
    }

    @Override
    void configureAttributesSchema(Consumer<AttributesSchema> configurator) {
        if(LegacyLevel.PRE_9_7) {
            gradle.beforeProject(new Pre97AttributeSchemaRunner(configurator).action)
        } else {
            lifecycle.beforeProject(new Post96AttributeSchemaRunner(configurator).action)
        }
    }

    /**
     * Specific runner for Gradle <9.7
     */
    static class Pre97Runner {
        final Action<Project> action

        Pre97Runner(final Consumer<Configuration> configurator) {
            action = new Action<Project>() {
                @Override
                void execute(Project p) {
                    // `named` with an action lets Gradle configure the `classpath` configuration
                    // when it is realised, rather than forcing its creation here.
                    p.buildscript.configurations.named(CLASSPATH, (Configuration cfg) -> configurator.accept(cfg))
                }
            }
        }
    }

    static class Pre97AttributeSchemaRunner {
        final Action<Project> action

        Pre97AttributeSchemaRunner(final Consumer<AttributesSchema> configurator) {
            action = new Action<Project>() {
                @Override
                void execute(Project p) {
                    // The schema is handed over when the hook fires, once per project, so the
                    // consumer may be called many times.
                    configurator.accept(p.buildscript.dependencies.attributesSchema)
                }
            }
        }
    }    

    /**
     * Specific runner for Gradle >=9.7
     */
    static class Post96Runner {
        /**
         * This field is typed as an `IsolatedAction` because `GradleLifecycle.beforeProject` takes
         * that type rather than a plain `Action`.
         */
        final IsolatedAction<? super Project> action

        Post96Runner(final Consumer<Configuration> configurator) {
            action = new IsolatedAction<Project>() {
                @Override
                void execute(Project p) {
                    p.buildscript.configurations.named(CLASSPATH, (Configuration cfg) -> configurator.accept(cfg))
                }
            }
        }
    }

    static class Post96AttributeSchemaRunner {
        final IsolatedAction<? super Project> action

        Post96AttributeSchemaRunner(final Consumer<AttributesSchema> configurator) {
            action = new IsolatedAction<Project>() {
                @Override
                void execute(Project p) {
                    // This does the same work as the pre-9.7 schema runner; only the hook type
                    // differs.
                    configurator.accept(p.buildscript.dependencies.attributesSchema)
                }
            }
        }
    }
}
