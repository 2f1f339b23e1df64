/*
 * Lets screens pass typed values down the composition through one shared map, instead of declaring
 * a composition local for each value. Each provider reads the map already in force, adds or
 * replaces its own key, and provides the new map to its content only, so a nested provider with
 * the same key hides the outer value below it. Lookups read that same map and cast the result to
 * the key's type. The Navigator overload wraps Voyager's navigator in such a provider.
 */
package com.ralrovio.checkin.keyvalue

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.NavigatorContent

/**
 * A typed key for a value handed down the composition; objects implementing it name the value.
 */
interface CompositionLocalKey<T>

/**
 * The default is an empty map, so a lookup made outside every provider finds nothing and returns
 * null.
 */
private val LocalKeyValues = compositionLocalOf<Map<CompositionLocalKey<*>, Any?>> { emptyMap() }

/**
 * Provides [value] under [key] to [content], keeping every value provided further up.
 */
@Composable
fun <T> CompositionLocalProvider(key: CompositionLocalKey<T>, value: T, content: @Composable () -> Unit) {
    // Fully qualified because this file's own function has the same name. The map is copied with
    // the new pair, so providers further up keep their maps untouched.
    androidx.compose.runtime.CompositionLocalProvider(
        LocalKeyValues provides LocalKeyValues.current + (key to value),
        content = content
    )
}

/**
 * The value provided under [key], or null where nothing provided it.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> compositionLocalValue(key: CompositionLocalKey<T>): T? = LocalKeyValues.current[key] as T?

/**
 * Voyager's Navigator on [screen], composed with [value] provided under [key].
 */
@Composable
fun <T> Navigator(screen: Screen, key: CompositionLocalKey<T>, value: T, content: NavigatorContent) {
    CompositionLocalProvider(key, value) {
        // Qualified so that Voyager's Navigator is called here rather than this overload.
        cafe.adriel.voyager.navigator.Navigator(screen, content = content)
    }
}
