// Stand-in for FancyShowCaseView's FocusShape (library not served by Maven Central): the shape of
// the see-through hole around the focused view.
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
