/*
 * Holds the kinds of single-choice item that the profile edit screen can be opened with.
 */
package com.ralreren.app.bike.ui.mine;

public class MineConstants {

    public static enum ItemType{
        Gender,
        Unit,type,Area,
    }
}
