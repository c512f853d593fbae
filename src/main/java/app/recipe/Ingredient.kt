/*
 * Holds one ingredient's name, count text and checked state.
 */
package app.recipe

class Ingredient(
    var name: String = "",
    var count: String = "",
    var checked: Boolean = false
)
