package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript library's Type: the size of an allocation.
 */
public class Type {
    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
