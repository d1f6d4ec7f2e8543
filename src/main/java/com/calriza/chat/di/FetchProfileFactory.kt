/*
 * Provides FetchProfileUseCase as a FetchProfileInteractor whose three dependencies come from the
 * container.
 */
package com.calriza.chat.di

import com.calriza.chat.profile.FetchProfileInteractor
import com.calriza.chat.profile.profile.FetchProfileUseCase

internal val FetchProfileFactory = factory<FetchProfileUseCase> {
    // Each get() resolves the type of the matching constructor parameter.
    FetchProfileInteractor(
        get(),
        get(),
        get(),
    )
}
