/*
 * Holds the ordered steps of one cycling route; only code in this package can set them.
 */
package com.amap.api.navi.route;

import java.util.List;

public class CyclingPath {
    private List<CyclingSteps> steps;

    public List<CyclingSteps> getSteps() {
        return steps;
    }

    void setSteps(List<CyclingSteps> steps) {
        this.steps = steps;
    }
}
