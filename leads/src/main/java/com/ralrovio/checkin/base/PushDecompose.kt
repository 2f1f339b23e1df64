/*
 * Bridges Decompose components into Voyager navigation. The extension wraps a component factory
 * and its content in a Screen and pushes it onto the navigator. The screen builds the component on
 * demand and hands it to the content each time it is composed.
 */
package com.ralrovio.checkin.base

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.Navigator
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry

/**
 * Pushes a screen showing [content] for the component [factory] builds; the component is built
 * once, on first show, with its own component context.
 */
fun <T> Navigator.pushDecompose(factory: (ComponentContext) -> T, content: @Composable (T) -> Unit) {
    push(DecomposeScreen(factory, content))
}

private class DecomposeScreen<T>(
    factory: (ComponentContext) -> T,
    private val content: @Composable (T) -> Unit,
) : Screen {
    /**
     * A fresh unique key per instance keeps two pushes of this same screen class apart in
     * Voyager's stack.
     */
    override val key: ScreenKey = uniqueScreenKey

    /**
     * lazy builds the component on the first Content call and keeps it for the life of this Screen
     * object, so recomposition reuses the same component instead of rebuilding it.
     */
    private val component: T by lazy { factory(DefaultComponentContext(LifecycleRegistry())) }

    @Composable
    override fun Content() {
        content(component)
    }
}
