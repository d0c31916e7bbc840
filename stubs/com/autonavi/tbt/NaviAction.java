// Stand-in for the native drive engine's segment action (not served): the one field the project reads.
package com.autonavi.tbt;

public class NaviAction {
    public int m_AssitAction;
}
