// Stand-in for a data type of AMap's native drive engine (not served): no members are read.
package com.autonavi.tbt;

public class TmcBarItem {
}
