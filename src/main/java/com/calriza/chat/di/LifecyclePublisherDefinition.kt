package com.calriza.chat.di

import com.calriza.chat.utils.lifecycle.DefaultLifecyclePublisher
import com.calriza.chat.utils.lifecycle.LifecyclePublisher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LifecyclePublisherDefinition : DefinitionFactory<LifecyclePublisher> {
    /**
     * Returns the DefaultLifecyclePublisher single, so both types share one event source.
     */
    override fun invoke(_this: Scope, parameterHolder: ParametersHolder): LifecyclePublisher = _this.get<DefaultLifecyclePublisher>()
}
