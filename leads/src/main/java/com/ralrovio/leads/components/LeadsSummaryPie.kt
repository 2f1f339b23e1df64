/*
 * Supplies the renderers that LeadsSummaryChart passes to PieChart: slices coloured by index to
 * match its legend order, and no label lines.
 */
package com.ralrovio.leads.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.github.koalaplot.core.pie.DefaultSlice
import io.github.koalaplot.core.pie.LabelConnectorScope
import io.github.koalaplot.core.pie.PieSliceScope

/**
 * Both renderers are vals in an object, so every pie that uses them shares one instance of each.
 */
object LeadsSummaryPie {
  // Pie slice renderer: one fixed colour per slice index, nothing for other indices.
  internal val slice: @Composable PieSliceScope.(Int) -> Unit =
    { index: Int ->
      when (index) {
        // Colours are 0xAARRGGBB; the leading FF makes each slice fully opaque.
        0 -> DefaultSlice(Color(0xFF80C8F6), antiAlias = true)
        // Index 1 is the contacted count and index 2 is no response, following the order of the
        // chart's counts list.
        1 -> DefaultSlice(Color(0xFFF04248), antiAlias = true)
        2 -> DefaultSlice(Color(0xFF626FF5), antiAlias = true)
        else -> {}
      }
    }

  // Label connector that draws nothing.
  internal val labelConnector: @Composable LabelConnectorScope.(Int) -> Unit =
    { _: Int -> }
}
