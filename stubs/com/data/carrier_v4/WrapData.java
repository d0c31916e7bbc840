// Stand-in for the Wi-Fi/cell data collector (com.data.carrier_v4, not served): one collected report.
package com.data.carrier_v4;

public class WrapData {
    public byte[] getReport() {
        return null;
    }
}
