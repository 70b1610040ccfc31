/*
 * Callback reporting a click on one of four drawable positions.
 */
package ivc.merida.util;

public interface DrawableClickListener {

    public static enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public void onClick(DrawablePosition target);
}
