package com.norletor.util.iface;

/**
 * Marker interface: This interface is used by the proguard configuration that prevents specific fields from being obfuscated 
 *
 */


public interface IProguardFields {

}
