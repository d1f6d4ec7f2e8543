/*
 * Exposes the container's DefaultLifecyclePublisher under the LifecycleObserver type.
 */
package com.calriza.chat.di

import androidx.lifecycle.LifecycleObserver
import com.calriza.chat.utils.lifecycle.DefaultLifecyclePublisher

internal val LifecycleObserverSingle = single<LifecycleObserver> { get<DefaultLifecyclePublisher>() }
