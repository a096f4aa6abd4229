package com.norletor.util.iface;

/**
 * Marker interface: this interface is used by the proguard configuration that dont proguard the class, and all of its methods and fields.
 *
 */


public interface IProguardReflect {

}
