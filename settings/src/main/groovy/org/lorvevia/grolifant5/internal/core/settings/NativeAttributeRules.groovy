/*
 * Registers Gradle attribute compatibility rules so that native variants with no operating system
 * family or machine architecture value still match consumers that ask for one. addNativeRules is
 * the entry point and passes each attribute through addRule, which attaches the rule class to that
 * attribute in the given schema.
 */
package org.lorvevia.grolifant5.internal.core.settings

import groovy.transform.CompileStatic
import org.gradle.api.attributes.Attribute
import org.gradle.api.attributes.AttributeCompatibilityRule
import org.gradle.api.attributes.AttributesSchema
import org.gradle.api.attributes.CompatibilityCheckDetails
import org.gradle.nativeplatform.MachineArchitecture
import org.gradle.nativeplatform.OperatingSystemFamily

@CompileStatic
class NativeAttributeRules {

    static <T> void addRule(
        AttributesSchema schema,
        Attribute<T> attr,
        Class<? extends AttributeCompatibilityRule> rule) {
        // The rule is passed as a class rather than an instance, so Gradle creates it when it
        // matches variants.
        schema.attribute(attr).compatibilityRules.add(rule)
    }

    static void addNativeRules(AttributesSchema schema) {
        addRule(schema, OperatingSystemFamily.OPERATING_SYSTEM_ATTRIBUTE, OperatingSystemRule)
        addRule(schema, MachineArchitecture.ARCHITECTURE_ATTRIBUTE, ArchitectureRule)
    }

    // A producer without an operating system value is compatible with any consumer.
    static class OperatingSystemRule implements AttributeCompatibilityRule<OperatingSystemFamily> {

        @Override
        void execute(CompatibilityCheckDetails<OperatingSystemFamily> target) {
            // When the producer has a value, no verdict is given, so other rules or Gradle's
            // default equality match decide.
            if (target.producerValue == null) {
                target.compatible()
            }
        }
    }

    // A producer without an architecture value is compatible with any consumer.
    static class ArchitectureRule implements AttributeCompatibilityRule<MachineArchitecture> {

        @Override
        void execute(CompatibilityCheckDetails<MachineArchitecture> target) {
            // As with the operating system rule, a non-null producer value is left to other rules
            // or exact matching.
            if (target.producerValue == null) {
                target.compatible()
            }
        }
    }
}
