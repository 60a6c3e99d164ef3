/*
 * The library in use, as a plugin would use it, in a ProjectBuilder project: it loads the TOML and
 * YAML files named on the command line with both flavours, runs a command and prints its output,
 * and registers the native attribute rules through the buildscript classpath configurator.
 */
package org.lorvevia.grolifant5.example

import org.gradle.api.Project
import org.gradle.api.initialization.Settings
import org.gradle.api.internal.GradleInternal
import org.gradle.testfixtures.ProjectBuilder
import org.lorvevia.grolifant5.api.core.runnable.ExecOutput
import org.lorvevia.grolifant5.internal.core.settings.NativeAttributeRules
import org.lorvevia.grolifant5.internal.v8.runnable.DefaultExecOutput
import org.lorvevia.grolifant5.loadable.core.PluginClasspathProxy
import org.lorvevia.grolifant5.loadable.v8.DefaultTomlOperations as V8Toml
import org.lorvevia.grolifant5.loadable.v8.DefaultYamlOperations as V8Yaml
import org.lorvevia.grolifant5.loadable.v9.DefaultPluginClasspath
import org.lorvevia.grolifant5.loadable.v9.DefaultTomlOperations as V9Toml
import org.lorvevia.grolifant5.loadable.v9.DefaultYamlOperations as V9Yaml

class Example {
    static void main(String[] args) {
        File toml = new File(args[0])
        File yaml = new File(args[1])
        [v8: [new V8Toml(), new V8Yaml()], v9: [new V9Toml(), new V9Yaml()]].each { flavour, ops ->
            println "$flavour TOML: ${ops[0].loadFromFile(toml)}"
            println "$flavour YAML: ${ops[1].loadFromFile(yaml)}"
        }

        Project root = ProjectBuilder.builder().build()
        ExecOutput output = DefaultExecOutput.fromResult(root.providers.exec { it.commandLine('uname', '-s') })
        println "exec: exit ${output.result.get().exitValue}, out '${output.standardOutput.asText.get().trim()}'"

        // ProjectBuilder has no Settings; this stand-in hands over the build's Gradle object.
        Settings settings = [getGradle: { root.gradle }] as Settings
        PluginClasspathProxy classpath = root.objects.newInstance(DefaultPluginClasspath, settings)
        classpath.configure { println "buildscript configuration: ${it.name}" }
        classpath.configureAttributesSchema {
            NativeAttributeRules.addNativeRules(it)
            println "native rules added: ${it.attributes*.name.sort()}"
        }
        Project sub = ProjectBuilder.builder().withName('sub').withParent(root).build()
        // Gradle fires this when it sets a project up; ProjectBuilder does not evaluate projects.
        ((GradleInternal) root.gradle).projectEvaluationBroadcaster.beforeEvaluate(sub)
    }
}
