package app.charging.history

import java.math.BigDecimal
import java.math.RoundingMode

/** [value] rounded half-up to [decimals] places, e.g. 3.5 - 0.2 gives 3.3. */
fun roundTo(value: Double, decimals: Int): Double =
    BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toDouble()
