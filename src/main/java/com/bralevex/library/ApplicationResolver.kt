/*
 * Resolves the Application through the holder's service locator with default factory parameters,
 * then casts the result to Application.
 */
package com.bralevex.library

import android.app.Application

fun ServiceLocatorHolder.resolveApplication(): Application {
    val factory = DefaultApplicationFactory.defaultParameters()
    return serviceLocator.resolver.resolve(ResolutionRequest("", Application::class, null, factory)) as Application
}
