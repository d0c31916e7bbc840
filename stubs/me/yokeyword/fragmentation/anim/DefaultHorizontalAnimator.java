// Stand-in for the Fragmentation library (me.yokeyword.fragmentation 0.x, not served): the
// horizontal slide animator. Plain: the stand-in draws no transition animations, so it carries
// none.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
    }
}
