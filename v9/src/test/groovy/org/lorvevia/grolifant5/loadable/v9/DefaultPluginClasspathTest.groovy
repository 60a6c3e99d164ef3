package org.lorvevia.grolifant5.loadable.v9

import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.attributes.AttributesSchema
import org.gradle.api.initialization.Settings
import org.gradle.api.internal.GradleInternal
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DefaultPluginClasspathTest {

    @TempDir
    File dir

    @Test
    void 'consumers see every project buildscript classpath and attributes schema'() {
        Project root = ProjectBuilder.builder().withProjectDir(dir).build()
        // ProjectBuilder gives no Settings ('settings are not yet available'), so this smallest
        // stand-in, which exists in the tests alone, hands over the build's real Gradle object.
        Settings settings = [getGradle: { root.gradle }] as Settings
        DefaultPluginClasspath classpath = root.objects.newInstance(DefaultPluginClasspath, settings)
        List<Configuration> configurations = []
        List<AttributesSchema> schemas = []

        classpath.configure { configurations.add(it) }
        classpath.configureAttributesSchema { schemas.add(it) }
        List<Project> projects = ['a', 'b'].collect { ProjectBuilder.builder().withName(it).withParent(root).build() }
        // The Gradle API jar cannot run a real project evaluation in-process, so the test fires the
        // listener that evaluation calls first when it sets a project up.
        projects.each { ((GradleInternal) root.gradle).projectEvaluationBroadcaster.beforeEvaluate(it) }

        assert configurations == projects.collect { it.buildscript.configurations.getByName('classpath') }
        assert schemas == projects.collect { it.buildscript.dependencies.attributesSchema }
    }
}
