/*
 * Callbacks through which the fragments pass button indexes and screen names up to the hosting
 * activity, which is MainActivity here.
 */
package com.elraria.fanblowssimulator;

public interface OnSelectedButtonListener {
    void onStartFragmentSelected(int buttonIndex);
    void onSelectedFragment(int buttonIndex);
    void onGameFragment(int buttonIndex);
    void onDialogSelected (int buttonIndex);
    void onDialogRatingSelected(int buttonIndex);
    void onAnalytics (String page);
}
