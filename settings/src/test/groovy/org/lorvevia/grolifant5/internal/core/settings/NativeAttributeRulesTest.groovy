/*
 * Checks that NativeAttributeRules.addNativeRules lets a consumer that asks for an operating
 * system family and a machine architecture still resolve a producer variant that declares neither.
 * The root project consumes and its child, producer, publishes one artifact. Both sides share
 * KIND, and only the consumer adds the two native attributes.
 */
package org.lorvevia.grolifant5.internal.core.settings

import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.attributes.Attribute
import org.gradle.api.attributes.AttributesSchema
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.nativeplatform.MachineArchitecture
import org.gradle.nativeplatform.OperatingSystemFamily
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import static org.gradle.nativeplatform.MachineArchitecture.ARCHITECTURE_ATTRIBUTE
import static org.gradle.nativeplatform.OperatingSystemFamily.OPERATING_SYSTEM_ATTRIBUTE

class NativeAttributeRulesTest {

    /**
     * Both sides set this to 'native', so the only attributes that differ between them are the two
     * native ones.
     */
    static final Attribute<String> KIND = Attribute.of('test.kind', String)

    @TempDir
    File dir

    @Test
    void 'a consumer asking for an OS family and architecture resolves a variant without them'() {
        Project root = ProjectBuilder.builder().withProjectDir(dir).build()
        Project producer = ProjectBuilder.builder().withName('producer').withParent(root).build()
        producer.configurations.create('nativeElements') { Configuration c ->
            c.canBeResolved = false
            c.attributes.attribute(KIND, 'native')
            c.outgoing.artifact(producer.file('libproducer.so'))
        }
        // The Gradle API jar cannot run a real project evaluation in-process, so both projects are
        // marked as configured, as evaluation leaves them, before the resolution needs them.
        [root, producer].each {
            ((ProjectInternal) it).state.with { toBeforeEvaluate(); toEvaluate(); toAfterEvaluate(); configured() }
        }
        // The rules go on the root's schema because the root holds the configuration that
        // resolves.
        AttributesSchema schema = root.dependencies.attributesSchema

        // This runs before the consumer is created and resolved, and the resolution below depends
        // on it to accept a variant that lacks both attributes.
        NativeAttributeRules.addNativeRules(schema)

        Configuration link = root.configurations.create('nativeLink') { Configuration c ->
            c.canBeConsumed = false
            c.attributes.attribute(KIND, 'native')
            c.attributes.attribute(OPERATING_SYSTEM_ATTRIBUTE, root.objects.named(OperatingSystemFamily, 'linux'))
            c.attributes.attribute(ARCHITECTURE_ATTRIBUTE, root.objects.named(MachineArchitecture, 'x86-64'))
        }
        // The project dependency points at producer, whose only configuration is nativeElements.
        root.dependencies.add('nativeLink', root.dependencies.project(path: ':producer'))

        // Resolving the graph must select nativeElements even though it lacks the requested OS
        // family and architecture.
        assert link.incoming.resolutionResult.allComponents*.variants.flatten()*.displayName.contains('nativeElements')
        assert link.incoming.artifacts.artifactFiles.files*.name == ['libproducer.so']
        // Gradle's own rule chain lists the rule that each attribute was given.
        assert schema.hasAttribute(OPERATING_SYSTEM_ATTRIBUTE) && schema.hasAttribute(ARCHITECTURE_ATTRIBUTE)
        // A count of one for each attribute shows that addNativeRules registered a single
        // compatibility rule per attribute.
        assert schema.getMatchingStrategy(OPERATING_SYSTEM_ATTRIBUTE).compatibilityRules.rules.size() == 1
        assert schema.getMatchingStrategy(ARCHITECTURE_ATTRIBUTE).compatibilityRules.rules.size() == 1
    }
}
