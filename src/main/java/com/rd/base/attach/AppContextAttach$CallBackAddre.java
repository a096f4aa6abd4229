package com.rd.base.attach;

import com.baidu.location.BDLocation;

/**
 * Receives location results through two overloads: a location fix or address text.
 */
public   interface AppContextAttach$CallBackAddre{

    void exec(BDLocation location);

    void exec(String address);

}
