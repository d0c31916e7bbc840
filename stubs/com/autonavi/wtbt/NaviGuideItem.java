// Stand-in for a data type of AMap's native walk engine (not served): no members are read.
package com.autonavi.wtbt;

public class NaviGuideItem {
}
