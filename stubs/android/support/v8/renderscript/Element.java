package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript library's Element: only U8_4 (one ARGB_8888 pixel), the
 * one kind the Java stand-in handles.
 */
public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
