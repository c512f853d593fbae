/*
 * Declares a final class with no fields or methods, so it holds no state.
 */
package app.loadmore.ui.core.impl.state;

public final class StateMapping {
}
