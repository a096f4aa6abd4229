/*
 * Declares an empty fragment that has only a public no-argument constructor.
 */
package com.rd.widget.mainMenu;

import android.support.v4.app.Fragment;

public class MainRightMenu extends Fragment
{
    public MainRightMenu()
    {

    }

}
