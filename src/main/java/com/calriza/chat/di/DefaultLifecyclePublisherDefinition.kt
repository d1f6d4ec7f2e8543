/*
 * Each call of invoke constructs a new DefaultLifecyclePublisher with no arguments, and
 * LifecyclePublisherDefinition gets its LifecyclePublisher by resolving this concrete type.
 */
package com.calriza.chat.di

import com.calriza.chat.utils.lifecycle.DefaultLifecyclePublisher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultLifecyclePublisherDefinition : DefinitionFactory<DefaultLifecyclePublisher> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): DefaultLifecyclePublisher = DefaultLifecyclePublisher()
}
