/*
 * Recipe data with its ingredients; RecipeRepository matches recipes by index.
 */
package app.recipe

class Recipe(
    var index: Int = 0,
    var title: String? = "",
    var description: String? = "",
    var ingredients: MutableList<Ingredient>? = null
)
