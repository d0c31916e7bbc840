package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript library's ScriptIntrinsicBlur: the same Gaussian blur
 * computed in Java (a separable kernel with sigma = radius / 3, run over the rows then the columns,
 * edges clamped), on the calling thread.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    /**
     * The Element argument is ignored here, so any element is accepted; the library's create
     * throws for element kinds it does not support.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            // This stub throws a plain IllegalArgumentException; the library throws its own
            // RSIllegalArgumentException, which is not an IllegalArgumentException.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    public void forEach(Allocation aout) {
        int w = input.type.x;
        int h = input.type.y;
        float[] kernel = kernel();
        int[] rows = new int[w * h];
        pass(input.pixels, rows, w, h, 1, w, kernel);
        pass(rows, aout.pixels, h, w, w, 1, kernel);
    }

    private float[] kernel() {
        int r = (int) Math.ceil(radius);
        float sigma = radius / 3f;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /** Blurs `lines` lines of `length` pixels, `step` apart; lines start `lineStep` apart. */
    private static void pass(int[] in, int[] out, int length, int lines, int step, int lineStep, float[] k) {
        int r = k.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int j = -r; j <= r; j++) {
                    int c = in[base + Math.max(0, Math.min(length - 1, i + j)) * step];
                    float f = k[j + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                out[base + i * step] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
    }
}
