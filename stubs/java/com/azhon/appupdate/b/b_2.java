// Stand-in for the azhon app-update library (under the obfuscated names the app calls): the
// update dialog's button listener. This stand-in shows no dialog, so it is only kept.
package com.azhon.appupdate.b;

public interface b_2 {
    void onButtonClick(int id);
}
