/*
 * Stand-in for the Ranger plug-in's AccessType (the plug-in can't be had here):
 * the kind of access a permission check asks for.
 */
package com.ksyun.ranger.security.authorization;

public enum AccessType {
    READ, WRITE
}
