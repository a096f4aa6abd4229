/*
 * Declares shared int constants and two string constants for this package. Interface fields are
 * implicitly public static final, so any class that implements this interface can use these names
 * unqualified.
 */
package com.baidu.location;

import android.os.Environment;

interface a0 {
    int d_3 = 0;
    int byte_ = 1;
    int L = 1;
    int for_ = 2;
    int k_3 = 3;
    int r_2 = 4;
    int Q = 11;
    int else_ = 12;
    int E = 13;
    int goto_ = 14;
    int q_2 = 15;
    int K = 21;
    int G = 22;
    int o_2 = 23;
    int void_ = 24;
    int do_ = 25;
    int char_ = 26;
    int p = 27;
    int n = 28;
    int h_3 = 31;
    int x = 41;
    int e_3 = 42;
    int case_ = 43;
    int C = 51;
    int f_3 = 52;
    int D = 53;
    int A = 54;
    int B = 55;
    int z_2 = 56;
    int m_3 = 57;
    int M = 61;
    int u_2 = 62;
    int s_2 = 63;
    int N = 64;
    int H = 65;
    int w_2 = 71;
    int y_2 = 81;
    int v = 91;
    int try_ = 92;
    int l_3 = 101;
    int g_3 = 110;
    int int_ = 111;
    int t_2 = 201;
    int long_ = 202;
    int if_ = 203;
    int b = 204;
    int P = 205;
    int j_3 = 206;
    int J = 207;
    int new_ = 208;
    int c_3 = 209;
    int O = 5120;
    int F = 12000;
    String i = "baidu_location_service";
    /**
     * Computed once, when the interface is initialized: the external storage root path with
     * "/baidu/tempdata" appended. Changes to the storage location after that point are not
     * reflected here.
     */
    String I = (Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata");
}
