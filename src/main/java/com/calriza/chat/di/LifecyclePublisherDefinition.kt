/*
 * Answers requests for LifecyclePublisher by resolving DefaultLifecyclePublisher from the same
 * scope, so the interface is served by whatever that concrete definition provides.
 */
package com.calriza.chat.di

import com.calriza.chat.utils.lifecycle.DefaultLifecyclePublisher
import com.calriza.chat.utils.lifecycle.LifecyclePublisher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LifecyclePublisherDefinition : DefinitionFactory<LifecyclePublisher> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): LifecyclePublisher = scope.get<DefaultLifecyclePublisher>()
}
